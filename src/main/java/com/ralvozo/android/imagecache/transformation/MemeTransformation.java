/*
 * Writes upper-cased caption text onto a bitmap produced by ImageUtils.copy from the source, with
 * one block near the top and one near the bottom, and skips any caption that is blank. Each block
 * is laid out twice with identical StaticLayouts, first with a black stroke paint and then with a
 * white fill paint at the same origin, so white letters sit on a black outline. Both paints share
 * settings from getBasePaint, are created lazily per instance and are reused on later calls.
 */
package com.ralvozo.android.imagecache.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.ralvozo.android.R;
import com.ralvozo.android.imagecache.Transformation;
import com.ralvozo.android.util.ImageUtils;
import com.ralvozo.android.util.ResourceUtils;
import com.ralvozo.android.util.StringUtils;

public class MemeTransformation extends Transformation {

    private static final int TEXT_SIZE = 60;

    private String mTopText;
    private String mBottomText;
    private TextPaint mStrokePaint;
    private TextPaint mFillPaint;

    public MemeTransformation(String topText, String bottomText) {
        mTopText = topText;
        mBottomText = bottomText;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap b = ImageUtils.copy(source);
        Canvas canvas = new Canvas(b);

        if (StringUtils.isNotBlank(mTopText)) {
            drawText(canvas, mTopText, true);
        }
        if (StringUtils.isNotBlank(mBottomText)) {
            drawText(canvas, mBottomText, false);
        }

        return b;
    }

    private void drawText(Canvas canvas, String text, boolean onTop) {
        text = StringUtils.upperCase(text);

        // The padding comes from an integer resource and is used both as the vertical inset and to
        // reduce the wrap width.
        int padding = ResourceUtils.getInteger(R.integer.meme_text_padding);
        int availableWidth = canvas.getWidth() - padding / 2;

        // Both layouts use the same text, width and base paint metrics, so their lines break
        // identically and the outline lines up with the fill.
        StaticLayout sl = new StaticLayout(text, getStrokePaint(), availableWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        StaticLayout fl = new StaticLayout(text, getFillPaint(), availableWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);

        // The stroke layout's height stands for the whole block when placing the bottom caption.
        int textHeight = sl.getHeight();

        // x is the horizontal center because the base paint uses Align.CENTER, so each line is
        // centered on the translated origin.
        int x = canvas.getWidth() / 2;
        int y = 0;
        if (onTop) {
            y = padding;
        } else {
            // This puts the bottom of the block one padding above the canvas edge, e.g. height
            // 500, block height 120 and padding 20 give y = 360.
            y = canvas.getHeight() - textHeight - padding;
        }

        // Save and restore keep this translation from affecting the second caption's drawText
        // call.
        canvas.save();
        canvas.translate(x, y);
        sl.draw(canvas);
        fl.draw(canvas);
        canvas.restore();
    }

    @Override
    public String key() {
        // The lengths, with -1 for null, keep keys distinct when a caption contains a comma or is
        // the literal text "null", e.g. top "hi" and bottom null give "meme(2:-1:hi,null)".
        return "meme(" + (mTopText == null ? -1 : mTopText.length()) + ":"
                + (mBottomText == null ? -1 : mBottomText.length()) + ":"
                + mTopText + "," + mBottomText + ")";
    }

    private TextPaint getStrokePaint() {
        if (mStrokePaint == null) {
            mStrokePaint = getBasePaint();
            mStrokePaint.setColor(Color.BLACK);
            mStrokePaint.setStyle(Paint.Style.STROKE);
            mStrokePaint.setStrokeJoin(Paint.Join.ROUND);
            mStrokePaint.setStrokeMiter(10);
            // The black outline is 4 pixels wide with round joins, drawn beneath the fill.
            mStrokePaint.setStrokeWidth(4);
        }
        return mStrokePaint;
    }

    private TextPaint getFillPaint() {
        if (mFillPaint == null) {
            mFillPaint = getBasePaint();
            mFillPaint.setColor(Color.WHITE);
            mFillPaint.setStyle(Paint.Style.FILL);
        }
        return mFillPaint;
    }

    private static final TextPaint getBasePaint() {
        TextPaint tp = new TextPaint();
        tp.setTextAlign(Paint.Align.CENTER);
        tp.setTextSize(TEXT_SIZE);
        tp.setAntiAlias(true);
        tp.setFakeBoldText(true);
        return tp;
    }
}
