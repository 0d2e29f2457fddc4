/*
 * Friend picker for starting a new chat, built on the provider friend list fixed to the BANJO
 * provider. It adds a search header above a ChatComposeListAdapter, and tapping a friend passes
 * that friend to ChatActivity.createChat. The empty state is built lazily and gets a button that
 * opens the friend-source screen.
 */
package com.ralvozo.android.fragment.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.view.Menu;
import android.view.MenuInflater;
import com.ralvozo.android.R;
import com.ralvozo.android.activity.ChatActivity;
import com.ralvozo.android.activity.FriendSourceListActivity;
import com.ralvozo.android.adapter.ChatComposeListAdapter;
import com.ralvozo.android.fragment.friends.ProviderFriendListFragment;
import com.ralvozo.android.model.node.Provider;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.widget.BanjoSearchView;

public class ChatUserPickerFragment extends ProviderFriendListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The provider is fixed before the parent's onCreate runs, so the parent sees BANJO from
        // the start.
        mProvider = Provider.BANJO;
        super.onCreate(savedInstanceState);
        setTitle(R.string.compose);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_provider_friends, null);
    }

    @Override
    protected void setupListView() {
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);

        mSearchField = new BanjoSearchView(getActivity());
        mSearchField.setTextColor(getResources().getColor(R.color.darker_gray));
        mSearchField.setHintColor(getResources().getColor(R.color.dark_gray));

        mSearchField.setHint(R.string.search_banjo_friends);
        mSearchField.setSearchListener(this);

        float dp = getResources().getDisplayMetrics().density;
        // Ten density-independent pixels in device pixels; at density 2.0 this is 20 px on each
        // side.
        int padding = (int)(10*dp);

        mSearchField.setPadding(padding, padding, padding, padding);

        // The search field is a non-selectable header at position 0, so list positions are one
        // ahead of adapter positions.
        mListView.addHeaderView(mSearchField, null, false);

        setEmptyViewFooter();

        mAdapter = new ChatComposeListAdapter(getActivity());

        // The loading footer is added before setAdapter and hidden right after.
        WidgetUtils.showLoadingFooter(mListView);
        mListView.setAdapter(mAdapter);
        WidgetUtils.hideLoadingFooter(mListView);
    }

    /**
     * Left empty so that this screen shows no menu items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //do nothing
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChatActivity activity = (ChatActivity)getActivity();
        // The header count is subtracted to get the adapter index: position 1 maps to item 0. The
        // host must be a ChatActivity.
        activity.createChat(mAdapter.getItem(position - mListView.getHeaderViewsCount()));
    }

    @Override
    protected View getEmptyView() {
        // Built once and cached in mEmptyView. The view is taken out of its current parent and
        // given list layout params so it can be placed again as a list item.
        if (getActivity() != null && mEmptyView == null) {
            ViewGroup emptyView = WidgetUtils.getEmptyViewGroup(mListView, getEmptyString());
            ((ViewGroup)emptyView.getParent()).removeView(emptyView);
            emptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

            View addFriendsButton = View.inflate(getActivity(), R.layout.view_add_friends_button, null);
            addFriendsButton.setBackgroundResource(R.drawable.blue_button_chevron);
            addFriendsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FriendSourceListActivity.start(getActivity());
                }
            });

            // Ten density-independent pixels, used as the left, right and top margins of the
            // add-friends button.
            int px = (int)(10* getResources().getDisplayMetrics().density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = params.rightMargin = params.topMargin = px;

            emptyView.addView(addFriendsButton, params);

            mEmptyView = emptyView;
        }

        return mEmptyView;
    }

    @Override
    protected void setEmptyViewText(String text) {
        // Depends on getEmptyView returning a view, which needs an attached activity the first
        // time it is built.
        TextView textView = (TextView)getEmptyView().findViewById(R.id.empty);
        textView.setText(text);
    }

    @Override
    public int getSearchHint() {
        return R.string.compose_search;
    }
}
