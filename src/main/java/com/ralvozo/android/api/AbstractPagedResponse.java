/*
 * Adds a "next_offset" field to a response and derives from it whether another page exists.
 */
package com.ralvozo.android.api;

import org.codehaus.jackson.annotate.JsonProperty;

public class AbstractPagedResponse extends AbstractResponse {
    @JsonProperty("next_offset")
    protected int mNextOffset = -1;

    public int getNextOffset() {
        return mNextOffset;
    }

    public boolean hasMore() {
        // An offset of 0 counts as more, and only negative values end paging.
        return mNextOffset >= 0;
    }

    public void setNextOffset(int nextOffset) {
        mNextOffset = nextOffset;
    }
}
