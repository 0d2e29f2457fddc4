/*
 * Drives the phone side of the watch link through one created WearListenerService. A watch message
 * on the "event" path must start the event feed for the place in its JSON body. A data item
 * holding a "/share" map must lead the listener to start WearShareService. Running that service
 * must append a post to the local server's updates, with the share text and URL, as the signed-in
 * user.
 */
package com.ralvozo.android.wear;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemAsset;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralvozo.android.activity.EventFeedActivity;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.service.wear.WearShareService;
import com.ralvozo.android.test.AppTest;
import com.ralvozo.localserver.LocalServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import sun.misc.Unsafe;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public class WearJobTest extends AppTest {

	@Test
	public void watchOpensAnEventAndSharesThroughThePhone() throws Exception {
		signIn("token-ann");
		loadMe();
		// Building and creating the service through Robolectric means its onCreate has run before
		// any event is handed to it.
		WearListenerService listener = Robolectric.buildService(WearListenerService.class).create().get();
		listener.onMessageReceived(new MessageEvent() {
			public int getRequestId() {
				return 1;
			}

			public String getPath() {
				return "event";
			}

			public String getSourceNodeId() {
				return "watch";
			}

			public byte[] getData() {
				return "{\"id\":\"e1\",\"name\":\"Harbor Music Festival\"}".getBytes();
			}
		});
		// The intent is only checked, not launched: its component must be the feed activity, and
		// its place extra must carry the id from the message body.
		Intent feed = nextStartedActivity();
		assertEquals(EventFeedActivity.class.getName(), feed.getComponent().getClassName());
		assertEquals("e1", ((Place) feed.getParcelableExtra("extra.place")).getId());

		// asPutDataRequest().getData() below turns this map into the bytes a real data item would
		// carry.
		PutDataMapRequest share = PutDataMapRequest.create("/share");
		share.getDataMap().putString("extra.network.provider", "twitter");
		share.getDataMap().putString("extras.text.share", "Great set");
		share.getDataMap().putString("extras.url.share", "http://ralvozo.example/e1");
		// Play services hands data events in a buffer over its DataHolder, whose bytecode the JVM's verifier
		// rejects: the buffer is made without one (no constructor runs) and is itself the one event it holds.
		Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		// Because no constructor runs, mItem starts null and has to be set by hand on the next
		// line.
		ShareChange events = (ShareChange) ((Unsafe) unsafe.get(null)).allocateInstance(ShareChange.class);
		events.mItem = new ShareItem(share.asPutDataRequest().getData());
		// The event is delivered on a separate thread, and the test keeps idling until that thread
		// has ended, so its work is done before the started service is looked up.
		Thread binder = new Thread(() -> listener.onDataChanged(events));
		binder.start();
		idleUntil(() -> !binder.isAlive());
		// The intent the listener sent to WearShareService is reused to build and start the real
		// service.
		Intent post = startedService(WearShareService.class);
		JsonArray updates = LocalServer.data().getAsJsonArray("updates");
		// The earlier count lets the wait and the check look only at the entry the service adds:
		// with 3 earlier updates, the post is read at index 3.
		int before = updates.size();
		// startCommand(0, 1) passes flags 0 and start id 1, as a first start of the service would.
		Robolectric.buildService(WearShareService.class, post).create().startCommand(0, 1);
		idleUntil(() -> updates.size() > before);
		JsonObject tweet = updates.get(before).getAsJsonObject();
		// The expected text is the share text, a space, then the URL.
		assertEquals("Great set http://ralvozo.example/e1", tweet.get("text").getAsString());
		// The post belongs to the user signed in at the top of the test, whom the local server
		// knows as u1.
		assertEquals("u1", tweet.get("_user_id").getAsString());
	}

	/** The data item of a share that the watch put in the data layer. */
	private static class ShareItem implements DataItem {
		private final byte[] mData;

		ShareItem(byte[] data) {
			mData = data;
		}

		public Uri getUri() {
			// The path /share matches the PutDataMapRequest above, so the item's URI and its data
			// describe the same share.
			return Uri.parse("wear://watch/share");
		}

		public byte[] getData() {
			return mData;
		}

		public DataItem setData(byte[] data) {
			return this;
		}

		public Map<String, DataItemAsset> getAssets() {
			return Collections.emptyMap();
		}

		public DataItem freeze() {
			return this;
		}

		public boolean isDataValid() {
			return true;
		}
	}

	private static class ShareChange extends DataEventBuffer implements DataEvent {
		DataItem mItem;

		ShareChange() {
			super(null);
		}

		/**
		 * Iterating returns this object alone, so the buffer yields exactly one event without
		 * reading any holder.
		 */
		@Override
		public Iterator<DataEvent> iterator() {
			return Collections.<DataEvent>singletonList(this).iterator();
		}

		/**
		 * TYPE_CHANGED marks the item as put rather than deleted.
		 */
		public int getType() {
			return TYPE_CHANGED;
		}

		public DataItem getDataItem() {
			return mItem;
		}

		public DataEvent freeze() {
			return this;
		}

		public boolean isDataValid() {
			return true;
		}
	}
}
