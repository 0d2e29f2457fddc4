/*
 * Lists every BetaFeature value, converted by SettingsUtils, through a BetaFeatureAdapter in the
 * settings list layout. onViewCreated builds the adapter and registers this fragment for clicks,
 * and onActivityCreated sets the title. A click acts only on an enabled BetaFeature. It passes the
 * activity and the beta analytics tag to that item's performClick.
 */
package com.ralvozo.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralvozo.android.R;
import com.ralvozo.android.adapter.BetaFeatureAdapter;
import com.ralvozo.android.model.node.BetaFeature;
import com.ralvozo.android.model.setting.SettingsItem;
import com.ralvozo.android.model.setting.SettingsUtils;
import com.ralvozo.android.util.analytics.AnalyticsEvent;
import com.ralvozo.android.view.widget.BanjoListView;

/**
 * The beta features, grouped by section. Rows that carry a link open it.
 */
public class BetaFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Assigned in onViewCreated. onItemClick reads the clicked item back from it.
     */
    private BetaFeatureAdapter mAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        BanjoListView listView = (BanjoListView) view.findViewById(R.id.settings_list);
        mAdapter = new BetaFeatureAdapter(this, SettingsUtils.<SettingsItem>getSettings(BetaFeature.values()));
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.banjo_beta);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SettingsItem item = mAdapter.getItemAtPosition(position);
        // The adapter can return items that are not BetaFeatures. Those are ignored here, as are
        // disabled features, so such rows do nothing when tapped.
        if (item instanceof BetaFeature && ((BetaFeature) item).isEnabled()) {
            item.performClick(getActivity(), getTagName());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    public String getTagName() {
        return AnalyticsEvent.TAG_BETA;
    }
}
