/*
 * Place result parsed from JSON with place_id, name, vicinity, icon and a nested geometry
 * location.
 */
package xyz.telvotec.services.models;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyPlace {

    public long timestamp;
    public int type;
    public String placeId;
    public String name;
    public String vicinity;
    public String icon;
    public LatLng location;

    /**
     * type 0 and timestamp 0 are defaults for places built in code. fromJson sets type to 1 and
     * leaves timestamp at 0.
     */
    public NearbyPlace() {
        timestamp = 0;
        type = 0;
    }

    public static NearbyPlace fromJson(JSONObject item) throws JSONException {
        NearbyPlace place = new NearbyPlace();
        place.type = 1;
        place.placeId = item.getString("place_id");
        place.name = item.getString("name");
        place.vicinity = item.getString("vicinity");
        place.icon = item.getString("icon");

        // Reads lat and lng from geometry.location. If either nested object or key is missing,
        // JSONException is thrown.
        place.location = new LatLng(
                item.getJSONObject("geometry").getJSONObject("location").getDouble("lat"),
                item.getJSONObject("geometry").getJSONObject("location").getDouble("lng"));

        return place;
    }
}
