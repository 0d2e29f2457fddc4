/*
 * Holds remote feature flags, intervals and limits that Gson fills from a JSON object, with each
 * field mapped to its key by @SerializedName. Most fields start with a default constant, so a key
 * absent from the JSON keeps that default, because Gson runs the implicit no-argument constructor
 * and its initializers before reading. Callers read the values through getters. Some getters scale
 * seconds to milliseconds, and some combine the server flag with a boolean resource read from the
 * application's context.
 */
package com.ralvozo.android.model.node;

import android.content.Context;

import com.ralvozo.android.R;
import com.ralvozo.android.app.BanjoApplication;
import com.google.gson.annotations.SerializedName;

public class BanjoConfigurations {

  @SerializedName("latest_android_version")
  String mLatestVersion;
  @SerializedName("latest_gear_version")
  String mGearVersion;
  @SerializedName("friend_alert_disabled")
  boolean mFriendAlertDisabled;
  @SerializedName("background_fetch_android")
  boolean mBackgroundSyncEnabled;
  @SerializedName("translation")
  TranslationConfiguration mTranslationConfiguration;
  @SerializedName("android_twitter_sso_disabled")
  boolean mTwitterSSODisabled;
  @SerializedName("android_sina_weibo_sso_disabled")
  boolean mSinaWeiboSSODisabled = DEFAULT_SINA_WEIBO_SSO_DISABLED;
  @SerializedName("android_vkontakte_sso_disabled")
  boolean mVKSSODisabled = DEFAULT_VK_SSO_DISABLED;
  @SerializedName("android_wear_disabled_v2")
  boolean mWearDisabled = DEFAULT_WEAR_DISABLED;
  @SerializedName("android_wear_update_interval")
  int mWearUpdateInterval = DEFAULT_WEAR_INTERVAL;
  @SerializedName("background_fetch_interval")
  int mBackgroundSyncInterval = DEFAULT_SYNC_INTERVAL;
  @SerializedName("event_feed_poll_interval")
  int mPollingInterval = DEFAULT_POLLING_INTERVAL;
  /**
   * Both share fields default to -1, and isEventSharePromptDisabled treats the prompt as off only
   * while both still hold -1.
   */
  @SerializedName("event_share_delay")
  long mShareInterval = DEFAULT_EVENT_SHARE_DISABLED;
  @SerializedName("event_share_position")
  int mShareIndex = DEFAULT_EVENT_SHARE_DISABLED;
  @SerializedName("follow_prompt_facebook_disabled")
  boolean mFacebookFollowPromptDisabled = DEFAULT_FB_PROMPT_DISABLED;
  @SerializedName("follow_prompt_twitter_disabled")
  boolean mTwitterFollowPromptDisabled = DEFAULT_TW_PROMPT_DISABLED;
  @SerializedName("memes_disabled")
  boolean mMemesDisabled = DEFAULT_MEMES_DISABLED;
  @SerializedName("place_feed_radius_max")
  int mMaxPlaceFeedRadius = MAX_ZOOM;
  @SerializedName("sina_weibo_disabled")
  boolean mSinaWeiboDisabled = DEFAULT_SINA_WEIBO_LOGIN_DISABLED;
  @SerializedName("vkontakte_disabled")
  boolean mVKLoginDisabled = DEFAULT_VK_LOGIN_DISABLED;
  @SerializedName("android_weibo_only_enabled")
  boolean mWeiboOnlyEnabled = DEFAULT_WEIBO_ONLY_ENABLED;
  /**
   * The JSON key names a "disabled" flag, so this field really holds the disabled state. Its
   * default of false means enabled, and isLikePermissionEnabled negates it.
   */
  @SerializedName("android_facebook_like_permissions_disabled")
  boolean mLikePermissionEnabled = !DEFAULT_FB_LIKE_PERMISSION_ENABLED;
  /**
   * Same inversion as the field above: true here means the like experience is disabled.
   */
  @SerializedName("android_facebook_like_experience_disabled")
  boolean mLikeExperienceEnabled = !DEFAULT_FB_LIKE_EXPERIENCE_ENABLED;
  @SerializedName("signin_choices")
  SignInChoices mSignInChoices;

  public static final int DEFAULT_POLLING_INTERVAL = 30;

  public static final int DEFAULT_SYNC_INTERVAL = 60 * 30;

  public static final int DEFAULT_EVENT_SHARE_DISABLED = -1;

  public static final boolean DEFAULT_SINA_WEIBO_SSO_DISABLED = false;

  public static final boolean DEFAULT_VK_SSO_DISABLED = true;

  public static final boolean DEFAULT_SINA_WEIBO_LOGIN_DISABLED = false;

  public static final boolean DEFAULT_FB_LIKE_PERMISSION_ENABLED = true;

  public static final boolean DEFAULT_FB_LIKE_EXPERIENCE_ENABLED = true;

  public static final boolean DEFAULT_VK_LOGIN_DISABLED = false;

