/*
 * Looks up the title, edit text and character-count views of an EditProfileItemView by resource id
 * and stores them in its package-private fields. reset sets the same three fields back to null.
 */
package com.ralvozo.android.view.listitem;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class EditProfileItemView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.view.listitem.EditProfileItemView target, Object source) {
    View view;
    // findRequiredView fails, naming the field in its message, when no view with this id exists
    // under source. The cast assumes the layout gives the id a TextView.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.edit_text, "field 'mEditText'");
    target.mEditText = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.character_count, "field 'mCharacterCount'");
    target.mCharacterCount = (android.widget.TextView) view;
  }

  public static void reset(com.ralvozo.android.view.listitem.EditProfileItemView target) {
    target.mTitle = null;
    target.mEditText = null;
    target.mCharacterCount = null;
  }
}
