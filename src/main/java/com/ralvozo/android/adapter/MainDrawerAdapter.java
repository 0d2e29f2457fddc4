/*
 * Flattens main drawer entries and their sub-entries into one list in which each entry is followed
 * directly by its sub-entries. Rows come in three view types: the profile row, a plain entry and a
 * sub-entry. getView builds the row class matching the item and otherwise reuses the recycled
 * view. DrawerItemInfo pairs an entry with an optional sub-entry, which decides both the view type
 * and whether the row can be checked.
 */
package com.ralvozo.android.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.model.node.DrawerItem;
import com.ralvozo.android.model.node.MainDrawerItem;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.view.MyProfileDrawerItem;
import com.ralvozo.android.view.listitem.DrawerItemView;
import com.ralvozo.android.view.listitem.DrawerSubItemView;

import java.util.List;

public class MainDrawerAdapter extends BanjoArrayAdapter<MainDrawerAdapter.DrawerItemInfo> {

    /**
     * These values must stay below getViewTypeCount, which adds two to the superclass count.
     */
    private static final int VIEW_TYPE_NORMAL = 0;
    private static final int VIEW_TYPE_MY_PROFILE = 1;
    private static final int VIEW_TYPE_SUB_ITEM = 2;

    public MainDrawerAdapter(BaseFragment fragment, List<DrawerItemInfo> drawerItems) {
        super(fragment, drawerItems);
    }

    @Override
    public long getItemId(int position) {
        // Each item's id is its position.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        DrawerItemInfo drawerItemInfo = getItem(position);

        // The profile check comes first, so a sub-entry whose parent is PROFILE also gets the
        // profile view type.
        return drawerItemInfo.getDrawerType() == MainDrawerItem.PROFILE ? VIEW_TYPE_MY_PROFILE
                : drawerItemInfo.getSubItem() == null ? VIEW_TYPE_NORMAL : VIEW_TYPE_SUB_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount() + 2;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        DrawerItemInfo drawerItemInfo = getItem(position);
        if (drawerItemInfo.getDrawerType() == MainDrawerItem.PROFILE) {
            if (view == null) {
                view = new MyProfileDrawerItem(getContext());
            }

            ((MyProfileDrawerItem) view).refresh();
        } else if (drawerItemInfo.getSubItem() == null) {
            if (view == null) {
                view = new DrawerItemView(getContext());
            }

            ((DrawerItemView) view).render(drawerItemInfo.getDrawerType());
        } else {
            if (view == null) {
                view = new DrawerSubItemView(getContext());
            }

            DrawerItem drawerItem = getItem(position).getSubItem();
            ((DrawerSubItemView) view).render(drawerItem);
        }

        return view;
    }

    /**
     * Example: entries A with sub-entries x and y, followed by B, give [A, A/x, A/y, B].
     */
    public static List<DrawerItemInfo> getDrawerItemInfos(List<MainDrawerItem> drawerItems) {
        List<DrawerItemInfo> drawerItemInfos = CollectionUtils.newArrayList();

        for (MainDrawerItem drawerItem : drawerItems) {
            drawerItemInfos.add(new DrawerItemInfo(drawerItem));

            List<? extends DrawerItem> subDrawerItems = drawerItem.getSubItems();
            // A null or empty sub-entry list adds nothing after its entry.
            if (CollectionUtils.isNotEmpty(subDrawerItems)) {
                for (DrawerItem subDrawerItem : subDrawerItems) {
                    drawerItemInfos.add(new DrawerItemInfo(drawerItem, subDrawerItem));
                }
            }
        }

        return drawerItemInfos;
    }

    /**
     * One drawer row: the entry, plus a sub-entry when the row stands for one; a null sub-entry
     * means a top-level row.
     */
    public static class DrawerItemInfo {

        private MainDrawerItem mDrawerType;
        private final DrawerItem mSubItem;

        public DrawerItemInfo(MainDrawerItem drawerType) {
            this(drawerType, null);
        }

        public DrawerItemInfo(MainDrawerItem drawerType, DrawerItem subItem) {
            mDrawerType = drawerType;
            mSubItem = subItem;
        }

        public MainDrawerItem getDrawerType() {
            return mDrawerType;
        }

        public DrawerItem getSubItem() {
            return mSubItem;
        }

        public boolean isCheckable() {
            // Sub-entry rows can always be checked; a top-level row follows its entry's own
            // setting.
            return mDrawerType.isCheckable() || mSubItem != null;
        }
    }
}
