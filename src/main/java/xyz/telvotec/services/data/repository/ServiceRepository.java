/*
 * Fetches reservation history, service searches, single services and owners through
 * ReservationClient, taking each endpoint URL from RemoteConfigManager, and turns the JSON replies
 * into model objects. getInstance builds one instance on its first call and keeps that call's
 * context. Every method catches any exception, prints its stack trace and returns an empty list or
 * a default-constructed object, so to callers a failed request looks like an empty result. The
 * list endpoints read their items from the reply's Data array; the detail endpoints parse the
 * whole reply.
 */
package xyz.telvotec.services.data.repository;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import xyz.telvotec.services.config.RemoteConfigManager;
import xyz.telvotec.services.config.ReservationClient;
import xyz.telvotec.services.models.FilterItem;
import xyz.telvotec.services.models.Owner;
import xyz.telvotec.services.models.Reservation;
import xyz.telvotec.services.models.ServiceItem;

public class ServiceRepository {

    private Context context;
    private static ServiceRepository instance;

    public static ServiceRepository getInstance(Context context) {

        if (instance != null) {

            return instance;
        }

        instance = new ServiceRepository();
        instance.context = context;
        return instance;
    }

    public List<Reservation> getHistory() {

        List<Reservation> reservations;

        try {


            // History sends no parameters; a reply without a Data array throws and yields an empty
            // list.
            final JSONArray result = ReservationClient.getInstance(context).sendRequest(RemoteConfigManager.getInstance(context).
                    getHistoryApiUrl(), new HashMap<String, String>()).getJSONArray("Data");

            reservations = new ArrayList<>();

            for (int i = 0; i < result.length(); i++)
                reservations.add(Reservation.fromJson(result.getJSONObject(i)));

        } catch (Exception ex) {

            ex.printStackTrace();
            // Any reservations parsed before the failure are discarded.
            reservations = new ArrayList<>();
        }

        return reservations;
    }

    public List<ServiceItem> searchServices(FilterItem filter) {

        // Created before the try, so a failure partway through parsing still returns the services
        // parsed so far.
        List<ServiceItem> services = new ArrayList<>();

        try {

            Map<String, Object> postData = new HashMap<>();
            // Null, empty or whitespace-only strings are left out of the request, here and for the
            // owner and price fields.
            if (filter.text != null && !(filter.text.trim().equals("")))
                postData.put("Query", filter.text);
            if (filter.ownerId != null && !(filter.ownerId.trim().equals("")))
                postData.put("OwnerId", filter.ownerId);
            
            // A type of -1 or lower means no type filter; 0 is sent.
            if (filter.type > -1)
                postData.put("Type", filter.type);
            
            // Price bounds are sent as the given strings, unparsed.
            if (filter.minValue != null && !(filter.minValue.trim().equals("")))
                postData.put("valorminimo", filter.minValue);
            if (filter.maxValue != null && !(filter.maxValue.trim().equals("")))
                postData.put("valormaximo", filter.maxValue);

            // Coordinates are sent together and only when latitude is set (non-zero, so southern
            // latitudes too); longitude is sent with it even when it is zero.
            if (filter.latitude != 0) {

                postData.put("userLatitude", filter.latitude);
                postData.put("userLongitude", filter.longitude);
            }

            // Level is sent only when positive, ShowOwned only as 1 and only when true, and
            // PublishStatus for any non-zero value, negatives included.
            if (filter.level > 0)
                postData.put("nivel", filter.level);

            if (filter.showOwned)
                postData.put("ShowOwned", 1);

            if (filter.publishStatus != 0)
                postData.put("PublishStatus", filter.publishStatus);


            final JSONArray result = ReservationClient.getInstance(context).sendRequest(RemoteConfigManager.getInstance(context).
                    getServicesApiUrl(), postData).getJSONArray("Data");

            for (int i = 0; i < result.length(); i++)
                services.add(ServiceItem.fromJson(result.getJSONObject(i)));

        } catch (Exception ex) {

            ex.printStackTrace();
        }

        return services;
    }

    public ServiceItem getService(String id) {

        ServiceItem serviceItem;

        try {

            Map<String, String> postData = new HashMap<>();
            postData.put("ServiceId", id);

            final JSONObject result = ReservationClient.getInstance(context).
                    sendRequest(RemoteConfigManager.getInstance(context).getServiceDetailApiUrl()
                            , postData);

            serviceItem = ServiceItem.fromJson(result);

        } catch (Exception ex) {

            ex.printStackTrace();
            // On failure, callers get a new, empty ServiceItem rather than null.
            serviceItem = new ServiceItem();
        }

        return serviceItem;
    }

    public Owner getBusiness(String id) {

        Owner owner;

        try {


            Map<String, String> postData = new HashMap<>();
            postData.put("BusinessId", id);

            final JSONObject result = ReservationClient.getInstance(context).
                    sendRequest(RemoteConfigManager.getInstance(context).getOwnerApiUrl()
                            , postData);


            owner = Owner.fromJson(result);

        } catch (Exception ex) {

            ex.printStackTrace();
            owner = new Owner();
        }

        return owner;
    }
}
