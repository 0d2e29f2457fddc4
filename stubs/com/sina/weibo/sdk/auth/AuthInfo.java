// Stand-in for the Weibo SDK's AuthInfo, which no registry serves with this API: the app's key,
// redirect URL and scope.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
