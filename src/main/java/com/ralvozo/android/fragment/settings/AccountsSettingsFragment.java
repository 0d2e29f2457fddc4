/*
 * Lists social network providers and lets the user connect or remove an account for each one.
 * Tapping a provider with no account starts a login. Tapping a connected provider only shows a
 * hint, and a long press on a connected provider opens a delete confirmation. Confirming deletes
 * the account remotely, removes it from the local data source and from Me, refreshes the list,
 * resets sync states, and logs out when no accounts remain. Login results arrive in
 * onLoginComplete, either directly or through the subscribed EventLoginComplete, and refresh the
 * list; a Facebook login also asks for publish permission.
 */
package com.ralvozo.android.fragment.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.R;
import com.ralvozo.android.adapter.AccountSyncAdapter;
import com.ralvozo.android.adapter.AccountsSettingsAdapter;
import com.ralvozo.android.api.users.DeleteAccountRequest;
import com.ralvozo.android.events.EventLoginComplete;
import com.ralvozo.android.fragment.AbstractFragment;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.listener.OAuthListener;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.Provider;
import com.ralvozo.android.model.node.SocialAccount;
import com.ralvozo.android.model.sql.BanjoDataSource;
import com.ralvozo.android.util.FacebookTool;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.squareup.otto.Subscribe;

/**
 * Fragment showing a list of social networks that a user can connect accounts to or remove accounts from
 */
public class AccountsSettingsFragment extends AbstractFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    @InjectView(R.id.list)
    private ListView mListView;

    /**
     * Supplies a Provider for each row position; both click handlers read the tapped provider from
     * it, and every account change ends with notifyDataSetChanged on it.
     */
    private AccountsSettingsAdapter mAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(R.string.social_networks);

        mAdapter = new AccountsSettingsAdapter(getActivity());
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters from the container are not applied to
        // the root view.
        return inflater.inflate(R.layout.fragment_accounts_settings, null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws the rows so they reflect any account changes made while the fragment was not
        // resumed.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
        final Provider provider = mAdapter.getItem(position);
        // A plain tap never deletes; deletion needs a long press, so a connected provider only
        // gets the hint.
        if (Me.hasAccount(provider)) {
            showAccountDeleteHint();
        }
        else {
            startLoginForResult(provider);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long itemId) {
        Provider provider = mAdapter.getItem(position);
        if (Me.hasAccount(provider)) {
            promptAccountDelete(provider);
        }

        // Returning true consumes the long press even for providers with no account, so no regular
        // click follows it.
        return true;
    }

    private void showAccountDeleteHint() {
        Toast toast = Toast.makeText(getActivity(), R.string.how_to_delete, Toast.LENGTH_SHORT);
        // Shown near the top with a 60-pixel vertical offset instead of at the default bottom
        // position.
        toast.setGravity(Gravity.TOP, 0, 60);
        toast.show();
    }

    private void promptAccountDelete(final Provider provider) {
        // Checked before the dialog opens: with exactly one account, the confirm button uses the
        // delete_last_account label, because removing that account leads to the logout below.
        final boolean isLastAccount = Me.get().getAccounts().size() == 1;

        // have the user confirm the deletion
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.delete_account);
        builder.setMessage(R.string.confirm_delete_account);
        builder.setPositiveButton(isLastAccount ? R.string.delete_last_account : R.string.delete_account,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        BanjoAnalytics.tagEvent(TAG, "Delete Account", provider.getDisplayName());

                        // delete the remote account
                        SocialAccount account = Me.get().getAccount(provider);
                        // No callback is supplied, so the local removal below goes ahead without
                        // waiting for the remote result.
                        new DeleteAccountRequest(account).delete(null);

                        // update local state
                        BanjoDataSource.getInstance().removeAccount(account, Me.get().getMeUser());

                        // remove the provider locally
                        Me.get().removeAccount(provider);
                        mAdapter.notifyDataSetChanged();

                        // Lets the hosting activity react to the removed provider.
                        getBanjoActivity().onRemoveAccount(provider);

                        AccountSyncAdapter.resetSyncStates();

                        // user logged out?
                        if (Me.get().getAccounts() == null || Me.get().getAccounts().size() == 0) {
                            // Both a null and an empty account list count as having no accounts
                            // left, and that ends the session.
                            BanjoApplication.logout(getBanjoActivity());
                        }
                    }
                });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    @Override
    public void onLoginComplete(Provider provider) {
        super.onLoginComplete(provider);

        // Refreshes the rows so the newly connected provider shows as connected.
        mAdapter.notifyDataSetChanged();

        // for Facebook, also ask for publish permission
        if (getActivity() != null) {
            // The getActivity check above guards getBanjoActivity, since a login event can arrive
            // when the fragment is no longer attached; only Facebook gets the extra permission
            // step.
            if (Provider.FACEBOOK == provider) {
                FacebookTool.getInstance().authorizePublish(getBanjoActivity(), new OAuthListener() {

                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception exception) {
                        // let the failure go away silently
                    }

                });
            }
        }
    }

    /**
     * Otto calls this for each posted EventLoginComplete while the fragment is registered on the
     * bus, and it funnels into the same handler as direct login callbacks.
     */
    @Subscribe
    public void eventLoginComplete(EventLoginComplete loginComplete) {
        onLoginComplete(loginComplete.getProvider());
    }
}
