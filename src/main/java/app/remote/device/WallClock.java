/*
 * Singleton Clock backed by System.currentTimeMillis, so readings can jump when the device clock
 * is changed.
 */
package app.remote.device;

public class WallClock implements Clock {
    private static final WallClock INSTANCE = new WallClock();

    private WallClock() {
    }

    public static Clock getInstance() {
        return INSTANCE;
    }

    @Override
    public long now() {
        return System.currentTimeMillis();
    }
}
