/*
 * A process-wide counter: sync() on the single instance bumps the static stamp atomically and
 * now() reads it. A caller compares a saved now() with a later one to see whether a sync came
 * between.
 */
package app.api.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A stamp, not a clock: sync() advances it, so work stamped before a sync sees now() move past its
 * stamp and knows it is stale.
 */
public class TimeSource {

    private static final TimeSource instance = new TimeSource();
    private static final AtomicInteger stamp = new AtomicInteger();

    public static TimeSource getInstance() {
        return instance;
    }

    public static int now() {
        return stamp.get();
    }

    public void sync() {
        stamp.incrementAndGet();
    }
}
