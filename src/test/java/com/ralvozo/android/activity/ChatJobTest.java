/*
 * Drives the older chat screens against the local server and its in-process Pubnub replacement.
 * Each test signs in as Ann and loads her profile first. The helpers read the server's stored
 * chats directly, so each send is checked where it lands rather than only on screen. The first
 * test opens a room, sends text and then a picked picture, and has Ben post through the HTTP API
 * so his message arrives over the channel and is acknowledged. The other tests cover deleting a
 * chat and restarting it from the user picker, and refusing empty sends and rooms the server
 * lacks.
 */
package com.ralvozo.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import com.fbt.Pubnub;
import com.google.gson.JsonObject;
import com.ralvozo.android.R;
import com.ralvozo.android.model.node.ChatMessage;
import com.ralvozo.android.test.AppTest;
import com.ralvozo.localserver.LocalServer;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** Job 38: chat with a friend (older screens). */
public class ChatJobTest extends AppTest {

	/** The list opens a room; text and a picture go to the server, and a message the server publishes arrives and is acknowledged. */
	@Test
	public void roomSendsTextAndPictureAndReceivesTheServersMessages() throws Exception {
		signIn("token-ann");
		loadMe();
		Activity chats = launch(new Intent(app, ChatActivity.class));
		final ListView rooms = (ListView) chats.findViewById(R.id.fragment_chat);
		idleUntil(() -> textOf(rooms).contains("Look at this"));
		assertTrue(clickRow(rooms, "Ben Ortiz"));

		final ChatRoomActivity room = (ChatRoomActivity) launch(nextStartedActivity());
		final ListView messages = (ListView) room.findViewById(R.id.list);
		// Both conditions are needed: without the subscription, Ben's later message would be
		// published before anyone listens and would never reach the room.
		idleUntil(() -> rows(messages).contains("Are you at the festival?") && subscribed("chats/ch1"));
		((EditText) room.findViewById(R.id.message_field)).setText("Meet at the gate");
		room.findViewById(R.id.send_button).performClick();
		// ch1 starts with three messages on the server, so a count of 4 means the text arrived and
		// a count of 5 below means the picture arrived.
		idleUntil(() -> chat(0).getAsJsonArray("_messages").size() == 4);
		assertEquals("Meet at the gate", last(chat(0)).get("text").getAsString());

		// The file only has to exist and be pickable; the test checks where the upload lands, not
		// what it contains.
		File photo = new File(app.getCacheDir(), "stage.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
		}
		room.findViewById(R.id.photo_button).performClick();
		// The first dialog item starts the picker, whose result the test injects next.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		Intent pick = shadowOf(room).getNextStartedActivityForResult().intent;
		shadowOf(room).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// Sending before the picked file is attached would not produce the picture message.
		idleUntil(room::hasChosenFile);
		room.findViewById(R.id.send_button).performClick();
		idleUntil(() -> chat(0).getAsJsonArray("_messages").size() == 5);
		assertTrue(last(chat(0)).get("image_url").getAsString().contains("/images/upload"));

		String id = benSays("On my way");
		// The message must be shown, and the ack the server stores under u1 must equal the id that
		// benSays returned.
		assertTrue(idleUntil(() -> rows(messages).contains("On my way") && id.equals(chat(0).getAsJsonObject("_acks").get("u1").getAsString())));
		// The arriving message is appended as the last row; the failure message shows all the
		// rows.
		assertTrue(rows(messages), rows(messages).endsWith("On my way\n"));
	}

	/** A chat is deleted from the list by a long press; the user picker starts a chat with a friend, which brings that room back. */
	@Test
	public void deletesAChatAndStartsOneWithAFriend() throws Exception {
		signIn("token-ann");
		loadMe();
		Activity chats = launch(new Intent(app, ChatActivity.class));
		final ListView rooms = (ListView) chats.findViewById(R.id.fragment_chat);
		idleUntil(() -> textOf(rooms).contains("Count me in"));
		// Long-pressing Chloe's row through its listener makes that row the context menu's target
		// for the delete item below.
		for (int i = 0; i < rooms.getChildCount(); i++) {
			if (textOf(rooms.getChildAt(i)).contains("Chloe Park")) {
				rooms.getOnItemLongClickListener().onItemLongClick(rooms, rooms.getChildAt(i), i, rooms.getItemIdAtPosition(i));
			}
		}
		chats.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(R.id.menu_delete));
		// Chloe's chat is at index 1. Deleting it adds an entry to _hidden rather than removing
		// the chat from the server.
		assertTrue(idleUntil(() -> chat(1).getAsJsonArray("_hidden").size() == 1 && !textOf(rooms).contains("Count me in")));

