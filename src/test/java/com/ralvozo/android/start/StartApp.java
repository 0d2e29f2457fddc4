package com.ralvozo.android.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvozo.android.test.AppTest;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host: starts the server replacement, takes the launcher
 * activity (or the screen named by -Dscreen, with -Dextras=key=value;..., -Daction and -Ddata) through
 * its lifecycle, follows the activities it starts in turn, and prints each screen's visible text.
 * -Dtoken=token-ann starts signed in as that user of the server's data set, on a device that has
 * seen the tour. A PNG of each screen goes to target/screens/. Run through the README's start command; it is not one of the tests.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		String token = System.getProperty("token");
		if (token != null) {
			signIn(token);
		}
		Intent intent = firstIntent(app);
		for (int index = 0; intent != null; index++) {
			Activity screen = launch(intent);
			intent = nextStartedActivity();
			print(screen, index);
		}
	}

	private static Intent firstIntent(Application app) {
		String screen = System.getProperty("screen");
		Intent intent = new Intent(System.getProperty("action", Intent.ACTION_MAIN));
		if (screen == null) {
			intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
			ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
			screen = launcher.activityInfo.name;
		}
		intent.setClassName(app, screen.startsWith(".") ? app.getPackageName() + screen : screen);
		if (System.getProperty("data") != null) {
			intent.setData(Uri.parse(System.getProperty("data")));
		}
		String extras = System.getProperty("extras", "");
		for (String pair : extras.split(";")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return intent;
	}

	private static void print(Activity activity, int index) throws Exception {
		View root = activity.getWindow().getDecorView();
		StringBuilder text = new StringBuilder();
		collectText(root, text);
		System.out.println("== Screen " + (index + 1) + ": " + activity.getClass().getName()
				+ (activity.isFinishing() ? " (finished)" : "") + "\n" + text);
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			new java.io.File("target/screens").mkdirs();
			try (FileOutputStream out = new FileOutputStream("target/screens/" + (index + 1) + "-" + activity.getClass().getSimpleName() + ".png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	private static void collectText(View view, StringBuilder text) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectText(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
