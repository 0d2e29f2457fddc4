// Stand-in for the VK SDK's VKSdk, which no registry serves with this API: VK can't be reached
// from here, so sign-in is answered "access denied" through the listener.
package com.vk.sdk;

import android.content.Intent;

import com.vk.sdk.api.VKError;

public class VKSdk {
    private static VKSdkListener sListener;

    public static void initialize(VKSdkListener listener, String appId, VKAccessToken token) {
        sListener = listener;
    }

    public static void authorize(String[] scope, boolean revoke, boolean forceOAuth) {
        sListener.onAccessDenied(new VKError("VK sign-in is not available"));
    }

    public static boolean processActivityResult(int resultCode, Intent result) {
        return false;
    }
}
