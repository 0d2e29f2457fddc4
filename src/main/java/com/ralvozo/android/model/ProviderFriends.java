package com.ralvozo.android.model;

import com.ralvozo.android.http.ProviderFriendsRequest;
import com.ralvozo.android.http.ProviderFriendsResponse;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.CollectionUtils;

import java.util.List;

public class ProviderFriends extends BaseRequestModel<ProviderFriendsRequest, ProviderFriendsResponse> {

	private SocialProvider mProvider;
	private final List<SocialUser> mUsers;

	public ProviderFriends(SocialProvider provider) {
		mProvider = provider;
		mUsers = CollectionUtils.newArrayList();
	}

	@Override
	protected ProviderFriendsRequest makeRequest(int clearOffset) {
		// Each page repeats the same provider and current query, with the next offset.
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

		// Pages are appended without de-duplication. getFriends() must be non-null, since addAll
		// throws on null.
		mUsers.addAll(response.getFriends());
	}

	public List<SocialUser> getUsers() {
		return mUsers;
	}
}
