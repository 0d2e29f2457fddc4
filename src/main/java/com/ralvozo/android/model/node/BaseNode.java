/*
 * Base for nodes identified by a string id, giving id-based equality and hashing and parcelling
 * the id first.
 */
package com.ralvozo.android.model.node;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public abstract class BaseNode implements Parcelable {

  @SerializedName("id")
  private String mId;

  public BaseNode() { }

  protected BaseNode(Parcel in) {
    mId = in.readString();
  }

  public String getId() {
    return mId;
  }

  public BaseNode setId(String id) {
    mId = id;
    return this;
  }

  /**
   * Nodes are equal only when they share a concrete class and their ids match; two null ids count
   * as equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    BaseNode baseNode = (BaseNode) o;

    return !(mId != null ? !mId.equals(baseNode.mId) : baseNode.mId != null);

  }

  @Override
  public int hashCode() {
    return mId != null ? mId.hashCode() : 0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Subclasses call this first and read the id back first in their Parcel constructors, which
   * keeps field order aligned.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(mId);
  }

}
