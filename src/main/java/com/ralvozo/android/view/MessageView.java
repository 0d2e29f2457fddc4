/*
 * A message row made of a text view and a divider, configurable from code or from XML attributes.
 * Every constructor inflates the layout and binds views before touching them. The XML path reads
 * the message, icon, text size, color and divider visibility from the MessageView styleable. The
 * setters return this so calls can be chained.
 */
package com.ralvozo.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvozo.android.R;

public class MessageView extends FrameLayout {

    @InjectView(R.id.message_text)
    TextView mMessageView;

    @InjectView(R.id.message_divider)
    View mDivider;

    public MessageView(Context context) {
        // The String cast picks the message constructor over the AttributeSet one, since a bare
        // null would match both.
        this(context, (String) null);
    }

    public MessageView(Context context, int messageId) {
        this(context, context.getString(messageId));
    }

    public MessageView(Context context, String message) {
        super(context);
        // init has to run before setText, because mMessageView is null until ButterKnife binds it.
        init(context);

        mMessageView.setText(message);
    }

    public MessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);

        // When no attributes are given, none of the defaults below apply, including the gray color
        // and the visible divider.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MessageView, 0, 0);
            String message = array.getString(R.styleable.MessageView_message);

            mMessageView.setText(message);

            // A resource id of 0 means no icon was given, so no drawable or padding is applied.
            int iconResId = array.getResourceId(R.styleable.MessageView_messageIcon, 0);
            if (iconResId != 0) {
                mMessageView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
                mMessageView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.padding_normal));
            }

            // The size is read as a dimension resource id, not a raw value, and is then resolved
            // to pixels.
            int textSizeDimen = array.getResourceId(R.styleable.MessageView_messageTextSize, 0);
            if (textSizeDimen != 0) {
                float textSize = getResources().getDimension(textSizeDimen);
                setMessageSize(textSize);
            }

            // The color falls back to text_gray when the attribute is absent.
            int color = array.getColor(R.styleable.MessageView_messageColor,
                    getResources().getColor(R.color.text_gray));

            setMessageColor(color);

            // The divider is shown unless the attribute explicitly turns it off.
            boolean showDivider = array.getBoolean(R.styleable.MessageView_showDivider, true);
            setDividerVisible(showDivider);

            // The TypedArray is recycled only after every attribute has been read.
            array.recycle();
        }

    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_message_header, this, true);
        ButterKnife.inject(this);
    }

    /**
     * Method chaining support
     */
    public MessageView setText(CharSequence text) {
        mMessageView.setText(text);
        return this;
    }

    public MessageView setMessageSize(float size) {
        // The size is taken as pixels, which matches the pixel value getDimension returns in the
        // XML path.
        mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        return this;
    }

    public MessageView setMessageColor(int color) {
        mMessageView.setTextColor(color);
        return this;
    }

    public MessageView setDividerVisible(boolean show) {
        mDivider.setVisibility(show ? VISIBLE : GONE);
        return this;
    }

    public MessageView setClickListener(OnClickListener clickListener) {
        setOnClickListener(clickListener);
        return this;
    }

}
