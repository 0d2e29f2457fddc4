/*
 * Composes a text-only Facebook post of up to 500 characters, with optional share link mShareUrl.
 * Place, geo, toolbar, cross-posting and photos are all off.
 */
package com.ralvozo.android.activity;

import android.text.TextUtils;

import com.ralvozo.android.R;
import com.ralvozo.android.api.StatusRequest;
import com.ralvozo.android.api.facebook.FacebookPostRequest;
import com.ralvozo.android.model.node.Provider;

public class CreateFacebookPostActivity extends AbstractCreateActivity {

   @Override
   public int getCharacterLimit() {
      return 500;
   }

   @Override
   public boolean isPlaceBarVisible() {
      return false;
   }

   @Override
   public boolean isToolbarVisible() {
      return false;
   }

   @Override
   public boolean isGeoOptional() {
      return false;
   }

   @Override
   public boolean isCrossPostEnabled() {
      return false;
   }

   @Override
   public boolean isPlaceButtonVisible() {
      return false;
   }

   @Override
   public boolean canChoosePhoto() {
      return false;
   }

   @Override
   public boolean canSubmit() {
      // Either text or a share URL is enough to submit. For example, empty text with a non-empty
      // mShareUrl still returns true.
      return !TextUtils.isEmpty(getUpdateText()) || !TextUtils.isEmpty(mShareUrl);
   }

   @Override
   public Provider getProvider() {
      return Provider.FACEBOOK;
   }

   @Override
   public String getSuccessString() {
      return getString(R.string.facebook_success);
   }

   @Override
   public String getFailString() {
      return getString(R.string.social_error);
   }

   @Override
   public StatusRequest getSubmitRequest() {
      // Sends the text and the share URL. No photo or geo data is included.
      return new FacebookPostRequest(getUpdateText(), mShareUrl);
   }

   @Override
   public String getSubmitVerb() {
      return getString(R.string.post);
   }

}
