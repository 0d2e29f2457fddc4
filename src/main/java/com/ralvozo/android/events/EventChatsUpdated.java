/*
 * Bus event for changed chats; the no-argument form leaves the chat id null.
 */
package com.ralvozo.android.events;

public class EventChatsUpdated {

    private String mChatId;

    public EventChatsUpdated() {

    }

    public EventChatsUpdated(String chatId) {
        mChatId = chatId;
    }

    public String getChatId() {
        return mChatId;
    }

}
