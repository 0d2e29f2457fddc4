/*
 * Animates a chain from a given user at the top, through a mutual friend still to be found, to the
 * signed-in user at the bottom. init fills in the outer users and asks for the first user's mutual
 * friends. The first friend returned becomes the middle user and sets mLoaded, and the provider
 * connections between each adjacent pair are then loaded into two containers. startAnimations
 * fades in the outer users and a row of placeholders, and pulses those placeholders in turn until
 * mLoaded is true. It then reveals the middle user, stretches the line from the top user's center
 * to the bottom one's, and fades in the connection icons when the stretch ends. resetAnimations
 * hides the connection containers again before a replay.
 */
package com.ralvozo.android.view;

import android.content.Context;
import android.content.res.Configuration;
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
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.api.users.MutualConnectionsRequest;
import com.ralvozo.android.api.users.MutualConnectionsResponse;
import com.ralvozo.android.api.users.MutualFriendsRequest;
import com.ralvozo.android.api.users.MutualFriendsResponse;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.MutualConnections;
import com.ralvozo.android.model.MutualFriends;
import com.ralvozo.android.model.node.Provider;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.util.device.DeviceUtils;
import com.ralvozo.android.widget.BoundedLinearLayout;
import com.ralvozo.android.widget.imageview.SocialUserImage;

import java.util.ArrayList;

/**
 * Connections animations (No other user has been established yet).
 */
public class MutualConnectionsAnimationNoInfoView extends LinearLayout implements AbstractRequest.RequestCallback<MutualConnectionsResponse>, Animation.AnimationListener {

	/**
	 * The outer users and the placeholders wait 200 ms, then fade in over 600 ms, so the
	 * placeholder pulse starts at 800 ms.
	 */
	private static final int USER_FADE_DURATION = 600;
	private static final int USER_FADE_DELAY = 200;
	private static final int LINE_DRAW_DELAY = 300;
	private static final int LINE_DRAW_DURATION = 800;
	private static final int PROVIDER_FADE_DURATION = 300;

	/**
	 * Number of placeholder slots the pulse visits: child indices 1 through 5 of the finding
	 * container.
	 */
	private static final int NETWORK_COUNT = 5;

	/**
	 * Share of the screen height used as the bounded height on tablets in portrait.
	 */
	private static float HEIGHT_SCALE = 0.75f;

	/**
	 * Set only by the mutual friends callback once a middle user exists. The pulse loop keeps
	 * cycling until it is true.
	 */
	private boolean mLoaded;
	private SocialUser mUser1;
	private SocialUser mUser2;
	private SocialUser mUser3;

	private View mLine;
	private ViewGroup mUserContainer1;
	private ViewGroup mUserContainer2;
	private ViewGroup mUserContainer3;
	private ViewGroup mConnectionsContainer1;
	private ViewGroup mConnectionsContainer2;
	private ViewGroup mFindingConnectionsContainer;
	private SocialUserImage mUserImage1;
	private SocialUserImage mUserImage2;
	private TextView mUserName2;
	private SocialUserImage mUserImage3;
	/**
	 * 0 means no bound; otherwise positionLineStart centers the start of the line on half this
	 * height.
	 */
	private int mBoundedHeight;

	public MutualConnectionsAnimationNoInfoView(Context context, SocialUser you) {
		super(context);
		init(you, null, Me.get().getMeUser());
	}

