package com.ralvozo.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralvozo.android.R;
import com.ralvozo.android.model.node.Provider;

/**
 * Banjo friends to start a chat with. A whole row picks the friend, so rows show no chat button.
 */
public class ChatComposeListAdapter extends ProviderFriendListAdapter {

    public ChatComposeListAdapter(Context context) {
        super(context, Provider.BANJO, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.findViewById(R.id.chat_button).setVisibility(View.GONE);
        return view;
    }
}
