// Stand-in for the VK SDK's VKUIHelper, which no registry serves with this API: tracks nothing.
package com.vk.sdk;

import android.app.Activity;

public class VKUIHelper {
    public static void onCreate(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
