/*
 * Starts the app's external services from an application context in a fixed order. The order is
 * Fabric with Twitter and Crashlytics, then Facebook app event activation, Tapjoy, the
 * notification service and the A/B test provider. Only the Facebook and Tapjoy steps sit in try
 * blocks. A failure in the Fabric setup, the service start or the A/B initialization propagates to
 * the caller of init.
 */
package com.ralvozo.android.util;

import android.content.Context;
import android.content.Intent;

import com.ralvozo.android.R;
import com.ralvozo.android.abtesting.ABTestProvider;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.service.NotificationProviderService;
import com.crashlytics.android.Crashlytics;
import com.facebook.AppEventsLogger;
import com.tapjoy.TapjoyConnect;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;

import io.fabric.sdk.android.Fabric;

/**
 * Initializes the third party services used by the app, catching failures of the
 * individual libraries where needed.
 */
public class ThirdPartyServiceInitializer {

    private final String TAG = getClass().getSimpleName();

    public void init(Context applicationContext) {

        do3RdPartySetup(applicationContext);
    }

    private void do3RdPartySetup(Context applicationContext) {

        // The Twitter credentials come from string resources and are passed to Fabric through
        // TwitterAuthConfig.
        String consumerKey = applicationContext.getString(R.string.twitter_consumer_key);
        String consumerSecret = applicationContext.getString(R.string.twitter_consumer_secret);

        TwitterAuthConfig authConfig = new TwitterAuthConfig(consumerKey,
                                                             consumerSecret);

        // set up 3rd party services
        Fabric.with(applicationContext, new TwitterCore(authConfig), new Crashlytics());

        try {
            AppEventsLogger.activateApp(applicationContext,
                                        applicationContext.getString(R.string.api_id_facebook));
        } catch (Exception e) {
            // A Facebook failure is only logged, so the remaining services still start.
            LoggerUtils.e(TAG, "", e);
        }

        try {
            TapjoyConnect.enableLogging(false);
            TapjoyConnect.requestTapjoyConnect(applicationContext,
                                               applicationContext.getString(
                                                       R.string.api_tapjoy_appid),
                                               applicationContext.getString(
                                                       R.string.api_tapjoy_secret));
        } catch (Exception e) {
            // Tapjoy failures are reported through Crashlytics, which Fabric registered above, so
            // this step must stay after Fabric.with.
            Crashlytics.logException(e);
        }

        // start notification service
        Intent intent = new Intent(applicationContext, NotificationProviderService.class);
        applicationContext.startService(intent);

        // Runs last, so an exception here leaves all earlier services already started.
        ABTestProvider.get()
                      .initialize(applicationContext,
                                  applicationContext.getString(R.string.vessel_key));
    }
}
