/*
 * A dashboard tile that extends Tile with server-supplied text and image fields, an optional
 * highlight tile, and links to an event category and a trending tile. Title and image fall back to
 * Tile's values when their own strings are empty. Attaching an event category moves the
 * highlighted event out of that category and into the highlight tile. The tile and its nested
 * objects are written to and restored from a Parcel together.
 */
package com.ralvozo.android.model.node;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvozo.android.util.StringUtils;
import com.google.gson.annotations.SerializedName;

public class DashboardTile extends Tile {

  @SerializedName("title")
  String mTitle;
  @SerializedName("subtitle")
  String mSubtitle;
  @SerializedName("description")
  String mDescription;
  @SerializedName("image_url")
  String mImageUrl;
  @SerializedName("highlight")
  DashboardTile mHighlightTile;
  TrendingTile mTrendingTile;
  EventCategory mEventCategory;

  public DashboardTile(String resource, String typeString, String title) {
    super(resource, typeString);
    mTitle = title;
  }

  public DashboardTile(Place place) {
    super(place);
  }

  public String getTypeString() {
    return mTypeString;
  }

  @Override
  public String getTitle() {
    return StringUtils.isNotEmpty(mTitle) ? mTitle : super.getTitle();
  }

  /**
   * With a place, returns the place's alternative names; otherwise returns a one-element array
   * holding the resolved title.
   */
  public String[] getTitleOptions() {
    return getPlace() != null ? getPlace().getNameOptions() : new String[]{getTitle()};
  }

  @Override
  public String getImageUrl() {
    return StringUtils.isNotEmpty(mImageUrl) ? mImageUrl : super.getImageUrl();
  }

  public void setImageUrl(String imageUrl) {
    mImageUrl = imageUrl;
  }

  public String getSubtitle() {
    return mSubtitle;
  }

  public String getDescription() {
    return mDescription;
  }

  /**
   * When a highlight exists, the category must be non-null. The event whose id equals the
   * highlight's resource is removed from the category tree and handed to the highlight tile, and
   * the category then keeps that highlight tile as its highlighted tile.
   */
  public void setEventCategory(EventCategory eventCategory) {
    mEventCategory = eventCategory;
    if (mHighlightTile != null) {
      SocialEvent highlightedEvent = mEventCategory.removeEvent(mHighlightTile.getResource());
      mHighlightTile.setPlace(highlightedEvent);

      mEventCategory.setHighlightedTile(mHighlightTile);
    }
  }

  public void setTrendingTile(TrendingTile trendingTile) {
    mTrendingTile = trendingTile;
  }

  public DashboardTile getHighlightTile() {
    return mHighlightTile;
  }

  public TrendingTile getTrendingTile() {
    return mTrendingTile;
  }

  public EventCategory getEventCategory() {
    return mEventCategory;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Order here must match the Parcel constructor: Tile's fields, four strings, then the category,
   * the highlight and the trending tile.
   */
  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    super.writeToParcel(parcel, flags);
    parcel.writeString(mTitle);
    parcel.writeString(mSubtitle);
    parcel.writeString(mDescription);
    parcel.writeString(mImageUrl);
    parcel.writeParcelable(mEventCategory, flags);
    parcel.writeParcelable(mHighlightTile, flags);
    parcel.writeParcelable(mTrendingTile, flags);
  }

  public DashboardTile(Parcel source) {
    super(source);
    mTitle = source.readString();
    mSubtitle = source.readString();
    mDescription = source.readString();
    mImageUrl = source.readString();
    mEventCategory = source.readParcelable(EventCategory.class.getClassLoader());
    mHighlightTile = source.readParcelable(DashboardTile.class.getClassLoader());
    mTrendingTile = source.readParcelable(TrendingTile.class.getClassLoader());
  }

  public static final Parcelable.Creator<DashboardTile> CREATOR = new Parcelable.Creator<DashboardTile>() {
    @Override
    public DashboardTile createFromParcel(Parcel source) {
      return new DashboardTile(source);
    }

    @Override
    public DashboardTile[] newArray(int size) {
      return new DashboardTile[size];
    }
  };

}
