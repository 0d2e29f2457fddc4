// Stand-in for the Vessel A/B testing SDK's VesselAB, which no registry serves: no test can be
// loaded, so every request is answered "not available".
package com.vessel;

import android.app.Activity;

import com.vessel.interfaces.ABListener;

public class VesselAB {
    public static void getVariationForTest(String testName, ABListener listener) {
        listener.testNotAvailable(null);
    }

    public static void activateTest(String testName) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
