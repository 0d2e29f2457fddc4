/*
 * Models a headline feed entry holding text and an optional read-more label from JSON, with a
 * position and anchor flag that are set in code. It has the fixed HEADLINE type, no media, image
 * or coordinates, and getHeadlineMap indexes a list of headlines by their BaseNode id.
 */
package com.ralvozo.android.model.node.update;

import com.ralvozo.android.model.node.Anchorable;
import com.ralvozo.android.model.node.BaseNode;
import com.ralvozo.android.util.CollectionUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

@SuppressWarnings("UnusedDeclaration")
public class Headline extends BaseNode implements FeedItem, Anchorable {

    @SerializedName("text")
    String mText;
    @SerializedName("read_more_text")
    String mReadMoreText;

    private boolean mAnchor;
    private int mPosition;

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getReadMoreText() {
        return mReadMoreText;
    }

    public void setReadMoreText(String readMoreText) {
        mReadMoreText = readMoreText;
    }

    @Override
    public FeedItemType getItemType() {
        return FeedItemType.HEADLINE;
    }

    @Override
    public String getUserImageUrl() {
        return null;
    }

    @Override
    public String getDisplayImageUrl() {
        return null;
    }

    @Override
    public boolean hasMedia() {
        return false;
    }

    @Override
    public LatLng getCoordinates() {
        return null;
    }

    @Override public boolean shouldAnchor() {
        return mAnchor;
    }

    public void setShouldAnchor(boolean shouldAnchor) {
        mAnchor = shouldAnchor;
    }

    @Override public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    /**
     * A null or empty list gives an empty map; a repeated id keeps the last headline with that id.
     */
    public static HashMap<String, Headline> getHeadlineMap(List<Headline> headlines) {
        HashMap<String, Headline> idMap = CollectionUtils.newHashMap();
        if (CollectionUtils.isNotEmpty(headlines)) {
            for (Headline headline : headlines) {
                idMap.put(headline.getId(), headline);
            }
        }
        return idMap;
    }
}
