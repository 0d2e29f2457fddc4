/*
 * Shows feed items for one social event around an anchor time, behind a loading animation shown on
 * first open. onViewCreated reads the event, editorial, anchor time and selected update from the
 * extras or from saved state, using the same keys for both. It then reuses a cached RewindUpdates
 * model or builds a new one, and wires a RewindAdapter and this fragment as the model's listener.
 * Model callbacks add newer pages at the top or older pages at the bottom, and pick the anchored
 * item on the first page. The loading overlay fades out only after loading has finished and the
 * minimum animation time has passed.
 */
package com.ralvozo.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.SocialUpdateActivity;
import com.ralvozo.android.activity.WebViewActivity;
import com.ralvozo.android.adapter.BanjoHeaderFooterAdapter;
import com.ralvozo.android.adapter.FeedAdapter;
import com.ralvozo.android.adapter.RewindAdapter;
import com.ralvozo.android.http.updates.FeedUpdatesResponse;
import com.ralvozo.android.listener.HideAnimationListener;
import com.ralvozo.android.model.ModelStateCache;
import com.ralvozo.android.model.OnModelUpdateListener;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.model.node.WebViewInfo;
import com.ralvozo.android.model.node.update.Editorial;
import com.ralvozo.android.model.node.update.FeedItem;
import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.model.node.update.SponsoredUpdate;
import com.ralvozo.android.model.updates.RewindUpdates;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.Pref;
import com.ralvozo.android.util.ResourceUtils;
import com.ralvozo.android.util.ViewCompat;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.util.analytics.AnalyticsEvent;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.listitem.EventDateHeader;
import com.ralvozo.android.view.widget.BanjoListView;
import com.ralvozo.android.view.widget.BanjoToast;
import com.ralvozo.android.view.widget.RewindLoadingView;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

public class RewindFragment extends BaseFragment implements AdapterView.OnItemClickListener, OnModelUpdateListener<RewindUpdates>
{
	/**
	 * This preferences file and key record that the full animation has played once, so later
	 * openings skip it.
	 */
	private static final String PREFS_REWIND = "prefs.rewind";
	private static final String KEY_FULL_ANIMATION_SHOWN = "prefs.rewind.animation";
	
	@InjectView(R.id.list)
	BanjoListView mList;
	@InjectView(R.id.loading_container)
	LinearLayout mLoadingContainer;
	@InjectView(R.id.loading_view)
	RewindLoadingView mLoadingView;

	private RewindUpdates mUpdates;
	private SocialEvent mEvent;
	private Editorial mEditorial;
	private FeedAdapter mAdapter;
	private SocialUpdate mSelectedUpdate;
	private EventDateHeader mDateContainer;
	private RewindAnimationHandler mHandler;

	/**
	 * The anchor time is in seconds since the epoch, matching the millisecond times divided by
	 * 1000.0 below.
	 */
	private double mAnchorAt;

	private Pref mPref;
	/**
	 * This is set by whichever comes first, finished loading or the animation timeout. The second
	 * of the two then hides the overlay in finishAnimationIfPossible.
	 */
	private boolean mCanStopAnimating;
	
	private boolean mLoadingViewVisible;
	private boolean mAnimationFinished;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		// process intent
		Bundle intent = (savedInstanceState == null) ? getExtras() : savedInstanceState;
		mEvent = intent.getParcelable("extra.place");
		mEditorial = intent.getParcelable("extra.editorial");
		// -1.0 marks "no anchor". An editorial's time replaces it, and a value still negative
		// falls back to now.
		mAnchorAt = intent.getDouble("extra.time", -1.0);
		mSelectedUpdate = intent.getParcelable("extra.social.update");

		// anchor at the editorial time if an editorial was given
		if (mEditorial != null)
		{
			mAnchorAt = mEditorial.getTime();
		}
		// if no anchor time then anchor based on current time
		if (mAnchorAt < 0)
		{
			// For example, 1,500,000,000,000 ms becomes 1.5e9 seconds.
			mAnchorAt = System.currentTimeMillis() / 1000.0;
		}

		// get persisted model
		mUpdates = (RewindUpdates)ModelStateCache.remove(intent.getString("key.event.updates"));
		// otherwise create a new one
		if (mUpdates == null)
		{
			mUpdates = new RewindUpdates(mEvent.getId(), mAnchorAt);
		}

