/*
 * Contract for items that report whether to anchor and their position.
 */
package com.ralvozo.android.model.node;

public interface Anchorable {
  boolean shouldAnchor();

  int getPosition();
}
