/*
 * Owner profile parsed from JSON and passed between screens as a Serializable extra.
 */
package xyz.telvotec.services.models;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Owner implements Serializable {

    public String id;
    public String internalId;
    public String name;
    public String address;
    public String facebook;
    public String whatsApp;
    public String telegram;
    /**
     * Transient, so the location is dropped whenever the object is serialized, for example into an
     * Intent extra.
     */
    transient public LatLng location;
    public String description;

    public static Owner fromJson(JSONObject item) throws JSONException {
        Owner result = new Owner();
        result.id = item.getString("id");
        result.internalId = item.getString("InternalId");
        result.name = item.getString("Nombre");
        result.address = item.getString("Direccion");
        result.facebook = item.getString("Facebook");
        result.whatsApp = item.getString("WhatsAPP");
        result.telegram = item.getString("Telegram");
        result.location = new LatLng(item.getDouble("Lat"), item.getDouble("Lng"));
        // Descripcion is optional and defaults to empty. Every other key, including Lat and Lng,
        // is required and throws JSONException when absent.
        result.description = item.has("Descripcion") ? item.getString("Descripcion") : "";

        return result;
    }
}
