/*
 * Builds a prompt with a title and positive, negative and neutral buttons whose wording depends on
 * a social provider. The constructor inflates the layout and injects the widgets. render picks the
 * texts and the setters attach click listeners. Each of these returns this, so calls chain, e.g.
 * new SocialPromoteView(c).render(p).setPositiveClickListener(l).
 */
package com.ralvozo.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.social.SocialProvider;
import com.devspark.robototextview.widget.RobotoTextView;

public class SocialPromoteView extends FrameLayout {

    @InjectView(R.id.promote_title)
    RobotoTextView mPromoteTitle;

    @InjectView(R.id.promote_positive)
    RobotoTextView mPromotePositive;

    @InjectView(R.id.promote_negative)
    RobotoTextView mPromoteNegative;

    @InjectView(R.id.promote_neutral)
    RobotoTextView mPromoteNeutral;

    public SocialPromoteView(Context context) {
        super(context);

        init();
    }

    private void init() {
        // Passing attachToRoot as true adds the layout's views under this FrameLayout, where
        // inject then finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_social_promote, this, true);
        ButterKnife.inject(this);
    }

    public SocialPromoteView render(SocialProvider socialProvider) {
        // Only FACEBOOK gets its own strings; every other provider, including null, falls to the
        // Twitter texts. The negative and neutral buttons keep whatever text the layout gives
        // them.
        if (socialProvider == SocialProvider.FACEBOOK) {
            mPromoteTitle.setText(R.string.viralhook_facebook_promote_message);
            mPromotePositive.setText(R.string.viralhook_facebook_promote_positive);
        } else {
            mPromoteTitle.setText(R.string.viralhook_twitter_promote_message);
            mPromotePositive.setText(R.string.viralhook_twitter_promote_positive);
        }
        return this;
    }

    public SocialPromoteView setNegativeClickListener(OnClickListener listener) {
        mPromoteNegative.setOnClickListener(listener);
        return this;
    }

    public SocialPromoteView setPositiveClickListener(OnClickListener listener) {
        mPromotePositive.setOnClickListener(listener);
        return this;
    }

    public SocialPromoteView setNeutralClickListener(OnClickListener listener) {
        mPromoteNeutral.setOnClickListener(listener);
        return this;
    }
}
