/*
 * Decodes a local image file into a bitmap, then rotates it by the rotation that ImageUtils
 * reports for that path. retrieveBitmap first reads the image bounds into the shared options and
 * sets a sample size. It then decodes under the lock of the operation's image type.
 * transformResultBitmap runs on the decoded result and swaps in a rotated copy when needed.
 */
package com.ralvozo.android.imagecache;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;

import com.ralvozo.android.util.BitmapOptionsUtils;
import com.ralvozo.android.util.ImageUtils;

import java.io.IOException;

public class FileFetcher extends Fetcher {

    public FileFetcher( ImageLoader loader, ImageOperation operation ) {
        super( loader, operation );
    }

    @TargetApi( Build.VERSION_CODES.HONEYCOMB )
    @Override
    protected Bitmap retrieveBitmap( String imagePath, BitmapFactory.Options options ) throws IOException {
        BitmapOptionsUtils.decodeBoundsAndTryReuse( imagePath, options );
        BitmapOptionsUtils.calculateInSampleSize( options );

        Bitmap bitmap;
        // Decodes are serialized per ImageType, so decodes of two different types can overlap but
        // two of the same type cannot.
        synchronized( mOperation.type().getDecodeLock() ) {
            bitmap = BitmapFactory.decodeFile( imagePath, options );
        }

        return bitmap;
    }

    @Override
    protected Bitmap transformResultBitmap( Bitmap bitmap ) {
        final int rotation = ImageUtils.getImageRotation( getImagePath() );
        // For example, 90 or 270 triggers a rotation, while 0 or 360 returns the bitmap unchanged.
        if( rotation % 360 != 0 ) {
            final Matrix m = new Matrix();
            m.postRotate( rotation );

            final Bitmap rotatedBitmap = Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false );
            // createBitmap can return the source object itself, and marking that for reuse would
            // hand off the bitmap being returned.
            if( bitmap != rotatedBitmap ) {
                BitmapCollector.markBitmapForReuse( bitmap );
            }

            bitmap = rotatedBitmap;
        }

        return bitmap;
    }
}
