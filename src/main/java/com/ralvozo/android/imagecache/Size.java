/*
 * Width and height pair used to look up reusable bitmaps. Equality and hashing use both
 * dimensions, while ordering compares pixel area only.
 */
package com.ralvozo.android.imagecache;

import android.graphics.Bitmap;

public class Size implements Comparable<Size> {

    public int width;
    public int height;

    /**
     * Copies the bitmap's dimensions at construction; later changes to the bitmap are not
     * reflected.
     */
    public Size(Bitmap b) {
        this.width = b.getWidth();
        this.height = b.getHeight();
    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }

        Size size = (Size) o;

        if (height != size.height) { return false; }
        if (width != size.width) { return false; }

        return true;
    }

    @Override
    public int hashCode() {
        int result = width;
        result = 31 * result + height;
        return result;
    }

    @Override
    public String toString() {
        return "Size{" +
            "width=" + width +
            ", height=" + height +
            '}';
    }

    @Override
    public int compareTo(Size another) {
        if (another == null) {
            return 1;
        }

        // Orders by area, so 100x50 (5000) sorts after 60x60 (3600), and a 50x20 and a 20x50
        // compare as 0 while not being equal. A null argument makes this Size greater.
        return (width * height) - (another.width * another.height);
    }
}
