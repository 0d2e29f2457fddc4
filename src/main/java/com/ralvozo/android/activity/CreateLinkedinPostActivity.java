/*
 * Composes a LinkedIn share of up to 250 characters with the toolbar, optional geo and a photo.
 * Cross-posting, the place bar and the place button are off.
 */
package com.ralvozo.android.activity;

import com.ralvozo.android.R;
import com.ralvozo.android.api.SocialSharesRequest;
import com.ralvozo.android.api.StatusRequest;
import com.ralvozo.android.model.node.Provider;

public class CreateLinkedinPostActivity extends AbstractCreateActivity {

   @Override
   public int getCharacterLimit() {
      return 250;
   }

   @Override
   public boolean isPlaceBarVisible() {
      return false;
   }

   @Override
   public boolean isToolbarVisible() {
      return true;
   }

   @Override
   public boolean isGeoOptional() {
      return true;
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
      return true;
   }

   @Override
   public Provider getProvider() {
      return Provider.LINKEDIN;
   }

   @Override
   public String getSuccessString() {
      return getString(R.string.linkedin_success);
   }

   @Override
   public String getFailString() {
      return getString(R.string.linkedin_error);
   }

   @Override
   public StatusRequest getSubmitRequest() {
      // Uses the shorter SocialSharesRequest constructor, which takes no venue or cross-post
      // values. It sends the text, the chosen file and the geo flag.
      return new SocialSharesRequest(getProvider(), getUpdateText(), getChosenFile(), isGeoEnabled());
   }

   @Override
   public String getSubmitVerb() {
      return getString(getProvider().getSubmitVerb());
   }

}
