/*
 * Parameterless request to "/auth/migrate" under the application base URL, with the reply parsed
 * into a MigrationResponse.
 */
package com.ralvozo.android.api;

import com.ralvozo.android.BanjoApplication;

public class MigrationRequest extends AbstractRequest<MigrationResponse> {

    public MigrationRequest() {
        super(BanjoApplication.getBaseUrl() + "/auth/migrate");
    }

    @Override
    public Class<MigrationResponse> getEntityType() {
        return MigrationResponse.class;
    }
}
