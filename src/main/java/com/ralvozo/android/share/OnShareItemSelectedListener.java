/*
 * Callback that supplies a SocialLoginProvider for the given SocialProvider when login is
 * required.
 */
package com.ralvozo.android.share;

import com.ralvozo.android.social.SocialLoginProvider;
import com.ralvozo.android.social.SocialProvider;

public interface OnShareItemSelectedListener {
    
    SocialLoginProvider onLoginRequired(SocialProvider provider);
}
