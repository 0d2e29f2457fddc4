/*
 * Supplies a dream screen with social events drawn from the trending-events model. The constructor
 * registers a listener with TrendingEvents, and refreshEvents asks the model to reload. When
 * loading finishes, the listener takes every event place in the model's list sections, plus the
 * highlight tile's place, and hands that flat list to setEvents. An empty section list calls
 * notifyListenerEventsUpdated(false) instead. destroy unregisters the listener so the model stops
 * calling back into a dead provider.
 */
package com.ralvozo.android.service.dream;

import com.ralvozo.android.model.SimpleModelUpdateListener;
import com.ralvozo.android.model.TrendingEvents;
import com.ralvozo.android.model.node.DashboardTile;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.model.section.PlaceListSection;
import com.ralvozo.android.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class TrendingDreamUpdatesProvider extends DreamUpdatesProvider {

    @Inject
    TrendingEvents mTrendingEvents;

    private final DreamTrendingListener mTrendingListener = new DreamTrendingListener();

    public TrendingDreamUpdatesProvider(DreamUpdatesListener listener) {
        super(listener);
        // mTrendingEvents is dereferenced here, so it must already be non-null when this
        // constructor runs; the tag string labels this registration.
        mTrendingEvents.registerListener(mTrendingListener, "Trending Daydream");
    }

    @Override
    public void destroy() {
        super.destroy();
        // The listener is removed after the superclass teardown, which pairs this call with the
        // registration in the constructor.
        mTrendingEvents.unregisterListener(mTrendingListener);
    }

    @Override
    public void refreshEvents() {
        mTrendingEvents.refresh();
    }

    private class DreamTrendingListener extends SimpleModelUpdateListener<TrendingEvents> {
        @Override
        public void onModelFinishLoading(TrendingEvents model) {
            super.onModelFinishLoading(model);
            List<PlaceListSection> listSections = model.getListSections();
            // Events are replaced only when at least one section exists; otherwise the listener is
            // told that nothing was updated.
            if(CollectionUtils.isNotEmpty(listSections)) {
                setEvents(flattenEvents(model));
            }
            else {
                notifyListenerEventsUpdated(false);
            }
        }

        /**
         * The order is kept: the sections in model order, the items in section order, and the
         * highlight event last. Duplicates are not removed, so a highlighted place that also
         * appears in a section is listed twice.
         */
        public List<SocialEvent> flattenEvents(TrendingEvents model) {
            ArrayList<SocialEvent> events = new ArrayList<>();
            List<PlaceListSection> listSections = model.getListSections();
            for(PlaceListSection listSection : listSections) {
                for(Place place : listSection.getItems()) {
                    if(place.isEvent()) {
                        // The cast relies on isEvent() being true only for SocialEvent instances.
                        events.add((SocialEvent) place);
                    }
                }
            }

            DashboardTile highlightTile = model.getHighlightTile();
            if(highlightTile != null) {
                Place highlightedPlace = highlightTile.getPlace();
                // The highlight tile may have no place, and its place may not be an event; in both
                // cases it is skipped.
                if(highlightedPlace != null && highlightedPlace.isEvent()) {
                    events.add((SocialEvent)highlightedPlace);
                }
            }

            return events;
        }
    }
}
