/*
 * Parses trending sections of tiles plus a flat list of events. In doAfterParsing it resolves each
 * tile's resource id against that list, building one PlaceListSection per tile section. After
 * parsing, the getters return the resolved sections and the highlighted event.
 */
package com.ralvozo.android.http;

import com.ralvozo.android.model.node.DashboardTile;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.model.section.PlaceListSection;
import com.ralvozo.android.model.section.TileListSection;
import com.ralvozo.android.util.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class TrendingEventsResponse extends BaseResponse {

    @SerializedName("highlighted_event")
    SocialEvent mHighlightedEvent;

    @SerializedName("sections")
    List<TileListSection> mListSections;

    // events referenced by the tiles of the sections, looked up by id
    @SerializedName("events")
    List<SocialEvent> mSocialEvents;

    /**
     * Not read directly; filled in doAfterParsing from the parsed sections and events, and null
     * before that runs.
     */
    private List<PlaceListSection> mEventListSections;

    @Override
    protected void doAfterParsing(String responseBody) {
        super.doAfterParsing(responseBody);

        // Reset to an empty list before the early return, so after parsing the getter yields an
        // empty list rather than null when no sections came back.
        mEventListSections = CollectionUtils.newArrayList();
        if (CollectionUtils.isEmpty(mListSections)) {
            return;
        }

        // Events are keyed by id; if two events share an id, the later one in the list wins.
        final Map<String, SocialEvent> eventsMap = CollectionUtils.newHashMap();
        if (CollectionUtils.isNotEmpty(mSocialEvents)) {
            for (SocialEvent socialEvent : mSocialEvents) {
                eventsMap.put(socialEvent.getId(), socialEvent);
            }
        }

        // turn each tile section into a section of the events its tiles refer to
        mEventListSections = CollectionUtils.map(mListSections,
                new CollectionUtils.Function<TileListSection, PlaceListSection>() {
                    @Override
                    public PlaceListSection apply(TileListSection section) {
                        List<Place> events = CollectionUtils.newArrayList();
                        if (CollectionUtils.isNotEmpty(section.getItems())) {
                            for (DashboardTile tile : section.getItems()) {
                                // A tile whose resource matches no event adds null, so each
                                // section keeps one entry per tile; tiles [a, b] with only event a
                                // parsed give [eventA, null].
                                events.add(eventsMap.get(tile.getResource()));
                            }
                        }

                        // The new section carries over the title and id of the tile section it was
                        // built from, together with the events gathered above.
                        return (PlaceListSection) new PlaceListSection(section.getSectionTitle(), events).setId(section.getId());
                    }

                });
    }

    public List<PlaceListSection> getEventsListSection() {
        return mEventListSections;
    }

    public SocialEvent getHighlightedEvent() {
        return mHighlightedEvent;
    }
}
