// Stand-in for Google Play services (maps model): Polyline, a line on the stand-in GoogleMap.
// getPoints is there for tests to read what the map shows.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;

    public Polyline(PolylineOptions options) {
        points = new ArrayList<>(options.points);
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
