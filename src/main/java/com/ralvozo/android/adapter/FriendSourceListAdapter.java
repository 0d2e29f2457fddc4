/*
 * Builds a list with one row per friend source, each row showing that source's title and icon. The
 * row set comes from getEnabledFriendSources, which walks the FriendSource enum in declaration
 * order and drops the entries that are unavailable on this device. Entries tied to a Provider take
 * their title and icon from it, and the rest use string and drawable resources. getView only reads
 * these values through the enum's getters.
 */
package com.ralvozo.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.model.node.Provider;
import com.ralvozo.android.util.gplus.GPlusHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter with a list item for each enabled friend source.
 */
public class FriendSourceListAdapter extends BanjoArrayAdapter<FriendSourceListAdapter.FriendSource> {

    public FriendSourceListAdapter(Context context) {
        // getEnabledFriendSources is static so it can run before super() and pass the filtered
        // list in. The filtering happens once, when the adapter is built.
        super(context, getEnabledFriendSources());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = View.inflate(getContext(), R.layout.friend_source_item, null);
        }

        FriendSource item = getItem(position);

        TextView title = (TextView) convertView.findViewById(R.id.provider_title);
        title.setText(item.getTitle(getContext()));
        // Puts the icon to the left of the title, and 15 pixels of padding separate them.
        title.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
        title.setCompoundDrawablePadding(15);

        return convertView;
    }

    public static enum FriendSource {
        FACEBOOK(Provider.FACEBOOK),
        TWITTER(Provider.TWITTER),
        GPLUS(Provider.GPLUS),
        CONTACTS(R.string.contacts, R.drawable.icon_sms),
        EMAIL(R.string.email, R.drawable.icon_emailinvite);

        private int mTitle;
        private int mIcon;
        private Provider mProvider;

        /**
         * Provider-backed entries leave mTitle and mIcon at 0. getTitle and getIcon branch on
         * mProvider being non-null, so those zeros are never read.
         */
        private FriendSource(Provider provider) {
            mProvider = provider;
        }

        /**
         * Resource-backed entries leave mProvider null, so getProvider returns null for CONTACTS
         * and EMAIL.
         */
        private FriendSource(int title, int icon) {
            mTitle = title;
            mIcon = icon;
        }

        public String getTitle(Context context) {
            String title;

            if(mProvider == null) {
                title = context.getString(mTitle);
            } else {
                title = mProvider.getDisplayName();
            }

            return title;
        }

        public int getIcon() {
            int id;

            if(mProvider == null) {
                id = mIcon;
            } else {
                id = mProvider.getLargeIconId();
            }

            return id;
        }

        public Provider getProvider() {
            return mProvider;
        }
    }

    public static List<FriendSource> getEnabledFriendSources() {
        List<FriendSource> enabledFriendSources = new ArrayList<FriendSource>();
        FriendSource[] values = FriendSource.values();
        for (FriendSource friendSource : values) {
            // The other FriendSource type is written out in full because the nested enum of the
            // same name shadows it here. CONTACTS is dropped when that check reports that SMS
            // can't be sent.
            if (friendSource == FriendSource.CONTACTS &&
                    !com.ralvozo.android.model.enumeration.FriendSource.canSendSms()) {
                continue;
            }

            if (friendSource == FriendSource.GPLUS) {
                if (!GPlusHandler.isEnabled()) {
                    continue;
                }
            }

            // The result keeps enum declaration order, so FACEBOOK comes first and EMAIL last of
            // whatever survives.
            enabledFriendSources.add(friendSource);
        }

        return enabledFriendSources;
    }

}
