/*
 * Tablet event-category screen: it paints its view with the dashboard background. The static start
 * helper puts the tile into a new instance's arguments under "extra.tile", replaces the given
 * container with it and pushes the change on the back stack, so Back restores the previous
 * fragment.
 */
package com.ralvozo.android.fragment.places.tablet;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.AbstractActivity;
import com.ralvozo.android.fragment.EventCategoryFragment;
import com.ralvozo.android.model.Tile;

public class EventsCategoryTabletFragment extends EventCategoryFragment {
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(getResources().getColor(R.color.dashboard_background));
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The context must be an AbstractActivity or the cast fails; container is the id of the view
     * to replace.
     */
    public static void start(final Context context, final Tile tile, int container) {
        final FragmentTransaction transaction = ((AbstractActivity) context).getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        Bundle bundle = new Bundle();
        bundle.putParcelable("extra.tile", tile);

        EventsCategoryTabletFragment fragment = (EventsCategoryTabletFragment) Fragment.instantiate(context,
                EventsCategoryTabletFragment.class.getName(), bundle);

        // A null name means the entry can only be popped in stack order, not by name.
        transaction.addToBackStack(null);
        transaction.replace(container, fragment);
        transaction.commit();
    }
}
