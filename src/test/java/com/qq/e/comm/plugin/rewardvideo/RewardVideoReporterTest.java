/*
 * Unit tests for RewardVideoReporter's static methods, which turn reward video events, errors and
 * download results into StatReporter reports. Each test clears the StatReporter record, calls the
 * reporter, then checks the event id, subCode, context and the ot and rs keys of the params JSON.
 * The expected ids are taken as given; the tests fix which inputs lead to which id.
 */
package com.qq.e.comm.plugin.rewardvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.qq.e.comm.plugin.errors.CodedException;
import com.qq.e.comm.plugin.stat.StatContext;
import com.qq.e.comm.plugin.stat.StatReporter;
import com.qq.e.comm.plugin.video.core.VideoException;
import com.qq.e.comm.plugin.video.ui.player.PlayerState;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class RewardVideoReporterTest {

    /**
     * A single context is shared by all calls, so assertSame can show that the reporter passes it
     * through.
     */
    private final StatContext context = new StatContext();

    @Before
    public void clearReports() {
        StatReporter.clear();
    }

    private static List<StatReporter.Report> reports() {
        return StatReporter.reports();
    }

    /**
     * Fails unless exactly one report was made, then returns it.
     */
    private static StatReporter.Report only() {
        assertEquals(1, reports().size());
        return reports().get(0);
    }

    /**
     * Returns the ids in call order and clears the record, so the next batch starts empty.
     */
    private static int[] eventIds() {
        List<StatReporter.Report> all = reports();
        int[] ids = new int[all.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = all.get(i).eventId;
        }
        StatReporter.clear();
        return ids;
    }

    @Test
    public void aReportReachesStatReporterWithItsEventId() {
        RewardVideoReporter.reportRequest(context);

        StatReporter.Report report = only();
        assertEquals(1020061, report.eventId);
        assertSame(context, report.context);
    }

    @Test
    public void reportExceptionMapsCodes() throws Exception {
        // Codes 5018, 5019 and 5013 share one id, with subCode 0 and no params.
        for (int code : new int[]{5018, 5019, 5013}) {
            RewardVideoReporter.reportException(new CodedException(code, "x"), context);
            StatReporter.Report r = only();
            assertEquals(1020018, r.eventId);
            assertEquals(0, r.subCode);
            assertNull(r.params);
            StatReporter.clear();
        }

        // For code 5001 the message is parsed as JSON into params; a message that is not JSON
        // keeps the same id but leaves params null.
        RewardVideoReporter.reportException(new CodedException(5001, "{\"k\":\"v\"}"), context);
        StatReporter.Report json = only();
        assertEquals(1020060, json.eventId);
        assertEquals("v", json.params.toJson().getString("k"));
        StatReporter.clear();

        RewardVideoReporter.reportException(new CodedException(5001, "not json"), context);
        StatReporter.Report bad = only();
        assertEquals(1020060, bad.eventId);
        assertNull(bad.params);
        StatReporter.clear();

        // Any other code becomes the subCode, its message goes under ot, and there is no rs.
        RewardVideoReporter.reportException(new CodedException(4011, "boom"), context);
        StatReporter.Report other = only();
        assertEquals(1020002, other.eventId);
        assertEquals(4011, other.subCode);
        assertEquals("boom", other.params.toJson().getString("ot"));
        assertFalse(other.params.toJson().has("rs"));
    }

    @Test
    public void targetTypesOfShowPlayAndError() throws Exception {
        // Three calls per type in values() order, which makes twelve ids for four types; show and
        // the two play variants give different ids, and the fourth type gives reports with id 0.
        for (AdTargetType type : AdTargetType.values()) {
            RewardVideoReporter.reportAdShow(type, context);
            RewardVideoReporter.reportAdPlay(type, true, context);
            RewardVideoReporter.reportAdPlay(type, false, context);
        }
        assertArrayEquals(new int[]{1020012, 1020021, 1020022, 1021009, 1021007, 1021008,
                1022007, 1022005, 1022006, 0, 0, 0}, eventIds());

        // Each call with a null exception still makes one report, and the two flags choose the id.
        RewardVideoReporter.reportAdError(AdTargetType.VIDEO, true, true, context, "r", null);
        RewardVideoReporter.reportAdError(AdTargetType.VIDEO, false, true, context, "r", null);
        RewardVideoReporter.reportAdError(AdTargetType.OPTION, true, false, context, "r", null);
        assertArrayEquals(new int[]{1020063, 1020004, 1020005}, eventIds());

        // VIDEO with both flags false gets the same id as OPTION with true and false above; a
        // VideoException adds its code as subCode and its message under ot, next to the reason
        // under rs.
        RewardVideoReporter.reportAdError(AdTargetType.VIDEO, false, false, context, "r",
                new VideoException(7, "broken"));
        StatReporter.Report video = only();
        assertEquals(1020005, video.eventId);
        assertEquals(7, video.subCode);
        assertEquals("broken", video.params.toJson().getString("ot"));
        assertEquals("r", video.params.toJson().getString("rs"));
        StatReporter.clear();

        // PAGE gets its own id and drops the exception, leaving subCode 0 and no params.
        RewardVideoReporter.reportAdError(AdTargetType.PAGE, false, false, context, "r",
                new VideoException(7, "broken"));
        StatReporter.Report page = only();
        assertEquals(1022008, page.eventId);
        assertEquals(0, page.subCode);
        assertNull(page.params);
    }

    @Test
    public void reportCompletionOnlyForZeroStatusOutsidePage() {
        // PAGE, a nonzero status and VIDEO with the last flag true each report nothing, while
        // OPTION with that flag true still reports.
        RewardVideoReporter.reportCompletion(AdTargetType.PAGE, 0, false, context);
        RewardVideoReporter.reportCompletion(AdTargetType.OPTION, 1, false, context);
        RewardVideoReporter.reportCompletion(AdTargetType.VIDEO, 0, true, context);
        assertTrue(reports().isEmpty());

        RewardVideoReporter.reportCompletion(AdTargetType.VIDEO, 0, false, context);
        RewardVideoReporter.reportCompletion(AdTargetType.OPTION, 0, true, context);
        assertArrayEquals(new int[]{1020003, 1020003}, eventIds());
    }

    @Test
    public void reportVideoStateReportsEndPlayAndPauseOnly() {
        // UNINITIALIZED reports nothing; END, PLAY and PAUSE each give one report, in call order.
        for (PlayerState state : new PlayerState[]{PlayerState.END, PlayerState.PLAY,
                PlayerState.PAUSE, PlayerState.UNINITIALIZED}) {
            RewardVideoReporter.reportVideoState(state, context);
        }
        assertArrayEquals(new int[]{1020013, 1020011, 1020010}, eventIds());
    }

    @Test
    public void reportDownloadResultIgnoresFailedFlagOutsideOption() throws Exception {
        RewardVideoReporter.reportDownloadResult(false, false, 3, context, "r", new Exception("e"));
        StatReporter.Report plain = only();
        assertEquals(1020009, plain.eventId);
        assertEquals(3, plain.subCode);
        assertEquals("e", plain.params.toJson().getString("ot"));
        StatReporter.clear();

        // With the first flag true and the second false, params are dropped even though an
        // exception is given.
        RewardVideoReporter.reportDownloadResult(true, false, 3, context, "r", new Exception("e"));
        assertNull(only().params);
        assertEquals(1021003, only().eventId);
        StatReporter.clear();

        // With both flags true and a null exception, the reason appears under rs and there is no
        // ot.
        RewardVideoReporter.reportDownloadResult(true, true, 3, context, "r", null);
        StatReporter.Report failed = only();
        assertEquals(1021004, failed.eventId);
        assertEquals("r", failed.params.toJson().getString("rs"));
        assertFalse(failed.params.toJson().has("ot"));
    }

    private static void assertArrayEquals(int[] expected, int[] actual) {
        org.junit.Assert.assertArrayEquals(expected, actual);
    }
}
