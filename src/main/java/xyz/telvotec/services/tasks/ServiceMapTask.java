/*
 * Background task that searches services for one or more filters, then shows them as map markers
 * and in a ViewPager. doInBackground copies the execute arguments into FilterItem[] and merges the
 * ServiceRepository.searchServices results for each filter. onPostExecute hands the merged list to
 * showServices on the main thread. When built without a map, the task adds no markers and only
 * refreshes the pager.
 */
package xyz.telvotec.services.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import xyz.telvotec.services.R;
import xyz.telvotec.services.adapters.ImagePagerAdapter;
import xyz.telvotec.services.data.repository.ServiceRepository;
import xyz.telvotec.services.models.FilterItem;
import xyz.telvotec.services.models.ServiceItem;

public class ServiceMapTask extends AsyncTask {

    private GoogleMap map;
    private ImagePagerAdapter adapter;
    private Context context;
    private ViewPager pager;


    public ServiceMapTask(final ImagePagerAdapter adapter, final ViewPager pager) {
        this.adapter = adapter;
        this.context = pager.getContext();
        this.pager = pager;
    }

    public ServiceMapTask(final ImagePagerAdapter adapter, final GoogleMap map, final ViewPager pager) {
        this.adapter = adapter;
        this.map = map;
        this.context = pager.getContext();
        this.pager = pager;
    }

    protected List<ServiceItem> loadServices(FilterItem...params) {
        List<ServiceItem> items =  new ArrayList<>();
        // Results are concatenated in filter order with no de-duplication, so a service matched by
        // two filters appears twice.
        for(FilterItem param: params) {
            items.addAll(ServiceRepository.getInstance(context).searchServices(param));
        }
        return items;
    }

    protected void showServices(List<ServiceItem> items) {
        if(map != null) {
            for(ServiceItem item: items) {
                // Each marker stores its ServiceItem as its tag, so the service can be read back
                // from the marker.
                Marker marker = map.addMarker(new MarkerOptions().position(item.location)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_selected)));
                marker.setTag(item);
            }
        }

        // The adapter is detached and the pager's child views removed before the new list is set,
        // so the pager rebuilds its pages instead of keeping old ones.
        pager.setAdapter(null);
        pager.removeAllViews();
        adapter.setServices(items);
        pager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Throws ArrayStoreException if execute receives anything other than FilterItem values.
        return loadServices(Arrays.copyOf(params, params.length, FilterItem[].class));
    }

    @Override
    protected void onPostExecute(Object items) {
        showServices((List<ServiceItem>) items);
    }
}
