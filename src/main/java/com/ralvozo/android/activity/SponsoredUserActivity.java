/*
 * Shows the sponsored-user screen from its layout; start puts the user and the sponsored update's
 * related updates into the launch intent's extras.
 */
package com.ralvozo.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralvozo.android.R;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.model.node.SponsoredUpdate;

/**
 * Shows a user for sponsored results
 */
public class SponsoredUserActivity extends AbstractActivity {
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_sponsored_user );
	}
	
    /**
     * sponsoredUpdate must be non-null, because its related updates are read before the activity
     * starts.
     */
    public static void start( Context context, SocialUser user, SponsoredUpdate sponsoredUpdate ) {
        Intent userIntent = new Intent( context, SponsoredUserActivity.class );
        userIntent.putExtra( "extra.user", user );
        userIntent.putParcelableArrayListExtra( "extra.sponsored.updates", sponsoredUpdate.getRelativeUpdates() );
        context.startActivity( userIntent );
    }

}
