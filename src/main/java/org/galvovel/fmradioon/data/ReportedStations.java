package org.galvovel.fmradioon.data;

import java.util.LinkedHashSet;
import java.util.Set;

/** The stations that the user reported as failing, in the order of their first report. */
public class ReportedStations {
    /**
     * A set, so repeated reports of one station keep a single entry in first-report order.
     */
    public static final Set<String> names = new LinkedHashSet<>();

    public static void add(String name) {
        names.add(name);
    }
}
