/*
 * Contract for drawer entries that supply an icon drawable, a title and alternative names.
 */
package com.ralvozo.android.model.node;

public interface DrawerItem {

  int getIconDrawable();

  String getTitle();

  String[] getNameOptions();
}
