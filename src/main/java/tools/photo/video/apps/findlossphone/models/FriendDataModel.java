/*
 * Pairs a friend's UserDataModel details with LiveLocationData. Both stay null until their setters
 * run, and the no-argument constructor allows bean-style creation.
 */
package tools.photo.video.apps.findlossphone.models;

public class FriendDataModel {

    UserDataModel details;
    LiveLocationData location;

    public FriendDataModel() {
    }

    public UserDataModel getDetails() {
        return details;
    }

    public void setDetails(UserDataModel details) {
        this.details = details;
    }

    public LiveLocationData getLocation() {
        return location;
    }

    public void setLocation(LiveLocationData location) {
        this.location = location;
    }
}
