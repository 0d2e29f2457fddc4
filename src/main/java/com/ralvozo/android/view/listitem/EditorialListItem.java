/*
 * A list row for an Editorial with an optional anchor icon, the anchor text, a body line that
 * opens with a bold relative time, and an optional media button. Each optional view is shown or
 * hidden on every render, so a row can be reused for a different item.
 */
package com.ralvozo.android.view.listitem;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.widget.ImageView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.imagecache.ImageLoader;
import com.ralvozo.android.model.node.update.Editorial;
import com.ralvozo.android.util.DateTimeUtils;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.view.MediaButton;
import com.devspark.robototextview.widget.RobotoTextView;

public class EditorialListItem extends BaseListItem<Editorial> {

    @InjectView(R.id.text)
    RobotoTextView mText;
    @InjectView(R.id.anchor_text)
    RobotoTextView mAnchorText;
    @InjectView(R.id.anchor_icon)
    ImageView mAnchorIcon;
    @InjectView(R.id.media_button)
    MediaButton mMediaButton;

    public EditorialListItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_editorial;
    }

    @Override
    public void render(Editorial item) {
        String iconUrl = item.getIconUrl();
        // The icon is loaded only for a non-empty URL. Otherwise the view is hidden, so no image
        // from an earlier item shows.
        if (StringUtils.isNotEmpty(iconUrl)) {
            ImageLoader.load(iconUrl, ImageLoader.ImageType.ICON).into(mAnchorIcon);
            mAnchorIcon.setVisibility(VISIBLE);
        } else {
            mAnchorIcon.setVisibility(GONE);
        }

        // Time is in seconds. Multiplying by 1000.0 before the cast keeps fractional seconds, so
        // 12.345 gives 12345 ms.
        Spanned text = Html.fromHtml("<b>" + DateTimeUtils.getRelativeToNowString((long) (item.getTime() * 1000.0)) + " -</b> " + item.getText());
        mText.setText(text);
        mAnchorText.setText(item.getAnchorText());

        if (item.hasMedia()) {
            // The inherited mTagName is handed to the media button together with the display image
            // and video URLs.
            mMediaButton.render(item.getDisplayImageUrl(), item.getVideoUrl(), mTagName);
            mMediaButton.setVisibility(VISIBLE);
        } else {
            mMediaButton.setVisibility(GONE);
        }
    }
}
