/*
 * Shows a four-page first-run tour in a ViewPager with a circle indicator, one TourFragment per
 * page index from 0 to 3. The four static arrays are indexed by that same page number for
 * background, title, subtitle and circle image. On a fresh launch, an authenticated user whose
 * tour is not due goes straight to LoginActivity and this activity finishes. A static flag reports
 * whether a tour activity is currently alive.
 */
package com.ralvozo.android.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.adapter.BanjoFragmentPagerAdapter;
import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.fragment.TourFragment;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.provider.AuthTokenProvider;
import com.ralvozo.android.util.ExperienceUtils;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

public class TourActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @Inject
    Me mMe;

    /**
     * The flag is shared by all instances; onCreate sets it and onDestroy clears it.
     */
    private static AtomicBoolean sShown = new AtomicBoolean(false);

    public static final String[] sBackgroundImages = new String[]{"tour/tour_bg_welcome.jpg",
        "tour/tour_bg_explore.jpg", "tour/tour_bg_experience.jpg", "tour/tour_bg_share.jpg"
    };

    /**
     * Entry 0 is zero, so the welcome page carries no title resource.
     */
    public static final int[] sTitleResIds = new int[]{0, R.string.explore, R.string.experience,
        R.string.first_ux_title_share};

    public static final int[] sSubtitleResIds = new int[]{R.string.tour_welcome,
        R.string.tour_explore, R.string.tour_experience, R.string.tour_share};

    public static final String[] sCircleImages = new String[]{"tour/tour_circle_welcome.png",
        "tour/tour_circle_explore.png", "tour/tour_circle_experience.png",
        "tour/tour_circle_share.png"
    };

    @InjectView(R.id.pager_indicator)
    CirclePageIndicator mCirclePageIndicator;

    @InjectView(R.id.pager)
    ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sShown.set(true);
        setContentView(R.layout.activity_tour);
        getSupportActionBar().hide();

        // The skip applies only on a fresh start, so a restored tour is never bypassed.
        boolean signingIn =
            savedInstanceState == null && AuthTokenProvider.get().isAuthenticated()
                && !ExperienceUtils.shouldShowTour();

        if (signingIn) {
            signInClicked(null);
        }

        // isFinishing is true after signInClicked, so the pager setup is skipped in that case.
        if (!isFinishing()) {
            mViewPager.setAdapter(new BanjoFragmentPagerAdapter(this, getFragments()));
            mCirclePageIndicator.setViewPager(mViewPager, 0);
            mCirclePageIndicator.setOnPageChangeListener(this);

            // Once the tour has been set up it is marked as seen, so the next launch for an
            // authenticated user can skip it.
            ExperienceUtils.setShowTour(false);
        }
    }

    private BaseFragment[] getFragments() {
        // Each index must match a position in the four static arrays.
        BaseFragment[] fragments = new BaseFragment[]{new TourFragment(0), new TourFragment(1),
            new TourFragment(2), new TourFragment(3)
        };
        return fragments;
    }

    /**
     * The view is not read, which lets onCreate pass null.
     */
    public void signInClicked(View v) {
        new IntentBuilder(this, LoginActivity.class)
            .withReferrer(getTagName())
            .startActivity(this);

        finish();
    }

    @Override
    protected void onDestroy() {
        // The flag is cleared before the superclass teardown runs.
        sShown.set(false);
        super.onDestroy();
    }

    public static boolean isShown() {
        return sShown.get();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Each page switch is tagged with the new page index as its label.
        BanjoAnalytics.tag(getTagName(), "Switch", String.valueOf(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public String getTagName() {
        return "Tour View";
    }

}
