/*
 * Three location privacy levels, each with a lowercase value used as its text form plus title and
 * description string resources.
 */
package com.ralvozo.android.model.enumeration;

import com.ralvozo.android.R;

public enum LocationPrivacy {

    PUBLIC("public", R.string.banjo_community, R.string.privacy_public_description),
    FRIENDS("friends", R.string.friends_only, R.string.privacy_friends_description),
    PRIVATE("private", R.string.privacy_private, R.string.privacy_private_description);

    private final String mValue;
    private final int mTitleResId;
    private final int mDescription;

    private LocationPrivacy(String value, int titleResId, int description) {
        mValue = value;
        mTitleResId = titleResId;
        mDescription = description;
    }

    public static LocationPrivacy from(String value) {
        // Matching ignores case and compares against toString. Any other value, including null,
        // maps to PRIVATE; for example, "Friends" gives FRIENDS and "unknown" gives PRIVATE.
        return PUBLIC.toString().equalsIgnoreCase(value) ? PUBLIC :
                FRIENDS.toString().equalsIgnoreCase(value) ? FRIENDS : PRIVATE;
    }

    public int getTitleResId() {
        return mTitleResId;
    }

    public int getDescription() {
        return mDescription;
    }

    @Override
    public String toString() {
        return mValue;
    }
}
