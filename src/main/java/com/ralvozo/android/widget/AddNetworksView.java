/*
 * Shows one icon per social network provider in this layout's child ImageViews, with networks the
 * user has not connected first and connected ones last and disabled. refresh builds the set of
 * providers from the current user's accounts and sorts the provider list with ProviderCompator.
 * renderAddNetworkView then binds the sorted list to the children by position, and tapping an icon
 * posts EventNetworkSelected on the bus.
 */
package com.ralvozo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvozo.android.events.BusProvider;
import com.ralvozo.android.events.EventNetworkSelected;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.Provider;
import com.ralvozo.android.model.node.SocialAccount;
import com.ralvozo.android.util.CollectionUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class AddNetworksView extends LinearLayout {

    public AddNetworksView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refresh() {
        // call to update ui
        List<Provider> providers = Provider.getAddNetworkViewProvider();

        // providers the user already has an account with
        Set<Provider> providerSet = CollectionUtils.newHashSet();
        // With no current user or no accounts the set stays empty, so every icon is enabled and
        // shown in plain ordinal order.
        if (Me.get() != null && Me.get().getAccounts() != null) {
            for (SocialAccount account : Me.get().getAccounts()) {
                providerSet.add(Provider.from(account.getProvider()));
            }
        }

        // For providers A, B, C in ordinal order where the user already has A, the sorted order is
        // B, C, A.
        Collections.sort(providers, new ProviderCompator(providerSet));

        renderAddNetworkView(providers, providerSet);
    }

    private void renderAddNetworkView(List<Provider> providers, Set<Provider> providerSet) {
        int count = getChildCount();
        int providerSize = providers.size();
        // Every child must be an ImageView. Children past the provider count are hidden, and
        // providers past the child count get no icon.
        for (int i = 0; i < count; i++) {
            ImageView child = (ImageView) getChildAt(i);
            if (i >= providerSize) {
                child.setVisibility(View.GONE);
            } else {
                Provider provider = providers.get(i);
                child.setImageResource(provider.getAddNetworkIconId());
                child.setOnClickListener(getClickListener(provider));

                // A disabled view does not deliver clicks, so connected networks cannot be picked
                // again even though they keep a listener.
                if (providerSet.contains(provider)) {
                    child.setEnabled(false);
                } else {
                    child.setEnabled(true);
                }

                child.setVisibility(View.VISIBLE);
            }
        }
    }

    private OnClickListener getClickListener(final Provider provider) {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                BusProvider.get().post(new EventNetworkSelected(provider));

            }
        };
    }

    private static class ProviderCompator implements Comparator<Provider> {

        private Set<Provider> mAccountMaps;

        public ProviderCompator(Set<Provider> providerSet) {
            mAccountMaps = providerSet;
        }

        @Override
        public int compare(Provider lhs, Provider rhs) {
            boolean lhsContains = mAccountMaps.contains(lhs);
            boolean rhsContains = mAccountMaps.contains(rhs);

            // Providers in the same group keep ordinal order; otherwise the one the user already
            // has is placed after the other.
            if ((lhsContains && rhsContains) || (!lhsContains && !rhsContains)) {
                return lhs.ordinal() - rhs.ordinal();
            } else {
                return lhsContains ? 1 : -1;
            }
        }
    }

}
