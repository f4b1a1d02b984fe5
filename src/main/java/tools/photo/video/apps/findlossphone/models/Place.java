/*
 * Public-field holder for a place: an id, a name, a vicinity and an address, plus a geometry whose
 * nested location gives lat and lng as doubles.
 */
package tools.photo.video.apps.findlossphone.models;

public class Place {
    public String id;
    public String vicinity;
    public String formatted_address;
    public String name;

    public Geometry geometry;

    public static class Geometry {
        public Location location;
    }

    public static class Location {
        public double lat;
        public double lng;
    }
}
