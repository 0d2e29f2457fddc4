/*
 * Extends the parsed social feed with side data (places, similar and nearby tiles, modules,
 * shares, headlines, events, sponsored and editorial posts) and merges it into the feed item list
 * that the parent builds. doAfterParsing first lets the parent build mFeedItems, then links tiles
 * to places by resource string, then inserts each module, or the headline, sponsored or editorial
 * item it points to, at the module's position. The numeric before and after values have no
 * serialized name and are set through setters, for example by a rewind request once the response
 * arrives.
 */
package com.ralvozo.android.http.updates;

import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.model.node.SocialShare;
import com.ralvozo.android.model.node.Tile;
import com.ralvozo.android.model.node.update.Editorial;
import com.ralvozo.android.model.node.update.FeedItem;
import com.ralvozo.android.model.node.update.FeedModule;
import com.ralvozo.android.model.node.update.Headline;
import com.ralvozo.android.model.node.update.SponsoredUpdate;
import com.ralvozo.android.util.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class FeedUpdatesResponse extends SocialUpdatesResponse {

    @SerializedName("places")
    List<Place> mPlaces;
    @SerializedName("similar_resources")
    List<Tile> mSimilarResources;
    @SerializedName("nearby_resources")
    List<Tile> mNearbyResources;
    @SerializedName("modules")
    List<FeedModule> mModules;
    /**
     * Parsed from the "before" key as a date, and separate from the numeric mBefore below.
     */
    @SerializedName("before")
    Date mFeedBefore;
    /**
     * Filled from the request rather than from a named JSON key; a rewind request copies its own
     * bounds in here, using -1 for a bound it never set.
     */
    private double mBefore;
    private double mAfter;
    @SerializedName("shares")
    List<SocialShare> mSocialShares;
    @SerializedName("sportscore_url")
    String mSportScoreUrl;
    @SerializedName("headlines")
    List<Headline> mHeadlines;
    @SerializedName("events")
    List<SocialEvent> mSocialEvents;
    @SerializedName("sponsored_posts")
    List<SponsoredUpdate> mSponsoredUpdates;
    @SerializedName("editorial_posts")
    List<Editorial> mEditorials;

    public double getBefore() {
        return mBefore;
    }

    public void setBefore(final double before) {
        mBefore = before;
    }

    public double getAfter() {
        return mAfter;
    }

    public void setAfter(final double after) {
        mAfter = after;
    }

    public Date getFeedBefore() {
        return mFeedBefore;
    }

    /**
     * Only the first share is used; when there are no shares, both share getters return null.
     */
    public String getShareMessage() {
        final SocialShare share = getSocialShare();
        return share == null ? null : share.getShareMessage();
    }

    public String getShareLabel() {
        final SocialShare share = getSocialShare();
        return share == null ? null : share.getShareLabel();
    }

    private SocialShare getSocialShare() {
        return CollectionUtils.isNotEmpty(mSocialShares) ? mSocialShares.get(0) : null;
    }

    public String getSportScoreUrl() {
        return mSportScoreUrl;
    }

    public List<Headline> getHeadlines() {
        return mHeadlines;
    }

    @Override
    public void doAfterParsing(final String requestQuery) {
        super.doAfterParsing(requestQuery);

        // With no feed items there is nothing to insert modules into, so tile-to-place linking is
        // skipped as well.
        if (CollectionUtils.isEmpty(mFeedItems)) {
            return;
        }

        // Each side list is turned into a map, and the loops below look these maps up by a tile's
        // or a module's resource string.
        final Map<String, Place> placeMap = Place.getPlaceMap(mSocialEvents, mPlaces);
        final Map<String, SponsoredUpdate> sponsoredUpdateMap = SponsoredUpdate.getSponsoredUpdateMap(mSponsoredUpdates);
        final Map<String, Headline> headlineMap = Headline.getHeadlineMap(mHeadlines);
        final Map<String, Editorial> editorialMap = Editorial.getEditorialMap(mEditorials);

        if (CollectionUtils.isNotEmpty(mSimilarResources)) {
            for (final Tile tile : mSimilarResources) {
                String resource = tile.getResource();
                // A tile whose resource has no matching place gets a null place.
                tile.setPlace(placeMap.get(resource));
            }
        }

        if (CollectionUtils.isNotEmpty(mNearbyResources)) {
            for (final Tile tile : mNearbyResources) {
                String resource = tile.getResource();
                tile.setPlace(placeMap.get(resource));
            }
        }

        if (CollectionUtils.isNotEmpty(mModules)) {
            // Modules are handled in list order, so an insert at a lower index shifts every item
            // after it, including modules inserted earlier.
            for (final FeedModule module : mModules) {
                // Size is read on every pass because earlier inserts grow the list, and clamping
                // to it turns a position past the end into an append. For example, with 5 items
                // and a module at position 8, the module is added at index 5.
                final int feedCount = mFeedItems.size();
                final int modulePosition = Math.min(feedCount, module.getPosition());
                final FeedItem.FeedItemType itemType = module.getItemType();
                // Similar and nearby modules carry the places of their tiles, which can include
                // nulls for tiles that had no match.
                if (itemType == FeedItem.FeedItemType.SIMILAR_EVENTS) {
                    List<Place> places = CollectionUtils.map(mSimilarResources, new CollectionUtils.Function<Tile, Place>() {
                        @Override
                        public Place apply(final Tile input) {
                            return input.getPlace();
                        }
                    });
                    module.setPlaces(places);
                    mFeedItems.add(modulePosition, module);
                } else if (itemType == FeedItem.FeedItemType.NEARBY_EVENTS) {
                    List<Place> places = CollectionUtils.map(mNearbyResources, new CollectionUtils.Function<Tile, Place>() {
                        @Override
                        public Place apply(final Tile input) {
                            return input.getPlace();
                        }
                    });
                    module.setPlaces(places);
                    mFeedItems.add(modulePosition, module);
                } else if (itemType == FeedItem.FeedItemType.WEB) {
                    mFeedItems.add(modulePosition, module);
                } else if (itemType == FeedItem.FeedItemType.SPONSORED_POST && CollectionUtils.isNotEmpty(sponsoredUpdateMap)) {
                    final SponsoredUpdate sponsoredUpdate = sponsoredUpdateMap.get(module.getResource());
                    if (sponsoredUpdate != null) {
                        sponsoredUpdate.setShouldAnchor(module.shouldAnchor());
                        sponsoredUpdate.setPosition(module.getPosition());
                        mFeedItems.add(modulePosition, sponsoredUpdate);
                    }
                } else if (itemType == FeedItem.FeedItemType.HEADLINE) {
                    final Headline headline = headlineMap.get(module.getResource());
                    if (headline != null) {
                        headline.setPosition(module.getPosition());
                        headline.setShouldAnchor(module.shouldAnchor());
                        mFeedItems.add(modulePosition, headline);
                    }
                } else if (itemType == FeedItem.FeedItemType.EDITORIAL) {
                    final Editorial editorial = editorialMap.get(module.getResource());
                    if (editorial != null) {
                        editorial.setPosition(module.getPosition());
                        editorial.setShouldAnchor(module.shouldAnchor());
                        mFeedItems.add(modulePosition, editorial);
                    }
                }
            }
        }
    }

    /**
     * Returns the first module of the given type, or null when no module matches or there are no
     * modules.
     */
    public FeedModule getFeedModule(final FeedItem.FeedItemType type) {
        if (CollectionUtils.isNotEmpty(mModules)) {
            for (final FeedModule module : mModules) {
                if (module.getItemType() == type) {
                    return module;
                }
            }
        }
        return null;
    }

    public List<SponsoredUpdate> getSponsoredUpdates() {
        return mSponsoredUpdates;
    }
}
