/*
 * Stores a kiosk device definition in Realm, keyed by its slug and filled from JSON by Gson. It
 * holds map placement (anchor, bearing, zoom, level, node, zone), a screen layout and screensaver
 * settings. The constructor seeds -1 layout sentinels and portrait orientation. hasLayout and
 * getLayout treat the four layout numbers as all-or-nothing. verifyDevice checks that the
 * placement fields are present, and getVenueLocation resolves the node through the SDK singleton's
 * data API.
 */
package com.galvetro.sdk.data.db.realm;

import android.text.TextUtils;

import com.galvetro.sdk.SDK;
import com.galvetro.sdk.data.model.VenueLocation;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.json.JSONException;
import org.json.JSONObject;

public class Device extends RealmObject {

    public static final String ORIENTATION_LANDSCAPE = "landscape";
    public static final String ORIENTATION_PORTRAIT = "portrait";

    @Expose
    @SerializedName("anchor")
    private RealmList<Double> anchor;
    @Expose
    @SerializedName("direction")
    private Double bearing;
    /**
     * The Realm primary key comes from the JSON slug key, so each stored device is identified by
     * its slug.
     */
    @Expose
    @PrimaryKey
    @SerializedName("slug")
    private String code;
    @Expose
    @SerializedName("timeout")
    private Integer idleTimeout;
    @Expose
    @SerializedName("height")
    private int layoutHeight;
    @Expose
    @SerializedName("width")
    private int layoutWidth;
    @Expose
    @SerializedName("x")
    private int layoutX;
    @Expose
    @SerializedName("y")
    private int layoutY;
    @Expose
    @SerializedName("level")
    private String level;
    @Expose
    @SerializedName("name")
    private Translatable name;
    @Expose
    @SerializedName("node")
    private String node;
    @Expose
    @SerializedName("novaScreensaver")
    private boolean novaScreensaver;
    @Expose
    @SerializedName("orientation")
    private String orientation;
    @Expose
    @SerializedName("screensaverInterval")
    private Integer screensaverInterval;
    @Expose
    @SerializedName("zone_code")
    private String zone;
    @Expose
    @SerializedName("zoom")
    private Double zoom;

    /**
     * These defaults survive when the JSON omits the keys: -1 marks each layout value as unset and
     * orientation reads as portrait.
     */
    public Device() {
        this.orientation = ORIENTATION_PORTRAIT;
        this.layoutX = -1;
        this.layoutY = -1;
        this.layoutWidth = -1;
        this.layoutHeight = -1;
        this.novaScreensaver = false;
    }

    public RealmList<Double> getAnchor() {
        return anchor;
    }

    public Double getBearing() {
        return bearing;
    }

    public String getCode() {
        return code;
    }

    public Integer getIdleTimeout() {
        return idleTimeout;
    }

    /**
     * Treats anchor as a latitude and longitude pair, with latitude at index 0; it returns 0.0
     * when no anchor was delivered.
     */
    public Double getLatitude() {
        if (anchor != null) {
            return anchor.get(0);
        }
        return 0d;
    }

    /**
     * Builds an object with the keys x, y, width and height only when all four are set, and
     * otherwise returns null. For example, x=0, y=0, width=1080 and height=1920 give
     * {"x":0,"y":0,"width":1080,"height":1920}.
     */
    public JSONObject getLayout() {
        JSONObject layout = null;
        if (hasLayout()) {
            layout = new JSONObject();
            try {
                layout.put("x", layoutX);
                layout.put("y", layoutY);
                layout.put("width", layoutWidth);
                layout.put("height", layoutHeight);

            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        return layout;
    }

    public String getLevel() {
        return level;
    }

    public Double getLongitude() {
        if (anchor != null) {
            // Longitude is index 1 of anchor; it returns 0.0 when no anchor was delivered.
            return anchor.get(1);
        }
        return 0d;
    }

    public Translatable getName() {
        return name;
    }

    public String getNode() {
        return node;
    }

    public String getOrientation() {
        return orientation;
    }

    public Integer getScreensaverInterval() {
        return screensaverInterval;
    }

    public VenueLocation getVenueLocation() {
        // Looks up the node record for this device's node id through the SDK singleton and returns
        // its venue location. The SDK must be initialised and the node must be known to the data
        // API.
        return SDK.getInstance().getDataApi().getNodeFromNodeId(node).getVenueLocation();
    }

    public String getZoneCode() {
        return zone;
    }

    public Double getZoom() {
        return zoom;
    }

    public boolean hasLayout() {
        // All four values must differ from -1, so a layout with only width at -1 counts as absent,
        // while zero is an accepted value.
        return (layoutX != -1) && (layoutY != -1) && (layoutWidth != -1) && (layoutHeight != -1);
    }

    public boolean isNovaScreensaver() {
        return novaScreensaver;
    }

    /**
     * Returns false at the first missing field: code, name, bearing and zoom must be non-null, and
     * level, node and zone must be non-empty. Anchor, orientation and the timeouts are not
     * checked.
     */
    public boolean verifyDevice() {
        if (code == null) {
            return false;
        }

        if (name == null) {
            return false;
        }

        if (bearing == null) {
            return false;
        }

        if (zoom == null) {
            return false;
        }

        if (TextUtils.isEmpty(level)) {
            return false;
        }

        if (TextUtils.isEmpty(node)) {
            return false;
        }

        if (TextUtils.isEmpty(zone)) {
            return false;
        }

        return true;
    }
}
