/*
 * Composes an invitation to one social user on one provider, both passed in the extras. Place,
 * toolbar, geo, cross-posting and photos are all off, with a 140-character limit. The request uses
 * the user's account id on that provider, the message text and the fixed "friends" string.
 */
package com.ralvozo.android.activity;

import android.os.Bundle;

import com.ralvozo.android.R;
import com.ralvozo.android.api.BanjoInviteRequest;
import com.ralvozo.android.api.StatusRequest;
import com.ralvozo.android.model.node.Provider;
import com.ralvozo.android.model.node.SocialUser;

public class CreateInviteActivity extends AbstractCreateActivity {

   public static final String EXTRA_PROVIDER = "extras.invite.provider";
   public static final String EXTRA_USER = "extras.invite.user";

   private Provider mProvider;
   private SocialUser mUser;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // Read before super.onCreate so the provider is set when the base class calls getProvider.
      // Both fields stay null when there are no extras.
      if (getExtras() != null) {
         mProvider = Provider.from(getExtras().getString(EXTRA_PROVIDER));
         mUser = getExtras().getParcelable(EXTRA_USER);
      }
      super.onCreate(savedInstanceState);
   }

   @Override
   public String getPlaceName() {
      return null;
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
   public Provider getProvider() {
      return mProvider;
   }

   @Override
   public String getSubmitVerb() {
      return getString(R.string.invite);
   }

   @Override
   public String getSuccessString() {
      return getString(R.string.invite_sent);
   }

   @Override
   public String getFailString() {
      return getString(R.string.invite_failed);
   }

   @Override
   public StatusRequest getSubmitRequest() {
      // mUser must have an account on the chosen provider, since its id is read with no check.
      return new BanjoInviteRequest(mUser.getAccount(getProvider()).getId(), getProvider(), getUpdateText(), "friends");
   }

   @Override
   public int getCharacterLimit() {
      return 140;
   }

   @Override
   protected void onSuccess() {
      // RESULT_OK is set before the base success handling, so the caller can tell the invite went
      // out.
      setResult(RESULT_OK);
      super.onSuccess();
   }
}
