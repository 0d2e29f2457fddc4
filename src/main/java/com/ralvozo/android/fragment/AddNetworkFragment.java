/*
 * Lists the user's linked social accounts under a hint header and lets the user connect any
 * account that has no id yet. The adapter is built in onViewCreated and refilled from the injected
 * Me user on every resume and after each completed login, so it must exist before those refreshes
 * run. Tapping an unlinked row starts a login with the matching social provider, and this fragment
 * is the listener that receives its success or error.
 */
package com.ralvozo.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.adapter.AccountsAdapter;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.MeUser;
import com.ralvozo.android.model.node.SocialAccount;
import com.ralvozo.android.social.SocialLoginProvider;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.view.MessageView;
import com.ralvozo.android.view.widget.BanjoListView;
import com.ralvozo.android.view.widget.BanjoToast;

import javax.inject.Inject;

/**
 * Fragment used for screen which gives subscribe point for user's accounts
 */
public class AddNetworkFragment extends BaseFragment implements SocialLoginProvider.SocialAuthListener, AdapterView.OnItemClickListener {

    @InjectView(R.id.list)
    BanjoListView mListView;
    @Inject
    Me mMe;

    private AccountsAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When BaseFragment already reports an active login provider, this fragment becomes its
        // listener so login results still reach it.
        if (getCurrentLoginProvider() != null) {
            getCurrentLoginProvider().setSocialAuthListener(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new AccountsAdapter(this);
        mAdapter.addHeader(new MessageView(getActivity(), R.string.add_networks_hint));
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // List positions count the header rows too, so the header count is subtracted; for
        // example, if getFirstItemIndex returns 1, list position 3 maps to adapter item 2.
        SocialAccount account = mAdapter.getItem(position - mAdapter.getFirstItemIndex());
        // Only accounts without an account id start a login; tapping an already linked account
        // does nothing.
        if (StringUtils.isEmpty(account.getAccountId())) {
            SocialLoginProvider provider = startLoginProvider(SocialProvider.from(account.getProvider()), this);
            provider.authorize(this, this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitle(R.string.add_networks);
    }

    @Override
    public void onResume() {
        super.onResume();

        refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_network;
    }

    @Override
    public String getTagName() {
        return "Add Network View";
    }

    @Override
    public void onLoginComplete() {
        refresh();
    }

    /**
     * Replaces every row with the accounts the Me user currently holds, so a newly linked account
     * appears after login or on resume.
     */
    private void refresh() {
        MeUser user = mMe.getMeUser();
        mAdapter.replaceAll(user.getAccounts());
    }

    @Override
    public void onLoginError() {
        BanjoToast.makeError().show();
    }
}
