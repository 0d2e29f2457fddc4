/*
 * Binds PhotoUpdateListItem's image: inject looks up R.id.update_image in source and casts it to
 * UpdateImageView, and reset sets mUpdateImage back to null.
 */
package com.ralvozo.android.view.listitem;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.UpdateImageView;

public class PhotoUpdateListItem$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PhotoUpdateListItem target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.update_image, "field 'mUpdateImage'");
    target.mUpdateImage = (UpdateImageView) view;
  }

  public static void reset(PhotoUpdateListItem target) {
    target.mUpdateImage = null;
  }
}
