/*
 * Models one dashboard tile that Jackson fills from JSON, that Android can pass between components
 * as a Parcelable, and that acts when tapped. Setting the view string also resolves a TileType.
 * performClick hands the tile and its index to that type, and the constant decides which analytics
 * event is sent and which screen opens. getTileWidth sizes tiles from the screen width and the
 * column count.
 */
package com.ralvozo.android.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Pair;

import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.R;
import com.ralvozo.android.activity.AbstractActivity;
import com.ralvozo.android.activity.EventsCategoryActivity;
import com.ralvozo.android.activity.EventsTabsActivity;
import com.ralvozo.android.activity.FavoritePlacesActivity;
import com.ralvozo.android.activity.FriendsTabsActivity;
import com.ralvozo.android.activity.PlacesTabsActivity;
import com.ralvozo.android.activity.WebViewActivity;
import com.ralvozo.android.fragment.places.DashboardFragment;
import com.ralvozo.android.fragment.places.tablet.EventsCategoryTabletFragment;
import com.ralvozo.android.util.analytics.AnalyticsUtil;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.util.device.DeviceUtils;

import java.util.HashMap;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class Tile implements Parcelable {

    @JsonProperty("text")
    private String mTitle;
    @JsonProperty("image_url")
    private String mImageUrl;
    @JsonProperty("resource")
    private String mResourceId;
    @JsonProperty("friends_count")
    private int mFriendsCount;
    @JsonProperty("mutual_friends_count")
    private int mMutualCount;
    private String mView;
    @JsonIgnore
    private TileType mViewType;
    /**
     * -200 lies outside the range any latitude or longitude can take, and it stays so unless
     * coordinates or the setters supply a value.
     */
    private double mLatitude = -200;
    private double mLongitude = -200;
    @JsonProperty("starts_at")
    private long mStartTime = -1;
    @JsonProperty("ends_at")
    private long mEndTime = -1;
    @JsonProperty("module")
    private boolean mHasModule;
    /**
     * setCoordinates keeps the raw array here, but it is not written to the parcel, so a copy
     * rebuilt from a parcel keeps only the latitude and longitude.
     */
    private double[] mCoordinates;
    /**
     * The position passed to the type's click handler, set by setIndex; it is not parceled, so it
     * is 0 in a tile rebuilt from a parcel.
     */
    private int mIndex;

    //-- CONSTRUCTORS ---------------------------------------------------------
    // default no-arg constructor required for Jackson
    public Tile() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change to one must be
     * mirrored in the other or later values are read from the wrong place. The view type is not
     * stored; it is rebuilt from the view string.
     */
    private Tile(Parcel in) {
        mTitle = in.readString();
        mImageUrl = in.readString();
        mResourceId = in.readString();
        mFriendsCount = in.readInt();
        mMutualCount = in.readInt();
        mView = in.readString();
        mViewType = TileType.from(mView);
        mLatitude = in.readDouble();
        mLongitude = in.readDouble();
        mStartTime = in.readLong();
        mEndTime = in.readLong();
        // 0 means true here, matching writeToParcel, which writes 0 for a tile with a module and 1
        // otherwise.
        mHasModule = in.readInt() == 0;
    }

    //-- STATICS --------------------------------------------------------------
    public static int getTileWidth() {
        // Divides the screen width in pixels by the trending column count, first taking off the
        // master pane width on tablets. A 1080 px phone with 2 columns gives 540, and a 1920 px
        // tablet with a 600 px pane and 3 columns gives (1920 - 600) / 3 = 440; the int cast drops
        // any fraction.
        Resources resources = BanjoApplication.getContext().getResources();
        DisplayMetrics m = resources.getDisplayMetrics();

        int mColumnCount = resources.getInteger(R.integer.trending_columns);
        int width;

        if (DeviceUtils.isTablet()) {
            float detailPortion;
            detailPortion = resources.getDimension(R.dimen.tablet_master_width);
            width = (int) ((m.widthPixels - detailPortion) / mColumnCount);
        } else {
            width = (m.widthPixels / mColumnCount);
        }
        return width;
    }

    //-- PUBLIC METHODS -------------------------------------------------------
    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Bound to the JSON key text_id: it looks the value up by name among the app's string
     * resources and stores that string as the title, so JSON can name a localized title instead of
     * giving literal text.
     */
    @JsonProperty(value = "text_id")
    public void setTitleId(String titleId) {
        Context context = BanjoApplication.getContext();
        Resources res = context.getResources();
        int id = res.getIdentifier(titleId, "string", context.getPackageName());
        setTitle(res.getString(id));
    }

    public boolean isPlaceTile() {
        return false;
    }

    /**
     * Bound to the JSON key coordinates: only a two-element array fills latitude (index 0) and
     * longitude (index 1), so null or any other length keeps the previous values, -200 by default.
     */
    @JsonProperty(value = "coordinates")
    public void setCoordinates(double[] coordinates) {
        this.mCoordinates = coordinates;

        if (mCoordinates != null && mCoordinates.length == 2) {
            mLatitude = mCoordinates[0];
            mLongitude = mCoordinates[1];
        }
    }

    public String getView() {
        return mView;
    }

    /**
     * Keeps the raw string and the resolved type in step; an unknown string resolves to Other,
     * whose click does nothing.
     */
    @JsonProperty(value = "view")
    public void setView(String view) {
        mView = view;
        mViewType = TileType.from(view);
    }

    public TileType getViewType() {
        return mViewType;
    }

    public String getResourceId() {
        return mResourceId;
    }

    public void setResourceId(String id) {
        this.mResourceId = id;
    }

    public int getFriendsCount() {
        return mFriendsCount;
    }

    public void setFriendsCount(int friendsCount) {
        this.mFriendsCount = friendsCount;
    }

    public int getMutualCount() {
        return mMutualCount;
    }

    public void setMutualCount(int mutualCount) {
        mMutualCount = mutualCount;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    public boolean hasModule() {
        return mHasModule;
    }

    public void setHasModule(boolean hasModule) {
        mHasModule = hasModule;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void performClick(Context context) {
        // Dispatches to the constant resolved from the view string, passing the index given to
        // setIndex.
        mViewType.performClick(context, this, mIndex);
    }

    //-- OVERRIDEN PUBLIC METHODS ---------------------------------------------
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the parcel layout that the private constructor reads; the view
        // type is left out because it is derived from the view.
        dest.writeString(mTitle);
        dest.writeString(mImageUrl);
        dest.writeString(mResourceId);
        dest.writeInt(mFriendsCount);
        dest.writeInt(mMutualCount);
        dest.writeString(mView);
        dest.writeDouble(mLatitude);
        dest.writeDouble(mLongitude);
        dest.writeLong(mStartTime);
        dest.writeLong(mEndTime);
        dest.writeInt(mHasModule ? 0 : 1);
    }

    @Override
    public boolean equals(Object o) {
        // Two tiles are equal when resource id, title, view string and view type all match, with
        // null equal only to null; counts, times, coordinates and image are ignored.
        if (this == o) {
            return true;
        }
        if (!(o instanceof Tile)) {
            return false;
        }

        Tile tile = (Tile) o;

        if (mResourceId != null ? !mResourceId.equals(tile.mResourceId) : tile.mResourceId != null) {
            return false;
        }
        if (mTitle != null ? !mTitle.equals(tile.mTitle) : tile.mTitle != null) {
            return false;
        }
        if (mView != null ? !mView.equals(tile.mView) : tile.mView != null) {
            return false;
        }
        if (mViewType != tile.mViewType) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same four fields that equals compares, so equal tiles get equal hashes.
        int result = (mTitle != null ? mTitle.hashCode() : 0);
        result = 31 * result + (mResourceId != null ? mResourceId.hashCode() : 0);
        result = 31 * result + (mViewType != null ? mViewType.hashCode() : 0);
        result = 31 * result + (mView != null ? mView.hashCode() : 0);
        return result;
    }

    /**
     * Android rebuilds tiles from a parcel through this public static field, which must carry this
     * name.
     */
    public static final Parcelable.Creator<Tile> CREATOR = new Parcelable.Creator<Tile>() {
        public Tile createFromParcel(Parcel in) {
            return new Tile(in);
        }

        public Tile[] newArray(int size) {
            return new Tile[size];
        }
    };

    //-- ENUMs ----------------------------------------------------------------

    public enum TileType {
        /**
         * Each constant pairs a JSON view name with its tap behavior by overriding performClick;
         * Other has no override and keeps the empty default.
         */
        Favorites("favorites") {

            @Override
            public void performClick(Context context, Tile tile, int index) {
                BanjoAnalytics.tagEvent(context.getClass().getSimpleName(), "Favorite Places Click");
                Intent favoriteIntent = new Intent(context, FavoritePlacesActivity.class);
                context.startActivity(favoriteIntent);
            }
        },
        Friends("friends") {

            @Override
            public void performClick(Context context, Tile tile, int index) {
                BanjoAnalytics.tagEvent(context.getClass().getSimpleName(), "Friend Click");
                FriendsTabsActivity.start(context);
            }
        },
        Place("place") {
            @Override
            public void performClick(Context context, Tile tile, int index) {
                String analyticsPrefix = "Trending Place Click";
                // Builds the analytics parameters from the tile's friend count, mutual count,
                // resource id and list position under the prefix, then opens the places tabs at
                // the tile's coordinates with its title.
                HashMap<String, String> placeInfo = AnalyticsUtil.getParamMap(analyticsPrefix,
                        Pair.create("Friends", String.valueOf(tile.getFriendsCount())),
                        Pair.create("Mutual", String.valueOf(tile.getMutualCount())),
                        Pair.create("Id", String.valueOf(tile.getResourceId())),
                        Pair.create("Index", String.valueOf(index)));
                BanjoAnalytics.tagEvent(context.getClass().getSimpleName(), placeInfo);
                PlacesTabsActivity.startWithCoordinateName(context, tile.getLatitude(),
                        tile.getLongitude(), tile.getTitle(), AnalyticsUtil.getDashboardParam(index));
            }
        },
        Event("event") {
            @Override
            public void performClick(Context context, Tile tile, int index) {
                String analyticsPrefix = "Event Click";
                HashMap<String, String> eventInfo = AnalyticsUtil.getParamMap(analyticsPrefix,
                        Pair.create("Friends", String.valueOf(tile.getFriendsCount())),
                        Pair.create("Mutual", String.valueOf(tile.getMutualCount())),
                        Pair.create("Id", String.valueOf(tile.getResourceId())),
                        Pair.create("Index", String.valueOf(index)));
                BanjoAnalytics.tagEvent(context.getClass().getSimpleName(), eventInfo);
                // Passes the whole tile to the events screen, along with a dashboard parameter
                // built from the index.
                EventsTabsActivity.startWithEventTile(context, tile, AnalyticsUtil.getDashboardParam(index));
            }
        },
        EventCategory("event_category") {

            @Override
            public void performClick(Context context, Tile tile, int index) {
                String analyticsPrefix = "Event Category Click";
                HashMap<String, String> categoryInfo = AnalyticsUtil.getParamMap(analyticsPrefix,
                        Pair.create("Id", String.valueOf(tile.getResourceId())),
                        Pair.create("Index", String.valueOf(index)));
                BanjoAnalytics.tagEvent(context.getClass().getSimpleName(), categoryInfo);

                // On tablets the category opens as a fragment in the detail container; on phones
                // it opens its own activity.
                if (DeviceUtils.isTablet()) {
                    EventsCategoryTabletFragment.start(context, tile, R.id.detail_container);
                } else {
                    EventsCategoryActivity.start(context, tile);
                }
            }

            @Override
            public int getTileTitleBackground() {
                // Only category tiles supply their own title background; every other type uses the
                // default below.
                return R.drawable.tile_category_title_background;
            }
        },
        GETSTARTED("get_started") {

            @Override
            public void performClick(Context context, Tile tile, int index) {
                BanjoAnalytics.tagEvent(context.getClass().getSimpleName(), "Get Started Click");
                // The context is cast to Activity, so this tile must be tapped from an activity.
                WebViewActivity.startWithNoShareMenu((Activity) context,
                        "http://app.example/v3/mobile/flex-getting-started/",
                        context.getString(R.string.getting_started));
            }
        },
        NEARBY("nearby") {

            @Override
            public void performClick(Context context, Tile tile, int index) {
                // Sends no analytics event and needs the context to be an AbstractActivity, since
                // it is cast to one.
                DashboardFragment.startCurrentLocation((AbstractActivity) context);
            }
        },
        /**
         * Matches no special view name; from returns it for unrecognized or null strings.
         */
        Other("other");

        //-- MEMBERS ----------------------------------------------------------
        private String mTypeName;

        //-- CONSTRUCTORS -----------------------------------------------------
        TileType(String typeName) {
            this.mTypeName = typeName;
        }

        //-- PUBLIC METHODS ---------------------------------------------------
        public String getTypeName() {
            return mTypeName;
        }

        //-- STATIC METHODS ---------------------------------------------------
        public static TileType from(String stringType) {
            // Compares ignoring case, so "Place" and "PLACE" both give Place; a null argument
            // matches nothing, since equalsIgnoreCase(null) is false, and falls through to Other.
            for (TileType type : TileType.values()) {
                if (type.getTypeName().equalsIgnoreCase(stringType)) {
                    return type;
                }
            }
            return TileType.Other;
        }

        public void performClick(Context context, Tile tile, int index) {
        }

        public int getTileTitleBackground() {
            // The default title background is the transparent color on tablets and the transparent
            // black color on phones.
            return DeviceUtils.isTablet() ? R.color.transparent : R.color.transparent_black_background;
        }
    }
}
