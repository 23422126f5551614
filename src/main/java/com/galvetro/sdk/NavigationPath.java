package com.galvetro.sdk;

import java.util.List;

/**
 * One segment of a route, drawn on a single zone and level.
 */
public class NavigationPath {

    public final String zone;
    public final int level;
    /** Flat longitude, latitude pairs */
    public final double[] lnglats;
    /** Conveyor taken to reach the segment ("lift", "escalator", ...), "" when none */
    public final String usedConveyorType;

    /**
     * The list is copied, so the caller may reuse it. Every caller passes false for the flag,
     * which nothing reads.
     */
    public NavigationPath(String zone, int level, List<Double> lnglats, boolean flag, String usedConveyorType) {
        this.zone = zone;
        this.level = level;
        this.lnglats = new double[lnglats.size()];
        for (int i = 0; i < this.lnglats.length; i++) {
            this.lnglats[i] = lnglats.get(i);
        }
        this.usedConveyorType = usedConveyorType;
    }
}
