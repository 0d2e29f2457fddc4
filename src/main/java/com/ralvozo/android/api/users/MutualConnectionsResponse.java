/*
 * Parses a list of connection records, each with a user id, a friend id and provider names. After
 * parsing, each record is passed in list order to MutualConnections.put. Each wrapper keeps the
 * raw names in mProviders and a separate list of Provider values built from them in setProviders,
 * and only that Provider list is handed on.
 */
package com.ralvozo.android.api.users;

import com.ralvozo.android.api.AbstractResponse;
import com.ralvozo.android.model.MutualConnections;
import com.ralvozo.android.model.node.Provider;
import com.ralvozo.android.util.CollectionUtils;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * "connections": [
 *      { user_id: 111222333,
 *          friend_id: 444555666,
 *          providers: [ facebook, twitter ]
 *      },
 *      { user_id: 111222333,
 *          friend_id: 444555666,
 *          providers: [ facebook, twitter ]
 *      }
 * ]
 *
 */
public class MutualConnectionsResponse extends AbstractResponse {

    @JsonProperty("connections")
    private ArrayList<MutualConnectionsWrapper> mutualConnectionsWrapper;

    public ArrayList<MutualConnectionsWrapper> getMutualConnectionsWrapper() {
        return mutualConnectionsWrapper;
    }

    public void setMutualConnectionsWrapper(
            ArrayList<MutualConnectionsWrapper> mutualConnectionsWrapper) {
        this.mutualConnectionsWrapper = mutualConnectionsWrapper;
    }

    @Override
    public void doAfterParsing() {
        // Store necessary data
        if (mutualConnectionsWrapper != null) {
            // A reply without a connections array stores nothing; a record whose Provider list was
            // never filled passes an empty list.
            for (MutualConnectionsWrapper conn : mutualConnectionsWrapper) {
                MutualConnections.put(conn.mUserId, conn.mFriendId, conn.providers);
            }
        }
    }

    /**
     * One connection record; getProviders exposes the converted Provider values, not the raw
     * strings.
     */
    public static class MutualConnectionsWrapper {

        @JsonProperty("user_id")
        private String mUserId;

        @JsonProperty("friend_id")
        private String mFriendId;

        @JsonProperty("providers")
        private ArrayList<String> mProviders;

        /**
         * Created empty with the object, so getProviders never returns null.
         */
        private ArrayList<Provider> providers = CollectionUtils.newArrayList();

        public String getUserId() {
            return mUserId;
        }

        public void setUserId(String mUserId) {
            this.mUserId = mUserId;
        }

        public String getFriendId() {
            return mFriendId;
        }

        public void setmFriendId(String mFriendId) {
            this.mFriendId = mFriendId;
        }

        public ArrayList<Provider> getProviders() {
            return providers;
        }

        /**
         * Appends to the existing Provider list instead of replacing it, so a second call adds to
         * the entries from the first; a null list is stored and then throws NullPointerException
         * in the loop.
         */
        public void setProviders(ArrayList<String> providers) {
            this.mProviders = providers;

            for (String provider : providers) {
                this.providers.add(Provider.from(provider));
            }
        }

    }

}
