/*
 * Sign-in button styled for one social provider. The constructor stores the provider and then
 * calls init. init inflates the layout, binds the views, and picks a background drawable and an
 * icon through two parallel switches on the provider. The label is the provider's display name.
 * Supporting a new provider needs a case in both switches.
 */
package com.ralvozo.android.view.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.social.SocialProvider;
import com.devspark.robototextview.widget.RobotoTextView;

public class ProviderLoginButton extends FrameLayout {

    private SocialProvider mProvider;

    @InjectView(R.id.provider_container)
    FrameLayout mProviderContainer;

    @InjectView(R.id.provider_icon)
    ImageView mProviderIcon;

    @InjectView(R.id.provider_name)
    RobotoTextView mProviderName;

    public ProviderLoginButton(Context context, SocialProvider provider) {
        super(context);

        // Must be set before init, which reads it for both switches and for the label.
        mProvider = provider;
        init();
    }

    private void init(){
        inflate(getContext(), R.layout.view_login_button, this);
        ButterKnife.inject(this);

        mProviderContainer.setBackgroundResource(getBackgroundResource());
        mProviderIcon.setImageResource(getProviderIcon());
        mProviderName.setText(mProvider.getDisplayName());
    }

    private int getBackgroundResource(){
        // Stays 0 for a provider with no case, and setBackgroundResource(0) leaves the container
        // with no background.
        int resource = 0;

        // Switching on a null provider throws NullPointerException.
        switch (mProvider) {
            case TWITTER:
                resource = R.drawable.background_signin_twitter;
                break;
            case FACEBOOK:
                resource = R.drawable.background_signin_facebook;
                break;
            case GPLUS:
                resource = R.drawable.background_signin_gplus;
                break;
            case INSTAGRAM:
                resource = R.drawable.background_signin_instagram;
                break;
            case VKONTAKTE:
                resource = R.drawable.background_signin_vk;
                break;
            case SINA_WEIBO:
                // Last case, so falling out of the switch needs no break.
                resource = R.drawable.background_signin_sina_weibo;
        }

        return resource;
    }

    private int getProviderIcon(){
        // As in getBackgroundResource, a provider with no case keeps 0, and setImageResource(0)
        // leaves the icon with no image.
        int resource = 0;

        switch (mProvider) {
            case TWITTER:
                resource = R.drawable.ic_signin_social_twitter;
                break;
            case FACEBOOK:
                resource = R.drawable.ic_signin_social_facebook;
                break;
            case GPLUS:
                resource = R.drawable.ic_signin_social_google_plus;
                break;
            case INSTAGRAM:
                resource = R.drawable.ic_signin_social_instagram;
                break;
            case VKONTAKTE:
                resource = R.drawable.ic_signin_social_vk;
                break;
            case SINA_WEIBO:
                resource = R.drawable.ic_signin_social_weibo;
        }

        return resource;
    }
}
