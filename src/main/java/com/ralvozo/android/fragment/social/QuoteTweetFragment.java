/*
 * Twitter quote screen: the field is prefilled with the original author's handle and text inside
 * quotes, and posting sends a tweet that carries the original update's id and the location choice.
 * The update comes from the launch extras or from saved state.
 */
package com.ralvozo.android.fragment.social;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.ralvozo.android.R;
import com.ralvozo.android.http.BaseRequest;
import com.ralvozo.android.http.social.PostTweetRequest;
import com.ralvozo.android.model.node.SocialAccount;
import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.social.SocialProvider;

public class QuoteTweetFragment extends BaseSocialFragment {

    public static final int INDEX_QUOTE_TWEET = 1;

    private SocialUpdate mUpdate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            mUpdate = getExtras().getParcelable("extra.social.update");
        }
        else {
            mUpdate = savedInstanceState.getParcelable("extra.social.update");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("extra.social.update", mUpdate);
    }

    @Override
    protected void setupEditText(EditText editText) {
        // When the update has no Twitter account, no quote is built and the field keeps any launch
        // text.
        SocialAccount socialAccount = mUpdate.getAccount(SocialProvider.TWITTER);

        if (socialAccount != null) {
            String screenName = "@" + socialAccount.getHandle();

            // For example, handle "ann" and text "hi" give "\"@ann hi\" ", with a trailing space
            // for the user's own words. indexOf then finds "@ann" at index 1, so the span covers 1
            // to 5.
            String text = "\"" + screenName + " " + mUpdate.getText() + "\" ";

            int start = text.indexOf(screenName);
            int end = start + screenName.length();
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);

            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue)), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            editText.setText(ssb);
        }

        super.setupEditText(editText);
    }

    @Override
    protected BaseRequest getSocialRequest() {
        // The location flag is true only if the switch is checked, and the switch is shown only
        // when the hasLocation hook allows it.
        return new PostTweetRequest(getUpdateText(), isLocationEnabled(), mUpdate.getUpdateId());
    }

    @Override
    protected String getActionString() {
        // Uses a fixed label instead of the provider-based reply label.
        return getString(R.string.quote_tweet);
    }

    @Override
    public String getTagName() {
        return "Quote Tweet View";
    }
}
