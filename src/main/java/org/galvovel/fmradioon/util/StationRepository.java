/*
 * Reads the bundled stations from four parallel string arrays in the resources. It also builds the
 * list that next and previous walk, with the chosen station moved to the front. The two API-level
 * checks tell SongService whether big notifications and lock-screen controls can be used.
 */
package org.galvovel.fmradioon.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.galvovel.fmradioon.R;

/** The bundled station list (res/values/stations.xml) and the device features that SongService uses. */
public class StationRepository {

    /** Notification.bigContentView came with API 16. */
    public static boolean supportsBigNotification() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /** RemoteControlClient came with API 14. */
    public static boolean supportsLockScreenControls() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static List<Station> loadStations(Context context) {
        Resources res = context.getResources();
        // Entry i of each array belongs to station i. names sets the count, so the other three
        // arrays must be at least as long, or the loop throws ArrayIndexOutOfBoundsException.
        String[] names = res.getStringArray(R.array.station_names);
        String[] links = res.getStringArray(R.array.station_links);
        String[] categories = res.getStringArray(R.array.station_categories);
        String[] images = res.getStringArray(R.array.station_images);
        List<Station> stations = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            stations.add(new Station(names[i], links[i], categories[i], images[i]));
        }
        return stations;
    }

    /** The chosen station first, then the other bundled stations, for next and previous. */
    public static List<Station> createStationList(Context context, String link, String name, String category) {
        List<Station> stations = new ArrayList<>();
        String image = null;
        for (Station station : loadStations(context)) {
            // A bundled station with the chosen link is left out and only its image is kept, so
            // the chosen station is not listed twice. If no link matches, image stays null and
            // every bundled station stays in the list. If two entries share the link, both are
            // dropped and the later one's image wins.
            if (station.link.equals(link)) {
                image = station.image;
            } else {
                stations.add(station);
            }
        }
        // The chosen station takes index 0, built from the passed name and category. For example,
        // bundled A, B, C with B chosen gives [B, A, C].
        stations.add(0, new Station(name, link, category, image));
        return stations;
    }
}
