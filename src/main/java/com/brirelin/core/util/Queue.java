package com.brirelin.core.util;

import java.util.Vector;

/**
 * A bounded FIFO list: enqueue appends and, once max entries are held, drops the oldest;
 * dequeue takes the oldest.
 */
public class Queue extends Vector {
    private final int _max;

    public Queue(int max) {
        super(max);
        _max = max;
    }

    public synchronized void enqueue(Object o) {
        while (size() >= _max) {
            remove(0);
        }
        add(o);
    }

    /**
     * @throws EmptyQueueException when the queue is empty
     */
    public synchronized Object dequeue() {
        if (isEmpty()) {
            throw new EmptyQueueException();
        }
        return remove(0);
    }
}
