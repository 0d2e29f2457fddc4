/*
 * Builds a paged request for one chat room's messages and hands that room to the parsed
 * GetChatMessagesResponse, which needs it to process each message.
 */
package com.ralvozo.android.api.chat;

import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.model.node.ChatRoom;

public class GetChatMessagesRequest extends AbstractRequest<GetChatMessagesResponse> {

    /**
     * Kept so that setData can attach the room to the response.
     */
    private ChatRoom mRoom;

    public GetChatMessagesRequest(int offset, ChatRoom room) {
        super(offset);
        mUrl = String.format("chats/%s/messages", room.getId());

        // store away the room
        mRoom = room;
    }

    @Override
    public Class<GetChatMessagesResponse> getEntityType() {
        return GetChatMessagesResponse.class;
    }

    /**
     * Passes the room to the response; while the response has no room, its after-parsing step
     * leaves the messages untouched.
     */
    @Override
    protected void setData(GetChatMessagesResponse data) {
        data.setChatRoom(mRoom);
    }
}
