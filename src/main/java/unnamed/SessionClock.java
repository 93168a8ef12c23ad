package unnamed;

/**
 * Provides session time stamps. 
 */
public abstract class SessionClock {
    private static SessionClock instance;

    public SessionClock() {
        // Only one instance is allowed per process and a second one throws. Before any exists, now
        // returns 0 and setNow does nothing.
        if (instance != null) throw new IllegalStateException();
        instance = this;
    }

    static long now() {
        return instance != null ? instance.readClock() : 0;
    }

    static void setNow(final long timestamp) {
        if (instance != null) {
            instance.writeClock(timestamp);
        }
    }

    /**
     * Get the current session time.
     * @return current session time
     */
    protected abstract long readClock();

    /**
     * Called when a license request finishes.
     * @param timestamp the stamp the request was created with
     */
    protected abstract void writeClock(final long timestamp);
}
