/*
 * Extends CommonFeatuers with a PIN_Code string, which stays null until setPIN_Code runs.
 */
package tools.photo.video.apps.findlossphone.models;

public class LockMobileRemotely extends CommonFeatuers {
    String PIN_Code;

    public String getPIN_Code() {
        return PIN_Code;
    }

    public void setPIN_Code(String PIN_Code) {
        this.PIN_Code = PIN_Code;
    }
}
