/*
 * Represents a chat conversation: participants keyed by user id and a message list kept sorted by
 * creation date. After JSON parsing, doAfterParsing must run. It registers the users and moves the
 * parsed messages from the temporary list into the sorted list, splitting any message that has
 * both an image and text into two. Outgoing messages run one at a time on a single-thread
 * executor. Their callbacks come back here and are passed on to a weakly held listener.
 */
package com.ralvozo.android.model.node;

import android.text.TextUtils;

import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.ChatMessage.ChatMessageListener;
import com.ralvozo.android.util.CollectionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class ChatRoom extends AbstractNode implements ChatMessageListener {

	/**
	 * Rooms whose latest message is newer sort first. If either room has no latest message, the
	 * one without comes first; for example, an empty room against a room with messages gives -1,
	 * and two empty rooms give 0.
	 */
	public static Comparator<ChatRoom> comparator = new Comparator<ChatRoom>() {

		@Override
		public int compare(ChatRoom lhs, ChatRoom rhs) {
			ChatMessage lMessage = null;
			ChatMessage rMessage = null;

			if (lhs != null) {
				lMessage = lhs.getLatestMessage();
			}

			if (rhs != null) {
				rMessage = rhs.getLatestMessage();
			}

			return lMessage != null && rMessage != null ? (lMessage.getCreatedAt().compareTo(rMessage.getCreatedAt()) * -1)
					: lMessage == rMessage ? 0 : lMessage == null ? -1 : 1;
		}
	};

	/**
	 * Keyed by SocialUser id, so putting a user with an existing id replaces the earlier entry.
	 */
	private HashMap<String, SocialUser> mUserHash;

	@JsonProperty("user_ids")
	private ArrayList<String> mUserIds;

	/**
	 * Holds the raw messages from JSON; doAfterParsing moves them into mMessages and empties this
	 * list.
	 */
	@JsonProperty("messages")
	private ArrayList<ChatMessage> mTempMessages;

	private ArrayList<ChatMessage> mMessages;

	private ArrayList<ChatMessage> mFailedMessages;

	/**
	 * Held weakly so the room does not keep its listener alive; once the listener is collected,
	 * callbacks are silently dropped.
	 */
	private WeakReference<ChatMessageListener> mListener;

	private ThreadPoolExecutor mChatQueue;

	@JsonProperty("new")
	private boolean mNew;

	@JsonProperty("paused")
	private boolean mPaused;

	/**
	 * A null user is ignored, although the map is still created.
	 */
	public void putUser(SocialUser user) {
		if (mUserHash == null) {
			mUserHash = new HashMap<String, SocialUser>();
		}
		if (user != null) {
			mUserHash.put(user.getId(), user);
		}
	}

	public void putUsers(List<SocialUser> users) {
		if (users != null) {
			for (SocialUser user : users) {
				putUser(user);
			}
		}
	}

	/**
	 * Returns a new list in HashMap iteration order, or null if no user has ever been put.
	 */
	public ArrayList<SocialUser> getUsers() {
		return mUserHash == null ? null : new ArrayList<SocialUser>(mUserHash.values());
	}

	public SocialUser getUser(String userId) {
		return mUserHash == null ? null : mUserHash.get(userId);
	}

	public HashMap<String, SocialUser> getUserMap() {
		if (mUserHash == null) {
			mUserHash = CollectionUtils.newHashMap();
		}
		return mUserHash;
	}

	/**
	 * Picks the first user whose id differs from the current user's id, ignoring case. With more
	 * than two users, which one is returned depends on HashMap order.
	 */
	public SocialUser getOtherUser() {
		if (getUsers() != null) {
			for (SocialUser user : getUsers()) {
				if (!user.getId().equalsIgnoreCase(Me.getMeId())) {
					return user;
				}
			}
		}
		return null;
	}

	public void putMessage(ChatMessage message) {
		putMessage(message, true);
	}

	/**
	 * contains and remove use the id-based equality from AbstractNode, so a message with an
	 * existing id replaces the old entry. Passing sort=false leaves the list unsorted, and the
	 * caller must sort it afterwards.
	 */
	public void putMessage(ChatMessage message, boolean sort) {
		if (mMessages == null) {
			mMessages = new ArrayList<ChatMessage>();
		}
		if (!mMessages.contains(message)) {
			mMessages.add(message);
		} else {
			mMessages.remove(message);
			mMessages.add(message);
		}
		if (sort) {
			Collections.sort(mMessages, ChatMessage.comparator);
		}
	}

	/**
	 * Inserts every message without sorting, then sorts once at the end.
	 */
	public void putMessages(ArrayList<ChatMessage> messages) {
		if (messages != null) {
			for (ChatMessage message : messages) {
				putMessage(message, false);
			}
			if (mMessages != null) {
				Collections.sort(mMessages, ChatMessage.comparator);
			}
		}
	}

	public ArrayList<ChatMessage> getMessages() {
		return mMessages;
	}

	public void clearMessages() {
		if (mMessages != null) {
			mMessages.clear();
		}
	}

	/**
	 * Relies on the list being sorted by date, so the last element is the newest message.
	 */
	public ChatMessage getLatestMessage() {
		return CollectionUtils.isEmpty(mMessages) ? null : mMessages.get(mMessages.size() - 1);
	}

	/**
	 * Walks back from the newest message, skipping ids that contain "-image" (the suffix
	 * splitMessage adds). Returns an empty string if no message has another id.
	 */
	public String getLatestMessageId() {
		if (!CollectionUtils.isEmpty(mMessages)) {
			ChatMessage message;
			for (int i = mMessages.size() - 1; i >= 0; i--) {
				message = mMessages.get(i);
				if (!StringUtils.containsIgnoreCase(message.getId(), "-image")) {
					return message.getId();
				}
			}
		}
		return "";
	}

	public ArrayList<ChatMessage> getFailedMessages() {
		return mFailedMessages;
	}

	/**
	 * The executor has one thread and an unbounded queue, so sends run one at a time in submission
	 * order, and the idle thread exits after 10 seconds. The message is added to the list before
	 * its send is queued.
	 */
	public void sendMessage(ChatMessage message) {
		if (mChatQueue == null) {
			mChatQueue = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
			mChatQueue.allowCoreThreadTimeOut(true);
		}
		putMessage(message);
		mChatQueue.execute(message.getSendRunnable());
	}

	@Override
	public void onMessageReceived(ChatMessage message) {
		putMessage(message);
		if (getListener() != null) {
			getListener().onMessageReceived(message);
		}
	}

	@Deprecated
	@JsonIgnore
	public void setTestThreadPoolExecutor(ThreadPoolExecutor threadPoolExecutor) {
		mChatQueue = threadPoolExecutor;
	}

	@Override
	public void onMessageFailed(ChatMessage message) {
		// Appends on every failure, so a message that fails twice appears twice.
		if (mFailedMessages == null) {
			mFailedMessages = new ArrayList<ChatMessage>();
		}
		mFailedMessages.add(message);
		if (getListener() != null) {
			getListener().onMessageFailed(message);
		}
	}

	@Override
	public void onMessageSent(ChatMessage message) {
		if (getListener() != null) {
			getListener().onMessageSent(message);
		}
	}

	@Override
	public void onMessageProgress(ChatMessage message, int progress) {
		if (getListener() != null) {
			getListener().onMessageProgress(message, progress);
		}
	}

	public boolean isNew() {
		return mNew;
	}

	public void setNew(boolean _new) {
		mNew = _new;
	}

	public boolean isPaused() {
		return mPaused;
	}

	public void setPaused(boolean paused) {
		mPaused = paused;
	}

	public ArrayList<String> getUserIds() {
		return mUserIds;
	}

	public void setUserIds(ArrayList<String> userIds) {
		mUserIds = userIds;
	}

	public ArrayList<ChatMessage> getTempMessages() {
		return mTempMessages;
	}

	public void setListener(ChatMessageListener listener) {
		mListener = new WeakReference<ChatMessageListener>(listener);
	}

	public ChatMessageListener getListener() {
		return mListener != null ? mListener.get() : null;
	}

	/**
	 * The current user is registered first. Other listed ids are looked up in the given map; an id
	 * missing from the map yields null, which putUser ignores. Clearing the temporary list
	 * afterwards keeps a second call from adding those messages again.
	 */
	public void doAfterParsing(HashMap<String, SocialUser> mUserMap) {
		putUser(Me.get().getMeUser());

		String meId = Me.getMeId();

		if (mUserIds != null) {
			// put all users up front for quick retrieval by the chat messages
			// later on
			for (String userId : mUserIds) {
				if (!userId.equalsIgnoreCase(meId)) {
					putUser(mUserMap.get(userId));
				}
			}
		}

		if (mTempMessages != null) {

			for (ChatMessage chatMessage : mTempMessages) {

				splitMessage(mUserMap, meId, chatMessage);
			}

			mTempMessages.clear();
		}
	}

	/**
	 * The sender is the current user when the ids match (ignoring case); otherwise it comes from
	 * the map, and is null if absent. A null user id throws a NullPointerException. For example,
	 * message "42" with both image and text becomes "42-image", holding only the image, plus "42",
	 * holding only the text.
	 */
	public void splitMessage(HashMap<String, SocialUser> mUserMap, String meId, ChatMessage chatMessage) {
		String userId = chatMessage.getUserId();
		SocialUser sender;

		if (!userId.equalsIgnoreCase(meId)) {
			sender = mUserMap.get(userId);
		}

		else {
			sender = Me.get().getMeUser();
		}

		String imageUrl = chatMessage.getImageUrl();
		String messageText = chatMessage.getText();

		if (!TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(messageText)) {
			ChatMessage imageMessage = new ChatMessage(chatMessage);
			imageMessage.setId(imageMessage.getId() + "-image");
			imageMessage.setText(null);
			imageMessage.setSender(sender);
			putMessage(imageMessage);

			chatMessage.setImageThumbUrl(null);
			chatMessage.setImageUrl(null);
		}

		chatMessage.setSender(sender);
		putMessage(chatMessage);
	}
}
