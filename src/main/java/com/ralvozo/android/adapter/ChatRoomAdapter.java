/*
 * Lists the messages of one chat room. Each row shows the sender's avatar and HTML text with
 * phone, web and email links. Below that comes a relative time, or, for a failed message, a red
 * failure label and a resend button that sends again through the hosting activity's chat room
 * fragment. Messages with an image get a container sized from the screen and list width, a cached
 * image load and an upload progress bar; tapping the image opens it full screen. addAll merges new
 * messages without duplicates and re-sorts them.
 */
package com.ralvozo.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.ChatActivity;
import com.ralvozo.android.activity.ChatRoomActivity;
import com.ralvozo.android.activity.FullImageActivity;
import com.ralvozo.android.fragment.chat.ChatRoomFragment;
import com.ralvozo.android.model.node.ChatMessage;
import com.ralvozo.android.network.imagecache.ImageCache;
import com.ralvozo.android.util.DateTimeUtils;
import com.ralvozo.android.util.ImageUtils;
import com.ralvozo.android.util.linkify.SocialLinkify;
import com.ralvozo.android.widget.imageview.BanjoImageView;
import com.ralvozo.android.widget.imageview.SocialUserImage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public class ChatRoomAdapter extends BanjoArrayAdapter<ChatMessage> {

    public ChatRoomAdapter(Context context, ArrayList<ChatMessage> chatRooms) {
        super(context, chatRooms);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.chat_message_list_item, null);
        }

        final ChatMessage message = getItem(position);
        SocialUserImage userImage = (SocialUserImage) convertView.findViewById(R.id.user_image);
        userImage.setUser(message.getSender());

        TextView messageText = (TextView) convertView.findViewById(R.id.message_text);
        if (!TextUtils.isEmpty(message.getText())) {
            messageText.setText(Html.fromHtml(message.getText()));
        } else {
            messageText.setText(null);
        }
        // Links are added after setText on every bind, so they always match the current text.
        SocialLinkify.addLinks(messageText, Linkify.PHONE_NUMBERS | Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);

        TextView timeText = (TextView) convertView.findViewById(R.id.time_text);
        ImageView resend = (ImageView) convertView.findViewById(R.id.resend);
        if (message.isFailed()) {
            resend.setVisibility(View.VISIBLE);
            timeText.setTextColor(Color.RED);
            timeText.setText(R.string.message_failed);

            // The resend fragment comes from ChatRoomActivity or ChatActivity. With any other
            // context, or a null fragment, the tap does nothing.
            resend.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ChatRoomFragment fragment = null;
                    if (getContext() instanceof ChatRoomActivity) {
                        fragment = ((ChatRoomActivity) getContext()).getChatRoomFragment();
                    } else if (getContext() instanceof ChatActivity) {
                        fragment = ((ChatActivity) getContext()).getCurrentChatRoomFragment();
                    }

                    if (fragment != null) {
                        message.send(fragment);
                        notifyDataSetChanged();
                    }
                }
            });
        } else {
            // Both branches set the time colour and resend visibility because rows are recycled
            // between failed and sent messages.
            timeText.setTextColor(mContext.getResources().getColor(R.color.gray));
            String timeString = DateTimeUtils.getRelativeToNowString(message.getCreatedAt().getTime());
            timeText.setText(timeString);
            resend.setVisibility(View.GONE);
        }

        ViewGroup imageContainer = (ViewGroup) convertView.findViewById(R.id.message_image_container);
        BanjoImageView image = (BanjoImageView) convertView.findViewById(R.id.message_image);
        ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.message_image_progress);

        // Converts dp to pixels: at density 2.0, the 20 dp buffer is 40 px and the 10 dp padding
        // is 20 px.
        float density = getContext().getResources().getDisplayMetrics().density;
        int verticalBuffer = (int) (20 * density);
        int messagePadding = (int) (10 * density);

        int minDim = Math.min(ImageUtils.getDisplayWidth(), ImageUtils.getDisplayHeight());
        minDim = Math.min(minDim, parent.getWidth());
        // The height is the smallest of display width, display height, list width and half the
        // display height, minus the buffer. Example: a 1080x1920 display, a list 1080 wide and
        // density 3 give min(960, 1080) - 60 = 900 px.
        minDim = Math.min(ImageUtils.getDisplayHeight() / 2, minDim) - verticalBuffer;

        // Full width at the computed height, centred, with a bottom margin; this is applied on
        // every bind, even when the container is then hidden.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, minDim);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = messagePadding;

        imageContainer.setLayoutParams(params);

        image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps are ignored while the message is still sending. The share URL is the remote
                // URL, or the image URL when the remote one is empty.
                if (!message.isSending()) {
                    String shareUrl = TextUtils.isEmpty(message.getRemoteUrl()) ? message.getImageUrl() : message
                            .getRemoteUrl();
                    FullImageActivity.startWithShareUrl(getContext(), message.getImageUrl(), shareUrl);
                }
            }
        });

        if (TextUtils.isEmpty(message.getImageUrl())) {
            imageContainer.setVisibility(View.GONE);
        } else {
            imageContainer.setVisibility(View.VISIBLE);
            // The placeholder drawable shows until the cached load fills the image.
            ImageCache.loadUrl(message.getImageUrl()).placeHolder(R.drawable.icon_image_loading).into(image);
            // The bar shows only while sending and below 100: progress 40 shows a bar at 40, while
            // 100 or a finished send hides it.
            if (message.isSending() && message.getProgress() < 100) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(message.getProgress());
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Null is ignored. Items that contains() already finds are skipped and the rest go through
     * add(item, false). The list is then sorted once and a single change notification follows.
     */
    @Override
    public void addAll(Collection<? extends ChatMessage> collection) {
        if (collection != null) {
            // Holds the collection's monitor while iterating, so other code that synchronizes on
            // the same collection waits until the copy is done.
            synchronized (collection) {
                Iterator<? extends ChatMessage> iterator = collection.iterator();
                while (iterator.hasNext()) {
                    ChatMessage nextItem = iterator.next();
                    if (!contains(nextItem)) {
                        add(nextItem, false);
                    }
                }
            }
            // Sorts mList directly with ChatMessage.comparator rather than calling sort().
            Collections.sort(mList, ChatMessage.comparator);
            notifyDataSetChanged();
        }
    }

}
