package com.ralvozo.android.network.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;

import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.imagecache.util.CacheUtils;
import com.ralvozo.android.util.ImageUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Caches bitmaps to disk on the device
 *
 */
public class DiskCache {

    //JPEG quality for images saved to disk
    private static final int JPEG_QUALITY = 75;

    /**
     * Width limit used when decoding cached files; the height limit is not used in this class.
     */
    public static final int MAX_IMAGE_WIDTH = 1280;
    public static final int MAX_IMAGE_HEIGHT = 720;

    /**
     * Every cache file is named "cache_" followed by the key.
     */
    private static final String CACHE_FILENAME_PREFIX = "cache_";

    private static final String DEFAULT_CACHE_DIR = "images/default";
    private static final String PERMANENT_CACHE_DIR = "images/permanent";

    private static final String TAG = DiskCache.class.getSimpleName();

    //Location of the base cache path
    private static String sCachePath;

    /**
     * Gets the directory for the cache type
     *
     * @param cache CacheType to use
     * @return File representation of the cache directory
     */
    public static File getCachePath(CacheType cache) {
        // The base path is resolved on the first call and then kept, so later storage changes are
        // not picked up.
        Context context = BanjoApplication.getContext();

        //gets the cache path
        if (sCachePath == null) {
            //determine the cache dir. use the default android
            // cache path or the one on the external storage
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                    CacheUtils.isExternalStorageRemovable()) {
                // May be null; the internal cache dir is used then.
                final File externalCacheDir = CacheUtils.getExternalCacheDir(context);
                if (externalCacheDir != null) {
                    sCachePath = externalCacheDir.getPath();
                }
                //fallback is just to use the internal android storage
                else {
                    sCachePath = context.getCacheDir().getPath();
                }
            } else {
                sCachePath = context.getCacheDir().getPath();
            }
        }

        // Any value other than DEFAULT selects the permanent directory.
        String dirName = cache == CacheType.DEFAULT ? DEFAULT_CACHE_DIR : PERMANENT_CACHE_DIR;

        File cacheRef = new File(sCachePath + File.separator + dirName);

        //if it doesn't exist, or isn't a directory, remake the dir
        if (!cacheRef.exists() || !cacheRef.isDirectory()) {
            // The mkdirs result is ignored. If the directory is missing, later writes fail with
            // FileNotFoundException, which turns on the memory cache.
            cacheRef.mkdirs();
        }

