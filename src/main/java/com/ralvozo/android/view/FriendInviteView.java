/*
 * A tappable invite row that opens GenericFragmentActivity with the friend-invite layout, passing
 * the caller's tag name as referrer.
 */
package com.ralvozo.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.GenericFragmentActivity;
import com.ralvozo.android.util.IntentBuilder;

public class FriendInviteView extends FrameLayout {

    public FriendInviteView(Context context, final String tagName) {
        super(context);

        init(context, tagName);
    }

    private void init(Context context, final String tagName) {
        LayoutInflater.from(context).inflate(R.layout.view_friend_invite, this, true);

        // The whole frame is the click target, not just a child view. tagName is captured when the
        // view is built and reused on every click.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new IntentBuilder(getContext(), GenericFragmentActivity.class)
                        .withLayoutId(R.layout.activity_friend_invite)
                        .withReferrer(tagName)
                        .startActivity(getContext());
            }
        });
    }

}
