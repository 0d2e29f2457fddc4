/*
 * Base ViewPager adapter that keeps a list of items and builds one page per position.
 * instantiateItem inflates the subclass layout, attaches it to the container and hands the item
 * and view to render; destroyItem detaches that view again. The page object is the view itself, so
 * isViewFromObject compares by identity. addAll skips items already present and then notifies the
 * pager.
 */
package com.ralvozo.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvozo.android.util.CollectionUtils;

import java.util.List;

public abstract class AbstractPagerAdapter<T> extends PagerAdapter {

    private Context mContext;
    protected final List<T> mItems;

    public AbstractPagerAdapter(Context context, List<T> items) {
        mContext = context;
        // When CollectionUtils.isEmpty reports the list empty, a fresh list from newArrayList is
        // used; otherwise the caller's list object is kept, so later edits here also change it.
        mItems = CollectionUtils.isEmpty(items) ? CollectionUtils.<T>newArrayList() : items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return mItems.indexOf(object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView();
        container.addView(view);
        render(mItems.get(position), view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void replaceAll(List<T> itemsList) {
        clear();
        addAll(itemsList);
    }

    public void remove(T item) {
        mItems.remove(item);
        notifyDataSetChanged();
    }

    public void addAll(List<T> itemsList) {
        for (T item : itemsList) {
            if (!mItems.contains(item)) {
                mItems.add(item);
            }
        }
        notifyDataSetChanged();
    }

    protected abstract int getLayoutId();

    protected abstract void render(T item, View view);

    protected View getView() {
        return LayoutInflater.from(mContext).inflate(getLayoutId(), null);
    }

    public T getItem(int currentItem) {
        return mItems.get(currentItem);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Does not call notifyDataSetChanged; replaceAll relies on the following addAll to send the
     * notification.
     */
    public void clear() {
        mItems.clear();
    }

    public boolean isEmpty() {
        return mItems.isEmpty();
    }

}
