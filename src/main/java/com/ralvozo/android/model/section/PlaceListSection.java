/*
 * Titled list of places that can be parcelled even when some items are events. Each item is
 * written as a one-byte marker followed by the item itself. The parcel constructor reads the
 * marker to pick a class loader before reading the item. writeToParcel and the parcel constructor
 * must keep the same layout, or every later field is misread.
 */
package com.ralvozo.android.model.section;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.util.CollectionUtils;

import java.util.List;

public class PlaceListSection extends BaseListSection<Place> {

    protected List<Place> mItems;

    public PlaceListSection(String sectionTitle, List<Place> items) {
        super(sectionTitle);
        mItems = items;
    }

    public PlaceListSection(Parcel source) {
        super(source);
        int size = source.readInt();
        mItems = CollectionUtils.newArrayList(size);
        for (int i = 0; i < size; i++) {
            // Marker 1 selects the SocialEvent class loader, and any other value selects the Place
            // one.
            ClassLoader classLoader = source.readByte() == 1 ? SocialEvent.class.getClassLoader() : Place.class.getClassLoader();
            mItems.add((Place)source.readParcelable(classLoader));
        }
    }

    @Override
    public List<Place> getItems() {
        return mItems;
    }

    @Override
    public void setItems(List<Place> items) {
        mItems = items;
    }

    @Override
    public int getCount() {
        return CollectionUtils.size(mItems);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        int size = CollectionUtils.size(mItems);
        dest.writeInt(size);
        // Layout for two items, a place then an event: count 2, byte 0, the place, byte 1, the
        // event.
        for (int i = 0; i < size; i++) {
            Place item = mItems.get(i);
            dest.writeByte((byte) (item.isEvent() ? 1 : 0));
            dest.writeParcelable(item, flags);
        }
    }

    public static final Parcelable.Creator<PlaceListSection> CREATOR = new Parcelable.Creator<PlaceListSection>() {
        @Override
        public PlaceListSection createFromParcel(Parcel source) {
            return new PlaceListSection(source);
        }

        @Override
        public PlaceListSection[] newArray(int size) {
            return new PlaceListSection[size];
        }
    };
}
