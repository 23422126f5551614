package com.galvetro.sdk;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.galvetro.sdk.data.db.realm.Info;
import com.galvetro.sdk.data.db.realm.Level;
import com.galvetro.sdk.data.db.realm.Section;
import com.galvetro.sdk.data.db.realm.Translatable;
import com.galvetro.sdk.views.CustomSpinner;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.FillExtrusionLayer;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.turf.TurfJoins;
import com.mapbox.turf.TurfMeasurement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.mapbox.mapboxsdk.style.expressions.Expression.color;
import static com.mapbox.mapboxsdk.style.expressions.Expression.eq;
import static com.mapbox.mapboxsdk.style.expressions.Expression.get;
import static com.mapbox.mapboxsdk.style.expressions.Expression.has;
import static com.mapbox.mapboxsdk.style.expressions.Expression.literal;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.fillAntialias;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.fillColor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.fillExtrusionBase;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.fillExtrusionColor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.fillExtrusionHeight;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.fillExtrusionOpacity;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.fillOpacity;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconAllowOverlap;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconAnchor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconIgnorePlacement;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconImage;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconSize;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineCap;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineDasharray;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineJoin;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.symbolSortKey;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textAllowOverlap;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textAnchor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textColor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textField;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textHaloColor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textHaloWidth;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textIgnorePlacement;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textOffset;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textSize;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.textTransform;

public class CustomMapFragment extends Fragment {

    /**
     * This is one shared empty collection, used to create sources that are filled later.
     */
    private static final FeatureCollection EMPTY_FEATURES = FeatureCollection.fromFeatures(new Feature[0]);
    /**
     * In Mapbox, line-dasharray values are in line widths: a dash of 0.2 widths, then a gap of 3
     * widths. With round caps this draws a dotted line.
     */
    private static final Float[] LINE_DASH_PATTERN = {0.2F, 3.0F};

    ViewGroup container;
    private boolean dataLoaded = false;
    private DataApi dataApi;
    private DataLoadCallback dataLoadCallback;
    private StyleUpdater arrivalChecker;

    private float densityScale;
    private Map<String, Section> sectionsById = new HashMap<>();
    private Map<String, Polygon> polygonsByZone = new HashMap<>();
    private Map<String, List<Level>> levelsByZone = new HashMap<>();
    private LatLngBounds bounds = null;
    private MapboxMap mapboxMap = null;
    private Style mapStyle = null;

    private Section currentSection = null;
    private Level currentLevel = null;

    /**
     * The default of -1 selects the flat fill layers in addMapLayers.
     */
    private int layerVariant = -1;
    private double minZoom = Double.NaN;
    private double maxZoom = Double.NaN;
    private double minTilt = Double.NaN;
    private double maxTilt = Double.NaN;
    private double initialZoom = Double.NaN;

    private double initialTilt = Double.NaN;
    private double initialBearing = Double.NaN;
    private double initialLatitude = Double.NaN;
    private double initialLongitude = Double.NaN;
    private float iconScale = 1.0f;

    private String poiTextTransform = "none";;
    private Expression defaultSymbolTextSizeExpression;
    private Expression symbolTextSizeExpression = null;
    private Expression emptyUnitExpression;

    private final Object queueLock = new Object();

    private static class TranslatableTriple {
        Translatable name, address, via;
    }

