package com.ralvozo.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.CreateFacebookPostActivity;
import com.ralvozo.android.activity.CreateTweetActivity;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.util.gplus.GPlusShareBuilder;

public class IntentUtils {

	protected static final String PREFIX_MARKET = "market://";

	public static void startPlayStore(Context context, String id) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(id)));
		} catch(Exception e) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(id.replace(PREFIX_MARKET, context.getString(R.string.play_store_url)))));
		}
	}

	public static void startGooglePlayStore(Context context, String packageName) {
		startPlayStore(context, PREFIX_MARKET + "details?id=" + packageName);
	}

	/**
	 * "market://details?id=X" gives the web store page for X.
	 */
	public static String parseGooglePlayUrl(String url) {
		return url.replace(PREFIX_MARKET, BanjoApplication.getContext().getString(R.string.play_store_url));
	}

	public static void startViewIntent(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static Intent getVideoIntent(String url) {
		return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*");
	}

	public static void startVideoIntent(Activity activity) {
		activity.startActivity(getVideoIntent(activity.getString(R.string.getting_started_video_url)));
	}

	public static Intent getSendIntent(String text, String subject) {
		return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text).putExtra(Intent.EXTRA_SUBJECT, subject);
	}

	public static Intent getSendToIntent(String text, String subject) {
		// The mailto: data limits handlers to email apps, while the extras prefill the body and
		// subject.
		return new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).putExtra(Intent.EXTRA_TEXT, text).putExtra(Intent.EXTRA_SUBJECT, subject);
	}

	/**
	 * The in-app tweet screen, with the text and the link it shares.
	 */
	public static Intent getTwitterShareIntent(Context context, String url, String text) {
		return new Intent(context, CreateTweetActivity.class).putExtra("extras.url", url).putExtra(Intent.EXTRA_TEXT, text);
	}

	/**
	 * The in-app Facebook post screen, with the link it shares and the hint of its empty text.
	 */
	public static Intent getFacebookShareIntent(Context context, String url, String hint) {
		return new Intent(context, CreateFacebookPostActivity.class).putExtra("extras.url", url).putExtra("extras.hint", hint);
	}

	public static void startGPlusIntent(Activity activity, GPlusShareBuilder shareBuilder, int requestCode) {
		// The requestCode comes back in the activity's onActivityResult after the share screen
		// closes.
		activity.startActivityForResult(shareBuilder.build(), requestCode);
	}

}
