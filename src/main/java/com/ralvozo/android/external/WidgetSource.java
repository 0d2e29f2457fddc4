/*
 * An ExternalSource whose destination and parameter map are fixed at construction and whose tag is
 * "Widget". Parcelling writes the destination and then the map as two Serializables, and the
 * Parcel constructor reads them in that same order.
 */
package com.ralvozo.android.external;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class WidgetSource extends ExternalSource {

  private Destination mDestination;
  private HashMap<String, String> mParams;

  public WidgetSource(Destination destination, HashMap<String, String> params) {
    mDestination = destination;
    mParams = params;
  }

  @Override
  protected String getTag() {
    return "Widget";
  }

  @Override
  protected Map<String, String> getParameters() {
    return mParams;
  }

  @Override
  protected Destination getDestination() {
    return mDestination;
  }

  @SuppressWarnings("UnusedDeclaration")
  public static final Parcelable.Creator<WidgetSource> CREATOR = new Parcelable.Creator<WidgetSource>() {

    public WidgetSource createFromParcel(Parcel parcel) {
      return new WidgetSource(parcel);
    }

    public WidgetSource[] newArray(int i) {
      return new WidgetSource[i];
    }

  };

  @SuppressWarnings("unchecked")
  public WidgetSource(Parcel parcel) {
    // The read order must match writeToParcel: destination first, then the parameter map.
    this((Destination) parcel.readSerializable(),
            (HashMap<String, String>) parcel.readSerializable());
  }

  @Override
  public void writeToParcel(Parcel out, int i) {
    out.writeSerializable(mDestination);
    // Writing a HashMap rather than a plain Map is what lets the constructor cast the read value
    // back to HashMap.
    out.writeSerializable(mParams);
  }
}
