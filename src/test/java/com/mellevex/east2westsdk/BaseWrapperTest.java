/*
 * Tests BaseWrapper without starting the local server: the splash at start, the product table,
 * which log lines the debug flag turns on, and the exit confirmation dialog. JUnit makes a new
 * instance, and so a new activity, for each test.
 */
package com.mellevex.east2westsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseWrapperTest {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void startShowsTheSplashForThreeSecondsAndReadsProducts() {
        long start = System.currentTimeMillis();
        BaseWrapper wrapper = WrapperInstance.getWrapperInstance(activity, new Recorder().listener);
        // Runs the posted tasks so the splash ImageView is already attached to the content view.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof ImageView);
        Recorder.idleUntil(() -> wrapper.mIsSplash, 5000);
        // Measured in wall time, so the splash must last 3 s of real time, not only on the
        // fast-forwarded looper clock.
        assertTrue(System.currentTimeMillis() - start >= 3000);
        assertEquals(0, content.getChildCount());
        assertEquals(3, wrapper.getProduct().listItem.size());
    }

    @Test
    public void productGivesTheRowOfAnIndexAndNullForAnUnknownOne() {
        Product product = new BaseWrapper(activity).getProduct();
        Product.Item item = product.getItem("2");
        assertEquals(List.of("2", "com.mellevex.gold600", "mx_gold600", "30", "600 Gold"), List.of(item.sProductIndex,
                item.sProductId, item.sProductXiaomiId, item.sProductPrice, item.sProductName));
        assertNull(product.getItem("9"));
        assertEquals(1, Recorder.logged("item is null productIndex:9"));
    }

    @Test
    public void debugTurnsOnTheLinesThatAreNotForced() {
        BaseWrapper wrapper = new BaseWrapper(activity);
        wrapper.purchase("gold", null);
        wrapper.getProduct().getItem("1");
        assertEquals(1, Recorder.logged("BaseWrapper[purchase:gold]"));
        // With debug off, getItem's size line is not written, while purchase's line is.
        assertEquals(0, Recorder.logged("list item size:3"));
        // setDebug changes what Util writes: the same getItem call now logs its size line.
        wrapper.setDebug(true);
        wrapper.getProduct().getItem("1");
        wrapper.setDebug(false);
        assertEquals(1, Recorder.logged("list item size:3"));
    }

    @Test
    public void exitFinishesOnConfirmAndStaysOnCancel() {
        BaseWrapper wrapper = new BaseWrapper(activity);
        // exitGame takes a list of activities as well as a single activity; both forms bring up a
        // dialog with confirm and cancel buttons.
        wrapper.exitGame(new ArrayList<>(List.of(activity)));
        AlertDialog dialog = click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        wrapper.exitGame(activity);
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    static AlertDialog click(int button) {
        // The first idle shows the posted dialog so it is the latest one; the second runs the
        // click's handler before the caller checks the result. RedeemTest uses this helper too.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }
}
