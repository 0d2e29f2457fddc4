/*
 * Titled list of dashboard tiles that Gson fills from the "resources" key. It travels through
 * Parcels as a plain list written after the title. The write side uses writeList and the read side
 * readList, so the two must stay paired and the tile list must stay last in the parcel.
 */
package com.ralvozo.android.model.section;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvozo.android.model.node.DashboardTile;
import com.ralvozo.android.util.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TileListSection extends BaseListSection<DashboardTile> {

    @SerializedName("resources")
    protected List<DashboardTile> mItems;

    public TileListSection() { }

    /**
     * The base fields and the title are read first, then the tiles.
     */
    private TileListSection(Parcel parcel) {
        super(parcel);
        // readList fills the list it is given, so a fresh list is made first. DashboardTile's
        // class loader lets the parcel rebuild each tile.
        mItems = new ArrayList<DashboardTile>();
        parcel.readList(mItems, DashboardTile.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(mItems);
    }

    @Override
    public List<DashboardTile> getItems() {
        return mItems;
    }

    @Override
    public void setItems(List<DashboardTile> items) {
        mItems = items;
    }

    @Override
    public int getCount() {
        return CollectionUtils.size(mItems);
    }

    public static final Parcelable.Creator<TileListSection> CREATOR = new Parcelable.Creator<TileListSection>() {
        @Override
        public TileListSection createFromParcel(Parcel parcel) {
            return new TileListSection(parcel);
        }

        @Override
        public TileListSection[] newArray(int i) {
            return new TileListSection[i];
        }
    };
}
