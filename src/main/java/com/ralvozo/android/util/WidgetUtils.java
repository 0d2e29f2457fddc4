package com.ralvozo.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.adapter.BanjoHeaderFooterAdapter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * View helpers for lists, empty views, dialogs and windows.
 */
public class WidgetUtils {

    private static final Map<ListView, WeakReference<View>> sLoadingFooters = new WeakHashMap<ListView, WeakReference<View>>();
    private static final Map<ListView, WeakReference<View>> sLoadingHeaders = new WeakHashMap<ListView, WeakReference<View>>();

    /**
     * Shows a spinner row at the end of the list. The row is added on the first call (before
     * setAdapter, for old list views) and only shown or hidden afterwards.
     */
    public static void showLoadingFooter(ListView listView) {
        View footer = getLoadingView(sLoadingFooters, listView);
        if (footer == null) {
            footer = createLoadingView(listView.getContext());
            sLoadingFooters.put(listView, new WeakReference<View>(footer));
            listView.addFooterView(wrapInContainer(footer), null, false);
        }
        footer.setVisibility(View.VISIBLE);
    }

    public static void hideLoadingFooter(ListView listView) {
        View footer = getLoadingView(sLoadingFooters, listView);
        if (footer != null) {
            footer.setVisibility(View.GONE);
        }
    }

    public static void showLoadingHeader(ListView listView) {
        View header = getLoadingView(sLoadingHeaders, listView);
        if (header == null) {
            header = createLoadingView(listView.getContext());
            sLoadingHeaders.put(listView, new WeakReference<View>(header));
            listView.addHeaderView(wrapInContainer(header), null, false);
        }
        header.setVisibility(View.VISIBLE);
    }

    public static void hideLoadingHeader(ListView listView) {
        View header = getLoadingView(sLoadingHeaders, listView);
        if (header != null) {
            header.setVisibility(View.GONE);
        }
    }

    private static View getLoadingView(Map<ListView, WeakReference<View>> views, ListView listView) {
        WeakReference<View> ref = views.get(listView);
        return ref == null ? null : ref.get();
    }

    private static View createLoadingView(Context context) {
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        progressBar.setPadding(padding, padding, padding, padding);
        return progressBar;
    }

    /**
     * True once the last row is in view and the list is not empty.
     */
    public static boolean hasListHitBottom(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        return totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
    }

    /**
     * As above, with the list's footer rows (loading, empty) left out of the count.
     */
    public static boolean hasListHitBottom(ListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        return hasListHitBottom(firstVisibleItem, visibleItemCount, totalItemCount - listView.getFooterViewsCount());
    }

    public static boolean canListViewScrollUp(AbsListView listView) {
        return listView.getChildCount() > 0
                && (listView.getFirstVisiblePosition() > 0 || listView.getChildAt(0).getTop() < listView.getPaddingTop());
    }

    public static void scrollToTop(AbsListView listView) {
        listView.smoothScrollToPosition(0);
    }

    public static void setSelectionToTop(ListView listView) {
        listView.setSelection(0);
    }

