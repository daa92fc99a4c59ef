/*
 * Tests the JSON parsing of the app's models. It covers the defaults and fallbacks for missing or
 * unknown fields, the cases where parsing is refused with null or a JSONException, and how values
 * and booking dates are turned into text. The date checks assume the JVM runs in UTC-5, as the
 * existing comment says.
 */
package xyz.telvotec.services.models;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    /**
     * Holds every key ServiceItem.fromJson needs; tests change Type and Promo and override single
     * keys with put.
     */
    private static JSONObject service(int type, int promo) throws Exception {
        return new JSONObject().put("InternalId", "s").put("Nombre", "n").put("Type", type).put("Direccion", "d")
                .put("Telefono", "t").put("WhatsAPP", "w").put("Telegram", "g").put("ImageURL", "i").put("Facebook", "f")
                .put("Value", 1500).put("ImageCount", 2).put("Lat", 4.6).put("Lng", -74.1).put("Promo", promo);
    }

    @Test
    public void serviceTypesPromosAndValues() throws Exception {
        // Type 5 is outside the known types and becomes -1, and promo 0 becomes 1. With no
        // duration, describeValue gives just the plain value.
        ServiceItem unknown = ServiceItem.fromJson(service(5, 0));
        assertEquals(-1, unknown.type);
        assertEquals(1, unknown.promo);
        assertEquals(0, unknown.publishStatus);
        assertEquals("", unknown.ownerId);
        assertEquals("1500", unknown.describeValue());
        ServiceItem owner = ServiceItem.fromJson(service(1, 3).put("Duracion", 1).put("Value", 3000));
        assertEquals(1, owner.type);
        assertEquals(3, owner.promo);
        // 3000 is shown as 3 Mil and a duration of 1 uses the singular; with value 0 the value
        // part is left out and 2 takes the plural.
        assertEquals("3 Mil / 1 Hora", owner.describeValue());
        owner.value = 0;
        owner.duration = 2;
        assertEquals("2 Horas", owner.describeValue());
        try {
            // A non-numeric latitude throws instead of falling back to a default.
            ServiceItem.fromJson(service(0, 2).put("Lat", "norte"));
            fail("a bad latitude is accepted");
        } catch (org.json.JSONException expected) {
        }
    }

    @Test
    public void answersMissingRequiredKeysAreRefused() throws Exception {
        // An answer missing its required keys gets status -1 and a fixed message; a null object
        // gets the same status.
        ApiResponse refused = ApiResponse.fromJson(new JSONObject().put("Status", 0));
        assertEquals(-1, refused.status);
        assertEquals("no se puede realizar la reserva", refused.message);
        assertEquals(-1, ApiResponse.fromJson(null).status);
        // With no Rate the profile is refused as null; adding Rate is enough, and the missing
        // image reads as empty.
        assertNull(UserProfile.fromJson(new JSONObject().put("id", "1").put("Nombre", "A").put("Email", "a").put("ApiKey", "k")));
        assertEquals("", UserProfile.fromJson(new JSONObject().put("id", "1").put("Nombre", "A").put("Email", "a")
                .put("ApiKey", "k").put("Rate", 2)).imageUrl);
        assertEquals("", Owner.fromJson(new JSONObject().put("id", "o").put("InternalId", "o").put("Nombre", "n").put("Direccion", "d")
                .put("Facebook", "").put("WhatsAPP", "").put("Telegram", "").put("Lat", 1).put("Lng", 2)).description);
        try {
            FilterItem.fromJson(new JSONObject().put("Text", "t").put("ImageURL", "i").put("Nivel", 1));
            fail("a filter without ServiceType is accepted");
        } catch (org.json.JSONException expected) {
        }
    }

    /**
     * EndDate is unreadable on purpose, and UserId is numeric.
     */
    private static JSONObject booking(String start) throws Exception {
        return new JSONObject().put("UserName", "u").put("Codigo", "R1").put("EndDate", "bad").put("Estado", 0)
                .put("ServiceId", "s").put("StartDate", start).put("ServiceName", "n").put("UserId", 3);
    }

    @Test
    public void bookingsParseAndFormatTheirDates() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A non-numeric UserId gives null rather than an exception.
        assertNull(Reservation.fromJson(booking("2030-01-01T00:00:00Z").put("UserId", "tres")));
        // The server's times are UTC; the tests run in Bogota's zone (UTC-5).
        Reservation later = Reservation.fromJson(booking("2031-03-04T12:07:00Z").put("ScheduleValue", 2500).put("ScheduleDuracion", 1));
        // serviceValue stays 0 with no ServiceValue key; describeValue uses ScheduleValue and
        // ScheduleDuracion instead.
        assertEquals(0, later.serviceValue);
        assertEquals("2500 / 1 Hora", later.describeValue());
        // 12:07 UTC shows as 7:07 am. The year is printed because it is not the current one.
        assertEquals("Tuesday 4 de March del 2031 -  7:07 am ", later.formatDate(context));
        // An unreadable date falls back to now.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), later.endDate.get(Calendar.YEAR));
        int year = Calendar.getInstance().get(Calendar.YEAR);
        Reservation thisYear = Reservation.fromJson(booking(year + "-01-05T09:30:00Z"));
        // In the current year the year is left out, and 09:30 UTC shows as 4:30 am. The substring
        // starts at the first space, which drops the weekday since it changes from year to year.
        assertEquals(" 5 de January -  4:30 am ", thisYear.formatDate(context).substring(thisYear.formatDate(context).indexOf(' ')));
        // A date with no time part is not parsed and gives null.
        assertNull(Reservation.parseDate("2031-03-04"));
    }
}
