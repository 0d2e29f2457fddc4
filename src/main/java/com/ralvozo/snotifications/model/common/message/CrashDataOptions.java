/*
 * Wraps a string-to-string map that Gson writes under the key map; the map passed to the
 * constructor or setter is stored itself, and the getter returns that same map.
 */
package com.ralvozo.snotifications.model.common.message;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class CrashDataOptions {
    @SerializedName("map")
    private HashMap<String, String> mReportData;

    public CrashDataOptions() {
    }

    public CrashDataOptions(HashMap<String, String> reportData) {
        mReportData = reportData;
    }

    public HashMap<String, String> getReportData() {
        return mReportData;
    }

    public void setReportData(HashMap<String, String> reportData) {
        mReportData = reportData;
    }
}
