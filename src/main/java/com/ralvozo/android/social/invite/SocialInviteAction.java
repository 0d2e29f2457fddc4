/*
 * Carries out a friend invitation for one FriendSource. invite either acts at once or waits: this
 * object is passed as the auth listener, and onLoginComplete calls invite again so the account
 * check repeats. onAction then picks by source: a Facebook app request dialog, the contact list
 * screen, an email chooser, a plain-text share chooser, or a provider friend list screen.
 */
package com.ralvozo.android.social.invite;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.GenericFragmentActivity;
import com.ralvozo.android.fragment.FriendInviteFragment;
import com.ralvozo.android.model.enumeration.FriendSource;
import com.ralvozo.android.social.FacebookLoginProvider;
import com.ralvozo.android.social.SocialActionListener;
import com.ralvozo.android.social.SocialLoginProvider;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.view.widget.BanjoToast;

/**
 * Invites friends through one friend source. Network sources first make sure the account can
 * post, signing in when needed, and continue once the login completes.
 */
public class SocialInviteAction extends SocialActionListener implements SocialLoginProvider.SocialAuthListener {

    /**
     * Fixed for the object's life; it selects the branch in onAction and supplies the network
     * provider to the superclass constructor.
     */
    private final FriendSource mFriendSource;

    protected SocialInviteAction(FriendInviteFragment fragment, SocialLoginProvider loginProvider, FriendSource friendSource) {
        super(fragment, loginProvider, friendSource.getProvider());
        mFriendSource = friendSource;
    }

    public static SocialInviteAction get(FriendInviteFragment fragment, SocialLoginProvider loginProvider, FriendSource friendSource) {
        return new SocialInviteAction(fragment, loginProvider, friendSource);
    }

    public void invite() {
        // With no provider the action runs at once; otherwise it runs now only if hasValidAccount
        // returns true, and on false nothing more happens in this call.
        if (getProvider() == null || hasValidAccount(this)) {
            onAction(mFragment.getActivity());
        }
    }

    @Override
    protected void onAction(Context context) {
        // Built before the switch, but only the EMAIL and MORE branches use it, with the invite
        // URL filled into the invite text's placeholder.
        String inviteText = context.getString(R.string.invite_text, context.getString(R.string.invite_url));

        switch (mFriendSource) {
            // For this source mLoginProvider must be a FacebookLoginProvider, or the cast throws
            // ClassCastException.
            case FACEBOOK:
                ((FacebookLoginProvider) mLoginProvider).showInviteRequestDialog(mFragment.getActivity(),
                        new FacebookLoginProvider.AppsRequestListener() {
                            @Override
                            public void onComplete(String[] ids) {
                                // The returned ids are not inspected, so any completion is
                                // reported as a sent invite.
                                BanjoToast.makeSuccess().setMessage(R.string.invite_sent).show();
                            }

                            @Override
                            public void onFailed() {
                                BanjoToast.makeError().setMessage(R.string.invite_failed).show();
                            }
                        });
                break;
            case CONTACTS:
                new IntentBuilder(context, GenericFragmentActivity.class)
                        .withLayoutId(R.layout.activity_contact_list)
                        .withReferrer(getTagName())
                        .startActivity(context);
                break;
            case EMAIL:
                // A mailto: URI with no address limits the chooser to apps that handle email and
                // leaves the recipient to the user.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                        .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.invite_email_subject))
                        .putExtra(Intent.EXTRA_TEXT, inviteText);
                context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.invite)));
                break;
            case MORE:
                new IntentBuilder()
                        .withAction(Intent.ACTION_SEND)
                        .setType("text/plain")
                        .withString(Intent.EXTRA_TEXT, inviteText)
                        .startChooser(context, R.string.invite);
                break;
            default:
                // Any other source opens the friend list screen and passes the network provider
                // under the serializable extra key.
                new IntentBuilder(context, GenericFragmentActivity.class)
                        .withLayoutId(R.layout.activity_provider_friend_list)
                        .withSerializable("extra.network.provider", getProvider())
                        .withReferrer(getTagName())
                        .startActivity(context);
                break;
        }
    }

    @Override
    public void onLoginComplete() {
        // Re-runs the account check instead of calling onAction directly.
        invite();
    }

    @Override
    public void onLoginError() {
        // Shows the error toast without a message of its own, and no retry is made.
        BanjoToast.makeError().show();
    }
}
