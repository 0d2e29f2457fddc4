/*
 * Stores and reads bitmaps as compressed files through a DiskLruCache, with one instance per cache
 * directory name handed out by the synchronized at() and kept in a static map. put compresses a
 * bitmap into the entry's single value and commits it, aborting when compression or IO fails; edit
 * and commit let callers write an entry themselves. getBitmap opens the entry twice, once to
 * decode bounds and pick a sample size, once to decode pixels. IO errors are caught and printed or
 * logged rather than thrown.
 */
package com.ralvozo.android.imagecache;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;

import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.imagecache.disklrucache.DiskLruCache;
import com.ralvozo.android.imagecache.util.CacheUtils;
import com.ralvozo.android.util.BitmapOptionsUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class DiskLruImageCache {

    private static final String TAG = "DiskLruImageCache";
    /**
     * Each entry holds one value, which is why streams are always opened at index 0.
     */
    private static final int VALUE_COUNT = 1;
    private static final int APP_VERSION = 1;

    /**
     * Keyed by the directory name; read and written only inside the synchronized at(), which
     * creates it on first use.
     */
    private static HashMap<String, DiskLruImageCache> sCaches;

    private DiskLruCache mDiskCache;
    /**
     * Passed to Bitmap.compress; Android ignores the quality for PNG, so it only affects JPEG
     * entries.
     */
    private int mCompressQuality = 85;

    /**
     * If opening fails, the stack trace is printed and mDiskCache stays null; at() then keeps
     * no instance for the name, so the next call tries again.
     */
    private DiskLruImageCache(String uniqueName) {
        try {
            File cacheDir = getDiskCacheDir(BanjoApplication.getContext(), uniqueName);

            long cacheSize = CacheUtils.calculateDiskCacheSize(cacheDir);
            mDiskCache = DiskLruCache.open(cacheDir, APP_VERSION, VALUE_COUNT, cacheSize);
            LoggerUtils.d(TAG, "disk cache size: " + mDiskCache.getMaxSize());
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    public static synchronized DiskLruImageCache at(String uniqueName) {
        if (sCaches == null) {
            sCaches = new HashMap<String, DiskLruImageCache>();
        }

        DiskLruImageCache imageCache = sCaches.get(uniqueName);
        if (imageCache == null) {
            imageCache = new DiskLruImageCache(uniqueName);
            // A failed instance is still returned to this caller but not stored.
            if (imageCache.mDiskCache != null) {
                sCaches.put(uniqueName, imageCache);
            }
        }

        return imageCache;
    }

    /**
     * Returns false when the editor yields no stream or compress reports failure, which makes put
     * abort instead of commit; the stream is flushed and closed in either case.
     */
    private boolean writeBitmapToFile(Bitmap bitmap,
                                      Bitmap.CompressFormat format,
                                      DiskLruCache.Editor editor) throws IOException {
        OutputStream out = null;
        try {
            out = editor.newOutputStream(0);
            if (out == null) {
                return false;
            }

            return bitmap.compress(format, mCompressQuality, out);
        }
        finally {
            if (out != null) {
                out.flush();
                out.close();
            }
        }
    }

    private File getDiskCacheDir(Context context, String uniqueName) {
        File externalCacheDir = CacheUtils.getExternalCacheDir(context);
        // External storage counts as usable when mounted or not removable; otherwise, or with no
        // external cache dir, the internal cache dir is used, e.g. name thumbs becomes the cache
        // dir path plus /thumbs.
        boolean hasExternalStorage = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                                     || !CacheUtils.isExternalStorageRemovable();
        String sdcardPath;
        if (externalCacheDir != null && hasExternalStorage) {
            sdcardPath = externalCacheDir.getPath();
        }
        else {
            sdcardPath = context.getCacheDir().getPath();
        }

        return new File(sdcardPath + File.separator + uniqueName);
    }

    public void put(String key, Bitmap newBitmap, Bitmap.CompressFormat format) {
        DiskLruCache.Editor editor = null;
        try {
            editor = mDiskCache.edit(key);
            // No editor means the entry cannot be edited now, so the bitmap is not written.
            if (editor == null) {
                return;
            }

            if (writeBitmapToFile(newBitmap, format, editor)) {
                mDiskCache.flush();
                editor.commit();
            }
            else {
                editor.abort();
            }
        }
        catch (IOException e) {
            try {
                // The editor is aborted on IO failure so the entry is not left half-written;
                // errors from abort itself are ignored.
                if (editor != null) {
                    editor.abort();
                }
            }
            catch (IOException ignored) {
            }
        }
    }

    public void remove(String key) {
        try {
            mDiskCache.remove(key);
        }
        catch (IOException e) {
            LoggerUtils.e(TAG, "Could not delete cache entry " + key, e);
        }
    }

    /**
     * Returns null if opening the editor fails; a non-null editor should be finished with commit
     * below or aborted.
     */
    public DiskLruCache.Editor edit(String imagePath) {
        DiskLruCache.Editor editor = null;
        try {
            editor = mDiskCache.edit(imagePath);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return editor;
    }

    /**
     * Save all changes to the cache that were made to the given {@link com.ralvozo.android.imagecache.disklrucache.DiskLruCache.Editor}
     *
     * @param editor cache editor
     */
    public void commit(DiskLruCache.Editor editor) {
        try {
            mDiskCache.flush();
            editor.commit();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller owns the returned snapshot and must close it; null means no entry or an IO error.
     */
    public DiskLruCache.Snapshot getSnapshot(String imagePath) {
        DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = mDiskCache.get(imagePath);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return snapshot;
    }

    public Bitmap getBitmap(String key) {
        return getBitmap(key, 0, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public Bitmap getBitmap(String key, int targetWidth, int targetHeight) {
        DiskLruCache.Snapshot snapshot = null;
        Bitmap bitmap = null;
        try {
            snapshot = mDiskCache.get(key);
            if (snapshot == null) {
                return bitmap;
            }

            // decode the image bounds so we have the correct width and height to calculate the
            // in sample size and attempt optimal bitmap reuse at the same time.
            InputStream boundsIn = snapshot.getInputStream(0);
            BitmapFactory.Options options = BitmapOptionsUtils.createOptions();
            BitmapOptionsUtils.decodeBoundsAndTryReuse(boundsIn, options);
            BitmapOptionsUtils.calculateInSampleSize(targetWidth, targetHeight, options);
            // The bounds decode consumes the stream, so the snapshot is closed and the entry
            // reopened to get a fresh stream for the pixel decode.
            snapshot.close();

            LoggerUtils.d(TAG, "reading image from disk cache: " + key);
            snapshot = mDiskCache.get(key);
            // The entry can be evicted or removed between the two reads, so the second lookup is
            // checked again.
            if (snapshot == null) {
                return bitmap;
            }
            // options carries the settings from the bounds pass, including the computed sample
            // size.
            bitmap = BitmapFactory.decodeStream(snapshot.getInputStream(0), null, options);
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
        finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }
        return bitmap;
    }

    public boolean containsKey(String key) {
        // the only way to determine if a key exists is to open a snapshot for it
        DiskLruCache.Snapshot snapshot = null;
        try {
            // A snapshot is opened only to test existence and closed in finally; an IO error
            // reports the key as absent.
            snapshot = mDiskCache.get(key);
            return snapshot != null;
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }

        return false;
    }
}
