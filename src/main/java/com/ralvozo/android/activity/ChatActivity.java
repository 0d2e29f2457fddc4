/*
 * Hosts the chat list fragment, a chat user-picker fragment that starts hidden, and a room
 * fragment placed into room_container. Selecting a chat either shows the room inside this activity
 * or opens ChatRoomActivity. Composing either swaps the list for the picker on the back stack or
 * opens ChatUserPickerActivity. createChat reuses the room on screen when it already matches the
 * chosen users; otherwise it opens a new room fragment and discards the previous room if it had no
 * messages. Photo callbacks are forwarded to the current room fragment.
 */
package com.ralvozo.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import android.view.MenuItem;
import com.ralvozo.android.R;
import com.ralvozo.android.fragment.chat.ChatFragment;
import com.ralvozo.android.fragment.chat.ChatRoomFragment;
import com.ralvozo.android.fragment.chat.ChatUserPickerFragment;
import com.ralvozo.android.model.Chats;
import com.ralvozo.android.model.node.ChatRoom;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.util.device.DeviceRunnable;

import java.util.ArrayList;

public class ChatActivity extends AbstractFileUploadActivity {

	public static final String EXTRA_CHAT_ID = "chats.chatid";

	/**
	 * True only between onResume and onPause of a ChatActivity instance.
	 */
	public static boolean isRunning = false; // meant for push notification use

	/**
	 * Set by startChatRoomFragment and cleared by onChatDeleted; null while no room is shown.
	 */
	ChatRoomFragment mChatRoomFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_chat);

//		if we are rotating this activity in tablet, be sure to save fragments
		if (savedInstanceState != null) {
			// A recreated instance starts with a null field, so the room fragment restored by the
			// fragment manager is looked up again.
			mChatRoomFragment = (ChatRoomFragment) getSupportFragmentManager().findFragmentById(
																						R.id.room_container);
		}

