/*
 * Each call on the listener proxy becomes a list of the method name followed by its arguments and
 * goes into a thread-safe queue; next takes them in arrival order, running the looper while the
 * queue is empty. logged counts the SDK-tag lines whose message matches exactly.
 */
package com.mellevex.east2westsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;

/** A game's listener that keeps each callback as its name and arguments, and waits that run the main looper. */
public class Recorder {
    final BlockingQueue<List<Object>> calls = new LinkedBlockingQueue<>();
    final CallbackListener listener = (CallbackListener) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {CallbackListener.class}, (proxy, method, args) -> {
                List<Object> call = new ArrayList<>(List.of(method.getName()));
                // A method without arguments is called with args null, so onExchangeCancelCallBack
                // is recorded as just its name.
                call.addAll(Arrays.asList(args == null ? new Object[0] : args));
                // Returning null suits only methods with no primitive result.
                calls.add(call);
                return null;
            });

    /** The next callback; they may come on other threads. */
    List<Object> next() {
        idleUntil(() -> !calls.isEmpty(), 10000);
        return calls.remove();
    }

    /** Runs the main looper, its clock 5 times faster than real time, until the condition holds; fails after ms of real time. */
    public static void idleUntil(BooleanSupplier condition, long ms) {
        // The condition is tested before each step, so one already true returns at once; each pass
        // moves the looper 100 ms against a 20 ms sleep.
        for (long end = System.currentTimeMillis() + ms; !condition.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static long logged(String msg) {
        return ShadowLog.getLogsForTag(Util.TAG).stream().filter(log -> log.msg.equals(msg)).count();
    }
}
