/*
 * Exercises the profile editor against the local server. The first test types a name and bio,
 * picks a PNG, saves, then runs the started EditProfileUploadService itself. It compares the
 * server's stored user and image bytes with the local profile and the picked file. The second test
 * removes Ann's linked accounts one at a time, and removing the last one signs her out and deletes
 * her token. The third shows that an invalid email is refused, and that a rejected upload posts a
 * notification reopening the editor with the unsaved user while the server keeps the old name.
 */
package com.ralvozo.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralvozo.android.R;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.MainDrawerItem;
import com.ralvozo.android.model.node.MeUser;
import com.ralvozo.android.service.EditProfileUploadService;
import com.ralvozo.android.test.AppTest;
import com.ralvozo.localserver.LocalServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

/** Job 19: edit my profile (name, bio, a picture the upload service sends) from my profile's menu. */
public class EditProfileJobTest extends AppTest {

	@Test
	public void nameBioAndPictureReachTheServer() throws Exception {
		signIn("token-ann");
		loadMe();
		Activity profile = launch(MainDrawerItem.PROFILE.getIntent(app, "Home View"));
		profile.findViewById(R.id.menu_edit).performClick();
		final EditProfileActivity edit = (EditProfileActivity) launch(nextStartedActivity());

		type(edit, R.id.name_edit, "Ann Park");
		type(edit, R.id.bio_edit, "Trail runs and late shows");
		edit.findViewById(R.id.user_image_container).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
		File photo = new File(app.getCacheDir(), "beach.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A real encoded PNG, so the server accepts the upload, unlike the text file in the
			// third test.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// The picked image is copied into the cache's tmp folder; saving before that copy exists
		// would leave it out.
		idleUntil(() -> new File(app.getCacheDir(), "tmp/beach.png").exists());
		edit.findViewById(R.id.menu_done).performClick();
		assertTrue(edit.isFinishing());

		Intent upload = shadowOf(app).getNextStartedService();
		// The app can start other services first, so they are skipped until the upload service's
		// intent.
		while (!upload.getComponent().getClassName().equals(EditProfileUploadService.class.getName())) {
			upload = shadowOf(app).getNextStartedService();
		}
		Robolectric.buildService(EditProfileUploadService.class, upload).create().startCommand(0, 1);
		final JsonObject ann = LocalServer.data().getAsJsonArray("users").get(0).getAsJsonObject();
		// The local profile picks up the server's new image URL only after the upload completes.
		idleUntil(() -> ann.get("image_url").getAsString().equals(Me.get().getMeUser().getImageUrl()));
		assertEquals(ann.get("image_url").getAsString(), Me.get().getMeUser().getImageUrl());
		assertEquals("Ann Park", ann.get("name").getAsString());
		assertEquals("Trail runs and late shows", ann.get("description").getAsString());
		byte[] uploaded = new URL(ann.get("image_url").getAsString()).openStream().readAllBytes();
		// The stored image must match the picked file byte for byte.
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(photo.toPath()), uploaded));
	}

	@Test
	public void removingLinkedAccountsAndTheLastOneSignsOut() throws Exception {
		signIn("token-ann");
		loadMe();
		Activity edit = launch(new Intent(app, EditProfileActivity.class));
		final ListView list = findView(edit.getWindow().getDecorView(), ListView.class);
		// The linked accounts sit at the end of the list, so it is scrolled there before their
		// rows are read or clicked.
		list.setSelection(list.getCount() - 1);
		idleUntil(() -> textOf(list).contains("@annlee"));

		assertTrue(clickRow(list, "@annlee"));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.confirm_delete_account), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Only the g-a1 account remains, and its row for @annlee is gone from the list.
		idleUntil(() -> accounts().equals("g-a1") && !textOf(list).contains("@annlee"));
		assertEquals("g-a1", accounts());
		assertFalse(textOf(list).contains("@annlee"));

		assertTrue(clickRow(list, "ann.lee"));
		confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Removing the last account asks with a different message, because confirming it signs
		// out.
		assertEquals(app.getString(R.string.confirm_delete_last_account), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		// An empty string means the server holds no linked accounts for Ann.
		assertEquals("", accounts());
		assertFalse(LocalServer.data().getAsJsonObject("tokens").has("token-ann"));
	}

	@Test
	public void anInvalidEmailIsRefusedAndAFailedUploadOffersTheEditAgain() throws Exception {
		signIn("token-ann");
		loadMe();
		Activity edit = launch(new Intent(app, EditProfileActivity.class));
		type(edit, R.id.email_edit, "ann.example.com");
		edit.findViewById(R.id.menu_done).performClick();
		assertEquals(app.getString(R.string.email_invalid), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(edit.isFinishing());

		// A picked file that is no picture: the server refuses the upload, and its notification reopens the edit.
		File notes = new File(app.getCacheDir(), "notes.png");
		// Text under a .png name, which the server rejects as a picture.
		Files.write(notes.toPath(), "not a picture".getBytes());
		Intent upload = new Intent(app, EditProfileUploadService.class)
				.putExtra("extra.user", new MeUser().setName("Ann Park").setImageUrl(notes.getPath()));
		Robolectric.buildService(EditProfileUploadService.class, upload).create().startCommand(0, 1);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The upload thread posts and cancels its progress meanwhile, so each check reads one copy of the list.
		idleUntil(() -> {
			List<Notification> posted = shadowOf(notifications).getAllNotifications();
			return !posted.isEmpty() && app.getString(R.string.upload_failed).equals(shadowOf(posted.get(0)).getContentText());
		});
		Notification failed = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals(app.getString(R.string.upload_failed), shadowOf(failed).getContentText());
		// The saved intent is the one the notification's PendingIntent would start.
		Intent again = shadowOf(failed.contentIntent).getSavedIntent();
		assertEquals(EditProfileActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("Ann Park", ((MeUser) again.getParcelableExtra("extra.user")).getName());
		// The failed upload left Ann's stored name unchanged.
		assertEquals("Ann Lee", LocalServer.data().getAsJsonArray("users").get(0).getAsJsonObject().get("name").getAsString());
	}

	/** The guids of Ann's linked accounts as the server now holds them. */
	private static String accounts() {
		// Guids of Ann's linked accounts in server order, joined by spaces; an empty string when
		// she has none.
		StringBuilder guids = new StringBuilder();
		for (JsonElement account : LocalServer.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("accounts")) {
			guids.append(account.getAsJsonObject().get("provider_guid").getAsString()).append(' ');
		}
		return guids.toString().trim();
	}

	/**
	 * Each field is a compound view, so the EditText is looked up inside it.
	 */
	private static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field).findViewById(R.id.edit_text)).setText(text);
	}
}
