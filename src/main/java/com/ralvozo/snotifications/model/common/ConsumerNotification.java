/*
 * Describes one notification (id, time, type, two texts and nested data), filled either by Gson or
 * by the nested Builder and parcelled as a Parcelable. The Builder stamps the current time when it
 * is created and then writes fields straight into one instance. Parcelling writes id, time, main
 * text, text message, type and then data, and the Parcel constructor must read in that same order,
 * which differs from the field declaration order.
 */
package com.ralvozo.snotifications.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ConsumerNotification implements Parcelable {
    @SerializedName("id")
    private long mNotificationId;
    @SerializedName("time")
    private long mNotificationTime;
    @SerializedName("type")
    private String mNotificationType;
    @SerializedName("text")
    private String mMainText;
    @SerializedName("text_message")
    private String mTextMessage;
    @SerializedName("data")
    private ConsumerNotificationData mNotificationData;


    public static final String BANJO_APP_NAME = "Banjo";
    public static final String BANJO_PACKAGE_NAME = "com.ralvozo.android";
    public static final String BANJO_B_PACKAGE_NAME = "com.ralvozo.snotifications";
    public static final String NOTIFICATION_APP_ICON = "Banjo";
    public static final String ACTION_NOTIFICATION = "com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM";

    public ConsumerNotification() {
    }

    public ConsumerNotification(Parcel parcel) {
        mNotificationId = parcel.readLong();
        mNotificationTime = parcel.readLong();
        mMainText = parcel.readString();
        mTextMessage = parcel.readString();
        mNotificationType = parcel.readString();
        mNotificationData = parcel.readParcelable(ConsumerNotificationData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mNotificationId);
        dest.writeLong(mNotificationTime);
        dest.writeString(mMainText);
        dest.writeString(mTextMessage);
        dest.writeString(mNotificationType);
        // writeParcelable records the class name before the data, which is why the constructor
        // reads it back with ConsumerNotificationData's class loader; a null data object is
        // written as null and read back as null.
        dest.writeParcelable(mNotificationData, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ConsumerNotification> CREATOR =
            new Parcelable.Creator<ConsumerNotification>() {
                @Override
                public ConsumerNotification createFromParcel(Parcel source) {
                    return new ConsumerNotification(source);
                }

                @Override
                public ConsumerNotification[] newArray(int size) {
                    // A negative size is clamped to zero, giving an empty array.
                    return new ConsumerNotification[Math.max(size, 0)];
                }
            };

    public long getNotificationTime() {
        return mNotificationTime;
    }

    public long getNotificationId() {
        return mNotificationId;
    }

    public String getMainText() {
        return mMainText;
    }

    public String getTextMessage() {
        return mTextMessage;
    }

    public String getNotificationType() {
        return mNotificationType;
    }

    public ConsumerNotificationData getNotificationData() {
        return mNotificationData;
    }

    public static class Builder {

        private final ConsumerNotification mNotification;

        public Builder() {
            mNotification = new ConsumerNotification();
            // The time is fixed in milliseconds when the Builder is created, not when build is
            // called, so a builder kept for a while stamps an older time.
            mNotification.mNotificationTime = System.currentTimeMillis();
        }

        public Builder setMainText(String mainText) {
            mNotification.mMainText = mainText;
            return this;
        }

        public Builder setTextMessage(String textMessage) {
            mNotification.mTextMessage = textMessage;
            return this;
        }

        /**
         * If this is never called the id stays 0, and the type, texts and data likewise stay null
         * unless set.
         */
        public Builder setNotificationId(long notificationId) {
            mNotification.mNotificationId = notificationId;
            return this;
        }

        public Builder setNotificationData(ConsumerNotificationData notificationData) {
            mNotification.mNotificationData = notificationData;
            return this;
        }

        public Builder setNotificationType(String notificationType) {
            mNotification.mNotificationType = notificationType;
            return this;
        }

        /**
         * Returns the same instance on every call, not a copy, so setters called after build still
         * change the notification already returned, and two builds share one object.
         */
        public ConsumerNotification build() {
            return mNotification;
        }
    }

}
