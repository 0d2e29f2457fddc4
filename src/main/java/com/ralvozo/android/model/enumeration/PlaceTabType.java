/*
 * Describes the tabs of the places and events screens: each constant carries a title string
 * resource, an icon, and getFragment, which returns the activity's existing fragment for that tab
 * or builds a new one. Three static arrays fix which tabs appear, and in what order, for places on
 * phones, places on tablets, and events.
 */
package com.ralvozo.android.model.enumeration;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.AbstractFeedUpdatesActivity;
import com.ralvozo.android.fragment.AbstractUpdatesFragment;
import com.ralvozo.android.fragment.PlacesGalleryFragment;
import com.ralvozo.android.fragment.events.EventsFeaturedFeedFragment;
import com.ralvozo.android.fragment.events.EventsFeedFragment;
import com.ralvozo.android.fragment.places.PlacesFeedFragment;
import com.ralvozo.android.fragment.places.PlacesMapFragment;
import com.ralvozo.android.fragment.places.tablet.PlacesFeedTabletFragment;
import com.ralvozo.android.util.device.DeviceUtils;

public enum PlaceTabType {

	TYPE_PLACE_FEED(R.string.feed) {
		@Override
		public AbstractUpdatesFragment getFragment(AbstractFeedUpdatesActivity activity) {
			PlacesFeedFragment fragment = activity.getPlaceFeedFragment();
			// The tablet check only applies when a new fragment is needed; an existing one is
			// reused as is.
			return fragment == null ? DeviceUtils.isTablet() ? new PlacesFeedTabletFragment() : new PlacesFeedFragment()
					: fragment;
		}

		@Override
		public int getTabIcon() {
			return R.drawable.ic_tab_feed;
		}

	},
	/**
	 * Shares the feed title and icon with TYPE_PLACE_FEED and differs only in the fragment it
	 * supplies.
	 */
	TYPE_EVENT_FEED(R.string.feed) {
		@Override
		public AbstractUpdatesFragment getFragment(AbstractFeedUpdatesActivity activity) {
			EventsFeedFragment fragment = activity.getEventsFeedFragment();
			return fragment == null ? new EventsFeedFragment() : fragment;
		}

		@Override
		public int getTabIcon() {
			return R.drawable.ic_tab_feed;
		}

	},
	TYPE_MAP(R.string.map) {
		@Override
		public AbstractUpdatesFragment getFragment(AbstractFeedUpdatesActivity activity) {
			PlacesMapFragment fragment = activity.getMapFragment();
			return fragment == null ? new PlacesMapFragment() : fragment;
		}

		@Override
		public int getTabIcon() {
			return R.drawable.ic_tab_map;
		}

	},
	TYPE_GALLERY(R.string.photo) {
		@Override
		public AbstractUpdatesFragment getFragment(AbstractFeedUpdatesActivity activity) {
			PlacesGalleryFragment fragment = activity.getGalleryFragment();
			return fragment == null ? new PlacesGalleryFragment() : fragment;
		}

		@Override
		public int getTabIcon() {
			return R.drawable.ic_tab_photos;
		}

	},
	TYPE_FEATURED(R.string.featured) {
		@Override
		public AbstractUpdatesFragment getFragment(AbstractFeedUpdatesActivity activity) {
			EventsFeaturedFeedFragment fragment = activity.getFeaturedFeedFragment();
			return fragment == null ? new EventsFeaturedFeedFragment() : fragment;
		}

		@Override
		public int getTabIcon() {
			return R.drawable.ic_tab_featured;
		}

	};

	private int mTabTitleId;

	PlaceTabType(int nResId) {
		mTabTitleId = nResId;
	}

	/**
	 * These arrays are returned as the same instance, not copied, so changing an element changes
	 * the tab order for every caller; the tablet list leaves out the map.
	 */
	private static final PlaceTabType[] mPlacesType = new PlaceTabType[] { TYPE_PLACE_FEED, TYPE_GALLERY, TYPE_MAP };
	private static final PlaceTabType[] mPlacesTabletType = new PlaceTabType[] { TYPE_PLACE_FEED, TYPE_GALLERY };

	/**
	 * @return the placesTabletType
	 */
	public static PlaceTabType[] getPlacesTabletType() {
		return mPlacesTabletType;
	}

	/**
	 * TYPE_GALLERY is shared with the places lists and gets its fragment the same way for both.
	 */
	private static final PlaceTabType[] mEventsType = new PlaceTabType[] { TYPE_EVENT_FEED, TYPE_GALLERY,
			TYPE_FEATURED };

	/**
	 * @return the eventsType
	 */
	public static PlaceTabType[] getEventsType() {
		return mEventsType;
	}

	/**
	 * @return the type
	 */
	public static PlaceTabType[] getPlacesType() {
		return mPlacesType;
	}

	/**
	 * Each constant implements this; passing the activity lets a tab reuse a fragment the activity
	 * already holds.
	 */
	public abstract AbstractUpdatesFragment getFragment(AbstractFeedUpdatesActivity activity);

	public int getTabTitle() {
		return mTabTitleId;
	}

	/**
	 * Every constant overrides this, so no current tab returns the 0 default.
	 */
	public int getTabIcon() {
		return 0;
	}

}
