/*
 * Service listing parsed from JSON and passed between screens as a Serializable extra. fromJson
 * maps Type to 0, 1 or -1 and Promo to 1, 2 or 3, and fills optional text fields with empty
 * strings. describeValue formats the price and duration as Spanish text. NavigationActivity's
 * serviceClickListener branches on type to open a service screen or an owner screen.
 */
package xyz.telvotec.services.models;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceItem implements Serializable {

    public String id;
    public String internalId;
    public String name;
    public int type;
    public String address;
    public String phone;
    public String whatsApp;
    public String telegram;
    public String imageUrl;
    public String facebook;
    public int value;
    /**
     * Transient, so the location is lost when the item is serialized into an Intent extra, and
     * receivers see null.
     */
    public transient LatLng location;
    public int duration;
    public int promo;
    public String description;
    public int imageCount;
    public String ownerName;
    public String ownerId;
    public float rate;
    public int publishStatus;

    /**
     * Defaults for items built in code, including publishStatus 1. fromJson instead defaults a
     * missing PublishStatus to 0.
     */
    public ServiceItem() {
        duration = 0;
        type = 0;
        promo = 0;
        imageCount = 0;
        rate = 0;
        publishStatus = 1;
    }

    public static ServiceItem fromJson(JSONObject item) throws JSONException {
        ServiceItem serviceItem = new ServiceItem();
        serviceItem.id = item.has("id") ? item.getString("id") : "";
        serviceItem.internalId = item.getString("InternalId");
        serviceItem.name = item.getString("Nombre");
        // Type is required. The values 0 and 1 are kept; any other number maps to -1, which the
        // click handler ignores.
        if (0 == item.getLong("Type")) {
            serviceItem.type = 0;
        } else if (1 == item.getLong("Type")) {
            serviceItem.type = 1;
        } else {
            serviceItem.type = -1;
        }

        serviceItem.address = item.getString("Direccion");
        serviceItem.phone = item.getString("Telefono");
        serviceItem.whatsApp = item.getString("WhatsAPP");
        serviceItem.telegram = item.getString("Telegram");
        serviceItem.imageUrl = item.getString("ImageURL");
        serviceItem.facebook = item.getString("Facebook");
        serviceItem.value = item.getInt("Value");
        serviceItem.imageCount = item.getInt("ImageCount");
        serviceItem.location = new LatLng(item.getDouble("Lat"), item.getDouble("Lng"));
        // Promo is required. The values 2 and 3 are kept; every other number, including 0, becomes
        // 1.
        if (3 == item.getLong("Promo")) {
            serviceItem.promo = 3;
        } else if (2 == item.getLong("Promo" )) {
            serviceItem.promo = 2;
        } else {
            serviceItem.promo = 1;
        }

        serviceItem.description = item.has("Descripcion") ?
                item.getString("Descripcion") : "";

        serviceItem.ownerName = item.has("OwnerName") ?
                item.getString("OwnerName") : "";

        serviceItem.ownerId = item.has("OwnerId") ?
                item.getString("OwnerId") : "";

        serviceItem.duration = item.has("Duracion") ? item.getInt("Duracion") : 0;

        serviceItem.rate = (float) (item.has("Rate") ? item.getDouble("Rate") : 0.0);

        serviceItem.publishStatus = item.has("PublishStatus") ? item.getInt("PublishStatus") : 0;

        return serviceItem;
    }

    /**
     * Same rules as Reservation.describeValue, using value and duration: 3000 with duration 1
     * gives "3 Mil / 1 Hora", and 1500 with no duration gives "1500".
     */
    public String describeValue() {
        String result = "";
        if(value > 0) {
            result += value % 1000 == 0 ? (value / 1000) + " Mil" : value;
        }
        if(duration > 0) {
            result += (value > 0) ? " / " : "";
            result += duration + " Hora" + (duration > 1 ? "s" : "");
        }
        return result;
    }

}
