/*
 * Bus event carrying the Provider that a login completed with.
 */
package com.ralvozo.android.events;

import com.ralvozo.android.model.node.Provider;

public class EventLoginComplete {

    private Provider mProvider;

    public EventLoginComplete(Provider provider) {
        mProvider = provider;
    }

    public Provider getProvider() {
        return mProvider;
    }

}
