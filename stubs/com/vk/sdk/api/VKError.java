// Stand-in for the VK SDK's VKError, which no registry serves with this API: why a VK call failed.
package com.vk.sdk.api;

public class VKError {
    public String errorMessage;

    public VKError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
