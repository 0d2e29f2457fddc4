package com.ralvozo.android.network.imagecache;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.R;
import com.ralvozo.android.network.LIFOExecutor;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;

/**
 * - ImageCache is the one place to download, cache and deliver images across the app.
 * - To download an image, use the following line: ImageCache.loadUrl(url).into(listener);
 * - (Optional) Add additional properties so the appropriate queue is used and the image is cached correctly.
 * For example: ImageCache.loadUrl(url).imageType(imageType).width(900).into(listener);
 * - ImageCache.preload() marks an operation as a preload, so the downloaded bitmap is not put into the memory cache.
 * - DiskCache is separate from the memory cache.
 */
public class ImageCache {

    public static final String TAG = ImageCache.class.getSimpleName();

    /**
     * Pool sizes for the two download queues and the disk lookup queue. Every pool thread runs at
     * minimum priority.
     */
    private static final int MAX_LARGE_DOWNLOAD_THREADS = 2;
    private static final int MAX_SMALL_DOWNLOAD_THREADS = 2;
    private static final int MAX_FETCH_THREADS = 2;

    /**
     * Read only by ImageType.shouldCacheInMemory(), and only for FULL and MAP. The other types are
     * kept in memory whatever this holds.
     */
    public static boolean memoryCacheEnabled = false;

    /**
     * Placed between the image type and the cleaned url in every cache key.
     */
    private static final String CACHE_FILE_PREFIX = "cache_";

    private static BitmapDownloaderExecutor mainImageQueue;

    /**
     * Runs PROFILE, MAP and ICON downloads. All other types go to mainImageQueue (see getQueue).
     */
    private static BitmapDownloaderExecutor iconImageQueue;

    private static LIFOExecutor<ImageFetcher> imageFetchQueue;

    private static ThreadPoolExecutor preloadQueue;

    // Pending image operations, keyed by url.
    protected static final ConcurrentHashMap<String, List<ImageOperation>> operationsMap = new ConcurrentHashMap<>();

    /**
     * Set on operations that arrive without a listener, so they still hold their place in the
     * url's pending list. ImageFetcher posts nothing for it.
     */
    protected static final ImageLoadListener emptyListener = new EmptyImageLoadListener();

    protected static ImageFetcherListener fetchListener = new CachedImageFetcherListener();

    /**
     * Bound to the main looper, so every callback posted through it runs on the UI thread.
     */
    private static final Handler callbackHandler;


