/*
 * Turns a deep-link URI into the Intent for the screen it names, with one enum constant per link
 * type, each tied to a key string. startActivity reads the URI's "id" parameter and asks the
 * constant's getStartIntent for an intent, passing whether that id is present. A non-null intent
 * gets the id as EXTRA_SEARCH_ID, and a null one is replaced by the main screen. Either way the
 * raw URI is attached as "extras.deeplink" before the activity starts. Place and keyword links
 * share getLatLng for their coordinates.
 */
package com.ralvozo.android.model.enumeration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.activity.EventsTabsActivity;
import com.ralvozo.android.activity.FullImageActivity;
import com.ralvozo.android.activity.KeywordSearchTabsActivity;
import com.ralvozo.android.activity.MainActivity;
import com.ralvozo.android.activity.NotificationsActivity;
import com.ralvozo.android.activity.PlacesTabsActivity;
import com.ralvozo.android.activity.SocialUserActivity;
import com.ralvozo.android.activity.VideoActivity;
import com.ralvozo.android.activity.WebViewActivity;
import com.ralvozo.android.model.node.WebViewInfo;
import com.ralvozo.android.util.GeoUtils;
import com.ralvozo.android.util.VideoUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public enum OpenUrlType {

	SocialUser("user") {

		// Returns null without an "id", so startActivity opens the main screen instead; the same
		// "id" also counts as the search id, so withSearchId is true whenever a profile opens.
		@Override
		public Intent getStartIntent(Context context, Uri uri, boolean withSearchId) {
			String userId = uri.getQueryParameter("id");
			Intent intent = null;
			// start social user profile
			if (!TextUtils.isEmpty(userId)) {
				intent = new Intent(context, SocialUserActivity.class);
				intent.putExtra("user.extra.userid", userId);
			}
			return intent;
		}

	},
	PlacesMap("places_map") {

		@Override
		public Intent getStartIntent(Context context, Uri uri, boolean withSearchId) {
			// Index 2 is where TYPE_MAP sits in PlaceTabType.getPlacesType(); PlacesFeed's 0 is
			// TYPE_PLACE_FEED there.
			return getPlacesIntent(context, uri, 2, withSearchId);
		}

	},
	PlacesFeed("places_feed") {

		@Override
		public Intent getStartIntent(Context context, Uri uri, boolean withSearchId) {
			return getPlacesIntent(context, uri, 0, withSearchId);
		}
	},
	Event("event") {

		@Override
		public Intent getStartIntent(Context context, Uri uri, boolean withSearchId) {
			String eventName = uri.getQueryParameter("name");
			String eventId = uri.getQueryParameter("id");
			// The event "id" doubles as the search id, so startActivity also stores it under
			// EXTRA_SEARCH_ID.
			return EventsTabsActivity.getIntentWithEventId(context, eventId, eventName);
		}

	},
	WebPage("web") {

		@Override
		public Intent getStartIntent(Context context, Uri uri, boolean withSearchId) {
			String url = uri.getQueryParameter("url");

			Intent intent = null;
			// open webpage browser
			if (!TextUtils.isEmpty(url) && isWebUrl(url)) {
				intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("extra.web.view.info", new WebViewInfo(url));
			}
			return intent;
		}

	},
	KeywordSearch("keyword_search") {

		@Override
		public Intent getStartIntent(Context context, Uri uri, boolean withSearchId) {
			String query = uri.getQueryParameter("search");
			Intent intent = null;
			// saved search
			if (!TextUtils.isEmpty(query) || withSearchId) {
				String lat = uri.getQueryParameter("lat");
				String lon = uri.getQueryParameter("lon");
				LatLng latLng = getLatLng(lat, lon, null, withSearchId);

				intent = new Intent(context, KeywordSearchTabsActivity.class);
				intent.putExtra("extra.latitude", latLng.mLatitude);
				intent.putExtra("extra.longitude", latLng.mLongtitude);
				intent.putExtra("keywordsearch.extra.query", query);
			}
			return intent;
		}
	},
	Notification("notification") {

		@Override
		public Intent getStartIntent(Context context, Uri uri, boolean withSearchId) {
			Intent intent = null;
			intent = new Intent(context, NotificationsActivity.class);
			return intent;
		}
	},
	FullImage("full_image") {

		@Override
		public Intent getStartIntent(Context context, Uri uri, boolean withSearchId) {
			Intent intent = null;
			String url = uri.getQueryParameter("url");
			if (!TextUtils.isEmpty(url)) {
				// Caption fields are URL-decoded and become "" when missing or badly encoded, so
				// none of them is passed as null.
				String source = getDecodeString(uri.getQueryParameter("source"));
				String sourceName = getDecodeString(uri.getQueryParameter("source_name"));
				String sourceLink = getDecodeString(uri.getQueryParameter("source_link"));
				intent = FullImageActivity.getStartIntent(context, url, source, sourceName, sourceLink);
			}
			return intent;
		}
	},
	VIDEO("video") {

		@Override
		public Intent getStartIntent(Context context, Uri uri, boolean withSearchId) {
			String url = uri.getQueryParameter("url");
			String source = getDecodeString(uri.getQueryParameter("source"));
			String sourceName = getDecodeString(uri.getQueryParameter("source_name"));
			String sourceLink = getDecodeString(uri.getQueryParameter("source_link"));
			// The context is cast to Activity, so this type needs an Activity context or the cast
			// throws ClassCastException.
			Intent intent = VideoUtils.getResolveIntent(url, (Activity) context);
			if (intent != null) {
				// For a resolved intent whose action is not VIEW, the main screen is started here
				// with the deep link before that intent is returned to the caller.
				if (!Intent.ACTION_VIEW.equals(intent.getAction())) {
					Intent startIntent = MainActivity.getStartIntent(context);
					startIntent.putExtra("extras.deeplink", uri.toString());
					context.startActivity(startIntent);
				}
			}
			else {
				// When VideoUtils resolves nothing, VideoActivity builds the intent from the url
				// and the decoded caption fields.
				intent = VideoActivity.getResolvedIntent((Activity) context, url, source, sourceName, sourceLink);
			}

			return intent;
		}
	},
	/**
	 * The only constant relying on the default getStartIntent.
	 */
	Dashboard("dashboard");

	public static final String EXTRA_SEARCH_ID = "openurl.extra.id";

	public static class LatLng {
		/**
		 * -1 marks an unset coordinate; getLatLng treats any coordinate still at -1 as missing and
		 * replaces both.
		 */
		public double mLatitude = -1;
		public double mLongtitude = -1;
		public String mPlaceName;

		public LatLng() {
		}

		public LatLng(double latitude, double longitude) {
			mLatitude = latitude;
			mLongtitude = longitude;
		}

	}

	private String mKey;

	private OpenUrlType(final String key) {
		mKey = key;
	}

	/**
	 * Default for constants without an override; null tells startActivity to fall back to the main
	 * screen.
	 */
	public Intent getStartIntent(Context context, Uri uri, boolean withSearchId) {
		return null;
	}

	public String getKey() {
		return mKey;
	}

	private static Intent getPlacesIntent(Context context, Uri uri, int startTab, boolean withSearchId) {
		String placeName = uri.getQueryParameter("name");
		String latStr = uri.getQueryParameter("lat");
		String lngStr = uri.getQueryParameter("lon");
		// Example: name=Cafe&lat=48.8&lon=2.3 gives those coordinates and title "Cafe"; without
		// lat/lon the last known location is used and the title becomes "" unless an id was given.
		LatLng latLng = getLatLng(latStr, lngStr, placeName, withSearchId);
		Intent intent = new Intent(context, PlacesTabsActivity.class);
		intent.putExtra("extra.latitude", latLng.mLatitude);
		intent.putExtra("extra.longitude", latLng.mLongtitude);
		intent.putExtra("extra.tile.name", latLng.mPlaceName);
		intent.putExtra("extra.tabs.start", startTab);
		return intent;
	}

	/**
	 * Both values are parsed in one try block, so lat=48.8 with lon=x keeps 48.8 but leaves
	 * longitude at -1, and the check below then replaces both with the last known location.
	 */
	private static LatLng getLatLng(String latStr, String lngStr, String placeName, boolean withSearchId) {
		LatLng latLng = new LatLng();
		if (latStr != null && lngStr != null) {
			try {
				latLng.mLatitude = Double.parseDouble(latStr);
				latLng.mLongtitude = Double.parseDouble(lngStr);
			} catch (NumberFormatException e) {

			}
		}
		// fall back to the last known location when no usable coordinates were given
		if (latLng.mLatitude == -1 || latLng.mLongtitude == -1) {
			latLng.mLatitude = GeoUtils.getLastKnownLocation().getLatitude();
			latLng.mLongtitude = GeoUtils.getLastKnownLocation().getLongitude();
			// With a search id the given place name is kept even though the coordinates were
			// replaced; otherwise it is cleared.
			if (!withSearchId) {
				placeName = "";
			}

		}
		latLng.mPlaceName = placeName;
		return latLng;
	}

	public void startActivity(Context context, Uri uri) {
		LoggerUtils.i(OpenUrlType.class.getSimpleName(), uri.toString());
		String id = getSearchId(uri);
		// Any non-empty "id" makes withSearchId true, whatever the link type.
		Intent intent = getStartIntent(context, uri, !TextUtils.isEmpty(id));
		if (intent != null) {
			intent.putExtra(EXTRA_SEARCH_ID, id);
		}
		else {
			intent = MainActivity.getStartIntent(context);
		}
		intent.putExtra("extras.deeplink", uri.toString());
		context.startActivity(intent);
	}

	private String getSearchId(Uri uri) {
		if (uri == null) {
			return null;
		}
		else {
			return uri.getQueryParameter("id");
		}
	}

	private static boolean isWebUrl(String url) {
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	/**
	 * Always returns a non-null string: "" for empty input or when decoding fails, for example a
	 * malformed escape like "%zz" throws IllegalArgumentException and is swallowed; "+" decodes to
	 * a space.
	 */
	private static String getDecodeString(String string) {
		String result = "";

		if (!TextUtils.isEmpty(string)) {
			try {
				result = URLDecoder.decode(string, "utf8");
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			}
		}

		return result;
	}
}
