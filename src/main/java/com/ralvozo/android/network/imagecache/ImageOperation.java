/*
 * Describes one image request (url, type, width, cache type, error and placeholder resources) and
 * carries its listener and the futures of its disk lookup and download, so the request can be
 * cancelled. Setters return this so calls chain, and into() ends the chain. It recomputes key from
 * the final url, type and width, then hands the operation to ImageCache.loadImage or to an image
 * view. The four-argument constructor computes key only once, so changing the type or width
 * afterwards leaves key stale until into() runs.
 */
package com.ralvozo.android.network.imagecache;

import com.ralvozo.android.R;
import com.ralvozo.android.widget.imageview.BanjoImageView;
import com.ralvozo.android.widget.imageview.ShareableImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

public class ImageOperation {

    public Future<?> cacheFuture;

    public Future<?> downloadFuture;

    /**
     * Held weakly, so getListener returns null once the listener is collected; callers must keep
     * their listener referenced until delivery.
     */
    private WeakReference<ImageLoadListener> listener;

    public int errorImageId;

    /**
     * Names both the memory entry and the disk file; for type ICON, url "a/b.png" and width 100 it
     * is "ICON_cache_abpng100".
     */
    public String key;

    public String url;

    /**
     * Part of the key: the no-arg constructor leaves -1, and the other constructors use 0 unless
     * given a width.
     */
    public int width = -1;

    public int defaultImageId = -1;

    public boolean isPreload = false;

    public ImageSource imageSource;

    public ImageType imageType = ImageType.DEFAULT;

    public CacheType cacheType = CacheType.DEFAULT;

    public LoadPolicy loadPolicy;

    public ImageOperation() {
        loadPolicy = LoadPolicy.DEFAULT;
        errorImageId = R.drawable.error_image;
    }

    public ImageOperation(String url, ImageType imageType, CacheType cacheType) {
        this(url, imageType, cacheType, 0);
    }

    /**
     * isPreload is set after the key is built and does not change it.
     */
    public ImageOperation(String url, ImageType imageType, CacheType cacheType, boolean isPreload) {
        this(url, imageType, cacheType, 0);
        this.isPreload = isPreload;
    }

    public ImageOperation(String url, ImageType imageType, CacheType cacheType, int width) {
        this.url = url;
        this.imageType = imageType;
        this.cacheType = cacheType;
        this.width = width;
        this.key = ImageCache.getCacheKey(this);
    }

    public void setListener(ImageLoadListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    public ImageLoadListener getListener() {
        return listener != null ? listener.get() : null;
    }

    public LoadPolicy getLoadPolicy() {
        return loadPolicy;
    }

    public ImageOperation loadPolicy(LoadPolicy loadPolicy) {
        this.loadPolicy = loadPolicy;
        return this;
    }

    public ImageOperation imageType(ImageType imageType) {
        this.imageType = imageType;
        return this;
    }

    public ImageOperation cacheType(CacheType type) {
        this.cacheType = type;
        return this;
    }

    public ImageOperation width(int width) {
        this.width = width;
        return this;
    }

    public ImageOperation placeHolder(int resourceId) {
        defaultImageId = resourceId;
        return this;
    }

    public ImageOperation error(int resourceId) {
        this.errorImageId = resourceId;
        return this;
    }

    public void into(ImageLoadListener listener) {
        this.key = ImageCache.getCacheKey(this);
        this.listener = new WeakReference<>(listener);
        ImageCache.loadImage(this);
    }

    public void into(BanjoImageView imageView) {
        this.key = ImageCache.getCacheKey(this);
        imageView.load(this);
    }

    public void into(ShareableImageView imageView) {
        this.key = ImageCache.getCacheKey(this);
        imageView.load(this);
    }

    /**
     * Checks the same places, in the same order, as ImageCache.getCachedBitmap: memory, a local
     * file at url, the disk entry, then a cached FULL image it could be reprocessed from.
     */
    public boolean hasCache() {
        boolean containsKey = ImageCache.getMemoryCache().getCache(key) != null;

        if (!containsKey) {
            File sharedFile = new File(url);
            if (sharedFile.exists() && sharedFile.isFile()) {
                containsKey = true;
            }
        }

        if (!containsKey && DiskCache.containKey(cacheType, key)) {
            containsKey = true;
        }

        if (!containsKey) {
            // Check if a full image was cached that we can use.
            String fullImageKey = new ImageOperation(url, ImageType.FULL, cacheType).key;
            containsKey = DiskCache.containKey(cacheType, fullImageKey);
        }

        return containsKey;
    }

    /**
     * Stops only the disk lookup; cancel(true) may interrupt a running fetch.
     */
    public void cancelDiskOperation() {
        if (cacheFuture != null && !cacheFuture.isDone()) {
            cacheFuture.cancel(true);
        }
    }

    // Cancels the pending disk lookup and download.
    public void cancel() {
        cancelDiskOperation();

        if (downloadFuture != null && !downloadFuture.isDone()) {
            downloadFuture.cancel(true);
        }
    }

    public File getFile() {
        return new File(DiskCache.createFilePath(cacheType, key));
    }
}
