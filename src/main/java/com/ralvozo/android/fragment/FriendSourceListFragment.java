/*
 * Presents the places a user can find friends in, through a list, a grid or both, fed by one
 * shared adapter, and sends each tap to the right flow. A provider the user has no account for
 * goes to login. With an account, Facebook opens an app-request dialog whose result is posted as
 * an invite, Google+ opens an invite share, and any other provider opens its friend list. Contacts
 * and email are handled on the device. A Google+ invite that must wait for a connection is held in
 * mIsGplusInvitePending until onGPlusConnected runs. A promo image from the assets is loaded for
 * the current orientation and its bitmap is recycled in onDestroy.
 */
package com.ralvozo.android.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.R;
import com.ralvozo.android.activity.ContactsListActivity;
import com.ralvozo.android.activity.ProviderFriendListActivity;
import com.ralvozo.android.adapter.FriendSourceListAdapter;
import com.ralvozo.android.api.BanjoInviteRequest;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.injector.Nullable;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.Provider;
import com.ralvozo.android.util.FacebookTool;
import com.ralvozo.android.util.ImageUtils;
import com.ralvozo.android.util.IntentUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.util.device.DeviceUtils;
import com.ralvozo.android.util.gplus.GPlusShareBuilder;
import com.ralvozo.android.widget.BanjoToast;
import com.ralvozo.android.widget.ExpandableHeightGridView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Get a list of different sources to find and add friends
 */
public class FriendSourceListFragment extends AbstractFragment implements AdapterView.OnItemClickListener {

    /**
     * The injected views are optional: any of them may be missing from the inflated layout, so
     * onViewCreated null-checks each one before using it.
     */
    @InjectView(R.id.list)
    @Nullable
    private ListView mListView;

    @InjectView(R.id.promo_image)
    @Nullable
    private ImageView mPromoImageView;

    @InjectView(R.id.grid)
    @Nullable
    private ExpandableHeightGridView mGridView;

    /**
     * One adapter backs both the list and the grid, so a position from either view resolves to the
     * same FriendSource in onItemClick.
     */
    private FriendSourceListAdapter mAdapter;

    private final String PATH_PORTRAIT = "marketing/me_promo_graphic_port.jpg";
    private final String PATH_LANDSCAPE = "marketing/me_promo_graphic_land.jpg";

    /**
     * Set when a Google+ invite has to wait for login or a connection; onGPlusConnected sends the
     * invite and then clears the flag.
     */
    private boolean mIsGplusInvitePending = false;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_friend_sources, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created here rather than in a field initializer because it needs the activity context.
        mAdapter = new FriendSourceListAdapter(getActivity());

