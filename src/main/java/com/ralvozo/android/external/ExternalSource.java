/*
 * Base for sources that open a screen from outside the normal in-app flow. Subclasses supply a
 * tag, parameters and a Destination. deliver resolves these into an Intent, optionally tags
 * analytics, stamps the tag as the referrer extra and starts the activity. The tag serves as both
 * the analytics tag and the referrer.
 */
package com.ralvozo.android.external;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;

import java.util.Map;

public abstract class ExternalSource implements Parcelable {
    /**
     * Holds the simple name of the runtime subclass, not of ExternalSource.
     */
    protected final String TAG = getClass().getSimpleName();


    protected abstract String getTag();

    protected abstract Map<String, String> getParameters();

    protected abstract Destination getDestination();



    /**
     * Subclasses can override this to skip Destination entirely, as NotificationActionSource does.
     */
    protected Intent getIntent(Context context) {
        return getDestination().getIntent(context, getParameters(), getTag());
    }

    public void deliver(Context context) {
        deliver(context, getSource());
    }

    /**
     * A null Intent means nothing is started and nothing is tagged. Analytics fire only when
     * source is non-empty. The extras class loader is set so Parcelable extras of app classes can
     * be unmarshalled.
     */
    public void deliver(Context context, String source) {
        Intent intent = getIntent(context);
        if (intent != null) {
            if (StringUtils.isNotEmpty(source)) {
                BanjoAnalytics.tag(getTag(), "Source", source);
            }

            intent.setExtrasClassLoader(context.getClassLoader());
            intent.putExtra("extra.referrer", getTag());
            context.startActivity(intent);
        }
    }

    /**
     * The default of null means deliver(context) tags no "Source" analytics.
     */
    protected String getSource() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode) {
        // Only request code 1000 with RESULT_OK triggers delivery again, with the activity as the
        // context; any other result is ignored.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            deliver(activity);
        }
    }
}
