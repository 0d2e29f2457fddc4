/*
 * Binds each view field of a social update list item to the child view with the matching resource
 * id inside the given source, and clears those fields again. inject looks up every view with
 * findRequiredView, passing a description that names the field for the error raised when a view is
 * missing. It then casts the view to the field's declared type. reset sets all ten fields back to
 * null so the item no longer refers to the views. inject has to run before render reads any of
 * these fields.
 */
package com.ralvozo.android.view.listitem;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.TranslateButton;
import com.ralvozo.android.view.widget.UpdateImageView;
import com.ralvozo.android.view.widget.UserImageView;

public class SocialUpdateListItem$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SocialUpdateListItem target, Object source) {
    View view;
    // The cast on the next line fails with a ClassCastException if the layout puts a different
    // widget type under this id.
    view = finder.findRequiredView(source, R.id.banjo_user_image, "field 'mUserImage'");
    target.mUserImage = (UserImageView) view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'mUserName'");
    target.mUserName = (TextView) view;
    view = finder.findRequiredView(source, R.id.update_image, "field 'mUpdateImage'");
    target.mUpdateImage = (UpdateImageView) view;
    view = finder.findRequiredView(source, R.id.update_text, "field 'mUpdateText'");
    target.mUpdateText = (TextView) view;
    view = finder.findRequiredView(source, R.id.translate_button, "field 'mTranslateButton'");
    target.mTranslateButton = (TranslateButton) view;
    view = finder.findRequiredView(source, R.id.provider_icon, "field 'mProviderIcon'");
    target.mProviderIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.update_time, "field 'mUpdateTime'");
    target.mUpdateTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.download_link, "field 'mDownloadLink'");
    target.mDownloadLink = (TextView) view;
    view = finder.findRequiredView(source, R.id.delete_button, "field 'mDeleteButton'");
    // The delete button is declared as a plain View, so no cast is needed and any widget type in
    // the layout is accepted.
    target.mDeleteButton = view;
    view = finder.findRequiredView(source, R.id.share_bar_stub, "field 'mShareBarStub'");
    // The stub is stored uninflated; inflateShareBar later replaces it with the share bar layout.
    target.mShareBarStub = (ViewStub) view;
  }

  public static void reset(SocialUpdateListItem target) {
    target.mUserImage = null;
    target.mUserName = null;
    target.mUpdateImage = null;
    target.mUpdateText = null;
    target.mTranslateButton = null;
    target.mProviderIcon = null;
    target.mUpdateTime = null;
    target.mDownloadLink = null;
    target.mDeleteButton = null;
    target.mShareBarStub = null;
  }
}
