/*
 * Shows one photo full screen, with a share bar, a save button and an action-bar share item. The
 * photo's URL is the social update's image URL when an update is present, otherwise the plain URL
 * extra. Loading runs through ImageLoader into FullImageListener: still images go straight to
 * onLoadImageSuccess, while GIFs are decoded again from the disk cache on a background thread by
 * GifDrawableOperation. A lazily built share provider backs the buttons and the share intent, and
 * its URL shortener refreshes that intent once it succeeds. Saving is delegated to
 * SavePhotoHelper, whose callbacks post, replace or cancel one notification keyed by the URL's
 * hash code.
 */
package com.ralvozo.android.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.FullImageActivity;
import com.ralvozo.android.activity.GenericFragmentActivity;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.helper.SavePhotoHelper;
import com.ralvozo.android.imagecache.BitmapCollector;
import com.ralvozo.android.imagecache.DiskLruImageCache;
import com.ralvozo.android.imagecache.ImageListener;
import com.ralvozo.android.imagecache.ImageLoader;
import com.ralvozo.android.imagecache.ImageOperation;
import com.ralvozo.android.imagecache.disklrucache.DiskLruCache;
import com.ralvozo.android.imagecache.util.CacheUtils;
import com.ralvozo.android.listener.HideAnimationListener;
import com.ralvozo.android.model.SimpleModelUpdateListener;
import com.ralvozo.android.model.UrlShortener;
import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.provider.BanjoConfigurationsProvider;
import com.ralvozo.android.share.PhotoShareProvider;
import com.ralvozo.android.share.ShareProvider;
import com.ralvozo.android.share.UpdateShareProvider;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.ExperienceUtils;
import com.ralvozo.android.util.ImageUtils;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.ResourceUtils;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.analytics.AnalyticsEvent;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.util.concurrency.AsyncOperation;
import com.ralvozo.android.util.concurrency.AsyncRunner;
import com.ralvozo.android.view.MemeUXView;
import com.ralvozo.android.view.widget.BanjoToast;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.BufferedInputStream;
import java.io.File;

import pl.droidsonroids.gif.GifDrawable;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Implementing SavePhotoHelper.Listener is what routes the helper's begin, done and failed
 * callbacks to the notification methods below.
 */
public class FullImageFragment extends BaseFragment implements SavePhotoHelper.Listener {

    /**
     * The injected view fields are package-private so FullImageFragment$$ViewInjector can assign
     * and clear them.
     */
    @InjectView (R.id.photo_view)
    PhotoView mPhotoView;

    @InjectView (R.id.btn_share_twitter)
    ImageView mTwitterButton;

    @InjectView (R.id.btn_share_facebook)
    ImageView mFacebookButton;

    @InjectView (R.id.btn_share_google)
    ImageView mGoogleButton;

    @InjectView (R.id.btn_share_more)
    ImageView mMoreButton;

    @InjectView (R.id.btn_save)
    ImageView mSaveButton;

    @InjectView (R.id.share_bar)
    View mShareBar;

    /**
     * mBitmap and mBitmapKey hold the last loaded bitmap and its cache key. That key is registered
     * with BitmapCollector on load and released when the bitmap is replaced or the fragment is
     * destroyed.
     */
    private Bitmap mBitmap;
    private String mBitmapKey;
    private String mUrl;
    private SocialUpdate mUpdate;
    /**
     * Built on first use by getShareProvider. Its kind is fixed when it is built, so it must be
     * nulled whenever mUpdate or mUrl change.
     */
    private ShareProvider mShareProvider;
    private SavePhotoHelper mSavePhotoHelper;
    private ShareActionProvider mShareActionProvider;

    /**
     * True after a failed load. It hides the share item the next time the menu is built and is
     * cleared at the start of each loadImage.
     */
    private boolean mError;

