/*
 * Shows a popup for the current user alone and plays its animations after a delay. Each time it is
 * shown, it tags an analytics screen and records through MutualFriends that the animation has been
 * seen. Showing posts a start Runnable on the content view, and dismissing removes that Runnable
 * before it resets the view.
 */
package com.ralvozo.android.animation;

import android.content.Context;
import android.view.View;

import com.ralvozo.android.model.MutualFriends;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.MutualConnectionsAnimationNoInfoView;
import com.ralvozo.android.widget.BanjoPopupWindow;

public class MutualConnectionsAnimationNoInfo extends BanjoPopupWindow {

    /**
     * Kept in a field so that dismiss can remove the same instance that showAtLocation posted.
     */
    private final Runnable mStartAnimations = new Runnable() {
        @Override
        public void run() {
            ((MutualConnectionsAnimationNoInfoView) mView).startAnimations();
        }
    };

    public MutualConnectionsAnimationNoInfo(Context context, SocialUser me) {
        super(context);
        mView = new MutualConnectionsAnimationNoInfoView(context, me);
    }

    @Override
    protected View getToastView(View view) {
        return view;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        BanjoAnalytics.tagScreen(this.getClass().getSimpleName());
        // This flag is set at show time, before the delayed start, so it is recorded even if the
        // popup is dismissed within the 400 ms.
        MutualFriends.setHasSeenAnimation(true);
        // Animations start 400 ms after showing. A dismiss inside that delay cancels the start.
        getContentView().postDelayed(mStartAnimations, 400);
    }

    @Override
    public void dismiss() {
        // This runs before super.dismiss, while the popup still has its content view, so a pending
        // start cannot run after resetAnimations.
        getContentView().removeCallbacks(mStartAnimations);
        super.dismiss();
        ((MutualConnectionsAnimationNoInfoView) mView).resetAnimations();
    }
}
