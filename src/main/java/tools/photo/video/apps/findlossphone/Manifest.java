/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package tools.photo.video.apps.findlossphone;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "tools.photo.video.apps.findlossphone.permission.C2D_MESSAGE";
    }
}
