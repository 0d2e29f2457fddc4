/*
 * Saves a photo into a "Banjo" folder on external storage, off the UI thread. It either
 * JPEG-compresses a bitmap or copies the bytes held in the image disk cache for a URL, then asks
 * the media scanner to index the new file. Each save goes through AsyncRunner: the background step
 * returns a success flag, and the UI-thread step reports it to the listener. The pending Future
 * also serves as a busy flag, so a save requested while another is running is ignored, and the
 * flag clears only after the listener has been told.
 */
package com.ralvozo.android.helper;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.imagecache.DiskLruImageCache;
import com.ralvozo.android.imagecache.ImageLoader;
import com.ralvozo.android.imagecache.disklrucache.DiskLruCache;
import com.ralvozo.android.imagecache.util.CacheUtils;
import com.ralvozo.android.util.IOUtils;
import com.ralvozo.android.util.concurrency.AsyncOperation;
import com.ralvozo.android.util.concurrency.AsyncRunner;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Future;

public class SavePhotoHelper {

    public static final String BANJO_PREFIX = "banjo_";

    public interface Listener {

        public void onSavePhotoBegin();

        public void onSavePhoto(final File file, final Bitmap bitmap);

        public void onSavePhotoFailed();

    }

    /**
     * Set when a save is submitted and reset to null at the end of runOnUiThread; isSaving reads
     * it.
     */
    private Future<?> mFuture;

    private Listener mListener;

    public SavePhotoHelper(Listener listener) {
        mListener = listener;
    }

    /**
     * The file name comes from the current time in milliseconds, giving names such as
     * banjo_<millis>.jpg. onSavePhotoBegin runs on the caller's thread before the work is queued.
     */
    public void savePhoto(final Bitmap bitmap) {

        if (!isSaving()) {
            final File path = new File(Environment.getExternalStorageDirectory(), "Banjo/");
            final File file = new File(path, BANJO_PREFIX + System.currentTimeMillis() + ".jpg");

            final Bitmap saveBitmap = bitmap;

            if (mListener != null) {
                mListener.onSavePhotoBegin();
            }

            mFuture = AsyncRunner.submit(new AsyncOperation<Boolean>() {

                @Override
                public Boolean doInBackground() {
                    // The mkdirs result is ignored; if the folder is missing, FileOutputStream
                    // throws and the save reports failure through the catch.
                    path.mkdirs();
                    Boolean success;
                    try {
                        OutputStream fOut = new FileOutputStream(file);
                        try {
                            // Quality 100 is the top JPEG quality. The finally block closes the
                            // stream even if compress throws.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                        } finally {
                            fOut.close();
                        }

                        // Null MIME types and a null callback let the scanner infer the type and
                        // send no completion notice.
                        MediaScannerConnection.scanFile(BanjoApplication.getContext(), new String[] { file.toString() },
                                null, null);
                        success = true;
                    } catch (IOException e) {
                        LoggerUtils.w("ExternalStorage", "Error writing " + file);
                        success = false;
                    }
                    return success;
                }

                @Override
                public void runOnUiThread(Boolean success) {

                    if (mListener != null) {
                        if (success) {
                            mListener.onSavePhoto(file, saveBitmap);
                        } else {
                            mListener.onSavePhotoFailed();
                        }
                    }

                    // Clearing the Future only after notifying the listener is what lets the next
                    // savePhoto call start.
                    mFuture = null;
                }
            });
        }
    }

    /**
     * The file name is the URL's last path segment, so ".../photos/abc.jpg" becomes Banjo/abc.jpg.
     * The bytes come from the disk cache, so the bitmap is only handed back to the listener.
     */
    public void savePhoto(final Bitmap bitmap, final String url) {

        if (!isSaving()) {
            final Uri photoUri = Uri.parse(url);
            final File path = new File(Environment.getExternalStorageDirectory(), "Banjo/");
            final File file = new File(path, photoUri.getLastPathSegment());

            final Bitmap saveBitmap = bitmap;

            if (mListener != null) {
                mListener.onSavePhotoBegin();
            }

            mFuture = AsyncRunner.submit(new AsyncOperation<Boolean>() {

                @Override
                public Boolean doInBackground() {
                    path.mkdirs();
                    Boolean success;
                    try {
                        // Rejects a last segment that resolves outside Banjo/, such as "..", and
                        // turns it into a reported failure through the catch below.
                        if (!isInsideFolder(path, file)) {
                            throw new IOException("Invalid file name " + file);
                        }
                        // Looks up the cached entry under the key CacheUtils builds from the URL
                        // and reads its value at index 0.
                        final DiskLruImageCache diskCache = ImageLoader.load(url).diskCache();
                        final DiskLruCache.Snapshot snapshot = diskCache.getSnapshot(CacheUtils.createCacheKey(url));
                        final BufferedInputStream in = new BufferedInputStream(snapshot.getInputStream(0),
                                8192);
                        OutputStream out = new FileOutputStream(file);
                        IOUtils.copyStream(in, out);

                        MediaScannerConnection.scanFile(BanjoApplication.getContext(), new String[] { file.toString() },
                                null, null);
                        success = true;
                    } catch (IOException e) {
                        LoggerUtils.w("ExternalStorage", "Error writing " + file);
                        success = false;
                    }
                    return success;
                }

                @Override
                public void runOnUiThread(Boolean success) {

                    if (mListener != null) {
                        if (success) {
                            mListener.onSavePhoto(file, saveBitmap);
                        } else {
                            mListener.onSavePhotoFailed();
                        }
                    }

                    mFuture = null;
                }
            });
        }
    }

    public boolean isSaving() {
        return mFuture != null;
    }

    /**
     * Adding a trailing separator keeps siblings out. For example, "/storage/Banjo" becomes
     * "/storage/Banjo/", which "/storage/Banjo2/a.jpg" does not start with.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        if (!folderPath.endsWith(File.separator)) {
            folderPath = folderPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(folderPath);
    }

}
