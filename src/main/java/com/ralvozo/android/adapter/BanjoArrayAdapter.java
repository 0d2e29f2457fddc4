package com.ralvozo.android.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.widget.BaseAdapter;

import com.ralvozo.android.activity.BaseActivity;
import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.network.imagecache.LoadPolicy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base adapter over its own copy of the list. Subclasses set the order by overriding sort.
 */
public abstract class BanjoArrayAdapter <T> extends BaseAdapter {

    protected final String TAG = getClass().getSimpleName();

    protected Context mContext;
    protected String mTagName;
    protected ArrayList<T> mList;
    private boolean mFlinging;

    public BanjoArrayAdapter(Context context, List<? extends T> list, String tagName) {
        mContext = context;
        mTagName = tagName;

        if (list == null) {
            mList = new ArrayList<T>();
        } else {
            // Copies the caller's list, so later changes to it do not reach the adapter.
            mList = new ArrayList<T>(list);
        }

        sort(mList);
        notifyDataSetChanged();
    }

    public BanjoArrayAdapter(Context context) {
        this(context, null);
    }

    public BanjoArrayAdapter(Context context, List<? extends T> list) {
        this(context, list, null);
    }

    public BanjoArrayAdapter(BaseFragment fragment) {
        this(fragment, null);
    }

    public BanjoArrayAdapter(BaseFragment fragment, List<? extends T> list) {
        this(fragment.getActivity(), list, fragment.getTagName());
    }

    public Context getContext() {
        return mContext;
    }

    public BaseActivity getActivity() {
        return mContext instanceof BaseActivity ? (BaseActivity) mContext : null;
    }

    /**
     * Replace all items in the adapter list with the items from the passed-in collection
     */
    public void replaceAll(Collection<? extends T> objects) {
        // Clears without notifying, leaving addAll to notify once. With null objects, the list
        // ends empty and no notification is sent.
        clear(false);
        addAll(objects);
    }

    /**
     * Adds all items in the collection to the adapter list
     */
    public void addAll(Collection<? extends T> list) {
        if (list != null) {

            //  don't add duplicates to list
            for (T item : list) {
                // contains scans the whole list with equals, so adding n items costs on the order
                // of n² comparisons.
                if (!contains(item)) {
                    add(item, false);
                }
            }
            sort(mList);
            notifyDataSetChanged();
        }
    }

    /**
     * Add a single object to the adapter list
     */
    public void add(T object) {
        add(object, true);
    }

    /**
     * Passing false skips both the sort and the notification; the caller must do both.
     */
    protected void add(T object, boolean notifyDataSetChanged) {
        mList.add(object);

        if (notifyDataSetChanged) {
           sort(mList);
           notifyDataSetChanged();
        }
    }

    protected void sort(List<T> list) {
    }

    /**
     * Remove an object from the adapter list
     */
    public void remove(T object) {
        mList.remove(object);
        notifyDataSetChanged();
    }

    /**
     * Insert an object into the adapter list
     */
    public void insert(T object, int index) {
        insert(object, index, true);
    }

    /**
     * An object already in the list is not moved or added again. Unlike add, nothing is sorted, so
     * the chosen index holds.
     */
    public void insert(T object, int index, boolean notifyDataSetChanged) {
        if (!mList.contains(object)) {
            mList.add(index, object);
        }

        if (notifyDataSetChanged) {
            notifyDataSetChanged();
        }
    }

    /**
     * The index only advances for inserted objects, so new ones stay together and in order. For
     * example, [a, b] inserted at 2 puts a at 2 and b at 3.
     */
    public void insertAll(List<? extends T> list, int index) {
        for (T object : list) {
            if (!mList.contains(object)) {
                insert(object, index++, false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Return the number of items in the adapter list
     */
    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Return the item at the selected position
     */
    @Override
    public T getItem(int position) {
        // Returns null past the end instead of throwing; a negative position still throws.
        return mList.size() > position ? mList.get(position) : null;
    }

    /**
     * Tell caller if an item is in the adapter list
     */
    public boolean contains(T object) {
        for (int i = 0; i < getCount(); i++) {
            // equals is called on the argument, so a null object throws NullPointerException.
            if (object.equals(getItem(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clear the adapter list
     */
    public void clear() {
        clear(true);
    }

    public void clear(boolean notifyDataSetChanged) {
        mList.clear();
        if (notifyDataSetChanged) {
            notifyDataSetChanged();
        }
    }

    /**
     * Return the ID of the item at the given position
     */
    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever items before it move.
        return position;
    }

    public int getPosition(T object) {
        return mList.indexOf(object);
    }

    public ArrayList<T> getList() {
        // Returns the live list, not a copy.
        return mList;
    }

    /**
     * While the list flings, images load from cache only; when it stops, rows are drawn again.
     */
    public void setFlinging(boolean flinging) {
        boolean stopped = mFlinging && !flinging;
        mFlinging = flinging;
        if (stopped && isFlingingEnabled()) {
            notifyDataSetChanged();
        }
    }

    protected boolean isFlingingEnabled() {
        return true;
    }

    public LoadPolicy getLoadPolicy() {
        return mFlinging && isFlingingEnabled() ? LoadPolicy.CACHED_ONLY : LoadPolicy.DEFAULT;
    }

    public String getFragmentClassName() {
        return null;
    }

    public void doPreloads(List<T> list) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored rather than passed to BaseAdapter.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    public List<T> getPreloadList(int startPosition, int endPosition) {
        // subList is a view backed by mList. endPosition is exclusive, and 0 <= start <= end <=
        // size must hold.
        return mList.subList(startPosition, endPosition);
    }

    public String getTagName() {
        return mTagName;
    }

    public interface OnObjectSelectionListener<T> {
        void onObjectSelected(BanjoArrayAdapter<T> adapter, T object);
    }
}
