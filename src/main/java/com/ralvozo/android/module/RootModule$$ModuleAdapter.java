/*
 * Describes RootModule, the module that closes the object graph. It registers which classes may
 * receive members injection, which modules are pulled in, and that the result must be complete. It
 * contributes no bindings of its own, so it needs no getBindings override, and every provided type
 * comes from the included modules. The graph loads this adapter and then the adapters of each
 * INCLUDES entry, and validates that every dependency of the listed injection targets is
 * satisfied.
 */
package com.ralvozo.android.module;

import dagger.internal.ModuleAdapter;

/**
 * A manifest of types included in the {@literal @}{@link dagger.Module
 * Module} {@link RootModule}.
 */
public final class RootModule$$ModuleAdapter extends ModuleAdapter<RootModule> {
  /**
   * Each entry is a members-injection key: the prefix members/ followed by the fully qualified
   * class name. An object whose class is absent here cannot be injected through this graph. The
   * list follows the injects array of RootModule entry for entry and in the same order, so the two
   * must agree whenever an injected class is added, removed or renamed.
   */
  private static final String[] INJECTS = {
    "members/com.ralvozo.android.app.BanjoApplication",
    "members/com.ralvozo.android.activity.GenericSplitViewFragmentActivity",
    "members/com.ralvozo.android.activity.GenericFragmentActivity",
    "members/com.ralvozo.android.activity.DashboardActivity",
    "members/com.ralvozo.android.activity.EditProfileActivity",
    "members/com.ralvozo.android.activity.EventFeedActivity",
    "members/com.ralvozo.android.activity.ExternalSourceActivity",
    "members/com.ralvozo.android.activity.category.EventCategoryActivity",
    "members/com.ralvozo.android.activity.category.EventSubcategoryActivity",
    "members/com.ralvozo.android.activity.ProviderReauthorizeActivity",
    "members/com.ralvozo.android.activity.ForceUpgradeActivity",
    "members/com.ralvozo.android.activity.FullImageActivity",
    "members/com.ralvozo.android.activity.GenericFragmentActivity",
    "members/com.ralvozo.android.activity.GenericSplitViewFragmentActivity",
    "members/com.ralvozo.android.activity.GPlusLoginProxyActivity",
    "members/com.ralvozo.android.activity.LoginActivity",
    "members/com.ralvozo.android.activity.MaintenanceModeActivity",
    "members/com.ralvozo.android.activity.SinaWeiboLoginActivity",
    "members/com.ralvozo.android.activity.MyProfileActivity",
    "members/com.ralvozo.android.activity.NotificationsActivity",
    "members/com.ralvozo.android.activity.OAuthActivity",
    "members/com.ralvozo.android.activity.PlaceFeedActivity",
    "members/com.ralvozo.android.activity.RecentHistoryActivity",
    "members/com.ralvozo.android.activity.RewindActivity",
    "members/com.ralvozo.android.activity.RewindFirstExperienceActivity",
    "members/com.ralvozo.android.activity.SearchActivity",
    "members/com.ralvozo.android.activity.SocialUpdateActivity",
    "members/com.ralvozo.android.activity.SettingsActivity",
    "members/com.ralvozo.android.activity.TourActivity",
    "members/com.ralvozo.android.activity.VideoPlayerActivity",
    "members/com.ralvozo.android.activity.VKLoginProxyActivity",
    "members/com.ralvozo.android.activity.WebViewActivity",
    "members/com.ralvozo.android.activity.NotificationProxyActivity",
    "members/com.ralvozo.android.activity.TwitterLoginProxyActivity",
    "members/com.ralvozo.android.activity.FacebookLoginProxyActivity",
    "members/com.ralvozo.android.activity.WarningActivity",
    "members/com.ralvozo.android.fragment.AddNetworkFragment",
    "members/com.ralvozo.android.fragment.BetaFragment",
    "members/com.ralvozo.android.fragment.category.CategoriesMenuFragment",
    "members/com.ralvozo.android.fragment.ContactListFragment",
    "members/com.ralvozo.android.fragment.CreateMemeFragment",
    "members/com.ralvozo.android.fragment.DashboardFragment",
    "members/com.ralvozo.android.fragment.EditProfileFragment",
    "members/com.ralvozo.android.fragment.EventAlertSettingsFragment",
    "members/com.ralvozo.android.fragment.category.EventCategoryFragment",
    "members/com.ralvozo.android.fragment.EventFeedFragment",
    "members/com.ralvozo.android.fragment.EventHistoryFragment",
    "members/com.ralvozo.android.fragment.EventPhotoFeedFragment",
    "members/com.ralvozo.android.fragment.EventSearchFragment",
    "members/com.ralvozo.android.fragment.category.EventSubcategoryFragment",
    "members/com.ralvozo.android.fragment.FriendAlertSettingsFragment",
    "members/com.ralvozo.android.fragment.FriendInviteFragment",
    "members/com.ralvozo.android.fragment.FullImageFragment",
    "members/com.ralvozo.android.fragment.FullMapFragment",
    "members/com.ralvozo.android.fragment.EditorialsFragment",
    "members/com.ralvozo.android.fragment.KeywordSearchFragment",
    "members/com.ralvozo.android.fragment.LocationSettingsFragment",
    "members/com.ralvozo.android.fragment.MainDrawerFragment",
    "members/com.ralvozo.android.fragment.MyProfileFragment",
    "members/com.ralvozo.android.fragment.NotificationSettingsFragment",
    "members/com.ralvozo.android.fragment.NotificationsFragment",
    "members/com.ralvozo.android.fragment.PlaceFeedFragment",
    "members/com.ralvozo.android.fragment.PlaceGoogleMapFragment",
    "members/com.ralvozo.android.fragment.PlaceSearchFragment",
    "members/com.ralvozo.android.fragment.PrivacySettingsFragment",
    "members/com.ralvozo.android.fragment.RecentHistoryFragment",
    "members/com.ralvozo.android.fragment.RewindFragment",
    "members/com.ralvozo.android.fragment.SettingsFragment",
    "members/com.ralvozo.android.fragment.SocialUpdateFragment",
    "members/com.ralvozo.android.fragment.SocialUpdateListFragment",
    "members/com.ralvozo.android.fragment.social.SocialReplyFragment",
    "members/com.ralvozo.android.fragment.TourFragment",
    "members/com.ralvozo.android.fragment.TrendingEventsFragment",
    "members/com.ralvozo.android.fragment.ProviderFriendsFragment",
    "members/com.ralvozo.android.fragment.social.ProviderInviteFragment",
    "members/com.ralvozo.android.fragment.social.QuoteTweetFragment",
    "members/com.ralvozo.android.fragment.ShareFragment",
    "members/com.ralvozo.android.fragment.VideoPlayerFragment",
    "members/com.ralvozo.android.fragment.WearSettingsFragment",
    "members/com.ralvozo.android.fragment.WebViewFragment",
    "members/com.ralvozo.android.service.EditProfileUploadService",
    "members/com.ralvozo.android.service.TwitterReplyUploadService",
    "members/com.ralvozo.android.service.NotificationProviderService",
    "members/com.ralvozo.android.http.SessionRequest",
    "members/com.ralvozo.android.adapter.EventFeedAdapter",
    "members/com.ralvozo.android.adapter.KeywordSearchAdapter",
    "members/com.ralvozo.android.adapter.PlaceFeedAdapter",
    "members/com.ralvozo.android.adapter.RewindAdapter",
    "members/com.ralvozo.android.adapter.FeedAdapter",
    "members/com.ralvozo.android.view.CurrentLocationHeader",
    "members/com.ralvozo.android.view.listitem.FriendNearbySettingListItem",
    "members/com.ralvozo.android.util.analytics.BanjoAnalytics",
    "members/com.ralvozo.android.provider.HeaderProvider",
    "members/com.ralvozo.android.location.LocationChangedReceiver",
    "members/com.ralvozo.android.service.dream.TrendingDreamUpdatesProvider",
    "members/com.ralvozo.android.service.sync.BanjoSyncAdapter",
    "members/com.ralvozo.android.http.BanjoClientProvider",
    "members/com.ralvozo.android.http.BanjoSynchronousClientProvider",
  };

  /**
   * Empty: this module injects no static fields.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {

  };

  /**
   * The bindings of these modules join the graph, and the order matches the includes attribute of
   * RootModule.
   */
  private static final Class<?>[] INCLUDES = {
    AndroidModule.class,
    BanjoModule.class,
    ProductFlavorModule.class,
  };

  /**
   * Takes no arguments, because the whole description of the module comes from the static arrays
   * above.
   */
  public RootModule$$ModuleAdapter() {
    // Because complete is true, validation fails on any dependency that the listed targets or
    // included bindings need and no module provides. For example, the Context required by
    // AndroidModule must be supplied by one of the included modules. Because library is false,
    // this module gets no exemption from unused-binding checks.
    super(RootModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, true /*complete*/, false /*library*/);
  }

  @Override 
  public RootModule newModule() {
    // RootModule has no state and no constructor arguments, so a fresh instance serves whenever
    // the graph needs one.
    return new RootModule();
  }
}
