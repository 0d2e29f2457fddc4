/*
 * Declares the application's root dependency module, which has no code of its own: its annotation
 * alone tells Dagger which modules to combine and which classes it may inject. The application,
 * activities, fragments, services, adapters, views and several helper classes all get their
 * injected members from the graph built on it. Because complete is left at its default of true,
 * every dependency of those classes must be met by AndroidModule, BanjoModule or
 * ProductFlavorModule.
 */
package com.ralvozo.android.module;

import com.ralvozo.android.activity.DashboardActivity;
import com.ralvozo.android.activity.EditProfileActivity;
import com.ralvozo.android.activity.EventFeedActivity;
import com.ralvozo.android.activity.ExternalSourceActivity;
import com.ralvozo.android.activity.FacebookLoginProxyActivity;
import com.ralvozo.android.activity.ForceUpgradeActivity;
import com.ralvozo.android.activity.FullImageActivity;
import com.ralvozo.android.activity.GPlusLoginProxyActivity;
import com.ralvozo.android.activity.GenericFragmentActivity;
import com.ralvozo.android.activity.GenericSplitViewFragmentActivity;
import com.ralvozo.android.activity.LoginActivity;
import com.ralvozo.android.activity.MaintenanceModeActivity;
import com.ralvozo.android.activity.MyProfileActivity;
import com.ralvozo.android.activity.NotificationProxyActivity;
import com.ralvozo.android.activity.NotificationsActivity;
import com.ralvozo.android.activity.OAuthActivity;
import com.ralvozo.android.activity.PlaceFeedActivity;
import com.ralvozo.android.activity.ProviderReauthorizeActivity;
import com.ralvozo.android.activity.RecentHistoryActivity;
import com.ralvozo.android.activity.RewindActivity;
import com.ralvozo.android.activity.RewindFirstExperienceActivity;
import com.ralvozo.android.activity.SearchActivity;
import com.ralvozo.android.activity.SettingsActivity;
import com.ralvozo.android.activity.SinaWeiboLoginActivity;
import com.ralvozo.android.activity.SocialUpdateActivity;
import com.ralvozo.android.activity.TourActivity;
import com.ralvozo.android.activity.TwitterLoginProxyActivity;
import com.ralvozo.android.activity.VKLoginProxyActivity;
import com.ralvozo.android.activity.VideoPlayerActivity;
import com.ralvozo.android.activity.WarningActivity;
import com.ralvozo.android.activity.WebViewActivity;
import com.ralvozo.android.activity.category.EventCategoryActivity;
import com.ralvozo.android.activity.category.EventSubcategoryActivity;
import com.ralvozo.android.adapter.EventFeedAdapter;
import com.ralvozo.android.adapter.FeedAdapter;
import com.ralvozo.android.adapter.KeywordSearchAdapter;
import com.ralvozo.android.adapter.PlaceFeedAdapter;
import com.ralvozo.android.adapter.RewindAdapter;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.fragment.AddNetworkFragment;
import com.ralvozo.android.fragment.BetaFragment;
import com.ralvozo.android.fragment.ContactListFragment;
import com.ralvozo.android.fragment.CreateMemeFragment;
import com.ralvozo.android.fragment.DashboardFragment;
import com.ralvozo.android.fragment.EditProfileFragment;
import com.ralvozo.android.fragment.EditorialsFragment;
import com.ralvozo.android.fragment.EventAlertSettingsFragment;
import com.ralvozo.android.fragment.EventFeedFragment;
import com.ralvozo.android.fragment.EventHistoryFragment;
import com.ralvozo.android.fragment.EventPhotoFeedFragment;
import com.ralvozo.android.fragment.EventSearchFragment;
import com.ralvozo.android.fragment.FriendAlertSettingsFragment;
import com.ralvozo.android.fragment.FriendInviteFragment;
import com.ralvozo.android.fragment.FullImageFragment;
import com.ralvozo.android.fragment.FullMapFragment;
import com.ralvozo.android.fragment.KeywordSearchFragment;
import com.ralvozo.android.fragment.LocationSettingsFragment;
import com.ralvozo.android.fragment.MainDrawerFragment;
import com.ralvozo.android.fragment.MyProfileFragment;
import com.ralvozo.android.fragment.NotificationSettingsFragment;
import com.ralvozo.android.fragment.NotificationsFragment;
import com.ralvozo.android.fragment.PlaceFeedFragment;
import com.ralvozo.android.fragment.PlaceGoogleMapFragment;
import com.ralvozo.android.fragment.PlaceSearchFragment;
import com.ralvozo.android.fragment.PrivacySettingsFragment;
import com.ralvozo.android.fragment.ProviderFriendsFragment;
import com.ralvozo.android.fragment.RecentHistoryFragment;
import com.ralvozo.android.fragment.RewindFragment;
import com.ralvozo.android.fragment.SettingsFragment;
import com.ralvozo.android.fragment.ShareFragment;
import com.ralvozo.android.fragment.SocialUpdateFragment;
import com.ralvozo.android.fragment.SocialUpdateListFragment;
import com.ralvozo.android.fragment.TourFragment;
import com.ralvozo.android.fragment.TrendingEventsFragment;
import com.ralvozo.android.fragment.VideoPlayerFragment;
import com.ralvozo.android.fragment.WearSettingsFragment;
import com.ralvozo.android.fragment.WebViewFragment;
import com.ralvozo.android.fragment.category.CategoriesMenuFragment;
import com.ralvozo.android.fragment.category.EventCategoryFragment;
import com.ralvozo.android.fragment.category.EventSubcategoryFragment;
import com.ralvozo.android.fragment.social.ProviderInviteFragment;
import com.ralvozo.android.fragment.social.QuoteTweetFragment;
import com.ralvozo.android.fragment.social.SocialReplyFragment;
import com.ralvozo.android.http.BanjoClientProvider;
import com.ralvozo.android.http.BanjoSynchronousClientProvider;
import com.ralvozo.android.http.SessionRequest;
import com.ralvozo.android.location.LocationChangedReceiver;
import com.ralvozo.android.provider.HeaderProvider;
import com.ralvozo.android.service.EditProfileUploadService;
import com.ralvozo.android.service.NotificationProviderService;
import com.ralvozo.android.service.TwitterReplyUploadService;
import com.ralvozo.android.service.dream.TrendingDreamUpdatesProvider;
import com.ralvozo.android.service.sync.BanjoSyncAdapter;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.CurrentLocationHeader;
import com.ralvozo.android.view.listitem.FriendNearbySettingListItem;

