/*
 * Caches the supplier's first result. A private sentinel, not null, marks the unset state, so a
 * null result is cached as well. After a successful call the supplier reference is dropped. If
 * supplier.get throws, the state stays unset and the next get retries.
 */
package app.util;

import app.remote.provider.Provider;

/**
 * 当且仅当 {@link #get()} 时才加载，双重检查锁的单例
 */
public class Lazy<T> implements Provider<T> {
    private static final Object UNINITIALIZED = new Object();
    private volatile Object value = UNINITIALIZED;

    private volatile Provider<T> supplier;

    public Lazy(Provider<T> supplier) {
        this.supplier = supplier;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        // Reading the volatile field once into a local keeps the fast path to a single volatile
        // read.
        Object result = value;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = value;
                if (result == UNINITIALIZED) {
                    result = value = supplier.get();
                    supplier = null;
                }
            }
        }
        return (T)result;
    }
}
