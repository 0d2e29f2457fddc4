/*
 * Builds a paged friends request for one provider and parses the reply into
 * AbstractFriendsResponse by one of two routes. The constructor stores the provider name as a
 * parameter, and parseResponse reads it back to choose the route. Banjo friends come from
 * friends/banjo and are parsed directly. Other providers' friends come from friends as
 * SocialFriend entries, which ProviderFriendsResponse turns into SocialUser objects.
 */
package com.ralvozo.android.api.friends;

import android.text.TextUtils;

import com.ralvozo.android.api.AbstractFriendsResponse;
import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.model.node.Provider;
import com.ralvozo.android.model.node.SocialUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProviderFriendsRequest extends AbstractRequest<AbstractFriendsResponse> {
    
    public ProviderFriendsRequest(Provider provider, int nextOffset, String searchRefiner) {
        // Uses the default of no reciprocal sorting.
        this(provider, nextOffset, searchRefiner, false);
    }
    
    public ProviderFriendsRequest(Provider provider, int nextOffset, String searchRefiner, boolean shouldSortByReciprocal) {
        super(nextOffset);
        mUrl = "friends";
        // Only Banjo gets the extra path segment, but every provider's name is still sent as a
        // parameter.
        if (provider == Provider.BANJO) mUrl += "/banjo";
        setParameter("provider", provider.getName());
        if (!TextUtils.isEmpty(searchRefiner)) {
            setParameter("query", searchRefiner);
        }
        // The reciprocal flag is sent only when it is true; false leaves the parameter out.
        if (shouldSortByReciprocal) {
            setParameter("reciprocal", shouldSortByReciprocal);
        }
    }
    
    @Override
    public Class<AbstractFriendsResponse> getEntityType() {
        return AbstractFriendsResponse.class;
    }
    
    @Override
    public AbstractFriendsResponse parseResponse(int statusCode, byte[] response, Map<String, List<String>> headers) throws IOException {
        // A null body gives a null result without any parsing.
        if (response == null) {
            return null;
        } else {
            // Depends on the constructor having stored provider.getName() as a String under the
            // provider key; the cast fails if that value has another type.
            Provider provider = Provider.from((String) mParams.get("provider"));
            
            if (provider == Provider.BANJO) {
                return AbstractFriendsResponse.OBJECT_MAPPER.readValue(response, getEntityType());
            } else {
                // Other providers return social friends, which are converted to users
                ProviderFriendsResponse tempResponse = AbstractFriendsResponse.OBJECT_MAPPER.readValue(response, ProviderFriendsResponse.class);
                ArrayList<SocialUser> providerFriends = tempResponse.getFriends();
                // The count is the size of this page's converted list, not the total_count field.
                // For example, a page of 20 friends gives 20. The next offset is passed through
                // unchanged.
                return new AbstractFriendsResponse(providerFriends, providerFriends.size(), tempResponse.getNextOffset());
            }
        }
    }
}
