/*
 * Shows HTML modules for an event or a place as pager pages, each page a WebView. renderModules
 * builds a query string and fills the adapter with one or two module URLs. render fetches each
 * URL's HTML and loads it into the page, and it removes the URL if the fetch fails. Response
 * headers set the height reported to a listener and whether a tap opens the module. A touch
 * listener forwards touch start and cancel to the page's script and posts EventModuleClicked on a
 * tap. The place name is passed into each page after it finishes loading.
 */
package com.ralvozo.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.api.HtmlRequest;
import com.ralvozo.android.api.users.HtmlResponse;
import com.ralvozo.android.events.BusProvider;
import com.ralvozo.android.events.EventModuleClicked;
import com.ralvozo.android.listener.WebViewLoadedListener;
import com.ralvozo.android.model.Tile;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.provider.ConfigurationProvider;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.DateTimeUtils;
import com.ralvozo.android.util.LocaleUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EventsModuleAdapter extends AbstractPagerAdapter<String> {

    /**
     * Upper bound on pages; renderModules does not rebuild when the count already equals it.
     */
    public final int MODULE_COUNT = 2;
    /**
     * Names of the response headers that loadWebView reads.
     */
    public static final String HEADER_VIEW_HEIGHT = "X-Banjo-View-Height";
    public static final String HEADER_VIEW_ENABLE_EXTENDED = "X-Banjo-Enable-Extended-View";
    public static final String MODULE_TAP = "banjo://tap_module";

    private final ConfigurationProvider mProvider;
    public WebViewLoadedListener mViewLoadedListener;
    private String mPlaceName;

    public EventsModuleAdapter(Context context) {
        super(context, null);

        mProvider = new ConfigurationProvider();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager recreate every page on notifyDataSetChanged, so removing a
        // failed URL or replacing the list takes effect.
        return POSITION_NONE;
    }

    @Override
    protected void render(final String url, final View inflate) {

        // The fetch is asynchronous; the page view stays empty until the callback runs.
        new HtmlRequest(url)
                .get(new AbstractRequest.RequestCallback<HtmlResponse>() {
                    @Override
                    public void onRequestComplete(HtmlResponse response, Exception e) {
                        if (response != null && response.isSuccess()) {
                            WebView webView = ((WebView) inflate);
                            // The module URL is used as the base, so relative links in the HTML
                            // resolve against it.
                            webView.loadDataWithBaseURL(url, response.getResponseString(), "text/html", "utf-8", null);
                            loadWebView(response, webView, url);
                        } else {
                            // A null or failed response drops that page and reports the error to
                            // the listener, if one is set.
                            remove(url);

                            if (mViewLoadedListener != null) {
                                mViewLoadedListener.onError();
                            }
                        }
                    }
                });
    }

    private void loadWebView(HtmlResponse response, final WebView webView, final String url) {
        Map<String, List<String>> headers = response.getHeaders();

        // The height is reported only when a listener is set and the header is present. Only the
        // first value is parsed: "320" calls webViewLoaded(320), while a non-numeric or
        // non-positive value is ignored.
        if(mViewLoadedListener != null
                && CollectionUtils.isNotEmpty(headers)
                && headers.containsKey(HEADER_VIEW_HEIGHT)) {
            List<String> headerArray = headers.get(HEADER_VIEW_HEIGHT);

            int height = 0;

            try {
                if (!CollectionUtils.isEmpty(headerArray)) {
                    height = Integer.parseInt(headerArray.get(0));
                }
            } catch (NumberFormatException ignored) { }

            if(height > 0) {
                mViewLoadedListener.webViewLoaded(height);
            }
        }

        // Stays false when the header is absent. Boolean.parseBoolean accepts "true" in any case,
        // and every other value gives false.
        boolean shouldExpendView = false;

        if(CollectionUtils.isNotEmpty(headers)
                && headers.containsKey(HEADER_VIEW_ENABLE_EXTENDED)) {
            List<String> headerExpendViewList = headers.get(HEADER_VIEW_ENABLE_EXTENDED);
            if(!CollectionUtils.isEmpty(headerExpendViewList) && Boolean.parseBoolean(headerExpendViewList.get(0))) {
                shouldExpendView = true;
            } else {
                shouldExpendView = false;
            }
        }

        webView.setLongClickable(false);
        // Returning true consumes long presses, so the WebView's own long-press handling does not
        // run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        final boolean finalShouldExpendView = shouldExpendView;
        webView.setOnTouchListener(new ModuleClickListener(finalShouldExpendView, url));

        // The place name is passed in only after the page finishes loading, so the page's script
        // is present when window.placeName is called.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                renderPlaceName(webView, mPlaceName);
            }
        });

        if(!webView.hasFocus()) {
            webView.requestFocus();
        }
    }

    /**
     * Does nothing for a null or empty name. The name is form-encoded before it goes into the
     * script string, so "Main St" becomes "Main+St". If the encoding is unsupported, the raw name
     * is used instead.
     */
    public static void renderPlaceName(WebView webView, String placeName) {
        if (!TextUtils.isEmpty(placeName)) {
            String encodedString;
            try {
                encodedString = URLEncoder.encode(placeName, "utf8");
            } catch (UnsupportedEncodingException e) {
                encodedString = placeName;
            }
            webView.loadUrl("javascript:window.placeName('" + encodedString.toString() + "');");
        }
    }

    @Override
    protected View getView() {
        // The view is built in code instead of from a layout. It has a transparent background and
        // no scrollbars, and JavaScript is enabled because the touch listener and renderPlaceName
        // call page functions.
        WebView view = new WebView(getContext());
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setVerticalScrollBarEnabled(false);
        view.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = view.getSettings();
        webSettings.setJavaScriptEnabled(true);
        return view;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * A null event is ignored; hasModule picks between one and two modules in the full overload.
     */
    public void renderModules(final SocialEvent event) {
        if (event != null) {
            renderModules(event.getName(), event.getLatitude(), event.getLongitude(),
                    event.getResourceId(), event.hasModule(), event.getEndTime());
        }
    }

    public void renderModules(final Tile tile) {
        if (tile != null) {
            renderModules(tile.getTitle(), tile.getLatitude(), tile.getLongitude(),
                    tile.getResourceId(), tile.hasModule(), tile.getEndTime());
        }
    }

    /**
     * Builds pages only while the adapter is empty and neither coordinate equals -200. The query
     * has the form ?lat=..&lon=..&name=..&imperial=..&event_id=..&locale=..&tz_offset=.., plus
     * &end_at=.. when endTime is positive. A null or empty name or id gives an empty value.
     */
    public void renderModules(String name, double lat, double lon, String id, boolean isEvent, long endTime) {
        if (isEmpty() && lat != -200 && lon != -200 && getCount() != MODULE_COUNT) {
            String encodedString = "";
            if (!TextUtils.isEmpty(name)) {
                try {
                    encodedString = URLEncoder.encode(name, "utf8");
                } catch (UnsupportedEncodingException e) {
                    encodedString = name;
                }
            }

            final String eventWeatherUrl = mProvider.getEventModuleUrl();
            final String locationWeatherUrl = mProvider.getLocationModuleUrl();
            final StringBuilder sBuilder = new StringBuilder();
            sBuilder.append("?");
            sBuilder.append("lat=").append(String.valueOf(lat));
            sBuilder.append("&lon=").append(String.valueOf(lon));
            sBuilder.append("&name=").append(TextUtils.isEmpty(encodedString) ? "" : encodedString);
            // imperial is true when the locale does not use the metric system.
            sBuilder.append("&imperial=").append(!LocaleUtils.isMetricSystem());
            sBuilder.append("&event_id=").append(TextUtils.isEmpty(id) ? "" : id);
            sBuilder.append("&locale=" + Locale.getDefault().toString());
            sBuilder.append("&tz_offset=" + DateTimeUtils.getTimezoneOffset());
            if(endTime > 0) {
                sBuilder.append("&end_at=" + endTime);
            }

            final String params = sBuilder.toString();
            final ArrayList<String> urls = CollectionUtils.newArrayList();

            // With isEvent set, the event module comes first and the location module second;
            // otherwise only the location module is shown.
            if (!isEvent) {
                urls.add(locationWeatherUrl + params);
            } else {
                urls.add(eventWeatherUrl + params);
                urls.add(locationWeatherUrl + params);
            }

            replaceAll(urls);
        }
    }

    public void setViewLoadedListener(WebViewLoadedListener viewLoadedListener) {
        this.mViewLoadedListener = viewLoadedListener;
    }

    public boolean isWeather(String url) {
        // A URL counts as weather when it starts with the location module URL; this flag travels
        // with each posted click.
        return !TextUtils.isEmpty(url) && url.startsWith(mProvider.getLocationModuleUrl());
    }

    public class ModuleClickListener implements View.OnTouchListener {

        private float mDownPosX;
        private float mDownPosY;
        /**
         * Converts 20 dp to pixels: at density 2.0 the threshold is 40 px.
         */
        private final float MOVE_THRESHOLD_DP =
                20 * BanjoApplication.getContext().getResources().getDisplayMetrics().density;
        private boolean mShouldExpendView;
        private String mUrl;
        private boolean mMoveOccured;

        public ModuleClickListener(boolean shouldExpendView, String url) {
            mShouldExpendView = shouldExpendView;
            mUrl = url;
        }

        @Override
        public boolean onTouch(View view, MotionEvent ev) {
            final float x = ev.getX();
            final float y = ev.getY();

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch clears the move flag, records where it started and tells the
                    // page that a touch began.
                    mMoveOccured = false;
                    mDownPosX = x;
                    mDownPosY = y;
                    ((WebView)view).loadUrl("javascript:window.startModuleTouch();");
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap counts only if the finger never moved past the threshold and the
                    // headers enabled expansion. The page is told to cancel the touch on every
                    // release.
                    if((!mMoveOccured
                            && Math.abs(x-mDownPosX) <= MOVE_THRESHOLD_DP
                            && Math.abs(y-mDownPosY) <= MOVE_THRESHOLD_DP)
                            && mShouldExpendView) {
                        BusProvider.post(new EventModuleClicked(mUrl, isWeather(mUrl)));
                    }
                    ((WebView)view).loadUrl("javascript:window.cancelModuleTouch();");
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Once set, the move flag stays set until the next down event, so moving back
                    // near the start still does not count as a tap.
                    if(Math.abs(x-mDownPosX) > MOVE_THRESHOLD_DP
                            || Math.abs(y-mDownPosY) > MOVE_THRESHOLD_DP) {
                        mMoveOccured = true;
                    }
                    ((WebView)view).loadUrl("javascript:window.startModuleTouch();");
                    break;
                case MotionEvent.ACTION_CANCEL:
                    ((WebView)view).loadUrl("javascript:window.cancelModuleTouch();");
                    break;
                default:
                    break;
            }

            return false;
        }
    };

    public void setPlaceName(String placeName) {
        // Used at the next onPageFinished; pages that have already loaded are not updated.
        this.mPlaceName = placeName;
    }
}