    public static void postSetSelection(final ListView listView, final int position) {
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(position);
            }
        });
    }

    public static void postSetItemChecked(final AbsListView listView, final int position, final boolean checked) {
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setItemChecked(position, checked);
            }
        });
    }

    public static <T> void insertToTopPersistPosition(ListView listView, BanjoHeaderFooterAdapter<T> adapter, List<? extends T> items, boolean hasMore) {
        insertToTopPersistPosition(listView, adapter, items, hasMore, null);
    }

    /**
     * Inserts the items above the current ones and keeps the row in view where it was. The loading
     * header stays while hasMore; afterUpdate runs before the position is restored, so headers it
     * adds are counted.
     */
    public static <T> void insertToTopPersistPosition(ListView listView, BanjoHeaderFooterAdapter<T> adapter, List<? extends T> items, boolean hasMore, Runnable afterUpdate) {
        int position = listView.getFirstVisiblePosition();
        View first = listView.getChildAt(0);
        int top = first == null ? 0 : first.getTop();
        int before = adapter.getLastItemIndex();

        adapter.insertAll(items, 0);
        adapter.setLoadingHeaderVisible(hasMore);
        if (afterUpdate != null) {
            afterUpdate.run();
        }

        listView.setSelectionFromTop(position + adapter.getLastItemIndex() - before, top);
    }

    /**
     * A centred TextView with id empty, for empty lists and list footers.
     */
    public static TextView getEmptyView(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setId(R.id.empty);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(text);
        return textView;
    }

    public static TextView getEmptyView(Context context, int textId) {
        return getEmptyView(context, context.getString(textId));
    }

    /**
     * Puts an empty view beside the list (in its parent) and makes it the list's empty view.
     */
    public static TextView setEmptyView(ListView listView, String text) {
        TextView emptyView = getEmptyView(listView.getContext(), text);
        addToParent(listView, emptyView);
        listView.setEmptyView(emptyView);
        return emptyView;
    }

    public static TextView setEmptyView(ListView listView, int textId) {
        return setEmptyView(listView, listView.getContext().getString(textId));
    }

    /**
     * A vertical group holding the empty text view, added to the list's parent (to a holder of its
     * own while the list has none) but not made the list's empty view: callers add to it and place
     * it themselves.
     */
    public static ViewGroup getEmptyViewGroup(ListView listView, String text) {
        LinearLayout group = new LinearLayout(listView.getContext());
        group.setOrientation(LinearLayout.VERTICAL);
        group.setGravity(Gravity.CENTER_HORIZONTAL);
        group.addView(getEmptyView(listView.getContext(), text));
        addToParent(listView, group);
        if (group.getParent() == null) {
            new FrameLayout(listView.getContext()).addView(group);
        }
        return group;
    }

    public static ViewGroup getEmptyViewGroup(ListView listView, int textId) {
        return getEmptyViewGroup(listView, listView.getContext().getString(textId));
    }

    private static void addToParent(View view, View sibling) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).addView(sibling, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Wraps the view in a list row, so that hiding the view collapses the row.
     */
    public static ViewGroup wrapIntoContainer(Context context, View view) {
        LinearLayout container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER);
        container.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        container.addView(view);
        return container;
    }

    public static ViewGroup wrapIntoContainerHidden(Context context, View view) {
        view.setVisibility(View.GONE);
        return wrapIntoContainer(context, view);
    }

    public static ViewGroup wrapInContainer(View view) {
        return wrapIntoContainer(view.getContext(), view);
    }

    /**
     * Sizes the list to all its rows, for a list inside a scrolling parent.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            item.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    public static void clearViewGroupAnimations(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            child.clearAnimation();
            if (child instanceof ViewGroup) {
                clearViewGroupAnimations((ViewGroup) child);
            }
        }
    }

    /**
     * Fades the view in.
     */
    public static void animateFooterView(View view) {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    /**
     * Shows the dialog unless it is showing or its activity is finishing.
     */
    public static void showDialog(Dialog dialog) {
        if (dialog != null && !dialog.isShowing() && !isFinishing(dialog.getOwnerActivity())) {
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException e) {
                // the activity went away meanwhile
            }
        }
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window is no longer attached
            }
        }
    }

    private static boolean isFinishing(Activity activity) {
        return activity != null && activity.isFinishing();
    }

    public static void showActionBarProgress(AppCompatActivity activity) {
        activity.setSupportProgressBarIndeterminateVisibility(true);
    }

    public static void hideActionBarProgress(AppCompatActivity activity) {
        activity.setSupportProgressBarIndeterminateVisibility(false);
    }

    /**
     * Shows the activity as a dimmed floating window, 80% of the shorter screen side wide, that
     * closes when touched outside.
     */
    public static void setDialogMode(Window window, Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int size = (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * 0.8f);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.5f;
        params.width = size;
        params.height = size;
        window.setAttributes(params);
        activity.setFinishOnTouchOutside(true);
    }
}
