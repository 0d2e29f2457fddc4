package com.ralvozo.android.app;

import android.content.Context;

import com.ralvozo.android.R;
import com.ralvozo.android.location.GeoProvider;
import com.ralvozo.android.module.RootModule;
import com.ralvozo.android.service.CloudMessagingProvider;
import com.ralvozo.android.util.ProviderUtils;
import com.ralvozo.android.util.ThirdPartyServiceInitializer;
import com.ralvozo.android.util.analytics.BanjoGoogleAnalytics;

import dagger.ObjectGraph;

import javax.inject.Inject;

/**
 * Sets up the dependency graph and app-wide services once per process, and exposes the application
 * context statically. It extends the older version's application, whose static helpers the older
 * screens read.
 */
public class BanjoApplication extends com.ralvozo.android.BanjoApplication {

    @SuppressWarnings ("unused")
    private static final String TAG = BanjoApplication.class.getSimpleName();

    private static Context sContext;

    @Inject
    GeoProvider mGeoProvider;

    @Inject
    CloudMessagingProvider mCloudMessagingProvider;

    @Inject
    ThirdPartyServiceInitializer mInitializer;

    @Inject
    BanjoGoogleAnalytics mBanjoGoogleAnalytics;

    protected ObjectGraph mObjectGraph;

    @Override
    public void onCreate() {
        // A graph already assigned to this protected field before this point is kept; only
        // otherwise is the root module graph built.
        if (mObjectGraph == null) {
            mObjectGraph = ObjectGraph.create(new RootModule());
        }
        // Set before any init call so that code reached from those calls can use getContext().
        sContext = getApplicationContext();
        // The older version's start-up, which reads the graph and the context set above.
        super.onCreate();
        // The injected fields stay null until this runs, so it must come before the init calls
        // below.
        inject(this);
        mGeoProvider.init(this);
        mInitializer.init(this);
        mCloudMessagingProvider.init(this);
        mBanjoGoogleAnalytics.init(this);
        ProviderUtils.findInstalledApps();
    }

    @Override
    public void onTerminate() {
        // Android does not call this on production devices, so this cleanup cannot be relied on.
        super.onTerminate();
        mGeoProvider.disconnect();
        mCloudMessagingProvider.onTerminate(this);
    }

    public static String getBaseUrl() {
        return getContext().getString(R.string.api_url);
    }

    /**
     * With api_url "A" and api_version "V" this returns "A/V/".
     */
    public static String getBaseApiUrl() {
        return getBaseUrl() + "/" + getContext().getString(R.string.api_version) + "/";
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return sContext;
    }

    public void inject(Object object) {
        mObjectGraph.inject(object);
    }

}