    static {
        callbackHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Delivers the image from memory if present, otherwise queues a disk cache lookup for it.
     */
    public static void loadImage(ImageOperation operation) {
        // A null or empty url returns without calling the listener at all.
        if (TextUtils.isEmpty(operation.url)) {
            return;
        }

        // Check memory first and deliver the image right away.
        Bitmap memoryBitmap = getMemoryCache().getCache(operation.key);
        // A memory hit is delivered on the calling thread, and the operation never enters
        // operationsMap. With no listener, nothing is delivered.
        if (memoryBitmap != null) {
            if (operation.getListener() != null) {
                operation.getListener().onImageLoaded(operation, operation.getListener().processBitmap(memoryBitmap));
            }
            return;
        }

        // Grab the list of operations pending for this url.
        List<ImageOperation> operations = operationsMap.get(operation.url);

        // Later operations for the same url join this list, and onDownload hands one download's
        // result to all of them.
        if (operations == null) {
            // Create an operation list if first.
            operations = Collections.synchronizedList(new ArrayList<ImageOperation>());
            List<ImageOperation> existing = operationsMap.putIfAbsent(operation.url, operations);
            if (existing != null) {
                operations = existing;
            }
        }

        // The listener is held weakly, so null means none was set or it has already been
        // collected.
        if (operation.getListener() == null) {
            operation.setListener(emptyListener);
        }

        // Just add into the list.
        operations.add(operation);

        // Start the disk cache lookup.
        executeImageOperation(operation);
    }

    public static ImageOperation loadUrl(String url) {
        ImageOperation operation = new ImageOperation();
        operation.url = url;

        return operation;
    }

    public static ImageOperation preload(String url) {
        ImageOperation operation = ImageCache.loadUrl(url);
        operation.isPreload = true;

        return operation;
    }

    private static void executeImageOperation(ImageOperation imageOperation) {
        if (imageOperation.imageType == ImageType.FULL) {
            LoggerUtils.w(TAG, "Attempting to load FULL image: " + imageOperation.url);
        }

        // The future is kept so cancel() can interrupt the lookup.
        imageOperation.cacheFuture = getImageFetchQueue().submit(new ImageFetcher(imageOperation, fetchListener));
    }

    /**
     * Queues downloads only for urls with no cache entry and no pending operation. Results skip
     * memory because the operations are preloads. A batch waiting behind a running one is dropped
     * when a newer call arrives.
     */
    public static void preloadImages(final List<String> urls, final ImageType imageType, final CacheType cacheType, final int width) {
        if (CollectionUtils.isEmpty(urls)) {
            return;
        }

        getPreloadQueue().execute(new Runnable() {
            @Override
            public void run() {
                // Build the operation list.
                BitmapDownloaderExecutor queue = getQueue(imageType);

                List<BitmapDownloader> downloadTasks = CollectionUtils.newArrayList();
                for (String url : urls) {
                    // Build image operations.
                    ImageOperation operation = new ImageOperation(url, imageType, cacheType, true);

                    // Skip cached images and urls that are already pending.
                    if (operation.hasCache() || operationsMap.containsKey(url)) {
                        continue;
                    }

                    List<ImageOperation> operations = Collections.synchronizedList(new ArrayList<ImageOperation>());
                    if (operationsMap.putIfAbsent(url, operations) != null) {
                        continue;
                    }
                    operations.add(operation);

                    // Create the download task.
                    downloadTasks.add(new BitmapDownloader(operation, null));
                }

                // Batch execute the images.
                queue.batchExecute(downloadTasks);
            }
        });
    }

    /**
     * The url's list is removed first, so a download finishing later finds no operations and
     * notifies nobody.
     */
    public static void cancel(String url) {
        // Get the list of image ops and cancel all of them.
        List<ImageOperation> operations = operationsMap.remove(url);
        if (CollectionUtils.isNotEmpty(operations)) {

            for (ImageOperation imageOperation : operations) {
                imageOperation.cancel();
            }
        }
    }

    public static void downloadImage(final ImageOperation operation) {
        // If there are operations already pending for this url, cancel them before queueing the download
        List<ImageOperation> operations = operationsMap.get(operation.url);
        if (CollectionUtils.isNotEmpty(operations)) {
            // Iterates a copy so adds from other threads can't break the loop. The operations stay
            // in operationsMap and still get this download's result.
            List<ImageOperation> operationsCopy = new ArrayList<>(operations);
            for (ImageOperation op : operationsCopy) {
                op.cancel();
            }
        }

        // Queue up the download and store the future so it can be cancelled.
        BitmapDownloaderExecutor queue = getQueue(operation.imageType);
        // sBitmapDownloadListener delivers the result to every operation pending for the url when
        // it finishes.
        Future<?> future = queue.submit(new BitmapDownloader(operation, sBitmapDownloadListener));
        operation.downloadFuture = future;
    }

    private static BitmapDownloaderExecutor getQueue(ImageType type) {
        return type == ImageType.PROFILE || type == ImageType.MAP || type == ImageType.ICON ? ImageCache.getIconImageQueue() : ImageCache.getMainImageQueue();
    }

    public static void cleanMemory() {
        getMemoryCache().evictAll();
    }

    public static void cacheBitmapInMemory(String key, Bitmap bitmap) {
        getMemoryCache().putCache(key, bitmap);
    }

    public static void clean() {
        clean(CacheType.DEFAULT);
    }

    public static void clean(CacheType cacheType) {
        new DiskCache.ImageCacheCleanTask().execute(cacheType);
    }

    /**
     * Sums the files directly under the cache directory. Returns 0 when listFiles() returns null.
     */
    public static long getCacheSize(CacheType cacheType) {
        long cacheSize = 0;
        File path = DiskCache.getCachePath(cacheType);
        File[] cacheFiles = path.listFiles();
        if (cacheFiles != null) {
            for (File file : cacheFiles) {
                cacheSize += file.length();
            }
        }
        return cacheSize;
    }

    /**
     * Looks through ImageTypes and sums the sizes of the cached files for the given url
     */
    public static long getFileSize(CacheType cacheType, String url) {
        long fileSize = 0;
        if (!TextUtils.isEmpty(url)) {
            // Each type has its own key, so each type's file is checked. Only keys with width 0
            // match, because the three-argument constructor uses 0.
            for (ImageType imageType : ImageType.values()) {
                ImageOperation imageOperation = new ImageOperation(url, imageType, cacheType);
                String key = imageOperation.key;
                File file = new File(DiskCache.createFilePath(cacheType, key));
                if (file.exists() && file.isFile()) {
                    fileSize += file.length();
                }
            }
        }

        return fileSize;
    }

    public static String getCacheKey(ImageOperation operation) {
        String url = operation.url;
        ImageType imageType = operation.imageType;
        int width = operation.width;

        StringBuilder builder = new StringBuilder(imageType.toString())//
            .append("_")//
            .append(CACHE_FILE_PREFIX);

        if (!TextUtils.isEmpty(url)) {
            String cleanedURL = url.replaceAll("[^a-zA-Z0-9]+", "");
            builder.append(cleanedURL);
        }

        builder.append(width);

        return builder.toString();
    }

    /**
     * Call this if you don't care about what size image is being removed from cache and just want to delete it
     */
    public static void remove(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Remove the cached file of every image type.
        for (ImageType imageType : ImageType.values()) {
            // Keys are built with width 0 and no cache type.
            ImageOperation operationToRemove = new ImageOperation(url, imageType, null);
            DiskCache.remove(operationToRemove.key);
        }
    }

    /**
     * DEFAULT, ICON and TRENDING scale to operation.width. PROFILE uses profile decoding, and MAP
     * uses it at the map_pin_face size.
     */
    public static Bitmap processBitmapFile(File file, ImageOperation operation) {
        Bitmap bitmap = null;

        ImageType imageType = operation.imageType;
        int width = operation.width;
        if (imageType == ImageType.DEFAULT || imageType == ImageType.ICON) {
            bitmap = ImageUtils.getScaledBitmap(file, width);
        } else if (imageType == ImageType.TRENDING) {
            bitmap = ImageUtils.getScaledBitmap(file, width);
        } else if (imageType == ImageType.PROFILE) {
            bitmap = ImageUtils.getProfileImageBitmap(file);
        } else if (imageType == ImageType.MAP) {
            int mapImageSize = BanjoApplication.getContext().getResources().getDimensionPixelSize(R.dimen.map_pin_face);
            bitmap = ImageUtils.getProfileImageBitmap(file, mapImageSize);
        } else if (imageType == ImageType.FULL) {
            // Cap the width at twice the display width, up to MAX_IMAGE_WIDTH.
            bitmap = ImageUtils.getScaledBitmap(file, Math.min(ImageUtils.getDisplayWidth() * 2, DiskCache.MAX_IMAGE_WIDTH));
        }

        return bitmap;
    }

    // Same as processBitmapFile, but decodes from the raw downloaded bytes.
    public static Bitmap processBitmapData(byte[] data, ImageOperation operation) {
        Bitmap bitmap = null;

        ImageType imageType = operation.imageType;
        int width = operation.width;
        if (imageType == ImageType.DEFAULT || imageType == ImageType.ICON) {
            bitmap = ImageUtils.getScaledBitmap(data, width);
        } else if (imageType == ImageType.TRENDING) {
            bitmap = ImageUtils.getScaledBitmap(data, width);
        } else if (imageType == ImageType.PROFILE) {
            bitmap = ImageUtils.getProfileImageBitmap(data);
        } else if (imageType == ImageType.MAP) {
            int mapImageSize = BanjoApplication.getContext().getResources().getDimensionPixelSize(R.dimen.map_pin_face);
            bitmap = ImageUtils.getProfileImageBitmap(data, mapImageSize);
        } else if (imageType == ImageType.FULL) {
            // Cap the width at twice the display width, up to MAX_IMAGE_WIDTH.
            bitmap = ImageUtils.getScaledBitmap(data, Math.min(ImageUtils.getDisplayWidth() * 2, DiskCache.MAX_IMAGE_WIDTH));
        }

        return bitmap;
    }

    // Gets the bitmap from memory, a local file, the disk cache, or by reprocessing the cached full image.
    public static Bitmap getCachedBitmap(ImageOperation operation) {
        // Search memory first.
        Bitmap bitmap = getMemoryCache().getCache(operation.key);
        if (bitmap != null) {
            operation.imageSource = ImageSource.MemoryCache;
        } else {
            // The url may be a local file path.
            File sharedFile = new File(operation.url);
            // A local file skips DiskCache, and only the memory step below stores the result.
            if (sharedFile.exists() && sharedFile.isFile()) {
                bitmap = ImageUtils.getScaledBitmap(sharedFile, operation.width);
            } else {
                // Try retrieving it directly from the disk.
                bitmap = DiskCache.get(operation.key);
            }

            // Fall back to reprocessing the cached full image.
            if (bitmap == null) {
                // Decoding the cached FULL file avoids a download. The result is saved under this
                // operation's key, so the next lookup hits directly.
                String fullImageKey = new ImageOperation(operation.url, ImageType.FULL, operation.cacheType).key;
                File file = new File(DiskCache.createFilePath(operation.cacheType, fullImageKey));
                if (file.exists() && file.isFile()) {
                    LoggerUtils.d(TAG, "reprocessing image: " + operation.url);
                    bitmap = processBitmapFile(file, operation);
                    if (bitmap != null) {
                        DiskCache.cacheBitmap(operation, bitmap);
                    }
                }
            }

            // If the item is in the cache, preload memory after it's retrieved to save on next
            // fetch.
            if (bitmap != null && operation.imageType.shouldCacheInMemory()) {
                operation.imageSource = ImageSource.DiskCache;
                cacheBitmapInMemory(operation.key, bitmap);
            }
        }

        return bitmap;
    }

    private static BitmapDownloaderExecutor getMainImageQueue() {
        if (mainImageQueue == null) {
            mainImageQueue = new BitmapDownloaderExecutor(MAX_LARGE_DOWNLOAD_THREADS, getBasicThreadFactory(Thread.MIN_PRIORITY));
        }

        return mainImageQueue;
    }

    private static BitmapDownloaderExecutor getIconImageQueue() {
        if (iconImageQueue == null) {
            iconImageQueue = new BitmapDownloaderExecutor(MAX_SMALL_DOWNLOAD_THREADS, getBasicThreadFactory(Thread.MIN_PRIORITY));
        }
        return iconImageQueue;
    }

    private static LIFOExecutor<ImageFetcher> getImageFetchQueue() {
        if (imageFetchQueue == null) {
            imageFetchQueue = new LIFOExecutor<>(MAX_FETCH_THREADS, getBasicThreadFactory(Thread.MIN_PRIORITY));
        }

        return imageFetchQueue;
    }

    public static Handler getCallbackHandler() {
        return callbackHandler;
    }

    //region For testing only
    @Deprecated
    public static void setImageFetcherForTest(LIFOExecutor<ImageFetcher> testImageFetcher) {
        imageFetchQueue = testImageFetcher;
    }

    @Deprecated
    public static void setBitmapDownloaderForTest(BitmapDownloaderExecutor testBitmapDownloader) {
        // Both download queues become one executor, so getQueue's routing no longer splits work.
        mainImageQueue = testBitmapDownloader;
        iconImageQueue = testBitmapDownloader;
    }

    @Deprecated
    public static void setFetchListenerForTest(ImageFetcherListener testFetchListener) {
        fetchListener = testFetchListener;
    }

    public static ConcurrentHashMap<String, List<ImageOperation>> getOperationsMap() {
        return operationsMap;
    }
    //endregion

    public static BitmapLruCache getMemoryCache() {
        return BitmapLruCache.get();
    }

    private static ThreadPoolExecutor getPreloadQueue() {
        if (preloadQueue == null) {
            // One thread with one waiting slot. DiscardOldestPolicy drops the waiting batch when a
            // newer one arrives.
            preloadQueue = new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(1), new ThreadPoolExecutor.DiscardOldestPolicy());
        }
        return preloadQueue;
    }

