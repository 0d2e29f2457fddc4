// Stand-in for the Vessel A/B testing SDK, which no registry serves: accepts calls, sends nothing.
package com.vessel;

import android.content.Context;

public class VesselSDK {
    public static void initialize(Context context, String apiKey) {
    }

    public static void setUserId(String userId) {
    }
}
