/*
 * Header with two tab labels, for home and road, that show event category names and report tab
 * selection. The constructor inflates the layout, binds mViews and then renders, so the views
 * exist before text is set. setOnTabSelectedListener wires the clicks afterwards and marks the
 * initial tab.
 */
package com.ralvozo.android.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectViews;

import com.ralvozo.android.R;
import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.listener.OnTabSelectedListener;
import com.ralvozo.android.model.node.EventCategory;
import com.ralvozo.android.util.analytics.AnalyticsEvent;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.widget.AlternateTextView;

import java.util.List;

public class EventHistoryHeader extends FrameLayout {

    /**
     * Always exactly two views. Their order defines the index passed to the listener and to
     * analytics.
     */
    @InjectViews({R.id.home_team_name, R.id.road_team_name})
    List<AlternateTextView> mViews;

    private final String mTagName;

    public EventHistoryHeader(BaseFragment fragment, List<EventCategory> eventCategories) {
        super(fragment.getActivity());

        mTagName = fragment.getTagName();

        // init must run before render, because render reads mViews, which ButterKnife fills only
        // after inflation.
        init();
        render(eventCategories);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_event_history_header, this, true);

        ButterKnife.inject(this);
    }

    private void render(List<EventCategory> eventCategories) {
        // Pairs views and categories by position, so eventCategories needs at least as many
        // entries as mViews (two). With fewer, get(i) throws IndexOutOfBoundsException.
        for (int i = 0; i < mViews.size(); i++) {
            AlternateTextView view = mViews.get(i);
            EventCategory eventCategory = eventCategories.get(i);
            view.setTextOptions(eventCategory.getNameOptions());
        }
    }

    public void setOnTabSelectedListener(final OnTabSelectedListener onTabSelectedListener, int selected) {
        for (int i = 0; i < mViews.size(); i++) {
            final AlternateTextView view = mViews.get(i);
            // Marks only the tab whose index equals selected. An out-of-range value leaves every
            // tab unselected.
            view.setSelected(i == selected);
            final int index = i;
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    BanjoAnalytics.tag(mTagName, AnalyticsEvent.getKeyIndex("Tab Switch"), String.valueOf(index));
                    onTabSelectedListener.onSelected(index);

                    // Clears every tab before selecting the clicked one, so exactly one tab ends
                    // up selected after a click.
                    for (AlternateTextView textView : mViews) {
                        textView.setSelected(false);
                    }

                    view.setSelected(true);
                }
            });
        }
    }

}
