/*
 * Feed adapter for keyword search results. Its rows are KeywordSearchListItem views that are given
 * this adapter, so they can read the query tokens. setQuery stores the query and splits it on
 * single spaces. The empty-list text is a prompt while there is no query and names the query once
 * there is one.
 */
package com.ralvozo.android.adapter;

import android.content.Context;

import com.ralvozo.android.R;
import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.model.node.update.FeedItem;
import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.share.OnShareButtonClickListener;
import com.ralvozo.android.share.UpdateShareProvider;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.view.listitem.BaseListItem;
import com.ralvozo.android.view.listitem.KeywordSearchListItem;

import java.util.List;

public class KeywordSearchAdapter extends FeedAdapter {

    /**
     * Kept here because the parent's fragment field is private; share clicks need it.
     */
    private final BaseFragment mFragment;
    private String mQuery;
    private String[] mQueryTokens;

    public KeywordSearchAdapter(BaseFragment fragment) {
        super(fragment);
        mFragment = fragment;
    }

    public KeywordSearchAdapter(BaseFragment fragment, List<? extends FeedItem> feedItems) {
        super(fragment, feedItems);
        mFragment = fragment;
    }

    @Override
    protected BaseListItem<FeedItem> createListItem() {
        // Passing this adapter lets each row call getQueryTokens.
        KeywordSearchListItem listItem = new KeywordSearchListItem(getContext(), this);
        listItem.setTagName(getTagName());
        listItem.setShareButtonClickListener(new OnShareButtonClickListener() {
            @Override
            public void onShareButtonClick(SocialUpdate update, String tag) {
                UpdateShareProvider shareProvider = new UpdateShareProvider(mFragment, update);
                shareProvider.setTagName(tag);
                shareProvider.show();
            }
        });
        return listItem;
    }

    public String[] getQueryTokens() {
        return mQueryTokens;
    }

    public void setQuery(String query) {
        mQuery = query;

        // keep the query split into space-separated tokens
        mQueryTokens = null;
        if (query != null) {
            mQueryTokens = query.split(" ");
        }
    }

    @Override
    protected int getEmptyStringId() {
        // No fixed string id is given; the text is built in getEmptyString instead.
        return 0;
    }

    @Override
    public String getEmptyString() {
        Context context = getContext();
        // A null or empty query gives the filter prompt; otherwise filter_empty is formatted with
        // the query.
        return StringUtils.isEmpty(mQuery)
                ? context.getString(R.string.filter_prompt) :
                context.getString(R.string.filter_empty, mQuery);
    }
}
