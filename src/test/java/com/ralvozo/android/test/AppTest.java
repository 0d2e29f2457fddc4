package com.ralvozo.android.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ralvozo.android.R;
import com.ralvozo.android.util.ExperienceUtils;
import com.ralvozo.localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Base of the job tests: the app as the manifest joins it, with the server replacement running on
 * the port that api_url names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Application app;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		LocalServer.start(app.getString(R.string.api_url));
	}

	@After
	public void stopServer() {
		LocalServer.stop();
	}

	/** Signs in as a user of the server's data set (e.g. "token-ann"), on a device that has seen the tour. */
	protected void signIn(String token) {
		app.getSharedPreferences("prefs.client", Context.MODE_PRIVATE).edit()
				.putString(app.getString(R.string.auth_token_key), token).commit();
		ExperienceUtils.setShowTour(false);
	}

	/** Runs the main looper (and its clock) while background work goes on, until done or 10 s pass. */
	protected boolean idleUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (done.call()) {
				return true;
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		return done.call();
	}

	/** The next activity the app starts, waiting for it as idleUntil does; null if none. */
	protected Intent nextStartedActivity() throws Exception {
		final Intent[] next = new Intent[1];
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				next[0] = shadowOf(app).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Takes the activity that the intent names through create, start, resume and its first layout. */
	protected Activity launch(Intent intent) throws Exception {
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
