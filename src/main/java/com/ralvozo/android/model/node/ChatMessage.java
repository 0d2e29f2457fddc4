/*
 * Models one chat message: JSON-mapped text, media URLs, sender id and creation date, plus
 * client-side send state. send marks the message as sending and hands it to its ChatRoom, which
 * queues the Runnable from getSendRunnable. That runnable posts the request synchronously on a
 * worker thread, then posts the outcome through a shared Handler to onSent or onFailed. onSent and
 * onFailed, like onProgress, forward to the room, so the room must be set before sending.
 */
package com.ralvozo.android.model.node;

import android.os.Handler;

import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.api.chat.SendChatRequest;
import com.ralvozo.android.api.chat.SendChatResponse;
import com.ralvozo.android.util.JsonDateParser;

import java.io.File;
import java.util.Comparator;
import java.util.Date;

import org.apache.http.HttpStatus;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

public class ChatMessage extends AbstractNode implements AbstractRequest.ProgressListener {

	/**
	 * Orders messages by creation date, oldest first; a message with a null date makes compare
	 * throw a NullPointerException.
	 */
	public static Comparator<ChatMessage> comparator = new Comparator<ChatMessage>() {

		@Override
		public int compare(ChatMessage lhs, ChatMessage rhs) {
			return lhs.getCreatedAt().compareTo(rhs.getCreatedAt());
		}
	};

	/**
	 * Created lazily by the first getSendRunnable call and shared by every message. Because it is
	 * built with the no-argument Handler constructor, it binds to the Looper of that first calling
	 * thread.
	 */
	private static Handler sProgressHandler;

	/**
	 * Holds the image URL returned by the server after a successful send, while mImageUrl may
	 * still hold the local file path.
	 */
	private String mRemoteUrl;

	@JsonProperty("user_id")
	private String mUserId;

	private SocialUser mSender;

	@JsonProperty("text")
	private String mText;

	@JsonProperty("image_url")
	private String mImageUrl;

	@JsonProperty("image_thumb_url")
	private String mImageThumbUrl;

	@JsonProperty("video_url")
	private String mVideoUrl;

	@JsonProperty("video_thumb_url")
	private String mVideoThumbUrl;

	@JsonProperty("audio_url")
	private String mAudioUrl;

	@JsonProperty("created_at")
	@JsonDeserialize(using = JsonDateParser.class)
	private Date mCreatedAt;

	private ChatRoom mRoom;

	private boolean mSending;

	private boolean mFailed;

	private int mProgress = 0;

	public ChatMessage() {
	}

	/**
	 * Copies the id, text, media URLs and date, but not the user id, sender, room or send state.
	 */
	public ChatMessage(ChatMessage chatMessage) {
		mId = chatMessage.getId();
		mText = chatMessage.getText();
		mImageUrl = chatMessage.getImageUrl();
		mImageThumbUrl = chatMessage.getImageThumbUrl();
		mVideoUrl = chatMessage.getVideoUrl();
		mVideoThumbUrl = chatMessage.getVideoThumbUrl();
		mAudioUrl = chatMessage.getAudioUrl();
		mCreatedAt = chatMessage.getCreatedAt();
	}

	/**
	 * The local file path sits in the image URL field until the message is sent.
	 */
	public ChatMessage(File file) {
		mImageUrl = file.getPath();
	}

	public ChatMessage(String text) {
		mText = text;
	}

	public ChatMessage(String text, File file) {
		mText = text;
		if (file != null) {
			mImageUrl = file.getPath();
		}
	}

	public SocialUser getSender() {
		return mSender;
	}

	public void setSender(SocialUser sender) {
		mSender = sender;
	}

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		mText = text;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		mImageUrl = imageUrl;
	}

	public String getImageThumbUrl() {
		return mImageThumbUrl;
	}

	public void setImageThumbUrl(String imageThumbUrl) {
		mImageThumbUrl = imageThumbUrl;
	}

	public String getVideoUrl() {
		return mVideoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		mVideoUrl = videoUrl;
	}

	public String getVideoThumbUrl() {
		return mVideoThumbUrl;
	}

	public void setVideoThumbUrl(String videoThumbUrl) {
		mVideoThumbUrl = videoThumbUrl;
	}

	public String getAudioUrl() {
		return mAudioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		mAudioUrl = audioUrl;
	}

	public Date getCreatedAt() {
		return mCreatedAt;
	}

	public void setCreatedAt(Date createdAt) {
		mCreatedAt = createdAt;
	}

	public String getUserId() {
		return mUserId;
	}

	public void setUserId(String userId) {
		mUserId = userId;
	}

	/**
	 * The listener argument is not used; results reach the room and then the room's own listener.
	 */
	public void send(ChatMessageListener listener) {
		mSending = true;
		mFailed = false;

		getChatRoom().sendMessage(this);
	}

	public boolean isSending() {
		return mSending;
	}

	public void setIsSending(boolean sending) {
		mSending = sending;
	}

	/**
	 * Requires a room to be set; otherwise the forward throws a NullPointerException.
	 */
	public void onSent() {
		mSending = false;
		mRoom.onMessageSent(this);
	}

	public boolean isFailed() {
		return mFailed;
	}

	/**
	 * Clears the sending flag as well, so isSending and isFailed never both read true after a
	 * failure.
	 */
	public void onFailed() {
		mFailed = true;
		mSending = false;
		mRoom.onMessageFailed(this);
	}

	public ChatRoom getChatRoom() {
		return mRoom;
	}

	public void setChatRoom(ChatRoom room) {
		mRoom = room;
	}

	/**
	 * The first call must come from a thread with a Looper, since that is where the shared Handler
	 * is created.
	 */
	@JsonIgnore
	public Runnable getSendRunnable() {
		if (sProgressHandler == null) {
			sProgressHandler = new Handler();
		}
		return new Runnable() {

			@Override
			public void run() {
				// Runs on the executor thread and blocks until the upload ends. It passes the
				// Handler and this message as the progress listener.
				final SendChatResponse response = new SendChatRequest(ChatMessage.this).postMultipartSynchronous(
						sProgressHandler, ChatMessage.this);
				sProgressHandler.post(new Runnable() {

					@Override
					public void run() {
						// A null response, a response without a message, or any status other than
						// 200 counts as a failure.
						if (response == null || response.getChatMessage() == null
								|| response.getStatus() != HttpStatus.SC_OK) {
							onFailed();
						} else {
							ChatMessage chatMessage = response.getChatMessage();
							// Adopts the server-assigned id and image URL before the room is told
							// the message was sent.
							setId(chatMessage.getId());
							setRemoteUrl(chatMessage.getImageUrl());
							onSent();
						}

					}
				});
			}
		};
	}

	public interface ChatMessageListener {
		public void onMessageSent(ChatMessage message);

		public void onMessageFailed(ChatMessage message);

		public void onMessageReceived(ChatMessage message);

		public void onMessageProgress(ChatMessage message, int progress);
	}

	/**
	 * Stores the latest progress value and forwards it to the room, which again requires a room to
	 * be set.
	 */
	@Override
	public void onProgress(int progress) {
		mProgress = progress;
		mRoom.onMessageProgress(this, progress);
	}

	public int getProgress() {
		return mProgress;
	}

	public String getRemoteUrl() {
		return mRemoteUrl;
	}

	public void setRemoteUrl(String remoteUrl) {
		mRemoteUrl = remoteUrl;
	}
}
