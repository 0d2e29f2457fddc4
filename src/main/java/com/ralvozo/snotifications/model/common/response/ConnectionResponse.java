/*
 * Reads a connection type name from the Gson key type_string and resolves it to one of two enums
 * that share the marker interface ConnectionType. The lookup tries the request enum first, then
 * the response enum. It gives null when neither has a constant with that exact name.
 */
package com.ralvozo.snotifications.model.common.response;

import com.ralvozo.snotifications.event.ConnectionResponseEvent;
import com.ralvozo.snotifications.event.ResponseEvent;
import com.google.gson.annotations.SerializedName;

public class ConnectionResponse extends Response {

    @SerializedName("type_string")
    public String mTypeString;

    public enum ConnectionRequestType implements ConnectionType {
        DOWNLOAD
    }

    public enum ConnectionResponseType implements ConnectionType {
        BANJO_NOT_INSTALLED,
        FORCE_UPDATE,
        SUCCESS
    }

    public interface ConnectionType {
    }

    public void setType(String typeString) {
        mTypeString = typeString;
    }

    /**
     * Matching is case-sensitive: "SUCCESS" gives ConnectionResponseType.SUCCESS, while "success"
     * or a null string gives null.
     */
    public ConnectionType getConnectionType() {
        for (ConnectionRequestType connectionType : ConnectionRequestType.values()) {
            if (connectionType.name().equals(mTypeString)) {
                return connectionType;
            }
        }
        for (ConnectionResponseType connectionType : ConnectionResponseType.values()) {
            if (connectionType.name().equals(mTypeString)) {
                return connectionType;
            }
        }
        return null;
    }

    @Override
    public Class<? extends ResponseEvent> getEventClass() {
        return ConnectionResponseEvent.class;
    }

}
