/*
 * Fits the longer edge, not the shorter, to the target dimension; the inherited transform does the
 * sizing, pooling and no-upscale check, and calls this class's getScale.
 */
package com.ralvozo.android.imagecache.transformation;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Scales an image so that the maximum edge will be the minimumDimension value.
 * 
 */
public class ScaleMaxTransformation extends ScaleTransformation {

    public ScaleMaxTransformation(int minimumDimension) {
        super(minimumDimension);
    }

    public ScaleMaxTransformation(ImageView iv) {
        super(iv);
    }

    public ScaleMaxTransformation(int minimumDimension, boolean shouldScaleUp) {
        super(minimumDimension, shouldScaleUp);
    }

    @Override
    protected float getScale(Bitmap source, int minimumDimension) {
        // For example, an 800x600 source with target 200 gives 200/800 = 0.25, so the result is
        // 200x150.
        return (float)minimumDimension / (float)Math.max(source.getWidth(), source.getHeight());
    }

    @Override
    public String key() {
        return "scale_max(" + getMinimumDimension() + ")";
    }

}
