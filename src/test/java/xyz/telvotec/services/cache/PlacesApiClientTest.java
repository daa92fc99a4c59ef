/*
 * Tests PlacesApiClient's nearby search and the PlacesCache behind it, with every https request
 * sent to the local backend. A search within 0.003 degrees (straight-line distance) of a cached
 * position is answered from the cache, whatever its keyword. Farther positions are fetched again.
 * A database left at version one is emptied on upgrade.
 */
package xyz.telvotec.services.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.List;

import xyz.telvotec.services.TestSupport;
import xyz.telvotec.services.models.Coordinates;
import xyz.telvotec.services.models.NearbyPlace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PlacesApiClientTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        context = RuntimeEnvironment.getApplication();
        // URL.setURLStreamHandlerFactory may be set only once per JVM and throws an Error after
        // that, which is why the catch is needed. Returning null for other protocols keeps their
        // default handlers.
        try {
            // The place search's host is fixed in the code: its https requests go to the stand-in.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    // Keeps the path and query (getFile) but swaps the scheme, host and port for
                    // the local backend's.
                    return new URL("http", "127.0.0.1", TestSupport.backend.getPort(), url.getFile()).openConnection();
                }
            });
        } catch (Error alreadyRouted) {
            // set by an earlier test of this run
        }
    }

    /**
     * Turns each result into name@latitude, so the list compares as plain text and shows which
     * answer came back.
     */
    private List<String> search(double latitude, double longitude, String label) {
        Coordinates position = new Coordinates();
        position.latitude = latitude;
        position.longitude = longitude;
        position.label = label;
        List<String> names = new ArrayList<>();
        for (NearbyPlace place : PlacesApiClient.getInstance(context).fetchNearbyPlaces(position)) {
            names.add(place.name + "@" + place.location.latitude);
        }
        return names;
    }

    @Test
    public void searchesOnceThenAnswersNearbyPositionsFromTheCache() {
        assertEquals("[Plomero a domicilio@4.6452]", search(4.6452, -74.0628, "plomero").toString());
        // Within 0.003 degrees: the cached answer, though the keyword now names another service.
        assertEquals("[Plomero a domicilio@4.6452]", search(4.6460, -74.0630, "electricista").toString());
        // Farther away: asked again.
        assertEquals("[Electricista residencial@4.6501]", search(4.6501, -74.0655, "").toString());
    }

    @Test
    public void cacheMatchesByStraightLineDistance() throws Exception {
        PlacesCache cache = PlacesCache.getInstance(context);
        cache.cachePlaces(4.6100, -74.0800, "[1]");
        // Offsets of 0.002 on each axis give sqrt(0.000008) ≈ 0.00283, inside 0.003.
        assertEquals("[1]", cache.getCachedPlaces(4.6120, -74.0820).toString());
        // Each axis within 0.003 degrees, the distance not.
        assertNull(cache.getCachedPlaces(4.6125, -74.0825));
    }

    @Test
    public void upgradeFromVersionOneEmptiesTheCache() throws Exception {
        // Builds a version-one ServicesDB by hand. Its row sits at exactly the queried position,
        // so a null answer shows the upgrade dropped the row and not just a distance miss.
        File path = context.getDatabasePath("ServicesDB");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("CREATE TABLE GooglePlacesCache(Id INTEGER PRIMARY KEY, Lat REAL, Lng REAL, JsonData TEXT, GeneratedDate INTEGER)");
        old.execSQL("INSERT INTO GooglePlacesCache(Lat, Lng, JsonData, GeneratedDate) VALUES (?, ?, ?, ?)", new Object[]{4.6452, -74.0628, "[]", 0});
        old.setVersion(1);
        old.close();
        assertNull(PlacesCache.getInstance(context).getCachedPlaces(4.6452, -74.0628));
    }
}
