/*
 * Base for feature toggles: an enable flag, false by default, and a code string. The fields are
 * package-private, so same-package classes can read them directly.
 */
package tools.photo.video.apps.findlossphone.models;

public class CommonFeatuers {
    boolean enable;
    String Code;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }
}
