/*
 * Checks the home screen with the data prepared by TestSupport. The filter table lays its filters
 * out two per row. The map and the image pager list the same services in the same order, and the
 * pager turns by itself. Tapping a card opens the service or its owner, and tapping a filter loads
 * that filter's services. The helpers reach each card through the map: they read the ServiceItem
 * in a marker's tag and find its pager page by that same object.
 */
package xyz.telvotec.services.Activities;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import xyz.telvotec.services.R;
import xyz.telvotec.services.TestSupport;
import xyz.telvotec.services.adapters.ImagePagerAdapter;
import xyz.telvotec.services.models.FilterItem;
import xyz.telvotec.services.models.Owner;
import xyz.telvotec.services.models.ServiceItem;
import xyz.telvotec.services.tasks.FilterLoadTask;
import xyz.telvotec.services.tasks.ServiceMapTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static xyz.telvotec.services.TestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity home;
    private ViewPager pager;
    private GoogleMap map;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        TestSupport.activeConfig();
    }

    private void openHome() throws InterruptedException {
        // setup() takes the activity through onCreate, which starts the filter task and asks for
        // the map.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        pager = (ViewPager) home.findViewById(R.id.main_pager);
        ((SupportMapFragment) home.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
            }
        });
        // Markers only appear once ServiceMapTask has finished, so the wait ends after the first
        // search has placed them.
        waitFor(() -> map != null && !map.getMarkers().isEmpty());
    }

    private ServiceItem card(int index) {
        return (ServiceItem) map.getMarkers().get(index).getTag();
    }

    private View page(ServiceItem service) {
        // The marker index doubles as the page index, which holds only while pager and map keep
        // the same order; false skips the smooth scroll.
        pager.setCurrentItem(indexOf(service), false);
        // Idling lets the pager build the pages around the new position.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages are matched by identity, so a page's tag must be the very ServiceItem held by
            // its marker.
            if (pager.getChildAt(i).getTag() == service) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page for " + service.name);
    }

    private int indexOf(ServiceItem service) {
        for (int i = 0; i < map.getMarkers().size(); i++) {
            if (card(i) == service) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void homeShowsFiltersAndTheServicesNearestTheDefaultPosition() throws Exception {
        openHome();
        TableLayout table = (TableLayout) home.findViewById(R.id.main_filters);
        // Waits for the filter task to fill the table.
        waitFor(() -> table.getChildCount() == 2);
        // Three filters: a full row and a half-full one.
        assertEquals(2, ((TableRow) table.getChildAt(0)).getChildCount());
        TableRow last = (TableRow) table.getChildAt(1);
        assertEquals(1, last.getChildCount());
        assertEquals("Peluquería", ((TextView) last.getChildAt(0).findViewById(R.id.default_filter_text)).getText().toString());

        // Seven services come back for the start position, and each has both a page and a marker.
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals(7, map.getMarkers().size());
        Marker nearest = map.getMarkers().get(0);
        assertEquals("Cerrajero 24 horas", card(0).name);
        // Marker 0 is the nearest service, and its latitude is compared within 1e-9.
        assertEquals(4.6281, nearest.getPosition().latitude, 1e-9);
        View page = page(card(0));
        assertEquals("Cerrajero 24 horas", ((TextView) page.findViewById(R.id.viewpager_descripcion)).getText().toString());
        assertEquals("50 Mil / 1 Hora", ((TextView) page.findViewById(R.id.value_and_duration)).getText().toString());

        // The pager advances by itself every pager_rotate_speed, with the slower scroller.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(home.getResources().getInteger(R.integer.pager_rotate_speed)));
        // One rotate interval moves the pager from page 0 to page 1.
        assertEquals(1, pager.getCurrentItem());
        // mScroller is ViewPager's private scroller field, read by reflection to see which
        // scroller class the pager now uses.
        assertEquals("SlowScroller", ReflectionHelpers.getField(pager, "mScroller").getClass().getSimpleName());
    }

    @Test
    public void cardsOpenTheirServiceOrOwnerAndAFilterShowsItsServices() throws Exception {
        openHome();
        page(card(0)).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ServiceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(card(0).internalId, ((ServiceItem) detail.getSerializableExtra("SERVICE_ITEM")).internalId);

        ServiceItem ownerCard = null;
        for (Marker marker : map.getMarkers()) {
            // Without a break, the loop keeps the last marker whose service has type 1, the kind
            // whose card opens its owner.
            if (((ServiceItem) marker.getTag()).type == 1) {
                ownerCard = (ServiceItem) marker.getTag();
            }
        }
        page(ownerCard).performClick();
        Intent owner = shadowOf(home).getNextStartedActivity();
        assertEquals(OwnerActivity.class.getName(), owner.getComponent().getClassName());
        assertEquals("neg-01", ((Owner) owner.getSerializableExtra("OWNER_DATA")).internalId);

        TableLayout table = (TableLayout) home.findViewById(R.id.main_filters);
        waitFor(() -> table.getChildCount() == 2);
        ((TableRow) table.getChildAt(0)).getChildAt(0).performClick();
        waitFor(() -> pager.getAdapter().getCount() == 1);
        // The pager now holds only the one result, but the map keeps its seven old markers and
        // adds one more, so the new service is marker 7.
        assertEquals(8, map.getMarkers().size());
        assertEquals("Plomero a domicilio", card(7).name);
    }

    @Test
    public void tasksTakeTheirArgumentsAsPlainVarargs() throws Exception {
        openHome();
        TableLayout filters = new TableLayout(home);
        // Runs with no arguments and a null adapter, unlike the home screen, and must still fill
        // two rows.
        new FilterLoadTask(home, filters, null).execute();
        waitFor(() -> filters.getChildCount() == 2);
        FilterItem plumbers = (FilterItem) ((TableRow) filters.getChildAt(0)).getChildAt(0).getTag();
        // Uses the constructor without a map and passes the filter straight as a vararg, with no
        // Object[] cast.
        new ServiceMapTask((ImagePagerAdapter) pager.getAdapter(), pager).execute(plumbers);
        waitFor(() -> pager.getAdapter().getCount() == 1);
    }

    @Test
    public void servicesAreSearchedAroundTheLastKnownLocation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With the permission granted and a last known GPS location, nearbyFilter searches around
        // that point instead of the default position.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location suba = new Location(LocationManager.GPS_PROVIDER);
        suba.setLatitude(4.6905);
        suba.setLongitude(-74.0842);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, suba);
        openHome();
        // Around this point a different service comes first than around the default position.
        assertEquals("Peluquería: corte y barba", card(0).name);
        assertTrue(map.getMarkers().size() == pager.getAdapter().getCount());
    }
}
