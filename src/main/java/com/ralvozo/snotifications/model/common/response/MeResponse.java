/*
 * Describes the current user: an id, authentication and logout flags, a Facebook permissions flag
 * and a list of provider names, mapped by Gson to id, authenticated, logout,
 * has_facebook_permissions and providers. hasProvider searches that list. equals and hashCode use
 * the same five fields, so two responses with equal content count as equal.
 */
package com.ralvozo.snotifications.model.common.response;

import com.ralvozo.snotifications.event.MeResponseEvent;
import com.ralvozo.snotifications.event.ResponseEvent;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MeResponse extends Response {

    @SerializedName("id")
    private String mId;

    @SerializedName("authenticated")
    private boolean isAuthenticated;

    @SerializedName("logout")
    private boolean isLogout;

    @SerializedName("has_facebook_permissions")
    private boolean mHasFacebookPermissions;

    @SerializedName("providers")
    private List<String> mProviders;

    public MeResponse() {
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public boolean isAuthenticated() {
        return isAuthenticated;
    }

    public MeResponse setAuthenticated(boolean authenticated) {
        isAuthenticated = authenticated;
        return this;
    }

    public List<String> getProviders() {
        return mProviders;
    }

    /**
     * Compares without regard to case, so a stored "Facebook" matches a query for "facebook". It
     * returns true on the first match and false when no name matches. It iterates getProviders
     * directly, so the provider list must have been set first.
     */
    public boolean hasProvider(String providerName) {
        for (String providerKey : getProviders()) {
            if (providerKey.equalsIgnoreCase(providerName)) {
                return true;
            }
        }
        return false;
    }

    public MeResponse setProviders(List<String> providers) {
        mProviders = providers;
        return this;
    }

    public boolean isLogout() {
        return isLogout;
    }

    public MeResponse setLogout(boolean logout) {
        isLogout = logout;
        return this;
    }

    public boolean hasFacebookPermissions() {
        return mHasFacebookPermissions;
    }

    public void setHasFacebookPermissions(boolean hasFacebookPermissions) {
        mHasFacebookPermissions = hasFacebookPermissions;
    }

    @Override
    public Class<? extends ResponseEvent> getEventClass() {
        return MeResponseEvent.class;
    }

    /**
     * Requires the exact same class, so a subclass instance never equals a MeResponse; the status
     * inherited from Response is not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MeResponse that = (MeResponse) o;

        if (isAuthenticated != that.isAuthenticated) return false;
        if (isLogout != that.isLogout) return false;
        if (mHasFacebookPermissions != that.mHasFacebookPermissions) return false;
        if (mId != null ? !mId.equals(that.mId) : that.mId != null) return false;
        if (mProviders != null ? !mProviders.equals(that.mProviders) : that.mProviders != null)
            return false;

        return true;
    }

    /**
     * Combines the fields by multiplying by 31 at each step; for a null id, authenticated true and
     * everything else false or null, the steps give 0, 1, 31, 961 and 29791.
     */
    @Override
    public int hashCode() {
        int result = mId != null ? mId.hashCode() : 0;
        result = 31 * result + (isAuthenticated ? 1 : 0);
        result = 31 * result + (isLogout ? 1 : 0);
        result = 31 * result + (mProviders != null ? mProviders.hashCode() : 0);
        result = 31 * result + (mHasFacebookPermissions ? 1 : 0);
        return result;
    }
}
