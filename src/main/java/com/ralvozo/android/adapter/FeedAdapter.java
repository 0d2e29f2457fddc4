/*
 * Turns a list of feed items into list rows, giving each item type its own view type and row
 * class. Web modules are WebViews built once per position and kept in a SparseArray, so later
 * calls reuse the loaded page; clear empties that cache and destroyWebModules frees the views.
 * Social updates fall through to the superclass, which draws them with the row from
 * createListItem, including its share and delete handlers. insertAll skips items already present,
 * then moves every anchored item to its own stored position before a single change notification.
 */
package com.ralvozo.android.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;

import com.ralvozo.android.R;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.fragment.FeedFragment;
import com.ralvozo.android.http.SingleUpdateRequest;
import com.ralvozo.android.imagecache.ImageLoader;
import com.ralvozo.android.model.node.Anchorable;
import com.ralvozo.android.model.node.update.Editorial;
import com.ralvozo.android.model.node.update.FeedItem;
import com.ralvozo.android.model.node.update.FeedModule;
import com.ralvozo.android.model.node.update.Headline;
import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.model.node.update.SponsoredUpdate;
import com.ralvozo.android.provider.HeaderProvider;
import com.ralvozo.android.share.OnShareButtonClickListener;
import com.ralvozo.android.share.UpdateShareProvider;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.ResourceUtils;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.WebRedirectHelper;
import com.ralvozo.android.util.WebViewHandler;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.listitem.BaseListItem;
import com.ralvozo.android.view.listitem.EditorialFeedListItem;
import com.ralvozo.android.view.listitem.HeadlineListItem;
import com.ralvozo.android.view.listitem.SimilarEventsListItem;
import com.ralvozo.android.view.listitem.SocialUpdateListItem;
import com.ralvozo.android.view.listitem.SponsoredUpdateListItem;
import com.ralvozo.android.view.widget.BanjoToast;
import com.ralvozo.android.view.widget.BanjoWebView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

public class FeedAdapter extends BanjoHeaderFooterAdapter<FeedItem> {

    public static final String ERROR_URL = "file:///android_asset/error_html.html";
    /**
     * Keyed by the position passed to getView, holding the WebView built for the web module there
     * so the page is not reloaded on every call. Only clear removes entries.
     */
    private SparseArray<BanjoWebView> mWebModuleList;
    private BaseFragment mFragment;
    /**
     * Extra view types 2 to 6 used by this adapter; every value must stay below getViewTypeCount,
     * which adds five to the superclass count.
     */
    private final int VIEW_TYPE_SPONSORED = 2;
    private final int VIEW_TYPE_WEB = 3;
    private final int VIEW_TYPE_SIMILAR_EVENT = 4;
    protected final int VIEW_TYPE_EDITORIAL = 5;
    private final int VIEW_TYPE_HEADLINE = 6;

    @Inject
    WebViewHandler mWebViewHandler;

    /**
     * Remembers a load error and, once the page finishes, swaps in the bundled error page; getView
     * later reloads the module when it finds that URL showing.
     */
    private class ModuleWebViewClient extends WebViewClient {

