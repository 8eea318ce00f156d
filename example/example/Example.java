/*
 * Runs the SDK end to end under Robolectric against the local server from ServerStub, the way a
 * game would: it builds a plain activity and starts the SDK with a listener that only prints each
 * callback. It then drives the main looper for 18 s of wall time, opens the announcement screen
 * and waits for its text. Last, it prints that text and every line logged under the SDK's tag.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.mellevex.activity.AnnouncementActivity;
import com.mellevex.activity.R;
import com.mellevex.east2westsdk.CallbackListener;
import com.mellevex.east2westsdk.Util;
import com.mellevex.east2westsdk.WrapperInstance;

import e2wstub.ServerStub;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** A game that starts the SDK with a sku (-Dsku=..., e2w_ads by default) and opens the announcement screen. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        ServerStub.start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // A dynamic proxy answers every CallbackListener method by printing its name and
        // arguments; returning null suits only methods with no primitive result.
        CallbackListener listener = (CallbackListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CallbackListener.class}, (proxy, method, args) -> {
                    System.out.println("callback " + method.getName() + Arrays.deepToString(args));
                    return null;
                });
        WrapperInstance.getWrapperInstance(game, System.getProperty("sku", "e2w_ads"), listener);
        // splash 3 s, settings, the update 1 s after them, the first ad after 15 s
        for (long end = System.currentTimeMillis() + 18000; System.currentTimeMillis() < end;) {
            // Each pass moves the looper clock 100 ms and sleeps 100 ms, so the SDK's timers run
            // at about wall-clock speed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }

        AnnouncementActivity announcement = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
        TextView text = announcement.findViewById(R.id.announcement);
        for (long end = System.currentTimeMillis() + 10000; text.length() == 0 && System.currentTimeMillis() < end;) {
            // idle() runs only tasks already due, without moving the clock; the loop stops at the
            // first text or after 10 s.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        System.out.println("announcement: " + text.getText());
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag(Util.TAG)) {
            System.out.println("log " + log.msg);
        }
    }
}
