/*
 * Shows a feed module as a titled horizontal strip with one SimilarEventView child per place.
 * render remembers the last module and place list. A different module instance resets the scroll
 * to the start. The children are rebuilt only when the place list differs by equals: existing
 * children are reused, missing ones are added and any surplus is removed.
 */
package com.ralvozo.android.view.listitem;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.update.FeedItem;
import com.ralvozo.android.model.node.update.FeedModule;
import com.ralvozo.android.view.SimilarEventView;

import java.util.List;

public class SimilarEventsListItem extends BaseListItem<FeedModule> {

    @InjectView(R.id.title)
    TextView mTitleText;

    @InjectView(R.id.scroll_container)
    HorizontalScrollView mScrollContainer;

    @InjectView(R.id.similar_events_container)
    ViewGroup mSimilarEventsContainer;

    // last rendered module and places, to skip redundant re-rendering
    private FeedModule mModule;
    private List<Place> mPlaces;

    public SimilarEventsListItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_similar_events;
    }

    @Override
    public void render(FeedModule module) {
        // An identity comparison, so rendering the same module object again keeps the current
        // scroll position.
        if (module != mModule) {
            mScrollContainer.scrollTo(0, 0);
        }
        mModule = module;

        // The module's item type picks the title: SIMILAR_EVENTS gets one string and every other
        // type gets the trending one.
        if (mModule.getItemType() == FeedItem.FeedItemType.SIMILAR_EVENTS) {
            mTitleText.setText(R.string.similar_events);
        } else {
            mTitleText.setText(R.string.trending_nearby);
        }

        List<Place> places = module.getPlaces();
        // List equals compares element by element, so a new list with the same places skips the
        // rebuild. mPlaces starts null and equals(null) is false, so the first render always
        // builds.
        if (!places.equals(mPlaces)) {
            mPlaces = places;
            int limit = mPlaces.size();
            // reuse existing child views, add missing ones and drop the surplus
            for (int i = 0; i < Math.max(limit, mSimilarEventsContainer.getChildCount()); i++) {
                if (i >= limit) {
                    mSimilarEventsContainer.removeViews(i, mSimilarEventsContainer.getChildCount() - i);
                } else {
                    SimilarEventView similarEvent = (SimilarEventView) mSimilarEventsContainer.getChildAt(i);
                    // getChildAt returns null past the last child. The new view is appended and
                    // lands at index i because every lower index already exists.
                    if (similarEvent == null) {
                        similarEvent = new SimilarEventView(getContext(), i);
                        // Passes the inherited mTagName to each newly created view before it is
                        // added.
                        similarEvent.setTagName(mTagName);
                        mSimilarEventsContainer.addView(similarEvent);
                    }
                    similarEvent.render(mPlaces.get(i));
                }
            }
        }

    }
}
