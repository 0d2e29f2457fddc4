/*
 * Process-wide image loader that coordinates a memory cache, disk lookups and downloads keyed by
 * URL. load answers from the memory cache when it can. Otherwise it submits a CacheHunter or
 * LabelFetcher to the disk executor. The dispatcher thread later calls beginOperationDownload,
 * which records the request and submits a Fetcher to the type's download executor. Preloads are
 * tracked on their own and skipped whenever a fetch for the same URL is pending or active. A real
 * request removes any preload entry and may replace a queued fetch. The operation and future maps
 * are shared with other classes through public getters.
 */
package com.ralvozo.android.imagecache;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.BitmapDrawable;

import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.imagecache.util.BanjoDownloadExecutor;
import com.ralvozo.android.imagecache.util.BitmapLruCache;
import com.ralvozo.android.imagecache.util.CacheUtils;
import com.ralvozo.android.util.ImageUtils;
import com.ralvozo.android.util.concurrency.LIFOExecutor;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

public class ImageLoader {
    private static final String TAG = ImageLoader.class.getSimpleName();

    /**
     * Created lazily by get, and setInstance can swap in a different loader.
     */
    protected static ImageLoader sInstance;
    /**
     * These executors are each built on first use through ImageType.getDownloadExecutor or load,
     * and are then kept for the life of the process.
     */
    protected static ThreadPoolExecutor DEFAULT_EXECUTOR;
    protected static ThreadPoolExecutor THUMB_EXECUTOR;
    protected static ThreadPoolExecutor DISK_EXECUTOR;

    // handler messages
    public static final int MSG_SUCCESS = 200;
    public static final int MSG_FAILURE = 400;

    // in memory BitmapDrawable data cache
    private BitmapLruCache mMemoryCache;

    private ImageLoaderDispatcher mDispatcher;
    private ImageLoaderCallbackHandler mCallbackHandler;

    // requested preload operations
    private ConcurrentHashMap<String, ImageOperation> mPreloadOperations;
    // requested operations based on 'url'
    private ConcurrentHashMap<String, Set<ImageOperation>> mPendingOperations;
    // running operations based on url
    private ConcurrentHashMap<String, Set<ImageOperation>> mActiveOperations;

    // pending queue for requests per url
    private ConcurrentHashMap<String, Future> mPendingFetchFutures;
    // active tasks based on url
    private ConcurrentHashMap<String, Future> mActiveFetchFutures;

    public static ImageLoader get() {
        if( sInstance == null ) {
            sInstance = new ImageLoader();
        }

        return sInstance;
    }

    public static ImageOperation load( String url ) {
        return load( url, ImageType.DEFAULT );
    }

    public static ImageOperation load( String url, ImageType type ) {
        return get().loadOperation( url, type );
    }

    public static void preload( String url ) {
        preload( url, ImageType.DEFAULT );
    }

    public static void preload( String url, ImageType type ) {
        get().preloadOperation( url, type );
    }

    /**
     * Each type picks its download executor and compression format: JPEG by default, PNG for ICON
     * and ASSET. ASSET downloads run on the disk executor, which is a LIFOExecutor, so preloads of
     * ASSET type satisfy downloadLast's cast.
     */
    public static enum ImageType {
        DEFAULT {
            @Override
            public ThreadPoolExecutor getDownloadExecutor() {
                return getDefaultExecutor();
            }
        },
        ICON {
            @Override
            public ThreadPoolExecutor getDownloadExecutor() {
                return getThumbExecutor();
            }

            @Override
            public CompressFormat getCompressFormat() {
                return CompressFormat.PNG;
            }
        },
        ASSET {
            @Override
            public ThreadPoolExecutor getDownloadExecutor() {
                return (ThreadPoolExecutor) getDiskExecutor();
            }

            @Override
            public CompressFormat getCompressFormat() {
                return CompressFormat.PNG;
            }
        };

        /**
         * lock object to be used when synchronizing Bitmap.decode.<br></br>
         */
        private Object mDecodeLock;

        /**
         * Each constant gets its own lock, so a decode of one type never waits on a decode of
         * another type.
         */
        private ImageType() {
            mDecodeLock = new Object();
        }

        public abstract ThreadPoolExecutor getDownloadExecutor();

        public CompressFormat getCompressFormat() {
            return CompressFormat.JPEG;
        }

        public Object getDecodeLock() {
            return mDecodeLock;
        }
    }

