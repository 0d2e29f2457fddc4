/*
 * Parses a list of event alerts; after parsing, each alert's attached social event has its
 * configurable categories assigned by the base alert response.
 */
package com.ralvozo.android.http;

import com.ralvozo.android.model.node.BanjoNotification;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.util.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventAlertsResponse extends BaseAlertResponse {

    @SerializedName("event_alerts")
    List<BanjoNotification> mAlerts;

    public List<BanjoNotification> getAlerts() {
        return mAlerts;
    }

    @Override
    public void doAfterParsing(String responseContent) {
        // The base post-parse step runs before the alert loop.
        super.doAfterParsing(responseContent);

        // Null or empty alert lists skip the loop, and alerts without an event are left untouched.
        if (!CollectionUtils.isEmpty(mAlerts)) {
            for (BanjoNotification alert : mAlerts) {

                // go through the socialEvent to grab the configurable categories and assign
                // them on the object
                SocialEvent socialEvent = alert.getEvent();
                if (socialEvent != null) {
                    assignEventConfigurableCategories(socialEvent);
                }
            }
        }
    }
}
