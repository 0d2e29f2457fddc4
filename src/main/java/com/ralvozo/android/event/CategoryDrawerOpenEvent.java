/*
 * Empty marker event; receivers can distinguish it only by type.
 */
package com.ralvozo.android.event;

public class CategoryDrawerOpenEvent {
}
