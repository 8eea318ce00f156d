/*
 * Tests the timed interstitial: with ads switched on by the e2w_ads settings the first ad comes
 * after 15 s of wall time, and no further ad comes while one is showing until the interval is
 * reset.
 */
package com.mellevex.east2westsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import e2wstub.ServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimedAdsTest {
    static final String AD_SHOWN = "showInterstitialAd: interstitial shown";
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void adsOnShowAnInterstitialAfterFifteenSeconds() throws Exception {
        ServerStub.start();
        Recorder recorder = new Recorder();
        BaseWrapper wrapper = new BaseWrapper(activity, "e2w_ads", recorder.listener);
        // The first callback's argument is the ads switch, true for this sku.
        assertEquals(true, recorder.next().get(1));
        long start = System.currentTimeMillis();
        Recorder.idleUntil(() -> Recorder.logged(AD_SHOWN) == 1, 20000);
        assertTrue(System.currentTimeMillis() - start >= 15000);
        assertTrue(wrapper.mbAdIsShowing);
    }

    @Test
    public void noAdWhileOneShowsUntilTheIntervalIsReset() throws Exception {
        BaseWrapper wrapper = new BaseWrapper(activity);
        // Set directly, since no server is started in this test to turn ads on.
        Const.mbIsShowAd = true;
        wrapper.showTimeIntervalAds(1);
        Recorder.idleUntil(() -> Recorder.logged(AD_SHOWN) == 1, 5000);
        Thread.sleep(3000);
        assertEquals(1, Recorder.logged(AD_SHOWN));
        wrapper.resetShowAdTimeInterval();
        Recorder.idleUntil(() -> Recorder.logged(AD_SHOWN) == 2, 5000);
    }
}
