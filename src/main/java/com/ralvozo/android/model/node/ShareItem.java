/*
 * Wraps a share target described by a ResolveInfo and ranks targets by how often each has been
 * chosen. Selection counts live in one static map keyed by the item's title, loaded lazily from a
 * preferences entry holding JSON and written back whole on every selection. Items whose
 * ResolveInfo has no activityInfo take their label and icon from this app's resources by id; the
 * others load them through the PackageManager. Sorting with compareTo puts higher counts first.
 */
package com.ralvozo.android.model.node;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.util.Pref;
import com.ralvozo.android.util.json.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ShareItem implements Comparable<ShareItem>, Parcelable {

    /**
     * Shared by every instance; null until getPriorityMap first reads or creates it.
     */
    private static HashMap<String, Integer> sPriorityMap;

    private static final String PREFS_NAME = "prefs.share.item";
    private static final String KEY_PRIORITIES = "prefs.share.item.key.priority";

    private ResolveInfo mResolveInfo;

    /**
     * Cached per instance on the first getPriority call; it is not written to the parcel, so it is
     * recomputed after unparceling.
     */
    Integer mPriority;

    private ShareItem(Parcel in) {
        mResolveInfo = in.readParcelable(ResolveInfo.class.getClassLoader());
    }

    public ShareItem(ResolveInfo resolveInfo) {
        mResolveInfo = resolveInfo;
    }

    public ResolveInfo getResolveInfo() {
        return mResolveInfo;
    }

    public int getPriority() {
        if (mPriority == null) {
            mPriority = getPriorityMap().get(getTitle());
            if (mPriority == null) {
                // Without a stored count, items lacking activityInfo start at 1 and the others at
                // 0, so the former sort ahead until another item is picked.
                mPriority = isBanjoShareItem() ? 1 : 0;
            }
        }
        return mPriority;
    }

    public String getTitle() {
        return isBanjoShareItem() ? getResources()
            .getString(getResolveInfo().labelRes) : getResolveInfo()
            .loadLabel(getPackageManager()).toString();
    }

    public Drawable getDrawable() {
        return isBanjoShareItem() ? getResources()
            .getDrawable(getResolveInfo().icon) : getResolveInfo()
            .loadIcon(getPackageManager());
    }

    public void onItemSelected() {
        // Example: an item with an activityInfo and no stored count goes from 0 to 1, and 1 is
        // saved under its title; items with the same title share one count.
        mPriority = getPriority() + 1;
        getPriorityMap().put(getTitle(), mPriority);
        cachePriorityMap();
    }

    public boolean isBanjoShareItem() {
        return getResolveInfo().activityInfo == null;
    }

    private Context getContext() {
        return BanjoApplication.getContext();
    }

    private static Pref getPrefs() {
        return new Pref(PREFS_NAME);
    }

    private Resources getResources() {
        return getContext().getResources();
    }

    private PackageManager getPackageManager() {
        return getContext().getPackageManager();
    }

    @Override
    public int compareTo(ShareItem another) {
        // higher priority first
        Integer priority = getPriority();
        Integer otherPriority = another.getPriority();
        // Negating reverses the order: priorities 3 and 1 compare as 1, which becomes -1, so the
        // item with 3 sorts first; equal priorities give 0.
        return priority.compareTo(otherPriority) * -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mResolveInfo, flags);
    }

    private static HashMap<String, Integer> getPriorityMap() {
        if (sPriorityMap == null) {
            if (getPrefs().hasKey(KEY_PRIORITIES)) {
                String jsonString = getPrefs().getString(KEY_PRIORITIES);
                // The stored JSON is parsed once per process; later calls reuse the map already in
                // memory.
                sPriorityMap = (HashMap<String, Integer>) JsonUtils.fromJson(jsonString, getPriorityMapType());
            } else {
                sPriorityMap = new HashMap<>();
            }
        }
        return sPriorityMap;
    }

    private static void cachePriorityMap() {
        getPrefs().putString(KEY_PRIORITIES, JsonUtils.toJson(getPriorityMap(), getPriorityMapType()));
    }

    private static Type getPriorityMapType() {
        return new TypeToken<HashMap<String, Integer>>() {
        }.getType();
    }

    @Override
    public String toString() {
        return "ShareItem{" +
            "title=" + getTitle() +
            ", priority=" + getPriority() +
            '}';
    }

    public static final Parcelable.Creator<ShareItem> CREATOR = new Creator<ShareItem>() {
        @Override
        public ShareItem createFromParcel(Parcel source) {
            return new ShareItem(source);
        }

        @Override
        public ShareItem[] newArray(int size) {
            return new ShareItem[size];
        }
    };
}
