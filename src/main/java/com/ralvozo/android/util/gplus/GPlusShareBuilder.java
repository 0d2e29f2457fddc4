/*
 * Collects Google+ share fields through chained setters and turns them into a share intent using
 * the Play services PlusShare builder. Build logs the fields, copies them into that builder, then
 * drops its references to the activity and the client. The call-to-action deep link is encoded
 * with DeepLinkUtils and reused as the content deep-link id. The analytics share type is only
 * stored, for callers to read back.
 */
package com.ralvozo.android.util.gplus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.util.DeepLinkUtils;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusShare;

public class GPlusShareBuilder {

    private static final String TAG = GPlusShareBuilder.class.getSimpleName();
    public static final String SHARE_ACTION_VISIT = "VISIT";
    public static final String SHARE_ACTION_VIEW = "VIEW";
    public static final String SHARE_ACTION_CONNECT = "CONNECT";

    private Activity mContext;
    private PlusClient mPlusClient;
    private PlusShare.Builder shareBuilder;
    protected Uri mContentUrl;
    protected String mAction;
    protected String mDeepLinkUrl;
    protected String mTitle;
    protected Uri mImageUri;
    protected String mSubject;
    private String mAnalyticsShareType;

    public GPlusShareBuilder(Activity context, PlusClient client, String analyticsShareType) {
        this.mContext = context;
        this.mPlusClient = client;
        mAnalyticsShareType = analyticsShareType;
    }

    public GPlusShareBuilder setContentUrl(String contentUrl) {
        // A null URL leaves any earlier value in place.
        if (contentUrl != null) mContentUrl = Uri.parse(contentUrl);
        return this;
    }

    public GPlusShareBuilder addCallToAction(String action, String deepLinkUrl) {
        // The encoded id is used both for the call-to-action button and as the content deep-link
        // id in build.
        mDeepLinkUrl = DeepLinkUtils.encodeDeepLinkId(deepLinkUrl);
        mAction = action;
        return this;
    }

    public GPlusShareBuilder setTitle(String title) {
        mTitle = title;
        return this;
    }

    public GPlusShareBuilder setImageUrl(Uri imageUri) {
        mImageUri = imageUri;
        return this;
    }

    public GPlusShareBuilder setShareSubject(String shareSubject) {
        mSubject = shareSubject;
        return this;
    }

    public Intent build() {
        log();

        // The PlusShare builder is created once per instance; later builds reuse it.
        if (shareBuilder == null) {
            shareBuilder = new PlusShare.Builder(mContext, mPlusClient);
        }

        shareBuilder.setContentUrl(mContentUrl);
        // The button opens the same content URL as the post and carries the encoded deep link.
        shareBuilder.addCallToAction(mAction, mContentUrl, mDeepLinkUrl);
        shareBuilder.setContentDeepLinkId(mDeepLinkUrl, mTitle, null, mImageUri);
        shareBuilder.setText(mSubject);

        // Releases the activity and client references, so this builder no longer holds the
        // activity once build returns.
        mContext = null;
        mPlusClient = null;

        return shareBuilder.getIntent();
    }

    private void log() {
        LoggerUtils.i(TAG, "Content Url: " + mContentUrl);
        LoggerUtils.i(TAG, "Action : " + mAction);
        LoggerUtils.i(TAG, "Deep Link Url : " + mDeepLinkUrl);
        LoggerUtils.i(TAG, "Title : " + mTitle);
        LoggerUtils.i(TAG, "Extra Url : " + mImageUri);
        LoggerUtils.i(TAG, "Subject : " + mSubject);
    }

    public String getAnalyticsShareType() {
        return mAnalyticsShareType;
    }

}
