/*
 * Request model for one event category. It pages through the category's social events, sends the
 * current highlight tile with each request, and loads and persists the category's subcategory list
 * separately. Page results are written into the EventCategory object itself: page one replaces the
 * items and later pages are appended. refresh(flat) chooses whether requests ask for flat events.
 * Subcategories come from memory first, then from the stored preference under a per-category key,
 * then from the category's own nested list.
 */
package com.ralvozo.android.model.category;

import com.ralvozo.android.event.CategoriesMenuUpdatedEvent;
import com.ralvozo.android.http.EventCategoryRequest;
import com.ralvozo.android.http.EventCategoryResponse;
import com.ralvozo.android.http.OnResponseListener;
import com.ralvozo.android.model.BaseRequestModel;
import com.ralvozo.android.model.node.DashboardTile;
import com.ralvozo.android.model.node.EventCategory;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.provider.BusProvider;
import com.ralvozo.android.util.CollectionUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class Category extends BaseRequestModel<EventCategoryRequest, EventCategoryResponse> {

    protected static final String CATEGORIES_PREFS = "prefs.categories";
    /**
     * Format for the per-category preference key; id "music" gives
     * "prefs.categories.subcategories.music".
     */
    protected static final String SUBCATEGORIES_KEY = "prefs.categories.subcategories.%s";

    EventCategory mCategory;
    DashboardTile mHighlightTile;

    private boolean mFlat;
    List<EventCategory> mSubcategories;

    public Category(EventCategory category) {
        this(category, null);
    }

    public Category(EventCategory category, DashboardTile highlightTile) {
        mCategory = category;
        mHighlightTile = highlightTile;
    }

    public EventCategory getEventCategory() {
        return mCategory;
    }

    public DashboardTile getHighlightTile() {
        return mHighlightTile;
    }

    public void setCategory(EventCategory category) {
        mCategory = category;
    }

    public void setHighlightTile(DashboardTile highlightTile) {
        mHighlightTile = highlightTile;
    }

    @Override
    public boolean hasMore(int direction) {
        // Paging only goes forward. It needs direction 1 and a last response whose next offset is
        // zero or more; a negative next offset marks the end.
        return direction == 1 && (getLastResponse() != null && getLastResponse().getNextOffset() >= 0);
    }

    @Override
    protected EventCategoryRequest makeRequest(int offset) {
        // The offset argument is unused; the page comes from getNextOffset(). The highlight
        // resource is null when no tile is set.
        EventCategoryRequest request = new EventCategoryRequest(mCategory.getId(), getHighlightResource(),
                getNextOffset(), true);
        if (mFlat) {
            request.addFlatEventsParam();
        }
        request.putReferrer(mViewReferrer);
        return (EventCategoryRequest) request.get(this);
    }

    @Override
    protected void onResponse(EventCategoryResponse response) {
        super.onResponse(response);

        // if there are nested categories, set them
        mCategory.setEventCategories(response.getEventCategories());

        // The highlight tile is replaced by whatever the response carries.
        mHighlightTile = response.getHighlightTile();

        if (response.getOffset() > 0) {
            // if an offset is in this response, we set the next page of items
            List<SocialEvent> items = mCategory.getItems();
            // If no earlier page set the items, a later page is dropped rather than starting a new
            // list.
            if (items != null) {
                items.addAll(response.getSocialEvents());
            }
        } else {
            // if an offset is not in this response, this must be a top level page one request
            mCategory.setItems(response.getSocialEvents());
        }
    }

    @Override
    public void refresh() {
        // A plain refresh resets flat mode to false rather than keeping the last choice.
        refresh(false);
    }

    public void refresh(boolean flat) {
        // makeRequest reads mFlat, so it is set before the refresh starts.
        mFlat = flat;
        super.refresh();
    }

    @Override
    protected void clear() {
        super.clear();

        // Items and nested categories live on the EventCategory, so any other code holding that
        // same object sees them cleared.
        mCategory.setItems(null);
        mCategory.setEventCategories(null);
    }

    public void refreshSubcategories() {
        // A separate one-off request with offset 0 and no referrer, answered by an anonymous
        // listener instead of this model, so paging state is untouched. Errors are ignored and the
        // previous subcategories stay.
        new EventCategoryRequest(mCategory.getId(), null, 0, false).get(new OnResponseListener<EventCategoryResponse>() {
            @Override
            public void onResponseSuccess(EventCategoryResponse response) {
                mSubcategories = response.getEventCategories();
                BusProvider.post(new CategoriesMenuUpdatedEvent());

                // The list is saved under the per-category key, which getSubcategories checks
                // before reading from disk.
                writeToDisk(getSubcategoriesKey(), response.getEventCategories());
            }

            @Override
            public void onResponseError(EventCategoryResponse response) {
            }
        });
    }

    public List<EventCategory> getSubcategories() {
        // An empty in-memory list counts as missing. When nothing is stored, the category's nested
        // list is returned without being cached, so the next call checks again.
        if (CollectionUtils.isEmpty(mSubcategories)) {
            String subcategoriesKey = getSubcategoriesKey();
            if (!mPref.hasKey(subcategoriesKey)) {
                return mCategory.getEventCategories();
            } else {
                mSubcategories = getFromDisk(getSubcategoriesKey(), getCategoryListType(), null);
            }
        }

        return mSubcategories;
    }

    private String getHighlightResource() {
        return mHighlightTile != null ? mHighlightTile.getResource() : null;
    }

    @Override
    protected String getCacheFileName() {
        return CATEGORIES_PREFS;
    }

    private String getSubcategoriesKey() {
        return String.format(SUBCATEGORIES_KEY, mCategory.getId());
    }

    protected Type getCategoryListType() {
        // The anonymous TypeToken subclass keeps the generic List<EventCategory> type, which Gson
        // needs to deserialise the stored list.
        return new TypeToken<List<EventCategory>>(){}.getType();
    }

    @Override
    public String getCacheKey() {
        // Appending the id gives each category its own cache entry inside the shared categories
        // file.
        return super.getCacheKey() + mCategory.getId();
    }

    public void onDashboardTileUpdated() {
        notifyUpdated();
    }
}
