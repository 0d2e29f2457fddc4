package com.ralvozo.android.listener;

/**
 * Asked with the current item count whether to fetch more, then told to load.
 */
public interface PaginationListener {

    boolean shouldLoadMore(int totalItems);

    void loadMore(int totalItems);
}
