/*
 * Filter option, either read from a JSON entry or built in code, with display text, an image URL,
 * a level and a service type plus search settings.
 */
package xyz.telvotec.services.models;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterItem {
    public String text;
    public String imageUrl;
    public int level;
    public int serviceType;
    public boolean selected;
    public boolean showOwned;
    public String ownerId;
    public double latitude;
    public double longitude;
    public String maxValue;
    public int type;
    public String minValue;
    public int publishStatus;

    /**
     * These defaults stay for filters built in code. fromJson does not set type, publishStatus,
     * ownerId or the flags.
     */
    public FilterItem() {
        level = 0;
        serviceType = 0;
        selected = false;
        showOwned = false;
        ownerId = "";
        type = -1;
        publishStatus = 1;
    }

    /**
     * Reads only Text, ImageURL, Nivel and ServiceType. Any missing or mistyped key throws
     * JSONException; FilterRepository catches it and stops its loop at that entry.
     */
    public static FilterItem fromJson(JSONObject object) throws JSONException {
        FilterItem filter = new FilterItem();
        filter.text = object.getString("Text");
        filter.imageUrl = object.getString("ImageURL");
        filter.level = object.getInt("Nivel");
        filter.serviceType = object.getInt("ServiceType");
        return filter;
    }
}