    private void initCamera() {
        Resources r = getResources(); Bundle b = getArguments();
        CameraPosition.Builder cameraBuilder = new CameraPosition.Builder();
        // Bearing
        if (Double.isNaN(initialBearing)) {
            if (b.containsKey("initialCameraBearing"))
                initialBearing = b.getDouble("initialCameraBearing");
            else
                initialBearing = readDimensionFloat(r, R.dimen.cpn_mapview_camera_initial_bearing);
        }
        cameraBuilder.bearing(initialBearing);
        // Tilt
        String id = "initialTilt";
        // The NaN fields mean "not set". Once filled here they keep their value, so a later call
        // reuses the first result and does not read the bundle or resources again. The id variable
        // only names the origin of the value in error messages.
        if (Double.isNaN(initialTilt)) {
            initialTilt = readDimensionFloat(r, R.dimen.cpn_mapview_camera_initial_tilt);
            id = "cpn_mapview_camera_initial_Tilt";
        }
        String sCheck = validateRange(initialTilt, id);
        if (sCheck != null)
            throw new IllegalArgumentException(sCheck);
        // Min and max tilt start as NaN. Any comparison with NaN is false, so this range check
        // passes until both bounds are assigned.
        if (initialTilt < minTilt || initialTilt > maxTilt)
            throw new IllegalArgumentException(
                    String.format("%s must be between within the range defined by %s and %s", id, minTilt, maxTilt));
        cameraBuilder.tilt(initialTilt);
        // Initial Zoom
        id = "initialZoom";
        if (Double.isNaN(initialZoom)) {
            if (b.containsKey("initialCameraZoom")) {
                initialZoom = b.getDouble("initialCameraZoom");
                id = "BUNDLE_KEY_INITIAL_CAMERA_ZOOM";
            } else {
                initialZoom = r.getInteger(R.integer.cpn_mapview_camera_initial_zoom);
                id = "cpn_mapview_camera_initial_zoom";
            }
        }
        sCheck = validateZoom(initialZoom, id);
        if (sCheck != null)
            throw new IllegalArgumentException(sCheck);
        // The same NaN rule applies here. The zoom range is enforced only once minZoom and maxZoom
        // hold real values.
        if (initialZoom < minZoom || initialZoom > maxZoom)
            throw new IllegalArgumentException(
                    String.format("%s must be between within the range defined by %s and %s", id, minZoom, maxZoom));
        cameraBuilder.zoom(initialZoom);
        // Initial location
        if (Double.isNaN(initialLatitude) && b.containsKey("initialCameraLatitude")) {
            initialLatitude = b.getDouble("initialCameraLatitude");
            // A NaN stored in the bundle is rejected explicitly. Otherwise it would pass both
            // bound comparisons and leave the location silently unset.
            if (Double.isNaN(initialLatitude) || initialLatitude < -90.0 || initialLatitude > 90.0)
                throw new IllegalArgumentException("BUNDLE_KEY_INITIAL_CAMERA_LATITUDE must be between -90 and 90 degree");
        }
        if (Double.isNaN(initialLongitude) && b.containsKey("initialCameraLongitude")) {
            initialLongitude = b.getDouble("initialCameraLongitude");
            if (Double.isNaN(initialLongitude) || initialLongitude < -180.0 || initialLongitude > 180.0)
                throw new IllegalArgumentException("BUNDLE_KEY_INITIAL_CAMERA_LONGITUDE must be between -180 and 180 degree");
        }

        // A target point is used only when both latitude and longitude are present.
        // Point.fromLngLat takes longitude first.
        Point locPt;
        if (!Double.isNaN(initialLatitude) && !Double.isNaN(initialLongitude))
            locPt = Point.fromLngLat(initialLongitude, initialLatitude);
        else
            locPt = null;

        Level lvl;
        Info inf = dataApi.loadStoredInfo();
        String defLvl = inf == null ? null : inf.getDefaultLevelSlug();
        lvl = defLvl == null ? null : dataApi.getLevelByCode(defLvl);
        Section section = null;
        if (lvl != null) {
            Log.d("CustomMapFragment", "Initial display: Attempt with default level");
            section = sectionsById.get(lvl.getZoneCode());
            Polygon poly = polygonsByZone.get(lvl.getZoneCode());
            // When a default level exists, the requested location is kept only if it lies inside
            // that level's zone polygon. Otherwise the camera moves to the centre of the polygon's
            // bounding box.
            if (locPt == null || section == null || poly == null || !TurfJoins.inside(locPt, poly)) {
                double[] bbox = TurfMeasurement.bbox(poly);
                // Turf's bbox is [west, south, east, north]. For example, [114.0, 22.0, 114.2,
                // 22.4] gives the centre (114.1, 22.2).
                double pX = (bbox[0] + bbox[2]) / 2;
                double pY = (bbox[1] + bbox[3]) / 2;
                locPt = Point.fromLngLat(pX, pY);
            }
        }
        // This fallback runs when there is no default level or its zone has no section. It picks
        // the lowest level numbered zero or above across all sections. Ties on that level go to
        // the section whose bounding-box centre is nearest the target point.
        if (section == null || lvl == null || locPt == null) {
            Log.d("CustomMapFragment", "Initial display: Attempt with default method");
            if (locPt == null) {
                LatLng center = bounds.getCenter();
                locPt = Point.fromLngLat(center.getLongitude(), center.getLatitude());
            }
            // The starting distance of one billion metres only sets a baseline. The first
            // qualifying level always replaces it through the lvl == null branch.
            double curDist = 1000000000d;
            section = null;
            lvl = null;
            for (Map.Entry<String, Section> sectionEntry : sectionsById.entrySet()) {
                Section sec = sectionEntry.getValue();
                Polygon poly = polygonsByZone.get(sec.getZoneCode());
                double[] bbox = TurfMeasurement.bbox(poly); // bounding box
                double pX = (bbox[0] + bbox[2]) / 2;
                double pY = (bbox[1] + bbox[3]) / 2;
                Point secCenterPt = Point.fromLngLat(pX, pY);

                double secDist = TurfMeasurement.distance(locPt, secCenterPt, "meters");
                for (Level _lvl : levelsByZone.get(sectionEntry.getKey())) {
                    // Negative levels are skipped, so a building whose levels are all below zero
                    // falls through to the last-resort choice.
                    if (_lvl.getLevel() < 0)
                        continue;
                    if (lvl == null || _lvl.getLevel() < lvl.getLevel()) {
                        lvl = _lvl;
                        section = sec;
                        curDist = secDist;
                    } else if (locPt != null && _lvl.getLevel() == lvl.getLevel() && secDist < curDist) {
                        lvl = _lvl;
                        section = sec;
                        curDist = secDist;
                    }
                }
            }
            // Last resort: take the first section from the data API and the last entry of its
            // level list, whatever that level number is.
            if (section == null || lvl == null) {
                Log.d("CustomMapFragment", "Initial display: Just pick first-given values");
                section = dataApi.getSections().get(0);
                List<Level> levels = levelsByZone.get(section.getZoneCode());
                lvl = levels.get(levels.size() - 1);
            }
        }

        currentSection = section;
        currentLevel = lvl;
        // The current section and level are assigned before the selection UI is refreshed and
        // before the camera moves.
        refreshLevelSelection();
        cameraBuilder.target(new LatLng(locPt.latitude(), locPt.longitude()));
        mapboxMap.setCameraPosition(cameraBuilder.build());
    }

