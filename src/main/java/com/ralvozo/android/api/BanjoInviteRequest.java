/*
 * Builds a request to the "banjo_invites" endpoint that sends external provider ids, the
 * provider's name, a source and an optional text. One constructor takes a single id and the other
 * takes a list.
 */
package com.ralvozo.android.api;

import android.text.TextUtils;

import com.ralvozo.android.model.node.Provider;
import com.ralvozo.android.util.CollectionUtils;

import java.util.ArrayList;

public class BanjoInviteRequest extends StatusRequest {

    public BanjoInviteRequest(String externalProviderId, Provider externalProvider, String message, String stream) {
        mUrl = "banjo_invites";

        ArrayList<String> providerIds = CollectionUtils.newArrayList();
        providerIds.add(externalProviderId);
        // The single id is wrapped in a list so that both constructors send "provider_ids" in the
        // same shape.
        setParameter("provider_ids", providerIds);
        setParameter("provider_key", externalProvider.getName());
        setParameter("source", stream);
        // The text is left out when the message is null or empty.
        if (!TextUtils.isEmpty(message)) {
            setParameter("text", message);
        }
    }

    public BanjoInviteRequest(ArrayList<String> userIds, Provider externalProvider, String message, String stream) {
        mUrl = "banjo_invites";

        ArrayList<String> providerIds = CollectionUtils.newArrayList();
        // Copies into a new list, so the parameter does not share the caller's list.
        for (String providerId : userIds) {
            providerIds.add(providerId);
        }

        setParameter("provider_ids", providerIds);
        setParameter("provider_key", externalProvider.getName());
        setParameter("source", stream);
        if (!TextUtils.isEmpty(message)) {
            setParameter("text", message);
        }
    }
}
