package com.ralvozo.android.util.concurrency;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * Deque whose offer puts new work at the front, so an executor takes the newest task first;
 * addLast still queues at the end.
 */
public class LIFOBlockingDeque<E> extends LinkedBlockingDeque<E> {

    @Override
    public boolean offer(E e) {
        return offerFirst(e);
    }
}
