/*
 * Runs each dialog-based advert type under Robolectric against the AdServerRule test server, which
 * serves a 600x500 image ad before every test. The show helper loads a prototype under the unit id
 * dialog-1 and shows it on a freshly built activity. It hands back the latest dialog, while a new
 * Events recorder collects the callbacks as strings such as impressed, dismissed or error followed
 * by the message. Tests then drive the dialog through its close button, the main looper clock, the
 * back key or a finished activity, and compare the recorded callbacks.
 */
package cn.m4399.ad.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.m4399.ad.AdServerRule;
import cn.m4399.ad.R;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdOptions;
import cn.m4399.ad.api.Advert;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogAdTest {

    @Rule
    public AdServerRule server = new AdServerRule();

    /**
     * Replaced by each call to show, so assertions only see the callbacks of the most recent show.
     */
    private AdServerRule.Events events;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server.serveAd(server.imageAd(600, 500));
    }

    private Dialog show(AdArchetype prototype) {
        events = new AdServerRule.Events();
        Advert ad = AdServerRule.load(prototype.withUnitId("dialog-1"));
        ad.show(activity, events);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void interstitialShowsImageAndClosesByButton() {
        Dialog dialog = show(new InterstitialAd.Prototype());
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.m4399ad_id_view_ad_content).isShown());

        ImageButton close = dialog.findViewById(R.id.m4399ad_id_view_close_ad);
        // Checks the close image by the drawable resource it was created from rather than by
        // comparing bitmaps.
        assertEquals(R.drawable.m4399ad_ic_close_ad, shadowOf(close.getDrawable()).getCreatedFromResId());
        close.performClick();
        assertFalse(dialog.isShowing());
        // Closing by the button yields exactly one dismissed after the impression, with no click
        // recorded in between.
        assertEquals(Arrays.asList("impressed", "dismissed"), events.list);
    }

    @Test
    public void autoCloseCountsDownThenDismisses() {
        // Both dialog types must count down and close the same way.
        for (AdArchetype prototype : new AdArchetype[]{new InterstitialAd.Prototype(), new CanvasAd.Prototype()}) {
            Dialog dialog = show(prototype.withCloseMode(AdCloseMode.autoClose(2)));
            TextView countdown = dialog.findViewById(R.id.m4399ad_id_tv_close_ad);
            // With autoClose(2) the label reads 2, then 1, then 0, one per simulated second; the
            // dialog is gone only after the third idle, three seconds in.
            for (int left = 2; left >= 0; left--) {
                assertEquals(activity.getString(R.string.m4399ad_fmt_close_ad_delayed, left), countdown.getText().toString());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            assertFalse(dialog.isShowing());
            assertEquals(Arrays.asList("impressed", "dismissed"), events.list);
        }
    }

    @Test
    public void showingAgainReplacesTheDialog() {
        events = new AdServerRule.Events();
        Advert ad = AdServerRule.load(new InterstitialAd.Prototype().withUnitId("dialog-1"));
        ad.show(activity, events);
        Dialog first = ShadowDialog.getLatestDialog();
        ad.show(activity, events);
        // Showing the same loaded ad again closes the first dialog without recording a dismissed,
        // so the list holds two impressions and nothing else.
        assertFalse(first.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("impressed", "impressed"), events.list);
    }

    @Test
    public void canvasClosesOnBack() {
        Dialog dialog = show(new CanvasAd.Prototype());
        dialog.onBackPressed();
        // Lets any work the back press posted to the main looper run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("impressed", "dismissed"), events.list);
    }

    @Test
    public void finishingActivityGivesError() {
        activity.finish();
        show(new InterstitialAd.Prototype());
        // A finishing activity makes show report the invalid-context error instead of an
        // impression.
        assertEquals(Arrays.asList("error:" + activity.getString(R.string.m4399ad_error_invalid_context)), events.list);
    }

    @Test
    public void statusBarOptionPicksTheDialogTheme() {
        int fullscreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // By default the canvas dialog's window carries FLAG_FULLSCREEN, so the status bar is
        // hidden.
        assertNotEquals(0, show(new CanvasAd.Prototype()).getWindow().getAttributes().flags & fullscreen);

        // Re-initialising with the status bar enabled selects a dialog theme without the
        // fullscreen flag.
        AdServerRule.init(new AdOptions().withStatusBar(true));
        assertEquals(0, show(new InterstitialAd.Prototype()).getWindow().getAttributes().flags & fullscreen);
    }
}
