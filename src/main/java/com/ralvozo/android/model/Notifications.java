/*
 * Holds the user's notifications as a paged server list in a shared singleton, plus a badge count
 * kept separately. Each response is appended, skipping notifications equal to ones already held,
 * and clear empties the list. viewAll marks every held notification viewed, tells the server, and
 * zeroes the badge. The alert toggles find notifications by id, category or sending user and
 * change their flags in memory only.
 */
package com.ralvozo.android.model;

import com.ralvozo.android.event.NotificationBadgeUpdateEvent;
import com.ralvozo.android.http.ClearNotificationRequest;
import com.ralvozo.android.http.NotificationsRequest;
import com.ralvozo.android.http.NotificationsResponse;
import com.ralvozo.android.model.node.BanjoNotification;
import com.ralvozo.android.model.node.alert.CategoryAlert;
import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.provider.BusProvider;
import com.ralvozo.android.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Notifications extends BaseRequestModel<NotificationsRequest, NotificationsResponse> {

	private static Notifications sInstance;

	private final List<BanjoNotification> mNotifications;
	/**
	 * The badge count is atomic so it can be read and set from other threads. Every set posts a
	 * NotificationBadgeUpdateEvent on the UI thread.
	 */
	private final AtomicInteger mBadgeCount;

	public Notifications() {
		mNotifications = CollectionUtils.newArrayList();
		mBadgeCount = new AtomicInteger();
	}

	@Override
	protected NotificationsRequest makeRequest(int clearOffset) {
		// getNextOffset makes each request fetch the page after the ones already loaded.
		// clearOffset is not used.
		return (NotificationsRequest) new NotificationsRequest(getNextOffset()).putReferrer(mViewReferrer).get(this);
	}

	@Override
	protected void onResponse(NotificationsResponse response) {
		super.onResponse(response);

		ArrayList<BanjoNotification> notifications = response.getNotifications();
		if (notifications != null) {
			for (BanjoNotification notification : notifications) {
				// contains relies on BanjoNotification.equals, so an item that appears on two
				// pages is kept once.
				if (!mNotifications.contains(notification)) {
					mNotifications.add(notification);
				}
			}
		}
	}

	@Override
	protected void clear() {
		super.clear();
		mNotifications.clear();
	}

	public List<BanjoNotification> getNotifications() {
		// The live list is returned, so callers see later pages and flag changes as they happen.
		return mNotifications;
	}

	public void viewAll() {
		for (BanjoNotification notification : mNotifications) {
			notification.setViewed(true);
		}

		// The clear request is posted without a callback. Local viewed flags and the badge reset
		// happen whatever the server answers.
		ClearNotificationRequest request = new ClearNotificationRequest();
		request.putReferrer(mViewReferrer);
		request.post();

		setBadgeCount(0);
	}

	public static Notifications get() {
		if (sInstance == null) {
			sInstance = new Notifications();
		}

		return sInstance;
	}

	public int getBadgeCount() {
		return mBadgeCount.get();
	}

	public void setBadgeCount(int count) {
		mBadgeCount.set(count);
		BusProvider.postOnUIThread(new NotificationBadgeUpdateEvent());
	}

	public void setNotificationShouldAlert(String id, boolean isTurnedOn) {
		if (CollectionUtils.isNotEmpty(mNotifications)) {
			for (BanjoNotification notification : mNotifications) {
				// Only the first match is changed. Each held notification needs a non-null id,
				// because equals is called on it.
				if (notification.getId().equals(id)) {
					notification.setShouldAlert(isTurnedOn);
					break;
				}
			}
		}
	}

	public void setCategoryShouldAlert(String id, boolean isTurnedOn) {
		if (CollectionUtils.isNotEmpty(mNotifications)) {
			for (BanjoNotification notification : mNotifications) {
				if (notification.getEvent() != null) {
					List<CategoryAlert> categories = notification.getEvent().getConfigurableCategories();

					if (CollectionUtils.isNotEmpty(categories)) {
						boolean isFound = false;
						for (CategoryAlert category : categories) {
							// The first category with this id, across all notifications, is
							// updated. isFound then breaks the outer loop too.
							if (category.getId().equals(id)) {
								isFound = true;
								category.setAlert(isTurnedOn);
								break;
							}
						}

						if (isFound) {
							break;
						}
					}
				}
			}
		}
	}

	public void setFriendNotificationShouldAlert(String userId, boolean isTurnedOn) {
		if (CollectionUtils.isNotEmpty(mNotifications)) {
			for (BanjoNotification notification : mNotifications) {
				SocialUpdate update = notification.getUpdate();
				// Every notification from that user is updated, not just the first. A non-null
				// update must carry a non-null user.
				if (update != null && update.getUser().getId().equals(userId)) {
					notification.setShouldAlert(isTurnedOn);
				}
			}
		}
	}

}
