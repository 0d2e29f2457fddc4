/*
 * Invite screen that prefills a message naming the chosen social user's handle, shown in blue, and
 * sends it as an invite request to that user's account on the provider. The user and the provider
 * come from the launch extras or from saved state. The location switch is always hidden.
 */
package com.ralvozo.android.fragment.social;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.ralvozo.android.R;
import com.ralvozo.android.http.BaseRequest;
import com.ralvozo.android.http.social.BanjoInviteRequest;
import com.ralvozo.android.model.node.SocialAccount;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.social.SocialProvider;

public class ProviderInviteFragment extends BaseSocialFragment {

    private SocialUser mSocialUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            mSocialUser = (SocialUser) getExtras().getParcelable("extra.user");
            // Reads the same provider key that the base class already read in its own onCreate.
            mProvider = (SocialProvider) getExtras().getSerializable("extra.network.provider");
        }
        else {
            mSocialUser = (SocialUser) savedInstanceState.getParcelable("extra.user");
            mProvider = (SocialProvider) savedInstanceState.getSerializable("extra.network.provider");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("extra.user", mSocialUser);
        outState.putSerializable("extra.network.provider", mProvider);
    }

    @Override
    protected void setupEditText(EditText editText) {
        // mSocialUser must have an account for mProvider; its handle gets an "@" prefix.
        SocialAccount socialAccount = mSocialUser.getAccount(mProvider);

        String screenName = "@" + socialAccount.getHandle();

        // Twitter uses its own invite wording, and other providers share one string; both are
        // formatted with the handle.
        String text = getString(mProvider == SocialProvider.TWITTER ? R.string.twitter_invite_friends : R.string.provider_invite_friends, screenName);

        // Colours the first occurrence of the handle; for example, "@sam" found at index 10 gives
        // a span from 10 to 14.
        int start = text.indexOf(screenName);
        int end = start + screenName.length();
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);

        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue)), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Replaces any launch text the base class set before it called this method.
        editText.setText(ssb);

        super.setupEditText(editText);
    }

    @Override
    protected boolean hasLocation() {
        return false;
    }

    @Override
    protected BaseRequest getSocialRequest() {
        SocialAccount socialAccount = mSocialUser.getAccount(mProvider);

        // The invite targets the user's account id and carries the current edited text.
        return new BanjoInviteRequest(mProvider)
                   .setProviderIds(socialAccount.getAccountId())
                   .setText(getUpdateText())
                   .setSource("friends");
    }

    @Override
    public String getTagName() {
        SocialProvider provider = mProvider;

        // Falls back to the extras when this is called before onCreate has set the provider. With
        // neither available, the name is empty and the tag reads " Invite View".
        if (mProvider == null) {
            provider = (SocialProvider) getExtras().getSerializable("extra.network.provider");
        }

        return String.format("%s Invite View", provider == null ? "" : provider.getDisplayName());
    }
}
