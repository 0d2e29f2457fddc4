/*
 * Parses a notification list; after parsing, each notification's update copies its accounts onto
 * its user, and each attached event gets configurable categories assigned through the base alert
 * response.
 */
package com.ralvozo.android.http;

import com.ralvozo.android.model.node.BanjoNotification;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.util.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NotificationsResponse extends BaseAlertResponse {

    @SerializedName("notifications")
    ArrayList<BanjoNotification> mNotifications;

    public ArrayList<BanjoNotification> getNotifications() {
        return mNotifications;
    }

    @Override
    public void doAfterParsing(String responseContent) {
        super.doAfterParsing(responseContent);

        // Null or empty lists skip the loop; a notification may carry an update, an event, both or
        // neither, each handled on its own.
        if (!CollectionUtils.isEmpty(mNotifications)) {
            for (BanjoNotification notification : mNotifications) {
                // set the update's user account data from the update's accounts
                SocialUpdate socialUpdate = notification.getUpdate();
                if (socialUpdate != null) {
                    // Assumes getUser is non-null whenever an update is present.
                    socialUpdate.getUser().setAccounts(socialUpdate.getAccounts());
                }

                // go through the socialEvent to grab the configurable categories and assign
                // them on the object
                SocialEvent socialEvent = notification.getEvent();
                if (socialEvent != null) {
                    assignEventConfigurableCategories(socialEvent);
                }
            }
        }
    }
}
