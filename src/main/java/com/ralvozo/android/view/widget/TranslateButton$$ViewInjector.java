/*
 * Binds the TranslateButton's single label view by id into mTranslateButton on inject, casting it
 * to the text view type the field declares, and sets that field to null on reset.
 */
package com.ralvozo.android.view.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.devspark.robototextview.widget.RobotoTextView;

public class TranslateButton$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.view.widget.TranslateButton target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.translate_text, "field 'mTranslateButton'");
    target.mTranslateButton = (RobotoTextView) view;
  }

  public static void reset(com.ralvozo.android.view.widget.TranslateButton target) {
    target.mTranslateButton = null;
  }
}
