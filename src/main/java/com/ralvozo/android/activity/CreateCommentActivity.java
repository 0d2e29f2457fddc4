/*
 * Composes a reply or comment on an existing item for a provider named in the launch extras. The
 * provider and the id being replied to are read before super.onCreate, so they are set when the
 * base class starts calling the overrides. Only Provider.TWITTER gets the toolbar, optional geo
 * and photo choice. getSubmitRequest picks one of four request types by provider and returns null
 * for any other provider.
 */
package com.ralvozo.android.activity;

import android.os.Bundle;

import com.ralvozo.android.R;
import com.ralvozo.android.api.StatusRequest;
import com.ralvozo.android.api.facebook.FacebookCommentRequest;
import com.ralvozo.android.api.foursquare.FoursquareCommentRequest;
import com.ralvozo.android.api.instagram.InstagramCommentRequest;
import com.ralvozo.android.api.twitter.PostTweetRequest;
import com.ralvozo.android.model.node.Provider;

public class CreateCommentActivity extends AbstractCreateActivity {

   /**
    * Parsed from the "extras.comment.provider" string. It stays null when there are no extras.
    */
   private Provider mProvider;
   /**
    * The id of the item being answered, passed unchanged to every request type.
    */
   private String mReplyId;

   @Override
   protected void onCreate(final Bundle savedInstanceState) {

      if (getExtras() != null) {
         mProvider = Provider.from(getExtras().getString("extras.comment.provider"));
         mReplyId = getExtras().getString("extras.updateid");
      }

      super.onCreate(savedInstanceState);
   }

   @Override
   public String getPlaceName() {
      // For example, Provider.TWITTER uses reply_on with the provider's display name, and every
      // other provider uses comment_on.
      return mProvider == Provider.TWITTER ? getString(R.string.reply_on, getProvider().getDisplayName()) : getString(R.string.comment_on, getProvider().getDisplayName());
   }

   @Override
   public boolean isPlaceBarVisible() {
      return true;
   }

   @Override
   public boolean isToolbarVisible() {
      // The same Twitter-only check also controls geo (isGeoOptional) and photo choice
      // (canChoosePhoto).
      return mProvider == Provider.TWITTER;
   }

   @Override
   public boolean isGeoOptional() {
      return mProvider == Provider.TWITTER;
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
      return mProvider == Provider.TWITTER;
   }

   @Override
   public Provider getProvider() {
      return mProvider;
   }

   @Override
   public String getSubmitVerb() {
      return getString(R.string.post);
   }

   @Override
   public String getSuccessString() {
      return getString(R.string.reply_success, getProvider().getDisplayName());
   }

   @Override
   public String getFailString() {
      return getString(R.string.reply_error);
   }

   @Override
   public StatusRequest getSubmitRequest() {

      StatusRequest request = null;

      switch (getProvider()) {
         case TWITTER:
            // Only the tweet request carries the chosen file and the geo flag. The other three
            // send just the text and the reply id.
            request = new PostTweetRequest(getUpdateText(), getChosenFile(), isGeoEnabled(), mReplyId);
            break;

         case FACEBOOK:
            request = new FacebookCommentRequest(getUpdateText(), mReplyId);
            break;

         case FOURSQUARE:
            request = new FoursquareCommentRequest(getUpdateText(), mReplyId);
            break;

         case INSTAGRAM:
            request = new InstagramCommentRequest(getUpdateText(), mReplyId);
            break;

         // Providers outside these four cases fall through, so getSubmitRequest returns null.
         default:
            break;
      }

      return request;
   }
}
