/*
 * Builds a status request that acknowledges one message in a chat room through the
 * chats/<room>/messages/<message>/ack path.
 */
package com.ralvozo.android.api.chat;

import com.ralvozo.android.api.StatusRequest;

public class ChatAckRequest extends StatusRequest {

    public ChatAckRequest(String roomId, String messageId) {
        mUrl = String.format("chats/%s/messages/%s/ack", roomId, messageId);
    }
}
