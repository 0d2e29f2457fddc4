/*
 * Shows the feed of one place, either an event or a landmark, in a list and reacts to what the
 * user and the server do with it. Each successful load updates the activity title and the date
 * header. For a response at offset zero or below, it also resets the selection, may show a content
 * warning, posts a category event, sets up the share prompt and sends a wearable notification on a
 * background thread. Polled items are filtered and merged while the checked row is kept, and in
 * split view a social update stays selected. mSelectedPosition and the share provider's creation
 * time are saved and restored when the fragment is recreated.
 */
package com.ralvozo.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.EventFeedActivity;
import com.ralvozo.android.activity.GenericFragmentActivity;
import com.ralvozo.android.activity.SocialUpdateActivity;
import com.ralvozo.android.activity.WarningActivity;
import com.ralvozo.android.activity.WebViewActivity;
import com.ralvozo.android.adapter.BanjoHeaderFooterAdapter;
import com.ralvozo.android.adapter.EventFeedAdapter;
import com.ralvozo.android.adapter.FeedAdapter;
import com.ralvozo.android.event.DeleteUpdateEvent;
import com.ralvozo.android.event.EventCalendarCategoryUpdateEvent;
import com.ralvozo.android.http.updates.FeedUpdatesResponse;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.model.node.WebViewInfo;
import com.ralvozo.android.model.node.update.Editorial;
import com.ralvozo.android.model.node.update.FeedItem;
import com.ralvozo.android.model.node.update.FeedItem.FeedItemType;
import com.ralvozo.android.model.node.update.Headline;
import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.model.node.update.SponsoredUpdate;
import com.ralvozo.android.model.updates.EventFeedUpdates;
import com.ralvozo.android.model.updates.FeedUpdates;
import com.ralvozo.android.model.updates.LandmarkFeedUpdates;
import com.ralvozo.android.provider.BanjoConfigurationsProvider;
import com.ralvozo.android.provider.BusProvider;
import com.ralvozo.android.provider.ContentWarningProvider;
import com.ralvozo.android.provider.EventSharePopupProvider;
import com.ralvozo.android.provider.wear.EventFeedNotificationProvider;
import com.ralvozo.android.provider.wear.notification.WearEventNotification;
import com.ralvozo.android.share.EventShareCache;
import com.ralvozo.android.share.PlaceShareProvider;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.ResourceUtils;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.ViewCompat;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.util.analytics.AnalyticsEvent;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.util.analytics.BanjoBackgroundAnalytics;
import com.ralvozo.android.util.concurrency.AsyncOperation;
import com.ralvozo.android.util.concurrency.AsyncRunner;
import com.ralvozo.android.view.listitem.EventDateHeader;
import com.ralvozo.android.view.widget.BanjoListView;
import com.ralvozo.android.wear.WearManager;
import com.squareup.otto.Subscribe;

import java.util.List;

public class EventFeedFragment extends BaseEventFeedFragment<FeedUpdates> {

    /**
     * Prefix of wearable notification paths. A stale notification is removed at this prefix plus
     * its id, for example /event/feed/42 for id 42.
     */
    public static final String FEED_WEAR_PATH = "/event/feed/";

    /**
     * Read by the share prompt's scroll listener, the selection helpers and canChildScrollUp.
     */
    @InjectView(R.id.event_feed_list)
    BanjoListView mListView;

    /**
     * Parent in which the share popup is shown.
     */
    @InjectView(R.id.list_container)
    FrameLayout mListContainer;

    /**
     * Created on the first header setup for an event with a display date and added as a header
     * only once; later calls only re-render it.
     */
    private EventDateHeader mDateContainer;

    /**
     * Built in configFacebookSharePrompt or on restore; its creation time is saved so the prompt
     * can be rebuilt after recreation.
     */
    private EventSharePopupProvider mSharePopupProvider;

