package com.ralvozo.android.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.util.ExperienceUtils;
import com.ralvozo.localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start under Robolectric, its host: starts the server replacement, takes the launcher
 * activity (or the screen named by -Dscreen, with -Dextras=key=value;..., -Daction and -Ddata) through
 * its lifecycle, follows the activities it starts in turn, and prints each screen's visible text.
 * -Dtoken=token-ann starts signed in as that user of the server's data set, on a device that has
 * seen the tour. A PNG of each screen goes
 * to target/screens/. Run through the README's start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	private static final long QUIET_MILLIS = 4000;

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		LocalServer.start(app.getString(R.string.api_url));
		try {
			String token = System.getProperty("token");
			if (token != null) {
				app.getSharedPreferences("prefs.client", Context.MODE_PRIVATE).edit()
						.putString(app.getString(R.string.auth_token_key), token).commit();
				// a signed-in device has seen the tour before
				ExperienceUtils.setShowTour(false);
			}
			Intent intent = firstIntent(app);
			List<Activity> screens = new ArrayList<Activity>();
			int shown = 0;
			while (intent != null) {
				Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				screens.add(Robolectric.buildActivity(screen, intent).setup().get());
				intent = null;
				for (long quiet = 0; intent == null && quiet < QUIET_MILLIS; quiet += 100) {
					Thread.sleep(50);
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
					intent = shadowOf(app).getNextStartedActivity();
				}
				for (; shown < screens.size(); shown++) {
					print(screens.get(shown), shown);
				}
			}
		} finally {
			LocalServer.stop();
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
