package com.ralvozo.android.view.listitem;

/**
 * Interface that needs to be implemented by each ListItem
 * in order to make it easier to associate an item layout and rendering method.
 */
public interface ListItem<T> {

    /**
     * Returns the layout resource to inflate for this item.
     */
    int getLayoutId();

    /**
     * Binds the item's data to the inflated views.
     */
    void render(T item);
}
