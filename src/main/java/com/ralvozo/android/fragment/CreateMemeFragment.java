/*
 * Lets the user type top and bottom captions over an image loaded from a URL and shows a live
 * preview. Typing schedules a delayed render through MemePreviewHandler. The render runs on a
 * background thread, writes a JPEG to a per-URL temporary file and then updates the preview and
 * mEditedImage on the UI thread. The share menu points at that temporary file, and Save stores the
 * edited bitmap, or the source bitmap if nothing has been edited yet. The URL, both bitmaps and
 * the analytics flags survive recreation through the instance-state bundle.
 */
package com.ralvozo.android.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.helper.SavePhotoHelper;
import com.ralvozo.android.imagecache.BitmapCollector;
import com.ralvozo.android.imagecache.ImageListener;
import com.ralvozo.android.imagecache.ImageLoader;
import com.ralvozo.android.imagecache.ImageOperation;
import com.ralvozo.android.imagecache.transformation.MemeTransformation;
import com.ralvozo.android.imagecache.transformation.ScaleTransformation;
import com.ralvozo.android.imagecache.util.CacheUtils;
import com.ralvozo.android.util.ResourceUtils;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.util.concurrency.AsyncOperation;
import com.ralvozo.android.util.concurrency.AsyncRunner;
import com.ralvozo.android.view.widget.BanjoToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CreateMemeFragment extends BaseFragment implements TextWatcher, SavePhotoHelper.Listener, ShareActionProvider.OnShareTargetSelectedListener {

    private static final String STATE_TEXT_TOP = "state.text.top";
    private static final String STATE_TEXT_BOTTOM = "state.text.bottom";

    @InjectView(R.id.preview_image)
    ImageView mPreviewImage;
    @InjectView(R.id.top_text)
    EditText mTopText;
    @InjectView(R.id.bottom_text)
    EditText mBottomText;

    private String mUrl;
    private Bitmap mSourceImage;
    private Bitmap mEditedImage;
    private MemePreviewHandler mPreviewHandler;
    private SavePhotoHelper mSavePhotoHelper;
    private ShareActionProvider mShareActionProvider;
    private boolean mEnteredTopText;
    private boolean mEnteredBottomText;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On first creation these values come from the fragment extras. After recreation they come
        // from the bundle that onSaveInstanceState filled, which uses the same keys, so both
        // sources are read the same way.
        Bundle bundle = savedInstanceState == null ? getExtras() : savedInstanceState;
        mUrl = bundle.getString("extra.photo.url");
        mSourceImage = bundle.getParcelable("extra.bitmap");
        mEditedImage = bundle.getParcelable("extra.bitmap.edited");
        mEnteredTopText = bundle.getBoolean(STATE_TEXT_TOP);
        mEnteredBottomText = bundle.getBoolean(STATE_TEXT_BOTTOM);

        mPreviewImage.setImageBitmap(mEditedImage == null ? mSourceImage : mEditedImage);
        // The preview handler exists only once a source bitmap exists. Until then afterTextChanged
        // skips rendering, so MemeTransformation never runs against a null source.
        if (mSourceImage == null) {
            loadSourceImage();
        } else {
            mPreviewHandler = new MemePreviewHandler();
        }

        mTopText.addTextChangedListener(this);
        mBottomText.addTextChangedListener(this);
        mSavePhotoHelper = new SavePhotoHelper(this);

        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping pending messages stops a delayed generateNewImage from firing after the
        // fragment is destroyed.
        if (mPreviewHandler != null) {
            mPreviewHandler.removeCallbacksAndMessages(null);
        }
        // The edited bitmap and the temporary file are released only when the activity is really
        // finishing. On a configuration change they are kept, because the bitmaps return through
        // saved state and the share intent still points at the same file.
        if (getActivity().isFinishing()) {
            if (mEditedImage != null) {
                BitmapCollector.markBitmapForReuse(mEditedImage);
            }
            deleteTemporaryFile();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("extra.photo.url", mUrl);
        // Both bitmaps are stored as Parcelables, so the restored fragment can show the edited
        // preview without reloading or re-rendering.
        outState.putParcelable("extra.bitmap", mSourceImage);
        outState.putParcelable("extra.bitmap.edited", mEditedImage);
        outState.putBoolean(STATE_TEXT_TOP, mEnteredTopText);
        outState.putBoolean(STATE_TEXT_BOTTOM, mEnteredBottomText);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.meme, menu);

        MenuItem item = menu.findItem(R.id.menu_share_provider);
        // The share provider belongs to the inflated menu item, and this fragment is registered to
        // hear which target the user picks.
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
        mShareActionProvider.setOnShareTargetSelectedListener(this);

        String subject = getString(R.string.share_meme_subject);
        // The share target is the temp file path, written by generateNewImage or, before any
        // edit, with the source image when a share target is chosen.
        mShareActionProvider.setShareIntent(new Intent(Intent.ACTION_SEND)
                .setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(getTemporaryFile()))
                .putExtra(Intent.EXTRA_TEXT, subject)
                .putExtra("sms_body", subject));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            BanjoAnalytics.tag(getTagName(), "Click", "Save");
            // Saving prefers the captioned image and falls back to the plain source image.
            mSavePhotoHelper.savePhoto(mEditedImage == null ? mSourceImage : mEditedImage);
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadSourceImage() {
        // The image is scaled to the width given by R.integer.meme_scale_width. On failure the
        // error drawable is shown, and mSourceImage stays null, so no preview handler is created.
        ImageLoader.load(mUrl)
                .error(R.drawable.error_image)
                .transform(new ScaleTransformation(ResourceUtils.getInteger(R.integer.meme_scale_width), false))
                .into(new ImageListener() {
                    @Override
                    public void onSuccess(ImageOperation operation, BitmapDrawable result) {
                        // A null mPreviewImage means the views are unbound, since reset clears it.
                        // The result is then dropped and no handler is made.
                        if (mPreviewImage != null) {
                            mSourceImage = result.getBitmap();
                            mPreviewImage.setImageBitmap(mSourceImage);
                            mPreviewHandler = new MemePreviewHandler();
                        }
                    }

                    @Override
                    public void onError(ImageOperation operation, Drawable errorDrawable) {
                        if (mPreviewImage != null) {
                            mPreviewImage.setImageDrawable(errorDrawable);
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_meme;
    }

    @Override
    public String getTagName() {
        return "Meme Generator";
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The same watcher is attached to both EditTexts, so this runs for edits in either field. That
     * is why it inspects both fields rather than only s.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (mPreviewHandler != null) {
            mPreviewHandler.onTextChanged();
        }
        // Clearing a field still triggers a re-render, but it never tags analytics. Each field is
        // tagged at most once, because the flags persist across recreation. For example, typing
        // "a" into the top field tags "top" and sets mEnteredTopText, while an empty bottom field
        // is left untagged.
        if (StringUtils.isNotEmpty(s)) {
            if (!mEnteredTopText && StringUtils.isNotEmpty(mTopText.getText())) {
                BanjoAnalytics.tag(getTagName(), "Entered Text", "top");
                mEnteredTopText = true;
            }
            if (!mEnteredBottomText && StringUtils.isNotEmpty(mBottomText.getText())) {
                BanjoAnalytics.tag(getTagName(), "Entered Text", "bottom");
                mEnteredBottomText = true;
            }
        }
    }

    @Override
    public void onSavePhotoBegin() {
    }

    @Override
    public void onSavePhoto(File file, Bitmap savedBitmap) {
        BanjoToast.makeSuccess().setMessage(R.string.picture_saved).show();
    }

    @Override
    public void onSavePhotoFailed() {
        BanjoToast.showError();
    }

    @Override
    public boolean onShareTargetSelected(ShareActionProvider shareActionProvider, Intent intent) {
        // With no meme generated yet, the shared file holds the plain source image.
        if (mSourceImage != null && !getTemporaryFile().exists()) {
            writeTemporaryFile(mSourceImage);
        }
        if (intent != null && getActivity() != null) {
            ComponentName component = intent.resolveActivity(getActivity().getPackageManager());
            if (component != null) {
                String clickLabel = component.getPackageName();
                BanjoAnalytics.tag(getTagName(), "Share", clickLabel);
            }
        }

        // Returning false leaves the chosen share intent to be handled normally.
        return false;
    }

    private File getTemporaryPath() {
        return new File(Environment.getExternalStorageDirectory(), "Banjo/tmp/");
    }

    private File getTemporaryFile() {
        File path = getTemporaryPath();
        // The name depends only on the cache key of mUrl, so every render for one URL overwrites
        // the same file, and that is the file the share intent refers to.
        return new File(path, "meme_" + CacheUtils.createCacheKey(mUrl) + ".jpg");
    }

    private void deleteTemporaryFile() {
        File file = getTemporaryFile();
        if (file.exists()) {
            file.delete();
        }
    }

    private void writeTemporaryFile(Bitmap bitmap) {
        try {
            // The directory must exist before the stream opens, otherwise FileOutputStream throws.
            // That failure is an IOException and would only be logged.
            getTemporaryPath().mkdirs();
            FileOutputStream outputStream = new FileOutputStream(getTemporaryFile());
            try {
                // JPEG at quality 100. The finally block closes the stream even if compress
                // throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            } finally {
                outputStream.close();
            }
        } catch (IOException e) {
            LoggerUtils.e(TAG, "", e);
        }
    }

    private void generateNewImage() {
        // The caption text is read here on the UI thread and captured in finals, because the
        // background step must not touch the EditTexts.
        final String topString = mTopText.getText().toString();
        final String bottomString = mBottomText.getText().toString();

        AsyncRunner.submit(new AsyncOperation<Bitmap>() {
            @Override
            public Bitmap doInBackground() {
                // The render and the file write both happen off the UI thread, so a share made
                // after this render completes sends the captioned image.
                Bitmap bitmap = new MemeTransformation(topString, bottomString).transform(mSourceImage);

                writeTemporaryFile(bitmap);
                return bitmap;
            }

            @Override
            public void runOnUiThread(Bitmap result) {
                // The preview is updated only while the view is bound, but mEditedImage is always
                // kept so that save and saved state use the newest render.
                if (mPreviewImage != null) {
                    mPreviewImage.setImageBitmap(result);
                }
                mEditedImage = result;
            }
        });
    }

    /**
     * Debounces text changes so the meme image is regenerated at most once per delay.
     */
    private class MemePreviewHandler extends Handler {

        /**
         * Message code that handleMessage maps to generateNewImage; other codes are ignored.
         */
        public static final int MSG_TEXT_CHANGED = 10;

        /**
         * Delay in milliseconds between the first pending text change and the render.
         */
        private static final long DELAY_MILLIS = 300;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TEXT_CHANGED:
                    generateNewImage();
                    break;
            }
        }

        /**
         * A new message is queued only when none is pending. The text is read when the message
         * fires, so later keystrokes are included. For example, edits at 0, 100 and 250 ms give
         * one render at 300 ms, and an edit at 350 ms schedules another render at 650 ms.
         */
        public void onTextChanged() {
            if (!hasMessages(MSG_TEXT_CHANGED)) {
                sendEmptyMessageDelayed(MSG_TEXT_CHANGED, DELAY_MILLIS);
            }
        }
    }
}
