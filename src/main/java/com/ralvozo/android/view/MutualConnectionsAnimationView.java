/*
 * Shows three users stacked top to bottom, fades them in one after another, then grows a line from
 * user 1 down to user 2 and on to user 3. As the line reaches each pair, it reveals the providers
 * those two users share. The constructor binds each user to its inflated image and name and, if
 * MutualConnections has no entry for users 1 and 2, sends a request whose callback fills the
 * provider containers. startAnimations drives the timing: staggered fades, placing the line after
 * 100 ms, and starting the first line scale when user 3's fade ends. onAnimationEnd chains the
 * second scale and the provider fades, and resetAnimations detaches that chain and empties the
 * containers so startAnimations can run again.
 */
package com.ralvozo.android.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.api.users.MutualConnectionsRequest;
import com.ralvozo.android.api.users.MutualConnectionsResponse;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.MutualConnections;
import com.ralvozo.android.model.node.Provider;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.util.device.DeviceUtils;
import com.ralvozo.android.widget.BoundedLinearLayout;
import com.ralvozo.android.widget.imageview.BanjoImageView;
import com.ralvozo.android.widget.imageview.SocialUserImage;

import java.util.ArrayList;

public class MutualConnectionsAnimationView extends LinearLayout
        implements AbstractRequest.RequestCallback<MutualConnectionsResponse>, Animation.AnimationListener {

    /**
     * Times are in milliseconds. The three user fades start 200, 1000 and 1800 ms after
     * startAnimations (multiples 1, 5 and 9 of this delay), and each lasts 600 ms.
     */
    private static final int USER_FADE_DELAY = 200;
    private static final int USER_FADE_DURATION = 600;
    /**
     * Start offset for both line scales. User 3's fade ends at 1800 + 600 = 2400 ms, so the first
     * scale begins near 2700 ms, the same moment the line is made visible.
     */
    private static final int LINE_DRAW_DELAY = 300;
    private static final int LINE_DRAW_DURATION = 800;
    private static final int PROVIDER_FADE_DURATION = 300;

    /**
     * Fraction of the display height used as the bounded height on tablets in portrait; for
     * example, a 2000-pixel-tall display gives a bound of 1300.
     */
    private static float HEIGHT_SCALE = 0.65f;

    /**
     * Users map to containers 1 to 3 from top to bottom; connections container 1 holds providers
     * shared by users 1 and 2, and container 2 those shared by users 2 and 3.
     */
    private SocialUser mUser1;
    private SocialUser mUser2;
    private SocialUser mUser3;

    private ViewGroup mUserContainer1;
    private ViewGroup mUserContainer2;
    private ViewGroup mUserContainer3;

    private ViewGroup mConnectionsContainer1;
    private ViewGroup mConnectionsContainer2;

    private View mLine;

    private SocialUserImage mUserImage1;
    private SocialUserImage mUserImage2;
    private SocialUserImage mUserImage3;

    /**
     * End value of the first line scale, kept so the second scale starts from the same length and
     * the line does not snap back.
     */
    private float mScale1;
    /**
     * Both scales are kept so onAnimationEnd can tell by identity which step ended, and so
     * resetAnimations can detach their listeners.
     */
    private ScaleAnimation mScaleAnimation1;
    private ScaleAnimation mScaleAnimation2;

    /**
     * The third user defaults to Me.get().getMeUser(). Its label reads as the "you" string only when it is
     * that same instance.
     */
    public MutualConnectionsAnimationView(Context context, SocialUser user1, SocialUser user2) {
        this(context, user1, user2, Me.get().getMeUser());
    }

    public MutualConnectionsAnimationView(Context context, SocialUser user1, SocialUser user2,
            SocialUser user3) {
        super(context, null);

        // Fills its parent through RelativeLayout params.
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mUser1 = user1;
        mUser2 = user2;
        mUser3 = user3;

        LayoutInflater.from(context).inflate(R.layout.animation_mutual_connections, this, true);

        mUserContainer1 = (ViewGroup) findViewById(R.id.user_container1);
        mUserContainer2 = (ViewGroup) findViewById(R.id.user_container2);
        mUserContainer3 = (ViewGroup) findViewById(R.id.user_container3);

        mConnectionsContainer1 = (ViewGroup) findViewById(R.id.connections_container1);
        mConnectionsContainer2 = (ViewGroup) findViewById(R.id.connections_container2);

        mLine = findViewById(R.id.line);

        mUserImage1 = (SocialUserImage) findViewById(R.id.user_image1);
        // If an image fails to load, the default user drawable replaces it.
        mUserImage1.setImageLoadCallbacks(new UserImageLoadingCallbacks(mUserImage1));
        mUserImage1.setUser(mUser1);
        TextView userName1 = (TextView) findViewById(R.id.user_name1);
        userName1.setText(mUser1.getName());

        mUserImage2 = (SocialUserImage) findViewById(R.id.user_image2);
        mUserImage2.setImageLoadCallbacks(new UserImageLoadingCallbacks(mUserImage2));
        mUserImage2.setUser(mUser2);
        TextView userName2 = (TextView) findViewById(R.id.user_name2);
        userName2.setText(mUser2.getName());

        mUserImage3 = (SocialUserImage) findViewById(R.id.user_image3);
        mUserImage3.setImageLoadCallbacks(new UserImageLoadingCallbacks(mUserImage3));
        mUserImage3.setUser(mUser3);
        TextView userName3 = (TextView) findViewById(R.id.user_name3);
        // This is an identity test, so a different SocialUser object for the same person still
        // shows that person's name rather than the "you" string.
        userName3.setText(mUser3 == Me.get().getMeUser() ? context.getString(R.string.you) : mUser3.getName());

        // When the pair is already stored, nothing is requested and startAnimations fills the
        // containers from the store; otherwise onRequestComplete fills them once the response
        // arrives.
        if (!MutualConnections.hasConnections(mUser1.getId(), mUser2.getId())) {
            MutualConnectionsRequest req = new MutualConnectionsRequest(mUser1, mUser2);
            req.get(this);
        }
    }

    /**
     * Line placement and length are read from on-screen rectangles after delays, so this is meant
     * to run once the view is attached and laid out.
     */
    public void startAnimations() {
        // calculate the bounded height
        if (DeviceUtils.isTablet()
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            BoundedLinearLayout boundedLl = (BoundedLinearLayout) findViewById(R.id.mutual_connections_bounded_container);
            boundedLl.setBoundedHeight((int) (metrics.heightPixels * HEIGHT_SCALE));

            // need to request another layout to remeasure
            requestLayout();
        }

        // If the pair is not stored yet, the containers stay empty until onRequestComplete fills
        // them.
        if (MutualConnections.hasConnections(mUser1.getId(), mUser2.getId())) {
            populateConnections();
        }

        // set the users
        mUserImage1.setUser(mUser1);
        mUserImage2.setUser(mUser2);
        mUserImage3.setUser(mUser3);

        // make the line view visible after a delay
        postDelayed(new Runnable() {

            @Override
            public void run() {
                mLine.setVisibility(View.VISIBLE);
            }

        }, 2700L);

        fadeIn(mUserContainer1, USER_FADE_DELAY, USER_FADE_DURATION);
        fadeIn(mUserContainer2, USER_FADE_DELAY * 5, USER_FADE_DURATION);
        AlphaAnimation anim = getFadeAnimation(USER_FADE_DELAY * 9, USER_FADE_DURATION);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // start the line animation at the end of fading in user 3
                animateLine();
            }
        });
        mUserContainer3.startAnimation(anim);

        // Placing the line at 100 ms comes after the relayout requested above and before
        // animateLine measures the line near 2400 ms.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                positionLineStart();
            }

        }, 100L);
    }

    private void fadeIn(View view, int delay, int duration) {
        view.startAnimation(getFadeAnimation(delay, duration));
    }

    private AlphaAnimation getFadeAnimation(int delay, int duration) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        configureAnimation(anim, delay, duration);
        return anim;
    }

    /**
     * Fill before holds the starting value (alpha 0, or the starting scale) during the start
     * offset. Fill after keeps the end value, so faded views stay opaque and the line keeps its
     * drawn length.
     */
    private void configureAnimation(Animation anim, int delay, int duration) {
        anim.setFillEnabled(true);
        anim.setFillBefore(true);
        anim.setFillAfter(true);
        anim.setDuration(duration);
        anim.setStartOffset(delay);
    }

    /**
     * Puts the line's top at the vertical center of container 1 and its left edge at the
     * horizontal center of user image 1, each measured in that view's own coordinates. For
     * example, a container 200 pixels tall gives a top margin of 100. Gravity is cleared so the
     * margins alone set the position.
     */
    private void positionLineStart() {
        Rect rect = new Rect();
        mUserContainer1.getLocalVisibleRect(rect);
        int topMargin = rect.centerY();

        mUserImage1.getLocalVisibleRect(rect);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mLine.getLayoutParams());
        params.leftMargin = rect.centerX();
        params.topMargin = topMargin;
        params.gravity = Gravity.NO_GRAVITY;
        mLine.setLayoutParams(params);
    }

    /**
     * The scale is the distance from the line's top to container 2's center divided by the line's
     * height, with the pivot at the top so the line grows downward. For example, top 300, center
     * 700 and height 10 give a scale of 40, a 400-pixel line.
     */
    private void animateLine() {
        Rect startRect = new Rect();
        mLine.getGlobalVisibleRect(startRect);

        Rect endRect = new Rect();
        mUserContainer2.getGlobalVisibleRect(endRect);

        int y2 = endRect.centerY();
        int y1 = startRect.top;
        int height = mLine.getHeight();
        mScale1 = (y2 - y1) / (float) height;

        mScaleAnimation1 = new ScaleAnimation(1, 1, 1, mScale1, 0, 0);
        configureAnimation(mScaleAnimation1, LINE_DRAW_DELAY, LINE_DRAW_DURATION);
        mScaleAnimation1.setInterpolator(new DecelerateInterpolator());
        mScaleAnimation1.setAnimationListener(this);
        mLine.startAnimation(mScaleAnimation1);
    }

    /**
     * Uses the same formula toward container 3, starting from mScale1. Both scales divide by the
     * line's own height, so each is an absolute length factor; for example, a center at 1100 with
     * the figures above gives 80.
     */
    private void animateLine2() {
        Rect startRect = new Rect();
        mLine.getGlobalVisibleRect(startRect);

        Rect endRect = new Rect();
        mUserContainer3.getGlobalVisibleRect(endRect);

        int y2 = endRect.centerY();
        int y1 = startRect.top;
        int height = mLine.getHeight();
        float scale = (y2 - y1) / (float) height;

        mScaleAnimation2 = new ScaleAnimation(1, 1, mScale1, scale, 0, 0);
        configureAnimation(mScaleAnimation2, LINE_DRAW_DELAY, LINE_DRAW_DURATION);
        mScaleAnimation2.setInterpolator(new DecelerateInterpolator());
        mScaleAnimation2.setAnimationListener(this);
        mLine.startAnimation(mScaleAnimation2);
    }

    /**
     * Reads the stored providers for pairs (1,2) and (2,3); an empty list leaves that container as
     * it was.
     */
    private void populateConnections() {
        ArrayList<Provider> providers1 = MutualConnections.getConnections(mUser1.getId(),
                mUser2.getId());
        ArrayList<Provider> providers2 = MutualConnections.getConnections(mUser2.getId(),
                mUser3.getId());

        if (CollectionUtils.isNotEmpty(providers1)) {
            populateConnections(mConnectionsContainer1, providers1);
        }

        if (CollectionUtils.isNotEmpty(providers2)) {
            populateConnections(mConnectionsContainer2, providers2);
        }
    }

    /**
     * Existing children are removed first, so filling twice (from the request callback and from
     * startAnimations) does not duplicate icons. Several providers show as icons only, and exactly
     * one shows as an icon plus its name. Callers pass only non-empty lists, since the
     * single-provider branch reads element 0.
     */
    private void populateConnections(ViewGroup container, ArrayList<Provider> providers) {
        container.removeAllViews();
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageParams.gravity = Gravity.CENTER_VERTICAL;
        // The 8 is a right margin in pixels, because setMargins takes pixels.
        imageParams.setMargins(0, 0, 8, 0);

        if (providers.size() > 1) {
            // just populating the connections as icons
            for (Provider provider : providers) {
                ImageView providerImage = new ImageView(getContext());
                providerImage.setImageResource(provider.getConnectionsIconId());
                container.addView(providerImage, imageParams);
            }
        } else {
            // populate the provider connection as an icon and name
            Provider provider = providers.get(0);
            ImageView providerImage = new ImageView(getContext());
            providerImage.setImageResource(provider.getConnectionsIconId());

            TextView providerName = new TextView(getContext());
            providerName.setTextColor(Color.WHITE);
            providerName.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            providerName.setText(provider.getDisplayName());

            container.addView(providerImage, imageParams);
            container.addView(providerName, imageParams);
        }
    }

    /**
     * A non-null response triggers a fill, which reads MutualConnections rather than the response.
     * The exception is not read, and a null response leaves the containers as they are.
     */
    @Override
    public void onRequestComplete(MutualConnectionsResponse response, Exception exception) {
        if (response != null) {
            populateConnections();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * The end of scale 1 reveals the providers for users 1 and 2 and starts scale 2; the end of
     * scale 2 reveals those for users 2 and 3. Each container is made visible before fading,
     * because resetConnectionsContainer leaves it INVISIBLE.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == mScaleAnimation1) {
            mConnectionsContainer1.setVisibility(View.VISIBLE);
            fadeIn(mConnectionsContainer1, 0, PROVIDER_FADE_DURATION);
            animateLine2();
        } else if (animation == mScaleAnimation2) {
            mConnectionsContainer2.setVisibility(View.VISIBLE);
            fadeIn(mConnectionsContainer2, 0, PROVIDER_FADE_DURATION);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Listeners are detached so that an end callback from a cleared scale does not chain into the
     * next step. The containers are emptied so that no provider views remain from an earlier run.
     */
    public void resetAnimations() {
        WidgetUtils.clearViewGroupAnimations(this);
        mLine.clearAnimation();

        if (mScaleAnimation1 != null) {
            mScaleAnimation1.setAnimationListener(null);
        }

        if (mScaleAnimation2 != null) {
            mScaleAnimation2.setAnimationListener(null);
        }

        resetConnectionsContainer(mConnectionsContainer1);
        resetConnectionsContainer(mConnectionsContainer2);
    }

    /**
     * INVISIBLE rather than GONE keeps the container's layout space, so the positions measured for
     * the line do not shift.
     */
    private void resetConnectionsContainer(ViewGroup viewGroup) {
        viewGroup.clearAnimation();
        viewGroup.setVisibility(View.INVISIBLE);
        viewGroup.removeAllViews();
    }

    public SocialUser getUser1() {
        return mUser1;
    }

    public SocialUser getUser2() {
        return mUser2;
    }

    public SocialUser getUser3() {
        return mUser3;
    }

    /**
     * Holds the image view it was created for and swaps in the default user drawable when loading
     * fails.
     */
    public static class UserImageLoadingCallbacks extends BanjoImageView.ImageLoadCallbacks {

        ImageView mUserImage;

        public UserImageLoadingCallbacks(ImageView userImage) {
            mUserImage = userImage;
        }

        @Override
        public void onImageLoadError() {
            mUserImage.setImageResource(R.drawable.icon_default_user_img);
        }

    }

}
