/*
 * Helpers for Robolectric tests whose work runs on other threads. until and settle sleep and idle
 * the main looper so that posted callbacks run, and forgetFetches empties the providers' static
 * lastQueryTimes maps by reflection.
 */
package com.brinobex.android.prep;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import com.brinobex.android.provider.CompoundContentProvider;
import com.brinobex.android.provider.SchoolProvider;

/** Runs the main looper until a condition holds, for work done on other threads. */
public class Wait {

    public static void until(Callable<Boolean> condition) throws Exception {
        // Ten-second limit. The condition is checked before each 20 ms sleep and idle, so a
        // condition that is already true returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Forgets the providers' fetch times, as a new process would. */
    public static void forgetFetches() throws Exception {
        for (Class<?> provider : new Class<?>[] { CompoundContentProvider.class, SchoolProvider.class }) {
            Field times = provider.getDeclaredField("lastQueryTimes");
            times.setAccessible(true);
            ((Map<?, ?>) times.get(null)).clear();
        }
    }

    /** Lets other threads run a while, for checking that nothing happens. */
    public static void settle() throws Exception {
        // 25 rounds of 20 ms, about half a second.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
