/*
 * Fetches a remote image through the operation's disk cache and decodes it. retrieveBitmap keys
 * the URL by MD5 and decodes a cached entry straight from disk. Otherwise the HTTP response is
 * streamed into a new cache entry and decoded from that file. When no editor is available, the
 * response is read into a byte array and decoded from memory instead. Both decode paths read
 * bounds first, set a sample size, then decode while holding the operation type's decode lock.
 * Read buffers come from a ByteArrayPool shared by every instance.
 */
package com.ralvozo.android.imagecache.util;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.ralvozo.android.imagecache.DiskLruImageCache;
import com.ralvozo.android.imagecache.Fetcher;
import com.ralvozo.android.imagecache.FlushedInputStream;
import com.ralvozo.android.imagecache.ImageLoader;
import com.ralvozo.android.imagecache.ImageOperation;
import com.ralvozo.android.imagecache.Size;
import com.ralvozo.android.imagecache.disklrucache.DiskLruCache;
import com.ralvozo.android.util.BitmapOptionsUtils;
import com.ralvozo.android.util.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HttpFetcher extends Fetcher {

    /**
     * Connect timeout 3 s and read timeout 10 s, both in milliseconds.
     */
    private static final int CONNECTION_TIMEOUT = 3000;
    private static final int READ_TIMEOUT = 10000;

    /**
     * Created on the first in-memory download and then shared by every fetcher.
     */
    private static ByteArrayPool sPool;

    public HttpFetcher(ImageLoader loader, ImageOperation operation) {
        super(loader, operation);
    }

    @Override
    protected Bitmap retrieveBitmap(String remoteUrl, BitmapFactory.Options options) throws IOException {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        DiskLruCache.Editor editor = null;

        // use the cache key as the file key
        String key = CacheUtils.createCacheKey(remoteUrl);

        // The key hashes only the URL, so every operation on the same URL shares one disk entry.
        DiskLruImageCache diskCache = mOperation.diskCache();

        try {
            if (diskCache.containsKey(key)) {
                bitmap = decodeFile(key, options);
            } else {
                // not in cache, pull it from the network
                URL url = new URL(remoteUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(CONNECTION_TIMEOUT);
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setRequestProperty("Referer", remoteUrl);

                // before reading get the content length
                int contentLength = connection.getContentLength();
                // Content length is read before the body and later sizes the in-memory buffer;
                // HttpURLConnection reports -1 when the server sends none.
                FlushedInputStream inputStream = new FlushedInputStream(connection.getInputStream());
                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, CacheUtils.IO_BUFFER_SIZE);

                editor = diskCache.edit(key);
                // With an editor, the body is written and committed before decoding, so the decode
                // reads the finished file rather than the network.
                if (editor != null) {
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(editor.newOutputStream(0), CacheUtils.IO_BUFFER_SIZE);

                    // use the streams to cache the file first
                    IOUtils.copyStream(bufferedInputStream, bufferedOutputStream);

                    // commit to disk after the stream is fully copied
                    diskCache.commit(editor);

                    // everything is cached now, we can decode
                    bitmap = decodeFile(key, options);
                } else {
                    // just decode the stream
                    byte[] bytes = streamToBytes(bufferedInputStream, contentLength);
                    bitmap = decodeBytes(bytes, options);
                }
            }
        } catch (SocketTimeoutException e) {
            // Timeouts propagate to the caller. Any other failure is printed, and the method
            // returns whatever bitmap was set, null if decoding never finished.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // release the editor and the connection
            if (editor != null) {
                // Discards the entry when copying or committing failed, so no partial file stays
                // in the cache.
                editor.abortUnlessCommitted();
            }

            try {
                // The catch also covers the cache-hit path, where no connection was opened.
                connection.disconnect();
            } catch (Exception e) {
                // ignore
            }
        }

        return bitmap;

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private Bitmap decodeBytes(byte[] bytes, BitmapFactory.Options options) {
        Bitmap bitmap;
        if (bytes == null) {
            bitmap = null;
        } else {
            // Pick up the metadata of the target bitmap without decoding it
            BitmapOptionsUtils.decodeBoundsAndTryReuse(bytes, options);
            BitmapOptionsUtils.calculateInSampleSize(options);

            // decode just the target image (with a large size) to avoid OOM
            synchronized (mOperation.type().getDecodeLock()) {
                // Holding the type's decode lock lets only one decode per lock object run at a
                // time across fetchers.
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            }
        }

        return bitmap;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private Bitmap decodeFile(String key, BitmapFactory.Options options) throws IOException {
        Bitmap bitmap = null;
        // Without download operations nothing is decoded and null is returned, though the file
        // stays cached.
        if (hasDownloadOperations()) {
            DiskLruImageCache diskCache = mOperation.diskCache();
            DiskLruCache.Snapshot snapshot = diskCache.getSnapshot(key);
            InputStream inputStream = snapshot.getInputStream(0);

            // Pick up the metadata of the target bitmap without decoding it
            BitmapOptionsUtils.decodeBoundsAndTryReuse(inputStream, options);

            // Both dimensions negative after the bounds pass marks an unreadable file. The entry
            // is removed and null is returned, so the next call finds no entry and downloads
            // again.
            if (options.outWidth < 0 && options.outHeight < 0) {
                // this is a corrupt cache file?
                inputStream.close();
                snapshot.close();
                diskCache.remove(key);
            } else {
                // The sample size is computed against the largest size among the operation's
                // requests.
                Size size = getLargestOperationSize();
                BitmapOptionsUtils.calculateInSampleSize(size.width, size.height, options);
                inputStream.close();
                snapshot.close();

                // The first stream was consumed by the bounds pass, so a fresh snapshot and stream
                // are opened for the pixel decode.
                snapshot = diskCache.getSnapshot(key);
                inputStream = snapshot.getInputStream(0);

                // decode just the target image (with a large size) to avoid OOM
                synchronized (mOperation.type().getDecodeLock()) {
                    bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                }
                inputStream.close();
                snapshot.close();
            }

        }

        return bitmap;
    }

    protected byte[] streamToBytes(InputStream in, int length) throws IOException {
        if (sPool == null) {
            sPool = new ByteArrayPool(CacheUtils.IO_BUFFER_SIZE);
        }
        // Pre-sized with the content length; the loop copies through one borrowed buffer of
        // IO_BUFFER_SIZE bytes.
        PoolingByteArrayOutputStream bytes = new PoolingByteArrayOutputStream(sPool, length);
        byte[] buffer = null;
        try {
            if (in == null) {
                return null;
            }
            buffer = sPool.getBuf(CacheUtils.IO_BUFFER_SIZE);
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            // Cleanup runs on every exit: the input is closed, the borrowed buffer goes back to
            // the pool, and the output stream is closed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            sPool.returnBuf(buffer);
            bytes.close();
        }
    }

}
