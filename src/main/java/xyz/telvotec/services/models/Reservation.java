/*
 * Booking record parsed from a JSON reply, with helpers that format its price, duration and start
 * time as Spanish text. fromJson reads required keys strictly and optional keys with defaults.
 * Date strings become Calendar values through parseDate, which uses one shared UTC formatter.
 * describeValue and formatDate only read the parsed fields, so they assume fromJson returned a
 * non-null item; fromJson always sets startDate on the items it returns.
 */
package xyz.telvotec.services.models;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

public class Reservation {

    public String id;
    public int serviceValue;
    public String userName;
    public String code;
    public int scheduleValue;
    public Calendar endDate;
    public float ownerRate;
    public int status;
    public float scheduleUserRate;
    public String serviceId;
    public Calendar startDate;
    public int scheduleDuration;
    public String serviceName;
    public int userId;
    public int serviceDuration;
    public float userRate;

    /**
     * The 'Z' is quoted as a literal, so the zone suffix is not read. The server's times are UTC,
     * so the format reads them in UTC.
     */
    private static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

    static {
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public static Calendar parseDate(String str) {
        Calendar calendar = null;
        try {
            // The Calendar is in the device zone, set to the parsed instant. On any parse failure,
            // including null input, the error is logged and null is returned rather than thrown.
            calendar = Calendar.getInstance();
            calendar.setTime(dateFormat.parse(str));
        } catch (Exception ex) {
            calendar = null;
            ex.printStackTrace();
        }
        return calendar;
    }

    public static Reservation fromJson(JSONObject jsonObject) {
        // Returns null when any required key is missing or mistyped: UserName, Codigo, EndDate,
        // Estado, ServiceId, StartDate, ServiceName or UserId. Callers must check for null.
        Reservation item = null;

        try {
            item = new Reservation();
            item.id = jsonObject.has("id") ? jsonObject.getString("id") : "";
            item.scheduleValue = jsonObject.has("ScheduleValue") ? jsonObject.getInt("ScheduleValue") : 0;
            item.userName = jsonObject.getString("UserName");
            item.code = jsonObject.getString("Codigo");
            item.serviceValue = jsonObject.has("ServiceValue") ? jsonObject.getInt("ServiceValue") : 0;
            // endDate starts at the current time and is replaced only when parseDate succeeds, so
            // a malformed date yields "now" rather than a null field.
            item.endDate = Calendar.getInstance();
            Calendar endDate = parseDate(jsonObject.getString("EndDate"));
            if(endDate != null) {
                item.endDate = endDate;
            }
            // Optional rates default to 0 and are narrowed from double to float.
            item.ownerRate = (float) (jsonObject.has("OwnerRate") ? jsonObject.getDouble("OwnerRate") : 0.0);
            item.status = jsonObject.getInt("Estado");
            item.scheduleUserRate = (float) (jsonObject.has("ScheduleUserRate") ? jsonObject.getDouble("ScheduleUserRate") : 0.0);
            item.serviceId = jsonObject.getString("ServiceId");
            // Same fallback as endDate: a bad StartDate becomes the current time, and formatDate
            // then shows that time.
            item.startDate = Calendar.getInstance();
            Calendar startDate = parseDate(jsonObject.getString("StartDate"));
            if(startDate != null) {
                item.startDate = startDate;
            }
            item.scheduleDuration = jsonObject.has("ScheduleDuracion") ? jsonObject.getInt("ScheduleDuracion") : 0 ;
            item.serviceName = jsonObject.getString("ServiceName");
            item.userId = jsonObject.getInt("UserId");
            item.serviceDuration = jsonObject.has("ServiceDuration") ? jsonObject.getInt("ServiceDuration") : 0;
            item.userRate = (float) (jsonObject.has("UserRate") ? jsonObject.getDouble("UserRate") : 0.0);


        } catch (Exception ex) {
            item = null;
        }
        return item;
    }

    /**
     * Worked examples: scheduleValue 5000 with scheduleDuration 2 gives "5 Mil / 2 Horas". 2500
     * with 1 gives "2500 / 1 Hora". Both zero give an empty string. Negative values are treated
     * like zero.
     */
    public String describeValue() {
        String result = "";
        if(scheduleValue > 0) {
            // Whole thousands are shortened with "Mil"; any other value prints in full.
            result += scheduleValue % 1000 == 0 ? (scheduleValue / 1000) + " Mil" : scheduleValue;
        }
        if(scheduleDuration > 0) {
            result += (scheduleValue > 0) ? " / " : "";
            result += scheduleDuration + " Hora" + (scheduleDuration > 1 ? "s" : "");
        }
        return result;
    }

    /**
     * Gives the weekday, day and month names in the device locale. The year is added only when it
     * differs from the current year. Calendar.HOUR runs 0 to 11, so its 0 shows as 12: "12:30 pm".
     */
    public String formatDate(Context context) {
        String str = startDate.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG,
                context.getResources().getConfiguration().locale);
        str += " " + startDate.get(Calendar.DAY_OF_MONTH) + " de ";
        str += startDate.getDisplayName(Calendar.MONTH, Calendar.LONG,
                context.getResources().getConfiguration().locale);
        // Compares against the current year in the device zone, so bookings in this year show no
        // year.
        if(startDate.get(Calendar.YEAR) != Calendar.getInstance().get(Calendar.YEAR)) {
            str += " del " + startDate.get(Calendar.YEAR);
        }
        str += " -  " + (startDate.get(Calendar.HOUR) == 0 ? 12 : startDate.get(Calendar.HOUR)) + ":";
        // Minutes below 10 get a leading zero. A start at 14:05 ends as "2:05 pm ", with a
        // trailing space.
        str += (startDate.get(Calendar.MINUTE) < 10) ? "0" : "";
        str += startDate.get(Calendar.MINUTE) +
                ((startDate.get(Calendar.AM_PM) == Calendar.AM) ? " am " : " pm ");
        return str;
    }
}
