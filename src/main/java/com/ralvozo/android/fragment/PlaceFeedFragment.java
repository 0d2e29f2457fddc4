/*
 * Shows a place's feed updates in a list, turning model load callbacks into adapter changes: a
 * response with a positive offset is appended and any other response replaces the list. In
 * single-pane layouts a blank header the height of the collapsed map sits above the feed. Tapping
 * that header slides the whole fragment view down to reveal the map, then swaps the translation
 * for top padding, and the collapse view runs the reverse. Clicking a social update opens it in
 * the detail container for a result. A delete result or a bus event removes that update and pops
 * its detail if its row is checked.
 */
package com.ralvozo.android.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.SocialUpdateActivity;
import com.ralvozo.android.adapter.FeedAdapter;
import com.ralvozo.android.adapter.PlaceFeedAdapter;
import com.ralvozo.android.event.DeleteUpdateEvent;
import com.ralvozo.android.http.updates.FeedUpdatesResponse;
import com.ralvozo.android.listener.SimpleAnimatorListener;
import com.ralvozo.android.model.node.update.FeedItem;
import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.model.updates.PlaceFeedUpdates;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.ResourceUtils;
import com.ralvozo.android.util.ViewCompat;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.widget.BanjoListView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.squareup.otto.Subscribe;

import java.util.List;

public class PlaceFeedFragment extends BasePlaceFeedFragment implements AdapterView.OnItemClickListener, FeedFragment {

    public static final int ADJUST_MARGIN_DELAY_MILLIS = 300;

    @InjectView(R.id.list)
    BanjoListView mListView;

    @InjectView(R.id.collapse_view)
    View mCollapseView;

