/*
 * Prompt bar built on DiscreetPromptView that starts a Facebook share through the given provider
 * when tapped anywhere except close, then slides itself away. For place shares, the place id is
 * added to EventShareCache.
 */
package com.ralvozo.android.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.share.EventShareCache;
import com.ralvozo.android.share.PlaceShareProvider;
import com.ralvozo.android.share.ShareProvider;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;

public class FacebookShareBanner extends DiscreetPromptView {

    @InjectView(R.id.share_text)
    TextView mShareText;


    /**
     * Assigned only after super returns, so it is still null while the base constructor inflates
     * and binds.
     */
    private final ShareProvider mShareProvider;

    public FacebookShareBanner(Context context, ShareProvider shareProvider) {
        super(context);

        mShareProvider = shareProvider;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.view_facebook_share_banner;
    }

    @Override
    public String getTagName() {
        return "Facebook Share View";
    }

    @Override
    public void onClick(View v) {
        BanjoAnalytics.tag(getTagName(), "Action", "Share");
        mShareProvider.setTagName(getTagName());
        mShareProvider.startProviderShare(SocialProvider.FACEBOOK);
        hide();

        // Only a PlaceShareProvider exposes a place. Other providers share without touching the
        // cache.
        if(mShareProvider instanceof PlaceShareProvider){
            PlaceShareProvider placeShareProvider = (PlaceShareProvider) mShareProvider;
            EventShareCache.get().put(placeShareProvider.getPlace().getId());
        }
    }

    public void setShareText(String text) {
        // Empty text leaves whatever text the layout already shows.
        if(StringUtils.isNotEmpty(text)){
            mShareText.setText(text);
        }
    }
}
