package xyz.telvotec.services.Activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TableLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import java.util.ArrayList;

import xyz.telvotec.services.R;
import xyz.telvotec.services.adapters.FilterAdapter;
import xyz.telvotec.services.adapters.ImagePagerAdapter;
import xyz.telvotec.services.base.NavigationActivity;
import xyz.telvotec.services.config.RemoteConfigManager;
import xyz.telvotec.services.data.tasks.PagerAutoScroller;
import xyz.telvotec.services.models.FilterItem;
import xyz.telvotec.services.models.ServiceItem;
import xyz.telvotec.services.tasks.FilterLoadTask;
import xyz.telvotec.services.tasks.ServiceMapTask;

/**
 * Home screen: default filters, the map and a pager of the services near the user.
 */
public class MainActivity extends NavigationActivity {

    private GoogleMap map;
    private ViewPager pager;
    private ImagePagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentLayout(R.layout.activity_main);
        pager = (ViewPager) findViewById(R.id.main_pager);
        // The pager gets an empty adapter at once, so the auto scroller always finds one.
        pagerAdapter = new ImagePagerAdapter(this, new ArrayList<ServiceItem>());
        pager.setAdapter(pagerAdapter);
        // A non-positive interval takes pager_rotate_speed.
        PagerAutoScroller.startWithView(pager, pager, 0);
        TableLayout table = (TableLayout) findViewById(R.id.main_filters);
        new FilterLoadTask(this, table, new FilterAdapter(this)).execute((Object[]) new String[]{""});
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                new ServiceMapTask(pagerAdapter, map, pager).execute((Object[]) new FilterItem[]{nearbyFilter()});
            }
        });
    }

    /**
     * Services near the user: the filter carries the latitude and longitude of the last
     * known location, or the default position when there is none or no permission.
     */
    private FilterItem nearbyFilter() {
        FilterItem filter = new FilterItem();
        filter.latitude = RemoteConfigManager.getInstance(this).getDefaultLatitude();
        filter.longitude = RemoteConfigManager.getInstance(this).getDefaultLongitude();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    filter.latitude = location.getLatitude();
                    filter.longitude = location.getLongitude();
                    break;
                }
            }
        }
        return filter;
    }

    /**
     * Click handler of a default filter row (defaultfilter); FilterLoadTask tags the row with its
     * FilterItem.
     */
    public void showFilter(View view) {
        new ServiceMapTask(pagerAdapter, map, pager).execute((Object[]) new FilterItem[]{(FilterItem) view.getTag()});
    }
}
