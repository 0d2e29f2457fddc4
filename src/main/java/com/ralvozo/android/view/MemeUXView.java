/*
 * A first-use panel for the meme feature. It loads a bundled image asset and shows a header
 * sentence in which one character is drawn in a different typeface, as an icon. The sentence is
 * formatted with the WILDCARD placeholder, which is then swapped for the single character
 * ICON_DESCRIPTOR and covered by a typeface span.
 */
package com.ralvozo.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.imagecache.ImageLoader;
import com.ralvozo.android.util.CustomTypefaceSpan;
import com.ralvozo.android.view.widget.BanjoImageView;
import com.devspark.robototextview.RobotoTypefaceManager;

public class MemeUXView extends LinearLayout {

    public static final String WILDCARD = "[T]";
    public static final String ICON_DESCRIPTOR = "T";

    @InjectView(R.id.top_text)
    TextView mTopText;

    @InjectView(R.id.ux_image)
    BanjoImageView mImage;

    public MemeUXView(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_meme_ux, this);
        ButterKnife.inject(this);
        ImageLoader.load("ftux/meme.png").asset().scaleType(ImageView.ScaleType.CENTER_INSIDE).into(mImage);

        // The string resource takes WILDCARD as its format argument, so the placeholder marks
        // where the icon goes.
        String text = getResources().getString(R.string.meme_first_ux_top, WILDCARD);

        // If the formatted text lacked the placeholder, this would be -1 and setSpan below would
        // reject the range.
        int startindex = text.indexOf(WILDCARD);

        // The index is taken before replacing. Text ahead of the first placeholder does not
        // change, so startindex still points at the new one-character glyph.
        text = text.replace(WILDCARD, ICON_DESCRIPTOR);

        SpannableString mSS = new SpannableString(text);

        // Roboto typeface index used to render the icon glyph
        Typeface typeface = RobotoTypefaceManager.obtaintTypeface(getContext(), 20);

        CustomTypefaceSpan mCTS = new CustomTypefaceSpan("serif", typeface);

        // The span covers exactly one character, from startindex to startindex + 1, and uses flags
        // 0.
        mSS.setSpan(mCTS, startindex, startindex + ICON_DESCRIPTOR.length(), 0);

        mTopText.setText(mSS);
    }
}