    /**
     * Built lazily by getAdapter; the map helpers read mAdapter directly, so getAdapter must have
     * run before them.
     */
    private FeedAdapter mAdapter;
    /**
     * Keeps the latest expand or collapse animation so onDestroy can stop it.
     */
    private ObjectAnimator mAnimator;
    private View mExpandHeader;
    /**
     * Set when state is restored with the map expanded and read in onGlobalLayout, where view
     * heights are known.
     */
    private boolean mExpandMapOnLayout;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Single choice lets the opened update stay checked beside the detail pane; single-pane
        // layouts show no selection.
        if (ResourceUtils.hasSplitView()) {
            ViewCompat.setChoiceMode(mListView, ListView.CHOICE_MODE_SINGLE);
        } else {
            ViewCompat.setChoiceMode(mListView, ListView.CHOICE_MODE_NONE);
        }
    }

    @Override
    protected boolean canChildScrollUp() {
        return WidgetUtils.canListViewScrollUp(mListView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FeedAdapter adapter = getAdapter();

        // view has been recreated if this is not null
        if (savedInstanceState != null) {
            adapter.onLoadFinish();
        }

        // The model receives pagination requests from the list, and the results arrive in
        // onModelSuccess with a positive offset.
        mListView.setPaginationListener(getModel());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        if (savedInstanceState != null && isMapExpanded()) {
            mExpandMapOnLayout = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a delete action with a non-null intent is handled; any other result is ignored.
        if (requestCode == REQUEST_UPDATE_DELETE && data != null
                && "action.feed.update.delete".equalsIgnoreCase(data.getAction())) {
            SocialUpdate update = (SocialUpdate) data.getParcelableExtra("extra.social.update");
            onUpdateDeleted(update);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Listeners are removed first so end() does not run the onAnimationEnd callbacks, which
        // touch getView(), on a destroyed fragment.
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.end();
            mAnimator.cancel();
        }
    }

    public FeedAdapter getAdapter() {
        // In single-pane layouts the spacer header is added at index 0 on creation, which is why
        // clicks and deletions offset positions by getFirstItemIndex().
        if (mAdapter == null) {
            mAdapter = new PlaceFeedAdapter(this, getModel().getUpdates());
            if (!ResourceUtils.hasSplitView()) {
                showExpandHeader();
            }
        }
        return mAdapter;
    }

    private View getExpandHeader() {
        if (mExpandHeader == null) {
            mExpandHeader = new View(getActivity());
            mExpandHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getPlaceActivity()
                    .getCollapsedMapHeight()));
        }
        return mExpandHeader;
    }

    @Override
    public void onModelSuccess(PlaceFeedUpdates model) {
        super.onModelSuccess(model);

        FeedUpdatesResponse lastResponse = model.getLastResponse();
        List<FeedItem> feedItems = lastResponse.getFeedItems();

        // offset indicates whether this was a pagination load
        if (lastResponse.getOffset() > 0) {
            getAdapter().addAll(feedItems);
        } else {
            // Popping the back stack closes any open detail when a fresh first page arrives; it is
            // skipped unless the fragment is resumed.
            if (isResumed()) {
                getFragmentManager().popBackStack();
            }

            WidgetUtils.setSelectionToTop(mListView);
            getAdapter().replaceAll(feedItems);
        }
    }

    @Override
    public void onModelBeginLoading(PlaceFeedUpdates model) {
        super.onModelBeginLoading(model);
        // The footer is shown for every load, pagination included, while the refresh animation is
        // kept for the first one.
        getAdapter().setLoadingFooterVisible(true);

        // show refreshing only when the model has no response yet
        if (model.getLastResponse() == null) {
            startRefreshAnimation();
        }
    }

    @Override
    public void onModelFinishLoading(PlaceFeedUpdates model) {
        getAdapter().setLoadingFooterVisible(false);

        // The refresh indicator stops only once the model reports that no load is still running.
        if (!model.isLoading()) {
            onRefreshFinished();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_place_feed;
    }

    @Override
    public String getTagName() {
        return "Place Feed";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include headers, so if getFirstItemIndex() is 1 a click at list position
        // 3 reads adapter item 2.
        FeedItem item = getAdapter().getItem(position - getAdapter().getFirstItemIndex());

        if (item.getItemType() == FeedItem.FeedItemType.SOCIAL_UPDATE) {
            BanjoAnalytics.tag(getTagName(), "Click", "Social Update");

            // remove the currently shown social update fragment
            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            // Started for result with REQUEST_UPDATE_DELETE so a deletion in the detail screen
            // returns through onActivityResult.
            new IntentBuilder(getActivity(), SocialUpdateActivity.class) //
                    .withFragment(SocialUpdateFragment.class, R.id.detail_container) //
                    .popBackstack() //
                    .addToBackstack() //
                    .disableTransition() //
                    .withParcelable("extra.social.update", (SocialUpdate) item) //
                    .withReferrer(getTagName()) //
                    .startForResult(this, getActivity(), REQUEST_UPDATE_DELETE);

            WidgetUtils.postSetItemChecked(mListView, position, true);
        }
    }

    private void expandMap(boolean animated) {
        // Only the animated, user-driven path records the expanded state in the activity; the
        // non-animated path restores a state already marked expanded.
        if (animated && getPlaceActivity() != null) {
            getPlaceActivity().setMapExpanded(true);
        }

        revealMap(animated);
    }

    private void revealMap(boolean animated) {
        // disables pull to refresh while the map is expanded
        getSwipeRefreshLayout().setEnabled(false);

        // Example: view height 1000, peek 200, header 300 gives 500; with the list scrolled to top
        // the header fills 500 to 800 and 200 px of feed items remain visible.
        int translation = getView().getHeight() - getPeekHeight() - mExpandHeader.getHeight();

        if (animated) {
            mListView.smoothScrollToPosition(0);

            mAnimator = ObjectAnimator.ofFloat(getView(), "translationY", translation);
            mAnimator.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    onMapExpanded();
                }
            });
            mAnimator.setDuration(300L);
            mAnimator.start();
        } else {
            WidgetUtils.setSelectionToTop(mListView);
            onMapExpanded();
        }
    }

    private int getPeekHeight() {
        return getPlaceActivity().getFeedPeekHeight();
    }

    private void onMapExpanded() {
        // Swapping translation for padding of height minus peek (1000 - 200 = 800 in the example)
        // leaves the items where the animation ended, now without the header.
        mAdapter.removeHeader(mExpandHeader);

        // reset translation and pad the feed fragment so it can still scroll
        ViewHelper.setTranslationY(getView(), 0);
        getView().setPadding(0, getView().getHeight() - getPeekHeight(), 0, 0);

        // The white background is paired with the transparent one coverMap restores once the
        // header is back.
        mListView.setBackgroundColor(Color.WHITE);
        showCollapseView();
    }

    private void collapseMap() {
        getPlaceActivity().setMapExpanded(false);
        coverMap();
    }

    private void coverMap() {
        // Padding is cleared and the animation starts from height minus peek, where the items
        // already sit, then slides up to the header height; re-adding the header at the end lets
        // translation drop to 0 without a jump.
        getView().setPadding(0, 0, 0, 0);

        int start = getView().getHeight() - getPeekHeight();
        mAnimator = ObjectAnimator.ofFloat(getView(), "translationY", start, getExpandHeader().getHeight());
        mAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                showExpandHeader();
                ViewHelper.setTranslationY(getView(), 0);
                // Pull to refresh, disabled in revealMap, is allowed again only after the map is
                // covered.
                getSwipeRefreshLayout().setEnabled(true);
                mListView.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        mAnimator.start();
    }

    private void showExpandHeader() {
        mAdapter.addHeader(0, getExpandHeader());
        mExpandHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is cleared on the first tap so further taps cannot start a second
                // expansion while one is running; showExpandHeader sets it again after collapse.
                mExpandHeader.setOnClickListener(null);
                expandMap(true);
            }
        });
    }

    private void showCollapseView() {
        mCollapseView.setVisibility(View.VISIBLE);
        mCollapseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden at once so it cannot be tapped again during the collapse animation.
                mCollapseView.setVisibility(View.GONE);
                collapseMap();
            }
        });
    }

    public void clearSelection() {
        ViewCompat.clearChoices(mListView);
    }

    @Override
    public void onGlobalLayout() {
        super.onGlobalLayout();

        // wait for layout to restore the map state so the map size is known
        if (mExpandMapOnLayout && !ResourceUtils.hasSplitView()) {
            expandMap(false);
        }
    }

    @Subscribe
    public void onUpdateDeleted(DeleteUpdateEvent deleteUpdateEvent) {
        onUpdateDeleted(deleteUpdateEvent.getUpdate());
    }

    @Override
    public void onUpdateDeleted(SocialUpdate update) {
        // A negative position means the adapter does not hold this update, and nothing is changed.
        int updatePosition = mAdapter.getPosition(update);
        if (updatePosition < 0) {
            return;
        }

        // offset the updatePosition to get the index used by list view
        updatePosition = updatePosition + mAdapter.getFirstItemIndex();

        int checkedItemPosition = ViewCompat.getCheckedItemPosition(mListView);
        // The detail is popped only when the deleted update is the checked row, so an unrelated
        // open detail stays.
        if (updatePosition == checkedItemPosition) {
            getFragmentManager().popBackStack();
        }

        mAdapter.remove(update);
    }
}
