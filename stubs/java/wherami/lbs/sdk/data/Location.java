/*
 * Stand-in for the positioning SDK's wherami.lbs.sdk.data.Location (a device-side engine that cannot
 * run here): a fix in the flat coordinates of one mapped area.
 */
package wherami.lbs.sdk.data;

public class Location {
    public String areaId;
    public double x;
    public double y;

    public Location(String areaId, double x, double y) {
        this.areaId = areaId;
        this.x = x;
        this.y = y;
    }
}
