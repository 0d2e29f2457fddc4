/*
 * Builds an event search against "search" with the query, a fixed type of event and a result
 * offset. The optional setters return this for chaining. setContext and setContextId add nothing
 * for null or empty input, while setCommit always adds its flag.
 */
package com.ralvozo.android.http.search;

import com.ralvozo.android.http.BaseRequest;
import com.ralvozo.android.util.StringUtils;

/**
 * Event Search Request
 * 
 */
public class EventSearchRequest extends BaseRequest<EventSearchResponse> {

    public EventSearchRequest(String query, int offset) {
        super("search");
        // The query is added as given, even when empty.
        addParam("query", query);
        addParam("type", "event");
        setOffset(offset);
    }

    public EventSearchRequest setCommit(boolean commit) {
        addParam("commit", commit);
        return this;
    }
    
    @Override
    protected Class<EventSearchResponse> getResponseClass() {
        return EventSearchResponse.class;
    }
    
    public EventSearchRequest setContext(String contextName) {
        if (StringUtils.isNotEmpty(contextName)) {
            addParam("context", contextName);
        }
        
        return this;
    }
    
    public EventSearchRequest setContextId(String contextId) {
        if (StringUtils.isNotEmpty(contextId)) {
            addParam("context_id", contextId);
        }
        
        return this;
    }

}