    private static BasicThreadFactory getBasicThreadFactory(int priority) {
        return new BasicThreadFactory.Builder().priority(priority).build();
    }

    /**
     * Listener calls are posted to callbackHandler so they always run on the main thread.
     */
    private static BitmapDownloader.BitmapDownloadListener sBitmapDownloadListener = new BitmapDownloader.BitmapDownloadListener() {

        @Override
        public void onError(final String url, Exception e) {
            LoggerUtils.e(TAG, "Error downloading image: " + url);
            LoggerUtils.e(TAG, "Error: " + e.getLocalizedMessage());

            getCallbackHandler().post(new Runnable() {

                @Override
                public void run() {
                    // The list is removed only when this runs on the main thread. Operations that
                    // join it before then also get the error.
                    List<ImageOperation> operations = operationsMap.remove(url);
                    if (operations != null) {
                        for (ImageOperation operation : operations) {
                            if (operation.getListener() != null) {
                                operation.getListener().onImageLoadError(url, operation.errorImageId);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onDownload(final String url, final byte[] bitmapBytes) {
            LoggerUtils.i(TAG, "Downloaded Image: " + url);

            // Removed before decoding, so an operation arriving during decoding starts a new list
            // and is not served by this download.
            final List<ImageOperation> operations = operationsMap.remove(url);
            if (!CollectionUtils.isEmpty(operations)) {
                // Cache the bitmap for each image type once
                final Map<ImageType, Bitmap> images = CollectionUtils.newHashMap();
                ImageOperation fullOperation = null;

                synchronized (operations) {
                for (ImageOperation operation : operations) {
                    if (fullOperation == null) {
                        fullOperation = new ImageOperation(operation.url, ImageType.FULL, operation.cacheType, -1);
                    }

                    ImageType imageType = operation.imageType;
                    // Each type is decoded and cached once. The first operation of a type decides
                    // the width and key for all operations of that type.
                    if (!images.containsKey(imageType)) {
                        Bitmap bitmap = processBitmapData(bitmapBytes, operation);
                        if (bitmap != null) {
                            // Cache bitmap to memory if necessary and to disk.
                            if (imageType.shouldCacheInMemory() && !operation.isPreload) {
                                ImageCache.cacheBitmapInMemory(operation.key, bitmap);
                            }

                            DiskCache.cacheBitmap(operation, bitmap);

                            // Put the bitmap in the map for the listeners.
                            images.put(imageType, bitmap);
                        }
                    }
                }
                }

                // Send the image to the listeners
                getCallbackHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        synchronized (operations) {
                        for (ImageOperation op : operations) {
                            Bitmap bitmap = images.get(op.imageType);
                            if (op.getListener() != null) {
                                if (bitmap != null) {
                                    op.getListener().onImageLoaded(op, op.getListener().processBitmap(bitmap));
                                } else {
                                    // Operations whose type failed to decode get the error
                                    // callback.
                                    op.getListener().onImageLoadError(op.url, op.errorImageId);
                                }
                            }
                        }
                        }
                    }
                });

            }
        }

    };
}
