/*
 * Holds a command string and an enabled flag. Both start null, so getEnabled returns null before
 * setEnabled is called.
 */
package tools.photo.video.apps.findlossphone.models;

public class GetPhoneLocationModel {
    private String command;
    private Boolean isEnabled;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public Boolean getEnabled() {
        return isEnabled;
    }

    public void setEnabled(Boolean enabled) {
        isEnabled = enabled;
    }
}
