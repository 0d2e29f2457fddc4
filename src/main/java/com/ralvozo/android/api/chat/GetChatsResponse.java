/*
 * Parses a chats reply that carries either one chat or a list of chats, together with the users
 * they reference. After parsing, the users are indexed by id so that each room can resolve its
 * members, and the index is then emptied.
 */
package com.ralvozo.android.api.chat;

import com.ralvozo.android.api.AbstractPagedResponse;
import com.ralvozo.android.model.node.ChatRoom;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.annotate.JsonProperty;

public class GetChatsResponse extends AbstractPagedResponse {

    @JsonProperty("chats")
    private ArrayList<ChatRoom> mChats;

    @JsonProperty("chat")
    private ChatRoom mChat;

    /**
     * Starts as an empty list so that doAfterParsing can size and loop over it when the JSON has
     * no users field.
     */
    @JsonProperty("users")
    private ArrayList<SocialUser> mUsers = CollectionUtils.newArrayList();

    /**
     * Filled and emptied within doAfterParsing; it holds nothing outside that method.
     */
    private HashMap<String, SocialUser> mUserMap;

    public GetChatsResponse() {
    }

    public ArrayList<ChatRoom> getChats() {
        return mChats;
    }

    public void setChats(ArrayList<ChatRoom> chats) {
        mChats = chats;
    }

    public ChatRoom getChat() {
        return mChat;
    }

    public void setChat(ChatRoom chat) {
        mChat = chat;
    }

    public ArrayList<SocialUser> getUsers() {
        return mUsers;
    }

    public void setmUsers(ArrayList<SocialUser> users) {
        mUsers = users;
    }

    @Override
    public void doAfterParsing() {
        // turn the user list into a user map.
        mUserMap = new HashMap<String, SocialUser>(mUsers.size());
        for (SocialUser user : mUsers) {
            // If two users share an id, the later one in the list wins.
            mUserMap.put(user.getId(), user);
        }

        // A single chat takes precedence: when chat is present, the chats list is not processed
        // even if it is also present.
        if (mChat != null) {
            mChat.doAfterParsing(mUserMap);
        } else if (CollectionUtils.isNotEmpty(mChats)) {
            for (ChatRoom chatRoom : mChats) {
                chatRoom.doAfterParsing(mUserMap);
            }
        }

        // Rooms must use the users during their own doAfterParsing, because the map they were
        // handed is emptied here.
        mUserMap.clear();
    }
}
