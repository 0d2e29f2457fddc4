/*
 * Downloads an image's bytes over HTTP and writes them to the disk cache under the key of a FULL
 * image operation built from the same url and cache type. run() does this on a background thread
 * and reports the bytes or an error to the listener. download() does it synchronously, then
 * decodes the bitmap and caches it in memory and on disk. Both paths fetch through
 * retrieveImageData and streamToBytes, which copy the stream with buffers from one static pool. A
 * missing cache file counts as a failure only while the memory cache is disabled.
 */
package com.ralvozo.android.network.imagecache;

import android.graphics.Bitmap;
import android.os.Process;
import android.text.TextUtils;

import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.imagecache.FlushedInputStream;
import com.ralvozo.android.imagecache.util.ByteArrayPool;
import com.ralvozo.android.imagecache.util.PoolingByteArrayOutputStream;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapDownloader implements Runnable {

    private static final String TAG = BitmapDownloader.class.getSimpleName();

    private static final int DEFAULT_POOL_SIZE = 4096;
    /**
     * Both timeouts are in milliseconds: 3000 ms to connect and 10000 ms between reads.
     */
    private static final int CONNECTION_TIMEOUT = 3 * 1000;
    private static final int DOWNLOAD_TIMEOUT = 10 * 1000;

    /**
     * Static, so every downloader shares one pool; it is created on the first call to
     * streamToBytes.
     */
    private static ByteArrayPool sPool;

    public String mUrl;
    public BitmapDownloadListener mListener;
    //CacheType of the bytes downloaded
    public CacheType mCache;

    /**
     * The requesting operation; download() decodes and caches with it, and the executor stores
     * this task's future on it.
     */
    public ImageOperation mOperation;

    public BitmapDownloader(ImageOperation operation, BitmapDownloadListener listener) {
        this.mUrl = operation.url;
        this.mListener = listener;
        this.mCache = operation.cacheType;
        this.mOperation = operation;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public void run() {
        // Lowers the priority of the worker thread running this task.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        //empty urls cannot be downloaded
        if (TextUtils.isEmpty(mUrl)) {
            if (mListener != null) {
                mListener.onError(mUrl, new Exception("Cannot download an empty url."));
            }
            return;
        }

        byte[] bitmapData = null;

        //start by retrieving the image data
        LoggerUtils.d(TAG, "starting image download: " + mUrl);
        // An IOException is printed and swallowed, leaving bitmapData null, so it surfaces only as
        // the generic error below.
        try {
            bitmapData = retrieveImageData();
        } catch (IOException e) {
            e.printStackTrace();
        }

        LoggerUtils.d(TAG, "creating image operation: " + mUrl);
        ImageOperation fullImageOperation = new ImageOperation(mUrl, ImageType.FULL, mCache);

        //cache the bytes
        if (bitmapData != null) {
            // cacheBytes turns ImageCache.memoryCacheEnabled on when the file cannot be opened, so
            // this write must come before the file check that follows.
            DiskCache.cacheBytes(fullImageOperation.cacheType, bitmapData, fullImageOperation.key);
        }

        //see if we should send an error
        Exception e = null;
        if (bitmapData == null) {
            e = new Exception("An unknown error occurred.");
        } else {
            File file = fullImageOperation.getFile();
            // If the write failed and the memory cache is now enabled, the bytes are still
            // delivered without an error.
            if (!file.exists() && !ImageCache.memoryCacheEnabled) {
                e = new Exception("Error processing image " + mUrl);
            }
        }

        //notify the listener
        if (e != null) {
            if (mListener != null) {
                mListener.onError(mUrl, e);
            }
        } else {
            if (mListener != null) {
                mListener.onDownload(mUrl, bitmapData);
            }
        }

        // Clearing happens only after the listener is notified; a later run or download then sees
        // an empty url and returns early.
        mListener = null;
        mCache = null;
        mUrl = null;
    }

    /**
     * Synchronous variant that never notifies the listener and returns null on any failure.
     */
    public Bitmap download() {
        //empty urls cannot be downloaded
        if (TextUtils.isEmpty(mUrl)) {
            return null;
        }

        byte[] bitmapData = null;

        //start by retrieving the image data
        LoggerUtils.d(TAG, "starting image download: " + mUrl);
        try {
            bitmapData = retrieveImageData();
        } catch (IOException e) {
            e.printStackTrace();
        }

        LoggerUtils.d(TAG, "creating image operation: " + mUrl);
        ImageOperation fullImageOperation = new ImageOperation(mUrl, ImageType.FULL, mCache);

        //cache the bytes
        if (bitmapData != null) {
            DiskCache.cacheBytes(fullImageOperation.cacheType, bitmapData, fullImageOperation.key);
        }

        //nothing to decode
        if (bitmapData == null) {
            return null;
        }

        File file = fullImageOperation.getFile();
        if (!file.exists() && !ImageCache.memoryCacheEnabled) {
            return null;
        }

        // Decoding uses the requesting operation, not the FULL one, so its image type and key
        // drive the in-memory and on-disk copies below.
        Bitmap bitmap = ImageCache.processBitmapData(bitmapData, mOperation);
        if (bitmap == null) {
            mListener = null;
            mCache = null;
            mUrl = null;
            return null;
        }

        // Preloads and image types that opt out skip the memory cache but are still written to
        // disk.
        if (mOperation.imageType.shouldCacheInMemory() && !mOperation.isPreload) {
            ImageCache.cacheBitmapInMemory(mOperation.key, bitmap);
        }

        DiskCache.cacheBitmap(mOperation, bitmap);
        return bitmap;
    }

    /**
     * Failures opening the stream disconnect and rethrow. A NullPointerException leaves the stream
     * null, so null is returned. Read failures are printed and also return null; the connection is
     * disconnected in every case that reaches the finally block.
     */
    protected byte[] retrieveImageData() throws IOException {
        URL url = new URL(mUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(CONNECTION_TIMEOUT);
        connection.setReadTimeout(DOWNLOAD_TIMEOUT);
        InputStream inputStream = null;
        // getContentLength returns -1 when the length is unknown; the value only sizes the output
        // stream.
        int contentLength = 0;
        try {
            contentLength = connection.getContentLength();
            inputStream = new FlushedInputStream(connection.getInputStream());
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IOException e) {
            connection.disconnect();
            throw e;
        }

        byte[] bitmapBytes = null;
        try {
            bitmapBytes = streamToBytes(inputStream, contentLength);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                connection.disconnect();
            } catch (Exception e) {
                //do nothing
            }
        }

        return bitmapBytes;
    }

    /**
     * Reads in 1024-byte chunks from a pooled buffer into an output stream presized to the content
     * length. A null stream gives null. The finally block closes the input and returns the buffer
     * even when a read throws.
     */
    private byte[] streamToBytes(InputStream in, int size) throws IOException {
        if (sPool == null) {
            sPool = new ByteArrayPool(DEFAULT_POOL_SIZE);
        }

        PoolingByteArrayOutputStream bytes = new PoolingByteArrayOutputStream(sPool, size);
        byte[] buffer = null;
        byte[] imageBytes = null;

        if (in == null) {
            sPool.returnBuf(buffer);
            bytes.close();
            return null;
        }

        try {
            buffer = sPool.getBuf(1024);
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            imageBytes = bytes.toByteArray();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            sPool.returnBuf(buffer);
            bytes.close();
        }

        return imageBytes;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof BitmapDownloader ? mUrl.equalsIgnoreCase(((BitmapDownloader) object).getUrl()) : false;
    }

    /**
     * Callbacks run on whichever thread executes run().
     */
    public interface BitmapDownloadListener {
        public void onDownload(String url, byte[] data);

        public void onError(String url, Exception e);
    }
}
