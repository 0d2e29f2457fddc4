/*
 * Composes a Facebook update that is a check-in when a venue is chosen and a plain post otherwise.
 * The place bar and success message depend on getVenue, while the place button, toolbar and photo
 * choice are always available, with a 250-character limit.
 */
package com.ralvozo.android.activity;

import com.ralvozo.android.R;
import com.ralvozo.android.api.SocialSharesRequest;
import com.ralvozo.android.api.StatusRequest;
import com.ralvozo.android.model.node.Provider;

public class CreateFacebookCheckinActivity extends AbstractCreateActivity {

   @Override
   public int getCharacterLimit() {
      return 250;
   }

   @Override
   public boolean isPlaceBarVisible() {
      return getVenue() != null;
   }

   @Override
   public boolean isToolbarVisible() {
      return true;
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
      return true;
   }

   @Override
   public boolean canChoosePhoto() {
      return true;
   }

   @Override
   public Provider getProvider() {
      return Provider.FACEBOOK;
   }

   @Override
   public String getSuccessString() {
      // For example, with no venue the Facebook success message is shown, and with a venue the
      // check-in message is shown.
      return getVenue() == null ? getString(R.string.facebook_success) : getString(R.string.checkin_success);
   }

   @Override
   public String getFailString() {
      return getString(R.string.social_error);
   }

   @Override
   public StatusRequest getSubmitRequest() {

      // The venue id is passed only when a venue exists. The two false values sit where the
      // Foursquare check-in passes its Twitter and Facebook cross-post choices.
      return new SocialSharesRequest(getProvider(), getUpdateText(), getChosenFile(), true, getVenue() == null ? null : getVenue().getId(), false, false);

   }

   @Override
   public String getSubmitVerb() {
      return getString(getProvider().getSubmitVerb());
   }
}
