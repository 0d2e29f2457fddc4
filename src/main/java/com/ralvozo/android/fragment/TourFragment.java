/*
 * Shows one page of the tour, and the page index picks its title, subtitle, background and circle
 * image from the TourActivity arrays. The index comes from the arguments set by the int
 * constructor or from saved state, and onSaveInstanceState stores it again. Text is set when the
 * view is created and images load after layout. The background bitmap is recycled when the view is
 * destroyed.
 */
package com.ralvozo.android.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.TourActivity;
import com.ralvozo.android.imagecache.ImageListener;
import com.ralvozo.android.imagecache.ImageLoader;
import com.ralvozo.android.imagecache.ImageOperation;

public class TourFragment extends BaseFragment {

    /**
     * Upper bound, in pixels, on the size the background asset is scaled to.
     */
    public static final int TOUR_BACKGROUND_SIZE = 1200;

    @InjectView(R.id.container)
    View mContainer;

    @InjectView(R.id.tour_image)
    ImageView mTourImage;

    @InjectView(R.id.banjo_logo)
    ImageView mLogo;

    @InjectView(R.id.title)
    TextView mTitle;

    @InjectView(R.id.subtitle)
    TextView mSubtitle;

    /**
     * Index into every TourActivity array, so it must be within their bounds; it defaults to 0
     * when no value was stored.
     */
    private int mIndex;

    private BitmapDrawable mBackgroundDrawable;

    public TourFragment() {

    }

    public TourFragment(int index) {
        Bundle arguments = new Bundle();
        arguments.putInt("extra.index", index);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over the arguments.
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        mIndex = bundle.getInt("extra.index", 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int titleId = TourActivity.sTitleResIds[mIndex];
        // A title id of 0 means the page has no title, so the logo is shown in its place.
        if (titleId != 0) {
            mTitle.setText(titleId);
            mTitle.setVisibility(View.VISIBLE);
            mLogo.setVisibility(View.GONE);
        } else {
            mLogo.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.GONE);
        }

        mSubtitle.setText(TourActivity.sSubtitleResIds[mIndex]);
    }

    @Override
    protected void onViewLayout() {
        super.onViewLayout();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        // The longer screen side, capped at TOUR_BACKGROUND_SIZE. A 1080 by 1920 screen gives
        // min(1200, 1920) = 1200, and a 480 by 800 screen gives 800.
        int scale = Math.min(TOUR_BACKGROUND_SIZE, Math.max(displayMetrics.widthPixels,
            displayMetrics.heightPixels));

        ImageLoader.load(TourActivity.sBackgroundImages[mIndex]).asset().scale(scale)
            .into(new ImageListener() {
                @Override
                public void onSuccess(ImageOperation op, BitmapDrawable result) {

                    mBackgroundDrawable = result;

                    // If mContainer is null when the load finishes, the new bitmap is recycled at
                    // once instead of being shown.
                    if (mContainer != null) {
                        mContainer.setBackgroundDrawable(mBackgroundDrawable);
                    } else {
                        collectResources();
                    }
                }

                @Override
                public void onError(ImageOperation op, Drawable errorDrawable) {
                    // nothing to do here
                }
            });

        ImageLoader.load(TourActivity.sCircleImages[mIndex]).asset()
            .scaleType(ImageView.ScaleType.CENTER_INSIDE).into(mTourImage);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        collectResources();
    }

    private void collectResources() {
        // Recycles the background bitmap and drops the reference, so a second call does nothing.
        if (mBackgroundDrawable != null) {

            Bitmap bitmap = mBackgroundDrawable.getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
            }
            mBackgroundDrawable = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("extra.index", mIndex);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tour;
    }

    @Override
    public String getTagName() {
        return null;
    }

}
