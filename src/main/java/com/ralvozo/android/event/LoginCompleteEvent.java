package com.ralvozo.android.event;

import com.ralvozo.android.social.SocialProvider;

/**
 * Carries the SocialProvider passed in at construction, exposed through getProvider with no
 * setter.
 */
public class LoginCompleteEvent {

    private SocialProvider mProvider;

    public LoginCompleteEvent(SocialProvider provider) {
        mProvider = provider;
    }

    public SocialProvider getProvider() {
        return mProvider;
    }
}