  public static final boolean DEFAULT_WEIBO_ONLY_ENABLED = true;

  private static final boolean DEFAULT_MEMES_DISABLED = false;

  private static final boolean DEFAULT_TW_PROMPT_DISABLED = false;

  private static final boolean DEFAULT_FB_PROMPT_DISABLED = false;

  private static final int DEFAULT_WEAR_INTERVAL = 60 * 10;

  private static final boolean DEFAULT_WEAR_DISABLED = false;

  private static final int MAX_ZOOM = 100;

  public String getLatestVersion() {
    return mLatestVersion;
  }

  public String getGearVersion() {
    return mGearVersion;
  }

  public boolean isFriendAlertDisabled() {
    return mFriendAlertDisabled;
  }

  public void setFriendAlertDisabled(boolean friendAlertDisabled) {
    this.mFriendAlertDisabled = friendAlertDisabled;
  }

  public int getMaxPlaceFeedRadius() {
    return mMaxPlaceFeedRadius;
  }

  /**
   * Sync runs only when the server flag and the build's feature_sync_adapter_enabled resource are
   * both true. The resource is read from the application context on every call.
   */
  public boolean isBackgroundSyncEnabled() {
    Context context = BanjoApplication.getContext();
    boolean isSyncEnabled = context.getResources().getBoolean(R.bool.feature_sync_adapter_enabled);
    return mBackgroundSyncEnabled && isSyncEnabled;
  }

  /**
   * Unlike the polling and share intervals, this value is returned unscaled, so the default comes
   * back as 1800 (60 * 30).
   */
  public int getBackgroundSyncInterval() {
    return mBackgroundSyncInterval;
  }

  /**
   * Scales by 1000 with a long multiplier so large values cannot overflow int; the default 30
   * becomes 30000.
   */
  public long getPollingInterval() {
    return mPollingInterval * 1000L;
  }

  public boolean isTwitterSSODisabled() {
    return mTwitterSSODisabled;
  }

  /**
   * Translation counts as disabled whenever the translation object was absent from the JSON, since
   * the field then stays null.
   */
  public boolean isTranslationDisabled() {
    return mTranslationConfiguration == null;
  }

  public TranslationConfiguration getTranslationConfiguration() {
    return mTranslationConfiguration;
  }

  public boolean isVKLoginDisabled() {
    return mVKLoginDisabled;
  }

  public void setVKLoginDisabled(boolean VKLoginDisabled) {
    mVKLoginDisabled = VKLoginDisabled;
  }

  public boolean isVKSSODisabled() {
    return mVKSSODisabled;
  }

  public boolean isSinaWeiboDisabled() {
    return mSinaWeiboDisabled;
  }

  public boolean isSinaWeiboSSODisabled() {
    return mSinaWeiboSSODisabled;
  }

  public int getShareIndex() {
    return mShareIndex;
  }

  /**
   * Scaled by 1000 like the polling interval, so the -1 default comes back as -1000 rather than
   * -1.
   */
  public long getShareInterval() {
    return mShareInterval * 1000L;
  }

  /**
   * True only when neither share key was overridden. Setting just one of them, say a position of 3
   * with the delay left at -1, keeps the prompt enabled.
   */
  public boolean isEventSharePromptDisabled() {
    return mShareIndex == DEFAULT_EVENT_SHARE_DISABLED &&
        mShareInterval == DEFAULT_EVENT_SHARE_DISABLED;
  }

  public boolean isMemesDisabled() {
    return mMemesDisabled;
  }

  public void setMemesDisabled(boolean memesDisabled) {
    mMemesDisabled = memesDisabled;
  }

  public boolean isWearDisabled() {
    return mWearDisabled;
  }

  /**
   * Scales by 1000 in int arithmetic; the default 600 becomes 600000.
   */
  public int getWearUpdateInterval() {
    return mWearUpdateInterval * 1000;
  }

  public boolean isFacebookFollowPromptDisabled() {
    return mFacebookFollowPromptDisabled;
  }

  public boolean isTwitterFollowPromptDisabled() {
    return mTwitterFollowPromptDisabled;
  }

  /**
   * Like background sync, this requires both the server flag and the weibo_only_enabled resource
   * to be true.
   */
  public boolean isWeiboOnlyEnabled() {
    boolean isWeiboOnlyEnbaled = BanjoApplication.getContext().getResources().getBoolean(R.bool.weibo_only_enabled);
    return mWeiboOnlyEnabled && isWeiboOnlyEnbaled;
  }

  public boolean isLikePermissionEnabled() {
    return !mLikePermissionEnabled;
  }

  /**
   * The experience also needs the like permission, so it is enabled only when neither inverted
   * flag is set.
   */
  public boolean isLikeExperienceEnabled() {
    return isLikePermissionEnabled() && !mLikeExperienceEnabled;
  }

  public SignInChoices getSignInChoices() {
    return mSignInChoices;
  }

}
