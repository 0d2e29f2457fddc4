/*
 * Settings item that also supplies a radius distance as a float.
 */
package com.ralvozo.android.model.enumeration;

import com.ralvozo.android.model.setting.SettingsItem;

public interface FriendNearbyRadius extends SettingsItem {

    public float getDistance();
}
