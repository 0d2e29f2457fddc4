/*
 * Adds nothing to AbstractResponse and serves as the entity type of StatusRequest.
 */
package com.ralvozo.android.api;

public class StatusResponse extends AbstractResponse {

    public StatusResponse() {
        super();
    }
}
