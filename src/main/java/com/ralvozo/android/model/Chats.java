/*
 * Caches chat rooms in a static map keyed by room id and uses a Pubnub client so that messages on
 * a room's channel become ChatMessages in the matching cached room. Rooms enter through
 * putChatRoom and putChatRooms, which merge into an existing room with the same id and post
 * EventChatsUpdated when a new room appears or one is removed. joinRoom subscribes to "chats/"
 * plus the room id and marks the room active. PubnubReceiver then parses incoming JSON, skips the
 * user's own messages and those for uncached rooms, and acknowledges each handled message id.
 */
package com.ralvozo.android.model;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.R;
import com.ralvozo.android.api.chat.ChatAckRequest;
import com.ralvozo.android.events.BusProvider;
import com.ralvozo.android.events.EventChatsUpdated;
import com.ralvozo.android.model.node.ChatMessage;
import com.ralvozo.android.model.node.ChatRoom;
import com.ralvozo.android.model.node.SocialUser;
import com.fbt.Callback;
import com.fbt.Pubnub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.json.JSONObject;

/**
 * Custom Chats class, holds Chats that are being received and acts as a source of
 * truth for all received Chats.
 */
public class Chats {

	private static final String TAG = Chats.class.getSimpleName();

	private static HashMap<String, ChatRoom> sChatRooms;

	private static Pubnub sPubnub;

	private static final String CHANNEL_PREFIX = "chats/";

	/**
	 * Some messages are coming in with images and text, we need to be able to uniquely identify
	 * them with separate IDS, so we append this to the image message.  The text message will just 
	 * have the server id which are all numeric.
	 */
	public static final String IMAGE_CHAT_SUFFIX = "-image";

	private static ChatRoom sActiveRoom;

	/**
	 * Returns a new sorted list copied from the map, or null if no room was ever stored; changing
	 * the returned list does not change the cache.
	 */
	public static synchronized ArrayList<ChatRoom> getChatRooms() {
		ArrayList<ChatRoom> result = null;
		if (sChatRooms != null) {
			result = new ArrayList<ChatRoom>(sChatRooms.values());
			Collections.sort(result, ChatRoom.comparator);
		}
		return result;
	}

	/**
	 * If this isn't called first there will be a null pointer error
	 */
	public static void initPubnub() {
		// The keys are read from app string resources through BanjoApplication's context, so that
		// context must already be available.
		sPubnub = new Pubnub(getPublishKey(), getSubscribeKey(), getSecretKey(), "", false);
	}

	public static synchronized ChatRoom getChatRoom(String chatId) {
		ChatRoom result = null;
		if (sChatRooms != null) {
			result = sChatRooms.get(chatId);
		}
		return result;
	}

	public static synchronized void putChatRooms(ArrayList<ChatRoom> chatRooms) {
		if (sChatRooms == null) {
			sChatRooms = new HashMap<String, ChatRoom>();
		}

		// Ends true if at least one room in the batch was new, so one EventChatsUpdated is posted
		// for the whole batch rather than one per room.
		boolean added = false;
		for (ChatRoom chat : chatRooms) {
			boolean currentAdded = putChatRoom(chat, false);
			if (!added) {
				//once this is true, we don't want it to be changed back to false
				added = currentAdded;
			}
		}

		if (added) {
			BusProvider.get().post(new EventChatsUpdated());
		}
	}

	public static boolean putChatRoom(ChatRoom chatRoom) {
		return putChatRoom(chatRoom, true);
	}

	/**
	 * A room already cached under the same id keeps its instance: only its new flag is replaced
	 * and the incoming messages go to putMessages. That merge returns false and posts no event;
	 * only an unknown id is stored and reported as added.
	 */
	public static synchronized boolean putChatRoom(ChatRoom chatRoom, boolean notify) {
		boolean added = false;

		if (sChatRooms == null) {
			sChatRooms = new HashMap<String, ChatRoom>();
		}

		ChatRoom existingChatRoom = sChatRooms.get(chatRoom.getId());
		if (existingChatRoom != null) {
			existingChatRoom.setNew(chatRoom.isNew());
			existingChatRoom.putMessages(chatRoom.getMessages());
		} else {
			sChatRooms.put(chatRoom.getId(), chatRoom);
			added = true;
		}

		if (notify && added) {
			BusProvider.get().post(new EventChatsUpdated());
		}
		return added;
	}

	/**
	 * Remove the room from the cached store.
	 */
	public static synchronized void removeChatRoom(ChatRoom chatRoom) {
		if (sChatRooms != null) {
			sChatRooms.remove(chatRoom.getId());
			BusProvider.get().post(new EventChatsUpdated());
		}
	}

