/*
 * Declares the objects Dagger's graph can inject: the Context, a main-thread Handler, HTTP
 * clients, model objects, and strings and a layout id read from resources. Methods marked
 * @Singleton run once per graph and their result is reused, while the others run on every
 * injection. Three provisions choose their result at call time: the GeoProvider by Google Play
 * services availability, the radius list by the locale's measuring system, and the drawer list by
 * dropping Beta. Methods taking a Context receive it from provideContext.
 */
package com.ralvozo.android.module;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralvozo.android.R;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.http.BanjoClient;
import com.ralvozo.android.http.BanjoSynchronousClient;
import com.ralvozo.android.location.CompatGeoProvider;
import com.ralvozo.android.location.FusedGeoProvider;
import com.ralvozo.android.location.GeoProvider;
import com.ralvozo.android.model.DashboardTiles;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.Notifications;
import com.ralvozo.android.model.RecentHistory;
import com.ralvozo.android.model.TrendingEvents;
import com.ralvozo.android.model.category.Categories;
import com.ralvozo.android.model.enumeration.FriendNearbyRadius;
import com.ralvozo.android.model.enumeration.FriendNearbyRadiusImperial;
import com.ralvozo.android.model.enumeration.FriendNearbyRadiusMetric;
import com.ralvozo.android.model.node.MainDrawerItem;
import com.ralvozo.android.provider.CookieProvider;
import com.ralvozo.android.provider.HeaderProvider;
import com.ralvozo.android.provider.SearchProvider;
import com.ralvozo.android.provider.SocialUpdateGoogleMapProvider;
import com.ralvozo.android.provider.SocialUpdateMapProvider;
import com.ralvozo.android.provider.TwitterAuthClientProvider;
import com.ralvozo.android.provider.debug.StubWindowServerProvider;
import com.ralvozo.android.provider.debug.WindowServerProvider;
import com.ralvozo.android.service.CloudMessagingProvider;
import com.ralvozo.android.service.GoogleCloudMessagingProvider;
import com.ralvozo.android.util.ApplicationStateHandler;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.DeviceUUIDFactory;
import com.ralvozo.android.util.LocaleUtils;
import com.ralvozo.android.util.RefreshHandler;
import com.ralvozo.android.util.ThirdPartyServiceInitializer;
import com.ralvozo.android.util.WebViewHandler;
import com.ralvozo.android.util.analytics.BanjoGoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import dagger.Module;
import dagger.Provides;

import java.util.List;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * complete = false means this module is not checked to satisfy all its own dependencies; library =
 * true keeps provisions that nothing uses from being reported.
 */
@Module(library = true, complete = false)
public class BanjoModule {

    // @Singleton - Get called once per app, per process
    // methods without annotation get called once per injection

    @Provides
    public Context provideContext() {
        // Unscoped, so every request calls BanjoApplication.getContext() again.
        return BanjoApplication.getContext();
    }

    @Provides
    @Singleton
    @Named("main")
    public Handler provideMainHandler() {
        // Looper.getMainLooper() binds the Handler to the main thread whichever thread first
        // requests it, so work posted to it runs on the main thread.
        return new Handler(Looper.getMainLooper());
    }

    @Provides
    @Singleton
    public GeoProvider provideGeoProvider(final Context context) {
        // decide which geo provider to use
        int googlePlayServices =
                GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        // Any result other than SUCCESS, such as Play services missing or needing an update,
        // selects CompatGeoProvider; only SUCCESS yields FusedGeoProvider.
        if (googlePlayServices == ConnectionResult.SUCCESS) {
            return new FusedGeoProvider();
        }
        else {
            return new CompatGeoProvider();
        }
    }

    @Provides
    @Singleton
    public ThirdPartyServiceInitializer provideThirdPartyServiceInitializer() {
        return new ThirdPartyServiceInitializer();
    }

