package com.ralvozo.android.service.dream;

import com.ralvozo.android.util.CollectionUtils;

import java.util.Collections;
import java.util.List;

/**
 * Randomizing class that shuffles all the items so every item has the same chance
 * of being returned without replacement.
 */
public class Randomizer<T> {

    private List<T> mItems;
    /**
     * Index of the next item to return in the current shuffled order.
     */
    private int mPosition = Integer.MAX_VALUE;

    public Randomizer(List<T> items) {
        mItems = items;
    }

    public T next() {
        T next = null;

        if (CollectionUtils.isNotEmpty(mItems)) {
            // After the last item, the list is reshuffled in place and restarted, so each item
            // comes once per pass. The caller's list is shuffled. A null or empty list yields
            // null.
            if (mPosition >= mItems.size()) {
                mPosition = 0;
                Collections.shuffle(mItems);
            }

            next = mItems.get(mPosition++);
        }

        return next;
    }

    public void remove(T item) {
        int indexOf = mItems.indexOf(item);
        if (indexOf >= 0) {
            // Removing an item before the cursor shifts later items down by one. Decrementing
            // keeps the same next item.
            if (indexOf < mPosition) {
                mPosition--;
            }

            mItems.remove(indexOf);
        }
    }
}