    /**
     * List row of the opened social update, counted with header rows, or -1 for none; saved under
     * extra.index.
     */
    private int mSelectedPosition = -1;
    /**
     * Created lazily to delay the share prompt; its pending callbacks are dropped in
     * onDestroyView.
     */
    private Handler mLikeHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restores the row that onActivityCreated reselects.
            mSelectedPosition = savedInstanceState.getInt("extra.index", -1);

        } else {
            // The extra.share flag is honoured only on first creation: it opens the place share
            // dialog at once, tagged as a notification action. On recreation this branch is
            // skipped, so the dialog does not open again.
            boolean shouldShare = getExtras().getBoolean("extra.share", false);
            if (shouldShare) {
                PlaceShareProvider shareProvider = new PlaceShareProvider(this, mPlace);
                shareProvider.setTagName("Notification Action");
                shareProvider.show();
            }
        }
    }

    @Override
    protected boolean canChildScrollUp() {
        return WidgetUtils.canListViewScrollUp(mListView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null) {

            // retrieve share time
            long shareTime = savedInstanceState.getLong("extra.share.time", -1);
            // -1 means no provider existed when state was saved. The provider is rebuilt with its
            // saved creation time only if the model still holds a last response, because the share
            // texts come from it.
            if (shareTime != -1) {
                FeedUpdatesResponse feedResponse = null;
                if (getModel() != null) {
                    feedResponse = getModel().getLastResponse();
                }
                if (feedResponse != null) {
                    mSharePopupProvider = EventSharePopupProvider.createShareProvider(this, mPlace)
                            .setCreateTime(shareTime)
                            .setShareMessage(feedResponse.getShareMessage())
                            .setShareText(feedResponse.getShareLabel());

                    showFacebookSharePrompt();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops the pending delayed share prompt so it does not run after the views are gone.
        if (mLikeHandler != null) {
            mLikeHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected BanjoHeaderFooterAdapter createAdapter() {
        return new EventFeedAdapter(this, getModel().getUpdates());
    }

    @Override
    protected FeedUpdates createModel() {
        // Events and landmarks use different update models, each keyed by the place id.
        return getPlace().isEvent() ? new EventFeedUpdates(getPlace().getId()) : new LandmarkFeedUpdates(getPlace().getId());
    }

    @Override
    protected BanjoListView getListView() {
        return mListView;
    }

    @Override
    protected List<FeedItem> getLatestItems() {
        FeedUpdatesResponse feed = getModel().getLastResponse();
        // Returns the items of the last response only, not the accumulated updates.
        return feed.getFeedItems();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_event_feed;
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_tab_feed;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions include header rows, so the header count is subtracted; for example, with one
        // date header, row 3 is adapter item 2.
        FeedItem item = getAdapter().getItem(position - getAdapter().getFirstItemIndex());
        FeedItem.FeedItemType type = item.getItemType();

        if (type == FeedItem.FeedItemType.SOCIAL_UPDATE) {
            // tag
            BanjoAnalytics.tag(getTagName(), "Click", "Social Update");

            // build intent
            new IntentBuilder(getActivity(), SocialUpdateActivity.class)
                    .withFragment(SocialUpdateFragment.class, R.id.detail_container)
                    .popBackstack()
                    .disableTransition()
                    .withParcelable("extra.social.update", (SocialUpdate) item)
                    .withReferrer(getTagName())
                    .startForResult(this, getActivity(), FeedFragment.REQUEST_UPDATE_DELETE);

            // Only a social update becomes the remembered selection. It is opened for a result so
            // that a deletion can be reported back.
            mSelectedPosition = position;

        } else if (type == FeedItem.FeedItemType.SPONSORED_POST) {
            // tag
            SponsoredUpdate ad = (SponsoredUpdate) item;
            BanjoAnalytics.tag(getTagName(), AnalyticsEvent.getKeyAction("Sponsored Post Click"), ad.getId());

            WebViewInfo info = new WebViewInfo(ad.getLink(), ad.getSponsor().getName()).fullscreen();
            WebViewActivity.start(getActivity(), info, getTagName());

        } else if (type == FeedItem.FeedItemType.EDITORIAL) {
            // tag
            BanjoAnalytics.tag(getTagName(), "Click", "Editorial");

            // build intent
            Editorial editorial = (Editorial) item;
            new IntentBuilder(getActivity(), GenericFragmentActivity.class)
                    .withDialogMode()
                    .withLayoutId(R.layout.activity_headlines)
                    .withParcelable("extra.place", getPlace())
                    .withParcelable("extra.editorial", editorial)
                    .start(getActivity());

        } else if (type == FeedItem.FeedItemType.HEADLINE) {
            Headline headline = (Headline) item;
            // A headline opens the headlines screen only when it has read-more text; otherwise the
            // click only does the final re-check.
            if (StringUtils.isNotEmpty(headline.getReadMoreText())) {
                // tag
                BanjoAnalytics.tag(getTagName(), "Click", "Headline");

                // build intent
                new IntentBuilder(getActivity(), GenericFragmentActivity.class)
                        .withDialogMode()
                        .withLayoutId(R.layout.activity_headlines)
                        .withParcelable("extra.place", getPlace())
                        .start(getActivity());
            }
        }

        // Re-checks the remembered row, so clicking an item that is not a social update leaves the
        // last social update checked.
        ViewCompat.setItemChecked(mListView, mSelectedPosition, true);
    }

    @Override
    protected void setupHeaders(BanjoHeaderFooterAdapter adapter) {
        super.setupHeaders(adapter);
        // An empty adapter gets no date header here; onModelSuccess calls updateDateText again
        // after each load.
        if (!adapter.isEmpty()) {
            updateDateText(adapter);
        }
    }

    private void updateDateText(BanjoHeaderFooterAdapter adapter) {
        if (getPlace().isEvent()) {
            SocialEvent event = (SocialEvent) getPlace();

            if (event.getDisplayDate() != null) {
                // Added once; repeated calls reuse the header and only re-render it with the
                // current event.
                if (mDateContainer == null) {
                    mDateContainer = new EventDateHeader(getActivity());
                    adapter.addHeader(mDateContainer);
                }
                mDateContainer.render(event);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((FeedAdapter) getAdapter()).destroyWebModules();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Sets the title, the subtitle and the activity's place from the current place.
        onPlaceUpdated();
        // After recreation the saved row is reselected; in split view a -1 falls back to the first
        // social update.
        if (savedInstanceState != null) {
            setSelection(mSelectedPosition);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 6666 is the request code used by showContentWarning.
        if (requestCode == FeedFragment.REQUEST_UPDATE_DELETE) {
            // The update screen returns the deleted social update under a delete action, compared
            // ignoring case; any other result is ignored.
            if (data != null && "action.feed.update.delete".equalsIgnoreCase(data.getAction())) {
                SocialUpdate update = data.getParcelableExtra("extra.social.update");
                onUpdateDeleted(update);
            }

        } else if (requestCode == 6666) {
            // Accepting stores the place id, so showContentWarning does not ask again for this
            // place; declining closes the activity.
            if (Activity.RESULT_OK == resultCode) {
                BanjoAnalytics.tag(getTagName(), AnalyticsEvent.getKeyType("Graphic Warning Accepted"), mPlace.getId());
                ContentWarningProvider.get().put(mPlace.getId());

            } else {
                BanjoAnalytics.tag(getTagName(), AnalyticsEvent.getKeyType("Graphic Warning Declined"), mPlace.getId());
                getActivity().finish();
            }
        }
    }

    @Override
    public void onModelSuccess(FeedUpdates model) {
        super.onModelSuccess(model);

        // update place info
        onPlaceUpdated();

        // update date header
        updateDateText(getAdapter());

        FeedUpdatesResponse feedResponse = model.getLastResponse();

        // These steps run only for a response at offset zero or below, never for one at a positive
        // offset. The selection is reset first, so setSelection, called only while resumed, falls
        // back to the first social update.
        if (feedResponse.getOffset() <= 0) {
            // reset selection
            mSelectedPosition = -1;
            showContentWarning();

            // update category
            BusProvider.post(new EventCalendarCategoryUpdateEvent(mPlace));

            // set content item
            if (isResumed()) {
                setSelection(mSelectedPosition);
            }

            configFacebookSharePrompt(feedResponse);
            dispatchWearNotification(feedResponse);
        }
    }

    protected void configFacebookSharePrompt(FeedUpdatesResponse feedResponse) {
        // A config flag can disable the prompt. Otherwise a new provider replaces any earlier one,
        // using the texts from this response.
        if (!BanjoConfigurationsProvider.get().getConfig().isEventSharePromptDisabled()) {
            String shareMessage = feedResponse.getShareMessage();
            String title = feedResponse.getShareLabel();
            mSharePopupProvider = EventSharePopupProvider.createShareProvider(this, mPlace)
                    .setShareMessage(shareMessage)
                    .setShareText(title);

            showFacebookSharePrompt();
        }
    }

    private void dispatchWearNotification(final FeedUpdatesResponse feedResponse) {
        if (mPlace != null && mPlace.isEvent()) {
            // Runs off the main thread using only the response captured here, and does nothing
            // unless a wearable node is connected.
            AsyncRunner.execute(new AsyncOperation<Void>() {
                @Override
                public Void doInBackground() {
                    WearManager wearManager = WearManager.get();
                    if (wearManager.isNodeConnected()) {
                        // post notification
                        EventFeedNotificationProvider provider = new EventFeedNotificationProvider(feedResponse);
                        boolean success = wearManager.sendNotification(provider);

                        // analytics
                        if (success) {
                            BanjoBackgroundAnalytics.tag("Wear", "Action", "Show Feed Event");
                        }

                        // delete old notifications
                        List<WearEventNotification> notifications = wearManager.getNotifications(FEED_WEAR_PATH);
                        // Removes every notification under the feed path whose id differs from the
                        // new push id, whether or not sending succeeded, so only the notification
                        // with the new id is kept.
                        for (WearEventNotification notification : notifications) {
                            if (notification.getNotificationId() != provider.getPushId()) {
                                wearManager.removeNotifications(FEED_WEAR_PATH + notification.getNotificationId());
                            }
                        }
                    }

                    return null;
                }
            });
        }
    }

    private void showFacebookSharePrompt() {
        int shareIndex = BanjoConfigurationsProvider.get().getConfig().getShareIndex();
        long shareInterval = BanjoConfigurationsProvider.get().getConfig().getShareInterval();

        // Nothing is shown for a place already in the share cache. A non-negative share index
        // takes precedence over the interval, and if both are negative no prompt is set up.
        if (!EventShareCache.get().contains(mPlace.getId())) {
            if (shareIndex >= 0) {
                mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // nothing to do
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // Fires only when the first visible row equals the index exactly, then
                        // unregisters itself so the popup is shown once; with index 5, it shows
                        // when row 5 reaches the top.
                        if (firstVisibleItem == shareIndex) {
                            mListView.setOnScrollListener(null);
                            mSharePopupProvider.showInContainer(mListContainer);
                        }
                    }
                });

            } else if (shareInterval >= 0) {
                if (mLikeHandler == null) {
                    mLikeHandler = new Handler();
                }

                // The delay is the interval minus the provider's time difference; an interval of
                // 30000 and a difference of 12000 post the popup after 18000 ms.
                mLikeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSharePopupProvider.showInContainer(mListContainer);
                    }
                }, shareInterval - mSharePopupProvider.getTimeDiff());
            }
        }
    }

    private void showContentWarning() {
        // Asks once per place, because after acceptance the id is in ContentWarningProvider.
        if (mPlace.hasContentWarning() && !ContentWarningProvider.get().contains(mPlace.getId())) {
            BanjoAnalytics.tag(getTagName(), AnalyticsEvent.getKeyType("Graphic Warning"), mPlace.getId());
            new IntentBuilder(getActivity(), WarningActivity.class)
                    .withString("extra.message", mPlace.getContentWarning())
                    .startActivityForResult(this, 6666);
        }
    }

    private void setSelection(int position) {
        BanjoHeaderFooterAdapter<FeedItem> adapter = getAdapter();
        // Selection is kept only in split view; on a single pane the method returns without
        // effect.
        if (!ResourceUtils.hasSplitView()) {
            return;
        }

        FeedItem selectedItem = null;
        // A negative position means there is no saved selection, and a row that is not a social
        // update falls back the same way.
        if (position >= 0) {
            selectedItem = adapter.getItem(position - getAdapter().getFirstItemIndex());
        }

        // Falls back to the first social update in the list, turned into a row by adding the
        // header count; items [Headline, SocialUpdate] with one header select row 2. If the list
        // has no social update, nothing is selected.
        if (selectedItem == null || !(selectedItem instanceof SocialUpdate)) {
            List<FeedItem> list = adapter.getList();
            for (int i = 0; i < list.size(); i++) {
                FeedItem item = list.get(i);
                if (item instanceof SocialUpdate) {
                    setListItem(adapter.getFirstItemIndex() + i);
                    break;
                }
            }

        } else {
            setListItem(position);
        }
    }

    private void setListItem(final int position) {
        // Posted so the click runs after the list is laid out; the null check covers a view reset
        // that happens before the post runs.
        getView().post(new Runnable() {
            @Override
            public void run() {
                if (mListView != null) {
                    // Clicking the row opens its detail through onItemClick, and the row is then
                    // marked checked.
                    mListView.performItemClick(null, position, -1);
                    ViewCompat.setItemChecked(mListView, position, true);
                }
            }
        });
    }

    @Override
    public void onModelFinishLoading(FeedUpdates model) {
        super.onModelFinishLoading(model);
        // Casts the host to EventFeedActivity and shows its tab indicator once loading ends.
        EventFeedActivity activity = (EventFeedActivity) getActivity();
        activity.showTabIndicator();
    }

    private void onPlaceUpdated() {
        Place place = getPlace();

        if (place != null) {
            EventFeedActivity activity = (EventFeedActivity) getActivity();
            if (activity != null) {
                activity.setPlace(place);
            }

            String name = place.getName();
            if (place.isEvent()) {
                SocialEvent event = (SocialEvent) place;
                // An event with a non-empty short name uses it as the title instead of the full
                // name.
                if (StringUtils.isNotEmpty(event.getShortName())) {
                    name = event.getShortName();
                }
            }

            setTitle(name);
            setSubtitle(place.getLocationName());
        }
    }

    @Override
    public String getTagName() {
        return "Event Feed";
    }

    /**
     * Filters polled items through CollectionUtils.reject, passes the result to the model, then
     * inserts it into the adapter while keeping the checked row.
     */
    @Override
    public void onPolled(FeedUpdatesResponse feedResponse) {

        // An already shown headline is updated in place
        List<FeedItem> items = CollectionUtils.reject(feedResponse.getFeedItems(), new CollectionUtils.Function<FeedItem, Boolean>() {
            @Override
            public Boolean apply(FeedItem input) {
                FeedItemType type = input.getItemType();
                boolean success;

                // A headline already shown as a module is updated in place: the module and the
                // first headline in the model get the new text and read-more text, and the
                // function returns false. Without a module, it returns true.
                if (type == FeedItemType.HEADLINE) {

                    FeedAdapter adapter = (FeedAdapter) getAdapter();
                    Headline currentHeadlineModule = adapter.findHeadlineModule();
                    Headline feedHeadline = (Headline) input;

                    if (currentHeadlineModule != null) {
                        // Search for existing model object
                        Headline oldHeadline = null;
                        List<FeedItem> feedItems = getModel().getUpdates();
                        for (FeedItem feedItem : feedItems) {
                            if (feedItem.getItemType() == FeedItemType.HEADLINE) {
                                oldHeadline = (Headline) feedItem;
                                break;
                            }
                        }

                        String newGreeting = feedHeadline.getText();
                        String newTitle = feedHeadline.getReadMoreText();

                        if (oldHeadline != null) {
                            oldHeadline.setText(newGreeting);
                            oldHeadline.setReadMoreText(newTitle);
                        }
                        currentHeadlineModule.setText(newGreeting);
                        currentHeadlineModule.setReadMoreText(newTitle);

                        success = false;

                    } else {
                        success = true;
                    }

                } else {
                    // For any other type, the function returns true only for social updates and
                    // editorials.
                    success = type == FeedItemType.SOCIAL_UPDATE || type == FeedItemType.EDITORIAL;
                }

                return success;
            }
        });
        getModel().onPolled(items);

        // Goes through the override so the checked item stays checked at its new row.
        insertPersistPosition(getAdapter(), items);
    }

    @Override
    protected void insertPersistPosition(BanjoHeaderFooterAdapter<FeedItem> adapter, List<? extends FeedItem> items) {
        // update current checked position
        FeedItem selectedItem = null;
        // The checked item is captured as an object before the list changes, because its row may
        // shift.
        if (mListView != null) {
            int selectedPosition = ViewCompat.getCheckedItemPosition(mListView);
            if (selectedPosition != ListView.INVALID_POSITION) {
                selectedPosition = selectedPosition - getAdapter().getFirstItemIndex();
                selectedItem = getAdapter().getItem(selectedPosition);
            }
        }

        // update list
        super.insertPersistPosition(adapter, items);

        // re-select updated position
        if (selectedItem != null) {
            // The new row is the item's adapter position plus the headers. For example, item 2
            // with one header was row 3; if two items are inserted ahead of it, it becomes item 4,
            // row 5.
            mSelectedPosition = getAdapter().getPosition(selectedItem) + getAdapter().getFirstItemIndex();
            WidgetUtils.postSetItemChecked(mListView, mSelectedPosition, true);
        }
    }

    @Override
    protected boolean shouldRefresh(Bundle savedInstanceState) {
        // Also refreshes whenever the adapter holds no items.
        return super.shouldRefresh(savedInstanceState) ||
                CollectionUtils.isEmpty(getAdapter().getList());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("extra.index", mSelectedPosition);
        // -1 records that no share provider exists, and onViewCreated checks for it before
        // rebuilding.
        outState.putLong("extra.share.time", mSharePopupProvider != null ? mSharePopupProvider.getCreatedTime() : -1);
    }

    @Override
    @Subscribe
    public void onUpdateDeleted(DeleteUpdateEvent event) {
        super.onUpdateDeleted(event);
    }

    @Override
    public void onUpdateDeleted(SocialUpdate update) {
        // An update that is not in the adapter is ignored.
        int position = getAdapter().getPosition(update);
        if (position >= 0) {
            getAdapter().remove(update);

            // In split view, if the deleted update was the checked row, the row at that index now
            // holds the next item, and clicking it opens that item.
            if (ResourceUtils.hasSplitView()) {
                // adjust position
                position += getAdapter().getFirstItemIndex();

                int selectedPosition = ViewCompat.getCheckedItemPosition(mListView);
                if (position == selectedPosition) {
                    // select new update
                    mListView.performItemClick(null, position, -1);
                }
            }
        }
    }

    @Override
    protected int getFirstNonStickyPosition() {
        FeedAdapter adapter = (FeedAdapter) getAdapter();
        // The sticky-adjusted index of item 0 plus the header count gives the first row that is
        // not sticky.
        return adapter.getStickyModuleAdjustedIndex(0) + adapter.getFirstItemIndex();
    }
}