    @Provides
    @Singleton
    public List<MainDrawerItem> provideDrawerTypes() {
        // Copies all MainDrawerItem values, then removes Beta so the drawer never lists it; enum
        // values are unique, so a single remove drops it completely.
        List<MainDrawerItem> mainDrawerItems = CollectionUtils.newArrayList(MainDrawerItem.values());
        mainDrawerItems.remove(MainDrawerItem.Beta);
        return mainDrawerItems;
    }

    @Provides
    @Named("cookie_domain")
    public String provideCookieDomain(final Context context) {
        // Unscoped: the cookie_url string resource is read again for each injection.
        return context.getString(R.string.cookie_url);
    }

    @Provides
    @Singleton
    @Named("uuid")
    public String provideUUID(final Context context) {
        // Singleton scope means the factory is built once per graph and later injections get the
        // cached string.
        DeviceUUIDFactory uuidFactory = new DeviceUUIDFactory(context);
        return uuidFactory.getStringUUID();
    }

    @Provides
    public CookieProvider provideCookieProvider() {
        return new CookieProvider();
    }

    @Provides
    public HeaderProvider provideHeaderProvider() {
        return new HeaderProvider();
    }

    @Provides
    public Notifications provideNotifications() {
        // Unscoped here, so Notifications.get() is called on each injection rather than cached by
        // the graph.
        return Notifications.get();
    }

    @Provides
    @Singleton
    public RecentHistory provideRecentHistory() {
        return RecentHistory.get();
    }

    @Provides
    @Singleton
    public DashboardTiles provideDashboardTiles() {
        return DashboardTiles.get();
    }

    @Provides
    @Singleton
    public Me provideMe() {
        return Me.get();
    }

    @Provides
    @Singleton
    public ApplicationStateHandler provideActivityStateHandler() {
        return new ApplicationStateHandler();
    }

    @Provides
    @Singleton
    public List<FriendNearbyRadius> provideFriendAlertRadius() {
        // Decided once per graph: in a metric locale the list holds every FriendNearbyRadiusMetric
        // value, otherwise every FriendNearbyRadiusImperial value.
        return LocaleUtils.isMetricSystem() ? CollectionUtils.newArrayList(FriendNearbyRadiusMetric.values())
                                            : CollectionUtils.newArrayList(FriendNearbyRadiusImperial.values());
    }
    @Provides
    @Singleton
    public TrendingEvents provideTrendingEvents() {
        return TrendingEvents.get();
    }

    @Provides
    @Singleton
    public Categories provideCategories() {
        return Categories.get();
    }


    @Provides
    @Singleton
    public WindowServerProvider provideWindowServer() {
        // This module always supplies the stub implementation.
        return new StubWindowServerProvider();
    }

    @Provides
    public SocialUpdateMapProvider provideSocialUpdateMap() {
        return new SocialUpdateGoogleMapProvider();
    }

    @Provides
    public CloudMessagingProvider provideCloudMessaging() {
        return new GoogleCloudMessagingProvider();
    }

    @Provides
    @Named("device_type")
    public String provideDeviceType(final Context context) {
        return context.getString(R.string.device_type);
    }

    @Provides
    @Named("activity_place")
    public int provideActivityPlaceLayoutId() {
        // Returns the resource id itself, not an inflated layout; the adapter boxes it as an
        // Integer.
        return R.layout.activity_place;
    }

    @Provides
    @Singleton
    public BanjoGoogleAnalytics provideBanjoGoogleAnalytics() {
        return new BanjoGoogleAnalytics();
    }

    @Provides
    @Singleton
    public BanjoClient provideBanjoClient() {
        return new BanjoClient();
    }

    @Provides
    @Singleton
    public BanjoSynchronousClient provideBanjoSynchronousClient() {
        return new BanjoSynchronousClient();
    }

    @Provides
    public SearchProvider provideSearchProvider() {
        return new SearchProvider();
    }

    @Provides
    public RefreshHandler provideRefreshHandler() {
        return new RefreshHandler();
    }

    @Provides
    public WebViewHandler provideWebViewHandler() {
        return new WebViewHandler();
    }

    @Provides
    @Singleton
    public TwitterAuthClientProvider provideTwitterAuthClientProvider() {
        return new TwitterAuthClientProvider();
    }
}
