/*
 * Copies each required view, looked up by id in the given source, into the matching field of a
 * FullImageFragment, cast to the field's widget type. reset sets those same seven fields back to
 * null. Any code that reads the fields between a reset and the next inject must expect null.
 */
package com.ralvozo.android.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ralvozo.android.R;

import uk.co.senab.photoview.PhotoView;

// Binds the views of FullImageFragment.
public class FullImageFragment$$ViewInjector {

    /**
     * ButterKnife's findRequiredView fails when the id is absent. The quoted field name goes into
     * that error, so a missing id in the layout stops injection at the first view not found.
     */
    public static void inject(ButterKnife.Finder finder, final com.ralvozo.android.fragment.FullImageFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.photo_view, "field 'mPhotoView'");
        target.mPhotoView = (PhotoView) view;
        view = finder.findRequiredView(source, R.id.share_bar, "field 'mShareBar'");
        // The share bar is kept as a plain View, so it needs no cast.
        target.mShareBar = view;
        view = finder.findRequiredView(source, R.id.btn_share_twitter, "field 'mTwitterButton'");
        target.mTwitterButton = (ImageView) view;
        view = finder.findRequiredView(source, R.id.btn_share_facebook, "field 'mFacebookButton'");
        target.mFacebookButton = (ImageView) view;
        view = finder.findRequiredView(source, R.id.btn_share_google, "field 'mGoogleButton'");
        target.mGoogleButton = (ImageView) view;
        view = finder.findRequiredView(source, R.id.btn_share_more, "field 'mMoreButton'");
        target.mMoreButton = (ImageView) view;
        view = finder.findRequiredView(source, R.id.btn_save, "field 'mSaveButton'");
        target.mSaveButton = (ImageView) view;
    }

    /**
     * Only drops the fragment's references. The views themselves are left untouched.
     */
    public static void reset(com.ralvozo.android.fragment.FullImageFragment target) {
        target.mPhotoView = null;
        target.mShareBar = null;
        target.mTwitterButton = null;
        target.mFacebookButton = null;
        target.mGoogleButton = null;
        target.mMoreButton = null;
        target.mSaveButton = null;
    }
}
