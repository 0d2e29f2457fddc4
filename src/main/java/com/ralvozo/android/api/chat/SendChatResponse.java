/*
 * Holds the chat message returned after a send, read from the message JSON field; it is null when
 * the reply lacks that field.
 */
package com.ralvozo.android.api.chat;

import com.ralvozo.android.api.AbstractResponse;
import com.ralvozo.android.model.node.ChatMessage;

import org.codehaus.jackson.annotate.JsonProperty;

public class SendChatResponse extends AbstractResponse {

    @JsonProperty("message")
    private ChatMessage mChatMessage;

    public SendChatResponse() {
    }

    public ChatMessage getChatMessage() {
        return mChatMessage;
    }

    public void setChatMessage(ChatMessage chatMessage) {
        mChatMessage = chatMessage;
    }
}