    public ImageLoader() {
        mMemoryCache = new BitmapLruCache( CacheUtils.getMemoryCacheSize() );
        mDispatcher = new ImageLoaderDispatcher();
        mCallbackHandler = new ImageLoaderCallbackHandler();

        mPreloadOperations = new ConcurrentHashMap<String,ImageOperation>( 16, 0.75f, 8 );
        mPendingOperations = new ConcurrentHashMap<String, Set<ImageOperation>>( 16, 0.75f, 8 );
        mActiveOperations = new ConcurrentHashMap<String, Set<ImageOperation>>( 16, 0.75f, 8 );
        mPendingFetchFutures = new ConcurrentHashMap<String, Future>( 16, 0.75f, 8 );
        mActiveFetchFutures = new ConcurrentHashMap<String, Future>( 16, 0.75f, 8 );
    }

    /**
     * Keys are copied before clearing so the loop still knows which URLs to cancel. Both the
     * queued and the running fetch for each URL are cancelled with interruption. URLs that a real
     * request claimed in beginOperationDownload are no longer in the preload map and are left
     * running.
     */
    public void cancelPreloads() {
        final Set<String> urls = new HashSet<String>( mPreloadOperations.keySet() );

        mPreloadOperations.clear();
        for( String url : urls ) {
            Future future = mPendingFetchFutures.remove( url );
            if( future != null ) {
                future.cancel( true );
            }

            future = mActiveFetchFutures.remove( url );
            if( future != null ) {
                future.cancel( true );
            }
        }
    }

    protected ImageOperation loadOperation( String url, ImageType type ) {
        return new ImageOperation( url, type );
    }

    /**
     * attempts to preload the 'url', at resolution of 'type'.<br></br>
     * If the same 'url' is already preloading, or has been requested for display, this call will NOOP.<br></br>
     * @param url
     * @param type
     */
    public void preloadOperation( String url, ImageType type ) {
        final ImageOperation preloadOperation = new ImageOperation( url, type );
        preloadOperation.fetch();
    }

    protected void load( ImageOperation operation ) {
        // A preload for a URL that is already being fetched is dropped here with no callback at
        // all, which avoids a duplicate download.
        final boolean isPreloadWithPendingRequest = operation.isPreload() && hasPendingRequest( operation.url() );
        if( !isPreloadWithPendingRequest ) {
            final BitmapDrawable memCached = mMemoryCache.get( operation.key() );
            if( memCached != null ) {
                operation.log( "memory cache hit" );
                // A memory hit completes synchronously on the calling thread, without going
                // through the dispatcher.
                operation.onSuccess( memCached );
            } else {
                operation.log( "memory cache miss" );
                Runnable imageFetchRunnable;

                if( operation.isLabelOperation() ) {
                    imageFetchRunnable = new LabelFetcher( this, operation );
                } else {
                    imageFetchRunnable = new CacheHunter( operation );
                }
                // The disk future is stored on the operation, so the disk stage can be reached
                // through the operation afterwards.
                final Future diskFuture = getDiskExecutor().submit( imageFetchRunnable );
                operation.setDiskFuture( diskFuture );
            }
        }
    }

    /**
     * called back from Dispatcher - a potential or definite hit for operation's respective bitmap.  this routine will begin a download for the given operation after registering it as pending
     * @param operation
     */
    protected void beginOperationDownload( ImageOperation operation ) {
        final String url = operation.url();

        // For preloads, putIfAbsent lets only the first preload of a URL be queued, and later ones
        // with the same URL are ignored.
        if( operation.isPreload() ) {
            if( !hasPendingRequest( url ) ) {
                final ImageOperation existingOperation = mPreloadOperations.putIfAbsent( url, operation );
                if( existingOperation == null ) {
                    downloadLast( operation );
                }

            }
        } else {
            // A real request supersedes a preload entry, so a later cancelPreloads will not cancel
            // this URL's fetch.
            mPreloadOperations.remove( url );

            // Every non-preload request for the URL is collected in this set. The set keeps one
            // entry per operation, as judged by equals.
            Set<ImageOperation> downloading = mPendingOperations.get( url );
            if( downloading == null ) {
                downloading = new HashSet<ImageOperation>();
                mPendingOperations.put( url, downloading );
            }
            if( !downloading.contains( operation ) ) {
                downloading.add( operation );
            }

            download( operation );
        }
    }

    /**
     * Submits a Fetcher for a real request. A still-live queued future for the same URL is
     * cancelled without interruption and replaced by the new one. For example, if a queued preload
     * future exists and cancel(false) succeeds, a new fetcher is submitted and overwrites the
     * pending entry. If the cancel fails, shouldFetch becomes false and the existing future stays
     * in place.
     */
    private void download( ImageOperation operation ) {
        final String url = operation.url();

        LoggerUtils.i( TAG, "dispatching download: " + url );
        boolean shouldFetch = true;

        Future fetchFuture = mPendingFetchFutures.get( url );
        if( fetchFuture != null ) {
            if( !fetchFuture.isCancelled() && !fetchFuture.isDone() ) {
                shouldFetch = fetchFuture.cancel( false );
            }
        }

        if( shouldFetch ) {
            final ThreadPoolExecutor downloadExecutor = operation.type().getDownloadExecutor();
            final Fetcher fetcher = Fetcher.fetch( ImageLoader.this, operation );
            fetchFuture = downloadExecutor.submit( fetcher );

            // The fetcher's started flag is checked right after submission. A fetcher that already
            // began is recorded as active, and otherwise its future stays pending.
            if( fetcher.isStarted() ) {
                // acts as a set
                mActiveFetchFutures.put( url, fetchFuture );
            } else {
                mPendingFetchFutures.put( url, fetchFuture );
            }
        }
    }

