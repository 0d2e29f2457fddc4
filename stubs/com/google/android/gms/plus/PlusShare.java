/*
 * Stand-in for the Google+ SDK's PlusShare (+Builder), which no registry serves: the builder makes
 * a plain text ACTION_SEND intent (no Google+ app to address), with the Google+ fields as extras.
 */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public final class PlusShare {

    private static final String EXTRA_PREFIX = "com.google.android.apps.plus.";

    private PlusShare() {
    }

    /**
     * The deep_link_id parameter of a Google+ deep-link intent's data, or null.
     */
    public static String getDeepLinkId(Intent intent) {
        Uri data = intent != null ? intent.getData() : null;
        return data != null ? data.getQueryParameter("deep_link_id") : null;
    }

    public static class Builder {

        private final Intent mIntent = new Intent(Intent.ACTION_SEND).setType("text/plain");

        public Builder(Activity activity) {
        }

        public Builder(Activity activity, PlusClient plusClient) {
        }

        public Builder setText(CharSequence text) {
            mIntent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        public Builder setContentUrl(Uri uri) {
            mIntent.putExtra(EXTRA_PREFIX + "CONTENT_URL", uri != null ? uri.toString() : null);
            return this;
        }

        public Builder addCallToAction(String label, Uri uri, String deepLinkId) {
            Bundle action = new Bundle();
            action.putString("label", label);
            action.putString("url", uri != null ? uri.toString() : null);
            action.putString("deepLinkId", deepLinkId);
            mIntent.putExtra(EXTRA_PREFIX + "CALL_TO_ACTION", action);
            return this;
        }

        public Builder setContentDeepLinkId(String deepLinkId, String title, String description,
                Uri thumbnailUri) {
            mIntent.putExtra(EXTRA_PREFIX + "CONTENT_DEEP_LINK_ID", deepLinkId);
            mIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            return this;
        }

        public Intent getIntent() {
            return mIntent;
        }
    }
}
