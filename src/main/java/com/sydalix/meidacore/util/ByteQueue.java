/*
 * A fixed-capacity ring buffer of bytes. Reads and writes advance separate indices modulo the
 * capacity, and mFull tells a full queue from an empty one when the two indices meet. enqueue
 * throws when the bytes would not fit, and dequeue throws when fewer than count bytes are stored;
 * in both cases nothing is copied.
 */
package com.sydalix.meidacore.util;

import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;

//TODO: check with more test
public class ByteQueue {

    private byte[] mBytes = null;
    private int mCapacity = 0;
    private int mReadIndex = 0;
    private int mWriteIndex = 0;
    /**
     * Needed because mReadIndex == mWriteIndex means the queue is either empty or full.
     */
    private boolean mFull = false;

    public ByteQueue(int capacity) {
        mCapacity = capacity;
        mBytes = new byte[capacity];
    }

    /**
     * Insert the whole byte buffer to the queue.
     *
     * @param bytes
     */
    public void enqueue(byte[] bytes) {
        _enqueue(bytes, 0, bytes.length);
    }

    /**
     * Insert part of byte buffer [offset, offset+count-1]
     *
     * @param bytes
     * @param offset
     * @param count
     */
    public void enqueue(byte[] bytes, int offset, int count) {
        if (offset + count > bytes.length) {
            throw new BufferOverflowException();
        }
        _enqueue(bytes, offset, count);
    }

    /**
     * Dequeue bytes from the queue.
     *
     * @param dest
     * @param offset
     * @param count
     */
    public void dequeue(byte[] dest, int offset, int count) {
        if (count <= 0 || offset < 0) {
            // A non-positive count or negative offset is ignored silently instead of throwing.
            return;
        }
        if (offset + count > dest.length) {
            throw new BufferOverflowException();
        }
        if (size() < count) {
            throw new BufferUnderflowException();
        }
        if (mCapacity - mReadIndex >= count) {
            System.arraycopy(mBytes, mReadIndex, dest, offset, count);
        } else {
            System.arraycopy(mBytes, mReadIndex, dest, offset, mCapacity - mReadIndex);
            // Wrapping read: capacity 8, read index 6 and count 4 copy bytes 6-7 and then 0-1,
            // leaving the read index at 2.
            System.arraycopy(mBytes, 0, dest, offset + mCapacity - mReadIndex, count - mCapacity + mReadIndex);
        }
        mReadIndex = (mReadIndex + count) % mCapacity;
        // Removing at least one byte means the queue can no longer be full.
        mFull = false;
    }

    /**
     * Number of bytes currently in the queue.
     *
     * @return
     */
    public int size() {
        if (mFull) {
            return mCapacity;
        }
        // Adding mCapacity keeps the difference non-negative: write 2, read 6 and capacity 8 give
        // 4.
        return (mWriteIndex + mCapacity - mReadIndex) % mCapacity;
    }

    /////////////////////////////////
    // helper
    /////////////////////////////////
    private void _enqueue(byte[] bytes, int offset, int count) {
        if (count <= 0 || offset < 0) {
            return;
        }
        if (size() + count > mCapacity) {
            throw new BufferOverflowException();
        }
        if (mCapacity - mWriteIndex >= count) {
            System.arraycopy(bytes, offset, mBytes, mWriteIndex, count);
        } else {
            System.arraycopy(bytes, offset, mBytes, mWriteIndex, mCapacity - mWriteIndex);
            System.arraycopy(bytes, offset + mCapacity - mWriteIndex, mBytes, 0, count - mCapacity + mWriteIndex);
        }
        mWriteIndex = (mWriteIndex + count) % mCapacity;
        // Count is positive and fits, so reaching the read index here can only mean every slot is
        // filled.
        mFull = (mWriteIndex == mReadIndex);
    }
}
