package org.dallator.library.camera.util;

/**
 * Keeps up to maxSize released objects for reuse. Thread-safe.
 */
public class ObjectPool<T> {
    private final Object[] pool;
    private int size;

    public ObjectPool(int maxSize) {
        pool = new Object[maxSize];
    }

    /**
     * A pooled object, or null when the pool is empty.
     */
    @SuppressWarnings("unchecked")
    public synchronized T acquire() {
        if (size == 0) {
            return null;
        }
        T item = (T) pool[--size];
        pool[size] = null;
        return item;
    }

    /**
     * False when the pool is full or already holds the object.
     */
    public synchronized boolean release(T item) {
        for (int i = 0; i < size; i++) {
            if (pool[i] == item) {
                return false;
            }
        }
        if (size == pool.length) {
            return false;
        }
        pool[size++] = item;
        return true;
    }
}
