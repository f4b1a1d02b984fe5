/*
 * Holds a list of Place results with a next-page token and a status string.
 */
package tools.photo.video.apps.findlossphone.models;

import java.util.ArrayList;

public class PlacesList {
    public ArrayList<Place> results;
    public String next_page_token;
    public String status;
}
