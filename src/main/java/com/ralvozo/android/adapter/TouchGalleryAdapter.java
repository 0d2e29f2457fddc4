/*
 * Pages a full-screen, zoomable image gallery over a list of social updates and tells the owning
 * fragment when the visible image is ready. render tags each page's image view with its URL and
 * starts the load, and setPrimaryItem records which URL is on screen. The menu icon is enabled in
 * one of two ways. If the current page's image has already finished loading, setPrimaryItem
 * enables it at once. If the load finishes while that page is current, the load callback enables
 * it. A separate count view and a one-time swipe hint are driven through updateCount.
 */
package com.ralvozo.android.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvozo.android.R;
import com.ralvozo.android.fragment.TouchGalleryFragment;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.network.imagecache.CacheType;
import com.ralvozo.android.network.imagecache.ImageCache;
import com.ralvozo.android.network.imagecache.ImageType;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.FirstExperienceUtils;
import com.ralvozo.android.widget.imageview.BanjoImageView;
import com.ralvozo.android.widget.imageview.TouchImageView;

import java.util.ArrayList;
import java.util.List;

public class TouchGalleryAdapter extends AbstractPagerAdapter<SocialUpdate> {
    public static final String VIEW_TAG = "view.tag.";

    private TouchGalleryFragment mFragment;
    private String mCurrentViewImageUrl;
    private View mCurrentView;
    private TextView countTextView;

    public TouchGalleryAdapter(TouchGalleryFragment fragment, ArrayList<SocialUpdate> updates) {
        super(fragment.getActivity(), null);
        mFragment = fragment;

        replaceAll(updates);
    }

    private ArrayList<SocialUpdate> getFilteredUpdates(List<SocialUpdate> updates) {
        return CollectionUtils.reject(updates, new CollectionUtils.Function<SocialUpdate, Boolean>() {
            @Override
            public Boolean apply(SocialUpdate su) {
                return !TextUtils.isEmpty(su.getImageUrl());
            }
        });
    }

    /**
     * Relies on SocialUpdate equality and returns -1 when the update is not in the list.
     */
    public int getPosition(SocialUpdate socialUpdate) {
        return mItems.indexOf(socialUpdate);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        mCurrentView = (View) object;

        mCurrentViewImageUrl = getItem(position).getImageUrl();
        BanjoImageView bImageView = (BanjoImageView) mCurrentView.findViewById(R.id.image);

        // Every check must pass: the view must still carry this page's URL as its tag (set in
        // render) and must hold a finished, error-free drawable. Otherwise onImageLoaded enables
        // the icon later.
        if (!TextUtils.isEmpty(mCurrentViewImageUrl)
                && mCurrentViewImageUrl.equals(bImageView.getTag())
                && !bImageView.isError() && bImageView.getDrawable() != null
                && !bImageView.isLoading()) {
            mFragment.updateMenuIcon(true);
        }
    }

    @Override
    protected void render(SocialUpdate update, View view) {
        TouchImageView imageView = (TouchImageView) view.findViewById(R.id.image);

        String imageUrl = update.getImageUrl();
        // setPrimaryItem compares this tag against the current page's URL.
        imageView.setTag(imageUrl);

        ImageCache.loadUrl(imageUrl).imageType(ImageType.FULL).cacheType(CacheType.DEFAULT)
                .into(imageView);

        imageView.setImageLoadCallbacks(new BanjoImageView.ImageLoadCallbacks() {
            @Override
            public void onImageLoadError() {
                // do nothing
            }

            @Override
            public void onImageLoaded(String url) {
                // Neighbouring pages also finish loading off-screen; matching the URL keeps them
                // from enabling the icon for a page the user is not viewing.
                boolean isCurrent = url.equals(mCurrentViewImageUrl);
                if (isCurrent) {
                    mFragment.updateMenuIcon(true);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_full_image;
    }

    public View getCurrentView() {
        return mCurrentView;
    }

    @Override
    public void addAll(List<SocialUpdate> updates) {
        ArrayList<SocialUpdate> filtered = getFilteredUpdates(updates);

        super.addAll(filtered);
    }

    public void setCountTextView(TextView tv) {
        countTextView = tv;
    }

    public void updateCount(int position) {
        // setCountTextView must be called first. Positions are zero-based, so position 2 of 5
        // items shows "3/5".
        countTextView.setText((position + 1) + "/" + getCount());

        if (getCount() > 1) {
            showSwipeHint();
        }
    }

    public void showSwipeHint() {
        if (!FirstExperienceUtils.hasSeenFirstExperience("gallery.swipe")) {
            Activity activity = mFragment.getActivity();
            if (activity != null && !activity.isFinishing()) {
                Toast text = Toast.makeText(activity, R.string.gallery_swipe_hint,
                        Toast.LENGTH_SHORT);
                text.setGravity(Gravity.CENTER, 0, 0);
                text.show();
                // The flag is written only after the toast is shown, so a null or finishing
                // activity leaves the hint pending for a later call.
                FirstExperienceUtils.setHasSeenFirstExperience("gallery.swipe");
            }
        }
    }
}
