package com.galvetro.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Keeps the navigation bands of the map view in the fragment's text and background colours, and
 * tells whether a distance lies within the fragment's arrival radius.
 */
class StyleUpdater {

    private final CustomMapFragment fragment;
    private final View root;
    private int foregroundColor;
    private int backgroundColor;
    private boolean enabled = true;

    StyleUpdater(CustomMapFragment fragment, View root) {
        this.fragment = fragment;
        this.root = root;
    }

    void setColors(int foregroundColor, int backgroundColor) {
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        apply();
    }

    void setForegroundColor(int color) {
        foregroundColor = color;
        apply();
    }

    void setBackgroundColor(int color) {
        backgroundColor = color;
        apply();
    }

    // Disabled once the fragment's view is destroyed
    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // Nothing in the bands depends on the level or the map layers: these keep the colours current.
    void onLevelChanged(int level) {
        apply();
    }

    void reset() {
        apply();
    }

    void onNavigationUpdated() {
        apply();
    }

    void onLayersAdded() {
        apply();
    }

    /**
     * NaN (no distance known) is never within the radius; the radius itself is.
     */
    boolean isWithinArrivalRadius(double meters) {
        return !Double.isNaN(meters) && meters <= fragment.getReachDestinationThresholdMeter();
    }

    private void apply() {
        if (!enabled) {
            return;
        }
        paint(root.findViewById(R.id.navigationFrameTopBand));
        paint(root.findViewById(R.id.navigationFrameBottomBand));
    }

    private void paint(View band) {
        if (band == null) {
            return;
        }
        band.setBackgroundColor(backgroundColor);
        if (band instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) band;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof TextView) {
                    ((TextView) child).setTextColor(foregroundColor);
                }
            }
        }
    }
}
