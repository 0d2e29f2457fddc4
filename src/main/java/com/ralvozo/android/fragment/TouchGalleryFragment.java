/*
 * A full-screen, swipeable image gallery over a list of SocialUpdate items that a
 * GalleryPaginationListener supplies, opened on top of the list that launched it. Each page change
 * updates the "n of m" counter, the place label and the list position, starts a delayed
 * URL-shorten request, and asks for more items near the end. The short URL, the shorten request
 * URL and the pending-share flag link the share menu item to the asynchronous shortener callback.
 * The static visibility flag is set in onResume and cleared in onPause, so popFromStack can close
 * the gallery from the activity. Callers set the listener, user and position before the fragment's
 * view is created, because onViewCreated reads them at once.
 */
package com.ralvozo.android.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.R;
import com.ralvozo.android.activity.AbstractActivity;
import com.ralvozo.android.activity.AbstractFeedUpdatesActivity;
import com.ralvozo.android.activity.SocialUserActivity;
import com.ralvozo.android.adapter.TouchGalleryAdapter;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.listener.GalleryPaginationListener;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.network.imagecache.DiskCache;
import com.ralvozo.android.util.SingleMediaScanner;
import com.ralvozo.android.util.share.BanjoShare;
import com.ralvozo.android.util.share.ShareUtils;
import com.ralvozo.android.util.share.URLShortener;
import com.ralvozo.android.view.TouchGalleryViewPager;
import com.ralvozo.android.widget.imageview.TouchImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class TouchGalleryFragment extends AbstractFragment implements URLShortener.UrlShortenerListener {

	public static final String EXTRA_UPDATES = "extra.updates";

	public static final String EXTRA_POSITION = "extra.position";

	/**
	 * Debounce delay for shortening: only a page that stays selected for 1.5 s starts a shortener
	 * request.
	 */
	private static final long DELAY_IN_MILLIS = 1500;

	private static final int MESSAGE_SHORTEN_URL = 1000;

	/**
	 * Source of the items, their list positions and pagination. It is set by the launcher, or
	 * found again in onViewCreated because it is not kept in the saved state.
	 */
	private GalleryPaginationListener mListener;

	@InjectView(R.id.pager)
	private TouchGalleryViewPager mViewPager;

	protected TouchGalleryAdapter mAdapter;

	@InjectView(R.id.image_count)
	private TextView mCount;

	@InjectView(R.id.location_text)
	private TextView mLocationText;

	protected SocialUser mUser;

	private View mCustomView;

	/**
	 * True while a share tapped before the short URL arrived is waiting for onUrlShortened to
	 * start it.
	 */
	private boolean mPendingShare;

	private String mShortUrl;

	/**
	 * The long URL of the shortener request still in flight. onUrlShortened compares against it to
	 * drop answers for pages the user has already left.
	 */
	private String mShortenRequestUrl;

	/**
	 * Whether the save and share menu items are visible. Every page change resets it to false.
	 */
	private boolean mShowMenuIcon;

	/**
	 * Index into the listener's list, not into the pager. It is kept across recreation through
	 * EXTRA_POSITION.
	 */
	private int mPosition;

	protected SocialUpdate mSocialUpdate;

	/**
	 * Static, so it is shared by every instance. It is true only between onResume and onPause.
	 */
	public static boolean isGalleryShown = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_touch_gallery, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Restores the user and position saved by onSaveInstanceState. A missing position key
		// keeps the value from setPosition.
		if (savedInstanceState != null) {
			if (savedInstanceState.getParcelable("extra.user") != null) {
				mUser = savedInstanceState.getParcelable("extra.user");
			}
			mPosition = savedInstanceState.getInt(EXTRA_POSITION, mPosition);
		}

		// After recreation the listener reference is lost, so it is looked up as the fragment in
		// the container that matches the host activity type.
		if (mListener == null && getActivity() != null) {
			if (getActivity() instanceof SocialUserActivity) {
				mListener = (GalleryPaginationListener) getFragmentManager().findFragmentById(R.id.fragment_user);
			} else {
				mListener = (GalleryPaginationListener) getFragmentManager().findFragmentById(R.id.detail_container);
			}
		}

		setHasOptionsMenu(true);

		// getInitUpdate needs mListener non-null here, and mPosition must be a valid index into
		// its list.
		SocialUpdate item = getInitUpdate();

		updateLocation(item);
		sendUrlShortenMessage(item);

		mAdapter = new TouchGalleryAdapter(this, getInitUpdateList());
		mAdapter.setCountTextView(mCount);

		// getPosition maps the update to its pager index. That index can differ from mPosition
		// when the listener's list holds items the adapter left out.
		mAdapter.updateCount(mAdapter.getPosition(item));

		mViewPager.setAdapter(mAdapter);

		mViewPager.setCurrentItem(mAdapter.getPosition(item));

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// mPosition indexes the listener's list, which also holds updates without an image.
				if (mListener != null) {
					int index = mListener.getList().indexOf(mAdapter.getItem(position));
					if (index >= 0) {
						mPosition = index;
					}
				}
				mAdapter.updateCount(position);
				sendUrlShortenMessage(mAdapter.getItem(position));
				updateMenuIcon(false);
				updateLocation(mAdapter.getItem(position));
				// Requests more items once fewer than three pages remain. With 10 pages, selecting
				// position 8 gives 10 - 8 = 2, which loads more, while position 7 gives 3, which
				// does not.
				if (mAdapter.getCount() - position < 3) {
					loadMore();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int positionOffset) {
			}
		});
	}

	private void setTitleBar() {
		if (mUser != null) {
			setTitle(mUser.getName());
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Keeps the activity's custom action bar view so onPause can put it back after the gallery
		// shows the default bar.
		mCustomView = getSupportActionBar().getCustomView();
		getSupportActionBar().setDisplayShowCustomEnabled(false);

		getBanjoActivity().setDefaultActionBar();

		setTitleBar();
		isGalleryShown = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("extra.user", mUser);
		outState.putInt(EXTRA_POSITION, mPosition);
	}

	@Override
	public void onPause() {
		super.onPause();

		if (mCustomView != null) {
			// Restores the custom action bar hidden in onResume, then turns the home icon and
			// title off again.
			getSupportActionBar().setCustomView(mCustomView);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActionBar().setDisplayShowCustomEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}

		AbstractActivity activity = getBanjoActivity();
		if (activity instanceof AbstractFeedUpdatesActivity) {
			((AbstractFeedUpdatesActivity) activity).setTitle();
		}

		// Lets the list behind the gallery scroll to the item viewed last.
		if (mListener != null) {
			mListener.smoothScrollToCurrent(getCurrentItem());
		}

		isGalleryShown = false;

		// Rebuilds the options menu so the activity's own items replace the gallery's save and
		// share items.
		getBanjoActivity().invalidateOptionsMenu();
	}

	public static boolean isGalleryShown() {
		return isGalleryShown;
	}

	/**
	 * The update on the pager page currently shown, taken from the adapter.
	 */
	private SocialUpdate getCurrentItem() {
		return mAdapter.getItem(mViewPager.getCurrentItem());
	}

	private void updateLocation(SocialUpdate item) {
		String locationText = "";
		if (item != null && item.getPlace() != null)
			locationText = item.getPlace().getDisplayName();

		// An item with no place, or with an empty display name, hides the label as INVISIBLE, so
		// it still takes up its space in the layout.
		if (TextUtils.isEmpty(locationText)) {
			mLocationText.setVisibility(View.INVISIBLE);
		} else {
			mLocationText.setText(locationText);
			mLocationText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs on the thread that created the fragment. It receives the delayed shorten messages and
	 * builds the long photo-page URL for the update in msg.obj.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			SocialUpdate su = (SocialUpdate) msg.obj;
			String imageUrl = su.getImageUrl();

			// An update without an image URL sends no request, so mShortUrl stays null.
			if (!TextUtils.isEmpty(imageUrl)) {
				try {
					// If encoding fails, the raw image URL is used as it is.
					imageUrl = URLEncoder.encode(imageUrl, "utf8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				String url = String.format("http://photos.example/m/photo/?url=%s&name=%s&locale=%s", imageUrl,
						Me.get().getUrlEncodedName(), Locale.getDefault().toString());

				// Append source parameters
				if (!TextUtils.isEmpty(su.getProviderDownloadLink())) {
					String source = ShareUtils.getSourceParam(null, su);
					String sourceName = ShareUtils.getEncodedString(su.getPrimaryProviderName());
					String sourceLink = ShareUtils.getEncodedString(su.getProviderDownloadLink());

					url = url + String.format("&source=%s&source_name=%s&source_link=%s", source, sourceName,
							sourceLink);
				}

				// Recorded before the request starts, so that onUrlShortened can match its answer
				// to this request.
				mShortenRequestUrl = url;
				URLShortener.shortenUrl(url, su.getLatitude(), su.getLongitude(), TouchGalleryFragment.this);
			}
		}
	};

	/**
	 * Clears the previous page's short URL and request, and cancels any shorten message not yet
	 * handled, so only the latest page is shortened. Example: a swipe at 0 s and another at 1 s
	 * removes the first message, and the second request starts at 2.5 s.
	 */
	private void sendUrlShortenMessage(SocialUpdate item) {
		mShortUrl = null;
		mShortenRequestUrl = null;
		handler.removeMessages(MESSAGE_SHORTEN_URL);
		Message msg = handler.obtainMessage();
		msg.obj = item;
		msg.what = MESSAGE_SHORTEN_URL;
		handler.sendMessageDelayed(msg, DELAY_IN_MILLIS);
	}

	/**
	 * Invalidates the menu only when the visibility actually changes, which avoids rebuilding it
	 * for repeated calls with the same value.
	 */
	public void updateMenuIcon(boolean show) {
		if (getActivity() != null) {
			if (mShowMenuIcon != show) {
				mShowMenuIcon = show;
				getBanjoActivity().invalidateOptionsMenu();
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		getSupportActionBar().setIcon(null);
		// Clears the menu so that only the full_image items show while the gallery is open.
		menu.clear();
		inflater.inflate(R.menu.full_image, menu);
		menu.findItem(R.id.menu_save).setVisible(mShowMenuIcon);
		menu.findItem(R.id.menu_image_share).setVisible(mShowMenuIcon);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_save) {
			onSaveImage();
		} else if (item.getItemId() == R.id.menu_image_share) {
			showShareDialog();
		}
		// After handling its own items, the method still passes every item on to the superclass.
		return super.onOptionsItemSelected(item);
	}

	private void showShareDialog() {
		// Without a short URL yet, the share waits behind a loading mask until onUrlShortened
		// arrives and starts it.
		if (TextUtils.isEmpty(mShortUrl)) {
			showLoadingMask();
			mPendingShare = true;
		} else {
			share();
		}
	}

	private void onSaveImage() {
		// Every failure path shows the same picture_save_failed toast: no download directory, no
		// drawable, no bitmap, or an IOException.
		File downloadDir = DiskCache.getDownloadDir();
		Context context = BanjoApplication.getContext();

		if (downloadDir != null) {
			View currentView = mAdapter.getCurrentView();
			final TouchImageView imageView = (TouchImageView) currentView.findViewById(R.id.image);
			Drawable drawable = imageView.getDrawable();

			if (drawable == null) {
				Toast.makeText(context, R.string.picture_save_failed, Toast.LENGTH_SHORT).show();
			} else {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();

				Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();

				if (bmp == null) {
					Toast.makeText(context, R.string.picture_save_failed, Toast.LENGTH_SHORT).show();
				} else {
					// Re-encodes the shown bitmap as a JPEG at quality 100 in memory, whatever the
					// original format was.
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

					String fileName = DiskCache.getFileName(getCurrentItem().getImageUrl());

					// Adds ".jpg" unless the name already ends in .jpg or .jpeg, ignoring case.
					// "abc.png" becomes "abc.png.jpg", while "x.JPEG" stays unchanged.
					if (fileName != null && !StringUtils.endsWithIgnoreCase(fileName, ".jpg")
							&& !StringUtils.endsWithIgnoreCase(fileName, ".jpeg")) {
						fileName = fileName + ".jpg";
					}

					File file = new File(downloadDir, fileName);
					FileOutputStream fos = null;

					try {
						file.createNewFile();
						// FileOutputStream truncates a file that already has this name, so saving
						// the same image again overwrites it.
						fos = new FileOutputStream(file);
						fos.write(bytes.toByteArray());

						new SingleMediaScanner(context, file).connect();

					} catch (IOException e) {
						LoggerUtils.e(getClass().getSimpleName(), "Image saving error", e);
						Toast.makeText(context, R.string.picture_save_failed, Toast.LENGTH_SHORT).show();
						// Returns early so the success toast is not shown; the finally block still
						// closes the stream.
						return;
					} finally {
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e) {
								LoggerUtils.e(getClass().getSimpleName(), "Closing file", e);
							}
						}
					}

					Toast.makeText(context, R.string.picture_saved, Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(context, R.string.picture_save_failed, Toast.LENGTH_SHORT).show();
		}
	}

	private void share() {
		if (getActivity() != null) {
			SocialUpdate su = getCurrentItem();

			String url = su.getProviderDownloadLink();

			String source = su.getPrimaryProviderName();

			// Source parameters for the deep link
			String param = ShareUtils.getSourceParam(null, su);

			// Shares the image with the short URL from the shortener and a deep link built from
			// the image URL, source parameter, provider name and download link.
			new BanjoShare.Builder(getBanjoActivity(), TAG)
					.type(ShareUtils.ShareType.IMAGE)
					.dialogTitle(R.string.share)
					.text(R.string.share_text, "share.args.shorturl")
					.twitterText(R.string.share_text_twitter)
					.subject(R.string.share_email_subject)
					.shortUrl(mShortUrl)
					.facebookHint(getString(R.string.share_photo_hint))
					.callToAction("VIEW")
					.deepLink(ShareUtils.getDeepLink(su.getImageUrl(), param, source, url))
					.imageUrl(su.getImageUrl())
					.build()
					.start();
		}

	}

	/**
	 * Replaces the gallery_view container with a new gallery on the back stack, so Back or
	 * popFromStack returns to the list. The listener, user and position are set before commit, in
	 * time for onViewCreated.
	 */
	public static void startWithSocialUpdates(AbstractActivity context, GalleryPaginationListener listener,
			int position, SocialUser user) {
		FragmentManager supportFragmentManager = context.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

		TouchGalleryFragment gallery = (TouchGalleryFragment) Fragment.instantiate(context,
				TouchGalleryFragment.class.getName());
		gallery.setPaginationListener(listener);
		gallery.setUser(user);
		gallery.setPosition(position);
		fragmentTransaction.replace(R.id.gallery_view, gallery);
		fragmentTransaction.commit();
	}

	/**
	 * Opens the SocialUserGalleryFragment variant for a single update. No pagination listener is
	 * set here.
	 */
	public static void startWithSocialUpdates(AbstractActivity context, SocialUpdate socialUpdate, int position) {
		FragmentManager supportFragmentManager = context.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

		SocialUserGalleryFragment gallery = (SocialUserGalleryFragment) Fragment.instantiate(context,
				SocialUserGalleryFragment.class.getName());
		gallery.setUser(socialUpdate.getUser());
		gallery.setSocialUpdate(socialUpdate);
		gallery.setPosition(position);

		fragmentTransaction.replace(R.id.gallery_view, gallery);
		fragmentTransaction.commit();
	}

	public void setSocialUpdate(SocialUpdate socialUpdate) {
		mSocialUpdate = socialUpdate;

	}

	/**
	 * Pops the top back-stack entry only while a gallery is resumed, and returns whether it did.
	 */
	public static boolean popFromStack(AbstractActivity activity) {
		boolean hasPoped = false;

		if (isGalleryShown()) {
			FragmentManager fragmentManager = activity.getSupportFragmentManager();
			fragmentManager.popBackStack();
			hasPoped = true;
		}

		return hasPoped;
	}

	/**
	 * Appends a loaded page of updates, then refreshes the counter for the current page so the
	 * shown total includes them.
	 */
	public void addAll(ArrayList<SocialUpdate> list) {
		mAdapter.addAll(list);
		mAdapter.updateCount(mViewPager.getCurrentItem());

	}

	public void setUser(SocialUser user) {
		mUser = user;

	}

	public void setPosition(int position) {
		mPosition = position;
	}

	@Override
	public void onUrlShortened(String url, String shortUrl) {
		// Runs for the latest request when there is no activity or it is not finishing. A share
		// deferred by showShareDialog is started here, once the short URL has arrived, and the
		// flag is then cleared.
		if (!TextUtils.equals(url, mShortenRequestUrl)) {
			// An answer for a request other than the latest one, including one that
			// sendUrlShortenMessage has since cleared, is ignored.
			return;
		}
		if (getActivity() == null || !getActivity().isFinishing()) {
			hideLoadingMask();
			mShortUrl = shortUrl;

			if (mPendingShare) {
				share();
				mPendingShare = false;
			}
		}
	}

	public void setPaginationListener(GalleryPaginationListener listener) {
		mListener = listener;
	}

	/**
	 * Reads from the listener, so it needs mListener set and mPosition in range.
	 */
	protected SocialUpdate getInitUpdate() {
		return mListener.getItem(mPosition);
	}

	protected ArrayList<SocialUpdate> getInitUpdateList() {
		return mListener.getList();
	}

	protected void loadMore() {
		mListener.loadMoreUpdates();
	}
}
