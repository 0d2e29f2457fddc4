/*
 * Stretches the source to exactly the configured width and height, scaling each axis on its own so
 * aspect ratio is not kept, and draws it through a matrix into a pooled or new ARGB_8888 bitmap.
 */
package com.ralvozo.android.imagecache.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.ralvozo.android.imagecache.BitmapCollector;
import com.ralvozo.android.imagecache.Size;
import com.ralvozo.android.imagecache.Transformation;

public class ResizeTransformation extends Transformation {

    private int mWidth;
    private int mHeight;

    public ResizeTransformation(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public Bitmap transform(Bitmap source) {

        Bitmap b = null;
        Size size = new Size(mWidth, mHeight);
        b = BitmapCollector.getReusableBitmap(size);

        if (b == null) {
            b = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        }
        Matrix matrix = new Matrix();
        // The two axes get separate factors, e.g. a 400x200 source resized to 100x100 uses 0.25
        // horizontally and 0.5 vertically.
        matrix.postScale((float)mWidth / source.getWidth(), (float)mHeight / source.getHeight());

        Canvas canvas = new Canvas(b);
        canvas.drawBitmap(source, matrix, null);

        return b;
    }

    @Override
    public String key() {
        // The target size is the only instance input, so it alone forms the key.
        return "resize(" + mWidth + ", " + mHeight + ")";
    }

}