		// setup list
		mAdapter = new RewindAdapter(this, mUpdates.getUpdates());
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(this);

		// Single choice only in split view, where the selected update stays highlighted beside its
		// detail.
		if (ResourceUtils.hasSplitView())
		{
			ViewCompat.setChoiceMode(mList, AbsListView.CHOICE_MODE_SINGLE);
		}
		else
		{
			ViewCompat.setChoiceMode(mList, AbsListView.CHOICE_MODE_NONE);
		}

		// The fragment registers before refresh so it hears the callbacks of this first request.
		mUpdates.registerListener(this, getTagName());
		
		// fire query if first time or nothing loaded yet
		if ((savedInstanceState == null) || mAdapter.isEmpty())
		{
			mUpdates.refresh();
		}
		// display rewind animation only if first time
		if (savedInstanceState == null)
		{
			// With the full animation disabled, stopping is allowed at once, so the overlay hides
			// as soon as loading finishes.
			if (!shouldShowFullAnimation())
			{
				mLoadingView.disableFullAnimation();
				mCanStopAnimating = true;
			}
			else
			{
				mHandler = new RewindAnimationHandler();
				mHandler.onAnimationStart();
			}
			// The overlay is shown only while the very first request is still pending with no
			// response yet.
			setLoadingViewVisible(mUpdates.isLoading() && (mUpdates.getLastResponse() == null));
		}
		else
		{
			// On restore the overlay is skipped; a footer loader stands in for a pending first
			// load.
			mAnimationFinished = true;
			mList.setVisibility(View.VISIBLE);
			mAdapter.setLoadingFooterVisible(mUpdates.isLoading() && (mUpdates.getLastResponse() == null));
		}

		if (savedInstanceState != null)
		{
			// The date header is added only once hasMore(0) reports nothing further for the top of
			// the list.
			if (!mUpdates.hasMore(0))
			{
				updateDateText(mAdapter);
			}
			setSelectedListItem();
		}
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		
		mUpdates.unregisterListener(this);

		if (mHandler != null)
		{
			// Passing null clears every pending message, so the timeout cannot fire after the view
			// is gone.
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		setTitle(Html.fromHtml("<i>" + getString(R.string.banjo_rewind) + "</i>"));
		setSubtitle(mEvent.getName());
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// save variables
		outState.putParcelable("extra.place", mEvent);
		outState.putParcelable("extra.editorial", mEditorial);
		outState.putDouble("extra.time", mAnchorAt);
		// The model goes into ModelStateCache and only the returned key is saved; onViewCreated
		// removes it again by that key.
		outState.putString("key.event.updates", ModelStateCache.put(mUpdates));
		outState.putParcelable("extra.social.update", mSelectedUpdate);
	}
	
	private void setLoadingViewVisible(boolean visible)
	{
		// Fades run only when visibility changes, but the flag is stored either way.
		if (visible != mLoadingViewVisible)
		{
			if (visible)
			{
				mLoadingContainer.setVisibility(View.VISIBLE);
				ObjectAnimator.ofFloat(mLoadingContainer, "alpha", 0f, 1f).start();
			}
			else
			{
				ObjectAnimator animator = ObjectAnimator.ofFloat(mLoadingContainer, "alpha", 1f, 0f);
				animator.addListener(new HideAnimationListener(mLoadingContainer));
				animator.start();
			}
		}
		
		mLoadingViewVisible = visible;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// open the clicked social update or sponsored post
		FeedItem item = mAdapter.getItem(position - mAdapter.getFirstItemIndex());
		FeedItem.FeedItemType itemType = item.getItemType();
		if (itemType == FeedItem.FeedItemType.SOCIAL_UPDATE)
		{
			BanjoAnalytics.tag(getTagName(), "Click", "Social Update");
			SocialUpdate update = (SocialUpdate)item;
			new IntentBuilder(getActivity(), SocialUpdateActivity.class)
					.withFragment(SocialUpdateFragment.class, R.id.detail_container)
					.popBackstack()
					.disableTransition()
					.withParcelable("extra.social.update", update)
					.withReferrer(getTagName())
					.startForResult(this, getActivity(), FeedFragment.REQUEST_UPDATE_DELETE);
			// This is remembered so setSelectedListItem can reselect the update after a restore.
			mSelectedUpdate = update;
		}
		else if (itemType == FeedItem.FeedItemType.SPONSORED_POST)
		{
			SponsoredUpdate update = (SponsoredUpdate)item;
			BanjoAnalytics.tag(getTagName(), AnalyticsEvent.getKeyAction("Sponsored Post Click"), update.getId());
			WebViewInfo webViewInfo = new WebViewInfo(update.getLink(), update.getSponsor().getName()).fullscreen();
			WebViewActivity.start(getActivity(), webViewInfo, getTagName());
		}
	}

