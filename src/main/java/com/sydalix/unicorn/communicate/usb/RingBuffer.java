/*
 * Fixed-capacity circular byte queue: push copies bytes in at rear, peek copies them out from
 * front without consuming, and take or pop advance front; both indexes wrap modulo maxSize.
 */
package com.sydalix.unicorn.communicate.usb;

import com.sydalix.common.util.LogU;

import java.nio.BufferUnderflowException;

public class RingBuffer {
    private byte[] buffer;
    private int front;
    private int rear;
    private int maxSize;

    public RingBuffer(int maxSize) {
        buffer = new byte[maxSize];
        front = 0;
        rear = 0;
        this.maxSize = maxSize;
    }

    public void push(byte[] values) {
        push(values, values.length);
    }

    public void push(byte[] values, int length) {
        int oldSize = size();
        // Drops the whole push, logging only, when the count would reach maxSize, so at most
        // maxSize-1 bytes are held and rear never catches front, which size would read as empty.
        if (oldSize + length >= maxSize) {
            LogU.i("RingBuffer out of size");
            return;
        }
        if (maxSize - rear > length) {
            System.arraycopy(values, 0, buffer, rear, length);
        } else {
            // Wrap case, e.g. maxSize 10, rear 8, length 4: values 0-1 go to slots 8-9, values 2-3
            // to slots 0-1, and rear becomes 2.
            System.arraycopy(values, 0, buffer, rear, maxSize - rear);
            System.arraycopy(values, maxSize - rear, buffer, 0,
                    length - maxSize + rear);
        }
        rear = (rear + length) % maxSize;
    }

    public byte[] take(int length) {
        // peek throws BufferUnderflowException when too few bytes are stored, so front moves only
        // after a successful copy.
        byte[] dst = peek(length);
        front = (front + length) % maxSize;
        return dst;
    }

    public byte[] peek(int length) {

        if (length > size()) {
            throw new BufferUnderflowException();
        }
        byte[] dst = new byte[length];

        if (maxSize - front > length) {
            System.arraycopy(buffer, front, dst, 0, length);
        } else {
            System.arraycopy(buffer, front, dst, 0, maxSize - front);
            System.arraycopy(buffer, 0, dst, maxSize - front,
                    length - maxSize + front);
        }
        return dst;
    }

    public void pop(int length) {
        // Unlike take, an oversized pop is ignored without an exception.
        if (length > size()) {
            return;
        }
        front = (front + length) % maxSize;
    }

    public int size() {
        int length = 0;
        // E.g. front 7, rear 2, maxSize 10 gives (2 - 7 + 10) % 10 = 5 bytes.
        length = (rear - front + maxSize) % maxSize;
        return length;
    }

    public void clearAll() {
        front = 0;
        rear = 0;
    }

    public boolean isEmpty() {
        return size() == 0;
    }
    public boolean isFull() {
        return size() == maxSize;
    }
    
}
