/*
 * Handles the comment or reply action on a social update. It logs an analytics tag, then opens a
 * generic fragment activity in dialog mode with the reply layout, passing the provider and the
 * update as extras. The icon is the reply drawable for Twitter and the comment drawable for every
 * other provider.
 */
package com.ralvozo.android.social;

import android.content.Context;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.GenericFragmentActivity;
import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.analytics.AnalyticsEvent;
import com.ralvozo.android.util.analytics.BanjoAnalytics;

public class CommentActionClickListener extends SocialActionClickListener {


    public CommentActionClickListener(BaseFragment baseFragment, SocialUpdate socialUpdate, SocialLoginProvider provider) {
        super(baseFragment, socialUpdate, provider);
    }

    @Override
    protected void onAction(Context context) {
        // The action key is built from the provider's display name, so each network gets its own
        // analytics action.
        BanjoAnalytics.tag(getTagName(), AnalyticsEvent.getKeyAction(getProvider().getDisplayName()), "Common");

        new IntentBuilder(context, GenericFragmentActivity.class)
                .withLayoutId(R.layout.activity_social_reply)
                .withDialogMode()
                .withSerializable("extra.network.provider", getProvider())
                .withReferrer(getTagName())
                .withParcelable("extra.social.update", mUpdate)
                .startActivity(context);
    }

    @Override
    public int getActionIconResId() {
        return (getProvider() == SocialProvider.TWITTER) ? R.drawable.btn_social_reply : R.drawable.btn_social_comment;
    }


}