//		hide compose
		if (getComposeFragment() != null) {
			// Runs on every create, including recreation, so the picker always starts hidden.
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.hide(getComposeFragment());
			ft.commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		isRunning = true;
	}

	@Override
	protected void onPause() {
		super.onPause();

		isRunning = false;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		getChatFragment().onActivityAttachedToWindow();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Views are not re-inflated in this callback, so the master pane width is re-read from
		// resources for the new configuration, and only when the layout has master_container.
		View clCompose = findViewById(R.id.master_container);
		if (clCompose != null) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(clCompose.getLayoutParams());
			params.width = getResources().getDimensionPixelSize(R.dimen.tablet_master_width);
			clCompose.setLayoutParams(params);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		if (menuItem.getItemId() == R.id.menu_chat_compose) {
			startChatCompose();
		}

		return super.onOptionsItemSelected(menuItem);
	}

	public void onChatSelected(final ChatRoom chatRoom) {
//		Tablet opens a new ChatRoom in this activity and Phones open a new ChatRoomActivity
		new DeviceRunnable() {
			@Override
			public void runOnTablet() {
				displayChat(chatRoom);
			}

			@Override
			public void runOnPhone() {
				ChatRoomActivity.startWithChatId(ChatActivity.this, chatRoom.getId());
			}
		};
	}

	public void onChatDeleted(ChatRoom chatRoom) {
		// Only deleting the room on screen changes the UI; the fragment is removed and the
		// call-to-action text shown again.
		if (chatRoom != null && chatRoom.equals(getCurrentChatRoom())) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
			ft.remove(mChatRoomFragment);
			ft.commit();
			mChatRoomFragment = null;

			setChatMessageVisible(true);
		}
	}

	protected void setChatMessageVisible(boolean visible) {
		View v = findViewById(R.id.call_to_action_text);
		if (v != null) {
			v.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	private void displayChat(final ChatRoom chatRoom) {
		// Does nothing for a null room or for one equal to the room already shown.
		if (chatRoom != null && (mChatRoomFragment == null || !chatRoom.equals(mChatRoomFragment.getChatRoom()))) {
			Bundle extras = new Bundle();
			extras.putString("extras.chat.id", chatRoom.getId());

			startChatRoomFragment(extras);

			// The list refresh goes through post after the commit has been scheduled, because
			// FragmentTransaction.commit does not apply immediately.
			post(new Runnable() {
				@Override
				public void run() {
					getChatFragment().refresh();
				}
			});
		}
	}

	@Override
	protected void onPhotoPicked() {
		mChatRoomFragment.onPhotoPicked();
	}

	@Override
	protected void onPhotoCleared() {
		mChatRoomFragment.onPhotoCleared();
	}

	public void startChatCompose() {
		BanjoAnalytics.tagEvent(TAG, "Chat Compose Click");

		new DeviceRunnable() {
			@Override
			public void runOnTablet() {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				// Putting the swap on the back stack lets Back restore the list, and createChat
				// pops this entry to do the same.
				ft.addToBackStack(null);
				ft.setCustomAnimations(0, R.anim.out_animation, R.anim.in_animation, 0);
				ft.hide(getChatFragment());
				ft.show(getComposeFragment());
				ft.commit();
			}

			@Override
			public void runOnPhone() {
				Intent chatIntent = new Intent(ChatActivity.this, ChatUserPickerActivity.class);
				startActivity(chatIntent);
			}
		};
	}

	public void createChat(SocialUser socialUser) {
		BanjoAnalytics.tagEvent(TAG, "Created Chat");
		getSupportFragmentManager().popBackStack();

		ArrayList<SocialUser> users = new ArrayList<>();
		users.add(socialUser);
		createChat(users);
	}

	public void createChat(final ArrayList<SocialUser> users) {
		// Null when no stored room has exactly these users.
		final ChatRoom existingRoom = Chats.findChatRoomWithUsers(users);

		// The reuse path needs the room on screen to equal the found room and to have a non-empty
		// id; it then only refreshes and scrolls.
		if (getCurrentChatRoom() != null
				&& existingRoom != null
				&& getCurrentChatRoom().equals(existingRoom)
				&& !TextUtils.isEmpty(existingRoom.getId())) {
			refreshRooms();
			getChatFragment().scrollToChatWithUsers(users);
		} else {
			Bundle extras = new Bundle();
			// A new room fragment gets the user list instead of a chat id.
			extras.putParcelableArrayList("extras.chat.users", users);

//			if there's a chat room fragment displayed and we're going to a different chat room
//			remove the previous chat if is has no messages
			if (mChatRoomFragment != null) {
				ChatRoom previousChat = mChatRoomFragment.getChatRoom();
				// A previous room with a null or empty message list is removed from Chats before
				// it is replaced.
				if (previousChat != null && (previousChat.getMessages() == null || previousChat.getMessages().size()
						== 0)) {
					Chats.removeChatRoom(previousChat);
				}
			}

			startChatRoomFragment(extras);

			post(new Runnable() {
				@Override
				public void run() {
					refreshRooms();

					// Scrolls to the found room when there is one; otherwise it locates the chat
					// by its users.
					if (existingRoom != null) {
						getChatFragment().scrollToChat(existingRoom);
					} else {
						getChatFragment().scrollToChatWithUsers(users);
					}
				}
			});
		}
	}

	protected void startChatRoomFragment(Bundle extras) {
		setChatMessageVisible(false);

		// Always a fresh fragment that replaces whatever room_container holds, and it hides the
		// call-to-action text first.
		mChatRoomFragment = (ChatRoomFragment) Fragment.instantiate(this, ChatRoomFragment.class.getName(), extras);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.replace(R.id.room_container, mChatRoomFragment);
		ft.commit();
	}

	public ChatFragment getChatFragment() {
		return (ChatFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_chat);
	}

	public ChatUserPickerFragment getComposeFragment() {
		return (ChatUserPickerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_compose);
	}

	public ChatRoom getCurrentChatRoom() {
		return mChatRoomFragment != null ? mChatRoomFragment.getChatRoom() : null;
	}

	public ChatRoomFragment getCurrentChatRoomFragment() {
		return mChatRoomFragment;
	}

	public void refreshRooms() {
		getChatFragment().refresh();
	}

	/**
	 * Starts with no extras, so no room is preselected.
	 */
	public static void start(Context context) {
		Intent chatIntent = new Intent(context, ChatActivity.class);
		context.startActivity(chatIntent);
	}
}
