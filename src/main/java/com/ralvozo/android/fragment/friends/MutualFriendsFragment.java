/*
 * Lists a user's mutual friends page by page, with clicks and connection events handled by the
 * host MutualFriendsActivity. The user comes from the extras either as a full object or as an id;
 * with only an id, a placeholder user holding that id drives paging while a request fetches the
 * full user for the title and the activity. The adapter starts from the MutualFriends cache for
 * that user. loadMore requests the next page and appends it to the adapter and the cache, and the
 * scroll listener calls it at the bottom of the list while no request is pending and the last
 * response has more.
 */
package com.ralvozo.android.fragment.friends;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.MutualFriendsActivity;
import com.ralvozo.android.adapter.MutualFriendsAdapter;
import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.api.users.MutualFriendsRequest;
import com.ralvozo.android.api.users.MutualFriendsResponse;
import com.ralvozo.android.api.users.SocialUserRequest;
import com.ralvozo.android.api.users.SocialUserResponse;
import com.ralvozo.android.fragment.AbstractFragment;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.model.MutualFriends;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.util.device.DeviceUtils;

public class MutualFriendsFragment extends AbstractFragment {

    public static final String EXTRA_USER_ID = "user.extra.userid";
    public static final String EXTRA_USER = "user.extra.user";

    @InjectView(R.id.list)
    private ListView mListView;

    private MutualFriendsAdapter mAdapter;
    private MutualFriendsResponse mLastResponse;

    private SocialUser mUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mutual_friends, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.mutual_friends);
        // getMutualActivity casts the host, so any other host activity throws ClassCastException.
        mListView.setOnItemClickListener(getMutualActivity());

        DeviceUtils.runOnTablet(new Runnable() {

            @Override
            public void run() {
                mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }
        });

        if (getExtras() != null) {
            mUser = (SocialUser)getExtras().getParcelable(EXTRA_USER);

            // fetch the full user object
            if (mUser == null) {
                String userId = getExtras().getString(EXTRA_USER_ID);
                if (!TextUtils.isEmpty(userId)) {
                    // set a temp user until update happens
                    mUser = new SocialUser();
                    mUser.setId(userId);

                    // update on request complete
                    SocialUserRequest request = new SocialUserRequest(userId);
                    request.get(new AbstractRequest.RequestCallback<SocialUserResponse>() {

                        @Override
                        public void onRequestComplete(SocialUserResponse response, Exception ex) {
                            // A fragment the user has left has no activity to update.
                            if (response != null && response.getUser() != null && getActivity() != null) {
                                mUser = response.getUser();

                                getMutualActivity().setUser(mUser);
                                String title = getString(R.string.mutual_friends);
                                setTitle(String.format("%s (%d)", title, mUser.getMutualFriendsCount()));
                            }
                        }
                    });
                }
            } else {
                // A full user from the extras already has its count, so the title is set at once.
                String title = getString(R.string.mutual_friends);
                setTitle(String.format("%s (%d)", title, mUser.getMutualFriendsCount()));
            }
        }

        // mUser is still null here when the extras carry neither field; the initial load at the
        // end is then skipped by its null check.
        mAdapter = new MutualFriendsAdapter(getActivity(), MutualFriends.get(mUser));
        mAdapter.setConnectionsListener(getMutualActivity());

        WidgetUtils.showLoadingFooter(mListView);
        mListView.setAdapter(mAdapter);
        WidgetUtils.hideLoadingFooter(mListView);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // no-op
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Before any response paging is allowed; after one it follows that response's
                // hasMore.
                boolean canLoad = mLastResponse == null || (mLastResponse != null && mLastResponse.hasMore());
                if (!isLoading() && canLoad && WidgetUtils.hasListHitBottom(firstVisibleItem, visibleItemCount,
                        totalItemCount)) {
                    loadMore();
                }
            }
        });

        // A cache hit fills the adapter, so no first request is sent.
        if (mAdapter.isEmpty() && mUser != null) {
            loadMore();
        }
    }

    @Override
    public void onActivityAttachedToWindow() {
        super.onActivityAttachedToWindow();
        // Shows the mask when there is no adapter yet, or the list is empty with a request pending
        // while the host activity reports it isn't playing.
        if (mAdapter == null || (mAdapter != null && mAdapter.isEmpty() && isLoading() && !isPlaying())) {
            showLoadingMask(R.string.loading_cc);
        }
    }

    public boolean isLoading() {
        return mLoading;
    }

    /**
     * Before the first response the offset is the row count, so 20 cached rows request from offset
     * 20; afterwards the server's next offset is used. mLoading is set before the request and
     * cleared in the callback on success and failure alike, so the scroll listener can't stack
     * requests.
     */
    private void loadMore() {
        int offset = mAdapter.getCount();
        if (mLastResponse != null) {
            offset = mLastResponse.getNextOffset();
        }

        mLoading = true;
        MutualFriendsRequest request = new MutualFriendsRequest(mUser.getId(), offset);
        request.get(new AbstractRequest.RequestCallback<MutualFriendsResponse>() {

            @Override
            public void onRequestComplete(MutualFriendsResponse response, Exception ex) {
                if (response != null && response.getUsers() != null) {
                    mLastResponse = response;
                    mAdapter.addAll(response.getUsers());
                    // Stores the page in the MutualFriends cache for this user, which
                    // onViewCreated reads on the next visit.
                    MutualFriends.put(mUser, response.getUsers());

                    if (response.hasMore()) {
                        WidgetUtils.showLoadingFooter(mListView);
                    } else {
                        WidgetUtils.hideLoadingFooter(mListView);
                    }
                } else {
                    // mLastResponse is left unchanged on failure, so the next scroll to the bottom
                    // retries the same offset.
                    showNetworkError();
                    WidgetUtils.hideLoadingFooter(mListView);
                }
                hideLoadingMask();

                mLoading = false;
            }
        });
    }

    public MutualFriendsActivity getMutualActivity() {
        return (MutualFriendsActivity)getActivity();
    }

    public SocialUser getUser(int position) {
        return mAdapter.getItem(position);
    }

    public boolean isPlaying() {
        return getMutualActivity().isPlaying();
    }

    /**
     * Unchecks whichever row is checked, used to clear a tablet selection.
     */
    public void clearSelection() {
        mListView.setItemChecked(mListView.getCheckedItemPosition(), false);
    }

}
