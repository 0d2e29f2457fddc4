/*
 * Hosts one chat-room fragment and keeps a static registry from chat ids to chat fragments, so a
 * chat can be closed from anywhere by its id. Photo pick and clear events from the upload base
 * class, and the window-attach event, are passed to the fragment found by its layout id. start
 * sends the user list and opens ChatActivity instead on tablets, while startWithChatId sends only
 * the id and always opens this class. startChatRoom adds registry entries, and endChatRoom
 * finishes the matching activity and removes the entry.
 */
package com.ralvozo.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralvozo.android.R;
import com.ralvozo.android.fragment.chat.ChatRoomFragment;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.util.device.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ChatRoomActivity extends AbstractFileUploadActivity {

   public final static String EXTRA_CHAT_ID = "extras.chat.id";
   public final static String EXTRA_USERS = "extras.chat.users";

   /**
    * Shared by all instances and created on the first startChatRoom call, so it stays null until
    * something registers. It holds each fragment until endChatRoom removes that fragment's id.
    */
   private static HashMap<String, ChatRoomFragment> sChatFragments;

   @Override
   public void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.activity_chat_room);
   }

   @Override
   protected void onPhotoPicked() {
      // Passes the base class's photo event to the fragment declared in activity_chat_room.
      getChatRoomFragment().onPhotoPicked();
   }

   @Override
   protected void onPhotoCleared() {
      getChatRoomFragment().onPhotoCleared();
   }

   /**
    * A second registration under the same chat id replaces the earlier fragment.
    */
   public static void startChatRoom(final String chatId, final ChatRoomFragment chatFragment) {
      if (sChatFragments == null) {
         sChatFragments = new HashMap<String, ChatRoomFragment>();
      }
      sChatFragments.put(chatId, chatFragment);
   }

   /**
    * An unknown id, or a registry that was never created, leaves nothing to finish or remove.
    */
   public static void endChatRoom(final String chatId) {
      if (sChatFragments != null) {
         final ChatRoomFragment fragment = sChatFragments.get(chatId);
         DeviceUtils.runOnPhone(new Runnable() {

            @Override
            public void run() {
               // The fragment may be absent or already detached from its activity, and then
               // getActivity returns null.
               if (fragment != null && fragment.getActivity() != null) {
                  fragment.getActivity().finish();
               }
            }
         });
         // The fragment was read into a local before this line, so the runnable still holds it
         // after the map entry is gone.
         sChatFragments.remove(chatId);
      }
   }

   @Override
   public void onAttachedToWindow() {
      super.onAttachedToWindow();
      // The window can attach before the fragment is present in the fragment manager.
      if (getChatRoomFragment() != null) {
         getChatRoomFragment().onActivityAttachedToWindow();
      }
   }

   public ChatRoomFragment getChatRoomFragment() {
      return (ChatRoomFragment) getSupportFragmentManager().findFragmentById(R.id.chat_room_fragment);
   }

   public static void start(Context context, SocialUser... users) {
      // Both targets get the same EXTRA_USERS extra, so only the class differs between phone and
      // tablet.
      Intent intent = new Intent(context, DeviceUtils.isTablet() ? ChatActivity.class : ChatRoomActivity.class);
      ArrayList<SocialUser> socialUsers = new ArrayList<SocialUser>();
      // The varargs are copied into an ArrayList so they can go into a single extra. Calling with
      // no users stores an empty list.
      Collections.addAll(socialUsers, users);
      intent.putExtra(EXTRA_USERS, socialUsers);
      context.startActivity(intent);
   }

   public static void startWithChatId(Context context, String chatId) {
      // Unlike start, this never switches to ChatActivity on tablets.
      Intent intent = new Intent(context, ChatRoomActivity.class);
      intent.putExtra(EXTRA_CHAT_ID, chatId);
      context.startActivity(intent);
   }

   @Override
   protected Class getTabletActivityClass() {
      return ChatActivity.class;
   }
}
