/*
 * Base for fragments that list places and events in sections: subclasses supply the adapter, and
 * this class attaches it to the injected list view and forwards item clicks. Model callbacks drive
 * the adapter's loading footer and the refresh state, and a failure shows an error toast. A click
 * opens the place feed or the event feed, depending on the clicked item.
 */
package com.ralvozo.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.EventFeedActivity;
import com.ralvozo.android.activity.PlaceFeedActivity;
import com.ralvozo.android.adapter.PlaceListSectionAdapter;
import com.ralvozo.android.model.BaseRequestModel;
import com.ralvozo.android.model.OnModelUpdateListener;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.section.BaseListSection;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.analytics.AnalyticsEvent;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.widget.BanjoListView;
import com.ralvozo.android.view.widget.BanjoToast;

public abstract class PlaceListSectionFragment<T extends BaseRequestModel> extends BaseRefreshFragment
        implements OnModelUpdateListener<T>, AdapterView.OnItemClickListener {

    @InjectView(R.id.list)
    BanjoListView mListView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is fetched first, then the subclass hook runs, and only then is the adapter
        // attached to the list.
        PlaceListSectionAdapter<? extends Place, ? extends BaseListSection<? extends Place>> adapter = getAdapter();
        onBeforeSetAdapter(savedInstanceState);

        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
    }

    protected void onBeforeSetAdapter(Bundle savedInstanceState) {
        // for subclasses
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_place_list_section;
    }

    public BanjoListView getListView() {
        return mListView;
    }

    /**
     * Called again on every loading callback and every click, not just during view setup.
     */
    protected abstract PlaceListSectionAdapter<? extends Place, ? extends BaseListSection<? extends Place>> getAdapter();

    @Override
    public void onModelSuccess(T model) {
    }

    @Override
    public void onModelFailure(T model) {
        BanjoToast.showError();
    }

    @Override
    public void onModelBeginLoading(T model) {
        getAdapter().setLoadingFooterVisible(true);
    }

    @Override
    public void onModelFinishLoading(T model) {
        // The refresh state ends before the loading footer is hidden.
        onRefreshFinished();
        getAdapter().setLoadingFooterVisible(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // offset position by number of top headers
        int clickedPosition = position - getAdapter().getFirstItemIndex() - getListView().getHeaderViewsCount();
        Place place = (Place) getAdapter().getItemAtPosition(clickedPosition);

        // item index reported to analytics
        int flatIndex = getAdapter().getFlatIndex(position);

        // When the adapter returns null for the position, the click does nothing.
        if (place != null) {
            // Places open PlaceFeedActivity and anything else opens EventFeedActivity; both report
            // the flat index of the raw position under their own analytics key.
            if (place.isPlace()) {
                BanjoAnalytics.tag(getTagName(),
                        AnalyticsEvent.getKeyIndex("Place Click"),
                        String.valueOf(flatIndex));
                new IntentBuilder(getActivity(), PlaceFeedActivity.class)
                        .withParcelable("extra.place", place)
                        .withReferrer(getTagName())
                        .startActivity(getActivity());
            } else {
                BanjoAnalytics.tag(getTagName(),
                        AnalyticsEvent.getKeyIndex("Event Click"),
                        String.valueOf(flatIndex));
                new IntentBuilder(getActivity(), EventFeedActivity.class)
                        .withParcelable("extra.place", place)
                        .withReferrer(getTagName())
                        .startActivity(getActivity());
            }
        }
    }
}
