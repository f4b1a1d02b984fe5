/*
 * Holds one stored location as three strings with plain getters and setters: the phone number it
 * belongs to, plus that number's latitude and longitude.
 */
package tools.photo.video.apps.findlossphone.models;

/**
 * One stored location of a phone number; coordinates stay text, as in DatabaseHandler.
 */
public class LocationDataModel {
    /**
     * In the SMS path this is the sender's address, so several rows can share one number.
     */
    private String number;
    private String latitude;
    private String longitude;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