		shadowOf(chats).clickMenuItem(R.id.menu_chat_compose);
		Activity picker = launch(nextStartedActivity());
		final ListView friends = (ListView) picker.findViewById(R.id.list);
		idleUntil(() -> textOf(friends).contains("Chloe Park"));
		assertTrue(clickRow(friends, "Chloe Park"));
		Activity room = launch(nextStartedActivity());
		final ListView messages = (ListView) room.findViewById(R.id.list);
		// Starting a chat with Chloe empties _hidden again, and her earlier message shows in the
		// room.
		assertTrue(idleUntil(() -> rows(messages).contains("Count me in") && chat(1).getAsJsonArray("_hidden").size() == 0));
	}

	/** Nothing is sent without text or a picture; a room the server doesn't have shows the network error and can't send. */
	@Test
	public void sendsNoEmptyMessageAndReportsAMissingRoom() throws Exception {
		signIn("token-ann");
		loadMe();
		Activity room = launch(new Intent(app, ChatRoomActivity.class).putExtra(ChatRoomActivity.EXTRA_CHAT_ID, "ch1"));
		final ListView messages = (ListView) room.findViewById(R.id.list);
		idleUntil(() -> rows(messages).contains("Are you at the festival?"));
		String before = rows(messages);
		// With an empty field the button is disabled. The forced click after it must still leave
		// the rows and the server unchanged.
		assertFalse(room.findViewById(R.id.send_button).isEnabled());
		room.findViewById(R.id.send_button).performClick();
		assertEquals(before, rows(messages));
		assertEquals(3, chat(0).getAsJsonArray("_messages").size());

		// ch9 is a room id the local server does not hold.
		Activity missing = launch(new Intent(app, ChatRoomActivity.class).putExtra(ChatRoomActivity.EXTRA_CHAT_ID, "ch9"));
		assertTrue(idleUntil(() -> app.getString(R.string.network_error).equals(latestToast())));
		((EditText) missing.findViewById(R.id.message_field)).setText("Anyone there?");
		// The button stays disabled even once text is typed, because the room never loaded.
		assertFalse(missing.findViewById(R.id.send_button).isEnabled());
	}

	/** The texts of the room's rows, which are too tall to all be laid out at once. */
	private static String rows(ListView list) {
		// Reads the adapter's items instead of its child views, so rows that are off screen count
		// too; items that are not ChatMessage add nothing.
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			text.append(row instanceof ChatMessage ? ((ChatMessage) row).getText() + "\n" : "");
		}
		return text.toString();
	}

	private static JsonObject chat(int index) {
		// Reads the server's chats array by position. These tests rely on ch1 being at index 0 and
		// Chloe's chat at index 1.
		return LocalServer.data().getAsJsonArray("chats").get(index).getAsJsonObject();
	}

	private static JsonObject last(JsonObject chat) {
		// The newest message is the last entry of _messages.
		return chat.getAsJsonArray("_messages").get(chat.getAsJsonArray("_messages").size() - 1).getAsJsonObject();
	}

	/** The channel has a subscriber on the Pubnub replacement, so what the server publishes there arrives. */
	private static boolean subscribed(String channel) throws Exception {
		// Reads the private static sChannels map by reflection and synchronizes on that same map
		// object while reading it.
		Field channels = Pubnub.class.getDeclaredField("sChannels");
		channels.setAccessible(true);
		synchronized (channels.get(null)) {
			List<?> subscriptions = ((Map<String, List<?>>) channels.get(null)).get(channel);
			return subscriptions != null && !subscriptions.isEmpty();
		}
	}

	/** Ben, the room's other member, sends a message from his own client; returns its id. */
	private String benSays(String text) throws Exception {
		// Posts as Ben with his own token, so the server publishes the message to ch1's channel
		// like a message from another client.
		HttpURLConnection c = (HttpURLConnection) new URL(app.getString(R.string.api_url) + "/v1/chats/ch1/messages").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("X-BANJO-AUTH-TOKEN", "token-ben");
		c.setRequestProperty("Content-Type", "application/json");
		c.getOutputStream().write(("{\"text\":\"" + text + "\"}").getBytes(StandardCharsets.UTF_8));
		// Asking for the response code sends the request and waits for it; a status other than 200
		// fails the test here.
		assertEquals(200, c.getResponseCode());
		// The id is taken from ch1's newest stored message straight after the post, which assumes
		// no other message lands in between.
		return last(chat(0)).get("id").getAsString();
	}
}