        return cacheRef;
    }

    /**
     * @param url Url of the image
     * @return File name built from the path of the url
     */
    public static String getFileName(String url) {
        int start = url.indexOf('/', url.indexOf("//") + 2);
        // The query wins; the fragment is cut only when there is no '?'.
        int end = url.lastIndexOf('?');
        if (end == -1) {
            end = url.lastIndexOf('#');
        }
        if (end == -1) {
            end = url.length();
        }

        // With no path slash, the url from its start up to end is used.
        if (start == -1) {
            start = 0;
        }

        return url.substring(start, end).replace('/', '_');
    }


    /**
     * Returns a "Banjo" directory on external storage, or null when storage is not mounted or the
     * directory cannot be created.
     */
    public static File getDownloadDir() {
        String state = Environment.getExternalStorageState();
        File pathDir = null;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File externalDir = Environment.getExternalStorageDirectory();
            File externalPathDir = new File(externalDir, "Banjo/");

            boolean success = externalPathDir.exists();
            if (!success) {
                success = externalPathDir.mkdirs();
            }
            if (success) {
                pathDir = externalPathDir;
            }
        }

        return pathDir;
    }

    /**
     * Gets the path to a full size bitmap for the key
     *
     * @param key Key to make path for
     * @return File path for bitmap
     */
    public static String createFilePath(CacheType cache, String key) {
        String path = getCachePath(cache).getPath();
        // Example: key "abc" gives "<cache dir>/cache_abc".
        return path + File.separator + CACHE_FILENAME_PREFIX + key;
    }

    /**
     * Puts a bitmap in the cache. Replacing the current
     * one if the key exists
     *
     * @param operation ImageOperation operation to cache
     * @param bitmap    Bitmap to cache
     */
    public static void cacheBitmap(ImageOperation operation, Bitmap bitmap) {
        String file = DiskCache.createFilePath(operation.cacheType, operation.key);
        //Save bitmap to file
        Bitmap.CompressFormat format = operation.imageType == ImageType.DEFAULT ?
                Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        // Only ImageType.DEFAULT is written as JPEG; every other type is written as PNG.
        writeImageToFile(bitmap, new File(file), format);
    }

    /**
     * Caches bytes of image
     */
    public static void cacheBytes(CacheType cache, byte[] bitmapData, String key) {
        if (bitmapData != null) {
            String file = DiskCache.createFilePath(cache, key);
            BufferedOutputStream outputStream = null;
            try {
                outputStream = new BufferedOutputStream(new FileOutputStream(file), 8 * 1024);
                outputStream.write(bitmapData);
                outputStream.flush();
                outputStream.close();
            } catch (FileNotFoundException e) {
                // A file that cannot be opened switches the whole cache to memory mode, and
                // BitmapDownloader then accepts downloads without a file.
                if (!ImageCache.memoryCacheEnabled) {
                    LoggerUtils.w(TAG, "Memory cache enabled");
                    ImageCache.memoryCacheEnabled = true;
                }
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(outputStream);
            }
        }
    }

    public static void writeImageToFile(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        if (bitmap != null) {
            OutputStream outputStream = null;
            try {
                outputStream = new BufferedOutputStream(new FileOutputStream(file), 8 * 1024);
                // The quality value applies to JPEG; Android ignores it for PNG.
                bitmap.compress(format, JPEG_QUALITY, outputStream);
                outputStream.flush();
                outputStream.close();
            } catch (FileNotFoundException e) {
                if (!ImageCache.memoryCacheEnabled) {
                    LoggerUtils.w(TAG, "Memory cache enabled");
                    ImageCache.memoryCacheEnabled = true;
                }
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(outputStream);
            }
        }
    }

    private static void closeQuietly(OutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes a file from the cache
     */
    public static void remove(String key) {
        // The key is deleted from both cache directories, since the caller does not say which one
        // holds it.
        CacheType[] values = CacheType.values();
        for (CacheType cache : values) {
            String path = createFilePath(cache, key);
            File file = new File(path);
            file.delete();
        }
    }

    /**
     * Searches the caches in enum order, DEFAULT before PERMANENT, and returns the first hit.
     */
    public static Bitmap get(String key) {
        CacheType[] values = CacheType.values();
        for (CacheType cache : values) {
            Bitmap bitmap = get(cache, key);
            if (bitmap != null) {
                return bitmap;
            }
        }
        return null;
    }

    /**
     * Get a bitmap of the key
     *
     * @param key Key of the bitmap
     * @return Bitmap for image if found, null otherwise
     */
    public static Bitmap get(CacheType cache, String key) {
        File file = new File(DiskCache.createFilePath(cache, key));

        if (!file.exists()) {
            return null;
        } else {
            // Decoded with MAX_IMAGE_WIDTH as the width limit rather than at full size.
            return ImageUtils.getScaledBitmap(file, MAX_IMAGE_WIDTH);
        }

    }

    /**
     * Checks if the key exists in the cache
     *
     * @param key Key to search for
     * @return True if the bitmap was found, false otherwise
     */
    public static boolean containKey(CacheType cache, String key) {
        File file = new File(DiskCache.createFilePath(cache, key));
        return file.exists();
    }

    /**
     * Deletes the directory of the given cache together with its files
     *
     */
    public static class ImageCacheCleanTask extends AsyncTask<CacheType, Void, Void> {

        @Override
        protected Void doInBackground(CacheType... params) {
            // Only the first cache type passed is cleaned; params must hold at least one.
            CacheType cache = params[0];
            LoggerUtils.i(TAG, "Cleaning cache " + cache);

            //free up space on the device for files
            File cacheDir = getCachePath(cache);
            //a directory can only be deleted once it is empty
            File[] files = cacheDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
            // getCachePath recreates the directory on its next call.
            cacheDir.delete();

            LoggerUtils.i(TAG, "Finished cleaning cache " + cache);
            return null;
        }
    }
}
