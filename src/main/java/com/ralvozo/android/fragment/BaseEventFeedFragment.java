/*
 * Shows a paged, polled feed of updates for one Place, with subclasses supplying the model,
 * adapter, list view and latest items. The Place comes from the arguments on first start and from
 * the saved bundle afterwards, and the model is created lazily by getModel unless recovered from
 * ModelStateCache, so other code reaches it through getModel. Responses replace the rows at offset
 * zero or append at a positive offset, and also replace the Place. Items inserted at the top by
 * insertPersistPosition keep the reader's row in place and slide in a hint that scrolls up when
 * tapped and hides when the list reaches the top.
 */
package com.ralvozo.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.EventFeedActivity;
import com.ralvozo.android.adapter.BanjoHeaderFooterAdapter;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.event.DeleteUpdateEvent;
import com.ralvozo.android.http.updates.SocialUpdatesResponse;
import com.ralvozo.android.listener.HideAnimationListener;
import com.ralvozo.android.model.ModelStateCache;
import com.ralvozo.android.model.OnModelUpdateListener;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.update.FeedItem;
import com.ralvozo.android.model.updates.EventPollingHelper;
import com.ralvozo.android.model.updates.SocialUpdatesRequestModel;
import com.ralvozo.android.util.ResourceUtils;
import com.ralvozo.android.util.ViewCompat;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.view.widget.BanjoListView;
import com.ralvozo.android.view.widget.BanjoToast;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

/**
 * Base class to display feed related to some event.
 *
 */
