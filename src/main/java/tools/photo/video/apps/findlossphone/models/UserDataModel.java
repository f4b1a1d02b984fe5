package tools.photo.video.apps.findlossphone.models;

/**
 * A user's details, stored as JSON by AppPreferences.
 */
public class UserDataModel {
    private String email;

    public String getEmail() {
        return email;
    }
}
