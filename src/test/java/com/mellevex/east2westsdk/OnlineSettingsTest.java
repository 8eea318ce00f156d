/*
 * Tests how a sku brings the channel's settings from the local server: the callbacks arrive in a
 * fixed order, the network parameters are kept in Const, an unknown sku is asked for again, and an
 * empty sku is rejected.
 */
package com.mellevex.east2westsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;

import e2wstub.ServerStub;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlineSettingsTest {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    Recorder recorder = new Recorder();

    @Test
    public void skuBringsTheSettingsOfTheChannel() throws Exception {
        ServerStub.start();
        new BaseWrapper(activity, "e2w_plain", recorder.listener);
        assertEquals(List.of("onIsShowAds", false), recorder.next());
        List<Object> items = recorder.next();
        Const.GameItem item = ((List<Const.GameItem>) items.get(1)).get(0);
        // The item's price arrives as a float and its state as an int.
        assertEquals(List.of("onGameItemState", "2", "600 Gold", 0, 30f), List.of(items.get(0), item.index, item.name, item.state, item.price));
        assertEquals(List.of("onGameItemPackage", List.of()), recorder.next());
        Recorder.idleUntil(() -> Const.netWorkParam != null, 2000);
        assertEquals("0", Const.netWorkParam.adv);
    }

    @Test
    public void unknownSkuAsksAgainTenSecondsLaterAndEmptySkuIsLogged() throws Exception {
        ServerStub.start();
        BaseWrapper wrapper = new BaseWrapper(activity, "e2w_unknown", recorder.listener);
        Recorder.idleUntil(() -> Recorder.logged("e2w_unknown") == 1, 5000);
        long asked = SystemClock.uptimeMillis();
        Recorder.idleUntil(() -> Recorder.logged("e2w_unknown") == 2, 5000);
        // uptimeMillis is the looper clock: 10 s of it take about 2 s of wall time in idleUntil
        // (100 looper ms per 20 ms sleep), within the 5 s limit.
        assertTrue(SystemClock.uptimeMillis() - asked >= 10000);

        wrapper.setSku("");
        // An empty sku gets the same log line as a null one.
        Recorder.idleUntil(() -> Recorder.logged("sku is null!") == 1, 5000);
    }
}
