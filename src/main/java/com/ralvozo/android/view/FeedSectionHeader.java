/*
 * A vertical header with a text line and a color strip, both looked up from view_section_header
 * inside init. A string id of 0 blanks the text, and a color of 0 hides the strip.
 */
package com.ralvozo.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvozo.android.R;

public class FeedSectionHeader extends LinearLayout {

	private TextView mTextView;
	private View mColorView;

	public FeedSectionHeader(Context context, int titleStringId) {
		// -1 is nonzero, so init shows the strip with color int -1, which as ARGB has every bit
		// set and so is opaque white.
		this(context, titleStringId, -1);
	}

	public FeedSectionHeader(Context context, int titleStringId, int bgColor) {
		super(context, null);
		LayoutInflater.from(getContext()).inflate(R.layout.view_section_header, this, true);
		init(titleStringId, bgColor);
	}

	public FeedSectionHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.view_section_header, this, true);
		// When inflated from XML, the header starts with empty text and a hidden strip.
		init(0, 0);
	}

	public void init(int titleStringId, int bgColor) {
		setOrientation(VERTICAL);

		mTextView = (TextView) this.findViewById(R.id.header_text);
		if (titleStringId != 0) {
			mTextView.setText(titleStringId);
		}
		else {
			mTextView.setText("");
		}

		mColorView = findViewById(R.id.color_view);
		if (bgColor != 0) {
			mColorView.setBackgroundColor(bgColor);
		}
		else {
			mColorView.setVisibility(View.GONE);
		}
	}

	public void setText(int stringId) {
		// Unlike the CharSequence overload, an id of 0 leaves the current text unchanged.
		if (stringId != 0) {
			mTextView.setText(stringId);
		}
	}

	public void setText(CharSequence string) {
		mTextView.setText(string);
	}

	public void setIcon(int resId) {
		// The icon is placed to the left of the text, and an id of 0 removes it.
		mTextView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}

	public void setColor(int color) {
		if (color != 0) {
			// Made visible again here because init, or an earlier call with 0, may have set it to
			// GONE.
			mColorView.setVisibility(View.VISIBLE);
			mColorView.setBackgroundColor(color);
		}
		else {
			mColorView.setVisibility(View.GONE);
		}
	}
}
