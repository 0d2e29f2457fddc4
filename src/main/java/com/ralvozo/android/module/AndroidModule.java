/*
 * Supplies LayoutInflater and NotificationManagerCompat from an injected Context, which another
 * module in the graph must provide.
 */
package com.ralvozo.android.module;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;
import android.view.LayoutInflater;

import dagger.Module;
import dagger.Provides;

@Module (
        complete = false, library = true
)
public class AndroidModule {

    @Provides
    public LayoutInflater provideLayoutInflater(Context context) {
        return getService(context, Context.LAYOUT_INFLATER_SERVICE);
    }

    @Provides
    public NotificationManagerCompat provideNotificationManagerCompat(Context context)
    {
        return NotificationManagerCompat.from(context);
    }

    // Casts the system service to whatever type the caller expects; an unknown service name yields
    // null.
    private <T> T getService(Context context, String name) {
        return (T) context.getSystemService(name);
    }
}
