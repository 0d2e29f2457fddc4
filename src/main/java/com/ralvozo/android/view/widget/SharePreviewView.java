/*
 * A list item that shows a share preview. render sets the image's aspect ratio, loads the preview
 * image into it, sets the title, and shows the description as a subtitle only when there is one.
 */
package com.ralvozo.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.share.SharePreview;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.view.listitem.BaseListItem;

public class SharePreviewView extends BaseListItem<SharePreview> {

    @InjectView(R.id.preview_image) AspectImageView mPreviewImage;
    @InjectView(R.id.preview_title) TextView mPreviewTitle;
    @InjectView(R.id.preview_subtitle) TextView mPreviewSubtitle;

    public SharePreviewView(Context context) {
        super(context);
    }

    public SharePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SharePreviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_share_preview;
    }

    @Override
    public void render(SharePreview sharePreview) {
        // The ratio comes from the preview object and is applied before the image is requested, so
        // it is in place whatever the load returns.
        mPreviewImage.setAspectRatio(sharePreview.getImageWidthAspect(), sharePreview.getImageHeightAspect());
        sharePreview.loadPreviewImage().into(mPreviewImage);

        mPreviewTitle.setText(sharePreview.getTitle());

        String subtitle = sharePreview.getDescription();
        // An empty description hides the subtitle with GONE, so it takes no space; the previous
        // text stays in the view but is not shown.
        if(StringUtils.isNotEmpty(subtitle)){
            mPreviewSubtitle.setText(subtitle);
            mPreviewSubtitle.setVisibility(View.VISIBLE);
        } else {
            mPreviewSubtitle.setVisibility(View.GONE);
        }
    }
}
