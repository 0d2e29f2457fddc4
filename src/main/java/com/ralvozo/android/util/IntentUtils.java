package com.ralvozo.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralvozo.android.R;

public class IntentUtils {

	protected static final String PREFIX_MARKET = "market://";

	public static void startPlayStore(Context context, String id) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(id)));
		} catch(Exception e) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(id.replace(PREFIX_MARKET, context.getString(R.string.play_store_url)))));
		}
	}

}
