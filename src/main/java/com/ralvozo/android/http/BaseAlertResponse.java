/*
 * After the JSON is parsed, indexes the event categories by id and turns each category's ancestor
 * ids into category objects. Subclasses then call assignEventConfigurableCategories to map an
 * event's category ids to the CategoryAlert objects in that index.
 */
package com.ralvozo.android.http;

import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.model.node.alert.CategoryAlert;
import com.ralvozo.android.util.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class BaseAlertResponse extends BaseResponse {

    @SerializedName("event_categories")
    protected List<CategoryAlert> mCategoryAlerts;

    /**
     * Id-to-category index built in doAfterParsing; getCategoryAlert reads it, so lookups work
     * only after parsing.
     */
    private Map<String, CategoryAlert> mCategoryAlertMap;

    @Override
    protected void doAfterParsing(String jsonResponseString) {
        // The parent's post-parse step runs first, before the index is built.
        super.doAfterParsing(jsonResponseString);
        mCategoryAlertMap = CollectionUtils.addToMap(new CollectionUtils.Function<CategoryAlert, String>() {

            @Override
            public String apply(CategoryAlert element) {
                return element.getId();
            }
        }, mCategoryAlerts);

        // then assign ancestors categories
        if (CollectionUtils.isNotEmpty(mCategoryAlerts)) {
            // Ancestors are resolved in the order their ids are listed.
            for (CategoryAlert categoryAlert : mCategoryAlerts) {
                List<CategoryAlert> categoryAlerts = CollectionUtils.newArrayList();
                List<String> ancestorCategoryIds = categoryAlert.getAncestorCategoryIds();
                if (CollectionUtils.isNotEmpty(ancestorCategoryIds)) {
                    for (String ancestorCategoryId : ancestorCategoryIds) {
                        CollectionUtils.add(categoryAlerts, mCategoryAlertMap.get(ancestorCategoryId));
                    }
                }
                // Every category receives a list, which stays empty when it has no ancestor ids.
                categoryAlert.setAncestorCategories(categoryAlerts);
            }
        }
    }

    /**
     * Get category alert by id.
     */
    private CategoryAlert getCategoryAlert(String id) {
        // Returns null when the index is null or empty, as it is before doAfterParsing has run.
        return CollectionUtils.isNotEmpty(mCategoryAlertMap) ? mCategoryAlertMap.get(id) : null;
    }

    /**
     * Assign configurable category alerts to event.
     */
    protected void assignEventConfigurableCategories(SocialEvent socialEvent) {
        List<CategoryAlert> configurableCategories = CollectionUtils.newArrayList();
        List<String> configurableIds = socialEvent.getConfigurableCategoryIds();
        if (CollectionUtils.isNotEmpty(configurableIds)) {
            for (String id : configurableIds) {
                CategoryAlert categoryAlert = getCategoryAlert(id);
                CollectionUtils.add(configurableCategories, categoryAlert);
            }
        }
        // The event always gets a list, which is empty when it carries no configurable ids.
        socialEvent.setConfigurableCategories(configurableCategories);
    }

}
