/*
 * Builds a status request addressed to chats/<room id> that deletes the given chat room.
 */
package com.ralvozo.android.api.chat;

import com.ralvozo.android.api.StatusRequest;
import com.ralvozo.android.model.node.ChatRoom;

public class DeleteChatRequest extends StatusRequest {

    public DeleteChatRequest(ChatRoom room) {
        mUrl = String.format("chats/%s", room.getId());
    }
}
