/*
 * Tablet keyword-search screen that shows a promo image from the app assets beside the results,
 * and opens a SocialUserFragment in the detail pane when an update or user is picked. Opening a
 * detail hides the scroll container that holds the image. A new query removes the detail, shows
 * the container again and clears both lists' selections. The image loads at half the display width
 * and reloads with the matching asset on each orientation change. A search with no posts and no
 * profiles shows a dialog that reopens the search field.
 */
package com.ralvozo.android.activity.tablet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.KeywordSearchTabsActivity;
import com.ralvozo.android.api.updates.KeywordSearchResponse;
import com.ralvozo.android.fragment.SocialUserFragment;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.util.ImageUtils;

public class KeywordSearchTabletActivity extends KeywordSearchTabsActivity {

    @InjectView(R.id.scrollview_conatiner)
    private View mScrollViewContainer;

    @InjectView(R.id.marketing_tip_image)
    private ImageView mImageView;

    /**
     * Asset paths chosen by orientation, in onCreate and again in onConfigurationChanged.
     */
    private final String PATH_PORTRAIT = "marketing/keyword_promo_graphic_port.jpg";
    private final String PATH_LANDSCAPE = "marketing/keyword_promo_graphic_land.jpg";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Display Landscape or Portrait image depending the device's orientation
        boolean isPortait = Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation;
        String imagePath = isPortait ? PATH_PORTRAIT : PATH_LANDSCAPE;
        // The image is loaded at half the display width; for example, a 1280 px display asks for
        // 640 px.
        renderMarkeringImage(this, ImageUtils.getDisplayWidth() / 2, mImageView, imagePath);
    }

    private void renderMarkeringImage(Context context, int desiredWidth, ImageView imageView, String imagePath) {
        ImageUtils.loadImageFromAssets(context, imageView, imagePath, desiredWidth);
    }

    @Override
    public void startUserActivity(SocialUpdate update) {
        Bundle extras = new Bundle();
        extras.putParcelable("extra.update", update);
        // Both overloads share one helper; only the bundle key differs, "extra.update" here and
        // "extra.user" below.
        startSocialUserFragment(extras);
    }

    @Override
    public void startUserActivity(SocialUser user) {
        Bundle extras = new Bundle();
        extras.putParcelable("extra.user", user);
        startSocialUserFragment(extras);
    }

    private void startSocialUserFragment(Bundle extras) {
        // Hides the promo container while a detail is shown; onQuerySubmit makes it visible again.
        mScrollViewContainer.setVisibility(View.GONE);

        SocialUserFragment mUserFragment = (SocialUserFragment) Fragment.instantiate(this, SocialUserFragment.class.getName(), extras);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // No back-stack entry is added, so back does not remove this fragment; a later pick
        // replaces it in place.
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.replace(R.id.detail_container, mUserFragment);
        ft.commit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        View master = findViewById(R.id.master_container);

        // The master container may be absent from the current layout, so the width is adjusted
        // only when it is found.
        if (master != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(master.getLayoutParams());
            // The dimension is read after the configuration change, so the master pane gets the
            // width defined for the new orientation.
            params.width = getResources().getDimensionPixelSize(R.dimen.tablet_master_width);
            master.setLayoutParams(params);
        }

        // Display Landscape or Portrait image depending the device's orientation
        boolean isPortait = Configuration.ORIENTATION_PORTRAIT == newConfig.orientation;
        renderMarkeringImage(this, ImageUtils.getDisplayWidth() / 2, mImageView, isPortait ? PATH_PORTRAIT : PATH_LANDSCAPE);
    }

    @Override
    public void onRequestComplete(KeywordSearchResponse response, Exception e) {
        super.onRequestComplete(response, e);

        // show a no-results dialog and reopen the search field if posts and profiles are both empty
        if (getPostMatchedUpdates().isEmpty() && getProfileMatchedUpdates().isEmpty()) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.no_results_found);

            alertDialog.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Reopens the search action view so the user can type a new query at once.
                    mSearchItem.expandActionView();
                }
            });

            alertDialog.show();
        }
    }

    @Override
    public void onQuerySubmit(CharSequence query) {
        super.onQuerySubmit(query);

        // Removes any detail fragment so new results are not shown beside a profile from the
        // previous search.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.detail_container);
        if (fragment != null) {
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            beginTransaction.remove(fragment);
            beginTransaction.commit();
        }

        mScrollViewContainer.setVisibility(View.VISIBLE);

        // Clears the single-choice highlight that setChoiceMode enables in both lists.
        getProfilesFragment().clearChoice();
        getPostsFragment().clearChoice();
    }

    @Override
    public void setChoiceMode(ListView listView) {
        // Single choice keeps the tapped row marked while its detail is open.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

}
