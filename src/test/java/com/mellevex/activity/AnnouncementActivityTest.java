/*
 * Checks the announcement screen against the local wiki server: the page arrives as spanned text
 * with a link and a drawn image, a second page load replaces the first, and the back button
 * finishes the activity.
 */
package com.mellevex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.mellevex.east2westsdk.Recorder;

import e2wstub.ServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementActivityTest {
    @Test
    public void showsTheWikiPageAndClosesOnBack() throws Exception {
        ServerStub.start();
        AnnouncementActivity activity = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
        TextView text = activity.findViewById(R.id.announcement);
        // Allows up to 10 s of wall time while idleUntil runs the looper five times faster than
        // real time.
        Recorder.idleUntil(() -> text.length() > 0, 10000);
        assertTrue(text.getText().toString().startsWith("Server maintenance"));
        Spanned page = (Spanned) text.getText();
        assertEquals("http://203.0.113.15/wk/wiki/index.php/Events", page.getSpans(0, page.length(), URLSpan.class)[0].getURL());
        assertEquals(48, page.getSpans(0, page.length(), ImageSpan.class)[0].getDrawable().getIntrinsicWidth());
        // the first image comes after its 3 s, during the wait for the second: the second is shown
        activity.new MyTask().execute("http://203.0.113.15/wk/wiki/index.php/Late_image");
        Recorder.idleUntil(() -> text.getText().toString().startsWith("Late image"), 20000);
        page = (Spanned) text.getText();
        // Index 1 is the second image span of the page now shown.
        assertEquals(16, page.getSpans(0, page.length(), ImageSpan.class)[1].getDrawable().getIntrinsicWidth());

        activity.findViewById(R.id.top_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
