package com.ralvozo.android.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.view.View;

import com.ralvozo.android.test.AppTest;
import com.ralvozo.android.test.DeviceContacts;
import com.ralvozo.android.util.json.JsonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.Serializable;

/**
 * The app's start under Robolectric, its host: starts the server replacement, takes the launcher
 * activity (or the screen named by -Dscreen, with -Dextras=key=value;... (see putExtra), -Daction and -Ddata) through
 * its lifecycle, follows the activities it starts in turn, and prints each screen's visible text.
 * -Dtoken=token-ann starts signed in as that user of the server's data set, on a device that has
 * seen the tour (with -Dscreen, its user loaded too, as after sign-in). -Dlocation=lat,lon is the device's GPS fix; its contacts are DeviceContacts'. A PNG of each screen goes to target/screens/. Run through the README's start command; it is not one of the tests.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
		String token = System.getProperty("token");
		if (token != null) {
			signIn(token);
			if (System.getProperty("screen") != null) {
				loadMe();
			}
		}
		if (System.getProperty("location") != null) {
			String[] at = System.getProperty("location").split(",");
			reportLocation(Double.parseDouble(at[0]), Double.parseDouble(at[1]));
		}
		Intent intent = firstIntent(app);
		for (int index = 0; intent != null; index++) {
			Activity screen = launch(intent);
			intent = nextStartedActivity();
			print(screen, index);
		}
	}

	private static Intent firstIntent(Application app) throws Exception {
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
				putExtra(intent, pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return intent;
	}

	/** "v" is a string; "int:5", "double:1.5", "boolean:true" typed; "@layout/x" a resource id; "pkg.Enum:NAME" an enum constant; "SocialEvent:{json}" a model.node parcelable read by the app's Gson ("WebViewInfo:url" by its String constructor). */
	private static void putExtra(Intent intent, String key, String value) throws Exception {
		String type = value.replaceFirst(":.*", ""), rest = value.substring(type.length() + (type.equals(value) ? 0 : 1));
		if (type.equals("int")) {
			intent.putExtra(key, Integer.parseInt(rest));
		} else if (type.equals("double")) {
			intent.putExtra(key, Double.parseDouble(rest));
		} else if (type.equals("boolean")) {
			intent.putExtra(key, Boolean.parseBoolean(rest));
		} else if (value.startsWith("@")) {
			intent.putExtra(key, RuntimeEnvironment.getApplication().getResources().getIdentifier("com.ralvozo.android:" + value.substring(1), null, null));
		} else if (type.matches("([a-z]+\\.)+[A-Z]\\w*")) {
			intent.putExtra(key, (Serializable) Enum.valueOf((Class) Class.forName(type), rest));
		} else if (type.matches("[A-Z]\\w*")) {
			Class<?> node = Class.forName("com.ralvozo.android.model.node." + type);
			intent.putExtra(key, (Parcelable) (rest.startsWith("{") ? JsonUtils.fromJson(rest, node) : node.getConstructor(String.class).newInstance(rest)));
		} else {
			intent.putExtra(key, value);
		}
	}

	private static void print(Activity activity, int index) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== Screen " + (index + 1) + ": " + activity.getClass().getName()
				+ (activity.isFinishing() ? " (finished)" : "") + "\n" + textOf(root).replaceAll("(?m)^(?=.)", "  "));
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			new java.io.File("target/screens").mkdirs();
			try (FileOutputStream out = new FileOutputStream("target/screens/" + (index + 1) + "-" + activity.getClass().getSimpleName() + ".png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}
}