	/**
	 * Indicates that we are now in this chat room and turns on receiving messages for this chat
	 * room.
	 */
	public static void joinRoom(final ChatRoom chatRoom) {
		if (sPubnub == null) {
			initPubnub();
		}

		// The subscribe call runs on its own thread, off the caller's thread; sActiveRoom is set
		// right away, before the subscription has connected.
		Thread subscribeThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// subscribe the channel to receive messages on this channel
				sPubnub.subscribe(CHANNEL_PREFIX + chatRoom.getId(), new PubnubReceiver());
			}
		});
		subscribeThread.start();

		sActiveRoom = chatRoom;
	}

	public static void leaveRoom(ChatRoom chatRoom) {
		HashMap<String, Object> args = new HashMap<String, Object>(1);
		args.put("channel", CHANNEL_PREFIX + chatRoom.getId());
		sPubnub.unsubscribe(args);
	}

	/**
	 * Searches the rooms for the specified users. If no chat room is found returns null.
	 */
	public static synchronized ChatRoom findChatRoomWithUsers(List<SocialUser> users) {
		ChatRoom result = null;
		if (sChatRooms != null && users != null) {
			// Returns the first room whose users include every given user; the room may have extra
			// users, and with several matches the one found depends on HashMap iteration order.
			for (ChatRoom room : sChatRooms.values()) {
				if (room.getUsers().containsAll(users)) {
					result = room;
				}
				if (result != null) {
					break;
				}
			}
		}

		return result;
	}

	public static ChatRoom getActiveRoom() {
		return sActiveRoom;
	}

	public static void setActiveRoom(ChatRoom activeChatRoom) {
		sActiveRoom = activeChatRoom;
	}

	private final static String getSubscribeKey() {
		return BanjoApplication.getContext().getString(R.string.pubnub_subscribe_key);
	}

	private final static String getPublishKey() {
		return BanjoApplication.getContext().getString(R.string.pubnub_publish_key);
	}

	private final static String getSecretKey() {
		return BanjoApplication.getContext().getString(R.string.pubnub_secret_key);
	}

	public static synchronized void clear() {
		if (sChatRooms != null) {
			sChatRooms.clear();
		}
		sActiveRoom = null;
	}

	@JsonIgnore
	/**
	 * FOR TESTING ONLY.
	 */
	@Deprecated
	public static void setTestPubnub(Pubnub pubnub) {
		sPubnub = pubnub;
	}

	public static class PubnubReceiver implements Callback {

		@Override
		public boolean subscribeCallback(String channel, Object message) {
			LoggerUtils.i(TAG, "Received message: " + message.toString());
			if (message instanceof JSONObject) {
				JSONObject json = (JSONObject) message;
				String userId = json.optString("user_id");

				// Messages sent by the current user are skipped entirely and get no ack.
				if (!userId.equalsIgnoreCase(Me.getMeId())) {
					ChatRoom chatRoom = getChatRoom(json.optString("chat_id"));
					if (chatRoom == null) {
						return true;
					}
					String text = json.optString("text");

					String imageUrl = json.optString("large_image_url");
					// A message with both an image and text becomes two ChatMessages: the image
					// one gets the id plus IMAGE_CHAT_SUFFIX, e.g. "42-image", and the text one
					// keeps "42". An image-only message keeps the plain id.
					if (!TextUtils.isEmpty(imageUrl)) {
						ChatMessage imageChat = new ChatMessage();
						imageChat.setChatRoom(chatRoom);
						if (!TextUtils.isEmpty(text)) {
							imageChat.setId(json.optString("id") + IMAGE_CHAT_SUFFIX);
						} else {
							imageChat.setId(json.optString("id"));
						}
						imageChat.setImageThumbUrl(json.optString("thumb_image_url"));
						imageChat.setImageUrl(json.optString("large_image_url"));
						// created_at_epoch is in seconds; the long 1000L promotes the product, so
						// 1500 becomes 1,500,000 ms without int overflow.
						imageChat.setCreatedAt(new Date(json.optInt("created_at_epoch") * 1000L));
						imageChat.setSender(chatRoom.getUser(userId));
						chatRoom.onMessageReceived(imageChat);
					}

					if (!TextUtils.isEmpty(text)) {
						ChatMessage chat = new ChatMessage();
						chat.setChatRoom(chatRoom);
						chat.setId(json.optString("id"));
						chat.setText(text);
						chat.setCreatedAt(new Date(json.optInt("created_at_epoch") * 1000L));
						chat.setSender(chatRoom.getUser(userId));
						chatRoom.onMessageReceived(chat);
					}

					// Sent once per handled message with the server id, whether an image, text or
					// neither was found.
					new ChatAckRequest(chatRoom.getId(), json.optString("id")).post(null);
				}
			}

			return true;
		}

		@Override
		public void connectCallback(String channel) {
			LoggerUtils.i(TAG, "Connected to channel: " + channel);
		}

		@Override
		public boolean presenceCallback(String channel, Object message) {
			LoggerUtils.i(TAG, "Channel:" + channel + "-" + message.toString());
			return true;
		}

		@Override
		public void errorCallback(String channel, Object message) {
			LoggerUtils.e(TAG, "Channel:" + channel + "-" + message.toString());
		}

		@Override
		public void disconnectCallback(String channel) {
			LoggerUtils.i(TAG, "Disconnected from channel: " + channel);
		}

		@Override
		public void reconnectCallback(String channel) {
			LoggerUtils.i(TAG, "Reconnected to channel: " + channel);
		}

	}

	public static class PubnubSubscribeTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			// Takes the channel from the first parameter and needs sPubnub already set by
			// initPubnub or joinRoom.
			String channel = params[0];
			sPubnub.subscribe(channel, new PubnubReceiver());
			return null;
		}

	}

}