        boolean isError = false;
        private final WebRedirectHelper mRedirectHelper = new WebRedirectHelper();

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            // Only the flag is set here; the switch to the error page waits for onPageFinished.
            isError = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // A true result means the redirect helper handled the URL, so the WebView does not
            // load it itself.
            return mRedirectHelper.shouldRedirect(webView, getActivity(), url);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            if (isError) {
                // Reset before loading the error page, so that page's own finish sees no error and
                // does not load it again.
                isError = false;
                webView.loadUrl(ERROR_URL);
            }
        }
    }

    public FeedAdapter(BaseFragment fragment) {
        this(fragment, null);
    }

    public FeedAdapter(BaseFragment fragment, List<? extends FeedItem> feedItems) {
        super(fragment, feedItems);
        ((BanjoApplication) BanjoApplication.getContext()).inject(this);
        mFragment = fragment;
        mWebModuleList = new SparseArray<BanjoWebView>();
    }

    @Override
    public int getItemViewType(int position) {
        // Only rows the superclass reports as type 0 are inspected by item type; any other value
        // is passed through unchanged.
        int superViewType = super.getItemViewType(position);
        if (superViewType == 0) {
            // The position is shifted by getFirstItemIndex to turn a list position into an index
            // into the items.
            FeedItem feedItem = getItem(position - getFirstItemIndex());
            FeedItem.FeedItemType type = feedItem.getItemType();
            if (type == FeedItem.FeedItemType.WEB) {
                return VIEW_TYPE_WEB;
            } else if (type == FeedItem.FeedItemType.SIMILAR_EVENTS
                    || type == FeedItem.FeedItemType.NEARBY_EVENTS) {
                return VIEW_TYPE_SIMILAR_EVENT;
            } else if (type == FeedItem.FeedItemType.SPONSORED_POST) {
                return VIEW_TYPE_SPONSORED;
            } else if (type == FeedItem.FeedItemType.EDITORIAL) {
                return VIEW_TYPE_EDITORIAL;
            } else if (type == FeedItem.FeedItemType.HEADLINE) {
                return VIEW_TYPE_HEADLINE;
            }

            // Item types with no case here, such as social updates, keep type 0 and the superclass
            // row.
            return superViewType;
        }

        return superViewType;
    }

    @Override
    public int getViewTypeCount() {
        // Five types on top of the superclass's, one for each constant from 2 to 6.
        return super.getViewTypeCount() + 5;
    }

    @Override
    protected View getView(int position, View convertView) {
        View view;

        FeedItem feedItem = getItem(position);
        FeedItem.FeedItemType type = feedItem.getItemType();
        if (type == FeedItem.FeedItemType.WEB) {
            // convertView is ignored for web modules; the WebView cached for this exact position
            // is reused instead, or a new one is built when none exists yet.
            view = mWebModuleList.get(position);

            FeedModule webModule = (FeedModule) feedItem;
            String resource = webModule.getResource();
            HeaderProvider headerProvider = new HeaderProvider();
            // Headers are built for the module's resource on every call and sent with each load
            // below.
            HashMap<String, String> headers = headerProvider.getHeaders(resource);
            if (view == null) {
                BanjoWebView banjoWebView = new BanjoWebView(getContext());
                view = banjoWebView;
                mWebViewHandler.loadUrl(banjoWebView, resource, headers);
                banjoWebView.setWebViewClient(new ModuleWebViewClient());
                mWebModuleList.put(position, banjoWebView);
                // The tag records which resource the WebView shows, so a later call can tell when
                // this position now holds a different module.
                banjoWebView.setTag(resource);

                // The module height is in dp and is converted to pixels; a result of zero or less,
                // for example an unset height of 0, falls back to WRAP_CONTENT.
                int height = (int) ResourceUtils.dpToPixels(webModule.getHeight());
                if (height <= 0) {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                // AbsListView params are used because the WebView is placed directly as a list
                // row, filling the row's width.
                ViewGroup.LayoutParams webViewParams = new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, height);
                banjoWebView.setLayoutParams(webViewParams);
            } else {
                BanjoWebView banjoWebView = (BanjoWebView) view;
                Object shownResource = banjoWebView.getTag();
                // Null-safe comparison: a null tag with a non-null resource counts as a change,
                // and an equal resource leaves the loaded page untouched.
                if (shownResource == null ? resource != null : !shownResource.equals(resource)) {
                    // the cached view at this position belongs to another module
                    banjoWebView.setTag(resource);
                    mWebViewHandler.loadUrl(banjoWebView, resource, headers);
                    int height = (int) ResourceUtils.dpToPixels(webModule.getHeight());
                    if (height <= 0) {
                        height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    // The existing params are changed in place, and requestLayout is needed for
                    // the new height to take effect.
                    banjoWebView.getLayoutParams().height = height;
                    banjoWebView.requestLayout();
                } else if (ERROR_URL.equals(((WebView) view).getUrl())) {
                    // reload the module while it is showing the error page
                    ((BanjoWebView) view).loadUrl(resource, headers);
                }
            }
        } else if (type == FeedItem.FeedItemType.SIMILAR_EVENTS
                || type == FeedItem.FeedItemType.NEARBY_EVENTS) {
            view = getSimilarEventView(convertView, feedItem);
        } else if (type == FeedItem.FeedItemType.SPONSORED_POST) {
            view = getSponsoredUpdateView(feedItem, convertView);
        } else if (type == FeedItem.FeedItemType.EDITORIAL) {
            view = getEditorialView(feedItem, convertView);
        } else if (type == FeedItem.FeedItemType.HEADLINE) {
            view = getHeadlineView(feedItem, convertView);
        } else {
            view = super.getView(position, convertView);
        }

        return view;
    }

    /**
     * Each row helper reuses convertView when the list hands one back; the cast holds because
     * getItemViewType gives each of these item types its own view type, so a recycled view is
     * always of the same row class.
     */
    private View getSimilarEventView(View convertView, FeedItem feedItem) {
        View view;
        if (convertView != null) {
            view = convertView;
        } else {
            SimilarEventsListItem listItem = new SimilarEventsListItem(getContext());
            // The tag name is set only when the row is created; a recycled row keeps the one it
            // already has.
            listItem.setTagName(getTagName());
            view = listItem;
        }

        ((SimilarEventsListItem) view).render(((FeedModule) feedItem));
        return view;
    }


    private View getSponsoredUpdateView(FeedItem feedItem, View convertView) {
        View view;
        if (convertView != null) {
            view = convertView;
        } else {
            view = new SponsoredUpdateListItem(getContext());
        }
        ((SponsoredUpdateListItem) view).render((SponsoredUpdate) feedItem);
        return view;
    }

    protected View getEditorialView(FeedItem feedItem, View convertView) {
        View view;
        if (convertView != null) {
            view = convertView;
        } else {
            view = new EditorialFeedListItem(getContext());
        }
        ((EditorialFeedListItem) view).render((Editorial) feedItem);
        return view;
    }

    private View getHeadlineView(FeedItem feedItem, View convertView) {
        View view;
        if (convertView != null) {
            view = convertView;
        } else {
            view = new HeadlineListItem(getContext());
        }
        ((HeadlineListItem) view).render((Headline) feedItem);
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        boolean isEnabled = super.isEnabled(position);
        if (isEnabled) {
            // Here the position is shifted by getHeaderCount to index into the items; web modules
            // and any type not listed are not clickable.
            FeedItem feedItem = getItem(position - getHeaderCount());
            FeedItem.FeedItemType type = feedItem.getItemType();

            // only these item types are clickable
            isEnabled = type == FeedItem.FeedItemType.SOCIAL_UPDATE
                    || type == FeedItem.FeedItemType.SPONSORED_POST
                    || type == FeedItem.FeedItemType.NEARBY_EVENTS
                    || type == FeedItem.FeedItemType.SIMILAR_EVENTS
                    || type == FeedItem.FeedItemType.EDITORIAL
                    || type == FeedItem.FeedItemType.HEADLINE;
        }

        return isEnabled;
    }

    @Override
    protected BaseListItem<FeedItem> createListItem() {
        // Builds the row for social updates, the type-0 items the superclass draws.
        SocialUpdateListItem listItem = new SocialUpdateListItem(getContext());
        listItem.setTagName(getTagName());
        listItem.setShareButtonClickListener(new OnShareButtonClickListener() {
            @Override
            public void onShareButtonClick(SocialUpdate update, String tag) {
                // A new share provider is made on each click, bound to this adapter's fragment and
                // to the update that was clicked.
                UpdateShareProvider shareProvider = new UpdateShareProvider(mFragment, update);
                shareProvider.setTagName(tag);
                shareProvider.show();
            }
        });
        listItem.setDeleteButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BanjoAnalytics.tag(getTagName(), "Delete Post", "Click");
                // Deleting asks for confirmation first; OK and Cancel each send their own
                // analytics tag.
                new AlertDialog.Builder(getContext()).setMessage(R.string.delete_post)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                BanjoAnalytics.tag(getTagName(), "Delete Post", "Confirm");
                                // The success toast is shown as soon as the delete request is
                                // issued, without waiting for its result.
                                BanjoToast.makeSuccess().setMessage(R.string.delete_post_success)
                                        .show();

                                // The update is read from the row at confirm time, so it is the
                                // update that row shows when the user presses OK.
                                SocialUpdate update = listItem.getUpdate();
                                new SingleUpdateRequest(update.getId()).delete();
                                // A FeedFragment is told about the deletion and handles it itself;
                                // for any other fragment the update is removed from this adapter
                                // directly.
                                if (mFragment instanceof FeedFragment) {
                                    ((FeedFragment) mFragment).onUpdateDeleted(update);
                                } else {
                                    remove(update);
                                }
                            }
                        }
                        ).setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                BanjoAnalytics.tag(getTagName(), "Delete Post", "Cancel");
                                dialog.cancel();
                            }
                        }
                ).show();
            }
        }
        );

        return listItem;
    }

    @Override
    public void doPreloads(List<FeedItem> feedItems) {
        super.doPreloads(feedItems);

        for (FeedItem feedItem : feedItems) {
            final String userImageUrl = feedItem.getUserImageUrl();
            if (!StringUtils.isEmpty(userImageUrl)) {
                ImageLoader.preload(userImageUrl, ImageLoader.ImageType.ICON);
            }

            if (feedItem.hasMedia()) {
                ImageLoader.preload(feedItem.getDisplayImageUrl());
            }
        }
    }

    /**
     * Destroys every cached WebView but leaves the entries in mWebModuleList; clear is what
     * empties the map.
     */
    public void destroyWebModules() {
        BanjoWebView webView;
        for (int i = 0; i < mWebModuleList.size(); i++) {
            webView = mWebModuleList.valueAt(i);
            if (webView != null) {
                webView.destroy();
            }
        }

    }

    @Override
    protected int getEmptyStringId() {
        return R.string.empty_feed;
    }

    /**
     * Returns the first index at or after the given one whose item is not anchored.
     */
    public int getStickyModuleAdjustedIndex(int position) {
        // Example: with items 0 and 1 anchored and item 2 not, position 0 returns 2. If every item
        // from the given position on is anchored, the result is mList.size().
        boolean anchored = true;
        while (anchored && position < mList.size()) {
            FeedItem feedItem = getItem(position);
            anchored = feedItem.shouldAnchor();

            if (anchored) {
                position++;
            }
        }

        return position;
    }

    @Override
    public void clear(boolean notifyChanged) {
        super.clear(notifyChanged);
        // The cache is keyed by position, so it is emptied along with the list it was built for.
        mWebModuleList.clear();
    }

    @Override
    public void insertAll(List<? extends FeedItem> objects, int position) {
        int adjustedPosition = position;
        for (FeedItem feedItem : objects) {
            // Items already in the list are skipped by equals and do not advance the insert
            // position. Example: inserting a, b, c at 3 when b is present puts a at 3 and c at 4.
            if (!mList.contains(feedItem)) {
                insert(feedItem, adjustedPosition++, false);
            }
        }

        // re-insert anchored modules in the appropriate spot
        Iterator<FeedItem> iterator = mList.iterator();
        List<Anchorable> anchored = CollectionUtils.newArrayList();

        while (iterator.hasNext()) {
            FeedItem feedItem = iterator.next();
            if (feedItem instanceof Anchorable) {
                Anchorable anchorable = (Anchorable) feedItem;
                if (anchorable.shouldAnchor()) {
                    iterator.remove();
                    anchored.add(anchorable);
                }
            }
        }

        for (Anchorable anchoredItem : anchored) {
            // Each anchored item goes back at its stored position, capped at getCount so an
            // out-of-range position appends it. Items are put back in list order, so one insert
            // can shift the ones after it.
            insert(((FeedItem) anchoredItem),
                    Math.min(anchoredItem.getPosition(), getCount()),
                    false
            );
        }

        // All inserts above pass false, so listeners are told only once, after the anchored items
        // are back in place.
        notifyDataSetChanged();
    }

    /**
     * Returns the first item of type HEADLINE, or null when the list has none.
     */
    public Headline findHeadlineModule() {
        for (FeedItem feedItem : mList) {
            if (feedItem.getItemType() == FeedItem.FeedItemType.HEADLINE) {
                return (Headline) feedItem;
            }
        }

        return null;
    }
}
