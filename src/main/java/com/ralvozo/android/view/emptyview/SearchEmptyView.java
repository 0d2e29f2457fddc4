/*
 * Shows an empty search result for either events or places and names the query that found nothing.
 * The constructor picks texts and visibility by isEvent and installs listeners that read mQuery,
 * which only render sets. A tap before render therefore sees a null query. One link posts a bus
 * event to switch search tabs, and for event searches a second link submits the query as an event
 * suggestion.
 */
package com.ralvozo.android.view.emptyview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.event.SearchTabIndexChangedEvent;
import com.ralvozo.android.http.FeedbackRequest;
import com.ralvozo.android.provider.BusProvider;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.listitem.BaseListItem;
import com.ralvozo.android.view.widget.BanjoToast;

public class SearchEmptyView extends BaseListItem<String> {

    @InjectView(R.id.title) TextView mTitle;
    @InjectView(R.id.subtitle) TextView mSubtitle;
    @InjectView(R.id.no_results_hint) TextView mNoResultsHint;
    @InjectView(R.id.suggest_event) TextView mSuggestEvent;
    @InjectView(R.id.or_text) View mOrText;

    private String mQuery;

    public SearchEmptyView(Context context, final boolean isEvent) {
        super(context);
        // The hint swaps by mode: an event search offers to search places, and a place search
        // offers to search events.
        mTitle.setText(isEvent ? R.string.unable_to_find_events : R.string.unable_to_find_places);
        mNoResultsHint.setText(isEvent ? R.string.you_mean_search_places : R.string.you_mean_search_events);

        mOrText.setVisibility(isEvent ? View.VISIBLE : View.GONE);
        mSuggestEvent.setVisibility(isEvent ? View.VISIBLE :  View.GONE);
        // Switches to the other search tab, keeping the current query
        mNoResultsHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BanjoAnalytics.tag(mTagName, "Action", isEvent ? "Search Places" : "Search Events");
                // An event search requests tab index 1 and a place search requests index 0,
                // carrying mQuery across either way.
                BusProvider.post(new SearchTabIndexChangedEvent((isEvent ? 1 : 0), mQuery));
            }
        });

        mSuggestEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A suggestion is sent only for a non-empty query, so a tap before render or after
                // an empty query does nothing.
                if (StringUtils.isNotEmpty(mQuery)) {
                    BanjoAnalytics.tag(mTagName, "Action", "Suggest Event");
                    new FeedbackRequest(mQuery).setTypeEvents().post();
                    BanjoToast.makeSuccess().setMessage(R.string.submit_event_success).show();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.empty_view_search;
    }

    @Override
    public void render(String query) {
        // The query is kept for the click listeners as well as displayed.
        mQuery = query;
        mSubtitle.setText(query);
    }
}
