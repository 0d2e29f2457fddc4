/*
 * Adapts a PushNotification to ExternalSource: the payload map supplies the parameters, the
 * payload's "src" value sets the destination, and the tag is "Push Notification". The whole
 * PushNotification is parcelled as one Serializable, so writeToParcel and the Parcel constructor
 * must stay in step.
 */
package com.ralvozo.android.external;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class PushNotificationSource extends ExternalSource {

  protected final PushNotification mPushNotification;

  public PushNotificationSource(PushNotification pushNotification) {
    mPushNotification = pushNotification;
  }

  @Override
  protected Map<String, String> getParameters() {
    return mPushNotification.getMap();
  }

  @Override
  protected Destination getDestination() {
    return mPushNotification.getDestination();
  }

  @Override
  protected String getTag() {
    return "Push Notification";
  }

  @SuppressWarnings("UnusedDeclaration")
  public static final Parcelable.Creator<PushNotificationSource> CREATOR
          = new Parcelable.Creator<PushNotificationSource>() {
    public PushNotificationSource createFromParcel(Parcel in) {
      return new PushNotificationSource(in);
    }

    public PushNotificationSource[] newArray(int size) {
      return new PushNotificationSource[size];
    }
  };

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeSerializable(mPushNotification);
  }

  public PushNotificationSource(Parcel in) {
    // Reads back the single Serializable written by writeToParcel; both sides use one value and no
    // other fields.
    mPushNotification = (PushNotification) in.readSerializable();
  }
}
