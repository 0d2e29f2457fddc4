/*
 * Lazily created singleton that indexes the ABTest instances in ALL_TESTS by test name,
 * initializes the Vessel SDK, reloads every test's variation on resume, and looks tests up by name
 * to activate them or read their values.
 */
package com.ralvozo.android.abtesting;

import android.content.Context;

import com.ralvozo.android.abtesting.test.ABTest;
import com.ralvozo.android.LoggerUtils;
import com.vessel.VesselSDK;

import java.util.HashMap;
import java.util.Map;

public class ABTestProvider {

    public final String TAG = getClass().getSimpleName();

    private static final ABTest[] ALL_TESTS = new ABTest[] {

    };

    private static ABTestProvider sInstance;

    private Map<String, ABTest> mTests = new HashMap<>();

    private ABTestProvider() {
        for (ABTest test : ALL_TESTS) {
            mTests.put(test.getTestName(), test);
        }
    }

    public static ABTestProvider get() {
        if (sInstance == null) {
            sInstance = new ABTestProvider();
        }
        return sInstance;
    }

    /**
     * Failures from the SDK are logged and swallowed, so startup continues without A/B data.
     */
    public void initialize(Context context, String apiKey) {
        try {
            VesselSDK.initialize(context, apiKey);
        } catch (Exception e) {
            LoggerUtils.e(TAG, "", e);
        }
    }

    public void onResume() {
        for (ABTest test : mTests.values()) {
            test.load();
        }
    }

    @SuppressWarnings("unchecked")
    public <T> ABTest<T> getTest(String testName) {
        return mTests.get(testName);
    }

    /**
     * getTest returns null for a name not in mTests, so this method and getTestValue throw
     * NullPointerException for it.
     */
    public void activateTest(String testName) {
        getTest(testName).activate();
    }

    public <T> T getTestValue(String testName) {
        ABTest<T> test = getTest(testName);
        return test.getValue();
    }
}
