/*
 * Builds a request that posts a message to its room's messages path, sending the text and the
 * image as separate optional parameters; the reply parses into SendChatResponse.
 */
package com.ralvozo.android.api.chat;

import android.text.TextUtils;

import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.model.node.ChatMessage;

import java.io.File;

public class SendChatRequest extends AbstractRequest<SendChatResponse> {

    public SendChatRequest(ChatMessage message) {
        mUrl = String.format("chats/%s/messages", message.getChatRoom().getId());
        if (!TextUtils.isEmpty(message.getText())) {
            setParameter("text", message.getText());
        }
        // The image URL is treated as a local file path and sent as a File; a message with neither
        // text nor image sends no parameters.
        if (!TextUtils.isEmpty(message.getImageUrl())) {
            setParameter("image", new File(message.getImageUrl()));
        }
    }

    @Override
    public Class<SendChatResponse> getEntityType() {
        return SendChatResponse.class;
    }
}
