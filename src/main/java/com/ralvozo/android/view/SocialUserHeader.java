/*
 * Builds a profile header for a social user: init inflates a fixed layout once, then render fills
 * the name, image, hashtag, bio, link, mutual-friends and follow sections from a SocialUser. It
 * also wires click handlers that log analytics events and open other screens. render installs the
 * mutual and follow-toggle listeners before calling populateView, whose device-specific block may
 * then remove the toggle again. The follow section's visibility is shared state set, in order, by
 * the own-profile check, the empty-adapter check and the runOnTablet or runOnPhone block, and
 * later by the toggle listener.
 */
package com.ralvozo.android.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.FullImageActivity;
import com.ralvozo.android.activity.MutualFriendsActivity;
import com.ralvozo.android.activity.WebViewActivity;
import com.ralvozo.android.adapter.FollowAdapter;
import com.ralvozo.android.fragment.SocialUserFragment;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.util.device.DeviceRunnable;
import com.ralvozo.android.widget.ExpandableHeightGridView;
import com.ralvozo.android.widget.InfluencerMessageDialog;
import com.ralvozo.android.widget.imageview.SocialUserImage;

public class SocialUserHeader extends LinearLayout {

    /**
     * Child views are looked up once in init and reused by every render call; each lookup expects
     * the inflated layout to contain that id.
     */
    private SocialUserImage  mUserImage;
    private TextView         mUserName;
    private TextView         mHashTagText;
    private TextView         mBioText;
    private TextView         mLinkText;
    private ViewGroup        mMutualContainer;
    private TextView         mMutualTitle;
    private TextView         mMutualFriendList;
    private ViewGroup        mFollowContainer;
    private View             mFollowDivider;
    private View             mExpandArrow;
    private View             mFollowTextContainer;
    private ViewGroup        mFollowExpandable;
    private ExpandableHeightGridView mFollowGrid;

    public SocialUserHeader(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflates with this view as the root, so the findViewById calls below search the header's own
     * new children.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_user_header, this);

