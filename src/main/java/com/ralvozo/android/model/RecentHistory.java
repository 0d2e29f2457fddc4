/*
 * Keeps two lists of visited places. mRecentHistory is paged from the server, while mMenuHistory
 * is a most-recent-first deque of at most MAX_SIZE visits, saved to disk for the menu. A
 * first-page response replaces the server list, reseeds the menu deque from its first entries,
 * saves it, and posts a drawer update. add moves or inserts a place at the front, and remove drops
 * a visit from both lists and asks the server to delete it. The class is a lazily created
 * singleton, and onLogout empties everything.
 */
package com.ralvozo.android.model;

import com.ralvozo.android.event.MainDrawerUpdateEvent;
import com.ralvozo.android.http.DeleteRecentHistoryRequest;
import com.ralvozo.android.http.RecentHistoryRequest;
import com.ralvozo.android.http.RecentHistoryResponse;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.RecentVisit;
import com.ralvozo.android.provider.BusProvider;
import com.ralvozo.android.util.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecentHistory extends BaseRequestModel<RecentHistoryRequest, RecentHistoryResponse> {

	/**
	 * MAX_SIZE is the menu deque's bound, which add and updateMostRecent enforce.
	 * RECENT_HISTORY_SIZE below is how many visits getMostRecent returns.
	 */
	public static final int MAX_SIZE = 20;

	protected static final String MENU_HISTORY_KEY = "menu.recent.history";
	protected static final String RECENT_HISTORY = "recent.history";
	protected static final int RECENT_HISTORY_SIZE = 3;

	protected static RecentHistory sRecentHistory;

	protected List<RecentVisit> mRecentHistory;
	protected ArrayDeque<RecentVisit> mMenuHistory;

	/**
	 * The wrapper lets the deque be stored as a plain list under the "recents" field and rebuilt
	 * on load.
	 */
	protected static class MenuHistoryWrapper {

		@SerializedName("recents")
		private ArrayList<RecentVisit> mRecentVisits;

		/**
		 * The copy follows the deque's front-to-back order, so the most recent visit stays first
		 * after a reload.
		 */
		protected MenuHistoryWrapper(ArrayDeque<RecentVisit> recentVisits) {
			mRecentVisits = CollectionUtils.newArrayList();
			if (CollectionUtils.isNotEmpty(recentVisits)) {
				mRecentVisits.addAll(recentVisits);
			}
		}

		public MenuHistoryWrapper() {

		}

		public ArrayDeque<RecentVisit> getRecentHistory() {
			ArrayDeque<RecentVisit> placeVisits;
			// An empty or missing list gives null, which tells the constructor to start a new
			// deque.
			if (CollectionUtils.isEmpty(mRecentVisits)) {
				placeVisits = null;
			} else {
				placeVisits = CollectionUtils.newArrayDeque(mRecentVisits.size());
				placeVisits.addAll(mRecentVisits);
			}

			return placeVisits;
		}

	}

	RecentHistory() {
		mRecentHistory = CollectionUtils.newArrayList();
		// When nothing is on disk, the default wrapper has no list, so history comes back null.
		ArrayDeque<RecentVisit> history = getFromDisk(MENU_HISTORY_KEY, MenuHistoryWrapper.class, new MenuHistoryWrapper()).getRecentHistory();

		if (history != null) {
			mMenuHistory = history;
		} else {
			mMenuHistory = CollectionUtils.<RecentVisit> newArrayDeque(MAX_SIZE);
		}
	}

	@Override
	protected RecentHistoryRequest makeRequest(int clearOffset) {
		return (RecentHistoryRequest) new RecentHistoryRequest(getNextOffset()).putReferrer(mViewReferrer).get(this);
	}

	@Override
	protected void onResponse(RecentHistoryResponse response) {
		super.onResponse(response);

		List<RecentVisit> items = response.getItems();
		if (CollectionUtils.isNotEmpty(items)) {
			// A null last response is treated as a first page. Only then are the menu deque and
			// disk copy rebuilt.
			boolean isRefresh = (getLastResponse() == null);

			if (isRefresh) {
				// The response's own list object becomes the server list, and later pages are
				// appended to it.
				mRecentHistory = items;
				updateMostRecent(mRecentHistory);
				writeToDisk(MENU_HISTORY_KEY, new MenuHistoryWrapper(mMenuHistory));
				BusProvider.post(new MainDrawerUpdateEvent());
			} else {
				mRecentHistory.addAll(items);
			}
		}
	}

	public void add(Place place) {
		if (place != null) {
			Iterator<RecentVisit> iterator = mMenuHistory.iterator();

			while (iterator.hasNext()) {
				RecentVisit next = iterator.next();
				// Every earlier visit to the same place is removed, so the place appears once, at
				// the front. Each held visit needs a non-null place.
				if (next.getPlace().equals(place)) {
					iterator.remove();
				}
			}

			// With twenty entries and a new place, the last (oldest) visit is dropped and the
			// count stays at twenty. If the place was already present, the removal above leaves
			// nineteen, so nothing is dropped.
			if (mMenuHistory.size() == MAX_SIZE) {
				mMenuHistory.removeLast();
			}

			RecentVisit visit = new RecentVisit();
			visit.setPlace(place);
			mMenuHistory.addFirst(visit);
			BusProvider.post(new MainDrawerUpdateEvent());
			writeToDisk(MENU_HISTORY_KEY, new MenuHistoryWrapper(mMenuHistory));
		}
	}

	public void remove(RecentVisit visit) {
		if (visit != null) {
			// The menu list and disk copy change only if the visit is present. The server list
			// removal and the delete request always run.
			if (mMenuHistory.contains(visit)) {
				mMenuHistory.remove(visit);
				BusProvider.get().post(new MainDrawerUpdateEvent());
				writeToDisk(MENU_HISTORY_KEY, new MenuHistoryWrapper(mMenuHistory));
			}

			mRecentHistory.remove(visit);

			new DeleteRecentHistoryRequest(visit.getId()).delete();
		}
	}

	public List<RecentVisit> getRecentHistory() {
		return mRecentHistory;
	}

	public List<RecentVisit> getMostRecent() {
		List<RecentVisit> mostRecent;

		// Copying first makes the returned sublist a view of the copy, not of the deque. It holds
		// up to three visits, fewer when the deque is shorter.
		ArrayList<RecentVisit> recent = new ArrayList<RecentVisit>(mMenuHistory);
		int max = Math.min(recent.size(), RECENT_HISTORY_SIZE);

		mostRecent = recent.subList(0, max);

		return mostRecent;
	}

	private void updateMostRecent(List<RecentVisit> recentHistory) {
		if (!CollectionUtils.isEmpty(recentHistory)) {
			int maxSize = MAX_SIZE;
			// With thirty-five server items, the first twenty replace the menu deque. With five,
			// all five do.
			int max = Math.min(maxSize, recentHistory.size());
			List<RecentVisit> mostRecent = recentHistory.subList(0, max);
			mMenuHistory.clear();
			mMenuHistory.addAll(mostRecent);
		}
	}

	public static RecentHistory get() {
		if (sRecentHistory == null) {
			sRecentHistory = new RecentHistory();
		}

		return sRecentHistory;
	}

	@Override
	protected String getCacheFileName() {
		return RECENT_HISTORY;
	}

	@Override
	protected void clear() {
		super.clear();
		mRecentHistory.clear();
	}

	public void onLogout() {
		clearPref();
		// onLogout clears both lists as well as the stored preferences, unlike clear, which keeps
		// the menu deque.
		mRecentHistory.clear();
		mMenuHistory.clear();
	}
}