        if (mListView != null) {
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);
        }

        if (mGridView != null) {
            mGridView.setAdapter(mAdapter);
            mGridView.setOnItemClickListener(this);
            mGridView.setExpanded(true);
        }

        if (mPromoImageView != null) {
            boolean isPortrait = Configuration.ORIENTATION_PORTRAIT == getResources()
                    .getConfiguration().orientation;
            // Orientation is read each time the view is created, so a rotation that rebuilds the
            // view loads the matching asset.
            String path = isPortrait ? PATH_PORTRAIT : PATH_LANDSCAPE;

            // display width minus the tablet master pane width
            int width = ImageUtils.getDisplayWidth() - DeviceUtils
                    .getDimensionPixelValue(R.dimen.tablet_master_width);

            // The image is sized to the space to the right of the tablet master pane. For example,
            // a 1280 px display with a 400 px master pane loads it at 880 px.
            ImageUtils.loadImageFromAssets(getActivity(), mPromoImageView, path, width);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
        FriendSourceListAdapter.FriendSource source = mAdapter.getItem(position);

        // A source that has a provider is a remote service; a source without one is one of the
        // local CONTACTS or EMAIL entries.
        if (null != source.getProvider()) {
            // if not logged in, go to login
            if (!Me.hasAccount(source.getProvider())) {
                // prepare invite afterwards
                if (source.getProvider() == Provider.GPLUS) {
                    // The flag is set before login starts so that the invite follows automatically
                    // once Google+ reports a connection.
                    mIsGplusInvitePending = true;
                }

                // Only login is started here. For providers other than Google+, nothing on this
                // path queues the follow-up action.
                startLoginForResult(source.getProvider());
            }
            else {
                if (source.getProvider() == Provider.FACEBOOK) {
                    // send request

                    BanjoAnalytics.tagEvent(TAG, "Facebook Click");

                    // The listener can fire after the fragment is detached, so each callback
                    // checks getActivity() before it shows a toast.
                    FacebookTool.getInstance().createAppRequest(getBanjoActivity(),
                            new FacebookTool.AppsRequestListener() {

                                @Override
                                public void onFailed() {
                                    BanjoAnalytics.tagEvent(TAG, "Facebook Invites Failed");

                                    LoggerUtils.i(TAG, "Facebook apps request failed");

                                    if (getActivity() != null) {
                                        BanjoToast.makeToast(getActivity(), R.drawable.icon_fail,
                                                R.string.invite_failed, 0).show();
                                    }
                                }

                                @Override
                                public void onComplete(ArrayList<String> userIds) {

                                    // The picked ids are sent as an invite for the FACEBOOK
                                    // provider. This happens before logging so the invite does not
                                    // depend on the analytics call.
                                    new BanjoInviteRequest(userIds, Provider.FACEBOOK, null,
                                            "client").post(null);

                                    // A null id list counts as zero invites. Three picked friends
                                    // are tagged as "3".
                                    int inviteSize = userIds == null ? 0 : userIds.size();
                                    BanjoAnalytics.tagEvent(TAG, "Facebook Invites Success",
                                            String.valueOf(inviteSize));

                                    LoggerUtils.i(TAG, "Facebook apps complete: "
                                            + userIds);

                                    if (getActivity() != null) {
                                        BanjoToast.makeToast(getActivity(),
                                                Provider.FACEBOOK.getLargeIconId(),
                                                R.string.invite_sent, 0).show();
                                    }
                                }
                            });
                }
                else if (source.getProvider() == Provider.GPLUS) {
                    // send request
                    if (!getGooglePlusHandler().isConnected()) {
                        // Having an account does not guarantee a live connection. The invite is
                        // deferred and sent from onGPlusConnected after onGPlusLogin connects.
                        mIsGplusInvitePending = true;
                        getGooglePlusHandler().onGPlusLogin();
                    }
                    else {
                        startGPlusInvite();
                    }
                }
                else {
                    // show friend list
                    startSocialProviderFriendList(source.getProvider());
                }
            }
        }
        else {
            // have a local service to display
            if (source == FriendSourceListAdapter.FriendSource.CONTACTS) {
                startContacts();
            }
            else if (source == FriendSourceListAdapter.FriendSource.EMAIL) {
                startEmail();
            }
        }
    }

    private void startSocialProviderFriendList(Provider provider) {
        BanjoAnalytics.tagEvent(TAG, provider.getDisplayName() + " Click");

        Intent providerFriendsIntent = new Intent(getActivity(), ProviderFriendListActivity.class);
        // The provider travels by name under the "friendlist.provider" extra, which the friend
        // list activity must read with the same key.
        providerFriendsIntent.putExtra("friendlist.provider",
                provider.getName());
        startActivity(providerFriendsIntent);
    }

    private void startContacts() {
        BanjoAnalytics.tagEvent(TAG, "Contacts Click");

        Intent contactsIntent = new Intent(getActivity(), ContactsListActivity.class);
        startActivity(contactsIntent);
    }

    private void startEmail() {
        BanjoAnalytics.tagEvent(TAG, "Email Click");

        String inviteUrl = getString(R.string.invite_url);
        // The invite URL is substituted into the invite_text format string, so the email body
        // carries the link.
        String inviteText = getString(R.string.invite_text, inviteUrl);
        String emailSubject = getString(R.string.invite_email_subject);

        Intent emailIntent = IntentUtils.getSendToIntent(inviteText, emailSubject);
        // Wrapping the intent in a chooser lets the user pick the mail app each time.
        startActivity(Intent.createChooser(emailIntent, getString(R.string.invite)));
    }

    private void startGPlusInvite() {
        // The name comes URL-encoded because it is placed straight into the query string, next to
        // the default locale such as "en_US".
        String name = Me.get().getUrlEncodedName();
        String inviteUrl = String.format("http://invite.example/m/invite/?name=%s&locale=%s", name,
                Locale.getDefault().toString());

        GPlusShareBuilder shareBuilder = getGooglePlusHandler().getShareBuilder("Invite")
                .setContentUrl(inviteUrl).addCallToAction("CONNECT", "/")
                .setShareSubject(getString(R.string.invite_text, ""));

        // The share is started through the hosting activity with request code 8000, so any result
        // reaches that activity.
        IntentUtils.startGPlusIntent(getBanjoActivity(), shareBuilder, 8000);
    }

    @Override
    public void onGPlusConnected() {
        if (mIsGplusInvitePending) {
            startGPlusInvite();
            // Cleared only after the invite starts, so later reconnects do not send the invite
            // again.
            mIsGplusInvitePending = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mPromoImageView != null && mPromoImageView.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable drawable = ((BitmapDrawable)mPromoImageView.getDrawable());
            Bitmap bitmap = drawable.getBitmap();

            // The view is cleared before the bitmap is recycled so it never tries to draw a
            // recycled bitmap.
            mPromoImageView.setImageBitmap(null);
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }
}
