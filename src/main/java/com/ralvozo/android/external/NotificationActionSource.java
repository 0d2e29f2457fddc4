/*
 * Adapts a NotificationAction to ExternalSource so that tapping the button goes through deliver.
 * That gives it the "Notification Action" analytics tag and referrer extra, while starting the
 * action's prebuilt Intent instead of resolving a Destination.
 */
package com.ralvozo.android.external;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class NotificationActionSource  extends ExternalSource implements Parcelable {
    private NotificationAction mAction;

    public NotificationActionSource(NotificationAction action) {
        mAction = action;
    }

    @Override
    protected String getTag() {
        return "Notification Action";
    }

    @Override
    protected Map<String, String> getParameters() {
        // Null parameters and destination are never read, because getIntent is overridden. Without
        // that override, the base getIntent would call through a null Destination and throw
        // NullPointerException.
        return null;
    }

    @Override
    protected Destination getDestination() {
        return null;
    }

    @Override
    protected Intent getIntent(Context context) {
        // Returns the action's own Intent object, so the referrer extra that deliver adds is
        // written into that same instance.
        return mAction.getIntent();
    }



    // Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested action is written with flags 0 rather than the incoming flags.
        dest.writeParcelable(mAction, 0);
    }

    public static Parcelable.Creator<NotificationActionSource> CREATOR = new Parcelable.Creator<NotificationActionSource>() {

        @Override
        public NotificationActionSource createFromParcel(Parcel source) {
            return new NotificationActionSource(source);
        }

        @Override
        public NotificationActionSource[] newArray(int size) {
            return new NotificationActionSource[size];
        }
    };

    private NotificationActionSource(Parcel in) {
        // The nested action is read with NotificationAction's class loader so that its CREATOR can
        // be found.
        mAction = in.readParcelable(NotificationAction.class.getClassLoader());
    }
}
