/*
 * Builds the places feed request for a map viewport. Unlike the other requests, it keeps its
 * inputs in fields and serializes itself as the JSON body. Only fields marked with Expose are
 * written, under their SerializedName keys, so any field added here needs both annotations to be
 * sent.
 */
package com.ralvozo.android.http.updates;

import com.ralvozo.android.http.BaseRequest;
import com.ralvozo.android.util.json.JsonUtils;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlaceFeedUpdatesRequest extends BaseRequest<FeedUpdatesResponse> {

    @SerializedName("offset")
    @Expose
    int mOffset;

    @SerializedName("geo")
    @Expose
    LatLngBounds mBounds;

    @SerializedName("before")
    @Expose
    int mBefore;

    @SerializedName("map_movement")
    @Expose
    boolean mMapMovement;

    @SerializedName("query")
    @Expose
    String mQuery;

    @SerializedName("commit")
    @Expose
    Boolean mCommit;

    public PlaceFeedUpdatesRequest(final LatLngBounds bounds, final int offset) {
        super("places/feed");
        setOffset(offset);
        mBounds = bounds;
    }

    /**
     * Keeps the base offset and the "offset" body field in step; the constructor calls this
     * method, so mOffset is set from the start.
     */
    @Override
    public void setOffset(final int offset) {
        super.setOffset(offset);
        mOffset = offset;
    }

    public PlaceFeedUpdatesRequest setBefore(final long before) {
        // Milliseconds become whole seconds cast to int; for example, 5500 becomes 5. If this is
        // never called, mBefore stays at 0.
        mBefore = (int) (before / 1000);
        return this;
    }

    public PlaceFeedUpdatesRequest setIsMapMovement(final boolean isMapMovement) {
        mMapMovement = isMapMovement;
        return this;
    }

    public PlaceFeedUpdatesRequest setQuery(final String query) {
        mQuery = query;
        return this;
    }

    /**
     * mCommit is a boxed Boolean that stays null unless true is passed; passing false never
     * changes it.
     */
    public PlaceFeedUpdatesRequest setCommit(final boolean commit) {
        if (commit) {
            mCommit = commit;
        }

        return this;
    }

    @Override
    protected String getBodyAsJson() {
        GsonBuilder builder = JsonUtils.getGsonBuilder();
        // Expose filtering is applied on top of the settings of the shared builder.
        Gson gson = builder.excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(this);
    }

    @Override
    protected Class<FeedUpdatesResponse> getResponseClass() {
        return FeedUpdatesResponse.class;
    }
}
