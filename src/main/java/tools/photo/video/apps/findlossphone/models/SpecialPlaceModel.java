/*
 * Holds one named place with its address and coordinates, in public fields that also have setters.
 */
package tools.photo.video.apps.findlossphone.models;

/**
 * The Home, Office or Gym place, stored as JSON by AppPreferences.
 */
public class SpecialPlaceModel {
    /**
     * Name and address have setters but no getters, so readers use the fields directly.
     */
    public String name;
    public String address;
    public double latitude;
    public double longitude;

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
