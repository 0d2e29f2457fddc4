/*
 * Lists chat rooms, sorted by ChatRoom.comparator. Each row shows an avatar and name, a preview of
 * the latest message and its relative time. The person shown is the latest message's sender,
 * unless that sender is the current user or missing; then it is the room's other user. Row
 * backgrounds mark new rooms, with separate drawables for the tablet and phone variants.
 */
package com.ralvozo.android.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.ChatMessage;
import com.ralvozo.android.model.node.ChatRoom;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.util.DateTimeUtils;
import com.ralvozo.android.util.device.DeviceRunnable;
import com.ralvozo.android.widget.imageview.SocialUserImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatAdapter extends BanjoArrayAdapter<ChatRoom> {

    public ChatAdapter(Context context, ArrayList<ChatRoom> chatRooms) {
        super(context, chatRooms);
    }

    @Override
    protected void sort(List<ChatRoom> list) {
        Collections.sort(list, ChatRoom.comparator);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.chat_room_list_item, null);
        }

        final ChatRoom room = getItem(position);
        final ViewGroup contentView = (ViewGroup) convertView.findViewById(R.id.content);
        // The two variants differ only in drawable family; each picks the _new drawable when
        // room.isNew() is true.
        new DeviceRunnable() {

            @Override
            public void runOnTablet() {
                contentView
                        .setBackgroundResource(room.isNew() ? R.drawable.square_list_item_background_new
                                : R.drawable.square_list_item_background);
            }

            @Override
            public void runOnPhone() {
                contentView.setBackgroundResource(room.isNew() ? R.drawable.list_item_background_new
                        : R.drawable.list_item_background);
            }
        };
        ChatMessage latestMessage = room.getLatestMessage();
        SocialUser user;
        if (latestMessage != null && latestMessage.getSender() != null
                && !latestMessage.getSender().getId().equalsIgnoreCase(Me.getMeId())) {
            user = latestMessage.getSender();
        } else {
            user = room.getOtherUser();
        }
        SocialUserImage userImage = (SocialUserImage) convertView.findViewById(R.id.user_image);
        userImage.setUser(user);

        TextView nameText = (TextView) convertView.findViewById(R.id.user_name);
        // Shows an empty name when getOtherUser gave no user.
        nameText.setText(user == null ? "" : user.getName());

        TextView messageText = (TextView) convertView.findViewById(R.id.message_text);
        TextView timeText = (TextView) convertView.findViewById(R.id.time_text);
        if (latestMessage != null) {
            // Empty text is taken to mean a photo and shown with the attachment label; other text
            // is rendered as HTML.
            if (TextUtils.isEmpty(latestMessage.getText())) {
                messageText.setText(R.string.attachment_photo);
            } else if (!TextUtils.isEmpty(latestMessage.getText())) {
                messageText.setText(Html.fromHtml(latestMessage.getText()));
            } else {
                messageText.setText(null);
            }

            // Relative time comes from the message's creation time in milliseconds.
            String timeString = DateTimeUtils.getRelativeToNowString(latestMessage.getCreatedAt().getTime());
            timeText.setText(timeString);
        } else {
            // Both fields are cleared so a recycled row shows no stale preview.
            messageText.setText(null);
            timeText.setText(null);
        }

        return convertView;
    }

}
