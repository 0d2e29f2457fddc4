/*
 * Base for one Vessel A/B test: load asks Vessel for this test's variation with itself as the
 * listener, and the callbacks store either the subclass's value for that variation or its default
 * in mValue.
 */
package com.ralvozo.android.abtesting.test;

import com.ralvozo.android.LoggerUtils;
import com.vessel.VesselAB;
import com.vessel.enums.VesselEnums;
import com.vessel.interfaces.ABListener;

public abstract class ABTest<T> implements ABListener {

    private static final String TAG = "ABTest";

    private T mValue;

    public void load() {
        VesselAB.getVariationForTest(getTestName(), this);
    }

    public void activate() {
        VesselAB.activateTest(getTestName());
    }

    public abstract String getTestName();

    protected abstract T getValue(VesselEnums.TestVariation variation);

    protected abstract T getDefaultValue();

    public T getValue() {
        // if we couldn't load any values, go to default
        if (mValue == null) {
            // Also covers getValue being called before any callback arrives; the default is then
            // cached and kept until a callback replaces it.
            mValue = getDefaultValue();
        }
        return mValue;
    }

    @Override
    public void testAvailable(String testName, VesselEnums.TestVariation variation) {
        LoggerUtils.d(TAG, getTestName() + " testAvailable: " + variation);
        mValue = getValue(variation);
    }

    @Override
    public void testNotAvailable(VesselEnums.TestVariation variation) {
        LoggerUtils.d(TAG, getTestName() + " testNotAvailable");
        mValue = getDefaultValue();
    }
}
