/*
 * Decodes a bitmap from the app's bundled assets in two passes over one stream: first the bounds,
 * through decodeBoundsAndTryReuse, then the pixels, downsampled toward the largest target size
 * among this fetcher's operations. The pixel decode holds the operation type's decode lock, and
 * the stream is closed in finally even when decoding throws.
 */
package com.ralvozo.android.imagecache;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.util.BitmapOptionsUtils;

import java.io.IOException;
import java.io.InputStream;

public class AssetFetcher extends Fetcher {

    protected AssetFetcher(ImageLoader loader, ImageOperation operation) {
        super(loader, operation);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected Bitmap retrieveBitmap(String imagePath, BitmapFactory.Options options) throws IOException {
        Context applicationContext = BanjoApplication.getContext();
        AssetManager manager = applicationContext.getAssets();
        InputStream is = manager.open(imagePath);
        try {
            // Marking the start lets reset rewind after the bounds pass, so the same stream serves
            // both decodes.
            is.mark(8192);
            BitmapOptionsUtils.decodeBoundsAndTryReuse(is, options);
            Size targetSize = getLargestOperationSize();
            BitmapOptionsUtils.calculateInSampleSize(targetSize.width, targetSize.height, options);

            is.reset();
            synchronized (mOperation.type().getDecodeLock()) {
                return BitmapFactory.decodeStream(is, null, options);
            }
        } finally {
            is.close();
        }
    }
}
