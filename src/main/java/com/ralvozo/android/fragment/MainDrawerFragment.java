/*
 * Shows the injected list of drawer items in a ListView and hands each tap to the host
 * BaseDrawerActivity. The adapter is built in onViewCreated from the injected list. It is rebuilt
 * from that same list on each resume and whenever a MainDrawerUpdateEvent reaches the subscriber
 * method.
 */
package com.ralvozo.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.BaseDrawerActivity;
import com.ralvozo.android.adapter.MainDrawerAdapter;
import com.ralvozo.android.event.MainDrawerUpdateEvent;
import com.ralvozo.android.model.node.MainDrawerItem;
import com.squareup.otto.Subscribe;

import java.util.List;

import javax.inject.Inject;

public class MainDrawerFragment extends BaseFragment {
    @InjectView(R.id.menu_list)
    ListView mDrawerList;
    @Inject
    List<MainDrawerItem> mDrawerTypes;

    protected MainDrawerAdapter mDrawerAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getDrawerItemInfos turns the injected items into the rows the adapter shows. The adapter
        // is kept in a field so that clicks and later refreshes reuse it.
        mDrawerAdapter = new MainDrawerAdapter(this,
                MainDrawerAdapter.getDrawerItemInfos(mDrawerTypes));
        mDrawerList.setAdapter(mDrawerAdapter);

        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The cast requires the host to be a BaseDrawerActivity. The null check ignores
                // taps that arrive after the fragment has left its activity.
                BaseDrawerActivity activity = (BaseDrawerActivity) getActivity();
                if (activity != null) {
                    MainDrawerAdapter.DrawerItemInfo item = mDrawerAdapter.getItem(position);
                    activity.onDrawerItemClicked(item);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshMenuItem();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_drawer;
    }

    @Subscribe
    public void onMainDrawerUpdate(MainDrawerUpdateEvent event) {
        refreshMenuItem();
    }

    private void refreshMenuItem() {
        // Needs mDrawerAdapter, so it only works once onViewCreated has run. onResume follows view
        // creation, so it meets this.
        mDrawerAdapter.replaceAll(MainDrawerAdapter.getDrawerItemInfos(mDrawerTypes));
    }

    @Override
    public String getTagName() {
        return "Main Menu";
    }
}