	private void init(SocialUser you, SocialUser other, SocialUser me) {
		mUser1 = you;
		mUser2 = other;
		mUser3 = me;

		LayoutInflater.from(getContext()).inflate(R.layout.animation_mutual_connections_no_info, this, true);

		mFindingConnectionsContainer = (ViewGroup) findViewById(R.id.finding_connections_container);
		mUserContainer1 = (ViewGroup) findViewById(R.id.user_container1);
		mUserContainer2 = (ViewGroup) findViewById(R.id.user_container2);
		mUserContainer3 = (ViewGroup) findViewById(R.id.user_container3);
		mConnectionsContainer1 = (ViewGroup) findViewById(R.id.connections_container1);
		mConnectionsContainer2 = (ViewGroup) findViewById(R.id.connections_container2);
		mLine = findViewById(R.id.line);

		mUserImage1 = (SocialUserImage) findViewById(R.id.user_image1);
		mUserImage1.setImageLoadCallbacks(new MutualConnectionsAnimationView.UserImageLoadingCallbacks(mUserImage1));
		mUserImage1.setUser(mUser1);
		TextView userName1 = (TextView) findViewById(R.id.user_name1);
		userName1.setText(mUser1.getName());

		mUserImage2 = (SocialUserImage) findViewById(R.id.user_image2);
		mUserImage2.setImageLoadCallbacks(new MutualConnectionsAnimationView.UserImageLoadingCallbacks(mUserImage2));
		mUserName2 = (TextView) findViewById(R.id.user_name2);
		if (mUser2 != null) {
			mUserImage2.setUser(mUser2);
			mUserName2.setText(mUser2.getName());
		}

		mUserImage3 = (SocialUserImage) findViewById(R.id.user_image3);
		mUserImage3.setImageLoadCallbacks(new MutualConnectionsAnimationView.UserImageLoadingCallbacks(mUserImage3));
		mUserImage3.setUser(mUser3);
		TextView userName3 = (TextView) findViewById(R.id.user_name3);
		// Compared by reference, so the R.string.you label is used only when mUser3 is the very
		// object that Me returns.
		userName3.setText((mUser3 == Me.get().getMeUser()) ? getContext().getString(R.string.you) : mUser3.getName());

		// get another user
		MutualFriendsRequest request = new MutualFriendsRequest(mUser1.getId(), 0);
		request.get(new AbstractRequest.RequestCallback<MutualFriendsResponse>() {

			@Override
			public void onRequestComplete(MutualFriendsResponse response, Exception exception) {
				// A failed or empty response leaves mLoaded false and mUser2 unchanged, so the
				// pulse keeps running.
				if (response != null && response.getUsers() != null && response.getUsers().size() > 0 ) {
					mLoaded = true;
					// The whole list is stored under the first user, but only its first entry
					// becomes the middle user.
					MutualFriends.put(mUser1, response.getUsers());	
					mUser2 = response.getUsers().get(0);
					mUserImage2.setUser(mUser2);
					mUserName2.setText(mUser2.getName());
					loadConnections(mUser1, mUser2);
				}
			}
		});
	}

	private void loadConnections(SocialUser user1, SocialUser user2) {
		// Cached connections are drawn at once. Otherwise this view's onRequestComplete draws them
		// when the request returns.
		if (!MutualConnections.hasConnections(user1.getId(), user2.getId())) {
			new MutualConnectionsRequest(user1, user2).get(this);
		}
		else {
			populateConnections();
		}
	}

	/**
	 * Starts the animation sequence.
	 */
	public void startAnimations() {
		// change the bounded height of the view based on the device
		if (DeviceUtils.isTablet() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
			BoundedLinearLayout layout = (BoundedLinearLayout) findViewById(R.id.mutual_connections_no_info_bounded_container);
			// For example, a screen 1280 px tall gives a bounded height of 960, and the line start
			// is centered at 480.
			mBoundedHeight = (int) (metrics.heightPixels * HEIGHT_SCALE);
			layout.setBoundedHeight(mBoundedHeight);
			requestLayout();
		}
		else {
			mBoundedHeight = 0;
		}

		// Re-applied so that a middle user found since init is shown. mUser2 is still null here if
		// the friends request has not returned yet.
		mUserImage1.setUser(mUser1);
		mUserImage2.setUser(mUser2);
		mUserImage3.setUser(mUser3);

		// start the line
		post(new Runnable() {

			@Override
			public void run() {
				// Deferred to a later pass of the UI thread instead of measuring here, while the
				// layout just requested may still be pending.
				positionLineStart();
			}
		});

		// show the line
		postDelayed(new Runnable() {

			@Override
			public void run() {
				// Shown at 1000 ms, after positionLineStart has moved the line to its start point.
				mLine.setVisibility(View.VISIBLE);
			}
		}, 1000);

		fadeIn(mUserContainer1, USER_FADE_DELAY, USER_FADE_DURATION);
		fadeIn(mFindingConnectionsContainer, USER_FADE_DELAY, USER_FADE_DURATION);
		fadeIn(mUserContainer3, USER_FADE_DELAY, USER_FADE_DURATION);
		postDelayed(new Runnable() {

			@Override
			public void run() {
				// Starts the pulse at the first slot once the fades above have finished, at 200 +
				// 600 = 800 ms.
				animateFindingConnections(1);
			}
		}, USER_FADE_DELAY + USER_FADE_DURATION);
	}

