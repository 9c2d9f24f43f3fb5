package androidx.room.rxjava3;

import io.reactivex.rxjava3.core.Single;

import java.util.concurrent.Callable;

/**
 * Stand-in for room-rxjava3's RxRoom (androidx.room:room-rxjava3, not served here).
 */
public final class RxRoom {
    private RxRoom() {
    }

    /**
     * A Single that runs the query on subscription and emits its result; an EmptyResultSetException (no row) and
     * any other failure of the query go to onError.
     */
    public static <T> Single<T> createSingle(final Callable<? extends T> callable) {
        return Single.create(emitter -> {
            try {
                emitter.onSuccess(callable.call());
            } catch (EmptyResultSetException e) {
                emitter.tryOnError(e);
            }
        });
    }
}
