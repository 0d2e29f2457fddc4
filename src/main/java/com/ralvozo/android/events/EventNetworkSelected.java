/*
 * Bus event carrying the Provider of a selected network.
 */
package com.ralvozo.android.events;

import com.ralvozo.android.model.node.Provider;

public class EventNetworkSelected {

    private Provider mProvider;

    public EventNetworkSelected(Provider provider) {
        mProvider = provider;
    }

    public Provider getProvider() {
        return mProvider;
    }

}
