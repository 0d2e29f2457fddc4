/*
 * Turns files, byte arrays and assets into bitmaps sized to a target width, crops profile pictures
 * into circles, and converts bitmaps to Base64 PNG text. File, byte and asset sources are each
 * wrapped in a Source whose decode runs twice inside decodeScaled: first for bounds only, then for
 * pixels, so the sample size is chosen before memory is spent. Display sizes and drawables come
 * from the application context's resources. A decode that fails inside decodeScaled, including
 * running out of memory, ends in null rather than an exception, so callers must check the result.
 */
package com.ralvozo.android.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ImageView;

import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.LoggerUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap decoding, scaling and conversion helpers.
 */
public class ImageUtils {

    private static final String TAG = ImageUtils.class.getSimpleName();

    /**
     * Decodes one image source with the given options.
     */
    private interface Source {
        /**
         * Called twice per load, so each call must read the source afresh; a stream-based source
         * has to open a new stream every time, because the bounds pass consumes it.
         */
        Bitmap decode(BitmapFactory.Options options) throws IOException;
    }

    public static int getDisplayWidth() {
        return BanjoApplication.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return BanjoApplication.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static BitmapDrawable getBitmapDrawable(Bitmap bitmap) {
        return new BitmapDrawable(BanjoApplication.getContext().getResources(), bitmap);
    }

    /**
     * A mutable copy, safe to draw on.
     */
    public static Bitmap copy(Bitmap bitmap) {
        // Some bitmaps report a null config; the copy then falls back to ARGB_8888.
        return bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, true);
    }

    public static Bitmap getScaledBitmap(final File file, int width) {
        return decodeScaled(new Source() {
            @Override
            public Bitmap decode(BitmapFactory.Options options) {
                return BitmapFactory.decodeFile(file.getPath(), options);
            }
        }, width);
    }

    public static Bitmap getScaledBitmap(final byte[] data, int width) {
        return decodeScaled(new Source() {
            @Override
            public Bitmap decode(BitmapFactory.Options options) {
                return BitmapFactory.decodeByteArray(data, 0, data.length, options);
            }
        }, width);
    }

    /**
     * Scaled to fit inside width x height, keeping the aspect ratio.
     */
    public static Bitmap getScaledBitmap(Bitmap bitmap, int width, int height) {
        // The smaller of the two ratios makes both sides fit: 400x200 into 100x100 gives min(0.25,
        // 0.5) = 0.25, and so 100x50.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Each side is kept at least 1, since a very thin image could round to 0, which
        // createScaledBitmap rejects.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public static Bitmap getBitmapFromAsset(final Context context, final String path, int width) {
        return decodeScaled(new Source() {
            @Override
            public Bitmap decode(BitmapFactory.Options options) throws IOException {
                // The stream is opened inside decode so that the bounds pass and the pixel pass
                // each get their own, and it is closed even when decoding throws.
                InputStream in = context.getAssets().open(path);
                try {
                    return BitmapFactory.decodeStream(in, null, options);
                } finally {
                    in.close();
                }
            }
        }, width);
    }

    public static void loadImageFromAssets(Context context, ImageView imageView, String path, int width) {
        imageView.setImageBitmap(getBitmapFromAsset(context, path, width));
    }

    public static Bitmap getProfileImageBitmap(File file) {
        return getProfileImageBitmap(file, 0);
    }

    public static Bitmap getProfileImageBitmap(byte[] data) {
        return getProfileImageBitmap(data, 0);
    }

    public static Bitmap getProfileImageBitmap(File file, int size) {
        // With size 0 the file is decoded at full size and the circle spans its shorter side. With
        // a positive size the image is first decoded no wider than size, then the crop rescales
        // its shorter side to exactly size.
        return cropCircle(size > 0 ? getScaledBitmap(file, size) : BitmapFactory.decodeFile(file.getPath()), size);
    }

    public static Bitmap getProfileImageBitmap(byte[] data, int size) {
        return cropCircle(size > 0 ? getScaledBitmap(data, size) : BitmapFactory.decodeByteArray(data, 0, data.length), size);
    }

    /**
     * The centred square of the bitmap as a circle, size pixels across (the shorter side when 0).
     */
    private static Bitmap cropCircle(Bitmap source, int size) {
        if (source == null) {
            return null;
        }
        // side is the largest centred square that fits in the source. The output is diameter
        // pixels square, so the canvas is scaled by diameter / side and shifted to centre that
        // square.
        int side = Math.min(source.getWidth(), source.getHeight());
        int diameter = size > 0 ? size : side;
        Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        float scale = (float) diameter / side;
        canvas.scale(scale, scale);
        // For a 300x200 source and size 100: side is 200, scale 0.5, and the shift is -50 across
        // and 0 down, so the circle drawn at (150, 100) with radius 100 lands at (50, 50) with
        // radius 50 in the 100x100 output.
        canvas.translate(-(source.getWidth() - side) / 2f, -(source.getHeight() - side) / 2f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader fills the circle with the source's own pixels, while the new ARGB_8888 output
        // stays transparent outside it.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = side / 2f;
        canvas.drawCircle(source.getWidth() / 2f, source.getHeight() / 2f, radius, paint);
        return output;
    }

    /**
     * Decodes at the smallest power-of-two sample that keeps the width at least the given width,
     * then scales down to that width.
     */
    private static Bitmap decodeScaled(Source source, int width) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, this pass only fills outWidth and outHeight and returns
            // no pixels.
            options.inJustDecodeBounds = true;
            source.decode(options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // The sample doubles while halving again still leaves at least width. With outWidth
            // 4000 and width 600 it goes 1, 2, 4 and stops, since 4000 / 8 = 500 is under 600. A
            // width of 0 or less skips both sampling and scaling, so the full image is returned.
            while (width > 0 && options.outWidth / (options.inSampleSize * 2) >= width) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = source.decode(options);
            // The sampled image is then scaled to exactly width, with the height kept in
            // proportion: 1000x750 at width 600 becomes 600x450.
            if (bitmap != null && width > 0 && bitmap.getWidth() > width) {
                int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            return bitmap;
        } catch (IOException e) {
            LoggerUtils.e(TAG, "decode failed", e);
            return null;
        } catch (OutOfMemoryError e) {
            LoggerUtils.e(TAG, "decode failed", e);
            return null;
        }
    }

    public static String encodeBase64Bitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 is ignored; NO_WRAP keeps the Base64 text on one
        // line.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Clockwise degrees the image's EXIF orientation asks for (0, 90, 180 or 270).
     */
    public static int getImageRotation(String path) {
        try {
            // A missing orientation tag reads as normal and therefore gives 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Flipped and transposed orientations also map to 0; only the three pure rotations
                // are reported.
                default:
                    return 0;
            }
        } catch (IOException e) {
            // A file that can't be read counts as unrotated.
            return 0;
        }
    }

    /**
     * The file path behind a file: or media content: uri, or null when there is none.
     */
    public static String getFilePathForLocalUri(Context context, Uri uri) {
        // A file: uri carries the path itself. Any other uri is looked up through the content
        // resolver, which is asked for the DATA column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
        if (cursor != null) {
            // An empty result leaves path null, and the cursor is closed either way.
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
