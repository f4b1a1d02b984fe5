/*
 * Holds anti-theft settings: an enabled flag, two phone numbers, a SIM identifier, a custom
 * message and a command string. getSimIMEI and setSimIMEI read and write the imeiSIM field.
 */
package tools.photo.video.apps.findlossphone.models;

public class AntiTheftModel {
    /**
     * Starts false, but setEnabled accepts null, so getEnabled can later return null.
     */
    private Boolean isEnabled=false;

    private String phone1;
    private String phone2;
    /**
     * Reads "noSim" until setSimIMEI replaces it.
     */
    private String imeiSIM ="noSim";
    private String customMsg;
    private String command;

    public String getSimIMEI() {
        return imeiSIM;
    }

    public void setSimIMEI(String simIMEI) {
        this.imeiSIM = simIMEI;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getCustomMsg() {
        return customMsg;
    }

    public void setCustomMsg(String customMsg) {
        this.customMsg = customMsg;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public Boolean getEnabled() {
        return isEnabled;
    }

    public void setEnabled(Boolean enabled) {
        isEnabled = enabled;
    }

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }
}
