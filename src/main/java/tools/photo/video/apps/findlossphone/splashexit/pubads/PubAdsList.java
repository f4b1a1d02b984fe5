/*
 * Holds one advertised app with the fields PubAdsListJSONParser reads from each "data" entry:
 * name, link, icon, banner and description. It is only a plain container with getters and setters.
 */
package tools.photo.video.apps.findlossphone.splashexit.pubads;

public class PubAdsList {

       private String adsAppName;
       private String adsAppUrl;
       private String adsAppImage;
       /**
        * When filled by PubAdsListJSONParser, this holds Globals.strBanner followed by the entry's
        * "banner" value, not the raw value.
        */
       private String adsBanner;
       private String adsDescription;

    public String getAdsAppImage() {
        return adsAppImage;
    }

    public String getAdsAppName() {
        return adsAppName;
    }

    public String getAdsAppUrl() {
        return adsAppUrl;
    }

    public String getAdsBanner() { return adsBanner; }

    public String getAdsDescription() { return adsDescription; }

    public void setAdsAppImage(String adsAppImage) {
        this.adsAppImage = adsAppImage;
    }

    public void setAdsAppName(String adsAppName) {
        this.adsAppName = adsAppName;
    }

    public void setAdsAppUrl(String adsAppUrl) {
        this.adsAppUrl = adsAppUrl;
    }

    public void setAdsBanner(String adsBanner) { this.adsBanner = adsBanner; }

    public void setAdsDescription(String adsDescription) { this.adsDescription = adsDescription; }

}
