package de.bravovia.android.profiling;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Render timings of list views in nanoseconds, one list per list view (ActivityProfileListView
 * shows them as charts in milliseconds). No list view of the current screens records timings
 * here, so the map stays empty.
 */
public class ListViewStats {
    private static final Map<Object, List<Long>> timings = new LinkedHashMap<>();

    public static Map<Object, List<Long>> getTimings() {
        return timings;
    }
}
