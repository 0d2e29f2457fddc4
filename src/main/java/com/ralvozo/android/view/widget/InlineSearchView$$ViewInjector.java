/*
 * Binds the search field as an EditText and its close control as an untyped View, both by id.
 * reset clears the two references.
 */
package com.ralvozo.android.view.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

public class InlineSearchView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.view.widget.InlineSearchView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_close, "field 'mCloseButton'");
    target.mCloseButton = view;
    view = finder.findRequiredView(source, R.id.search_edit_text, "field 'mEditText'");
    target.mEditText = (android.widget.EditText) view;
  }

  public static void reset(com.ralvozo.android.view.widget.InlineSearchView target) {
    target.mCloseButton = null;
    target.mEditText = null;
  }
}
