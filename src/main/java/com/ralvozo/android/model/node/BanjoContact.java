/*
 * Represents a phone contact by numeric id and display name, with a mutable selection flag used
 * when picking contacts.
 */
package com.ralvozo.android.model.node;

import java.io.Serializable;

public class BanjoContact extends BaseNode implements Serializable {

  private long mContactId;
  private String mDisplayName;
  private boolean isSelected;

  /**
   * The boxed id is unboxed on assignment, so passing null throws NullPointerException.
   */
  public BanjoContact(Long contactId, String displayName) {
    mContactId = contactId;
    mDisplayName = displayName;
  }

  /**
   * Two contacts are equal when their numeric ids match; name and selection state are ignored.
   */
  @Override
  public boolean equals(Object o) {
    boolean returnVal = false;
    if (o instanceof BanjoContact) {
      returnVal = ((BanjoContact) o).getContactId() == mContactId;
    }
    return returnVal;
  }

  public long getContactId() {
    return mContactId;
  }

  @Override
  public String getId() {
    return String.valueOf(mContactId);
  }

  public String getDisplayName() {
    return mDisplayName;
  }

  public void setSelected(boolean isSelected) {
    this.isSelected = isSelected;
  }

  public boolean isSelected() {
    return isSelected;
  }
}
