/*
 * Fixed-size circular buffer with separate read and write cursors that wrap modulo the capacity.
 * Writes overwrite slots without checking for unread items, and reads leave slots filled.
 */
package com.draderia.autoeditor.common;

public class RingBuffer<T> {
    /**
     * A null slot means nothing has ever been written there.
     */
    private Object[] items;

    private int writeIndex = 0;

    private int readIndex = 0;

    public RingBuffer(int size) {
        if (size < 0) {
            throw new IllegalArgumentException("Illegal Capacity: " + size);
        }
        this.items = new Object[size];
    }

    /**
     * Returns null without moving the cursor when the slot is empty. The slot is not cleared, so
     * after a wrap the same item can be read again.
     */
    public T poll() {
        Object o = items[readIndex];
        if (o == null) {
            return null;
        }
        readIndex = (readIndex + 1) % items.length;
        return (T) o;
    }

    /**
     * Overwrites whatever is at writeIndex. For example, with capacity 3, offering a, b, c and d
     * puts d in slot 0 and leaves writeIndex at 1.
     */
    public void offer(T t) {
        if (t == null) {
            throw new IllegalArgumentException("Object can not be null");
        }
        items[writeIndex] = t;
        writeIndex = (writeIndex + 1) % items.length;
    }

    /**
     * Compares by identity (==), not equals. When a match is found it only moves readIndex just
     * past that slot, and the item stays in the array.
     */
    public boolean remove(T t) {
        for (int i = 0; i < items.length; i++) {
            if (t == items[i]) {
                readIndex = (i + 1) % items.length;
                return true;
            }
        }
        return false;
    }

}
