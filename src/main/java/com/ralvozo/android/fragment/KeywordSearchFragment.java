/*
 * Shows a keyword-filtered feed for an event, place or landmark, driven by the search box in the
 * action bar. Submitting a query clears the adapter, sets the query on the request model, starts
 * polling (events only) and refreshes; the model's callbacks then append or replace adapter rows.
 * Polled updates are prepended to both the model list and the adapter while the scroll position is
 * kept, and a hint banner slides in until the list reaches the top. Place, bounds, query and the
 * model itself (parked in ModelStateCache under a key) survive recreation through the saved-state
 * bundle.
 */
package com.ralvozo.android.fragment;

import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.SocialUpdateActivity;
import com.ralvozo.android.adapter.BanjoHeaderFooterAdapter;
import com.ralvozo.android.adapter.KeywordSearchAdapter;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.http.updates.FeedUpdatesResponse;
import com.ralvozo.android.http.updates.SocialUpdatesResponse;
import com.ralvozo.android.listener.HideAnimationListener;
import com.ralvozo.android.model.ModelStateCache;
import com.ralvozo.android.model.OnModelUpdateListener;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.update.FeedItem;
import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.model.updates.EventFeedUpdates;
import com.ralvozo.android.model.updates.EventPollingHelper;
import com.ralvozo.android.model.updates.LandmarkFeedUpdates;
import com.ralvozo.android.model.updates.PlaceFeedUpdates;
import com.ralvozo.android.model.updates.SocialUpdatesRequestModel;
import com.ralvozo.android.provider.SearchProvider;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.ResourceUtils;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.ViewCompat;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.widget.BanjoListView;
import com.ralvozo.android.view.widget.BanjoToast;
import com.google.android.gms.maps.model.LatLngBounds;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

import javax.inject.Inject;

