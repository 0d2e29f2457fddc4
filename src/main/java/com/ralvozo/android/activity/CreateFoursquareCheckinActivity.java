/*
 * Composes a Foursquare check-in with a photo option, with cross-posting off at start. onCreate
 * asynchronously requests the Foursquare settings, and a response sets whether Facebook and
 * Twitter cross-posting are on and refreshes the toolbar. The cross-post list and the submit
 * request are built from those flags and the user's selections. A successful check-in returns
 * RESULT_OK to the caller.
 */
package com.ralvozo.android.activity;

import android.os.Bundle;

import com.ralvozo.android.R;
import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.api.SocialSharesRequest;
import com.ralvozo.android.api.StatusRequest;
import com.ralvozo.android.api.foursquare.FoursquareSettingsRequest;
import com.ralvozo.android.api.foursquare.FoursquareSettingsResponse;
import com.ralvozo.android.model.node.Provider;

import java.util.ArrayList;

public class CreateFoursquareCheckinActivity extends AbstractCreateActivity {

   /**
    * Both flags stay false until settings arrive, and stay false if the request returns no
    * response.
    */
   private boolean mIsFacebookEnabled;
   private boolean mIsTwitterEnabled;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // determine if Facebook and Twitter are enabled
      FoursquareSettingsRequest request = new FoursquareSettingsRequest();
      request.get(new AbstractRequest.RequestCallback<FoursquareSettingsResponse>() {

         @Override
         public void onRequestComplete(FoursquareSettingsResponse response, Exception exception) {
            // A null response leaves cross-posting off and skips the toolbar refresh. The
            // exception is not used.
            if (response != null) {
               mIsFacebookEnabled = response.isFacebookCrossPostEnabled();
               mIsTwitterEnabled = response.isTwitterCrossPostEnabled();
               // Redraws the toolbar so the cross-post options match the settings just received.
               refreshToolbar();
            }
         }
      });
   }

   @Override
   public boolean isPlaceBarVisible() {
      return true;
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
      return mIsFacebookEnabled || mIsTwitterEnabled;
   }

   @Override
   public ArrayList<Provider> getCrossPostProviders() {
      // Facebook is added before Twitter. The list is empty when neither is enabled.
      ArrayList<Provider> providers = new ArrayList<Provider>();
      if (mIsFacebookEnabled) {
         providers.add(Provider.FACEBOOK);
      }

      if (mIsTwitterEnabled) {
         providers.add(Provider.TWITTER);
      }

      return providers;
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
      return Provider.FOURSQUARE;
   }

   @Override
   public String getSuccessString() {
      return getString(R.string.checkin_success);
   }

   @Override
   public String getFailString() {
      return getString(R.string.social_error);
   }

   @Override
   public StatusRequest getSubmitRequest() {

      // A venue must be set before submitting, because its id is read directly. The cross-post
      // values reflect what the user selected in the toolbar.
      return new SocialSharesRequest(getProvider(), getUpdateText(), getChosenFile(), true, getVenue().getId(), isCrossPostProviderSelected(Provider.TWITTER), isCrossPostProviderSelected(Provider.FACEBOOK));

   }

   @Override
   public String getSubmitVerb() {
      return getString(getProvider().getSubmitVerb());
   }

   @Override
   protected void onSuccess() {
      // The result is set before super.onSuccess runs, so the caller sees RESULT_OK.
      setResult(RESULT_OK);
      super.onSuccess();
   }
}
