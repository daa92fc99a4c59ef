/*
 * Loads the default filter list from the server. getInstance keeps one shared instance holding the
 * first Context passed, and later calls ignore their argument. fetchFilters gets the URL from
 * RemoteConfigManager, sends the request through ReservationClient and parses each entry of the
 * Data array with FilterItem.fromJson.
 */
package xyz.telvotec.services.repository;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import xyz.telvotec.services.models.FilterItem;
import xyz.telvotec.services.config.ReservationClient;
import xyz.telvotec.services.config.RemoteConfigManager;

/**
 * Data Repository to fetch JSON Objects
 */

public class FilterRepository {
    private Context context;
    private static FilterRepository instance;

    public static FilterRepository getInstance(Context ctx) {
        if(instance != null) return instance;
        instance = new FilterRepository();
        instance.context =ctx;
        return instance;
    }

    public List<FilterItem> fetchFilters() {
        List<FilterItem> items = new ArrayList<>();
        // Any network or parse failure is logged and the entries parsed so far are returned.
        // Callers get an empty or partial list, never an exception from this block.
        try {
            ReservationClient client = ReservationClient.getInstance(context);
            JSONObject root = client.sendRequest(
                    RemoteConfigManager.getInstance(context).getDefaultFiltersApiUrl());
            JSONArray array = root.getJSONArray("Data");
            for(int index = 0; index<array.length(); index++) {
                JSONObject item = array.getJSONObject(index);
                FilterItem filter = FilterItem.fromJson(item);
                items.add(filter);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return items;
    }
}
