/*
 * Fetches "configuration" and parses it into ConfigurationResponse.
 */
package com.ralvozo.android.api;

public class ConfigurationRequest extends AbstractRequest<ConfigurationResponse> {

    public ConfigurationRequest() {
        mUrl = "configuration";
    }

    @Override
    public Class<ConfigurationResponse> getEntityType() {
        return ConfigurationResponse.class;
    }
}