    private void addMapLayers() {
        String geoJson = dataApi.readGeoJsonFile();
        Expression tmpExpr = parseFontSizeExpression(geoJson);
        if (tmpExpr != null)
            defaultSymbolTextSizeExpression = tmpExpr;
        else
            defaultSymbolTextSizeExpression = Expression.Converter.convert(
                    getResources().getString(R.string.cpn_text_size_expression));
        // A text size expression that is already set is kept, so it survives a rebuild of the
        // layers. Only the default is recomputed from the GeoJSON or the resource string.
        if (symbolTextSizeExpression == null)
            symbolTextSizeExpression = defaultSymbolTextSizeExpression;
        emptyUnitExpression = buildLabelExpression();
        // Every source is added before any layer that names it, because Mapbox layers refer to
        // their source by id.
        addSource(new GeoJsonSource("origin-geojson-source", geoJson));
        addSource(new GeoJsonSource("nav-line-source", EMPTY_FEATURES));
        addSource(new GeoJsonSource("animated-line-source", EMPTY_FEATURES));
        addSource(new GeoJsonSource("navigation-instruction-source", EMPTY_FEATURES));
        addSource(new GeoJsonSource("markers-source", markersCollection));
        addSource(new GeoJsonSource("customer-markers-source", customMarkers));
        addSource(new GeoJsonSource("highlight-source", EMPTY_FEATURES));
        addSource(new GeoJsonSource("auto-navigation", EMPTY_FEATURES));

        Resources r = getResources();
        // base map layers.
        final float layerOpacity = readDimensionFloat(r, R.dimen.cpn_walkway_layer_opacity);
        // The extruded and flat versions share one layer id. Only one of each pair is added,
        // chosen by layerVariant, so the id never appears twice in the style.
        FillExtrusionLayer levelbase1 = new FillExtrusionLayer("levelbase-layer", "origin-geojson-source");
        levelbase1.setProperties(
                fillExtrusionColor(get("fill")),
                fillExtrusionHeight(get("height")),
                fillExtrusionBase(get("base_height")),
                fillExtrusionOpacity(layerOpacity));

        FillLayer levelbase2 = new FillLayer("levelbase-layer", "origin-geojson-source");
        levelbase2.setProperties(
                fillColor(get("fill")),
                fillAntialias(true),
                fillOpacity(layerOpacity));

        FillExtrusionLayer walkway1 = new FillExtrusionLayer("walkway-layer", "origin-geojson-source");
        walkway1.setProperties(
                fillExtrusionColor(get("fill")),
                fillExtrusionHeight(get("height")),
                fillExtrusionBase(get("base_height")),
                fillExtrusionOpacity(layerOpacity));

        FillLayer walkway2 = new FillLayer("walkway-layer", "origin-geojson-source");
        walkway2.setProperties(
                fillColor(get("fill")),
                fillAntialias(true),
                fillOpacity(layerOpacity));

        // Navigation in body
        LineLayer routeLine = new LineLayer("nav-line-layer", "nav-line-source");
        routeLine.setProperties(
                lineCap(Property.LINE_CAP_ROUND), lineJoin(Property.LINE_JOIN_ROUND));
        LineLayer dottedLine = new LineLayer("animated-line-layer", "animated-line-source");
        dottedLine.setProperties(lineDasharray(LINE_DASH_PATTERN),
                lineCap(Property.LINE_CAP_ROUND),
                lineJoin(Property.LINE_JOIN_ROUND));

        final float fullLayerOpacity = readDimensionFloat(r, R.dimen.cpn_full_layer_opacity);
        FillExtrusionLayer fullLevel1 = new FillExtrusionLayer("full-layer", "origin-geojson-source");
        fullLevel1.setProperties(
                fillExtrusionColor(get("fill")),
                fillExtrusionHeight(get("height")),
                fillExtrusionBase(get("base_height")),
                fillExtrusionOpacity(fullLayerOpacity));

        FillLayer fullLevel2 = new FillLayer("full-layer", "origin-geojson-source");
        fullLevel2.setProperties(
                fillColor(get("fill")),
                fillAntialias(true),
                fillOpacity(fullLayerOpacity));

        SymbolLayer navInstructionSymbol = new SymbolLayer("navigation-instruction-layer", "navigation-instruction-source");
        navInstructionSymbol.withProperties(
                textHaloWidth(0.7F),
                textAnchor(Property.TEXT_ANCHOR_TOP),
                textIgnorePlacement(false),
                textAllowOverlap(false),
                textHaloColor(color(r.getColor(android.R.color.white))),
                iconAnchor(Property.ICON_ANCHOR_CENTER),
                iconIgnorePlacement(false),
                iconAllowOverlap(false)
        );
        SymbolLayer pointOfInterest = new SymbolLayer("poi-clickable-layer", "origin-geojson-source");
        pointOfInterest.withProperties(
                iconImage(
                        Expression.switchCase(
                                eq(get("icon_format"), literal("text")),
                                literal(""),
                                has("primary_icon"),
                                get("primary_icon"),
                                get("primary_category_code")
                        )
                ),
                textTransform(poiTextTransform),
                textColor(get("color", get("style", get("poi")))),
                textHaloColor(color(r.getColor(android.R.color.white))),
                textHaloWidth(0.7F)
        );

        SymbolLayer markersStyleLayer = new SymbolLayer("markers-style-layer", "markers-source");
        markersStyleLayer.withProperties(
                iconAllowOverlap(true),
                iconIgnorePlacement(true),
                iconAnchor(Property.ICON_ANCHOR_BOTTOM),
                iconImage(get("image_name")),
                iconSize(get("image_scale"))
        );

        SymbolLayer cusMarkersStyleLayer = new SymbolLayer("custom-markers-style-layer", "customer-markers-source");
        cusMarkersStyleLayer.withProperties(
                iconAllowOverlap(false),
                iconIgnorePlacement(false),
                iconAnchor(Property.ICON_ANCHOR_BOTTOM),
                iconImage(get("image_name")),
                iconSize(get("image_scale")),
                symbolSortKey(get("image_z_order"))
        );

        String locale = LocaleHelper.getLanguageCode(getContext(), true);
        SymbolLayer highlightPOISymbol = new SymbolLayer("highlight-poi-layer", "highlight-source");
        highlightPOISymbol.withProperties(
                textAnchor(Property.TEXT_ANCHOR_TOP),
                textOffset(new Float[]{0.0f, 0.5f}),
                textHaloWidth(0.7F),
                textColor(literal("#FF0000")),
                textAllowOverlap(true),
                textHaloColor(color(r.getColor(android.R.color.white))),
                textField(Expression.switchCase(has("poi"),
                        get(locale, get("name", get("poi"))),
                        get(locale, get("name"))
                )),
                textSize(defaultSymbolTextSizeExpression),
                iconAnchor(Property.ICON_ANCHOR_CENTER),
                iconImage("highlight-image"),
                iconSize(iconScale),
                iconAllowOverlap(true),
                iconIgnorePlacement(true)
        );

        SymbolLayer autoNavigationSymbol = new SymbolLayer("auto-navigation-layer", "auto-navigation");
        autoNavigationSymbol.withProperties(
                iconAllowOverlap(true),
                iconIgnorePlacement(true),
                iconAnchor(Property.ICON_ANCHOR_CENTER),
                iconImage("auto-navigation-layer"),
                iconSize(iconScale));

        // find the first and the last built-in location layers
        String firstLocationLayerId = null;
        String lastLocationLayerId = null;
        // This scan records the first and last layer ids with the "mapbox-location" prefix, in the
        // style's own order. With a single such layer, both ids are the same.
        for (Layer layer : mapStyle.getLayers()) {
            String id = layer.getId();
            if (!id.startsWith("mapbox-location"))
                continue;
            if (firstLocationLayerId == null) {
                lastLocationLayerId = firstLocationLayerId = id;
            } else
                lastLocationLayerId = id;
        }

        List<Layer> firstList = new ArrayList<>(), secondList = new ArrayList<>();
        // A layerVariant of exactly 1 selects the 3D extrusion layers. Any other value, including
        // the initial -1, selects the flat fill layers.
        if (layerVariant != 1) {
            firstList.add(levelbase2);
            firstList.add(walkway2);
        } else {
            firstList.add(levelbase1);
            firstList.add(walkway1);
        }
        firstList.add(routeLine);
        firstList.add(dottedLine);
        if (layerVariant != 1) {
            firstList.add(fullLevel2);
        } else {
            firstList.add(fullLevel1);
        }
        firstList.add(pointOfInterest);
        firstList.add(highlightPOISymbol);
        secondList.add(markersStyleLayer);
        secondList.add(cusMarkersStyleLayer);
        secondList.add(navInstructionSymbol);
        secondList.add(autoNavigationSymbol);

        // With no location layers there is no anchor, and both lists are added in list order.
        if (firstLocationLayerId == null) {
            for (Layer layer : firstList)
                addLayer(layer, null, 0);
            for (Layer layer : secondList)
                addLayer(layer, null, 0);
        } else {
            // The base map, route and POI layers are placed against the first location layer.
            // Markers and instructions are placed against the last one, so the location layers sit
            // between the two groups.
            for (Layer layer : firstList)
                addLayer(layer, firstLocationLayerId, -1);
            // reverse order
            for (int i = secondList.size() - 1; i >= 0; --i)
                addLayer(secondList.get(i), lastLocationLayerId, 1);
        }
        // This runs only after every layer exists, so the arrival checker can style them.
        arrivalChecker.onLayersAdded();
    }

