/*
 * Tests the redeem-code dialog against the local code server: each code is typed into the dialog's
 * text field and confirmed or cancelled, and the outcome arrives as a callback on the listener
 * given to redeem.
 */
package com.mellevex.east2westsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import e2wstub.ServerStub;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RedeemTest {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    BaseWrapper wrapper = new BaseWrapper(activity);
    Recorder recorder = new Recorder();

    @Test
    public void codeIsRedeemedOnceAndCancelAndNetworkErrorAreReported() throws Exception {
        ServerStub.start();
        redeem("GOLD100A7K-TOO-LONG", DialogInterface.BUTTON_POSITIVE);
        // Success here, together with the next call finding GOLD100A7K already used, shows that
        // the over-long entry is redeemed as GOLD100A7K.
        assertEquals(List.of("onExchangeSuccessCallBack", "gold", "100"), recorder.next());
        redeem("GOLD100A7K", DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("onExchangeFailedCallBack", "1003", "code already used"), recorder.next());
        redeem("VIP7D2QX9M", DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("onExchangeCancelCallBack"), recorder.next());
        // Has to stay last: start() sets the proxy port only on its first call, so this change is
        // not undone for later requests.
        System.setProperty("http.proxyPort", "9"); // the code server can't be reached
        redeem("VIP7D2QX9M", DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("onExchangeFailedCallBack", "-1", "network error"), recorder.next());
    }

    void redeem(String code, int button) {
        wrapper.redeem(activity, recorder.listener);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(code);
        BaseWrapperTest.click(button);
    }
}
