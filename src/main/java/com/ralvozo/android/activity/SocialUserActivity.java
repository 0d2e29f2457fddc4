/*
 * Opens the social user screen, which here only sets its layout. One static starter launches it
 * with a SocialUser under "extra.user" as a plain start. The other passes a SocialUpdate under
 * "extra.update" and starts it for a result with request code H1_CODE.
 */
package com.ralvozo.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralvozo.android.R;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.model.node.SocialUser;

public class SocialUserActivity extends AbstractActivity {

    public static final String EXTRA_USER_ID = "user.extra.userid";
    public static final int H1_CODE = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_user);
    }

    public static void start(Context context, SocialUser user) {
        Intent userIntent = new Intent(context, SocialUserActivity.class);
        userIntent.putExtra("extra.user", user);
        context.startActivity(userIntent);
    }

    public static void start(Activity context, SocialUpdate update) {
        Intent userIntent = new Intent(context, SocialUserActivity.class);
        userIntent.putExtra("extra.update", update);
        // Takes an Activity rather than a Context because only an activity can start another for a
        // result.
        context.startActivityForResult(userIntent, H1_CODE);
    }
}