	@Override
	public void onModelSuccess(final RewindUpdates model)
	{
		FeedUpdatesResponse response = model.getLastResponse();
		final List<FeedItem> feedItems = response.getFeedItems();

		// A response with after >= 0 is a page placed above the current items. It is inserted at
		// the top while the scroll position is kept, and the callback adds the date header when
		// the top is exhausted.
		if (response.getAfter() >= 0)
		{
			if (mList != null)
			{
				WidgetUtils.insertToTopPersistPosition(mList, mAdapter, feedItems, model.hasMore(0), new Runnable()
				{
					@Override
					public void run()
					{
						if (!model.hasMore(0))
						{
							updateDateText(mAdapter);
						}
					}
				});
			}
			else
			{
				// With no list view, the items still go into the adapter so they are there when
				// the view is rebuilt.
				mAdapter.insertAll(feedItems, 0);
			}
		}
		// only set selection on the first page
		else
		{
			mAdapter.addAll(feedItems);

			// Offset 0 is the first page: the list scrolls to the anchored position and the first
			// social update from there on becomes the selection.
			if (response.getOffset() == 0)
			{
				int position = getAnchoredPosition();

				WidgetUtils.postSetSelection(mList, position);

				// getAnchoredPosition includes the header offset, so it is removed to index
				// adapter items.
				position -= mAdapter.getFirstItemIndex();
				FeedItem selected;
				// This walks forward until it finds a social update or getItem yields null. For
				// example, an editorial at index 2 followed by an update at 3 selects index 3.
				for (selected = mAdapter.getItem(position); selected != null && selected.getItemType() != FeedItem.FeedItemType.SOCIAL_UPDATE; selected = mAdapter.getItem(++position));
				mSelectedUpdate = (SocialUpdate)selected;
			}
			mAdapter.setLoadingFooterVisible(model.hasMore(1));
		}
	}

	@Override
	public void onModelFailure(RewindUpdates model)
	{
		// stop loading
		BanjoToast.showError();
		// Both loaders are hidden, since a failure may follow either a top or a bottom request.
		mAdapter.setLoadingFooterVisible(false);
		mAdapter.setLoadingHeaderVisible(false);
	}

	@Override
	public void onModelBeginLoading(RewindUpdates model)
	{
		// update loader
		if (model.getCurrentRequest().getAfter() >= 0)
		{
			mAdapter.setLoadingHeaderVisible(true);
		}
		else if (model.getCurrentRequest().getBefore() >= 0)
		{
			mAdapter.setLoadingFooterVisible(true);
		}
	}

	@Override
	public void onModelFinishLoading(RewindUpdates model)
	{
		mList.setVisibility(View.VISIBLE);
		// The finish call comes before the flag is set. Whichever of loading end and timeout comes
		// first only sets the flag, and the second one hides the overlay.
		finishAnimationIfPossible();
		mCanStopAnimating = true;

		// enable pagination after initial event load
		FeedUpdatesResponse lastResponse = model.getLastResponse();
		// Pagination is attached only after a first-page response. Posting defers it until the
		// current callbacks have returned.
		if (lastResponse != null && lastResponse.getOffset() == 0)
		{
			getView().post(new Runnable()
			{
				@Override
				public void run()
				{
					mList.setPaginationListener(mUpdates);
				}
			});
		}
	}
	
