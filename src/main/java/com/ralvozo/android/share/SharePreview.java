/*
 * Describes the card shown before sharing: its image URL, title and description. loadPreviewImage
 * loads getImageUrl as an ICON image. The image aspect defaults to 1:1 unless a subclass overrides
 * it.
 */
package com.ralvozo.android.share;

import android.os.Parcelable;

import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.imagecache.ImageLoader;
import com.ralvozo.android.imagecache.ImageOperation;

public abstract class SharePreview implements Parcelable {

    public abstract String getImageUrl();

    public abstract String getTitle();

    public abstract String getDescription();

    /**
     * Resolves the string from the application context, so previews need no Activity.
     */
    protected String getString(int resId, String... formatArgs) {
        return BanjoApplication.getContext().getString(resId, formatArgs);
    }

    public ImageOperation loadPreviewImage() {
        return ImageLoader.load(getImageUrl(), ImageLoader.ImageType.ICON);
    }

    public int getImageWidthAspect() {
        return 1;
    }

    public int getImageHeightAspect() {
        return 1;
    }
}