        mUserImage = (SocialUserImage) findViewById(R.id.user_image);
        mUserName = (TextView) findViewById(R.id.user_name);
        mHashTagText = (TextView) findViewById(R.id.hash_tag_text);
        mBioText = (TextView) findViewById(R.id.bio_text);
        mLinkText = (TextView) findViewById(R.id.link_text);
        mMutualContainer = (ViewGroup) findViewById(R.id.mutual_container);
        mMutualTitle = (TextView) findViewById(R.id.mutual_title);
        mMutualFriendList = (TextView) findViewById(R.id.mutual_friend_list);
        mFollowDivider = findViewById(R.id.follow_divider);
        mFollowContainer = (ViewGroup) findViewById(R.id.follow_container);
        mExpandArrow = findViewById(R.id.expand_arrow);
        mFollowTextContainer = findViewById(R.id.follow_text_container);
        mFollowExpandable = (ViewGroup) findViewById(R.id.follow_expandable);
        mFollowGrid = (ExpandableHeightGridView) findViewById(R.id.follow_grid);
        mFollowGrid.setExpanded(true);
    }

    /**
     * Does nothing when the fragment is not added or the user is null, so the title and analytics
     * tag are only touched while the fragment is attached. Listeners are re-created on each call
     * and capture this user and fragment.
     */
    public void render(final SocialUser socialUser, final SocialUserFragment fragment) {
        if (!fragment.isAdded() || socialUser == null) {
            return;
        }

        mMutualContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                BanjoAnalytics.tagEvent(fragment.getEventsTag(), "Mutual Friends Click");
                MutualFriendsActivity.start(getContext(), socialUser);
            }
        });

        // Switches the follow list between VISIBLE and GONE, keeps the arrow's selected state in
        // step (selected while expanded) and logs the direction. For tablets, and for influencers
        // on phones, populateView sets this listener back to null right after.
        mFollowTextContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean visible = mFollowExpandable.getVisibility() == View.VISIBLE;
                if (visible) {
                    mExpandArrow.setSelected(false);
                    mFollowExpandable.setVisibility(View.GONE);
                    BanjoAnalytics.tagEvent(fragment.getEventsTag(), "Collapse Follow Section");
                } else {
                    mExpandArrow.setSelected(true);
                    mFollowExpandable.setVisibility(View.VISIBLE);
                    BanjoAnalytics.tagEvent(fragment.getEventsTag(), "Expand Follow Section");
                }
            }
        });

        // The title is set before the views are filled, and populateView gets only the events tag,
        // so its handlers log under the same tag as this fragment.
        fragment.setTitle(socialUser.getName());
        populateView(socialUser, fragment.getEventsTag());
    }

    /**
     * Fills every section from the user and decides which rows show. Later steps can override
     * earlier visibility choices for the follow container.
     */
    private void populateView(final SocialUser socialUser, final String eventsTag) {
        mUserImage.setUser(socialUser);
        mUserImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                BanjoAnalytics.tagEvent(eventsTag, "Profile Image Click");
                // prefer the full image, falling back to the thumb
                String profileImageUrl = TextUtils.isEmpty(socialUser.getImageUrl()) ? socialUser.getImageThumbUrl() : socialUser.getImageUrl();
                FullImageActivity.start(getContext(), profileImageUrl, "");
            }
        });

        mUserName.setText(socialUser.getName());

        renderHashTag(socialUser);

        // TextUtils.isEmpty treats null and "" alike, so a missing bio or link collapses its row
        // with GONE and it takes no space.
        if (TextUtils.isEmpty(socialUser.getBio())) {
            mBioText.setVisibility(View.GONE);
        } else {
            mBioText.setVisibility(View.VISIBLE);
            mBioText.setText(socialUser.getBio());
        }

        if (TextUtils.isEmpty(socialUser.getUrl())) {
            mLinkText.setVisibility(View.GONE);
        } else {
            mLinkText.setVisibility(View.VISIBLE);
            mLinkText.setText(socialUser.getUrl());
            // A click listener is attached only when a URL exists; the cast expects the header to
            // have been built with an Activity context.
            mLinkText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    BanjoAnalytics.tagEvent(eventsTag, "User URL Click");
                    WebViewActivity.start((Activity) getContext(), socialUser.getUrl());
                }
            });
        }
        
        // With 3 mutual friends the title reads "(3) " followed by the mutual_friends string. The
        // divider is shown only when the mutual block is hidden, so the two never appear together.
        if (socialUser.getMutualFriendsCount() > 0) {
            mMutualContainer.setVisibility(View.VISIBLE);
            mMutualTitle.setText(String.format("(%d) %s",
                            socialUser.getMutualFriendsCount(),
                            getContext().getString(R.string.mutual_friends)));
            mMutualFriendList.setText(socialUser.getMutualFriendsNames());
            mFollowDivider.setVisibility(View.GONE);
        } else {
            mMutualContainer.setVisibility(View.GONE);
            mFollowDivider.setVisibility(View.VISIBLE);
        }

        // The case-insensitive match shows the follow section only on other users' profiles; on
        // your own profile this step leaves its visibility unchanged.
        if (!socialUser.getId().equalsIgnoreCase(Me.getMeId())) {
            mFollowContainer.setVisibility(View.VISIBLE);
        }
        
        // A new adapter is built on every render; if it has no items the follow section is hidden,
        // even on another user's profile, overriding the check above.
        FollowAdapter followAdapter= new FollowAdapter(getContext(), socialUser);
        mFollowGrid.setAdapter(followAdapter);

        if (followAdapter.isEmpty()) {
            mFollowContainer.setVisibility(View.GONE);
        }

        // Copied into a final local so the anonymous DeviceRunnable can read it.
        final boolean influencer = socialUser.isInfluencer();
        new DeviceRunnable() {

            @Override
            public void runOnTablet() {
                mExpandArrow.setVisibility(View.GONE);
                mFollowTextContainer.setOnClickListener(null);
                mFollowExpandable.setVisibility(View.VISIBLE);
                mFollowContainer.setBackgroundResource(influencer ? R.color.light_blue_background : R.color.transparent);
            }

            @Override
            public void runOnPhone() {
                if (influencer) {
                    mExpandArrow.setVisibility(View.GONE);
                    mFollowTextContainer.setOnClickListener(null);
                } else {
                    mExpandArrow.setVisibility(View.VISIBLE);
                    mExpandArrow.setSelected(false);
                }

                mFollowExpandable.setVisibility(influencer ? View.VISIBLE : View.GONE);
                mFollowContainer.setBackgroundResource(influencer ? R.color.light_blue_background : R.color.transparent);
            }
        };
    }

    /**
     * The tag row shows for influencers or friends; for others it is INVISIBLE, so it still keeps
     * its space. Only influencers get a click that opens InfluencerMessageDialog, and the null
     * branch removes a listener left by an earlier render. The text is set either way, and the
     * left icon is the featured one for influencers and the friends one for everyone else.
     */
    private void renderHashTag(SocialUser socialUser) {
        boolean influencer = socialUser.isInfluencer();
        boolean friend = socialUser.isFriend();
        
        mHashTagText.setVisibility(influencer || friend ? View.VISIBLE : View.INVISIBLE);
        mHashTagText.setOnClickListener(influencer ? new OnClickListener() {

            @Override
            public void onClick(View v) {
                new InfluencerMessageDialog(getContext()).show();
            }
        } : null);
        mHashTagText.setText(socialUser.getInfluencerTagsString());
        
        int drawable = influencer ? R.drawable.icon_featured_feeds : R.drawable.icon_friends_feeds;
        // The three zeros leave the top, right and bottom drawable slots empty.
        mHashTagText.setCompoundDrawablesWithIntrinsicBounds(
                        drawable,
                        0,
                        0,
                        0);
    }
    
    /**
     * Reads the column count from the follow_columns integer resource, which Android can vary by
     * configuration.
     */
    public void setNumColumns() {
        mFollowGrid.setNumColumns(
                        getResources().getInteger(R.integer.follow_columns));
    }
}
