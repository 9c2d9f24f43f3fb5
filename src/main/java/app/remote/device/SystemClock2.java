package app.remote.device;

/**
 * Stateless singleton reading wall-clock time, which jumps when the system clock is changed.
 */
public class SystemClock2 implements Clock {
    private static final SystemClock2 INSTANCE = new SystemClock2();

    private SystemClock2() {
    }

    public static Clock getInstance() {
        return INSTANCE;
    }

    @Override
    public long now() {
        return System.currentTimeMillis();
    }
}
