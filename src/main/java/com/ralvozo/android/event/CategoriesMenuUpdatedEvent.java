/*
 * Holds no data, so receivers tell it apart by type alone.
 */
package com.ralvozo.android.event;

public class CategoriesMenuUpdatedEvent {

    public CategoriesMenuUpdatedEvent() {
    }
}
