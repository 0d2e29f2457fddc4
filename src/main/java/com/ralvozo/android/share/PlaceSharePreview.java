/*
 * Previews a Place as a share card, showing its image, name and location name. The image aspect
 * comes from the event picture dimension resources rather than the 1:1 default. A parcel holds an
 * event flag byte followed by the Place itself.
 */
package com.ralvozo.android.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvozo.android.R;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.util.ResourceUtils;

public class PlaceSharePreview extends SharePreview {

    public static Parcelable.Creator<PlaceSharePreview> CREATOR = new Parcelable.Creator<PlaceSharePreview>() {

        @Override
        public PlaceSharePreview createFromParcel(Parcel source) {
            return new PlaceSharePreview(source);
        }

        @Override
        public PlaceSharePreview[] newArray(int size) {
            return new PlaceSharePreview[size];
        }
    };

    private Place mPlace;

    public PlaceSharePreview(Place place) {
        mPlace = place;
    }

    @Override
    public String getImageUrl() {
        return mPlace.getImageUrl();
    }

    @Override
    public String getTitle() {
        return mPlace.getName();
    }

    @Override
    public String getDescription() {
        return mPlace.getLocationName();
    }

    @Override
    public int getImageWidthAspect() {
        // The width and height dimensions together give the preview's aspect, replacing the base
        // class's 1 and 1.
        return ResourceUtils.getDimension(R.dimen.event_picture_width);
    }

    @Override
    public int getImageHeightAspect() {
        return ResourceUtils.getDimension(R.dimen.event_picture_height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag goes first so the reader knows which class loader to use before it reads the
        // Place.
        dest.writeByte((byte) (mPlace.isEvent() ? 1 : 0));
        dest.writeParcelable(mPlace, flags);
    }

    private PlaceSharePreview(Parcel in) {
        // Reads in the same order as writeToParcel: a flag of 1 selects SocialEvent's class
        // loader, and any other value selects Place's.
        boolean isEvent = in.readByte() == 1 ? true : false;
        ClassLoader loader = isEvent ? SocialEvent.class.getClassLoader() : Place.class.getClassLoader();
        mPlace = (Place) in.readParcelable(loader);
    }
}
