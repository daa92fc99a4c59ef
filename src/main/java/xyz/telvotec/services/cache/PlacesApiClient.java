/*
 * Returns stores near a position, first from the local places cache and otherwise from the Places
 * nearby-search web service. On a cache miss it sends a GET request and reads the whole reply. It
 * then takes the results array and caches that array's text under the requested position before
 * turning each entry into a NearbyPlace. Any exception is logged and ends the work, so the caller
 * gets an empty or partly filled list rather than an error. The request blocks the calling thread.
 */
package xyz.telvotec.services.cache;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import xyz.telvotec.services.R;
import xyz.telvotec.services.models.Coordinates;
import xyz.telvotec.services.models.NearbyPlace;

public class PlacesApiClient {

    private Context context;

    /**
     * Builds a new client on every call; nothing is shared between instances.
     */
    public static PlacesApiClient getInstance(Context context) {

        PlacesApiClient result = new PlacesApiClient();
        result.context = context;
        return result;
    }

    public List<NearbyPlace> fetchNearbyPlaces(Coordinates position) {

        List<NearbyPlace> result = new ArrayList<>();

        try {

            // Null means a miss; a non-null array, even an empty one, counts as a hit and skips
            // the request.
            JSONArray dataArray = PlacesCache.getInstance(this.context).getCachedPlaces(position.latitude, position.longitude);

            if (dataArray == null) {

                JSONObject response;

                String urlString = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?location=" +
                        position.latitude + "," + position.longitude;
                urlString += "&radius=500";

                // A null or blank label adds no keyword; the label is URL-encoded so spaces or
                // ampersands cannot break the query.
                if (position.label != null && !position.label.trim().equals(""))
                    urlString += "&keyword=" + URLEncoder.encode(position.label, "UTF-8");

                urlString += "&key=" + this.context.getString(R.string.google_place_api_key);
                urlString += "&type=store";

                HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
                connection.connect();

                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                StringBuilder builder = new StringBuilder();

                String line;
                while ((line = reader.readLine()) != null) {

                    builder.append(line);
                }
                reader.close();
                connection.disconnect();

                response = new JSONObject(builder.toString());

                // If the reply has no results array this throws, so nothing is cached.
                dataArray = response.getJSONArray("results");

                // Stored even when the array is empty, so later lookups near this position also
                // return no places.
                PlacesCache.getInstance( this.context ).cachePlaces( position.latitude, position.longitude, dataArray.toString() );
            }

            for (int i = 0; i < dataArray.length(); i++) {

                result.add(NearbyPlace.fromJson(dataArray.getJSONObject(i)));
            }

        } catch (Exception ex) {

            // getMessage can be null, and Log.e rejects a null message, so the exception's text is
            // logged.
            Log.e("NOOOOOO", String.valueOf(ex));
        }

        return result;
    }
}
