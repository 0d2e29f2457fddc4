/*
 * Shows blocked users with an unblock button on each row. Tapping the button asks for confirmation
 * through the hosting AbstractActivity. On confirmation the user is marked unblocked, removed from
 * the list, an UnblockUserRequest delete is sent, and a toast names the user.
 */
package com.ralvozo.android.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.AbstractActivity;
import com.ralvozo.android.api.blockedusers.UnblockUserRequest;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.widget.imageview.SocialUserImage;

import java.util.ArrayList;

public class BlockedUsersAdapter extends BanjoArrayAdapter<SocialUser> {

    public BlockedUsersAdapter(Context context, ArrayList<SocialUser> blockedUsers) {
        super(context, blockedUsers);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.blocked_user_list_item, null);
            // A clickable row consumes its own touches, so list item clicks do not fire for it.
            convertView.setClickable(true);
        }

        final SocialUser user = getItem(position);

        SocialUserImage userImage = (SocialUserImage) convertView.findViewById(R.id.user_image);
        userImage.setUser(user);

        TextView userName = (TextView) convertView.findViewById(R.id.user_name);
        userName.setText(user.getName());

        ImageView unblockButton = (ImageView) convertView.findViewById(R.id.unblock_button);
        // A fresh listener is set on each bind, so a recycled row's button acts on the user now
        // shown.
        unblockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unblockUser(user);
            }
        });

        return convertView;
    }

    /**
     * The adapter's context must be an AbstractActivity; any other context makes the cast throw
     * ClassCastException.
     */
    private void unblockUser(final SocialUser user) {
        ((AbstractActivity) getContext()).showConfirmationDialog(getContext().getString(R.string.confirm_unblock, user.getName()),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        user.setBlocked(false);
                        // The row leaves the list before the delete request is created.
                        remove(user);
                        new UnblockUserRequest(user).delete(null);
                        Toast.makeText(getContext(),
                                getContext().getString(R.string.unblockuser_success, user.getName()),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