    private enum NavigationMode {
        None,
        Demonstration,
        FromCurLocBegin,
        FromCurLocContinue
    }

    /**
     * A request starts in the Waiting state with no origin or destination set.
     */
    private static class NavigationRequest {
        NavigationMode mode;
        DataApi.NavigationOptions apiRequest;
        RequestState state = RequestState.Waiting;
        Object origin = null;
        Object destination = null;
    }


    private NavigationMode navigationMode = NavigationMode.None;
    private Object demonstrationOrigin = null; // demonstration origin point

    private Translatable demoOrigin = null;
    private Translatable demoDestination = null;

    Object destinationObject = null;
    Translatable currentTranslatable = null;
    private Translatable currentSecondary = null;

    private FeatureCollection markersCollection = FeatureCollection.fromFeatures(new ArrayList<Feature>());
    private FeatureCollection customMarkers = FeatureCollection.fromFeatures(new ArrayList<Feature>());

    private ImageButton locateButton;
    private TextView titleView, instructionView;
    private CustomSpinner levelSpinner;
    private Button actionButton;

    private void restoreSelections() {
        // In demonstration mode, the origin's display name and address become the demo origin and
        // demo destination labels.
        if (navigationMode == NavigationMode.Demonstration) {
            TranslatableTriple res = buildDisplayInfo(demonstrationOrigin);
            demoOrigin = res.name;
            demoDestination = res.address;
        } else {
            currentTranslatable = demoDestination = null;
        }
        // The current name and secondary line are always rebuilt from destinationObject, whichever
        // branch ran above.
        TranslatableTriple res2 = buildDisplayInfo(destinationObject);
        currentTranslatable = res2.name;
        currentSecondary = res2.address;
    }
}
