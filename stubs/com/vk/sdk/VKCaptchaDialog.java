// Stand-in for the VK SDK's VKCaptchaDialog, which no registry serves with this API; the stand-in
// sign-in never asks for a captcha.
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public class VKCaptchaDialog {
    public VKCaptchaDialog(VKError captchaError) {
    }

    public void show() {
    }
}
