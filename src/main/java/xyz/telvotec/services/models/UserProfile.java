/*
 * User record parsed from JSON. Any missing or mistyped required key makes fromJson return null.
 * ImageURL is the only optional key and defaults to empty.
 */
package xyz.telvotec.services.models;

import org.json.JSONObject;

public class UserProfile {

    public String id;
    public String name;
    public String email;
    public String apiKey;
    public String imageUrl;
    public float rate;

    public static UserProfile fromJson(JSONObject item) {
        UserProfile result = null;
        try {
            result = new UserProfile();
            result.id = item.getString("id");
            result.name = item.getString("Nombre");
            result.email = item.getString("Email");
            result.apiKey = item.getString("ApiKey");
            result.imageUrl = item.has("ImageURL") ? item.getString("ImageURL") : "";
            result.rate = (float) item.getDouble("Rate");
        } catch (Exception ex) {
            result = null;
        }
        return result;
    }
}
