/*
 * Shows a row of action icons for a social update, chosen by the provider of its primary account.
 * render clears old icons, gets from getClickListeners the listeners that fit the provider, and
 * adds one equally wide ImageView per listener. Each listener supplies its own icon and handles
 * the tap. The section is hidden when the provider is null or has no actions.
 */
package com.ralvozo.android.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.social.CommentActionClickListener;
import com.ralvozo.android.social.LikeActionClickListener;
import com.ralvozo.android.social.RetweetActionClickListener;
import com.ralvozo.android.social.SocialActionClickListener;
import com.ralvozo.android.social.SocialLoginProvider;
import com.ralvozo.android.social.SocialProvider;

public class UpdateActionSection extends LinearLayout {

    public UpdateActionSection(Context context) {
        super(context);
    }

    public UpdateActionSection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public UpdateActionSection(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void render(BaseFragment fragment, SocialUpdate update, SocialLoginProvider loginProvider) {
        // Clearing first lets render run again on the same view without icons from an earlier
        // update piling up.
        removeAllViews();

        // The primary account is used without a null check, so the update must have one. The
        // provider null check must come before getClickListeners, because switching on a null enum
        // throws NullPointerException.
        SocialProvider socialProvider = update.getPrimaryAccount().getSocialProvider();
        if (socialProvider == null) {
            setVisibility(GONE);
            return;
        }

        SocialActionClickListener[] clickListeners = getClickListeners(fragment, update, socialProvider, loginProvider);
        // null comes from the default branch of getClickListeners, that is, any provider other
        // than the three handled there.
        if (clickListeners == null) {
            setVisibility(GONE);
            return;
        }

        for (SocialActionClickListener clickListener : clickListeners) {
            addActionIcon(clickListener);
        }
        setVisibility(VISIBLE);
    }

    private void addActionIcon(SocialActionClickListener clickListener) {
        ImageView imageView = new ImageView(getContext());

        // The icon resource id doubles as the view id, so findViewById with that resource finds
        // the icon. Two listeners with the same icon would share an id.
        int resId = clickListener.getActionIconResId();
        imageView.setId(resId);
        imageView.setImageResource(resId);
        imageView.setOnClickListener(clickListener);

        // Width 0 with weight 1 splits the row equally: two icons take half each, three take a
        // third each.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        addView(imageView, params);
    }

    /**
     * Returns listeners in display order. Twitter gives retweet then comment, Instagram gives like
     * then comment, and Foursquare gives comment only. Any other provider gives null, never an
     * empty array.
     */
    private SocialActionClickListener[] getClickListeners(BaseFragment fragment, SocialUpdate update, SocialProvider socialProvider, SocialLoginProvider loginProvider) {

        SocialActionClickListener[] socialActionClickListeners = null;

        switch (socialProvider) {
            case TWITTER:
                socialActionClickListeners = new SocialActionClickListener[]{
                        new RetweetActionClickListener(fragment, update, loginProvider),
                        new CommentActionClickListener(fragment, update, loginProvider)};
                break;
            case INSTAGRAM:
                socialActionClickListeners = new SocialActionClickListener[]{
                        new LikeActionClickListener(fragment, update, loginProvider),
                        new CommentActionClickListener(fragment, update, loginProvider)};
                break;
            case FOURSQUARE:
                socialActionClickListeners = new SocialActionClickListener[]{
                        new CommentActionClickListener(fragment, update, loginProvider)};
                break;
            // No listeners are created here, so the method returns null.
            default:
        }

        return socialActionClickListeners;
    }
}
