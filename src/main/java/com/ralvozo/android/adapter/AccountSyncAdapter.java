/*
 * List adapter of network providers that shows each one's sync state, kept in a static EnumMap
 * shared by all instances. populateSyncMap seeds every provider from
 * Provider.getAddNetworkProvider as SYNCED or UNSYNCED, depending on Me.hasAccount.
 * setNetworkSyncing and setNetworksSynced move providers through SYNCING to SYNCED, then re-sort
 * the list and redraw. sort groups rows as unsynced, syncing, synced, and getView picks the title,
 * accessory icon and spinner from the map.
 */
package com.ralvozo.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.Provider;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public class AccountSyncAdapter extends BanjoArrayAdapter<Provider> {

    public static enum AccountSyncState {
        UNSYNCED, SYNCING, SYNCED
    }

    /**
     * Static, so sync state outlives a single adapter. It stays null until the first constructor
     * seeds it, and then holds an entry for each provider from getAddNetworkProvider.
     */
    private static EnumMap<Provider, AccountSyncState> sSyncMap;

    public AccountSyncAdapter(Context context) {
        super(context, new ArrayList<Provider>());

        // Only the first adapter seeds the map; later instances keep any SYNCING marks already in
        // it instead of re-reading accounts.
        if (sSyncMap == null) {
            populateSyncMap();
        }

        addAll(Provider.getAddNetworkProvider());
    }

    /**
     * Rebuilds the map from the current accounts, dropping SYNCING marks, then re-adds the keys.
     * EnumMap yields them in enum declaration order.
     */
    public void refresh() {
        clear();
        resetSyncStates();
        addAll(sSyncMap.keySet());
    }

    public static void resetSyncStates() {
        populateSyncMap();
    }

    private static void populateSyncMap() {
        sSyncMap = new EnumMap<Provider, AccountSyncState>(Provider.class);
        for (Provider provider : Provider.getAddNetworkProvider()) {
            if (!Me.hasAccount(provider)) {
                sSyncMap.put(provider, AccountSyncState.UNSYNCED);
            } else {
                sSyncMap.put(provider, AccountSyncState.SYNCED);
            }
        }
    }

    /**
     * Sorting after the mark moves the provider out of the unsynced group, behind the remaining
     * unsynced ones.
     */
    public void setNetworkSyncing(Provider provider) {
        sSyncMap.put(provider, AccountSyncState.SYNCING);
        sort(mList);
        notifyDataSetChanged();
    }

    /**
     * Only providers that are in mList and marked SYNCING change; UNSYNCED entries are left as
     * they are.
     */
    public void setNetworksSynced() {
        for (Provider provider : mList) {
            if (sSyncMap.get(provider) == AccountSyncState.SYNCING) {
                sSyncMap.put(provider, AccountSyncState.SYNCED);
            }
        }
        sort(mList);
        notifyDataSetChanged();
    }

    @Override
    protected void sort(List<Provider> list) {
        // Stable three-way partition: inside each group, providers keep their relative order.
        // Example: [A synced, B unsynced, C syncing, D unsynced] becomes [B, D, C, A]. A provider
        // with no map entry is dropped from the list.
        ArrayList<Provider> unsyncedList = new ArrayList<Provider>();
        ArrayList<Provider> syncingList = new ArrayList<Provider>();
        ArrayList<Provider> syncedList = new ArrayList<Provider>();
        for (Provider object : list) {
            AccountSyncState state = sSyncMap.get(object);
            if (state != null) {
                switch (state) {
                    case SYNCED:
                        syncedList.add(object);
                        break;
                    case SYNCING:
                        syncingList.add(object);
                        break;
                    case UNSYNCED:
                        unsyncedList.add(object);
                        break;
                }
            }
        }

        // The list is cleared and refilled in place because the callers pass mList itself.
        list.clear();
        list.addAll(unsyncedList);
        list.addAll(syncingList);
        list.addAll(syncedList);
    }

    @Override
    public int getCount() {
        // Reports zero rows once Me has an account for every addable provider, which hides the
        // whole list even though mList still holds items.
        return Me.hasAllAccounts(Provider.getAddNetworkProvider()) ? 0 : super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.first_friends_provider_list_item, null);
        }

        Provider provider = getItem(position);
        ImageView iconImage = (ImageView) convertView.findViewById(R.id.provider_icon);
        iconImage.setImageResource(provider.getLargeIconId());

        TextView titleText = (TextView) convertView.findViewById(R.id.provider_title);
        TextView subtitleText = (TextView) convertView.findViewById(R.id.provider_subtitle);
        subtitleText.setText(provider.getAddNetworksSubtitleId());

        ImageView accessoryImage = (ImageView) convertView.findViewById(R.id.accessory);

        // Each state sets its own title string and accessory. The non-spinner cases clear any
        // rotation left on a recycled row.
        switch (sSyncMap.get(provider)) {
            case SYNCED:
                accessoryImage.clearAnimation();
                titleText.setText(mContext.getString(R.string.synced_provider, provider.getDisplayName()));
                accessoryImage.setImageResource(R.drawable.icon_check);
                break;
            case SYNCING:
                titleText.setText(mContext.getString(R.string.syncing_provider, provider.getDisplayName()));
                accessoryImage.setImageResource(R.drawable.icon_progress_spinner);
                animateSpinner(accessoryImage);
                break;
            case UNSYNCED:
                accessoryImage.clearAnimation();
                titleText.setText(mContext.getString(R.string.add_provider, provider.getDisplayName()));
                accessoryImage.setImageResource(R.drawable.icon_blue_arrow);
                break;
        }

        return convertView;
    }

    private void animateSpinner(final View spinner) {
        // create rotation and setup
        final RotateAnimation rotate = new RotateAnimation(0, 359.9f, 1, 0.5f, 1, 0.5f);
        // Turns from 0 to 359.9 degrees about the view's centre (pivot type 1 is
        // Animation.RELATIVE_TO_SELF, 0.5 on each axis). Each turn takes 1000 ms at linear speed
        // and restarts forever.
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setInterpolator(new LinearInterpolator());

        // Posting defers the start until the current getView pass has returned the row.
        spinner.post(new Runnable() {
            @Override
            public void run() {
                spinner.startAnimation(rotate);
            }
        });
    }
}
