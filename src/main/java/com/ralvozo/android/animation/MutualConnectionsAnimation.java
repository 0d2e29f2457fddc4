/*
 * Shows an animated popup for two users and the current user, who is looked up through Me when the
 * public constructor runs. The popup's content view is a MutualConnectionsAnimationView built in
 * the private constructor. Showing the popup tags an analytics screen and starts the view's
 * animations. Dismissing it resets them, and the user getters read back from that view.
 */
package com.ralvozo.android.animation;

import android.content.Context;
import android.view.View;

import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.MutualConnectionsAnimationView;
import com.ralvozo.android.widget.BanjoPopupWindow;

public class MutualConnectionsAnimation extends BanjoPopupWindow {

    public MutualConnectionsAnimation(Context context, SocialUser user1, SocialUser user2) {
        // Chains to the private constructor so that the current user is fetched once and handed to
        // the view as the third user.
        this(context, user1, user2, Me.get().getMeUser());
    }

    private MutualConnectionsAnimation(Context context, SocialUser user1, SocialUser user2, SocialUser me) {
        super(context);
        mView = new MutualConnectionsAnimationView(context, user1, user2, me);
    }

    @Override
    protected View getToastView(View view) {
        // Returns the given view unchanged.
        return view;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The window is shown before the animations start, so they play on a view that is already
        // attached.
        super.showAtLocation(parent, gravity, x, y);
        BanjoAnalytics.tagScreen(this.getClass().getSimpleName());
        ((MutualConnectionsAnimationView) mView).startAnimations();
    }

    @Override
    public void dismiss() {
        // The animations are reset after the window closes, so the view starts from its initial
        // state if it is shown again.
        super.dismiss();
        ((MutualConnectionsAnimationView) mView).resetAnimations();
    }

    public SocialUser getUser1() {
        return ((MutualConnectionsAnimationView) mView).getUser1();
    }

    public SocialUser getUser2() {
        return ((MutualConnectionsAnimationView) mView).getUser2();
    }

    /**
     * The third user is the current user that was passed to the view at construction.
     */
    public SocialUser getUser3() {
        return ((MutualConnectionsAnimationView) mView).getUser3();
    }
}
