/*
 * Carries a chosen place's coordinates, name and address between screens by way of Android's
 * Parcelable. writeToParcel and the Parcel constructor must use the same field order, and CREATOR
 * rebuilds instances on the receiving side.
 */
package tools.photo.video.apps.findlossphone.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked place: handed back as the "places_result" extra and posted on the EventBus.
 */
public class PlacesResult implements Parcelable {
    public double latitude;
    public double longitude;
    public String name;
    public String address;

    /**
     * Name and address start null here; a caller such as the place search fills them in after
     * construction.
     */
    public PlacesResult(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * The reads must follow writeToParcel's order exactly: latitude, longitude, name, address.
     * Reordering one side without the other swaps fields silently.
     */
    protected PlacesResult(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        name = in.readString();
        address = in.readString();
    }

    public static final Creator<PlacesResult> CREATOR = new Creator<PlacesResult>() {
        @Override
        public PlacesResult createFromParcel(Parcel in) {
            return new PlacesResult(in);
        }

        @Override
        public PlacesResult[] newArray(int size) {
            return new PlacesResult[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are carried, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(name);
        dest.writeString(address);
    }
}
