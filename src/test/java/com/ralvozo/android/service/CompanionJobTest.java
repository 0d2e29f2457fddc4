/*
 * Plays a companion app against the notification provider service. A Messenger on the main looper
 * stands in for the companion's bound service and keeps a copy of every message it gets. The
 * helper binds it, announces the companion by broadcast, runs the started provider service, waits
 * for its callback registration, and then sends an event request as zipped JSON. Replies come back
 * as send-message messages carrying zipped JSON: a signed-in companion gets trending events, and a
 * signed-out one gets one status reply.
 */
package com.ralvozo.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.ralvozo.android.provider.AuthTokenProvider;
import com.ralvozo.android.test.AppTest;
import com.ralvozo.android.util.json.JsonUtils;
import com.ralvozo.snotifications.model.common.message.BanjoMessage;
import com.ralvozo.snotifications.model.common.response.ResponseType;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class CompanionJobTest extends AppTest {

	@Test
	public void companionGetsTheTrendingEventsItAsksFor() throws Exception {
		signIn("token-ann");
		List<Message> received = new ArrayList<>();
		askForTrendingEvents(received);
		// A one-element array lets the lambda store the latest message.
		Message[] answer = new Message[1];
		// Each poll takes the most recent message and stops once it is a send-message reply.
		idleUntil(() -> (answer[0] = received.get(received.size() - 1)).what == NotificationProviderConnection.REQUEST_SEND_MESSAGE);
		BanjoMessage reply = reply(answer[0]);
		assertEquals(ResponseType.EVENT, reply.getResponseType());
		// The reply data holds a status of 0 and the events themselves.
		assertTrue(reply.getData().contains("\"status\":0"));
		assertTrue(reply.getData().contains("Harbor Music Festival"));
	}

	@Test
	public void aSignedOutCompanionIsOnlyToldSo() throws Exception {
		// Clears the stored token, so the provider sees no signed-in user.
		AuthTokenProvider.get().clear();
		List<Message> received = new ArrayList<>();
		askForTrendingEvents(received);
		List<BanjoMessage> replies = new ArrayList<>();
		// Waits out the time a served request takes, to see that none follows the refusal.
		idleUntil(() -> {
			replies.clear();
			for (Message message : received) {
				if (message.what == NotificationProviderConnection.REQUEST_SEND_MESSAGE) {
					replies.add(reply(message));
				}
			}
			// The wait ends early only if a second reply turns up.
			return replies.size() > 1;
		});
		assertEquals(1, replies.size());
		assertTrue(replies.get(0).getData(), replies.get(0).getData().contains("\"status\":2"));
	}

	/** Connects a companion that keeps what it receives, and sends its request for trending events. */
	private void askForTrendingEvents(List<Message> received) throws Exception {
		Messenger companion = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				// Message.obtain stores a copy, since the handled message is recycled after
				// handleMessage returns.
				received.add(Message.obtain(message));
			}
		});
		// Routes a bind to the companion's consumer service to this messenger's binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.ralvozo.notification",
				"com.ralvozo.notification.service.consumer.BanjoConsumerService"), companion.getBinder());
		// Clears earlier starts, so startedService finds the start this broadcast causes.
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent("banjo.action.consumer.available"));
		// Idling delivers the broadcast.
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = startedService(NotificationProviderService.class);
		Robolectric.buildService(NotificationProviderService.class, start).create().startCommand(0, 1);
		idleUntil(() -> !received.isEmpty());
		// The provider's first message registers its callbacks, and its replyTo is where requests
		// must go.
		assertEquals(NotificationProviderService.REQUEST_UPDATE_CALLBACKS, received.get(0).what);

		Message request = Message.obtain(null, NotificationProviderConnection.REQUEST_SEND_MESSAGE);
		Bundle data = new Bundle();
		// The request is an EVENT BanjoMessage, serialised to JSON and zipped under the data key.
		data.putByteArray(NotificationProviderConnection.KEY_DATA, JsonUtils.toZippedBytes(new BanjoMessage().setType(ResponseType.EVENT.name())));
		request.setData(data);
		received.get(0).replyTo.send(request);
	}

	private static BanjoMessage reply(Message message) {
		// Reverses the request encoding: it unzips the data bytes and parses the JSON as a
		// BanjoMessage.
		return JsonUtils.fromJson(new String(JsonUtils.getUnzippedBytes(
				message.getData().getByteArray(NotificationProviderConnection.KEY_DATA))), BanjoMessage.class);
	}
}
