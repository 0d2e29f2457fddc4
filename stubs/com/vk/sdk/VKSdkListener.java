// Stand-in for the VK SDK's VKSdkListener, which no registry serves with this API: answers of the
// sign-in flow.
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public abstract class VKSdkListener {
    public abstract void onCaptchaError(VKError captchaError);

    public abstract void onTokenExpired(VKAccessToken expiredToken);

    public abstract void onAccessDenied(VKError authorizationError);

    public void onReceiveNewToken(VKAccessToken newToken) {
    }

    public void onRenewAccessToken(VKAccessToken token) {
    }
}
