package com.elvatix.adunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvatix.adunion.reward.RewardVideoManager;

import org.junit.Test;

public class RewardVideoTest extends UnionTestBase {

    @Test
    public void rewardVideoLoadsShowsClicksCompletesAndClosesOnEachPlatform() {
        loadConfig(pos("5", "r_3", "3=mtg_r"), pos("5", "r_1", "1=gdt_r"), pos("5", "r_5", "5=tt_r"));
        RewardVideoManager manager = RewardVideoManager.getInstance();
        for (String posId : new String[]{"r_3", "r_1", "r_5"}) {
            Recorder rec = new Recorder();
            manager.load(activity, posId, rec);
            await(posId + " loaded", () -> rec.has("loaded"));
            assertTrue(posId, manager.isReady(posId));
            manager.show(activity, posId);
            tap("content");
            tap("complete");
            tap("close");
            await(posId + " closed and reloaded", () -> rec.count("loaded") == 2);
            assertEquals(posId, "[loaded, show, clicked, complete, closed, loaded]", rec.events.toString());
            assertTrue(posId, manager.isReady(posId));
            manager.remove(posId);
        }
    }
}
