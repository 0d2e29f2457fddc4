/*
 * Renders the header of a social update: the author's picture, name, optional bio, primary account
 * handle and, for the signed-in author, a delete button. render must run after onFinishInflate has
 * bound the child views, and it installs fresh click listeners on each call. Confirming a delete
 * sends a delete request for the update. It then either returns the update as the result of a
 * SocialUpdateActivity or posts a DeleteUpdateEvent on the bus.
 */
package com.ralvozo.android.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.FullImageActivity;
import com.ralvozo.android.activity.SocialUpdateActivity;
import com.ralvozo.android.activity.WebViewActivity;
import com.ralvozo.android.event.DeleteUpdateEvent;
import com.ralvozo.android.http.SingleUpdateRequest;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.MeUser;
import com.ralvozo.android.model.node.SocialAccount;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.model.node.WebViewInfo;
import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.provider.BusProvider;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.widget.BanjoToast;
import com.ralvozo.android.view.widget.UserImageView;

public class UpdateUserSection extends LinearLayout {

    @InjectView(R.id.banjo_user_image) UserImageView mUserImage;
    @InjectView(R.id.user_name) TextView mUserName;
    @InjectView(R.id.user_account_name) TextView mUserAccountName;
    @InjectView(R.id.user_bio) TextView mUserBio;
    @InjectView(R.id.delete_button) ImageView mDeleteButton;

    public UpdateUserSection(Context context) {
        super(context);
    }

    public UpdateUserSection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public UpdateUserSection(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binds the annotated child views once the layout's children exist; until then these
        // fields are null, so render must not be called earlier.
        ButterKnife.inject(this);
    }

    /**
     * Fills every child view from the update, and tagName serves as the referrer or analytics tag
     * for each action started here. Optional views get their visibility set in both branches, so
     * calling render again with another update leaves none of the earlier update's optional views
     * showing.
     */
    public void render(final SocialUpdate update, final String tagName) {
        final SocialUser user = update.getUser();
        mUserImage.loadUserImage(user);
        mUserImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the image failed to load, the tap does nothing instead of opening the
                // full-size viewer.
                if (!mUserImage.isError()) {
                    new IntentBuilder(getContext(), FullImageActivity.class)
                        .withString("extra.photo.url", user.getLargeImageUrl())
                        .withReferrer(tagName)
                        .startActivity(getContext());
                }
            }
        });
        mUserName.setText(user.getName());

        String bio = user.getBio();
        // An empty bio hides the view instead of showing a blank line.
        if (StringUtils.isEmpty(bio)) {
            mUserBio.setVisibility(View.GONE);
        } else {
            mUserBio.setText(bio);
            mUserBio.setVisibility(View.VISIBLE);
        }

        final SocialAccount primaryAccount = update.getPrimaryAccount();
        if (primaryAccount != null) {
            String handle = primaryAccount.getHandle();
            // Only Twitter handles get an @ prefix, so a handle of abc shows as @abc; other
            // providers show the handle unchanged.
            if (primaryAccount.getSocialProvider() == SocialProvider.TWITTER) {
                handle = "@" + handle;
            }

            mUserAccountName.setText(handle);
            mUserAccountName.setVisibility(View.VISIBLE);
            // The handle becomes a link only when a handle URL exists. The click passes the shown
            // text, including any @, together with the URL, and casts the context to
            // FragmentActivity, so a host of another type throws ClassCastException on the click.
            if (StringUtils.isNotEmpty(primaryAccount.getHandleUrl())) {
                mUserAccountName.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewInfo webViewInfo = new WebViewInfo(primaryAccount.getHandleUrl(), mUserAccountName.getText().toString())
                                .fullscreen();
                        WebViewActivity.start((FragmentActivity) getContext(), webViewInfo, tagName);
                    }
                });
            }
        } else {
            mUserAccountName.setVisibility(View.GONE);
        }

        // Only the author of the update may delete it
        MeUser meUser = Me.get().getMeUser();
        // The button shows only when someone is signed in and that user's id equals the author's
        // id; with no signed-in user it stays hidden.
        if (meUser != null && StringUtils.equals(meUser.getId(), user.getId())) {
            mDeleteButton.setVisibility(View.VISIBLE);
            mDeleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BanjoAnalytics.tag(tagName, "Delete Post", "Click");
                    // The first tap only opens a confirm dialog, and the open, confirm and cancel
                    // steps are each tagged for analytics.
                    new AlertDialog.Builder(getContext())
                            .setMessage(R.string.delete_post)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    BanjoAnalytics.tag(tagName, "Delete Post", "Confirm");
                                    // The success toast is shown before the delete request is
                                    // sent, and onUpdateDeleted follows the call to delete with no
                                    // check of its outcome here.
                                    BanjoToast.makeSuccess()
                                            .setMessage(R.string.delete_post_success)
                                            .show();

                                    new SingleUpdateRequest(update.getId()).delete();
                                    onUpdateDeleted(update);
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    BanjoAnalytics.tag(tagName, "Delete Post", "Cancel");
                                    dialog.cancel();
                                }
                            })
                            .show();
                }
            });
        } else {
            mDeleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Inside a SocialUpdateActivity it sets an OK result carrying the update under the delete
     * action and finishes that screen. In any other context it posts a DeleteUpdateEvent on the
     * bus instead.
     */
    private void onUpdateDeleted(SocialUpdate update) {
        if (getContext() instanceof SocialUpdateActivity) {
            Intent resultIntent = new IntentBuilder()
                    .withAction("action.feed.update.delete")
                    .withParcelable("extra.social.update", update)
                    .build();
            SocialUpdateActivity activity = (SocialUpdateActivity) getContext();
            activity.setResult(Activity.RESULT_OK, resultIntent);
            activity.finish();
        } else {
            BusProvider.post(new DeleteUpdateEvent(update));
        }
    }
}
