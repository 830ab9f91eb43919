/*
 * Checks FullScreenVideoManager on platforms 5 and 1 with positions of type 6: load and readiness,
 * a full play through content, complete and close taps, and the reload that follows a close. A
 * second pass skips the video and shows that a closed ad cannot be shown again before its reload.
 * A last step shows that releasing one position leaves another ready.
 */
package com.elvatix.adunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elvatix.adunion.fullscreen.FullScreenVideoManager;

import org.junit.Test;

public class FullScreenVideoTest extends UnionTestBase {

    @Test
    public void fullScreenVideoCompletesOrSkipsAndReloadsAfterClose() {
        loadConfig(pos("6", "f_5", "5=tt_f"), pos("6", "f_1", "1=gdt_f"));
        FullScreenVideoManager manager = FullScreenVideoManager.getInstance();
        for (String posId : new String[]{"f_5", "f_1"}) {
            Recorder rec = new Recorder();
            manager.loadAd(activity, posId, 1, rec);
            await(posId + " loaded", () -> rec.has("loaded"));
            assertTrue(manager.isReady(posId));
            manager.showAd(activity, posId);
            tap("content");
            tap("complete");
            tap("close");
            await(posId + " closed", () -> rec.has("closed"));
            // Closing starts a reload, seen as a second loaded.
            await(posId + " reloaded", () -> rec.count("loaded") == 2);
            assertEquals(posId, "[loaded, show, clicked, complete:true, closed, loaded]", rec.events.toString());
            manager.release(posId);
            // release drops the loaded ad, so the position is no longer ready.
            assertFalse(manager.isReady(posId));
        }

        Recorder skipped = new Recorder();
        manager.loadAd(activity, "f_5", 1, skipped);
        await("loaded", () -> skipped.has("loaded"));
        manager.showAd(activity, "f_5");
        tap("skip");
        // Skipping reports completion as false.
        await("skipped", () -> skipped.has("complete:false"));
        assertTrue(skipped.events.toString(), skipped.events.contains("show"));
        // the shown ad is spent until the reload after the close
        tap("close");
        manager.showAd(activity, "f_5");
        await("not ready", () -> skipped.has("failed:Full Screen Video ad error: AD not ready now!"));

        Recorder other = new Recorder();
        manager.loadAd(activity, "f_1", 1, other);
        await("other loaded", () -> other.has("loaded"));
        manager.release("f_5");
        // Releasing f_5 leaves the separately loaded f_1 ready.
        assertTrue(manager.isReady("f_1"));
    }
}
