/*
 * Runs banners through BannerManager on platforms 1, 3 and 5 with positions set by loadConfig,
 * recording each listener callback in a Recorder as a string. Each test loads, shows, then awaits
 * callbacks, and calls settle before exact comparisons so that any late callback would show up. It
 * covers the callbacks one banner passes on and loading again after destroy. It also covers
 * immediate failures for unknown tags and finishing activities, and the fallback through the
 * listed platforms when earlier ones have no position id.
 */
package com.elvatix.adunion;

import static org.junit.Assert.assertEquals;

import com.elvatix.adunion.banner.BannerManager;

import org.junit.Test;

public class BannerTest extends UnionTestBase {

    @Test
    public void bannerLoadsOnEachPlatformAndPassesClickCloseAndDestroy() {
        loadConfig(pos("1", "b_1", "1=gdt_b"), pos("1", "b_3", "3=mtg_b"), pos("1", "b_5", "5=tt_b"));
        for (String tag : new String[]{"b_1", "b_3", "b_5"}) {
            Recorder rec = new Recorder();
            BannerManager.getInstance().loadBanner(tag, rec);
            BannerManager.getInstance().showBanner(activity, tag);
            await(tag + " loaded", () -> rec.has("loaded"));
            // Clicking the banner view the recorder captured reaches the listener as clicked.
            rec.banner.performClick();
            await(tag + " clicked", () -> rec.has("clicked"));
            // The close control is found by its view tag.
            rec.banner.findViewWithTag("close").performClick();
            await(tag + " closed", () -> rec.has("closed"));
            BannerManager.getInstance().destroyBanner(tag);
            // Showing after destroy must not bring any new callback, which the exact list checks
            // after settle.
            BannerManager.getInstance().showBanner(activity, tag);
            settle();
            assertEquals(tag, "[loaded, clicked, closed]", rec.events.toString());
        }

        Recorder unknown = new Recorder();
        BannerManager.getInstance().loadBanner("b_unknown", unknown);
        // An unknown tag fails at once, before any show.
        assertEquals("[failed:Can not load ad,please check the posId is correct]", unknown.events.toString());
    }

    @Test
    public void destroyedBannerAnswersNoMoreAndLoadsAgainAfterward() {
        loadConfig(pos("1", "b_1", "1=gdt_b"), pos("1", "b_3", "3=mtg_b"), pos("1", "b_finishing", "3=mtg_f"));
        for (String tag : new String[]{"b_1", "b_3"}) {
            BannerManager.getInstance().loadBanner(tag, new Recorder());
            BannerManager.getInstance().showBanner(activity, tag);
            // Destroying right after show and loading again with a fresh recorder must give that
            // recorder exactly one loaded.
            BannerManager.getInstance().destroyBanner(tag);
            Recorder again = new Recorder();
            BannerManager.getInstance().loadBanner(tag, again);
            BannerManager.getInstance().showBanner(activity, tag);
            await(tag + " loaded again", () -> again.has("loaded"));
            settle();
            assertEquals(tag, "[loaded]", again.events.toString());
        }

        activity.finish();
        Recorder finishing = new Recorder();
        BannerManager.getInstance().loadBanner("b_finishing", finishing);
        BannerManager.getInstance().showBanner(activity, "b_finishing");
        // A finishing activity fails immediately with the Activity is null message.
        assertEquals("[failed:Banner ad error: Activity is null]", finishing.events.toString());
    }

    @Test
    public void fallbackTriesNextPlatformAndFailsOnceWhenAllFail() {
        // Platforms 1 and 3 carry no position id, so b_third can only fill on platform 5, while
        // b_none has no id on any platform.
        loadConfig(pos("1", "b_third", "1=", "3=", "5=tt_b"), pos("1", "b_none", "1=", "3=", "5="));
        Recorder third = new Recorder();
        BannerManager.getInstance().loadBanner("b_third", third);
        BannerManager.getInstance().showBanner(activity, "b_third");
        await("third platform fills", () -> third.has("loaded"));
        assertEquals("[loaded]", third.events.toString());
        await("reports", () -> reportLog().contains("loaded 1 5 tt_b"));
        // Each platform tried is reported as a request in order, followed by the fill on 5.
        assertEquals("[request 1 1 , request 1 3 , request 1 5 tt_b, loaded 1 5 tt_b]", reportLog().toString());

        Recorder none = new Recorder();
        BannerManager.getInstance().loadBanner("b_none", none);
        BannerManager.getInstance().showBanner(activity, "b_none");
        await("failure", () -> none.count("failed") > 0);
        settle();
        // Even with every platform failing, the listener gets a single failed callback.
        assertEquals(1, none.events.size());
    }
}
