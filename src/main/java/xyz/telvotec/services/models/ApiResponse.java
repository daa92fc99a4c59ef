/*
 * Parses a server reply into status, message and code. Any missing or mistyped key, or a null
 * object, gives a fallback instead of an exception: status -1, a fixed Spanish failure message and
 * an empty code.
 */
package xyz.telvotec.services.models;

import org.json.JSONObject;

public class ApiResponse {
    public int status;
    public String message;
    public String code;

    public static ApiResponse fromJson(JSONObject jsonObject) {
        ApiResponse item = null;

        try {
            item = new ApiResponse();
            item.status = jsonObject.getInt("Status");
            item.message = jsonObject.getString("Mensaje");
            item.code = jsonObject.getString("Codigo");
            } catch (Exception ex) {
            item = new ApiResponse();
            item.status = -1;
            item.message = "no se puede realizar la reserva";
            item.code = "";
        }
        return item;
    }
}
