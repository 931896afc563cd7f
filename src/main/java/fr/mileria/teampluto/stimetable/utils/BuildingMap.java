/*
 * Turns a room text into a map search URI for its building plus the university name, or null when
 * the room names no building.
 */
package fr.mileria.teampluto.stimetable.utils;

import android.net.Uri;

/**
 * Finds the building of a room on the map of Université Toulouse III - Paul Sabatier, whose
 * timetable site the app reads
 */
public class BuildingMap {

    private static final String UNIVERSITY = "Université Toulouse III - Paul Sabatier";

    /**
     * @param location a room such as "U3-205"; its building is the part before the first "-"
     * @return a geo: URI that searches the map for the building, or null when no building is known
     */
    public Uri getURIBuilding(String location) {
        if (location == null || location.trim().isEmpty() || "N/A".equals(location)) {
            return null;
        }
        // "U3-205" gives "U3"; a text without "-" is used whole, so "Amphi" searches for "Amphi".
        String building = location.split("-")[0].trim();
        return Uri.parse("geo:0,0?q=" + Uri.encode(building + ", " + UNIVERSITY));
    }
}
