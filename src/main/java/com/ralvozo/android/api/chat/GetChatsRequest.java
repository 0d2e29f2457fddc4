/*
 * Builds requests against the chats endpoint in three forms: a paged list from an offset, a single
 * room by id, or a new chat with a list of users; all three parse into GetChatsResponse.
 */
package com.ralvozo.android.api.chat;

import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.util.CollectionUtils;

import java.util.ArrayList;

public class GetChatsRequest extends AbstractRequest<GetChatsResponse> {

    /**
     * Get chat rooms
     */
    public GetChatsRequest(int offset) {
        super(offset);
        mUrl = "chats";
    }

    /**
     * Get chat room by id
     */
    public GetChatsRequest(String chatId) {
        // The id goes into the path as given, for example chats/17.
        mUrl = String.format("chats/%s", chatId);
    }

    /**
     * Create new chat with the given social users
     */
    public GetChatsRequest(ArrayList<SocialUser> users) {
        mUrl = "chats";
        // Only the ids are sent, as the user_ids list parameter; users with ids a and b give [a,
        // b], and an empty user list sends an empty list.
        ArrayList<String> userIds = CollectionUtils.newArrayList();

        for (SocialUser user : users) {
            userIds.add(user.getId());
        }

        setParameter("user_ids", userIds);

        LoggerUtils.d("ChatRequest", "user ids: " + userIds.toString());
    }

    @Override
    public Class<GetChatsResponse> getEntityType() {
        return GetChatsResponse.class;
    }
}
