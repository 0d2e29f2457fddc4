/*
 * Shows a searchable friend list fixed to one provider, and a tap on a row starts a chat with that
 * row's adapter item. When the list is empty, it shows an empty view built on first request. That
 * view holds the empty message and a button that opens FriendSourceListActivity. It is detached
 * from where WidgetUtils put it, added to the list's parent, and starts hidden. setEmptyViewText
 * always goes through getEmptyView, so the view is built before its text is set.
 */
package com.ralvozo.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.adapter.ChatComposeListAdapter;
import com.ralvozo.android.model.node.Provider;
import com.ralvozo.android.util.WidgetUtils;

public class ChatUserPickerActivity extends ProviderFriendListActivity {

   @Override
   protected void onCreate(Bundle savedInstanceState) {

      // we always search Banjo users for this action
      mProvider = Provider.BANJO;

      // The provider is assigned before this call, so it is already set while the base class's
      // onCreate runs.
      super.onCreate(savedInstanceState);

      setTitle(R.string.compose);

      mListView.setOnItemClickListener(this);
      mListView.setOnScrollListener(this);

      // The adapter replaces whatever the base class set up, and onItemClick reads its rows by
      // position.
      mAdapter = new ChatComposeListAdapter(this);

      WidgetUtils.showLoadingFooter(mListView);
      mListView.setAdapter(mAdapter);
      WidgetUtils.hideLoadingFooter(mListView);
   }

   @Override
   public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
      startChatActivity(mAdapter.getItem(position));
   }

   @Override
   protected View getEmptyView() {
      // Built once and cached in mEmptyView, so later calls return the same view without adding it
      // again.
      if (mEmptyView == null) {

         // The group is removed from its current parent because addView throws
         // IllegalStateException for a view that already has a parent.
         final ViewGroup emptyView = WidgetUtils.getEmptyViewGroup(mListView, getEmptyString());
         ((ViewGroup) emptyView.getParent()).removeView(emptyView);
         emptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

         final View connectButton = View.inflate(this, R.layout.view_add_friends_button, null);
         connectButton.setBackgroundResource(R.drawable.blue_button_chevron);
         connectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
               FriendSourceListActivity.start(ChatUserPickerActivity.this);
            }
         });

         // Converts 10 dp to pixels for the button's left, right and top margins. For example, a
         // density of 2.0 gives 20 px and 1.5 gives 15 px.
         final int marginPadding = (int) (10 * getResources().getDisplayMetrics().density);
         LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
         layoutParams.leftMargin = marginPadding;
         layoutParams.rightMargin = marginPadding;
         layoutParams.topMargin = marginPadding;
         emptyView.addView(connectButton, layoutParams);

         // The list-specific AbsListView params are swapped for LinearLayout params, and the view
         // starts GONE.
         mEmptyView = emptyView;
         layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
         mEmptyView.setLayoutParams(layoutParams);
         mEmptyView.setVisibility(View.GONE);
         ((ViewGroup) mListView.getParent()).addView(mEmptyView);

      }
      return mEmptyView;
   }

   /**
    * The text goes into the child with id R.id.empty, which is inside the group returned by
    * getEmptyView.
    */
   @Override
   protected void setEmptyViewText(final String text) {
      ((TextView) getEmptyView().findViewById(R.id.empty)).setText(text);
   }

   @Override
   public int getSearchHint() {
      return R.string.compose_search;
   }

}