    /**
     * Cached so the very same instance is registered and later unregistered with the shortener.
     */
    private SimpleModelUpdateListener<UrlShortener> mUrlShortenerListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the URL and update come from saved state. The "extra.share" flag is not
        // saved, so a recreated fragment does not reopen the share UI.
        if(savedInstanceState != null) {
            mUrl = savedInstanceState.getString("extra.photo.url");
            mUpdate = savedInstanceState.getParcelable("extra.social.update");
        } else {
            processExtras(getExtras());
        }

        mSavePhotoHelper = new SavePhotoHelper(this);
        setHasOptionsMenu(true);
        boolean memesDisabled = BanjoConfigurationsProvider.get().getConfig().isMemesDisabled();
        // The meme intro dialog shows only when memes are enabled and the experience flag is still
        // set. Clearing the flag right away means it appears at most once.
        if (!memesDisabled && ExperienceUtils.shouldShowExperience("viral.key.memes")) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.meme_first_ux_title)
                    .setView(new MemeUXView(getActivity()))
                    .setInverseBackgroundForced(true)
                    .setNeutralButton(android.R.string.ok, null)
                    .show();
            ExperienceUtils.setShowExperience("viral.key.memes", false);

            BanjoAnalytics.tag(getTagName(), "Show", "Memes First UX");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_full_image;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The old provider is destroyed and dropped so getShareProvider rebuilds it for the new
        // extras. processExtras must run before loadImage because loadImage reads getUrl, and the
        // menu is invalidated so the share intent is rebuilt.
        super.onNewIntent(intent);
        if (mShareProvider != null) {
            mShareProvider.destroy();
            mShareProvider = null;
        }
        processExtras(intent.getExtras());
        loadImage();

        getBanjoActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls getShareProvider, so a provider that was never used is created here just to be
        // destroyed.
        getShareProvider().destroy();

        // Releases the reference taken in FullImageListener.onSuccess.
        if (mBitmap != null && mBitmapKey != null) {
            BitmapCollector.removeKeyReference(mBitmapKey, ImageUtils.getBitmapDrawable(mBitmap));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only once the view exists, because the load callbacks write into
        // mPhotoView and mShareBar.
        loadImage();
        attachClickListeners();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.full_image, menu);

        MenuItem memeItem = menu.findItem(R.id.menu_meme);
        memeItem.setVisible(!BanjoConfigurationsProvider.get().getConfig().isMemesDisabled());

        MenuItem shareItem = menu.findItem(R.id.menu_share_provider);
        // The share item is hidden after a load error and in any host other than
        // FullImageActivity.
        shareItem.setVisible(!mError && getActivity() instanceof FullImageActivity);

        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
        // Tags analytics with the package name of the app the user picked, under the current
        // provider's analytic name.
        mShareActionProvider.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {
            @Override
            public boolean onShareTargetSelected(ShareActionProvider shareActionProvider, Intent intent) {
                PackageManager pm = getActivity().getPackageManager();
                ComponentName componentName = intent.resolveActivity(pm);
                String component = componentName.getPackageName();
                BanjoAnalytics.tag(getTagName(), AnalyticsEvent.getKeyType(mShareProvider.getAnalyticName()), component);
                return false;
            }
        });

        // Sets the first share intent now. getUrlShortenerListener sets it again when a short URL
        // arrives.
        setShareActionProviderIntent();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        // The meme item opens the meme generator with the current URL. Any other item is left to
        // super.
        if (item.getItemId() == R.id.menu_meme) {
            new IntentBuilder(getActivity(), GenericFragmentActivity.class)
                    .withLayoutId(R.layout.activity_meme_generator)
                    .withReferrer(getTagName())
                    .withString("extra.photo.url", getUrl())
                    .start(getActivity());
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    protected void loadImage() {
        // mError is reset first so a reload after a failure can show the share item again. On
        // failure, error_image is passed to onError as the drawable.
        mError = false;
        ImageLoader.load(getUrl())
                .error(R.drawable.error_image)
                .into(new FullImageListener());

        shortenUrl();
    }

    private void processExtras(Bundle extras) {
        // extras is dereferenced directly, so both callers must pass a non-null bundle.
        mUrl = extras.getString("extra.photo.url");
        mUpdate = extras.getParcelable("extra.social.update");

        boolean share = extras.getBoolean("extra.share", false);
        // The flag is set by the share action of the "picture saved" notification (see
        // onSavePhoto), so following that action opens the share UI at once.
        if (share) {
            getShareProvider().show();
        }
    }

    private void setShareActionProviderIntent() {
        // Stays null until onCreateOptionsMenu runs, and the shortener may succeed before that.
        if (mShareActionProvider != null) {
            mShareActionProvider.setShareIntent(getShareProvider().getIntent());
        }
    }

    private void attachClickListeners() {
        mTwitterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startProviderShareAction(SocialProvider.TWITTER);
            }
        });

        mFacebookButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startProviderShareAction(SocialProvider.FACEBOOK);
            }
        });

        mGoogleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startProviderShareAction(SocialProvider.GPLUS);
            }
        });

        mMoreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getShareProvider().show();
            }
        });

        mSaveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BanjoAnalytics.tag(getTagName(), "Click", "Save");

                // Prefers the bitmap currently on screen. A GIF is shown as a GifDrawable rather
                // than a BitmapDrawable, so it falls back to mBitmap from the loader. If neither
                // exists, nothing is saved.
                Bitmap bitmap = null;
                Drawable drawable = mPhotoView.getDrawable();
                if (drawable instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) drawable).getBitmap();
                }

                if (bitmap == null) {
                    bitmap = mBitmap;
                }

                if (bitmap != null) {
                    mSavePhotoHelper.savePhoto(bitmap, getUrl());
                }
            }
        });
    }

    private void shortenUrl() {
        // The listener is registered under the tag name. A refresh is requested only when no short
        // URL exists yet, so a short URL already fetched is reused without a new request.
        getUrlShortener().registerListener(getUrlShortenerListener(), getTagName());
        if (StringUtils.isEmpty(getUrlShortener().getShortUrl())) {
            getUrlShortener().refresh();
        }
    }

    private UrlShortener getUrlShortener() {
        return getShareProvider().getUrlShortener();
    }

    private SimpleModelUpdateListener<UrlShortener> getUrlShortenerListener() {
        if (mUrlShortenerListener == null) {
            mUrlShortenerListener = new SimpleModelUpdateListener<UrlShortener>() {
                // Pushes a fresh share intent once shortening succeeds. The listener removes
                // itself when loading finishes.
                public void onModelSuccess(UrlShortener model) {
                    setShareActionProviderIntent();
                }
                public void onModelFinishLoading(UrlShortener model) {
                    getUrlShortener().unregisterListener(getUrlShortenerListener());
                }
            };
        }

        return mUrlShortenerListener;
    }

    private void startProviderShareAction(SocialProvider provider) {
        getShareProvider().startProviderShare(provider);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved under the same keys that processExtras and onCreate read back.
        outState.putString("extra.photo.url", mUrl);
        outState.putParcelable("extra.social.update", mUpdate);
    }

    public String getUrl() {
        // The update's image URL takes precedence over mUrl whenever an update is set.
        return mUpdate != null ? mUpdate.getImageUrl() : mUrl;
    }

    public SocialUpdate getUpdate() {
        return mUpdate;
    }

    private ShareProvider getShareProvider() {
        // The provider is an UpdateShareProvider when an update is present, otherwise a
        // PhotoShareProvider for the URL alone.
        if (mShareProvider == null) {
            if (mUpdate != null) {
                mShareProvider = new UpdateShareProvider(this, mUpdate);
            } else {
                mShareProvider = new PhotoShareProvider(this, getUrl());
            }
        }

        return mShareProvider;
    }

    @Override
    public String getTagName() {
        return "Full Picture View";
    }

    @SuppressLint ("NewApi")
    private NotificationCompat.Builder getNotificationBuilder(String message) {
        FragmentActivity context = getActivity();
        // All three notification states share this base: auto-cancel on tap, local to the device,
        // and the app's status icon.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setContentTitle(message)
                .setTicker(message)
                .setLocalOnly(true)
                .setSmallIcon(R.drawable.ic_notification_status);

        return builder;
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) BanjoApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void showNotification(Notification notification) {
        getNotificationManager().notify(getNotificationId(), notification);
    }

    private void cancelNotification() {
        NotificationManager notificationManager = getNotificationManager();
        notificationManager.cancel(getNotificationId());
    }

    /**
     * Keying on the URL's hash makes the saving, saved and failed states of one photo replace each
     * other. Photos with different URLs get separate notifications, unless their hash codes happen
     * to match.
     */
    private int getNotificationId() {
        String url = getUrl();
        return url.hashCode();
    }

    public void onSavePhotoBegin() {
        // The "saving" notification carries an empty intent, so tapping it opens nothing.
        // onSavePhoto later replaces it under the same id.
        NotificationCompat.Builder builder = getNotificationBuilder(getString(R.string.saving))
                .setContentIntent(PendingIntent.getActivity(getActivity(), 0, new Intent(), 0));
        showNotification(builder.build());
    }

    @SuppressLint ("NewApi")
    public void onSavePhoto(File file, Bitmap savedBitmap) {
        FragmentActivity context = getActivity();
        // When the fragment is no longer attached, no "saved" notification is posted.
        if (context != null) {
            Uri uri = Uri.fromFile(file);
            // Tapping the notification opens the saved file in any viewer that accepts image/png.
            Intent viewIntent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/png").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The share action relaunches FullImageActivity with the share flag, and SINGLE_TOP
            // hands the intent to onNewIntent when that activity is already on top. PendingIntent
            // matching ignores extras, so the action made unique by the current time stops an
            // earlier pending intent from being reused.
            Intent shareIntent = new IntentBuilder(context, FullImageActivity.class)
                    .withFlag(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .withParcelable("extra.social.update", mUpdate)
                    .withString("extra.photo.url", getUrl())
                    .withBoolean("extra.share", true)
                    .withAction("PendingIntentsCanBeStupidSometimes" + System.currentTimeMillis())
                    .withReferrer("Share Notification")
                    .build();

            // Both pending intents use the notification id as their request code, with
            // FLAG_UPDATE_CURRENT.
            NotificationCompat.Builder builder = getNotificationBuilder(getString(R.string.picture_saved))
                    .setContentIntent(PendingIntent.getActivity(context, getNotificationId(), viewIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                    .setLargeIcon(savedBitmap)
                    .addAction(R.drawable.ic_action_share, getString(R.string.share), PendingIntent.getActivity(context, getNotificationId(), shareIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            // From API 16 the notification can show its share action button, so the text points to
            // sharing. Older versions only support tapping, so the text says to tap.
            if (ResourceUtils.isApiGreaterThanOrEqual(16)) {
                builder.setContentText(getString(R.string.picture_saved_share));
            } else {
                builder.setContentText(getString(R.string.picture_saved_click));
            }

            // When expanded, the notification shows the saved bitmap, with the status icon as the
            // large icon.
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle(builder)
                    .bigPicture(savedBitmap)
                    .bigLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification_status));

            showNotification(bigPictureStyle.build());
        }
    }

    public void onSavePhotoFailed() {
        // Shows an error toast and removes the "saving" notification for this URL.
        BanjoToast.makeError().show();
        cancelNotification();
    }

    private class FullImageListener implements ImageListener {

        /**
         * The new key is registered before the old one is released, so when both keys are equal
         * the reference is added before it is removed.
         */
        public void onSuccess(ImageOperation operation, BitmapDrawable drawable) {
            String oldKey = mBitmapKey;
            Bitmap oldBitmap = mBitmap;
            mBitmapKey = operation.key();
            mBitmap = drawable.getBitmap();
            BitmapCollector.putKeyReference(mBitmapKey);
            if (oldBitmap != null && oldKey != null) {
                BitmapCollector.removeKeyReference(oldKey, ImageUtils.getBitmapDrawable(oldBitmap));
            }

            // A GIF needs its raw cached bytes to animate, so it is decoded again off the UI
            // thread instead of showing the loader's bitmap.
            if (operation.isGif()) {
                AsyncRunner.execute(new GifDrawableOperation(operation));
            } else {
                onLoadImageSuccess(drawable);
            }
        }

        public void onError(ImageOperation operation, Drawable drawable) {
            onLoadImageFailed(drawable);
        }
    }

    private void onLoadImageSuccess(Drawable drawable) {
        // Skipped when the view is gone, because a load can finish after the view is destroyed.
        if (mPhotoView != null) {
            mPhotoView.setImageDrawable(drawable);
            mShareBar.setVisibility(View.VISIBLE);
            mPhotoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    if (mShareBar != null) {

                        // The toggle checks only for GONE. A bar that is mid-fade-out is not yet
                        // GONE, so a tap then starts another 300 ms fade-out instead of fading it
                        // back in.
                        if (mShareBar.getVisibility() == View.GONE) {
                            mShareBar.setVisibility(View.VISIBLE);
                            ObjectAnimator.ofFloat(mShareBar, "alpha", 0, 1)
                                    .setDuration(300).start();
                        } else {
                            ObjectAnimator animator = ObjectAnimator.ofFloat(mShareBar, "alpha", 1, 0)
                                    .setDuration(300);
                            animator.addListener(new HideAnimationListener(mShareBar));
                            animator.start();
                        }
                    }
                }
            });
        }
    }

    private void onLoadImageFailed(Drawable drawable) {
        if (mPhotoView != null) {
            mPhotoView.setImageDrawable(drawable);
        }
        // mError is set and the menu invalidated so the share item disappears. The drawable is
        // null when the GIF path has no fallback.
        mError = true;

        if (getBanjoActivity() != null) {
            getBanjoActivity().supportInvalidateOptionsMenu();
        }
    }

    private class GifDrawableOperation extends AsyncOperation<GifDrawable> {

        /**
         * Reads the cached file through a disk cache snapshot found by a key derived from the
         * operation's URL.
         */
        private final ImageOperation mOperation;

        public GifDrawableOperation(ImageOperation operation) {
            super();
            mOperation = operation;
        }

        @Override
        public GifDrawable doInBackground() {
            DiskLruCache.Snapshot snapshot = null;
            try {
                String cacheKey = CacheUtils.createCacheKey(mOperation.url());
                DiskLruImageCache diskLruImageCache = mOperation.diskCache();
                snapshot = diskLruImageCache.getSnapshot(cacheKey);

                if (snapshot == null) {
                    // A file missing from the disk cache yields null, and runOnUiThread then falls
                    // back to mBitmap.
                    return null;
                }

                // Reads entry index 0 of the snapshot through an 8 KB buffer. The finally block
                // closes the snapshot on every path.
                BufferedInputStream is = new BufferedInputStream(snapshot.getInputStream(0), 8 * 1024);
                return new GifDrawable(is);
            } catch (Exception e) {
                // Any failure while decoding is logged and treated like a cache miss.
                LoggerUtils.e(FullImageFragment.this.TAG, "", e);
            } finally {
                if (snapshot != null) {
                    snapshot.close();
                }
            }
            return null;
        }

        @Override
        public void runOnUiThread(GifDrawable result) {
            super.runOnUiThread(result);

            // Falls back in order: the animated GIF, then the static bitmap from the loader, then
            // the failure state.
            if (result != null) {
                onLoadImageSuccess(result);
            } else if (mBitmap != null) {
                onLoadImageSuccess(new BitmapDrawable(BanjoApplication.getContext().getResources(), mBitmap));
            } else {
                onLoadImageFailed(null);
            }
        }
    }
}
