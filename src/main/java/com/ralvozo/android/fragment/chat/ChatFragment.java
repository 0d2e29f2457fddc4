/*
 * Shows the user's chat rooms in a list, starting from the shared Chats store and pulling more
 * pages from the server as the list is scrolled to its end. Each page response is merged into
 * Chats and then into the adapter, and the last response is kept as the paging cursor and as a
 * marker that the first page has arrived. On tablets the fragment also picks a chat by itself, in
 * this order: the users passed in the extras, then a chat id from the extras, then the first row.
 * Long-press opens a delete menu, and bus events or single-room fetches rebuild the list while
 * keeping the checked row.
 */
package com.ralvozo.android.fragment.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import android.view.Menu;
import android.view.MenuInflater;
import com.ralvozo.android.R;
import com.ralvozo.android.activity.ChatActivity;
import com.ralvozo.android.activity.FriendSourceListActivity;
import com.ralvozo.android.adapter.ChatAdapter;
import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.api.chat.DeleteChatRequest;
import com.ralvozo.android.api.chat.GetChatsRequest;
import com.ralvozo.android.api.chat.GetChatsResponse;
import com.ralvozo.android.events.EventChatsUpdated;
import com.ralvozo.android.fragment.AbstractFragment;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.model.Chats;
import com.ralvozo.android.model.node.ChatRoom;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.util.BadgeUtils;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.util.device.DeviceUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class ChatFragment extends AbstractFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener {

    private ChatAdapter mAdapter;
    /**
     * Paging cursor: its next offset feeds the following request and its hasMore flag gates scroll
     * loading; null means no page has loaded yet.
     */
    private GetChatsResponse mLastResponse;
    /**
     * The room that was long-pressed, held until the delete menu item is chosen and cleared after
     * deletion.
     */
    private ChatRoom mContextChat;
    /**
     * Chat id read from the extras key "extras.chat.id", matched against row ids by
     * checkPushChatRoom.
     */
    private String mPushChatId;
    @InjectView(R.id.list) private ListView mListView;

    private BroadcastReceiver mChatReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Posts to the main looper so the work runs on the UI thread whatever thread delivered
            // the broadcast.
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {

                }
            });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
        return inflater.inflate(R.layout.fragment_chat, null);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        setHasOptionsMenu(true);
        setTitle(R.string.chat);

        // Single choice mode is turned on only for tablets, where the checked row marks the chat
        // open beside the list.
        DeviceUtils.runOnTablet(new Runnable() {

            @Override
            public void run() {
                mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }
        });

        // The adapter starts from the rooms already in the Chats store, so cached chats show
        // before any network reply.
        ArrayList<ChatRoom> chatRooms = Chats.getChatRooms();

        mAdapter = new ChatAdapter(getActivity(), chatRooms);

        WidgetUtils.showLoadingFooter(mListView);
        mListView.setAdapter(mAdapter);
        WidgetUtils.hideLoadingFooter(mListView);

        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        mListView.setOnItemLongClickListener(this);

        // loader handled in load more

        if (getExtras() != null) {
            mPushChatId = getExtras().getString("extras.chat.id");
        }

        // With cached rooms, tablets select a chat at once; with none, loadMore's callback makes
        // the same choice after the first page.
        if (CollectionUtils.isNotEmpty(chatRooms)) {

            DeviceUtils.runOnTablet(new Runnable() {

                @Override
                public void run() {
                    boolean hasChat = checkExtrasChatRoom();
                    if (!hasChat) {
                        hasChat = checkPushChatRoom();
                    }

                    if (!hasChat) {
                        mListView.performItemClick(mListView.getChildAt(0), 0, mAdapter.getItemId(0));
                    }
                }
            });
        }

        // Always requests the first page (offset 0, because mLastResponse is still null here).
        loadMore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The new-chats badge count is reset to 0 when the fragment is destroyed.
        BadgeUtils.setNewChatsCount(0);
    }

    @Override
    public void onActivityCreated(Bundle date) {
        super.onActivityCreated(date);
        registerForContextMenu(mListView);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mAdapter != null) {
            // iterate backwards so removals don't skip the following item
            for (int i = mAdapter.getCount() - 1; i >= 0; i--) {
                // Drops rows whose rooms are no longer in the Chats store, for example after a
                // deletion made elsewhere, before the store's rooms are added back.
                if (Chats.getChatRooms() != null && !Chats.getChatRooms().contains(mAdapter.getItem(i))) {
                    mAdapter.remove(mAdapter.getItem(i));
                }
            }

            mAdapter.addAll(Chats.getChatRooms());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityAttachedToWindow() {
        super.onActivityAttachedToWindow();
        // The full loading mask appears only while a request is in flight and the list has no rows
        // yet; otherwise the footer spinner is enough.
        if (isLoading() && mAdapter.isEmpty()) {
            showLoadingMask(R.string.loading_chat);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.chat, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_delete) {
            // Acts on mContextChat, which onItemLongClick set before opening this menu.
            deleteContextChat();
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getActivity().getMenuInflater().inflate(R.menu.context_delete, menu);
    }

    public void loadMore() {
        int offset = 0;
        if (mLastResponse != null) {
            offset = mLastResponse.getNextOffset();
        }

        // Set before the request so onScroll, which checks isLoading, cannot start a second
        // request for the same offset.
        mLoading = true;
        new GetChatsRequest(offset).get(new AbstractRequest.RequestCallback<GetChatsResponse>() {

            @Override
            public void onRequestComplete(GetChatsResponse response, Exception e) {
                if (response != null && response.getChats() != null) {
                    Chats.putChatRooms(response.getChats());
                    // Adds the whole Chats store rather than just this page, so the adapter
                    // reflects everything merged so far.
                    mAdapter.addAll(Chats.getChatRooms());

                    DeviceUtils.runOnTablet(new Runnable() {

                        @Override
                        public void run() {
                            // Auto-selection runs only while mLastResponse is still null (it is
                            // assigned only further below, after this block), the fragment is
                            // attached and no row is checked, so later pages never override the
                            // user's choice.
                            if (mLastResponse == null && getActivity() != null
                                    && mListView.getCheckedItemPosition() == AdapterView.INVALID_POSITION) {
                                boolean hasChat = checkExtrasChatRoom();
                                if (!hasChat) {
                                    hasChat = checkPushChatRoom();
                                }

                                if (!hasChat && !mAdapter.isEmpty()) {
                                    mListView.performItemClick(mListView.getChildAt(0), 0, mAdapter.getItemId(0));
                                }
                            }
                        }
                    });

                    mLastResponse = response;
                }
                else {
                    showNetworkError();
                }

                // The mask, footer and loading flag are cleared on both success and failure so
                // scrolling can retry.
                hideLoadingMask();
                WidgetUtils.hideLoadingFooter(mListView);
                mLoading = false;

                // The empty view is built once, on the first completed request, and only while
                // attached, since getActivity and getResources need it.
                if (mListView.getEmptyView() == null && getActivity() != null) {
                    ViewGroup emptyView = WidgetUtils.getEmptyViewGroup(mListView, R.string.empty_chat_history);

                    View addFriends = View.inflate(getActivity(), R.layout.view_add_friends_button, null);
                    addFriends.setBackgroundResource(R.drawable.blue_button_chevron);
                    addFriends.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            FriendSourceListActivity.start(getActivity());
                        }
                    });

                    // Converts 10 dp to pixels; for example a density of 2.0 gives 20 px for the
                    // left, right and top margins.
                    int padding = (int) (getResources().getDisplayMetrics().density * 10.0F);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                            android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = padding;
                    params.rightMargin = padding;
                    params.topMargin = padding;
                    emptyView.addView(addFriends, params);

                    mListView.setEmptyView(emptyView);
                }
            }
        });
    }

    public boolean isLoading() {
        return mLoading;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BanjoAnalytics.tagEvent(TAG, "Chatroom Click");

        ChatRoom room = mAdapter.getItem(position);
        // The activity opens the room before its new flag is cleared.
        getChatActivity().onChatSelected(room);
        room.setNew(false);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loading is allowed before any page has arrived, or when the last page says there are
        // more.
        boolean ableToLoadMore = mLastResponse == null || mLastResponse.hasMore();

        // The isLoading check stops repeated scroll callbacks at the bottom from firing duplicate
        // requests.
        if (!isLoading() && ableToLoadMore && WidgetUtils.hasListHitBottom(firstVisibleItem, visibleItemCount, totalItemCount)) {
            WidgetUtils.showLoadingFooter(mListView);
            loadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        BanjoAnalytics.tagEvent(TAG, "Chatroom Long Press");

        mContextChat = mAdapter.getItem(position);
        // Returning true consumes the long press so no item click follows it.
        mListView.showContextMenu();
        return true;
    }

    private void deleteContextChat() {
        BanjoAnalytics.tagEvent(TAG, "Deleted Chatroom");

        // The delete request is fired with a null callback, and the room is removed locally at
        // once without waiting for the server.
        new DeleteChatRequest(mContextChat).delete(null);
        Chats.removeChatRoom(mContextChat);
        mAdapter.remove(mContextChat);
        getChatActivity().onChatDeleted(mContextChat);
        // Clears the check so it does not stay on whatever row moved into the deleted room's
        // position.
        mListView.clearChoices();
        mListView.requestLayout();
        mContextChat = null;
    }

    private ChatActivity getChatActivity() {
        return (ChatActivity) getActivity();
    }

    public void scrollToChatWithUser(SocialUser user) {
        ArrayList<SocialUser> users = new ArrayList<SocialUser>();
        users.add(user);
        scrollToChatWithUsers(users);
    }

    public void scrollToChatWithUsers(ArrayList<SocialUser> users) {
        scrollToChat(Chats.findChatRoomWithUsers(users));
    }

    public void scrollToChat(ChatRoom room) {
        // A negative position, such as for a room not in the adapter, is clamped to 0, so the list
        // falls back to the first row.
        int position = Math.max(0, mAdapter.getPosition(room));
        mListView.setSelection(position);
        mListView.setItemChecked(position, true);
    }

    public void refresh() {
        // Remembers the checked room before the rows are replaced, so the check can follow it if
        // its position changes.
        int index = mListView.getCheckedItemPosition();
        ChatRoom room = null;
        if (index != AdapterView.INVALID_POSITION) {
            room = mAdapter.getItem(index);
        }

        mAdapter.replaceAll(Chats.getChatRooms());

        if (room != null) {
            int newIndex = mAdapter.getPosition(room);
            if (newIndex != AdapterView.INVALID_POSITION) {
                // Example: if the checked room was at index 3 and moves to index 0 after the
                // rebuild, row 0 is checked instead; if the room is no longer present, nothing is
                // re-checked.
                if (newIndex != index) {
                    mListView.setItemChecked(newIndex, true);
                }
            }
        }
    }

    public void selectChat(ChatRoom room) {
        int position = Math.max(0, mAdapter.getPosition(room));
        // If the row is on screen, its current top offset is kept so the list does not jump;
        // otherwise it scrolls with the row at the top.
        View child = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
        mListView.setSelectionFromTop(position, child != null ? child.getTop() : 0);
    }

    public void refreshRoom(String contextUid) {
        // Fetches a single room by id rather than a page, leaving the paging cursor unchanged.
        new GetChatsRequest(contextUid).get(new AbstractRequest.RequestCallback<GetChatsResponse>() {

            @Override
            public void onRequestComplete(GetChatsResponse response, Exception exception) {
                if (response != null) {
                    if (response.getChat() != null) {
                        // When putChatRoom returns false the whole list is rebuilt through
                        // refresh, which keeps the checked room checked.
                        if (!Chats.putChatRoom(response.getChat())) {
                            refresh();
                        }
                    }
                }
            }
        });
    }

    public boolean checkExtrasChatRoom() {
        if (getExtras() != null) {
            ArrayList<SocialUser> users = getExtras().getParcelableArrayList("extras.chat.users");
            if (users != null) {
                // Hands the users from the extras to the activity, which creates or opens a chat
                // with them.
                getChatActivity().createChat(users);
                return true;
            }
        }

        return false;
    }

    public boolean checkPushChatRoom() {
        boolean found = false;
        // Returns true whenever the adapter has rows and a chat id came in the extras, whether or
        // not a row matches, so the caller then skips clicking the first row.
        if (!mAdapter.isEmpty() && !TextUtils.isEmpty(mPushChatId)) {
            found = true;
            for (int i = 0; i < mAdapter.getCount(); i++) {
                ChatRoom room = mAdapter.getItem(i);
                if (TextUtils.equals(room.getId(), mPushChatId)) {
                    mListView.performItemClick(mListView.getChildAt(i), i, mAdapter.getItemId(i));
                }
            }
        }

        return found;
    }

    /**
     * Otto bus handler; a chat id means one room changed, while an empty id means the whole store
     * changed.
     */
    @Subscribe
    public void eventChatsUpdated(EventChatsUpdated chatsUpdated) {
        String chatId = chatsUpdated.getChatId();
        if (!TextUtils.isEmpty(chatId)) {
            refreshRoom(chatId);
        }
        else {
            // A Handler made without a looper uses the current thread's looper, so refresh runs
            // after the current event has been dispatched.
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    refresh();
                }
            });
        }
    }
}
