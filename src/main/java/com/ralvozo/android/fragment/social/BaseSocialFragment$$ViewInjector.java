/*
 * Binds a BaseSocialFragment's view fields to views found by id in its inflated layout, and routes
 * clicks and check changes to the fragment's handler methods. inject must run once the views
 * exist. reset clears every field that inject set, so the fragment no longer holds the old views.
 */
package com.ralvozo.android.fragment.social;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.SharePreviewView;

public class BaseSocialFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BaseSocialFragment target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so every id looked
    // up here must exist in the layout.
    view = finder.findRequiredView(source, R.id.cancel_button, "field 'mCancelButton' and method 'onCancelButtonClick'");
    target.mCancelButton = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCancelButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.post_button, "field 'mPostButton' and method 'onPostButtonClick'");
    target.mPostButton = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onPostButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.edit_text, "field 'mEditText'");
    // These casts fail at runtime if the layout declares a different widget type for the id.
    target.mEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.character_count, "field 'mCharacterCount'");
    target.mCharacterCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.provider_name, "field 'mProviderName'");
    target.mProviderName = (TextView) view;
    view = finder.findRequiredView(source, R.id.location_switch, "field 'mLocationCheckBox' and method 'onLocationCheckedChanged'");
    // The view is cast to CompoundButton to reach setOnCheckedChangeListener. The handler receives
    // the button and its new state, and it also fires when setChecked is called in code.
    target.mLocationCheckBox = (CheckBox) view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          android.widget.CompoundButton p0, 
          boolean p1
        ) {
          target.onLocationCheckedChanged(p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.photo_button, "field 'mPhotoButton' and method 'onPhotoButtonClick'");
    target.mPhotoButton = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onPhotoButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.share_preview, "field 'mPreviewView'");
    target.mPreviewView = (SharePreviewView) view;
  }

  /**
   * After this runs, the view fields stay null until inject runs again on a new view.
   */
  public static void reset(BaseSocialFragment target) {
    target.mCancelButton = null;
    target.mPostButton = null;
    target.mEditText = null;
    target.mCharacterCount = null;
    target.mProviderName = null;
    target.mLocationCheckBox = null;
    target.mPhotoButton = null;
    target.mPreviewView = null;
  }
}
