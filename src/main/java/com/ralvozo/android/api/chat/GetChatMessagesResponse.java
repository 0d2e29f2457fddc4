/*
 * Holds one page of chat messages read from the messages JSON array; once a room is attached, the
 * room splits each message using its user map and the current user's id.
 */
package com.ralvozo.android.api.chat;

import com.ralvozo.android.api.AbstractPagedResponse;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.ChatMessage;
import com.ralvozo.android.model.node.ChatRoom;
import com.ralvozo.android.util.CollectionUtils;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class GetChatMessagesResponse extends AbstractPagedResponse {

    @JsonProperty("messages")
    private ArrayList<ChatMessage> mMessages;

    /**
     * Not read from JSON; the request sets it so that the messages can be processed.
     */
    private ChatRoom mChatRoom;

    public GetChatMessagesResponse() {
    }

    public ArrayList<ChatMessage> getMessages() {
        return mMessages;
    }

    public void setChatRoom(ChatRoom chatRoom) {
        mChatRoom = chatRoom;
    }

    /**
     * Does nothing when no room was set or the page has no messages; otherwise it reads the
     * current user's id once and calls splitMessage for each message in list order.
     */
    @Override
    public void doAfterParsing() {
        if (mChatRoom != null && !CollectionUtils.isEmpty(mMessages)) {
            String meId = Me.getMeId();
            for (ChatMessage message : mMessages) {
                mChatRoom.splitMessage(mChatRoom.getUserMap(), meId, message);
            }
        }
    }
}
