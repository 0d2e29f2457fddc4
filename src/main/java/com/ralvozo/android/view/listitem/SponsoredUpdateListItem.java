/*
 * Renders a sponsored post as a list row: a circle-cropped sponsor icon, an optional media button,
 * and the sponsor's name, title and description. render rebuilds every view from the given
 * SponsoredUpdate on each call, with no check for an unchanged item.
 */
package com.ralvozo.android.view.listitem;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.imagecache.ImageLoader;
import com.ralvozo.android.imagecache.transformation.CropCircleTransformation;
import com.ralvozo.android.model.node.update.SponsoredUpdate;
import com.ralvozo.android.view.MediaButton;

public class SponsoredUpdateListItem extends BaseListItem<SponsoredUpdate> {

    @InjectView(R.id.user_icon)
    ImageView mUserIcon;
    @InjectView(R.id.sponsor_name)
    TextView mSponsorName;
    @InjectView(R.id.sponsored_post_title)
    TextView mTitle;
    @InjectView(R.id.update_description)
    TextView mDescription;
    @InjectView(R.id.media_button)
    MediaButton mMediaButton;

    public SponsoredUpdateListItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_sponsored_update;
    }

    @Override
    public void render(SponsoredUpdate sponsoredUpdate) {
        // The icon is cropped to a circle, and the error user drawable is shown if the image fails
        // to load.
        ImageLoader.load(sponsoredUpdate.getUserImageUrl(), ImageLoader.ImageType.ICON)
                .transform(new CropCircleTransformation())
                .error(R.drawable.error_user)
                .into(mUserIcon);

        // When the post has media, the media button gets the display image URL, the video URL and
        // this row's tag name; otherwise it is hidden so a reused row shows no stale media.
        if (sponsoredUpdate.hasMedia()) {
            mMediaButton.render(sponsoredUpdate.getDisplayImageUrl(), sponsoredUpdate.getVideoUrl(), mTagName);
            mMediaButton.setVisibility(VISIBLE);
        } else {
            mMediaButton.setVisibility(GONE);
        }

        // Assumes the sponsored update always has a sponsor, since its name is read without a null
        // check.
        mSponsorName.setText(sponsoredUpdate.getSponsor().getName());
        mTitle.setText(sponsoredUpdate.getTitle());
        mDescription.setText(sponsoredUpdate.getDescription());
    }
}
