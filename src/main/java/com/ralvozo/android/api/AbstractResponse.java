/*
 * Base type for parsed API replies. It holds the HTTP status set after parsing, an optional raw
 * response string, and the shared Jackson mapper that every request uses.
 */
package com.ralvozo.android.api;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;

public class AbstractResponse {

    private static final int STATUS_SUCCESS = 200;
    private static final int STATUS_UNPROCESSABLE = 422;
    private static final int STATUS_API_UNAUTHORIZED = 401;

    /**
     * Unknown JSON fields are ignored, a single value is accepted where a list is expected, and
     * beans with no properties can be serialized.
     */
    public static final ObjectMapper OBJECT_MAPPER = new ObjectMapper().configure(
            DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false).configure(
                    DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true).configure(
                            SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);

    private int mStatus;

    private String mResponseString;

    /**
     * Keeps Jackson from binding a "status" JSON field through this setter, so only parseResponse
     * sets it.
     */
    @JsonIgnore
    public void setStatus(final int status) {
        mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * Receives the response headers after parsing and by default forwards to the no-argument hook,
     * which subclasses override.
     */
    protected void doAfterParsing(Map<String, List<String>> headers) {
        doAfterParsing();
    }

    public void doAfterParsing() {
    }

    public boolean isStatusApiUnauthorized() {
        // Both 401 and 422 count as unauthorized.
        return mStatus == STATUS_API_UNAUTHORIZED || mStatus == STATUS_UNPROCESSABLE;
    }

    public boolean isSuccess() {
        // Only exactly 200 counts, so 201 or 204 report false.
        return mStatus == STATUS_SUCCESS;
    }

    public void setResponseString(String responseString) {
        mResponseString = responseString;
    }

    public String getResponseString() {
        return mResponseString;
    }
}
