// Stand-in for the Localytics SDK's LocalyticsSession, which no registry serves: accepts calls,
// sends nothing.
package com.localytics.android;

import android.content.Context;

import java.util.Map;

public class LocalyticsSession {
    public LocalyticsSession(Context context, String key) {
    }

    public void open() {
    }

    public void close() {
    }

    public void upload() {
    }

    public void tagEvent(String event, Map<String, String> attributes) {
    }

    public void tagScreen(String screen) {
    }

    public void setCustomerId(String customerId) {
    }

    public void setCustomerName(String customerName) {
    }
}
