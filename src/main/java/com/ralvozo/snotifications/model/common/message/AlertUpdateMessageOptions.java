/*
 * Carries the options for an alert update as Gson-mapped fields: a list of friend alerts and two
 * flags under the keys clear and clear_only. The constructors fill the list and set clear to
 * false. The chaining setters then adjust the flags before the object is serialized.
 */
package com.ralvozo.snotifications.model.common.message;

import com.ralvozo.snotifications.model.common.ConsumerFriendAlert;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AlertUpdateMessageOptions {

    @SerializedName("alerts")
    public List<ConsumerFriendAlert> alerts;

    @SerializedName("clear")
    public boolean clear;

    @SerializedName("clear_only")
    public boolean clearOnly;

    public AlertUpdateMessageOptions() {
    }

    public AlertUpdateMessageOptions(ConsumerFriendAlert toUpdate) {
        this.alerts = new ArrayList<>();
        this.alerts.add(toUpdate);
        this.clear = false;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show up
     * here.
     */
    public AlertUpdateMessageOptions(List<ConsumerFriendAlert> toUpdate) {
        this.alerts = toUpdate;
        this.clear = false;
    }

    public AlertUpdateMessageOptions setClear(boolean clear) {
        this.clear = clear;
        return this;
    }

    public boolean isClear() {
        return clear;
    }

    public AlertUpdateMessageOptions setClearOnly(boolean clearOnly) {
        this.clearOnly = clearOnly;
        return this;
    }

    public boolean isClearOnly() {
        return clearOnly;
    }
}
