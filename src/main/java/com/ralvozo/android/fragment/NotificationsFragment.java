/*
 * Shows a paginated list of notifications backed by the injected Notifications model, which is
 * both the list's pagination listener and the data source. Model callbacks drive the adapter: a
 * response with a positive offset appends a page, offset zero replaces the list, and the begin and
 * finish loading callbacks toggle the footer and end the refresh. A tap marks the notification
 * viewed, sends a clear request, and opens a social update, event feed or web page. In split view
 * the tapped social update row stays checked until the back stack empties.
 */
package com.ralvozo.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.EventFeedActivity;
import com.ralvozo.android.activity.GenericFragmentActivity;
import com.ralvozo.android.activity.SocialUpdateActivity;
import com.ralvozo.android.activity.WebViewActivity;
import com.ralvozo.android.adapter.NotificationsAdapter;
import com.ralvozo.android.event.AlertSettingUpdateEvent;
import com.ralvozo.android.http.ClearNotificationRequest;
import com.ralvozo.android.http.NotificationsResponse;
import com.ralvozo.android.model.Notifications;
import com.ralvozo.android.model.OnModelUpdateListener;
import com.ralvozo.android.model.node.BanjoNotification;
import com.ralvozo.android.model.node.WebViewInfo;
import com.ralvozo.android.provider.BanjoConfigurationsProvider;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.ResourceUtils;
import com.ralvozo.android.util.ViewCompat;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.view.widget.BanjoListView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import javax.inject.Inject;

public class NotificationsFragment extends BaseRefreshFragment implements OnModelUpdateListener<Notifications>,
		AdapterView.OnItemClickListener, FragmentManager.OnBackStackChangedListener {
	@InjectView(R.id.list)
	BanjoListView mListView;

	@Inject
	Notifications mNotifications;

	private NotificationsAdapter mAdapter;
    private int mSelectedPosition = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The settings menu item is offered only when there is no split view.
		setHasOptionsMenu(!ResourceUtils.hasSplitView());

		mNotifications.registerListener(this, getSourceTag());
		// Paired with the removal in onDestroy so the FragmentManager stops calling this fragment
		// once it is destroyed.
		getFragmentManager().addOnBackStackChangedListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Redraws the existing rows from the adapter's current data without requesting new data.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// isFinishing is false during a configuration change, so viewAll runs only when the
		// activity really ends. destroy runs in every case.
		if (getActivity().isFinishing()) {
			mNotifications.viewAll();
		}

		mNotifications.destroy();
		getFragmentManager().removeOnBackStackChangedListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The model receives pagination calls from the list. Its current notifications seed the
		// adapter, so rows show before any new response arrives.
		mListView.setPaginationListener(mNotifications);

		mAdapter = new NotificationsAdapter(this, mNotifications.getNotifications());

		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

        // In split view one row stays checked; with CHOICE_MODE_NONE, phones show no selection.
        if (ResourceUtils.hasSplitView()) {
            ViewCompat.setChoiceMode(mListView, AbsListView.CHOICE_MODE_SINGLE);
        } else {
            ViewCompat.setChoiceMode(mListView, AbsListView.CHOICE_MODE_NONE);
        }
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.notification_settings, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_notification_settings) {
			// The settings layout depends on configuration: when friend alerts are disabled, the
			// event-alert layout is used instead.
			int layoutId = BanjoConfigurationsProvider.get().getConfig().isFriendAlertDisabled() ? R.layout.activity_event_alert_settings
					: R.layout.activity_notification_settings;
			new IntentBuilder(getActivity(), GenericFragmentActivity.class).withInt("extra.type",
					NotificationSettingsFragment.SOURCE_NOTIFICATIONS).withReferrer(getTagName()).withLayoutId(layoutId)
					.startActivity(getActivity());
		}
		// The super call runs for every item, including the settings item handled above, and its
		// result is what this method returns.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_notification;
	}

	public void onModelSuccess(Notifications model) {
		NotificationsResponse lastResponse = model.getLastResponse();
		ArrayList<BanjoNotification> notifications = lastResponse.getNotifications();
		// Offset 0 is a first page or a refresh, so the list is replaced. A later page, for
		// example offset 20, is appended after the rows already shown.
		if (lastResponse.getOffset() > 0) {
			mAdapter.addAll(notifications);
		} else {
			mAdapter.replaceAll(notifications);
		}
	}

	public void onModelFailure(Notifications model) {
	}

	public void onModelBeginLoading(Notifications model) {
		mAdapter.setLoadingFooterVisible(true);
	}

	public void onModelFinishLoading(Notifications model) {
		// Ends the refresh started through onRefresh and hides the footer that onModelBeginLoading
		// showed.
		onRefreshFinished();
		mAdapter.setLoadingFooterVisible(false);
	}

	@Override
	public void onRefresh() {
		mNotifications.refresh();
	}

	@Override
	protected boolean shouldRefresh(Bundle savedInstanceState) {
		return super.shouldRefresh(savedInstanceState);
	}

	@Subscribe
	public void eventAlertSettingUpdate(AlertSettingUpdateEvent event) {
		// redraw the list when alert settings change
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public String getTagName() {
		return "Notifications View";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The viewed flag and the background change apply locally at once, while
		// ClearNotificationRequest sends the clear for this notification's id.
		final BanjoNotification notification = mAdapter.getItem(position);
		notification.setViewed(true);
		view.setBackgroundResource(R.drawable.background_list_item); // change background so it doesn't highlight
		new ClearNotificationRequest(notification.getId()).put();

		// open drill down
		if (notification.getUpdate() != null) {
			new IntentBuilder(getActivity(), SocialUpdateActivity.class)
                    .withFragment(SocialUpdateFragment.class, R.id.detail_container).popBackstack().addToBackstack()
                    .disableTransition().withReferrer(getTagName())
                    .withParcelable("extra.social.update", notification.getUpdate())
                    .start(getActivity());
            // Only the social update branch records the tapped position as the selected row.
            mSelectedPosition = position;
		} else if (notification.getEvent() != null) {
			new IntentBuilder(getActivity(), EventFeedActivity.class)
					.withParcelable("extra.place", notification.getEvent())
					.withReferrer(getTagName()).startActivity(getActivity());
		} else if (notification.getWebResource() != null) {
			new IntentBuilder(getActivity(), WebViewActivity.class)
					.withFlag(Intent.FLAG_ACTIVITY_NEW_TASK)
					.withParcelable(
							"extra.web.view.info",
							new WebViewInfo(notification.getWebResource().getUrl(), notification.getWebResource()
									.getTitle())).startActivity(getActivity());
		}
        // Runs for every tap. For other kinds of notification it passes whatever mSelectedPosition
        // already held: the last social update row, or -1.
        WidgetUtils.postSetItemChecked(mListView, mSelectedPosition, true);
	}

    @Override
    public void onBackStackChanged() {
        // Once every back-stack entry has been popped, both the checked row and the stored
        // position reset to none (-1).
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            ViewCompat.clearChoices(mListView);
            mSelectedPosition = -1;
        }
    }
}
