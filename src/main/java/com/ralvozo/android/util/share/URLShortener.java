/*
 * Shortens a URL through a ShortenUrlRequest and passes the result to a listener. Up to 20
 * original-to-short pairs are kept in a process-wide LruCache, so a repeat URL is answered at once
 * without a request.
 */
package com.ralvozo.android.util.share;

import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.api.ShortenUrlRequest;
import com.ralvozo.android.api.ShortenUrlResponse;

public class URLShortener {

	/**
	 * Created lazily on the first successful shortening. It is null until then, so lookups skip
	 * the cache.
	 */
	protected static LruCache<String, String> shortUrls;

	public static interface UrlShortenerListener {
		public void onUrlShortened(String originalUrl, String shortUrl);
	}

	public static void shortenUrl(final String url, final UrlShortenerListener listener) {
		// Passes 0 for both coordinates.
		shortenUrl(url, 0, 0, listener);
	}

	public static void shortenUrl(final String url, double latitude, double longitude, final UrlShortenerListener listener) {

		if (shortUrls != null) {
			String shortUrl = shortUrls.get(url);
			if (!TextUtils.isEmpty(shortUrl)) {
				if (listener != null) {
					listener.onUrlShortened(url, shortUrl);
				}
				return;
			}
		}

		ShortenUrlRequest request = new ShortenUrlRequest(url, ShortenUrlRequest.ShortenURLType.URL, latitude, longitude);
		request.post(new AbstractRequest.RequestCallback<ShortenUrlResponse>() {

			@Override
			public void onRequestComplete(ShortenUrlResponse response, Exception exception) {

				// Falls back to the original URL when the response is null or has an empty short
				// URL, so the listener still gets a usable link.
				String shortUrl = url;

				if (response != null && !TextUtils.isEmpty(response.getShortUrl())) {
					shortUrl = response.getShortUrl();
				}

				// Only real shortenings are cached; a fallback result is not, so the next call for
				// that URL tries the request again.
				if (!TextUtils.equals(url, shortUrl)) {
					if (shortUrls == null) {
						shortUrls = new LruCache<String, String>(20);
					}
					shortUrls.put(url, shortUrl);
				}

				if (listener != null) {
					listener.onUrlShortened(url, shortUrl);
				}
			}
		});
	}
}
