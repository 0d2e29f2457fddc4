package com.ralvozo.android.listener;

/**
 * Asked with the current item count whether to fetch more, then told to load.
 * Listeners of the older list implement the forms without a count instead.
 */
public interface PaginationListener {

    default boolean shouldLoadMore(int totalItems) {
        return shouldLoadMore();
    }

    default void loadMore(int totalItems) {
        loadMore();
    }

    default boolean shouldLoadMore() {
        return false;
    }

    default void loadMore() {
    }

    default void onFirstPositionAppear() {
    }
}
