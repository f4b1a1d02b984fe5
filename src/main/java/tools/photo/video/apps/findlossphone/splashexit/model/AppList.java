package tools.photo.video.apps.findlossphone.splashexit.model;

/**
 * One promoted app of the catalog lists: its name, its link and its icon URL.
 */
public class AppList {

    private String appName;
    private String appUrl;
    private String appImage;

    public String getAppImage() {
        return appImage;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppImage(String appImage) {
        this.appImage = appImage;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }
}
