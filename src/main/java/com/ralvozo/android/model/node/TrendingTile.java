/*
 * Turns the parsed trending payload into PlaceListSection lists. Gson fills the places, events and
 * sections, and an optional highlight tile can be set. doAfterParsing then builds a map from the
 * events and places and looks up each section item's resource in it. The highlight's place is
 * taken out of the map first. Parceling keeps only the name.
 */
package com.ralvozo.android.model.node;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvozo.android.model.section.PlaceListSection;
import com.ralvozo.android.model.section.TileListSection;
import com.ralvozo.android.util.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class TrendingTile implements Parcelable {

    @SerializedName ("places") List<Place> mPlaces;
    @SerializedName ("events") List<SocialEvent> mSocialEvents;
    @SerializedName ("sections") List<TileListSection> mListSections;
    /**
     * Has no annotation, so Gson leaves it alone. It stays null until doAfterParsing runs on a
     * non-empty tile.
     */
    List<PlaceListSection> mEventListSections;
    String mName;
    private DashboardTile mHighlightTile;

    public TrendingTile(String name) {
        mName = name;
    }

    /**
     * Reads only the name, matching writeToParcel. The lists, sections and highlight are all null
     * after unparceling.
     */
    private TrendingTile(Parcel in) {
        mName = in.readString();
    }

    public List<PlaceListSection> getListSections() {
        return mEventListSections;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * setHighlightedTile must be called before this method, or the highlight is never matched to a
     * place or dropped from the sections.
     */
    public void doAfterParsing() {
        if (isEmpty()) {
            return;
        }

        mEventListSections = CollectionUtils.newArrayList();

        Map<String, Place> map = Place.getPlaceMap(mSocialEvents, mPlaces);

        if (mHighlightTile != null) {
            // Removing the entry means that a section item with the same resource later gets null
            // from map.get, rather than the highlighted place.
            Place place = map.remove(mHighlightTile.getResource());
            mHighlightTile.setPlace(place);

            // If the highlight's resource has no place, the highlight is cleared, so
            // getHighlightTile returns null afterwards.
            if (place == null) {
                mHighlightTile = null;
            }
        }

        for (TileListSection listSection : mListSections) {
            List<Place> places = CollectionUtils.newArrayList();
            // Each new section keeps the source section's title and id. The places list is filled
            // in the loop below after the section has already been added to mEventListSections.
            mEventListSections.add((PlaceListSection) new PlaceListSection(listSection.getSectionTitle(), places).setId(listSection.getId()));

            List<DashboardTile> items = listSection.getItems();

            for (DashboardTile item : items) {
                CollectionUtils.add(places, map.get(item.getResource()));
            }
        }

        if (mHighlightTile != null && CollectionUtils.isNotEmpty(mEventListSections)) {
            // remove that event from the listsections
            mEventListSections = CollectionUtils.remove(mEventListSections, mHighlightTile.getResource());
        }
    }

    /**
     * A tile is empty when it has neither places nor events, or when it has no sections. For
     * example, no places, some events and one section gives false.
     */
    public boolean isEmpty() {
        return (CollectionUtils.isEmpty(mPlaces) && CollectionUtils.isEmpty(mSocialEvents))
                || CollectionUtils.isEmpty(mListSections);
    }

    public DashboardTile getHighlightTile() {
        return mHighlightTile;
    }

    public void setHighlightedTile(DashboardTile highlightTile) {
        mHighlightTile = highlightTile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
    }

    public static final Parcelable.Creator<TrendingTile> CREATOR = new Parcelable.Creator<TrendingTile>() {
        public TrendingTile createFromParcel(Parcel source) {
            return new TrendingTile(source);
        }

        public TrendingTile[] newArray(int size) {
            return new TrendingTile[size];
        }
    };
}
