/*
 * Turns an incoming intent and deep-link Uri into a parcelable external source. It records where
 * the link came from, splits the link's query into name/value pairs, and resolves its path to a
 * Destination. All three results are fixed at construction and read back through the
 * ExternalSource overrides.
 */
package com.ralvozo.android.external;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvozo.android.util.DeepLinkUtils;
import com.ralvozo.android.util.StringUtils;
import com.google.android.gms.plus.PlusShare;

import java.util.HashMap;
import java.util.Map;

public class DeepLinkSource extends ExternalSource {

    protected static final String ACTION_VIEW_DEEP_LINK = "com.google.android.apps.plus.VIEW_DEEP_LINK";

    public static final String KEY_QUERY = "query";
    public static final String KEY_PATH = "path";

    public static final Parcelable.Creator<DeepLinkSource> CREATOR = new Parcelable.Creator<DeepLinkSource>() {
        public DeepLinkSource createFromParcel(Parcel source) {
            return new DeepLinkSource(source);
        }

        public DeepLinkSource[] newArray(int size) {
            return new DeepLinkSource[size];
        }
    };

    private final HashMap<String, String> mParameters;

    private final String mSource;

    private final Destination mDestination;

    public DeepLinkSource(Intent intent, Uri deepLink) {

        //google+ uses a different format for the deep link uri
        if (intent != null && ACTION_VIEW_DEEP_LINK.equalsIgnoreCase(intent.getAction())) {
            String gPlusLink = PlusShare.getDeepLinkId(intent);
            deepLink = DeepLinkUtils.getGPlusDeepLink(gPlusLink);
            mSource = "google_plus";
        } else {
            mSource = DeepLinkUtils.getSource(deepLink);
        }

        Map<String, String> params = DeepLinkUtils.toMap(deepLink);

        mParameters = getParameters(params.get(KEY_QUERY));

        mDestination = Destination.fromDeepLink(params.get(KEY_PATH));
    }

    /**
     * Reads fields in the order writeToParcel writes them: source, destination, then parameters.
     * Changing one side without the other breaks restoration.
     */
    public DeepLinkSource(Parcel source) {
        mSource = source.readString();
        mDestination = (Destination) source.readSerializable();
        mParameters = (HashMap<String, String>) source.readSerializable();
    }

    @Override
    protected Map<String, String> getParameters() {
        return mParameters;
    }

    @Override
    protected Destination getDestination() {
        return mDestination;
    }

    @Override
    public String getSource() {
        return mSource;
    }

    /**
     * Splits on '&' and then on '='. It keeps only pieces that split into exactly two parts, later
     * duplicates overwrite earlier ones, and nothing is decoded. For example, 'a=1&b&c=2=3&a=4'
     * yields {a=4}, and an empty query yields an empty map.
     */
    public static HashMap<String, String> getParameters(String query) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (StringUtils.isNotEmpty(query)) {
            String[] params = query.split("&");
            for (String param : params) {
                String[] keyValue = param.split("=");
                if (keyValue.length == 2) {
                    String name = keyValue[0];
                    String value = keyValue[1];
                    map.put(name, value);
                }
            }
        }
        return map;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mSource);
        parcel.writeSerializable(mDestination);
        parcel.writeSerializable(mParameters);
    }

    @Override
    protected String getTag() {
        return "Deep Link";
    }
}