	private void setSelectedListItem()
	{
		// In split view the remembered update is reselected. If it is no longer in the adapter,
		// the selection is dropped.
		if (ResourceUtils.hasSplitView() && (mSelectedUpdate != null))
		{
			int itemPosition = mAdapter.getPosition(mSelectedUpdate);
			if (itemPosition >= 0)
			{
				// Header rows are added back. For example, one header and item 4 give list
				// position 5.
				setListItem(mAdapter.getFirstItemIndex() + itemPosition);
			}
			else
			{
				mSelectedUpdate = null;
			}
		}		
	}

	private void setListItem(final int position)
	{
		getView().post(new Runnable()
		{
			@Override
			public void run()
			{
				// performItemClick calls this fragment's onItemClick, which opens the detail.
				// Posting lets the list finish laying out first.
				mList.performItemClick(null, position, -1);
			}
		});
	}

	/**
	 * Returns a list position that includes the header offset. The editorial's own position is
	 * preferred. Otherwise it takes the first item in list order whose time is above 0 and at or
	 * before the anchor. For example, with an anchor of 1000 and times 1200 then 990, item 1 is
	 * chosen. If nothing matches, the result is getFirstItemIndex() - 1.
	 */
	private int getAnchoredPosition()
	{
		// start with editorial
		int position = -1;
		if (mEditorial != null)
		{
			position = mAdapter.getPosition(mEditorial);
		}
		if (position < 0)
		{
			// search for the first item at or before the anchor time
			ArrayList<FeedItem> list = mAdapter.getList();
			for (int i = 0; i < list.size(); i++)
			{
				FeedItem feedItem = list.get(i);
				FeedItem.FeedItemType itemType = feedItem.getItemType();
				// Item types other than social updates and editorials keep -1 and never match.
				double timestamp = -1;
				if (itemType == FeedItem.FeedItemType.SOCIAL_UPDATE)
				{
					SocialUpdate update = (SocialUpdate)feedItem;
					timestamp = update.getCreatedAt().getTime() / 1000.0;
				}
				else if (itemType == FeedItem.FeedItemType.EDITORIAL)
				{
					Editorial editorial = (Editorial)feedItem;
					timestamp = editorial.getTime();
				}
				if (timestamp > 0 && timestamp <= mAnchorAt)
				{
					position = i;
					break;
				}
			}
		}
		return mAdapter.getFirstItemIndex() + position;
	}

	private void updateDateText(BanjoHeaderFooterAdapter adapter)
	{
		if ((mEvent != null) && (mEvent.getDisplayDate() != null))
		{
			// The header is created and added once; later calls only re-render it with the event.
			if (mDateContainer == null)
			{
				mDateContainer = new EventDateHeader(getActivity());
				adapter.addHeader(mDateContainer);
			}
			mDateContainer.render(mEvent);
		}
	}
	
	private Pref getPref()
	{
		if (mPref == null)
		{
			mPref = new Pref(PREFS_REWIND);
		}
		return mPref;
	}

	private boolean shouldShowFullAnimation()
	{
		return !getPref().getBoolean(KEY_FULL_ANIMATION_SHOWN);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_rewind;
	}

	@Override
	public String getTagName()
	{
		return "Rewind View";
	}

	protected void finishAnimationIfPossible()
	{
		// Both conditions are required. Setting finished first makes this run once, and it records
		// the preference and restores the split-view selection.
		if (mCanStopAnimating && !mAnimationFinished)
		{
			mAnimationFinished = true;
			setLoadingViewVisible(false);
			getPref().putBoolean(KEY_FULL_ANIMATION_SHOWN, true);
			setSelectedListItem();
		}
	}

	public RewindUpdates getModel()
	{
		return mUpdates;
	}

	private class RewindAnimationHandler extends Handler
	{

		/**
		 * The full animation runs at least this long, in milliseconds, before the overlay may
		 * hide.
		 */
		private static final long MIN_ANIMATION_DURATION = 3600;
		private static final int MSG_ANIMATION_TIMEOUT = 100;

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == MSG_ANIMATION_TIMEOUT)
			{
				finishAnimationIfPossible();
				// Setting the flag after the call lets a later finished load hide the overlay.
				mCanStopAnimating = true;
			}
		}

		public void onAnimationStart()
		{
			sendEmptyMessageDelayed(MSG_ANIMATION_TIMEOUT, MIN_ANIMATION_DURATION);
		}

	}

}
