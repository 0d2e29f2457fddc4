/*
 * Shows a popup grid for a group of social updates, friends' updates first, with the group size in
 * a header and a close control. The listener is cast to Context and passed to the popup
 * superclass, so it has to be a Context. Tapping a cell logs an analytics event, hands that update
 * to the listener, and passes the dismissal to DeviceUtils.runOnTablet.
 */
package com.ralvozo.android.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.adapter.SocialUpdateGroupAdapter;
import com.ralvozo.android.listener.SocialMapListener;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.util.device.DeviceUtils;
import com.ralvozo.android.widget.BanjoPopupWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SocialUpdateGroupToast extends BanjoPopupWindow implements AdapterView.OnItemClickListener {

    private ArrayList<SocialUpdate> mUpdates;
    private SocialUpdateGroupAdapter mAdapter;
    private GridView mPostGrid;
    private SocialMapListener mListener;

    public SocialUpdateGroupToast(SocialMapListener listener, ArrayList<SocialUpdate> updates) {
        super((Context) listener);

        mUpdates = updates;
        // Sorts the caller's list in place and keeps it, so the caller sees the new order. Friends
        // sort before non-friends, and because Collections.sort is stable, order within each group
        // is kept.
        Collections.sort(mUpdates, new Comparator<SocialUpdate>() {

            @Override
            public int compare(SocialUpdate lhs, SocialUpdate rhs) {
                if ((lhs.isFriend() && rhs.isFriend()) || (!lhs.isFriend() && !rhs.isFriend())) {
                    // neither are friend or both are friend
                    return 0;
                } else if (lhs.isFriend() && !rhs.isFriend()) {
                    // lhs is friend but rhs is not
                    return -1;
                } else {
                    return 1;
                }
            }
        });
        mListener = listener;
        mAdapter = new SocialUpdateGroupAdapter(mContext, mUpdates);
    }

    @Override
    protected View getToastView(View popupView) {
        // The popup view may be reused: inflating and wiring the close control happen only on the
        // first call, while the count and the grid's adapter and listener are rebound on every
        // call.
        if (popupView == null) {
            popupView = View.inflate(mContext, R.layout.view_update_group_toast, null);
            View closeView = popupView.findViewById(R.id.close);
            closeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        TextView groupCount = (TextView) popupView.findViewById(R.id.group_count);
        groupCount.setText(Integer.toString(mUpdates.size()));

        mPostGrid = (GridView) popupView.findViewById(R.id.post_grid);
        mPostGrid.setAdapter(mAdapter);
        mPostGrid.setOnItemClickListener(this);

        return popupView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BanjoAnalytics.tagEvent(this.getClass().getSimpleName(), "Update Click");
        // The position indexes the adapter built over the sorted list, so it matches the cell
        // shown.
        mListener.onSocialUpdateClicked(mAdapter.getItem(position));
        DeviceUtils.runOnTablet(new Runnable() {

            @Override
            public void run() {
                dismiss();
            }
        });
    }
}
