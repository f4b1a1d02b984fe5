/*
 * Holds lock settings: an enabled flag, a lock code and a command.
 */
package tools.photo.video.apps.findlossphone.models;

public class LockPhoneModel {
    /**
     * Each new instance starts disabled, with the default lock code and command below, until the
     * setters overwrite them.
     */
    private Boolean isEnabled = false;
    private String lockCode = "12345";
    private String command = "getlostphone";

    public String getLockCode() {
        return lockCode;
    }

    public void setLockCode(String lockCode) {
        this.lockCode = lockCode;
    }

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
