package androidx.room.rxjava3;

/**
 * Stand-in for room-rxjava3's EmptyResultSetException (androidx.room:room-rxjava3, not served here): thrown by a
 * generated query that returns a Single when no row matched.
 */
public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
