/*
 * Holds one route step as plain getters and setters: a readable distance, an instruction, and the
 * step's start and end coordinates.
 */
package tools.photo.video.apps.findlossphone.models;

/**
 * One step of a Directions route: distance text ("1.2 km"), plain instruction, start and end.
 */
public class StepsOfRoute {
    /**
     * Kept as the text given, such as "1.2 km", so it cannot be summed or compared as a number.
     */
    private String distance;
    private String instruction;
    /**
     * A step runs from its start point to its end point, and the next step usually begins where
     * this one ends.
     */
    private double start_lat;
    private double start_lng;
    private double end_lat;
    private double end_lng;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public double getStart_lat() {
        return start_lat;
    }

    public void setStart_lat(double start_lat) {
        this.start_lat = start_lat;
    }

    public double getStart_lng() {
        return start_lng;
    }

    public void setStart_lng(double start_lng) {
        this.start_lng = start_lng;
    }

    public double getEnd_lat() {
        return end_lat;
    }

    public void setEnd_lat(double end_lat) {
        this.end_lat = end_lat;
    }

    public double getEnd_lng() {
        return end_lng;
    }

    public void setEnd_lng(double end_lng) {
        this.end_lng = end_lng;
    }
}
