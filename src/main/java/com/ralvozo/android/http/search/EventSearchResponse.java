/*
 * Turns a search reply into one list of SearchResult objects in doAfterParsing. When the reply has
 * results, each is linked by resource id to a parsed EventCategory or SocialEvent and kept only if
 * that lookup succeeds. When it has none, every parsed event is wrapped as a result instead.
 * getSearchResults reads the built list.
 */
package com.ralvozo.android.http.search;

import com.ralvozo.android.http.BaseResponse;
import com.ralvozo.android.model.node.EventCategory;
import com.ralvozo.android.model.node.SearchResult;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.util.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * Event Search Response
 * 
 */
public class EventSearchResponse extends BaseResponse {

    /**
     * Replaced with a fresh list in doAfterParsing, so anything it held before is discarded.
     */
    List<SearchResult> mSearchResults;

    @SerializedName("results")
    List<SearchResult> mResultList;

    @SerializedName("events")
    List<SocialEvent> mEvents;

    @SerializedName("event_categories")
    List<EventCategory> mCategories;

    public List<SearchResult> getSearchResults() {
        return mSearchResults;
    }

    @Override
    protected void doAfterParsing(String responseBody) {
        super.doAfterParsing(responseBody);
        mSearchResults = CollectionUtils.newArrayList();

        // if results are present, use them
        if (CollectionUtils.isNotEmpty(mResultList)) {

            // generate lookup maps for resource objects
            Map<String, EventCategory> categoryMap = CollectionUtils.addToMap(new CollectionUtils.Function<EventCategory, String>() {
                @Override
                public String apply(EventCategory category) {
                    return category.getId();
                }
            }, mCategories);

            Map<String, SocialEvent> eventMap = CollectionUtils.addToMap(new CollectionUtils.Function<SocialEvent, String>() {
                @Override
                public String apply(SocialEvent event) {
                    return event.getId();
                }
            }, mEvents);

            // connect the resource and result objects
            for (SearchResult searchResult : mResultList) {
                // The lookup value, even null, is set on the SearchResult before the null check,
                // but only matched results enter the list; results c1 (category) and e9 (event)
                // with only c1 parsed give one entry.
                String resourceId = searchResult.getResourceId();
                // Category results look only in the category map; every other type is looked up as
                // an event.
                if (searchResult.isCategoryType()) {
                    EventCategory eventCategory = categoryMap.get(resourceId);
                    searchResult.setEventCategory(eventCategory);
                    if (eventCategory != null) {
                        mSearchResults.add(searchResult);
                    }
                } else {
                    SocialEvent event = eventMap.get(resourceId);
                    searchResult.setPlace(event);
                    if (event != null) {
                        mSearchResults.add(searchResult);
                    }
                }
            }
        } else if (CollectionUtils.isNotEmpty(mEvents)) {
            // Otherwise, create SearchResults from the event list
            for (SocialEvent event : mEvents) {
                // Reached only when results are absent or empty.
                mSearchResults.add(new SearchResult(event));
            }
        }
    }
}
