/*
 * Empty marker event; it holds no data and is identified by type.
 */
package com.ralvozo.android.event;

public class SearchResultClickEvent {
}
