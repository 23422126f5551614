/*
 * Runs DataApi against a local stub server fed with seed venue data, and checks the first
 * download, refetching based on file modification stamps, a rollback after a failed update,
 * batched upload of analytics events, and routes between two POIs.
 */
package com.galvetro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvetro.sdk.data.db.realm.Poi;
import com.galvetro.sdk.data.model.VenueLocation;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.Test;

public class DataApiTest extends VenueTestBase {

    @Test
    public void venueDataIsDownloadedThenOnlyChangedDatasetsAreFetchedAgain() throws Exception {
        // The server runs on a copy of the seed, whose venue files the test changes.
        Path seed = Paths.get("stubs/server/data"), copy = Files.createTempDirectory(Paths.get("target"), "seed");
        // Files.walk returns each directory before its contents, so folders exist in the copy
        // before their files are copied into them; the seed root is skipped because the temporary
        // directory already exists.
        try (Stream<Path> files = Files.walk(seed)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // COPY_ATTRIBUTES keeps modification times, which the later steps use as the
                // datasets' stamps.
                if (!file.equals(seed)) Files.copy(file, copy.resolve(seed.relativize(file).toString()), StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
        startServer(copy);
        DataApi api = SDK.initialize(context, config()).getDataApi();
        assertTrue(update(api));
        // These counts come from the seed data: 3 levels, 2 sections and 11 POIs.
        assertEquals(3, api.getLevels().size());
        assertEquals(2, api.getSections().size());
        assertEquals(11, api.getPois().size());
        assertEquals("P202", api.getPoiByCode("P202").getCode());
        assertTrue(api.getNodeConveyors().size() > 0);
        assertTrue(api.getNodeFromNodeId("g1") != null);
        assertTrue(api.readGeoJsonFile().contains("FeatureCollection"));
        // Both icon maps must be non-empty and every listed file must exist on disk; the file path
        // is the assertion message.
        for (Map<String, File> icons : List.of(api.getAllCategoryIconFile(), api.getPoiIconFiles())) {
            assertFalse(icons.isEmpty());
            for (File icon : icons.values()) assertTrue(icon.toString(), icon.exists());
        }

        // The levels change on the server; the POIs change too, but keep their stamp: only the levels are fetched.
        Path levels = copy.resolve("venue/levels.json"), pois = copy.resolve("venue/pois.json");
        Files.writeString(levels, Files.readString(levels).replace("First Floor", "Upper Floor"));
        // The levels file gets a stamp a second in the future, so it differs from the stamp of the
        // stored copy.
        Files.setLastModifiedTime(levels, FileTime.fromMillis(System.currentTimeMillis() + 1000));
        FileTime poiStamp = Files.getLastModifiedTime(pois);
        Files.writeString(pois, Files.readString(pois).replace("Sakura Sushi", "Renamed"));
        // The POI content changes but its old stamp is put back, so only the content differs from
        // the stored copy.
        Files.setLastModifiedTime(pois, poiStamp);

        // A fresh DataApi on the same context reads the data stored by the first one.
        DataApi next = new DataApi(context, config());
        assertTrue(update(next));
        assertEquals("Upper Floor", next.getLevelByCode("PH-1F").getName().getEn());
        // The old POI name still being there shows that the POIs were not fetched again.
        assertEquals("Sakura Sushi", next.getPoiByCode("P202").getName().getEn());
        assertEquals(11, next.getPois().size());

        // New map data comes with levels the server cannot send: the update is undone and the map data kept is still there.
        Path geoJson = copy.resolve("venue/geojson.json");
        // A newer map stamp makes the map data part of this update, together with levels that are
        // broken JSON.
        Files.setLastModifiedTime(geoJson, FileTime.fromMillis(System.currentTimeMillis() + 2000));
        Files.writeString(levels, "{");
        Files.setLastModifiedTime(levels, FileTime.fromMillis(System.currentTimeMillis() + 2000));
        DataApi failed = new DataApi(context, config());
        assertTrue(update(failed));   // the old data is still usable, so the update reports finished
        // The map file from before the failed update can still be read.
        assertTrue(failed.readGeoJsonFile().contains("FeatureCollection"));
    }

    @Test
    public void analyticsEventsAreStoredAndUploadedInBatches() throws Exception {
        DataApi api = SDK.initialize(context, config()).getDataApi();
        assertTrue(update(api));
        VenueLocation here = new VenueLocation(22.3407, 114.2013, 0, "PH");
        // Nine events stay under the batch of ten; the sleep gives any upload time to happen
        // before asserting that none did.
        for (int i = 0; i < 9; i++) {
            api.recordLocationEvent(here);
        }
        Thread.sleep(300);
        assertEquals(0, usersSeen(api, here));
        // The tenth event fills a batch.
        api.reportViewPoiEvent(api.getPoiByCode("P202"));
        // The upload happens in the background, so the test waits for the count to reach 1 instead
        // of checking it at once.
        waitFor(() -> {
            return usersSeen(api, here) == 1;
        });
    }

    @Test
    public void routesFollowTheGraphAndTheDisabledAccessPathTakesTheLift() throws Exception {
        DataApi api = SDK.initialize(context, config()).getDataApi();
        assertTrue(update(api));
        Poi shop = api.getPoiByCode("P202"), toilet = api.getPoiByCode("AM-WC-1");
        List<NavigationPath> walk = api.getPoiToPoiPath(shop, toilet, false), wheel = api.getPoiToPoiPath(shop, toilet, true);
        // The route from the shop to the toilet starts on level 0 and ends on level 1.
        assertEquals(List.of(0, 1), List.of(walk.get(0).level, walk.get(walk.size() - 1).level));
        assertEquals("escalator", walk.get(walk.size() - 1).usedConveyorType);
        // With the accessible flag the last level change uses the lift instead of the escalator.
        assertEquals("lift", wheel.get(wheel.size() - 1).usedConveyorType);
    }
}