import dagger.Module;

/**
 * includes pulls in the modules whose bindings serve the injection targets. injects names every
 * class that may be handed to the graph for members injection, and a class not listed here is
 * rejected at runtime. The grouping comments only aid reading, since the array itself carries no
 * grouping. Adding a new injected activity or fragment means adding it here, and the dependencies
 * of its injected members must be satisfiable from the included modules or validation fails.
 */
@Module (
        includes = {
                AndroidModule.class,
                BanjoModule.class,
                ProductFlavorModule.class
        },
        injects = {
                BanjoApplication.class,

                // activities
                GenericSplitViewFragmentActivity.class,
                GenericFragmentActivity.class,
                DashboardActivity.class,
                EditProfileActivity.class,
                EventFeedActivity.class,
                ExternalSourceActivity.class,
                EventCategoryActivity.class,
                EventSubcategoryActivity.class,
                ProviderReauthorizeActivity.class,
                ForceUpgradeActivity.class,
                FullImageActivity.class,
                GenericFragmentActivity.class,
                GenericSplitViewFragmentActivity.class,
                GPlusLoginProxyActivity.class,
                LoginActivity.class,
                MaintenanceModeActivity.class,
                SinaWeiboLoginActivity.class,
                MyProfileActivity.class,
                NotificationsActivity.class,
                OAuthActivity.class,
                PlaceFeedActivity.class,
                RecentHistoryActivity.class,
                RewindActivity.class,
                RewindFirstExperienceActivity.class,
                SearchActivity.class,
                SocialUpdateActivity.class,
                SettingsActivity.class,
                TourActivity.class,
                VideoPlayerActivity.class,
                VKLoginProxyActivity.class,
                WebViewActivity.class,
                NotificationProxyActivity.class,
                TwitterLoginProxyActivity.class,
                FacebookLoginProxyActivity.class,
                WarningActivity.class,

                // fragments
                AddNetworkFragment.class,
                BetaFragment.class,
                CategoriesMenuFragment.class,
                ContactListFragment.class,
                CreateMemeFragment.class,
                DashboardFragment.class,
                EditProfileFragment.class,
                EventAlertSettingsFragment.class,
                EventCategoryFragment.class,
                EventFeedFragment.class,
                EventHistoryFragment.class,
                EventPhotoFeedFragment.class,
                EventSearchFragment.class,
                EventSubcategoryFragment.class,
                FriendAlertSettingsFragment.class,
                FriendInviteFragment.class,
                FullImageFragment.class,
                FullMapFragment.class,
                EditorialsFragment.class,
                KeywordSearchFragment.class,
                LocationSettingsFragment.class,
                MainDrawerFragment.class,
                MyProfileFragment.class,
                NotificationSettingsFragment.class,
                NotificationsFragment.class,
                PlaceFeedFragment.class,
                PlaceGoogleMapFragment.class,
                PlaceSearchFragment.class,
                PrivacySettingsFragment.class,
                RecentHistoryFragment.class,
                RewindFragment.class,
                SettingsFragment.class,
                SocialUpdateFragment.class,
                SocialUpdateListFragment.class,
                SocialReplyFragment.class,
                TourFragment.class,
                TrendingEventsFragment.class,
                ProviderFriendsFragment.class,
                ProviderInviteFragment.class,
                QuoteTweetFragment.class,
                ShareFragment.class,
                VideoPlayerFragment.class,
                WearSettingsFragment.class,
                WebViewFragment.class,

                // services
                EditProfileUploadService.class,
                TwitterReplyUploadService.class,
                NotificationProviderService.class,

                // other
                SessionRequest.class,
                EventFeedAdapter.class,
                KeywordSearchAdapter.class,
                PlaceFeedAdapter.class,
                RewindAdapter.class,
                FeedAdapter.class,

                // views
                CurrentLocationHeader.class,
                FriendNearbySettingListItem.class,

                BanjoAnalytics.class,
                HeaderProvider.class,
                LocationChangedReceiver.class,
                TrendingDreamUpdatesProvider.class,
                BanjoSyncAdapter.class,
                BanjoClientProvider.class,
                BanjoSynchronousClientProvider.class
        }
)
public class RootModule {
}
