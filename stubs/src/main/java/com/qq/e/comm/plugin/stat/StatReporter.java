package com.qq.e.comm.plugin.stat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the outside ad SDK's stat reporter: it sends nothing and keeps every report it is
 * given, in order, so that it can be read back.
 */
public final class StatReporter {

    /** One report as it was given. */
    public static final class Report {
        public final int eventId;
        public final int subCode;
        public final StatContext context;
        public final StatParams params;

        Report(int eventId, int subCode, StatContext context, StatParams params) {
            this.eventId = eventId;
            this.subCode = subCode;
            this.context = context;
            this.params = params;
        }
    }

    private static final List<Report> REPORTS = Collections.synchronizedList(new ArrayList<Report>());

    private StatReporter() {
    }

    public static void report(int eventId, StatContext context) {
        report(eventId, 0, context, null);
    }

    public static void report(int eventId, int subCode, StatContext context) {
        report(eventId, subCode, context, null);
    }

    public static void report(int eventId, int subCode, StatContext context, StatParams params) {
        REPORTS.add(new Report(eventId, subCode, context, params));
    }

    /** The reports kept so far, oldest first. */
    public static List<Report> reports() {
        synchronized (REPORTS) {
            return new ArrayList<>(REPORTS);
        }
    }

    public static void clear() {
        REPORTS.clear();
    }
}
