/*
 * List row that shows a SocialUpdate's photo through an UpdateImageView. render turns on the user
 * image and passes the update along with the fragment given at construction. Share clicks are
 * forwarded to the same view.
 */
package com.ralvozo.android.view.listitem;

import android.content.Context;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.share.OnShareButtonClickListener;
import com.ralvozo.android.view.widget.UpdateImageView;

public class PhotoUpdateListItem extends BaseListItem<SocialUpdate> {

    @InjectView(R.id.update_image)
    UpdateImageView mUpdateImage;

    private final BaseFragment mFragment;

    public PhotoUpdateListItem(Context context, BaseFragment fragment) {
        super(context);
        mFragment = fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_photo_update;
    }

    @Override
    public void render(SocialUpdate socialUpdate) {
        mUpdateImage.setShouldShowUserImage(true);
        mUpdateImage.render(socialUpdate, mFragment);
    }

    /**
     * The listener is handed to mUpdateImage, which handles the share button; this row keeps no
     * reference to it.
     */
    public void setShareButtonClickListener(OnShareButtonClickListener shareButtonClickListener) {
        mUpdateImage.setShareButtonClickListener(shareButtonClickListener);
    }

}
