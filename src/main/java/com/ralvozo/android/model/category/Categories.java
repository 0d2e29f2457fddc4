/*
 * Keeps one shared map from id to Category model, filled from dashboard tiles and their
 * subcategories. put registers a tile under its resource and each nested subcategory under its own
 * id. get(EventCategory) looks up an entry or creates one. updateTiles syncs the map against a
 * fresh tile list, refreshing the entries it keeps and dropping the rest.
 */
package com.ralvozo.android.model.category;

import com.ralvozo.android.model.node.DashboardTile;
import com.ralvozo.android.model.node.EventCategory;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Categories {

    private static Categories sInstance;
    private HashMap<String, Category> mCategories;

    public static Categories get() {
        if (sInstance == null) {
            sInstance = new Categories();
        }
        return sInstance;
    }

    private HashMap<String, Category> getCategories() {
        // Created on first use, so callers never see a null map.
        if (mCategories == null) {
            mCategories = new HashMap<String, Category>();
        }
        return mCategories;
    }

    public void put(DashboardTile categoryTile) {
        EventCategory eventCategory = categoryTile.getEventCategory();

        // Top-level entries carry the tile's highlight tile; the subcategory entries created below
        // get none.
        Category category = new Category(eventCategory, categoryTile.getHighlightTile());
        getCategories().put(categoryTile.getResource(), category);

        if (CollectionUtils.isNotEmpty(eventCategory.getEventCategories())) {
            for (EventCategory subcategory : eventCategory.getEventCategories()) {

                // Each subcategory is wrapped after passing through EventCategory.copy, and any
                // existing entry with the same id is replaced.
                subcategory = EventCategory.copy(subcategory);

                Category subcategoryModel = new Category(subcategory);
                getCategories().put(subcategory.getId(), subcategoryModel);
            }
        }
    }

    public Category get(EventCategory eventCategory) {
        // Get-or-create: an unknown id gets a new Category with no highlight tile. It is stored,
        // so later lookups return the same model.
        Category category = get(eventCategory.getId());
        if (category == null) {
            category = new Category(eventCategory);
            getCategories().put(eventCategory.getId(), category);
        }

        return category;
    }

    public Category get(String categoryId) {
        return getCategories().get(categoryId);
    }

    public EventCategory getEventCategory(String categoryId) {
        EventCategory eventCategory = null;

        // A null or empty id returns null without touching the map.
        if (StringUtils.isNotEmpty(categoryId)) {
            Category category = get(categoryId);
            if (category != null) {
                eventCategory = category.getEventCategory();
            }
        }

        return eventCategory;
    }

    public void updateTiles(List<DashboardTile> tiles) {
        HashMap<String, Category> categories = getCategories();
        Map<String, DashboardTile> tileMap = CollectionUtils.addToMap(new CollectionUtils.Function<DashboardTile, String>() {
            @Override
            public String apply(DashboardTile tile) {
                return tile.getResource();
            }
        }, tiles);

        // delete tiles that don't exist
        Set<String> removedIds = CollectionUtils.newHashSet();
        // Only ids already in the map are updated, and tiles with new resources are not added.
        // Subcategory entries stored by put are removed unless some tile's resource equals their
        // id.
        for (String id : categories.keySet()) {
            if (tileMap.containsKey(id)) {
                Category category = categories.get(id);
                DashboardTile tile = tileMap.get(id);

                category.setCategory(tile.getEventCategory());
                category.setHighlightTile(tile.getHighlightTile());
                category.onDashboardTileUpdated();
            } else {
                // Ids are collected here and removed after the loop, because removing from the map
                // while iterating its key set would throw ConcurrentModificationException.
                removedIds.add(id);
            }
        }

        for (String removedId : removedIds) {
            categories.remove(removedId);
        }
    }
}