	private void fadeIn(View view, int delay, int duration) {
		AlphaAnimation animation = getFadeAnimation(delay, duration);
		view.startAnimation(animation);
	}

	private void fadeOut(View view, int delay, int duration) {
		AlphaAnimation animation = new AlphaAnimation(1, 0);
		configureAnimation(animation, delay, duration);
		view.startAnimation(animation);
	}

	private AlphaAnimation getFadeAnimation(int delay, int duration) {
		AlphaAnimation animation = new AlphaAnimation(0, 1);
		configureAnimation(animation, delay, duration);
		return animation;
	}

	private ScaleAnimation getScaleAnimation(float finalScale, int delay, int duration) {
		ScaleAnimation animation = new ScaleAnimation(1.0f, finalScale, 1.0f, finalScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		configureAnimation(animation, delay, duration);
		return animation;
	}

	private void animateFindingConnections(final int viewIndex) {

		// Index 0 of the finding container is never pulsed, and an input of 0 or below is raised
		// to 1.
		final int index = Math.max(viewIndex, 1);

		ViewGroup container = (ViewGroup) mFindingConnectionsContainer.getChildAt(index);
		// Each slot is expected to be a ViewGroup whose first child is an ImageView; the casts
		// fail otherwise.
		final ImageView view = (ImageView) container.getChildAt(0);
		view.setImageResource(R.drawable.mutual_border_animated);
		ScaleAnimation animation = getScaleAnimation(1.4f, 0, 150);
		// One reversed repeat grows the slot to 1.4x and back, 150 ms each way. Each slot
		// therefore takes 300 ms, and a pass over five slots takes 1500 ms.
		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setImageResource(R.drawable.mutual_border_small);

				int newIndex = index + 1;
				// After slot 5 the loop ends if the middle user has loaded, or starts over at slot
				// 1 if not. The check happens only at the end of a pass, so a load that arrives
				// mid-pass still lets that pass finish.
				if (newIndex > NETWORK_COUNT) {
					if (mLoaded) {
						onFinishedFindingConnections();
					}
					else {
						animateFindingConnections(1);
					}
				}
				else {
					animateFindingConnections(newIndex);
				}
			};
		});
		view.startAnimation(animation);
	}

	private void onFinishedFindingConnections() {
		fadeOut(mFindingConnectionsContainer, 0, USER_FADE_DURATION);
		fadeIn(mUserContainer2, 0, USER_FADE_DURATION);

		// The 1200 ms delay outlasts the 600 ms fades, so the line stretches only after the middle
		// user is fully shown.
		mLine.postDelayed(new Runnable() {

			@Override
			public void run() {
				animateLine();
			}
		}, 1200);
	}

	private void configureAnimation(Animation animation, int delay, int duration) {
		// Fill before keeps a delayed animation at its start value during the offset, so a view
		// fading in stays invisible until its fade begins. Fill after keeps the end value, so a
		// faded-out view stays hidden.
		animation.setFillEnabled(true);
		animation.setFillBefore(true);
		animation.setFillAfter(true);
		animation.setDuration(duration);
		animation.setStartOffset(delay);
	}

	private void positionLineStart() {
		Rect middleRectLocal = new Rect();
		mUserImage2.getLocalVisibleRect(middleRectLocal);
		// The x center comes from the local rect, in the image's own coordinates, while the y
		// center comes from the window-relative global rect.
		int centerX = middleRectLocal.centerX();
		Rect middleRectGlobal = new Rect();
		mUserImage2.getGlobalVisibleRect(middleRectGlobal);
		int centerY = middleRectGlobal.centerY();
		// subtract the head height
		float density = getResources().getDisplayMetrics().density;
		// 40 dp in pixels, for example 80 px at density 2.0. The line's top margin is the center
		// minus this.
		int headHeight = (int) (40 * density);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mLine.getLayoutParams());
		layoutParams.leftMargin = centerX;
		if (mBoundedHeight != 0) {
			centerY = mBoundedHeight / 2;
		}

		layoutParams.topMargin = centerY - headHeight;
		// Gravity 0 makes the frame place the line by its left and top margins alone.
		layoutParams.gravity = 0;
		mLine.setLayoutParams(layoutParams);
	}

	private void animateLine() {
		Rect rect = new Rect();
		mLine.getGlobalVisibleRect(rect);

		// get Y values
		Rect topRect = new Rect();
		mUserContainer1.getGlobalVisibleRect(topRect);
		Rect bottomRect = new Rect();
		mUserContainer3.getGlobalVisibleRect(bottomRect);

		// For example, container centers at y 300 and 900 need a 600 px line, so a 100 px line is
		// scaled by 6.0 about its own center, growing equally up and down.
		float desiredHeight = bottomRect.exactCenterY() - topRect.exactCenterY();
		float startHeight = mLine.getHeight();
		float finalScale = desiredHeight / startHeight;

		Animation lineScale = new ScaleAnimation(1, 1, 1, finalScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		configureAnimation(lineScale, 0, LINE_DRAW_DURATION);
		lineScale.setInterpolator(new DecelerateInterpolator());
		// This view's onAnimationEnd reveals the connection containers when the stretch ends.
		lineScale.setAnimationListener(this);
		mLine.startAnimation(lineScale);
	}

	private void populateConnections() {
		// The first container shows the links between the top and middle users, and the second the
		// links between the middle and bottom users. A list that fails the isNotEmpty check leaves
		// its container untouched.
		ArrayList<Provider> connections1 = MutualConnections.getConnections(mUser1.getId(), mUser2.getId());
		ArrayList<Provider> connections2 = MutualConnections.getConnections(mUser2.getId(), mUser3.getId());

		if (CollectionUtils.isNotEmpty(connections1)) {
			populateConnections(mConnectionsContainer1, connections1);
		}
		if (CollectionUtils.isNotEmpty(connections2)) {
			populateConnections(mConnectionsContainer2, connections2);
		}
	}

	private void populateConnections(ViewGroup container, ArrayList<Provider> connections) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		// An 8 px right margin in raw pixels. The one params object is shared by every view added.
		layoutParams.setMargins(0, 0, 8, 0);
		// Several providers are shown as icons only, while a single provider gets its icon
		// followed by its display name in bold white.
		if (connections.size() > 1) {
			for (Provider provider : connections) {
				ImageView icon = new ImageView(getContext());
				icon.setImageResource(provider.getConnectionsIconId());
				container.addView(icon, layoutParams);
			}
		}
		else {
			Provider provider = connections.get(0);
			ImageView icon = new ImageView(getContext());
			icon.setImageResource(provider.getConnectionsIconId());
			TextView text = new TextView(getContext());
			text.setTextColor(0xFFFFFFFF);
			text.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
			text.setText(provider.getDisplayName());

			container.addView(icon, layoutParams);
			container.addView(text, layoutParams);
		}
	}

	@Override
	public void onRequestComplete(MutualConnectionsResponse response, Exception exception) {
		// A null response draws nothing, so both containers stay empty when the line finishes.
		if (response != null) {
			populateConnections();
		}
	}

	@Override
	public void onAnimationEnd(Animation line) {

		// Made visible before fading in from alpha 0, because resetAnimations leaves them
		// INVISIBLE.
		mConnectionsContainer1.setVisibility(View.VISIBLE);
		fadeIn(mConnectionsContainer1, 0, PROVIDER_FADE_DURATION);

		mConnectionsContainer2.setVisibility(View.VISIBLE);
		fadeIn(mConnectionsContainer2, 0, PROVIDER_FADE_DURATION);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	public void resetAnimations() {
		// stop and clear animations
		WidgetUtils.clearViewGroupAnimations(this);

		// Hidden so that a replay shows them only after the line has been drawn again.
		mConnectionsContainer1.setVisibility(View.INVISIBLE);
		mConnectionsContainer2.setVisibility(View.INVISIBLE);
	}

}
