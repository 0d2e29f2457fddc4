/*
 * A footer row with no data that opens the suggest-event screen when tapped, passing the tag name
 * given to the constructor along with the intent.
 */
package com.ralvozo.android.view.listitem;

import android.content.Context;
import android.view.View;

import com.ralvozo.android.R;
import com.ralvozo.android.model.node.MainDrawerItem;

public class SuggestEventFooter extends BaseListItem<Void> {

    /**
     * Set once in the constructor and read by the click handler.
     */
    private String mTagName;

    public SuggestEventFooter(Context context, String tagName) {
        super(context);

        mTagName = tagName;

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(MainDrawerItem.SUGGEST_EVENT.getIntent(getContext(), mTagName));
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.list_item_suggest;
    }

    @Override
    public void render(Void aVoid) {

    }
}
