package com.ralvozo.android.imagecache;

import android.graphics.Bitmap;

/**
 * Equality and hash depend only on the class and key(), so key() must encode every parameter that
 * changes the output. Two transformations with the same key count as interchangeable.
 */
public abstract class Transformation {

    protected final String TAG = getClass().getSimpleName();

    /**
     * Transform the source bitmap into a new bitmap. You may return the
     * original if no transformation is required.
     */
    public abstract Bitmap transform(Bitmap source);

    /**
     * Should return a unique key for the transformation, differentiating it
     * from all other transformations and all other instances of itself
     * with different parameters.
     *
     * @return a unique key for the transformation
     */
    public abstract String key();

    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }

        Transformation that = (Transformation) o;

        if (!key().equals(that.key())) { return false; }

        return true;
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
