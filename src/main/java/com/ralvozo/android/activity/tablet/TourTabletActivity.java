/*
 * Shows the tablet tour to signed-out users, with a background image and a text gradient picked by
 * orientation and sign-in offered from the menu. An authenticated user, or a successful login
 * result, goes through startMain to MainTabletActivity, which passes the launch intent to deep
 * link handling and finishes the tour. The static isShown flag is true from onCreate until
 * onDestroy and is read through isShown().
 */
package com.ralvozo.android.activity.tablet;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import com.ralvozo.android.R;
import com.ralvozo.android.activity.AbstractActivity;
import com.ralvozo.android.activity.LoginActivity;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.network.BanjoClient;
import com.ralvozo.android.util.DeepLinkUtils;
import com.ralvozo.android.util.ImageUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class TourTabletActivity extends AbstractActivity {

    /**
     * Asset paths for the tour background, picked by orientation in setTourImage.
     */
    private final String PATH_PORTRAIT = "tour/tour_bg_port.jpg";
    private final String PATH_LANDSCAPE = "tour/tour_bg_land.jpg";
    public static AtomicBoolean isShown = new AtomicBoolean(false);

    @InjectView(R.id.tour_image)
    private ImageView mTourImage;

    @InjectView(R.id.tour_text)
    private TextView tourText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set even when the authenticated branch finishes straight away; onDestroy sets it back to
        // false.
        isShown.set(true);

        // if the user is logged in, move to main
        if (BanjoClient.isAuthenticated()) {

            // No content view is set on this path, because startMain finishes the activity.
            startMain();
        } else {
            setContentView(R.layout.activity_tour);

            // Orientation is read once at creation from the current configuration.
            boolean isPortait = Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation;

            setTourText(isPortait);
            setTourImage(isPortait, ImageUtils.getDisplayWidth());

            // An error flag in the launch extras shows the 403 tour message over the tour.
            if (getExtras() != null && getExtras().getBoolean("tour.extras.error", false)) {
                // tour 403 message
                showMessageDialog(R.string.tour_message_403);
            }
        }

    }

    @Override
    protected void setupActionBar(ActionBar bar) {
        // inflate
        ViewGroup titleView = (ViewGroup) View.inflate(this, R.layout.home_title_view, null);

        // notifications badge
        TextView notificationsBadge = (TextView) titleView.findViewById(R.id.notifications_badge);
        // The tour reuses the home title view but hides its notification count.
        notificationsBadge.setVisibility(View.GONE);

        bar.setCustomView(titleView);
        bar.setDisplayShowCustomEnabled(true);
        bar.setHomeButtonEnabled(true);
        bar.setDisplayHomeAsUpEnabled(false);
        bar.setDisplayShowHomeEnabled(false);
        bar.setDisplayUseLogoEnabled(false);
        bar.setDisplayShowTitleEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 4 is the login request
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            startMain();
        }
    }

    private void setTourText(boolean isPortait) {
        // gradient backgrounds per orientation
        int background = isPortait ? R.drawable.tour_bg_gradient_port : R.drawable.tour_bg_gradient_land;
        tourText.setBackgroundResource(background);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tour, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_sign_in) {
            startLogin(null);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The View argument is never read, which is why the menu handler passes null.
     */
    public void startLogin(View v) {
        LoginActivity.startForResults(this);
    }

    private void setTourImage(boolean isPortait, int displayWidth) {
        String imagePath = (isPortait ? PATH_PORTRAIT : PATH_LANDSCAPE);
        ImageUtils.loadImageFromAssets(this, mTourImage, imagePath, displayWidth);
    }

    @Override
    protected void onDestroy() {
        isShown.set(false);
        super.onDestroy();
    }

    private void startMain() {
        Intent mainIntent = new Intent(this, MainTabletActivity.class);
        // CLEAR_TOP removes any activities above an existing MainTabletActivity in the task. The
        // deep link is handled with this activity's launch intent before the tour finishes.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
        DeepLinkUtils.handleUrl(this, getIntent());
        finish();
    }

    public static boolean isShown() {
        return isShown.get();
    }

}