public abstract class BaseEventFeedFragment<M extends SocialUpdatesRequestModel> extends BaseRefreshFragment
        implements FeedFragment, OnModelUpdateListener<M>, AdapterView.OnItemClickListener, EventPollingHelper.OnPolledListener,
        AbsListView.OnScrollListener {
    /**
     * Wait before the hint's click handler snaps to the first non-sticky row, giving the smooth
     * scroll time to run so the list ends exactly on that row.
     */
    public static final long SCROLL_DELAY_MILLIS = 350;

    private BanjoHeaderFooterAdapter mAdapter;
    protected Place mPlace;
    private M mModel;
    private boolean mHintMessageShown;

    @InjectView(R.id.new_post_hint)
    TextView mHintText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            mPlace = (Place) getExtras().getParcelable("extra.place");
        } else {
            mPlace = (Place) savedInstanceState.getParcelable("extra.place");
            // On recreation the model is taken from the cache by the saved key; if none is found,
            // getModel creates a fresh one.
            mModel = (M) ModelStateCache.remove(savedInstanceState.getString("key.event.updates"));
        }

        // Going through getModel guarantees a model exists before the listener is registered.
        getModel().registerListener(this, getSourceTag());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The cache entry is dropped only when the activity is finishing, keeping it for the
        // recreation after a configuration change.
        if (getActivity().isFinishing()) {
            ModelStateCache.remove(getModel());
        }

        // Paired with the registration in onCreate: a view rebuilt for the same fragment keeps
        // hearing its model.
        getModel().destroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupHeaders(getAdapter());

        getListView().setPaginationListener(getModel());
        getListView().setAdapter(getAdapter());
        getListView().setOnItemClickListener(this);

        // In split view the list keeps one row checked; otherwise rows are not checkable.
        if (ResourceUtils.hasSplitView()) {
            ViewCompat.setChoiceMode(getListView(), AbsListView.CHOICE_MODE_SINGLE);
        } else {
            ViewCompat.setChoiceMode(getListView(), AbsListView.CHOICE_MODE_NONE);
        }
    }

    protected void setupHeaders(BanjoHeaderFooterAdapter adapter) { }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("extra.place", mPlace);

        String eventKey = ModelStateCache.put(getModel());
        outState.putString("key.event.updates", eventKey);
    }

    @Override
    public void onModelSuccess(M model) {
        SocialUpdatesResponse response = (SocialUpdatesResponse) model.getLastResponse();
        // Each response carries the Place, which replaces the stored one and is what
        // onSaveInstanceState later writes out.
        mPlace = response.getPlace();

        if (response.getOffset() > 0) {
            getAdapter().addAll(getLatestItems());
        } else {
            getAdapter().replaceAll(getLatestItems());
        }
    }

    /**
     * The host must be EventFeedActivity, since its polling helper is started for the current
     * Place with this fragment as the listener; any other host fails the cast.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((EventFeedActivity) getActivity()).getPollingHelper().startPolling(mPlace, this);
    }

    @Override
    public void onModelFailure(M model) {
        BanjoToast.showError();
    }

    @Override
    public void onModelBeginLoading(M model) {
        getAdapter().setLoadingFooterVisible(true);
    }

    @Override
    public void onModelFinishLoading(M model) {
        getAdapter().setLoadingFooterVisible(false);

        onRefreshFinished();
    }

    @Override
    public void onRefresh() {
        getModel().refresh();
    }

    public Place getPlace() {
        return mPlace;
    }

    public M getModel() {
        if (mModel == null) {
            mModel = createModel();
        }

        return mModel;
    }

    /**
     * Created lazily so setupHeaders and the list in onViewCreated share one adapter instance.
     */
    @SuppressWarnings("unchecked")
    public BanjoHeaderFooterAdapter<FeedItem> getAdapter() {
        if (mAdapter == null) {
            mAdapter = createAdapter();
        }

        return mAdapter;
    }

    /**
     * Inserts new items at the top while keeping the first visible item at the same pixel offset.
     * Example: if getFirstItemIndex returns 2 and the first visible position is 5, pos becomes 3
     * and the top of child 0 is recorded, say -20; after 4 items are inserted the adapter finds
     * that item at 7, the 2 headers make it 9, and setSelectionFromTop(9, -20) puts it back.
     * Without a list view the items are only inserted.
     */
    protected void insertPersistPosition(BanjoHeaderFooterAdapter<FeedItem> adapter, List<? extends FeedItem> items) {
        if (getListView() != null) {
            int pos = getListView().getFirstVisiblePosition();

            int offset = 0;

            // While header rows are still on screen, the position is used unchanged and the top is
            // read from the child at the header count instead.
            if (getListView().getFirstVisiblePosition() >= adapter.getFirstItemIndex()) {
                pos -= adapter.getFirstItemIndex();
            } else {
                offset += adapter.getFirstItemIndex();
            }

            FeedItem item = adapter.getItem(pos);
            View v = getListView().getChildAt(offset);
            int top = (v == null) ? 0 : v.getTop();
            int itemCount = adapter.getCount();

            adapter.insertAll(items, 0);

            int newPos = adapter.getPosition(item);
            int updatesCount = adapter.getCount() - itemCount;
            int firstItemIndex = adapter.getFirstItemIndex();

            // Nothing is repositioned and no hint shows unless the insert actually grew the
            // adapter.
            if (updatesCount > 0) {
                if (newPos >= 0) {
                    // if selected item still in the list, find & set him position
                    // newPos == -1 means that this item is no longer in the list
                    if (newPos != -1) {
                        newPos += firstItemIndex;
                    } else {
                        newPos = pos + updatesCount;
                    }
                    getListView().setSelectionFromTop(newPos, top);
                }

                renderHintMessage();
            }
        } else {
            getAdapter().insertAll(items, 0);
        }
    }

    protected void renderHintMessage() {
        // The flag keeps the hint from being shown again until hideHintMessage clears it; the
        // scroll listener set here lets onScroll hide it.
        if (!isHintMessageShown()) {
            mHintMessageShown = true;
            getListView().setOnScrollListener(this);

            mHintText.setVisibility(View.VISIBLE);
            mHintText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getListView().smoothScrollToPosition(getFirstNonStickyPosition());
                    getListView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getListView().setSelection(getFirstNonStickyPosition());
                        }
                    }, SCROLL_DELAY_MILLIS);
                    hideHintMessage();
                }
            });

            // Before layout the hint's height can be 0, so the min_item_height dimension serves as
            // the slide distance; the hint then slides down from above into place.
            int height = mHintText.getHeight();
            if (height <= 0) {
                height = BanjoApplication.getContext().getResources().getDimensionPixelSize(R.dimen.min_item_height);
            }
            ObjectAnimator.ofFloat(mHintText, "translationY", -height, 0).start();
        }
    }

    private void hideHintMessage() {
        if (isHintMessageShown()) {
            mHintMessageShown = false;
            // Slides the hint up by its own height, with HideAnimationListener receiving the
            // animation's events.
            ObjectAnimator animator = ObjectAnimator.ofFloat(mHintText, "translationY", 0, -mHintText.getHeight());
            animator.addListener(new HideAnimationListener(mHintText));
            animator.start();
        }
    }

    protected abstract BanjoHeaderFooterAdapter createAdapter();

    protected abstract M createModel();

    protected abstract BanjoListView getListView();

    protected abstract <T extends FeedItem> List<T> getLatestItems();

    public boolean isHintMessageShown() {
        return mHintMessageShown;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Hides the hint once the first visible row is at or above the first non-sticky position,
        // that is when the reader has reached the new items at the top.
        if (firstVisibleItem <= getFirstNonStickyPosition()) {
            hideHintMessage();
        }
    }

    /**
     * Subclasses with rows pinned at the top can return a higher index; both the hint's scroll
     * target and the hide check in onScroll use it.
     */
    protected int getFirstNonStickyPosition() {
        return 0;
    }

    @Override
    public void onFragmentReselected() {
        WidgetUtils.scrollToTop(getListView());
    }

    /**
     * Unwraps the deleted update from the event and passes it to the overload that takes the
     * update itself.
     */
    public void onUpdateDeleted(DeleteUpdateEvent event) {
        onUpdateDeleted(event.getUpdate());
    }
}
