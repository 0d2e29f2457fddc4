/*
 * Describes a place that can report its favorite status and city, on top of what RecentPlace
 * provides.
 */
package com.ralvozo.android.model.node;

public interface FavoritePlace extends RecentPlace {
	boolean isFavorite();
	String getCity();
}
