/*
 * Collects share fields through chained setters and turns them into a Google Plus share Intent via
 * PlusShare.Builder. Setters only store values; build logs every field, copies them into a lazily
 * created PlusShare.Builder and returns its intent. The analytics share type is carried for
 * callers and plays no part in the Intent.
 */
package com.ralvozo.android.social;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.util.DeepLinkUtils;
import com.ralvozo.android.util.StringUtils;
import com.google.android.gms.plus.PlusShare;

public class GPlusShareBuilder {

	public static final String SHARE_ACTION_VISIT = "VISIT";
	public static final String SHARE_ACTION_CONNECT = "CONNECT";
	public static final String SHARE_ACTION_VIEW = "VIEW";
	
	private static final String TAG = GPlusShareBuilder.class.getSimpleName();

	protected Uri mContentUrl;
	protected String mDeepLinkUrl;
	protected String mAction;
	protected String mTitle;
	protected Uri mImageUri;
	protected String mSubject;
	private PlusShare.Builder shareBuilder;
	private String mAnalyticsShareType;
	
	public GPlusShareBuilder(String analyticsShareType) {
		mAnalyticsShareType = analyticsShareType;
	}

	/**
	 * A null url leaves any earlier content URL in place rather than clearing it.
	 */
	public GPlusShareBuilder setContentUrl(String url) {
		if (url != null) {
			mContentUrl = Uri.parse(url);
		}
		return this;
	}

	/**
	 * The deep link is encoded once here; build uses the same encoded value as both the
	 * call-to-action deep link and the content deep link id.
	 */
	public GPlusShareBuilder addCallToAction(String shareAction, String deepLinkUrl) {
		mDeepLinkUrl = DeepLinkUtils.encodeDeepLinkId(deepLinkUrl);
		mAction = shareAction;
		return this;
	}

	public GPlusShareBuilder setTitle(String title) {
		mTitle = title;
		return this;
	}

	/**
	 * Null or empty image URLs are ignored, keeping any image set before.
	 */
	public GPlusShareBuilder setImageUrl(String imageUrl) {
		if (StringUtils.isNotEmpty(imageUrl)) {
			mImageUri = Uri.parse(imageUrl);
		}
		return this;
	}

	public GPlusShareBuilder setShareSubject(String subject) {
		mSubject = subject;
		return this;
	}

	public Intent build(Activity context) {
		log();

		// The platform builder is created on the first build and reused, so it keeps the Activity
		// from that first call; later builds overwrite the same fields.
		if (shareBuilder == null) {
			shareBuilder = new PlusShare.Builder(context);
		}

		shareBuilder.setContentUrl(mContentUrl);
		// The content URL doubles as the call-to-action URL, so the action button points to the
		// same page as the content.
		shareBuilder.addCallToAction(mAction, mContentUrl, mDeepLinkUrl);
		shareBuilder.setContentDeepLinkId(mDeepLinkUrl, mTitle, null, mImageUri);
		shareBuilder.setText(mSubject);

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
