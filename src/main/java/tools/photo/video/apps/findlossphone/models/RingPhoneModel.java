/*
 * Holds an enabled flag and a command string. Both start null, so getEnabled returns null until
 * setEnabled runs.
 */
package tools.photo.video.apps.findlossphone.models;

public class RingPhoneModel {
    private Boolean isEnabled;
    private String command;

    public Boolean getEnabled() {
        return isEnabled;
    }

    public void setEnabled(Boolean enabled) {
        isEnabled = enabled;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }
}
