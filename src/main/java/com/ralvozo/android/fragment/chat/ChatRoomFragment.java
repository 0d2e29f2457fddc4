/*
 * Shows one chat room as a message list with a text field, a photo attachment and a send button,
 * and keeps it in step with the shared Chats registry. On view creation the room comes from one of
 * three places: the cache by id, an existing room with the given users, or a GetChatsRequest whose
 * result onRequestComplete swaps in. joinRoom marks the room active, makes this fragment the
 * room's message listener and pages in older messages through loadMore, which onScroll triggers
 * again near the top. mLoading stops loads from overlapping, and sending needs a room with an id
 * plus text or a chosen file.
 */
package com.ralvozo.android.fragment.chat;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.R;
import com.ralvozo.android.activity.AbstractFileUploadActivity;
import com.ralvozo.android.activity.ChatActivity;
import com.ralvozo.android.activity.ChatRoomActivity;
import com.ralvozo.android.adapter.ChatRoomAdapter;
import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.api.blockedusers.BlockUserRequest;
import com.ralvozo.android.api.blockedusers.UnblockUserRequest;
import com.ralvozo.android.api.chat.ChatAckRequest;
import com.ralvozo.android.api.chat.GetChatMessagesRequest;
import com.ralvozo.android.api.chat.GetChatMessagesResponse;
import com.ralvozo.android.api.chat.GetChatsRequest;
import com.ralvozo.android.api.chat.GetChatsResponse;
import com.ralvozo.android.fragment.AbstractFragment;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.model.Chats;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.ChatMessage;
import com.ralvozo.android.model.node.ChatRoom;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.network.imagecache.ImageCache;
import com.ralvozo.android.network.imagecache.ImageLoadListener;
import com.ralvozo.android.network.imagecache.ImageOperation;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.PushUtils;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class ChatRoomFragment extends AbstractFragment implements ChatMessage.ChatMessageListener, AbsListView.OnScrollListener, AbstractRequest.RequestCallback<GetChatsResponse> {

    /**
     * Used as the maximum number of characters the message field accepts, through the length
     * filter set in onViewCreated.
     */
    private static final int FILE_LENGTH = 512;

    @InjectView(R.id.list) private ListView mListView;
    @InjectView(R.id.message_field) private EditText mMessageField;
    @InjectView(R.id.send_button) private TextView mSendButton;
    @InjectView(R.id.photo_button) private ImageView mPhotoButton;
    @InjectView(R.id.preview_image_container) private ViewGroup mPreviewContainer;
    @InjectView(R.id.preview_image) private ImageView mPreviewImage;

    private TextView mEmptyView;
    private ChatRoom mChatRoom;
    private ChatRoomAdapter mAdapter;
    /**
     * Last page of messages received; its next offset is where loadMore resumes and its hasMore
     * decides whether onScroll fetches again. While null, loadMore starts at offset 0 and
     * scrolling may still load.
     */
    private GetChatMessagesResponse mLastResponse;

    /**
     * Runs once the picked image has decoded: it shows the preview and hides the photo button, and
     * clearPhoto undoes both.
     */
    private ImageLoadListener mChosenFileListener = new ImageLoadListener() {
        @Override
        public void onImageLoaded(ImageOperation operation, Bitmap bitmap) {
            mPreviewImage.setImageBitmap(bitmap);
            mPhotoButton.setVisibility(View.GONE);
            mPreviewContainer.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_room, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        // A transparent selector, so tapped rows get no highlight.
        mListView.setSelector(new ColorDrawable(0));

        mMessageField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(FILE_LENGTH)});
        // Both the Send IME action and a hardware Enter key go through the send button's click, so
        // they reach the same send() with its own checks.
        mMessageField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handledEvent = false;

                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    mSendButton.performClick();
                    handledEvent = true;
                } else if (actionId == EditorInfo.IME_NULL) {
                    if (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
                        mSendButton.performClick();
                        handledEvent = true;
                    }
                }

                return handledEvent;
            }
        });
        mMessageField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enablement is worked out again after every edit, so clearing the field disables
                // sending unless a file is attached.
                updateSendButton();
            }
        });

        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

        mPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getChatRoomActivity().showPickerDialog();
            }
        });

        // Tapping the preview removes the attachment.
        mPreviewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearPhoto();
            }
        });

        // we have a chat if the intent passed in an id for our existing chat
        String id = getExtras().getString("extras.chat.id");
        // A missing id skips the cache lookup entirely. Either way, a null room falls through to
        // the user-list or fetch-by-id paths below.
        mChatRoom = TextUtils.isEmpty(id) ? null : Chats.getChatRoom(id);
        if (mChatRoom == null) {
            // we don't have a cached room, fetch it by id, or find or start one from a list of users
            if (TextUtils.isEmpty(id)) {
                ArrayList<SocialUser> users = getExtras().getParcelableArrayList("extras.chat.users");
                mChatRoom = Chats.findChatRoomWithUsers(users);

                // No room exists with these users, so a placeholder room without an id is put in
                // Chats and the server is asked for the chat. Sending stays disabled until
                // onRequestComplete replaces the placeholder, because the placeholder has no id.
                // If no users were passed, mChatRoom stays null.
                if (mChatRoom == null) {
                    if (users != null) {
                        mLoading = true;
                        mChatRoom = new ChatRoom();
                        mChatRoom.putUsers(users);
                        Chats.putChatRoom(mChatRoom);
                        new GetChatsRequest(users).post(this);
                    }
                } else {
                    if (mChatRoom.getOtherUser() != null) {
                        setTitle(mChatRoom.getOtherUser().getName());
                    }

                    registerChatRoom(mChatRoom.getId());
                    joinRoom();
                }
            } else {
                // An id was given but not cached, so the room is fetched from the server; the
                // loading mask appears in onActivityAttachedToWindow.
                mLoading = true;
                new GetChatsRequest(id).get(this);
            }
        } else {
            if (mChatRoom != null) {
                if (mChatRoom.getOtherUser() != null) {
                    setTitle(mChatRoom.getOtherUser().getName());
                }

                registerChatRoom(mChatRoom.getId());
                joinRoom();
            }
        }

        // The adapter may start with a null list while the room is still pending;
        // onRequestComplete adds the messages later.
        ArrayList<ChatMessage> messages = mChatRoom == null ? null : mChatRoom.getMessages();
        mAdapter = new ChatRoomAdapter(getActivity(), messages);
        // The loading header stays until a response reports no further pages, or a request fails.
        WidgetUtils.showLoadingHeader(mListView);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);

        updateSendButton();
    }

    @Override
    public void onActivityAttachedToWindow() {
        super.onActivityAttachedToWindow();

        // The full-screen mask is shown only when there is no room to display yet;
        // onRequestComplete hides it.
        if (mChatRoom == null && isLoading()) {
            showLoadingMask(R.string.loading_chat);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.chat_room, menu);

        // The block item's title follows the other user's current blocked state.
        // invalidateOptionsMenu, called after the server room arrives or after an unblock,
        // rebuilds it.
        MenuItem blockItem = menu.findItem(R.id.menu_block_user);
        if (mChatRoom != null && mChatRoom.getOtherUser() != null) {
            if (mChatRoom.getOtherUser().isBlocked()) {
                blockItem.setTitle(R.string.unblock_user);
            } else {
                blockItem.setTitle(R.string.block_user);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_block_user) {
            if (mChatRoom != null && mChatRoom.getOtherUser() != null) {
                if (mChatRoom.getOtherUser().isBlocked()) {
                    BanjoAnalytics.tagEvent(TAG, "Unblock User Click");
                    unblockUser();
                } else {
                    BanjoAnalytics.tagEvent(TAG, "Block User Click");
                    blockUser();
                }
            }
        } else if (item.getItemId() == R.id.menu_profile) {
            BanjoAnalytics.tagEvent(TAG, "View Profile Click");
            if (mChatRoom != null && mChatRoom.getOtherUser() != null) {
                startUserActivity(mChatRoom.getOtherUser());
            }
        }

        // Returns the superclass result even when the block or profile item was handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Rooms left without messages or without an id, such as an unused placeholder, are removed
        // from Chats. The active room is cleared only if it is still this one.
        if (mChatRoom != null) {
            ArrayList<ChatMessage> messages = mChatRoom.getMessages();
            if (CollectionUtils.isEmpty(messages) || TextUtils.isEmpty(mChatRoom.getId())) {
                Chats.removeChatRoom(mChatRoom);
            }
        }
        if (Chats.getActiveRoom() == mChatRoom) {
            Chats.setActiveRoom(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mChatRoom != null) {
            joinRoom();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The room is left on pause and joined again in onResume. When the activity is finishing,
        // the id is also passed to ChatRoomActivity.endChatRoom, the counterpart of
        // registerChatRoom.
        if (mChatRoom != null) {
            Chats.leaveRoom(mChatRoom);
        }

        if (getActivity().isFinishing() && mChatRoom != null) {
            ChatRoomActivity.endChatRoom(mChatRoom.getId());
        }
    }

    /**
     * Mark this room as active and load more messages for it if not already loading
     */
    public void joinRoom() {
        // Precondition: mChatRoom is non-null, and every caller checks this first.
        // setListener(this) routes message sent, failed, progress and received callbacks to this
        // fragment.
        Chats.joinRoom(mChatRoom);

        // clear any chat room notifications
        if (getActivity() != null) {
            PushUtils.clearChatNotification(getActivity(), mChatRoom);
        }
        mChatRoom.setNew(false);

        mChatRoom.setListener(this);

        // After the first server fetch, onRequestComplete has already cleared mLoading, so this
        // starts the first page at offset 0.
        if (!isLoading()) {
            loadMore();
        }
    }

    /**
     * Send the text from the textbox and/or the attachment to the chatroom
     */
    private void send() {
        String text = mMessageField.getText().toString();
        File chosenFile = getChatRoomActivity().getChosenFile();
        // Nothing is sent without a room with an id, or when there is neither text nor a file.
        if (mChatRoom == null || TextUtils.isEmpty(mChatRoom.getId()) || (TextUtils.isEmpty(text) && chosenFile == null)) {
            return;
        }

        // The file message goes out before the text message. Ids come from the clock, with the
        // text getting one extra millisecond so both messages of one send stay distinct, for
        // example 1000 and 1001.
        if (chosenFile != null) {
            ChatMessage message = new ChatMessage(chosenFile);
            message.setId(Long.toString(System.currentTimeMillis()));
            message.setSender(Me.get().getMeUser());
            message.setChatRoom(mChatRoom);
            message.setCreatedAt(new Date());
            message.send(this);
        }

        if (!TextUtils.isEmpty(text)) {
            ChatMessage message = new ChatMessage(text);
            message.setId(Long.toString(System.currentTimeMillis() + 1));
            message.setSender(Me.get().getMeUser());
            message.setChatRoom(mChatRoom);
            message.setCreatedAt(new Date());
            message.send(this);
        }

        clearInput();
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }

        // force add the current messages of the room to the adapter
        mAdapter.addAll(mChatRoom.getMessages());

        // Scroll to bottom after a short delay
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Scrolling to getCount(), one past the last index, lands on the newest message.
                mListView.smoothScrollToPosition(mAdapter.getCount());
            }
        }, 100);

        if (getChatActivity() != null) {
            getChatActivity().refreshRooms();
        }

        // Records whether this send included text and whether it included an image.
        BanjoAnalytics.tagEvent(TAG, "Send Message - Has Text", String.valueOf(!TextUtils.isEmpty(text)));
        BanjoAnalytics.tagEvent(TAG, "Send Message - Has Image", String.valueOf(chosenFile != null));
    }

    /**
     * Clear text message, and attached file
     */
    private void clearInput() {
        mMessageField.setText(null);
        clearPhoto();
    }

    /**
     * Only clear the file
     */
    private void clearPhoto() {
        // Also drops the activity's chosen file, so a later send or isSendingEnabled no longer
        // sees it.
        getChatRoomActivity().clearFile();
        mPreviewContainer.setVisibility(View.GONE);
        mPreviewImage.setImageBitmap(null);
        mPhotoButton.setVisibility(View.VISIBLE);
    }

    /*
     * ChatMessageListener
     */

    @Override
    public void onMessageSent(ChatMessage message) {
        LoggerUtils.i(TAG, "message sent: " + message.getText());
        mAdapter.notifyDataSetChanged();
        LoggerUtils.d(TAG, "list view empty? " + mAdapter.isEmpty());
    }

    @Override
    public void onMessageFailed(ChatMessage message) {
        LoggerUtils.i(TAG, "message failed: " + message.getText());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMessageProgress(ChatMessage message, int progress) {
        LoggerUtils.i(TAG, "message progress: " + progress);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMessageReceived(ChatMessage message) {
        // The adapter and views are touched inside runOnUiThread, since they must be changed on
        // the UI thread. The whole room list is handed to addAll rather than just the one message.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mEmptyView != null) {
                    mEmptyView.setVisibility(View.GONE);
                }
                mAdapter.addAll(mChatRoom.getMessages());

                if (getChatActivity() != null) {
                    getChatActivity().refreshRooms();
                }
            }
        });
    }

    /*
     * Chat Room Picture
     */

    /**
     * Call back when a photo is picked
     */
    public void onPhotoPicked() {
        // Precondition: the activity has a chosen file. The preview appears asynchronously through
        // mChosenFileListener.
        ImageCache.loadUrl(getChatRoomActivity().getChosenFile().getPath()).into(mChosenFileListener);
        updateSendButton();
    }

    /**
     * Call back when a photo is removed
     */
    public void onPhotoCleared() {
        updateSendButton();
    }

    public AbstractFileUploadActivity getChatRoomActivity() {
        // The hosting activity must be an AbstractFileUploadActivity, or this cast throws
        // ClassCastException.
        return (AbstractFileUploadActivity)getActivity();
    }

    public ChatActivity getChatActivity() {
        // Null when another activity hosts the fragment, so room-list refreshes and chat deletion
        // callbacks are skipped.
        return getActivity() instanceof ChatActivity ? (ChatActivity)getActivity() : null;
    }

    /*
     * AbsListView.OnScrollListener
     */

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    public void loadMore() {
        if (mChatRoom == null) {
            return;
        }

        // The first call uses offset 0. Later calls continue from the offset the previous page
        // reported.
        int offset = 0;
        if (mLastResponse != null) {
            offset = mLastResponse.getNextOffset();
        }

        mLoading = true;

        // response callback may have to adjust scroll position, so we need to know how many items we have before the request
        ArrayList<ChatMessage> messages = mChatRoom.getMessages();
        // The size is taken before the request so the callback can work out how many messages were
        // added.
        final int previousSize = messages == null ? 0 : messages.size();

        GetChatMessagesRequest request = new GetChatMessagesRequest(offset, mChatRoom);
        request.get(new AbstractRequest.RequestCallback<GetChatMessagesResponse>() {
            @Override
            public void onRequestComplete(GetChatMessagesResponse response, Exception error) {
                // A missing response or message list counts as a network error. The header is
                // hidden so it does not spin forever.
                if (response == null || response.getMessages() == null) {
                    showNetworkError();
                    WidgetUtils.hideLoadingHeader(mListView);
                } else {
                    if (!response.hasMore()) {
                        WidgetUtils.hideLoadingHeader(mListView);
                    }

                    // We need to remember the view's index so we can jump to
                    // roughly the same place after loading onto the head
                    // of the adapter.
                    int index = mListView.getFirstVisiblePosition();

                    // The pixel offset of the first visible row is kept along with its index, so
                    // the list can be restored exactly.
                    View view = mListView.getAdapter().isEmpty() ? null : mListView.getChildAt(0);
                    int top = view == null ? 0 : view.getTop();

                    mLastResponse = response;
                    mChatRoom.putMessages(response.getMessages());

                    if (mChatRoom.getLatestMessage() != null) {
                        // Acknowledges the newest message in the room; the result is ignored.
                        ChatAckRequest ackRequest = new ChatAckRequest(mChatRoom.getId(), mChatRoom.getLatestMessageId());
                        ackRequest.post(null);
                    }

                    int newSize = mChatRoom.getMessages() == null ? 0 : mChatRoom.getMessages().size();

                    if (mChatRoom.getMessages() != null) {
                        mAdapter.addAll(mChatRoom.getMessages());
                    }

                    // Only the net growth of the room's list counts. For example, with 20 messages
                    // before and 40 after, and index 3 first visible, the list is set to row 23 at
                    // the same top offset, so the same message stays in place.
                    int sizeChange = newSize - previousSize;

                    // keep the scroll position unless the list is already scrolled to the bottom
                    if (mListView.getLastVisiblePosition() != mListView.getCount() - 1 &&
                        mChatRoom.getMessages() != null) {
                        mListView.setSelectionFromTop(index + sizeChange, top);
                    }

                    if (getChatActivity() != null) {
                        getChatActivity().refreshRooms();
                    }
                }

                // Cleared on both the success and the failure path, so scrolling can trigger the
                // next load.
                mLoading = false;
            }
        });
    }

    public boolean isLoading() {
        return mLoading;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads when row 0 or 1 is the first one visible, that is, the loading header or the
        // oldest message. It does this while no page has arrived yet or the last page reported
        // more.
        boolean hasMore = mLastResponse == null || mLastResponse.hasMore();
        if (!isLoading() && hasMore && firstVisibleItem <= 1) {
            loadMore();
        }
    }

    /*
     * api callbacks
     */

    @Override
    public void onRequestComplete(GetChatsResponse response, Exception error) {
        // A missing activity is treated like a failed response, because the success path needs it
        // for the title and the menu.
        mLoading = false;

        if (response == null || response.getChat() == null || getBanjoActivity() == null) {
            showNetworkError();
            WidgetUtils.hideLoadingHeader(mListView);
        } else {
            // drop the placeholder room that has no id yet
            if (mChatRoom != null && TextUtils.isEmpty(mChatRoom.getId())) {
                Chats.removeChatRoom(mChatRoom);
            }

            // From here on the server room replaces any placeholder, and the block menu title is
            // rebuilt now that the other user is known.
            mChatRoom = response.getChat();

            if (mChatRoom.getOtherUser() != null) {
                setTitle(mChatRoom.getOtherUser().getName());
                getBanjoActivity().invalidateOptionsMenu();
            }

            if (mChatRoom.getLatestMessage() != null) {
                ChatAckRequest ackRequest = new ChatAckRequest(mChatRoom.getId(), mChatRoom.getLatestMessageId());
                ackRequest.post(null);
            }

            // The id is registered and the room cached before joinRoom, and joinRoom then loads
            // messages because mLoading is already false.
            registerChatRoom(mChatRoom.getId());
            Chats.putChatRoom(mChatRoom);

            mAdapter.addAll(mChatRoom.getMessages());

            joinRoom();

            // The empty-state text names the other user, so it can only be built once the server
            // room has arrived.
            initEmptyView();

            if (!response.hasMore()) {
                WidgetUtils.hideLoadingHeader(mListView);
            }
        }

        if (getBanjoActivity() != null) {
            hideLoadingMask();
        }

        // The room may now have an id, which can enable sending if text was typed while loading.
        updateSendButton();
    }

    /**
     * Make sure there isn't an extra activity open with this room
     */
    private void registerChatRoom(String chatId) {
        ChatRoomActivity.endChatRoom(chatId);
        ChatRoomActivity.startChatRoom(chatId, this);
    }

    private void initEmptyView() {
        // Skipped when the fragment is detached or the room has no other user. mEmptyView then
        // stays null, and callers check for that.
        if (getActivity() != null && mChatRoom.getOtherUser() != null) {
            mEmptyView = WidgetUtils.setEmptyView(mListView, getString(R.string.empty_chat, mChatRoom.getOtherUser().getName()));
        }
    }

    /**
     * Block the other user from this chatroom
     */
    private void blockUser() {
        // The name is read before the dialog opens. On confirmation the user is flagged locally,
        // the block request is posted with no callback, and the room is removed from Chats. Then
        // either the standalone screen closes or ChatActivity is told the chat was deleted.
        final String userName = mChatRoom.getOtherUser().getName();
        showConfirmationDialog(getString(R.string.confirm_block_user, userName), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                BanjoAnalytics.tagEvent(TAG, "Block User Confirm");
                mChatRoom.getOtherUser().setBlocked(true);
                new BlockUserRequest(mChatRoom.getOtherUser()).post(null);
                Chats.removeChatRoom(mChatRoom);

                if (getChatActivity() == null) {
                    getActivity().finish();
                } else {
                    getChatActivity().onChatDeleted(mChatRoom);
                }

                Toast.makeText(getActivity(), getResources().getString(R.string.blockuser_success, userName), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Unblock the other user
     */
    private void unblockUser() {
        // Unblocking needs no confirmation: the local flag, a DELETE request and a menu rebuild
        // flip the item title back to block.
        SocialUser user = mChatRoom.getOtherUser();
        user.setBlocked(false);
        new UnblockUserRequest(user).delete(null);
        getBanjoActivity().invalidateOptionsMenu();
        Toast.makeText(getActivity(), getResources().getString(R.string.unblockuser_success, user.getName()), Toast.LENGTH_SHORT).show();
    }

    public ChatRoom getChatRoom() {
        return mChatRoom;
    }

    private void updateSendButton() {
        mSendButton.setEnabled(isSendingEnabled());
    }

    private boolean isSendingEnabled() {
        String text = mMessageField.getText().toString();
        // Mirrors the guard in send(): it needs a room id plus text or an attached file.
        return mChatRoom != null && !TextUtils.isEmpty(mChatRoom.getId()) && (!TextUtils.isEmpty(text) || getChatRoomActivity().hasChosenFile());
    }
}
