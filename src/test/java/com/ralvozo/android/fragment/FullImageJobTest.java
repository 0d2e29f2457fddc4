/*
 * Exercises the full-screen photo and meme screens against the local server, with native graphics
 * so that decoded bitmaps have real pixels to inspect. The main test runs one ordered flow: load
 * the photo, save it to external storage, open the meme editor from the menu, type captions and
 * save the composed image. The other tests cover a meme saved with no captions, a photo that fails
 * to load, and a disk cache that recovers after its folder was blocked. The helpers build the
 * photo intent, find the saved-picture notification and scan bitmap rows for white pixels.
 */
package com.ralvozo.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.FullImageActivity;
import com.ralvozo.android.activity.GenericFragmentActivity;
import com.ralvozo.android.imagecache.DiskLruImageCache;
import com.ralvozo.android.test.AppTest;
import com.ralvozo.android.util.IntentBuilder;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** Job 22: the full-screen photo, saved, and the meme maker drawing its captions on it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FullImageJobTest extends AppTest {

	/** The photo shows, with the meme intro once; Save writes the file and a "Picture saved" notification with Share; the meme's captions are drawn and saved. */
	@Test
	public void showsSavesAndMemesAPhoto() throws Exception {
		signIn("token-ann");
		loadMe();
		Activity photo = launch(photo("/images/up1.png"));
		// Waiting for the share bar to show also waits for the photo to finish loading.
		idleUntil(() -> photo.findViewById(R.id.share_bar).isShown());
		assertNotNull(((ImageView) photo.findViewById(R.id.photo_view)).getDrawable());
		// The meme intro is an alert dialog shown on the first open; this reference is kept so the
		// end of the test can check that no new one appears.
		AlertDialog intro = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.meme_first_ux_title), shadowOf(intro).getTitle());

		photo.findViewById(R.id.btn_save).performClick();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Saving runs in the background; a notification titled with the saved-picture string shows
		// that it has finished.
		idleUntil(() -> saved(notifications) != null);
		assertEquals(app.getString(R.string.share), saved(notifications).actions[0].title);
		// The saved file takes the photo's own name inside the Banjo folder of external storage,
		// and it must not be empty.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Banjo/up1.png").length() > 0);

		shadowOf(photo).clickMenuItem(R.id.menu_meme);
		Activity meme = launch(nextStartedActivity());
		ImageView preview = (ImageView) meme.findViewById(R.id.preview_image);
		idleUntil(() -> ((BitmapDrawable) preview.getDrawable()).getBitmap() != null);
		// This unedited bitmap is kept so that the redraw and its pixels can be compared against
		// it.
		Bitmap plain = ((BitmapDrawable) preview.getDrawable()).getBitmap();
		((EditText) meme.findViewById(R.id.top_text)).setText("Up");
		((EditText) meme.findViewById(R.id.bottom_text)).setText("On");
		// Typing captions redraws the preview into a new bitmap, so comparing references detects
		// the redraw.
		idleUntil(() -> ((BitmapDrawable) preview.getDrawable()).getBitmap() != plain);
		Bitmap drawn = ((BitmapDrawable) preview.getDrawable()).getBitmap();
		assertEquals(plain.getWidth(), drawn.getWidth());
		// The top third and the bottom third must each hold a pure white pixel while the plain
		// photo holds none, so the white comes from the captions. For example, a bitmap 300 pixels
		// tall is scanned over rows 0 to 99 and 200 to 299.
		assertTrue(white(drawn, 0, drawn.getHeight() / 3) && white(drawn, drawn.getHeight() * 2 / 3, drawn.getHeight()));
		assertFalse(white(plain, 0, plain.getHeight()));
		shadowOf(meme).clickMenuItem(R.id.menu_save);
		idleUntil(() -> latestToast() != null);
		assertEquals(app.getString(R.string.picture_saved), latestToast());
		// Exactly one file with the banjo_ prefix means the meme was saved once; the photo saved
		// earlier keeps its own name and is not counted.
		assertEquals(1, new File(Environment.getExternalStorageDirectory(), "Banjo").list((dir, name) -> name.startsWith("banjo_")).length);

		launch(photo("/images/up2.png"));
		// The latest dialog is still the first intro, so a second photo shows no new intro.
		assertEquals(intro, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** A meme saved before any caption is typed saves the plain photo. */
	@Test
	public void savesAMemeBeforeAnyCaption() throws Exception {
		signIn("token-ann");
		loadMe();
		// Opens the meme editor directly with the photo URL, without going through the full-image
		// screen.
		Activity meme = launch(new IntentBuilder(app, GenericFragmentActivity.class).withLayoutId(R.layout.activity_meme_generator)
				.withString("extra.photo.url", app.getString(R.string.api_url) + "/images/up1.png").withReferrer("FullImage").build());
		ImageView preview = (ImageView) meme.findViewById(R.id.preview_image);
		idleUntil(() -> ((BitmapDrawable) preview.getDrawable()).getBitmap() != null);
		shadowOf(meme).clickMenuItem(R.id.menu_save);
		idleUntil(() -> latestToast() != null);
		assertEquals(app.getString(R.string.picture_saved), latestToast());
	}

	/** A photo that fails to load offers no share bar and hides the share item. */
	@Test
	public void offersNoShareForAPhotoThatFailsToLoad() throws Exception {
		signIn("token-ann");
		loadMe();
		Activity photo = launch(photo("/v1/no-such-photo"));
		// The share item is hidden only after the load fails, so the test asserts on the result of
		// the wait.
		assertTrue(idleUntil(() -> !shadowOf(photo).getOptionsMenu().findItem(R.id.menu_share_provider).isVisible()));
		assertFalse(photo.findViewById(R.id.share_bar).isShown());
	}

	/** A photo cache whose folder can't be made at first (a file stands in its place) opens on a later call. */
	@Test
	public void aPhotoCacheThatFailedToOpenOpensLater() throws Exception {
		// Puts a plain file at the cache folder's path in both the internal and external cache
		// dirs, so the first open cannot create its directory there.
		File[] blocks = { new File(app.getCacheDir(), "blocked"), new File(app.getExternalCacheDir(), "blocked") };
		for (File block : blocks) {
			assertTrue(block.createNewFile());
		}
		// This call meets the blocked paths and its result is not used.
		DiskLruImageCache.at("blocked");
		for (File block : blocks) {
			assertTrue(block.delete());
		}
		// Once the files are deleted, a later call gives a cache that answers queries; a key that
		// was never stored gives false.
		assertFalse(DiskLruImageCache.at("blocked").containsKey("photo"));
	}

	private Intent photo(String path) {
		return new IntentBuilder(app, FullImageActivity.class).withString("extra.photo.url", app.getString(R.string.api_url) + path).withReferrer("Post").build();
	}

	/**
	 * Returns the first shown notification whose title is the saved-picture string, or null while
	 * none is shown.
	 */
	private Notification saved(NotificationManager notifications) {
		for (Notification shown : shadowOf(notifications).getAllNotifications()) {
			if (app.getString(R.string.picture_saved).equals(shadowOf(shown).getContentTitle())) {
				return shown;
			}
		}
		return null;
	}

	/** Whether a row in [from, to) holds a white pixel. */
	private static boolean white(Bitmap bitmap, int from, int to) {
		// Only an exact opaque white counts, 0xffffffff in ARGB, so off-white or blended pixels do
		// not. An empty range, with from at or past to, returns false.
		for (int y = from; y < to; y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				if (bitmap.getPixel(x, y) == 0xffffffff) {
					return true;
				}
			}
		}
		return false;
	}
}