public class KeywordSearchFragment extends BaseRefreshFragment
	implements EventPollingHelper.OnPolledListener, OnModelUpdateListener<SocialUpdatesRequestModel>,
	AdapterView.OnItemClickListener,
	AbsListView.OnScrollListener, SearchProvider.OnSearchListener {

	private KeywordSearchAdapter        mAdapter;
	private SocialUpdatesRequestModel   mModel;
	private EventPollingHelper          mPollingHelper;
	private boolean                     mHintMessageShown;
	private String mQuery;
	private LatLngBounds mBounds;
	private Place mPlace;

	@InjectView(R.id.event_feed_list)
	BanjoListView mListView;

	@InjectView(R.id.new_post_hint)
	TextView mHintText;

	@Inject
	SearchProvider mSearchProvider;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setHasOptionsMenu(true);

		// On a first start the fragment arguments carry the same keys that onSaveInstanceState
		// writes, so one code path reads both.
		Bundle state = (savedInstanceState == null) ? getExtras() : savedInstanceState;

		mPlace = (Place) state.getParcelable("extra.place");
		mBounds = (LatLngBounds) state.getParcelable("extra.lat.lon.bounds");
		// The model is taken out of the cache under the key stored in onSaveInstanceState; when
		// nothing comes back, getModel builds a fresh one from mPlace.
		mModel = (SocialUpdatesRequestModel) ModelStateCache.remove(state.getString("key.social.updates"));
		mQuery = state.getString("extra.query");

		// mPlace must be read above before this line, because getModel dereferences getPlace when
		// no model was restored.
		mListView.setPaginationListener(getModel());
		mListView.setAdapter(getAdapter());
		mListView.setOnItemClickListener(this);
		if (ResourceUtils.hasSplitView()) {
			ViewCompat.setChoiceMode(mListView, AbsListView.CHOICE_MODE_SINGLE);
		} else {
			ViewCompat.setChoiceMode(mListView, AbsListView.CHOICE_MODE_NONE);
		}
		getModel().registerListener(this, getSourceTag());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("extra.place", mPlace);
		outState.putParcelable("extra.lat.lon.bounds", mBounds);
		// The model itself is not parcelled; it is stored in ModelStateCache and only its key goes
		// into the bundle.
		outState.putString("key.social.updates", ModelStateCache.put(mModel));
		// The query is read from the search box, so text typed but never submitted is also
		// restored.
		outState.putString("extra.query", mSearchProvider.getQuery());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActionBar().setTitle(null);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The helper exists only after polling was started for an event, hence the null checks in
		// the lifecycle callbacks.
		if (mPollingHelper != null) {
			mPollingHelper.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (mPollingHelper != null) {
			mPollingHelper.onPause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mPollingHelper != null) {
			mPollingHelper.destroy();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The request model is tied to the view's lifetime and is released with it.
		getModel().destroy();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.search, menu);

		MenuItem searchItem = menu.findItem(R.id.menu_search);
		SearchProvider.Options options = new SearchProvider.Options().setIconified(false);
		mSearchProvider.init(searchItem, options, this);
		// Restores the query read in onViewCreated into the freshly created search box.
		mSearchProvider.setQuery(mQuery);
		mSearchProvider.setQueryHint(R.string.filter_hint);
		mSearchProvider.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				// Closing the search box ends the whole host activity.
				getActivity().finish();
				return false;
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_event_feed;
	}

	@Override
	public String getTagName() {
		return "Keyword Search";
	}

	public Place getPlace() {
		return mPlace;
	}

	public SocialUpdatesRequestModel getModel() {
		if (mModel == null) {
			// The model type follows the place kind: events by id, places by the place object with
			// optional map bounds, and anything else as a landmark by id. mPlace must be non-null
			// here.
			if (getPlace().isEvent()) {
				mModel = new EventFeedUpdates(getPlace().getId());
			} else if (getPlace().isPlace()) {
				mModel = new PlaceFeedUpdates(getPlace());
				if (mBounds != null) {
					((PlaceFeedUpdates) mModel).setLatLngBounds(mBounds);
				}
			} else {
				mModel = new LandmarkFeedUpdates(getPlace().getId());
			}
		}

		return mModel;
	}

	public KeywordSearchAdapter getAdapter() {
		if (mAdapter == null) {
			// The adapter is built over the model's own update list, so items the model adds are
			// the ones the adapter shows.
			mAdapter = new KeywordSearchAdapter(this, getModel().getUpdates());
			mAdapter.setQuery(getModel().getQuery());
			// Marks the initial load as finished so the list starts in its loaded state instead of
			// showing loading.
			mAdapter.onLoadFinish();
		}

		return mAdapter;
	}

	public EventPollingHelper getPollingHelper() {
		// Only events poll; for places and landmarks this returns null and callers must check.
		if (mPollingHelper == null && getPlace().isEvent()) {
			mPollingHelper = new EventPollingHelper();
		}

		return mPollingHelper;
	}

	private List<SocialUpdate> getLatestItems() {
		SocialUpdatesResponse response = (SocialUpdatesResponse) getModel().getLastResponse();
		return response.getUpdates();
	}

	@Override
	protected boolean shouldRefresh(Bundle savedInstanceState) {
		// Nothing loads when the fragment is created; loading starts from a submitted search.
		return false;
	}

	@Override
	public void onRefresh() {
		//search if necessary
		if (StringUtils.isNotBlank(getModel().getQuery())) {
			// With a blank query there is nothing to fetch, so the refresh indicator is ended at
			// once instead.
			getModel().refresh();
		} else {
			onRefreshFinished();
		}
	}

	@Override
	public void onModelSuccess(SocialUpdatesRequestModel model) {
		SocialUpdatesResponse response = (SocialUpdatesResponse) model.getLastResponse();

		// The place is replaced with the one the server returned with this page.
		mPlace = response.getPlace();

		// A positive offset means a later page, which is appended; offset 0 is the first page and
		// replaces the list.
		if (response.getOffset() > 0) {
			getAdapter().addAll(getLatestItems());
		} else {
			getAdapter().replaceAll(getLatestItems());
		}
	}

	@Override
	public void onModelFailure(SocialUpdatesRequestModel model) {
		BanjoToast.showError();
	}

	@Override
	public void onModelBeginLoading(SocialUpdatesRequestModel model) {
		getAdapter().setLoadingFooterVisible(true);
	}

	@Override
	public void onModelFinishLoading(SocialUpdatesRequestModel model) {
		getAdapter().setLoadingFooterVisible(false);

		// Runs after both success and failure, so the footer and refresh indicator are always
		// cleared when loading ends.
		onRefreshFinished();
	}

	private void startPolling(String filter) {
		if (getPollingHelper() != null) {
			getPollingHelper().setQuery(filter, false);
			getPollingHelper().startPolling(mPlace, this);
		}
	}

	private void stopPolling() {
		if (getPollingHelper() != null) {
			getPollingHelper().cancelCurrentRequest();
			// Cancels any request in flight and pauses the helper; the helper object is kept for a
			// later startPolling.
			getPollingHelper().onPause();
		}
	}

	@Override
	public void onPolled(FeedUpdatesResponse filterStalkerEventUpdateResponse) {
		List<SocialUpdate> socialUpdateList = filterStalkerEventUpdateResponse.getUpdates();
		// New updates go to the head of the model's list so the model stays in the same order as
		// the adapter.
		getModel().getUpdates().addAll(0, socialUpdateList);

		insertToTopPersistPosition(getAdapter(), socialUpdateList);
	}

	@SuppressWarnings({"UnnecessaryLocalVariable", "SuspiciousMethodCalls"})
	private void insertToTopPersistPosition(BanjoHeaderFooterAdapter<FeedItem> adapter, List<SocialUpdate> newUpdates) {
		// Captured before insertion so the number of added rows can be computed afterwards.
		int oldCount = adapter.getCount();

		if (mListView != null) {
			int position = mListView.getFirstVisiblePosition();
			int headerCount = getAdapter().getFirstItemIndex();
			// getFirstVisiblePosition counts header rows, so the header count is subtracted; when
			// a header is at the top there is no item to track and null is used.
			Object firstVisibleItem = position >= headerCount ? adapter.getItem(position - headerCount) : null;

			int offset;
			View v = mListView.getChildAt(0);
			if (v == null) {
				offset = 0;
			} else {
				// The first child's top in pixels, negative when it is partly scrolled off, lets
				// the same pixel offset be restored.
				offset = v.getTop();
			}

			getAdapter().insertAll(newUpdates, 0);

			// Example: with 1 header and first visible position 6, the tracked item is at index 5;
			// after inserting 3 updates it is at index 8, so the list is set to position 9 with
			// the same offset.
			int newPosition = adapter.getList().indexOf(firstVisibleItem);
			int change = adapter.getCount() - oldCount;
			if (newPosition >= 0 || change >= 0) {
				//Keep the previously first visible item in place; if it is gone, shift by the number of inserted items
				int selectionPosition = newPosition + headerCount;
				if (newPosition == -1) {
					// When the tracked item is not found, the old position is shifted by the
					// number of added rows, e.g. position 0 with 3 inserted becomes 3.
					selectionPosition = position + change;
				}
				mListView.setSelectionFromTop(selectionPosition, offset);
			}

			//Update selection
			@SuppressWarnings("ConstantConditions")
			int selectedIndex = ViewCompat.getCheckedItemPosition(mListView);
			if (selectedIndex != AdapterView.INVALID_POSITION) {
				// The checked row moves down by the inserted count, e.g. checked 4 with 2 inserted
				// becomes 6; postSetItemChecked applies it through a posted call.
				selectedIndex += change;
				WidgetUtils.postSetItemChecked(mListView, selectedIndex, true);
			}

			renderHintMessage();
		} else {
			getAdapter().insertAll(newUpdates, 0);
		}
	}

	private void renderHintMessage() {
		// Shown only when not already showing; hideHintMessage resets mHintMessageShown.
		if (!isHintMessageShown()) {
			// The flag is set first so repeated polls don't restart the slide-in animation; the
			// scroll listener is attached so reaching the top hides the banner.
			mHintMessageShown = true;
			mListView.setOnScrollListener(this);
			mHintText.setVisibility(View.VISIBLE);
			mHintText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mListView.smoothScrollToPosition(0);
					// The smooth scroll may not land exactly on the first row, so after 350 ms the
					// list is set to position 0 directly.
					mListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mListView.setSelection(0);
						}
					}, 350);
					hideHintMessage();
				}
			});

			int height = mHintText.getHeight();
			// Before layout the view can report height 0; the minimum item height is then used as
			// the slide distance.
			if (height <= 0) {
				height = BanjoApplication.getContext().getResources().getDimensionPixelSize(R.dimen.min_item_height);
			}

			// Slides the banner down from one height above its resting place to 0.
			ObjectAnimator anim = ObjectAnimator.ofFloat(mHintText, "translationY", -height, 0);
			anim.start();
		}
	}

	private void hideHintMessage() {
		if (isHintMessageShown()) {
			mHintMessageShown = false;
			// Slides the banner up by its own height; the listener is handed the view for the end
			// of the animation.
			ObjectAnimator anim = ObjectAnimator.ofFloat(mHintText, "translationY", 0, -mHintText.getHeight());
			anim.addListener(new HideAnimationListener(mHintText));
			anim.start();
		}
	}

	public boolean isHintMessageShown() {
		return mHintMessageShown;
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int i) {
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Once the first row is visible the new items are on screen, so the banner is no longer
		// needed.
		if (firstVisibleItem == 0) {
			hideHintMessage();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// The click position counts header rows, which are subtracted to get the adapter item
		// index.
		FeedItem item = getAdapter().getItem(i - getAdapter().getFirstItemIndex());

		// Only social updates open a detail screen; other item types ignore the click.
		if (item.getItemType() == FeedItem.FeedItemType.SOCIAL_UPDATE) {
			BanjoAnalytics.tag(getTagName(), "Click", "Social Update");
			// The detail screen is started for a result with FeedFragment's request code, in
			// single-pane form with no transition.
			new IntentBuilder(getActivity(), SocialUpdateActivity.class)
				.withFragment(SocialUpdateFragment.class, R.id.detail_container)
				.popBackstack()
				.disableTransition()
				.withParcelable("extra.social.update", (SocialUpdate) item)
				.withReferrer(getTagName())
				.startForResult(this, getActivity(), FeedFragment.REQUEST_UPDATE_DELETE);
		}
	}

	/**
	 * Text changes trigger nothing; searching happens only in submitSearch.
	 */
	@Override
	public void performSearch(String query) {

	}

	@Override
	public void submitSearch(String query) {
		// Old results are cleared and the query set on both adapter and model before polling
		// starts and the model refreshes, so the new results fill an empty list.
		getAdapter().clear();
		getAdapter().setQuery(query);
		getModel().setQuery(query, true);
		startPolling(query);

		getModel().refresh();
	}

	@Override
	public void clearSearch() {
		// Resets the adapter to an empty, loaded state and stops polling; with a null model query
		// a later onRefresh only ends the refresh indicator.
		getAdapter().setQuery(null);
		getAdapter().clear();
		getAdapter().onLoadFinish();
		stopPolling();
		getModel().setQuery(null);
	}
}
