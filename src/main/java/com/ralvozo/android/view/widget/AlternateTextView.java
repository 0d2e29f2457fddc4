package com.ralvozo.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.devspark.robototextview.widget.RobotoTextView;

/**
 * TextView that automatically uses alternate text options according to width of the view
 */
public class AlternateTextView extends RobotoTextView {
    private static final String TAG = AlternateTextView.class.getSimpleName();

    private String[] mTextOptions;

    public AlternateTextView(final Context context) {
        super(context);
    }

    public AlternateTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public AlternateTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Options go from most preferred to fallback; the first that fits the padded width wins, and
     * the last is used even if it does not fit. A single option is set at once without measuring.
     * At zero width the options are kept until onSizeChanged.
     */
    public void setTextOptions(String... options) {
        if (options.length == 1) {
            mTextOptions = null;
            setText(options[0]);
        } else {
            if (getWidth() > 0) {
                for (int i = 0; i < options.length; i++) {
                    String option = options[i];

                    if (i == options.length - 1) {
                        // If this is the last option, use it.
                        setText(option);
                        break;
                    }

                    float textWidth = getPaint().measureText(option);
                    float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();

                    if (textWidth <= viewWidth) {
                        setText(option);
                        break;
                    }
                }

                // all done - reset values
                mTextOptions = null;
            } else {
                // save off values and wait until we can get the width/measurements/etc
                mTextOptions = options;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Pending options exist only if an earlier call came before the view had a width.
        if (mTextOptions != null) {
            // We have working text options - this view can now calculate which one will fit in the view
            setTextOptions(mTextOptions);
        }
    }
}
