/*
 * List row that shows a Headline's text and, when present, its read-more text.
 */
package com.ralvozo.android.view.listitem;

import android.content.Context;
import android.view.View;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.model.node.update.Headline;
import com.ralvozo.android.util.StringUtils;
import com.devspark.robototextview.widget.RobotoTextView;

public class HeadlineListItem extends BaseListItem<Headline> {

    @InjectView(R.id.text)
    RobotoTextView mText;

    @InjectView(R.id.read_more)
    RobotoTextView mReadMore;

    public HeadlineListItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_headline;
    }

    @Override
    public void render(Headline headline) {
        mText.setText(headline.getText());

        // Visibility is set in both branches, so a row rendered again with another headline
        // doesn't keep the earlier state. GONE removes the read-more view from the layout rather
        // than leaving a blank gap when there is no read-more text.
        if (StringUtils.isNotEmpty(headline.getReadMoreText())) {
            mReadMore.setText(headline.getReadMoreText());
            mReadMore.setVisibility(View.VISIBLE);
        } else {
            mReadMore.setVisibility(View.GONE);
        }
    }
}