    /**
     * executes the operation's download last<br></br>
     * NOTE: the executor must be a {@link LIFOExecutor}<br></br>
     * @param operation
     */
    private void downloadLast( ImageOperation operation ) {
        final String url = operation.url();

        LoggerUtils.i( TAG, "dispatching preload: " + url );
        // The cast only holds for types whose download executor is a LIFOExecutor. Of the types
        // shown, that is ASSET, whose executor comes from getDiskExecutor.
        final LIFOExecutor downloadExecutor = (LIFOExecutor) operation.type().getDownloadExecutor();
        final Fetcher fetcher = Fetcher.fetch( ImageLoader.this, operation );
        final Future fetchFuture = downloadExecutor.submitLast( fetcher );

        mPendingFetchFutures.put( url, fetchFuture );
    }

    /**
     * @param url
     * @return whether a fetch for 'url' is pending or active
     */
    private boolean hasPendingRequest( String url ) {
        return mPendingFetchFutures.containsKey( url ) || mActiveFetchFutures.containsKey( url );
    }

    private static ExecutorService getDiskExecutor() {
        if( DISK_EXECUTOR == null ) {
            // The pool is half the processor count, with a minimum of one thread. For example, 8
            // processors give 4 threads, and 1 processor gives 0, which is raised to 1.
            int diskPoolSize = Math.max( 1, CacheUtils.getAvailableProcessors() / 2 );
            DISK_EXECUTOR = new LIFOExecutor<Runnable>( diskPoolSize );
        }

        return DISK_EXECUTOR;
    }

    private static ThreadPoolExecutor getDefaultExecutor() {
        if( DEFAULT_EXECUTOR == null ) {
            // The default and thumbnail executors are separate instances, so ICON downloads never
            // queue behind DEFAULT ones.
            DEFAULT_EXECUTOR = new BanjoDownloadExecutor<Runnable>();
        }

        return DEFAULT_EXECUTOR;
    }

    private static ThreadPoolExecutor getThumbExecutor() {
        if( THUMB_EXECUTOR == null ) {
            THUMB_EXECUTOR = new BanjoDownloadExecutor<Runnable>();
        }

        return THUMB_EXECUTOR;
    }

    /**
     *
     * @return lru cache for storing {@link BitmapDrawable} memory cache
     */
    public BitmapLruCache getMemoryCache() {
        return mMemoryCache;
    }

    /**
     * The memory cache is skipped when the operation asks for that, but the bitmap is always
     * written to the operation's disk cache.
     */
    public void cacheBitmap( ImageOperation operation, Bitmap bitmap, CompressFormat compressFormat ) {
        if( !operation.shouldSkipMemoryCache() ) {
            // The memory cache holds a BitmapDrawable wrapper keyed by the operation key, which is
            // the same key load looks up.
            getMemoryCache().put( operation.key(), ImageUtils.getBitmapDrawable( bitmap ) );
        }

        cacheBitmap( operation.diskCache(), operation.key(), bitmap, compressFormat );
    }

    public void cacheBitmap( DiskLruImageCache diskCache, String key, Bitmap bitmap, CompressFormat compressFormat ) {
        diskCache.put( key, bitmap, compressFormat );
    }

    public ImageLoaderDispatcher getDispatcher() {
        return mDispatcher;
    }

    public ImageLoaderCallbackHandler getCallbackHandler() {
        return mCallbackHandler;
    }

    public ConcurrentHashMap<String, ImageOperation> getPreloadOperations() {
        return mPreloadOperations;
    }

    public ConcurrentHashMap<String, Set<ImageOperation>> getPendingOperations() {
        return mPendingOperations;
    }

    public ConcurrentHashMap<String, Set<ImageOperation>> getActiveOperations() {
        return mActiveOperations;
    }

    public ConcurrentHashMap<String, Future> getPendingFetchFutures() {
        return mPendingFetchFutures;
    }

    public ConcurrentHashMap<String, Future> getActiveFetchFutures() {
        return mActiveFetchFutures;
    }

    /**
     * Replaces the singleton, so later static load, preload and get calls, as well as the
     * dispatcher's callbacks, use the new instance.
     */
    public static void setInstance( ImageLoader instance ) {
        sInstance = instance;
    }
}
