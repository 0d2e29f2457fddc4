/*
 * Turns a list of event categories into list rows: each category becomes one header row followed
 * by rows that each hold up to a column count of its events. The column count comes from an
 * integer resource. setEventCategory stores the categories, and render rebuilds every row and
 * passes them to replaceAll. getView builds a new header view for each category row. For event
 * rows it reuses or creates an EventRowView, with row-height code that differs between tablet and
 * phone.
 */
package com.ralvozo.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.ralvozo.android.R;
import com.ralvozo.android.model.EventRow;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.model.node.SocialEventCategory;
import com.ralvozo.android.network.imagecache.LoadPolicy;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.device.DeviceRunnable;
import com.ralvozo.android.widget.CategoryRowView;
import com.ralvozo.android.widget.EventRowView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventsAdapter extends BanjoArrayAdapter<EventRow> {

    /**
     * Number of events packed into each event row; set by setNumColumns and used by render to
     * slice each category's events.
     */
    protected int mColumnCount;
    /**
     * Row height in pixels for the phone branch of getView; zero or less keeps the view's own
     * height.
     */
    public int mRowHeight;

    private LoadPolicy mLoadPolicy;
    private Date mDate;
    private List<SocialEventCategory> mSubcategories;

    public EventsAdapter(Context context) {
        super(context);

        // The column count must be set before rows are built, because render divides by it. At
        // this point no categories are stored yet, so render does nothing.
        setNumColumns();
    }

    public void setNumColumns() {
        mColumnCount = getContext().getResources().getInteger(R.integer.trending_columns);

        // Rows are rebuilt because the number of events per row depends on the column count; until
        // setEventCategory is called this is a no-op.
        render();
    }

    public void setRowHeight(int rowHeight) {
        mRowHeight = rowHeight;
        // Redraws the visible rows so getView runs again with the new height.
        notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Together with isEnabled, this disables selection and clicks for every row, headers and
        // event rows alike.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    protected boolean isFlingingEnabled() {
        return false;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        EventRow eventRow = getItem(position);
        View row = null;

        // Category rows are never recycled: convertView is ignored and a new CategoryRowView is
        // built each time.
        if (eventRow.isCategory()) {
            CategoryRowView categoryRow = new CategoryRowView(getContext());
            categoryRow.render(eventRow);
            row = categoryRow;
        } else {
            // A recycled CategoryRowView cannot show events, so it is replaced; any other non-null
            // convertView is reused as an EventRowView.
            if (convertView == null || convertView instanceof CategoryRowView) {
                convertView = new EventRowView(getContext());
            }
            final View rowView = convertView;

            // The tablet branch gives the row a fixed height from a dimension resource, and the
            // phone branch applies mRowHeight only when it is positive.
            new DeviceRunnable() {
                @Override
                public void runOnTablet() {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, EventsAdapter.this.getContext().getResources().getDimensionPixelSize(R.dimen.trending_place_height));
                    // The row sits in a list, so its LinearLayout params are copied into
                    // AbsListView params with the same width and height.
                    rowView.setLayoutParams(new AbsListView.LayoutParams(layoutParams));
                }

                @Override
                public void runOnPhone() {
                    if (mRowHeight > 0) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, mRowHeight);
                        rowView.setLayoutParams(new AbsListView.LayoutParams(layoutParams));
                    }
                }
            };

            ((EventRowView)convertView).render(eventRow, this);
            row = convertView;
        }

        return row;
	}

    public void setEventCategory(List<SocialEventCategory> subcategories) {
        mSubcategories = subcategories;
        render();
    }

    /**
     * Does nothing until categories are set. For example, with 3 columns and a category of 7
     * events, it adds the header and then event rows holding events 0–2, 3–5 and 6, tagged with
     * indexes 0, 1 and 2.
     */
    public void render() {
        if (mSubcategories != null) {
            ArrayList<EventRow> rows = CollectionUtils.newArrayList();

            for (SocialEventCategory socialEventCategory : mSubcategories) {
                EventRow categoryRow = new EventRow(socialEventCategory);
                rows.add(categoryRow);

                List<SocialEvent> subCategoryEvents = socialEventCategory.getEvents();
                int eventCount = subCategoryEvents.size();

                // The ceiling gives the row count: ceil(7 / 3.0) = 3. A category with no events
                // gets only its header row.
                for (int i = 0; i < Math.ceil((double)eventCount / mColumnCount); i++) {

                    int fromIndex = i * mColumnCount;
                    // min keeps the last slice within the list, so the last row can hold fewer
                    // than mColumnCount events.
                    int toIndex = Math.min(fromIndex + mColumnCount, eventCount);

                    List<SocialEvent> subLocationEvents = subCategoryEvents.subList(fromIndex, toIndex);
                    EventRow eventRow = new EventRow(subLocationEvents, mColumnCount);

                    // Each row records its index within the category, the category id and the
                    // category's total event count.
                    eventRow.setTagInfo(i, socialEventCategory.getId(), eventCount);

                    rows.add(eventRow);
                }
            }
            replaceAll(rows);
        }
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        mDate = date;
    }

    @Override
    public LoadPolicy getLoadPolicy() {
        // Falls back to CACHED_ONLY when no policy is set, including after setLoadPolicy(null).
        if (mLoadPolicy == null) { mLoadPolicy = LoadPolicy.CACHED_ONLY; }
        return mLoadPolicy;
    }

    public void setLoadPolicy(LoadPolicy loadPolicy) {
        mLoadPolicy = loadPolicy;
    }

}
