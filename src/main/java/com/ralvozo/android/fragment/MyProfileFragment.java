/*
 * Shows the current user's profile and linked social accounts in a list under header views, and
 * lets the user connect an account that is not linked yet. The fragment listens to the injected Me
 * model from onCreate to onDestroy and registers for social login results. Each model success,
 * login completion and resume re-renders the header and the account rows from Me's current user.
 * refresh uses mMyInfoView and mAdapter, so it depends on onViewCreated having built them.
 */
package com.ralvozo.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.adapter.AccountsAdapter;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.OnModelUpdateListener;
import com.ralvozo.android.model.node.MeUser;
import com.ralvozo.android.model.node.SocialAccount;
import com.ralvozo.android.social.SocialLoginProvider;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.ResourceUtils;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.view.FriendInviteView;
import com.ralvozo.android.view.MessageView;
import com.ralvozo.android.view.MyProfileInfoView;
import com.ralvozo.android.view.widget.BanjoListView;
import com.ralvozo.android.view.widget.BanjoToast;

import javax.inject.Inject;

public class MyProfileFragment extends BaseFragment implements OnModelUpdateListener<Me>,
        SocialLoginProvider.SocialAuthListener, AdapterView.OnItemClickListener {
    @InjectView(R.id.my_profile_list)
    BanjoListView mListView;
    @Inject
    Me mMe;
    
    private MyProfileInfoView mMyInfoView;
    private AccountsAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The matching unregisterListener in onDestroy keeps Me from calling back into a destroyed
        // fragment.
        mMe.registerListener(this, getSourceTag());
        
        // The auth callback is attached only when a login provider is already active. onItemClick
        // hands this fragment to startLoginProvider for new logins.
        if (getCurrentLoginProvider() != null) {
            getCurrentLoginProvider().setSocialAuthListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mMe.unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        refresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mMyInfoView = new MyProfileInfoView(getActivity());
        mAdapter = new AccountsAdapter(this);
        // Headers go in this order: profile info, then the invite view (only when there is no
        // split view), then the add-network message. Account rows come after the headers.
        mAdapter.addHeader(mMyInfoView);
        if(!ResourceUtils.hasSplitView()) {
            mAdapter.addHeader(new FriendInviteView(getActivity(), getTagName()));
        }
        mAdapter.addHeader(new MessageView(getActivity(), R.string.add_network_message));

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // Me is fetched only on a fresh creation. After a restore, onResume's refresh renders
        // whatever Me already holds.
        if (savedInstanceState == null) {
            mMe.refresh();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.my_profile);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_profile;
    }

    public void onModelSuccess(Me model) {
        refresh();
    }

    public void onModelFailure(Me model) {
    }

    public void onModelBeginLoading(Me model) {
    }

    public void onModelFinishLoading(Me model) {
    }

    private void refresh() {
        MeUser meUser = mMe.getMeUser();
        // If no user is loaded yet, nothing is rendered and the list is left as it was.
        if (meUser != null) {
            mMyInfoView.render(meUser);
            mAdapter.replaceAll(meUser.getAccounts());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // List positions include the header views, so the first item index is subtracted. For
        // example, if getFirstItemIndex returns 3, a tap at position 4 selects account 1.
        SocialAccount item = mAdapter.getItem(position - mAdapter.getFirstItemIndex());
        // An empty account id marks a provider that is not linked. Only those accounts start a
        // login flow; taps on linked accounts do nothing.
        if (StringUtils.isEmpty(item.getAccountId())) {

            SocialLoginProvider socialLoginProvider = startLoginProvider(
                    SocialProvider.from(item.getProvider()), this);
            socialLoginProvider.authorize(this, this);
        }
    }

    @Override
    public void onLoginComplete() {
        refresh();
    }

    @Override
    public void onLoginError() {
        BanjoToast.makeError().show();
    }

    @Override
    public String getTagName() {
        return "My Profile";
    }
}
