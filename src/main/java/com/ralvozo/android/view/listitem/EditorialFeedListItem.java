/*
 * A feed row for an Editorial, showing the author's icon, a text line that opens with a bold
 * relative time, and an optional media button. render fills the bound views for one item.
 * setImageClickable lets a caller turn image clicks on the media button on or off.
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
import com.ralvozo.android.view.MediaButton;
import com.devspark.robototextview.widget.RobotoTextView;

public class EditorialFeedListItem extends BaseListItem<Editorial> {

    @InjectView(R.id.icon)
    ImageView mIcon;
    @InjectView(R.id.text)
    RobotoTextView mText;
    @InjectView(R.id.media_button)
    MediaButton mMediaButton;

    public EditorialFeedListItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_feed_editorial;
    }

    @Override
    public void render(Editorial item) {
        ImageLoader.load(item.getUserImageUrl(), ImageLoader.ImageType.ICON).into(mIcon);

        // getTime is treated as seconds and multiplied by 1000 for milliseconds, so 1.5 becomes
        // 1500. The item text is joined into the HTML as is, so any tags it contains are rendered.
        Spanned text = Html.fromHtml("<b>" + DateTimeUtils.getRelativeToNowString((long) (item.getTime() * 1000.0)) + " -</b> " + item.getText());
        mText.setText(text);

        // Visibility is set in both branches, so a reused row does not keep the media button from
        // an earlier item.
        if (item.hasMedia()) {
            mMediaButton.render(item.getDisplayImageUrl(), item.getVideoUrl(), mTagName);
            mMediaButton.setVisibility(VISIBLE);
        } else {
            mMediaButton.setVisibility(GONE);
        }
    }

    /**
     * Passes clickability straight to the media button; the icon and text are not affected.
     */
    public void setImageClickable(boolean clickable) {
        mMediaButton.setImageClickable(clickable);
    }
}
