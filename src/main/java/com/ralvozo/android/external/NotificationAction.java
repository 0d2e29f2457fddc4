/*
 * Describes one notification button: an icon resource, a title given either as a string resource
 * id or as literal text, and the Intent the button fires. It is Parcelable so it can travel inside
 * Intents and be rebuilt by NotificationActionSource.
 */
package com.ralvozo.android.external;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvozo.android.app.BanjoApplication;

public class NotificationAction implements Parcelable {
    private int mIconId;
    /**
     * A value of 0 means "no resource", and getTitle then falls back to mTitle. The string
     * constructor leaves it at 0.
     */
    private int mTitleId;
    private String mTitle;
    private Intent mIntent;

    public NotificationAction(int iconId, int titleId, Intent intent) {
        mIconId = iconId;
        mTitleId = titleId;
        mIntent = intent;
    }

    public NotificationAction(int iconId, String title, Intent intent) {
        mIconId = iconId;
        mTitle = title;
        mIntent = intent;
    }

    public int getIconId() {
        return mIconId;
    }

    public String getTitle() {
        // The resource is resolved at call time through the application context, so the text
        // follows the current locale. With titleId 0 the literal title is returned, which may be
        // null.
        return mTitleId != 0 ? BanjoApplication.getContext().getString(mTitleId) : mTitle;
    }

    public Intent getIntent() {
        return mIntent;
    }

    // Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (intent, icon, title id, title) must match the Parcel constructor below.
        dest.writeParcelable(mIntent, flags);
        dest.writeInt(mIconId);
        dest.writeInt(mTitleId);
        dest.writeString(mTitle);
    }

    public static Parcelable.Creator<NotificationAction> CREATOR = new Parcelable.Creator<NotificationAction>() {

        @Override
        public NotificationAction createFromParcel(Parcel source) {
            return new NotificationAction(source);
        }

        @Override
        public NotificationAction[] newArray(int size) {
            return new NotificationAction[size];
        }
    };

    private NotificationAction(Parcel in) {
        // The Intent is read with the framework class loader; any app-class extras inside it are
        // unmarshalled later, when ExternalSource.deliver sets its own loader.
        mIntent = in.readParcelable(Intent.class.getClassLoader());
        mIconId = in.readInt();
        mTitleId = in.readInt();
        mTitle = in.readString();
    }
}
