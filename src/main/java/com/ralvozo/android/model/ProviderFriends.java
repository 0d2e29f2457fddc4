/*
 * Pages the friends of one social provider through ProviderFriendsRequest, appending each page to
 * the instance's mUsers. Separately, it keeps a static, process-wide cache keyed by Provider that
 * outlives any instance. putFriendsResponse merges a page into that cache without duplicates and
 * records it as the provider's last response. The static clear drops cached entries. Instance
 * pages and the static cache are filled by different calls and never feed each other here.
 */
package com.ralvozo.android.model;

import com.ralvozo.android.api.AbstractFriendsResponse;
import com.ralvozo.android.http.ProviderFriendsRequest;
import com.ralvozo.android.http.ProviderFriendsResponse;
import com.ralvozo.android.model.node.Provider;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProviderFriends extends BaseRequestModel<ProviderFriendsRequest, ProviderFriendsResponse> {

	/**
	 * Process-wide cache per Provider: every friend paged in so far, and the last page.
	 */
	private static final HashMap<Provider, ArrayList<SocialUser>> sFriends = CollectionUtils.newHashMap();
	private static final HashMap<Provider, AbstractFriendsResponse> sLastResponses = CollectionUtils.newHashMap();

	private SocialProvider mProvider;
	private final List<SocialUser> mUsers;

	public ProviderFriends(SocialProvider provider) {
		mProvider = provider;
		mUsers = CollectionUtils.newArrayList();
	}

	@Override
	protected ProviderFriendsRequest makeRequest(int clearOffset) {
		// Each request carries the next offset and the current query, so changing the query and
		// clearing restarts paging with the new filter.
		return (ProviderFriendsRequest) new ProviderFriendsRequest(mProvider, getNextOffset()).setQuery(getQuery()).putReferrer(mViewReferrer).get(this);
	}

	@Override
	protected void clear() {
		super.clear();
		mUsers.clear();
	}

	@Override
	protected void onResponse(ProviderFriendsResponse response) {
		super.onResponse(response);

		// Pages are appended without the duplicate check the static cache uses. getFriends must
		// not return null.
		mUsers.addAll(response.getFriends());
	}

	public List<SocialUser> getUsers() {
		return mUsers;
	}

	public static ArrayList<SocialUser> get(Provider provider) {
		ArrayList<SocialUser> friends = sFriends.get(provider);
		// A missing provider yields a new empty list that is not stored. Adding to it changes the
		// cache only if it is put back, as putFriendsResponse does.
		return friends == null ? new ArrayList<SocialUser>() : friends;
	}

	/**
	 * Adds the page's friends not cached yet and keeps the page as the provider's last response.
	 */
	public static void putFriendsResponse(Provider provider, AbstractFriendsResponse response) {
		ArrayList<SocialUser> friends = get(provider);
		for (SocialUser friend : response.getFriends()) {
			if (!friends.contains(friend)) {
				friends.add(friend);
			}
		}
		// The put is needed because get may have returned a fresh list that the map does not yet
		// hold.
		sFriends.put(provider, friends);
		sLastResponses.put(provider, response);
	}

	public static AbstractFriendsResponse getLastResponse(Provider provider) {
		return sLastResponses.get(provider);
	}

	/**
	 * Empties the cache of the given providers, or of all of them when none is given.
	 */
	public static void clear(Provider... providers) {
		if (providers.length == 0) {
			sFriends.clear();
			sLastResponses.clear();
		}
		for (Provider provider : providers) {
			sFriends.remove(provider);
			sLastResponses.remove(provider);
		}
	}
}
