/*
 * Carries what a web view screen needs: the URL, a title, a fullscreen flag, a container id, and
 * one optional parcelable and one optional serializable extra kept in a Bundle under fixed keys.
 * It can be parceled so it passes between activities. fullscreen and the put methods return this
 * so calls can be chained.
 */
package com.ralvozo.android.model.node;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvozo.android.R;

import java.io.Serializable;

public class WebViewInfo implements Parcelable, Cloneable {

    private final String KEY_PARCELABLE_DATA = "key.parcelable.data";
    private final String KEY_SERIALIZABLE_DATA = "key.serializable.data";

    private String mUrl;
    private String mTitle;
    private boolean mFullscreen;
    /**
     * detail_container stays the container unless setContainerLayoutId is called.
     */
    private int mContainerLayoutId = R.id.detail_container;
    private Bundle mData = new Bundle();

    public WebViewInfo(String url, String title) {
        mUrl = url;
        mTitle = title;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: URL, title, bundle, flag,
     * container. Changing one side without the other garbles every later field.
     */
    public WebViewInfo(Parcel parcel) {
        mUrl = parcel.readString();
        mTitle = parcel.readString();
        mData = parcel.readBundle(getClass().getClassLoader());
        // The flag is stored inverted, with 0 meaning true. For example, fullscreen true is
        // written as 0, and 0 == 0 reads back as true.
        mFullscreen = parcel.readInt() == 0;
        mContainerLayoutId = parcel.readInt();
    }

    public WebViewInfo(String url) {
        // With this constructor the title is the same as the URL.
        this(url, url);
    }

    public WebViewInfo putParcelable(Parcelable parcelable) {
        // There is one slot for each kind of extra, so a second call replaces the earlier value.
        mData.putParcelable(KEY_PARCELABLE_DATA, parcelable);
        return this;
    }

    public WebViewInfo putSerializable(Serializable serializable) {
        mData.putSerializable(KEY_SERIALIZABLE_DATA, serializable);
        return this;
    }

    public boolean isFullscreen() {
        return mFullscreen;
    }

    public WebViewInfo fullscreen() {
        mFullscreen = true;
        return this;
    }

    @SuppressWarnings ("unchecked")
    public <T> T getParcelable() {
        // The caller's assignment decides T. A stored value of a different type fails with
        // ClassCastException where it is assigned.
        return mData.getParcelable(KEY_PARCELABLE_DATA);
    }

    @SuppressWarnings ("unchecked")
    public <T> T getSerializable() {
        return (T) mData.getSerializable(KEY_SERIALIZABLE_DATA);
    }

    public String getUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mUrl);
        parcel.writeString(mTitle);
        parcel.writeBundle(mData);
        parcel.writeInt(mFullscreen ? 0 : 1);
        parcel.writeInt(mContainerLayoutId);
    }

    public static final Parcelable.Creator<WebViewInfo> CREATOR = new Parcelable.Creator<WebViewInfo>() {
        public WebViewInfo createFromParcel(Parcel source) {
            return new WebViewInfo(source);
        }

        public WebViewInfo[] newArray(int size) {
            return new WebViewInfo[size];
        }
    };

    public int getContainerLayoutId() {
        return mContainerLayoutId;
    }

    public void setContainerLayoutId(int containerLayoutId) {
        mContainerLayoutId = containerLayoutId;
    }
}
