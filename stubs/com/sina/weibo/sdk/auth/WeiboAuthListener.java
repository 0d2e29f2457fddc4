// Stand-in for the Weibo SDK's WeiboAuthListener, which no registry serves with this API: answers
// of the sign-in flow.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
