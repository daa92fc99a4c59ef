/*
 * Plain holder for a latitude/longitude pair with a display label.
 */
package xyz.telvotec.services.models;

public class Coordinates {
    public double latitude;
    public double longitude;
    public String label;
}
