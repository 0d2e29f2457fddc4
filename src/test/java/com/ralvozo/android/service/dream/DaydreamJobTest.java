/*
 * Runs the trending daydream the way the system would. A proxy dream manager records the window
 * intent the dream asks for, the test attaches to the dream through its binder interface, and then
 * it opens DreamActivity with that intent. The test polls until a photo is visible, and tapping it
 * must lead through ExternalSourceActivity to the feed of one of the trending events.
 */
package com.ralvozo.android.service.dream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IRemoteCallback;
import android.os.Looper;
import android.service.dreams.DreamActivity;
import android.service.dreams.DreamService;
import android.service.dreams.IDreamManager;
import android.service.dreams.IDreamService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.EventFeedActivity;
import com.ralvozo.android.activity.ExternalSourceActivity;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.test.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;

public class DaydreamJobTest extends AppTest {

	@Test
	public void dreamShowsTrendingPhotosAndATapOpensTheEvent() throws Exception {
		signIn("token-ann");
		loadMe();
		// The system's dream manager: it opens the dream's window activity for the dream.
		Intent[] window = new Intent[1];
		// A dynamic proxy answers every IDreamManager call with null and captures only
		// startDreamActivity, whose first argument is the intent for the dream's window.
		ShadowServiceManager.addBinderService(DreamService.DREAM_SERVICE, IDreamManager.class, (IDreamManager) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] {IDreamManager.class}, (proxy, method, args) -> {
					if (method.getName().equals("startDreamActivity")) {
						window[0] = (Intent) args[0];
					}
					return null;
				}));
		// Marking the service available makes lookups of the dream service name return the proxy
		// registered above.
		ShadowServiceManager.setServiceAvailability(DreamService.DREAM_SERVICE, true);
		Intent bind = new Intent(DreamService.SERVICE_INTERFACE).setClass(app, TrendingDreamService.class);
		TrendingDreamService dream = Robolectric.buildService(TrendingDreamService.class, bind).create().get();
		// attach makes the dream ask the manager for its window, which fills window[0]; the empty
		// callback ignores the result.
		IDreamService.Stub.asInterface(dream.onBind(bind)).attach(new Binder(), false, false, new IRemoteCallback.Stub() {
			@Override
			public void sendResult(Bundle started) {
			}
		});
		// Idling lets any work that attach posted to the main looper run before window[0] is read.
		shadowOf(Looper.getMainLooper()).idle();
		Robolectric.buildActivity(DreamActivity.class, window[0]).setup();

		// Each photo comes from a random moment of a random trending event; a moment without one is retried later.
		ViewGroup shown = dream.findViewById(R.id.container);
		View photo = null;
		// The loop runs at most 1000 rounds of 20 ms real sleep plus 500 ms of looper time, giving
		// random picks time to reach an event with a photo. The inner loop keeps the last visible
		// child. If no child ever shows, photo stays null and the next line throws.
		for (int i = 0; i < 1000 && photo == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			for (int child = 0; child < shown.getChildCount(); child++) {
				photo = shown.getChildAt(child).getVisibility() == View.VISIBLE ? shown.getChildAt(child) : photo;
			}
		}
		assertNotNull(((ImageView) photo.findViewById(R.id.image)).getDrawable());

		photo.performClick();
		Intent tap = nextStartedActivity();
		assertEquals(ExternalSourceActivity.class.getName(), tap.getComponent().getClassName());
		launch(tap);
		Intent feed = nextStartedActivity();
		assertEquals(EventFeedActivity.class.getName(), feed.getComponent().getClassName());
		// The pick is random, so any of the three trending ids passes.
		assertTrue(Arrays.asList("e1", "e2", "e3").contains(((Place) feed.getParcelableExtra("extra.place")).getId()));
	}
}
