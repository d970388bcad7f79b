/*
 * A LinkedList whose offer first polls from the head until fewer than the limit remain; other ways
 * of adding keep no limit.
 */
package com.sydalix.common.util;

import java.util.LinkedList;

/**
 * 定长队列：满时加入新元素会先移除最早的元素
 */
public class LimitQueue<E> extends LinkedList<E> {

    private final int mLimit;

    public LimitQueue(int limit) {
        mLimit = limit;
    }

    @Override
    public boolean offer(E e) {
        while (size() >= mLimit && !isEmpty()) {
            super.poll();
        }
        return super.offer(e);
    }
}
