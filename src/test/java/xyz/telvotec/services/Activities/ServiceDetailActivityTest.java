/*
 * Checks ServiceDetailActivity, opened with a ServiceItem the way a home screen card hands it
 * over. After its fetch, the page shows the service, its image count, its social links and its
 * owner, and its pager turns by itself until the page is destroyed. Booking goes through
 * ReservationClient's date picker. The helpers drive it by calling its calendar listener, setting
 * the am/pm spinner and pressing the positive button; the tests then read the toast or the answer
 * dialog.
 */
package xyz.telvotec.services.Activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CalendarView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import xyz.telvotec.services.R;
import xyz.telvotec.services.TestSupport;
import xyz.telvotec.services.config.ReservationClient;
import xyz.telvotec.services.models.Owner;
import xyz.telvotec.services.models.ServiceItem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static xyz.telvotec.services.TestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class ServiceDetailActivityTest {
    private ServiceDetailActivity detail;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        TestSupport.activeConfig();
    }

    /** The intent with which a card of the home screen hands a service over. */
    private static Intent intentFor(String internalId) {
        ServiceItem item = new ServiceItem();
        item.internalId = internalId;
        // The placeholder name shows until the fetch replaces it, and a failed fetch leaves it in
        // place.
        item.name = "…";
        item.imageCount = 1;
        return new Intent().putExtra("SERVICE_ITEM", item);
    }

    /** Opens the page of a service and waits for its fetch. */
    static ServiceDetailActivity open(String internalId) throws InterruptedException {
        final ServiceDetailActivity detail = Robolectric.buildActivity(ServiceDetailActivity.class, intentFor(internalId)).setup().get();
        // The owner container's tag marks the end of the fetch; the srv-404 test relies on it
        // being set after a failed fetch too.
        waitFor(() -> detail.findViewById(R.id.detail_service_owner_container).getTag() != null);
        return detail;
    }

    /**
     * Shared with the other activity tests through a static import.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Intent click(int id) {
        detail.findViewById(id).performClick();
        // Returns the next intent the page started, or null when the click started nothing.
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void showsTheFullServiceWithItsLinksAndOwner() throws Exception {
        detail = open("srv-001");
        assertEquals("Plomero a domicilio", text(detail, R.id.detail_service_name));
        assertEquals("45 Mil / 2 Horas", text(detail, R.id.detail_value_and_duration));
        assertEquals("Calle 57 # 9-24, Chapinero", text(detail, R.id.detail_service_direccion));
        assertEquals("Hogar Express Chapinero", text(detail, R.id.detail_service_owner));
        assertEquals(4.5f, ((RatingBar) detail.findViewById(R.id.detail_service_rate)).getRating(), 0.01f);
        // The counter counts from 1, so the first of three images shows as 1/3.
        assertEquals("1/3", text(detail, R.id.detail_service_imagecount));
        // After 15 s of idle time the pager has turned to the second image.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15000));
        assertEquals("2/3", text(detail, R.id.detail_service_imagecount));

        assertEquals(View.VISIBLE, detail.findViewById(R.id.preview_social).getVisibility());
        assertEquals("https://www.facebook.com/hogarexpresschapinero", click(R.id.preview_social_facebook).getDataString());
        // The whatsapp link opens the dialer with the stored number instead of a web address.
        Intent dial = click(R.id.preview_social_whatsapp);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:3104567890", dial.getDataString());
        assertEquals("https://telegram.me/hogarexpress", click(R.id.preview_social_telegram).getDataString());

        Intent owner = click(R.id.detail_service_owner_container);
        assertEquals(OwnerActivity.class.getName(), owner.getComponent().getClassName());
        assertEquals("neg-01", ((Owner) owner.getSerializableExtra("OWNER_DATA")).internalId);
    }

    @Test
    public void linksTheServiceLacksStayHidden() throws Exception {
        detail = open("srv-005");
        assertEquals(View.GONE, detail.findViewById(R.id.preview_social_facebook).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.preview_social_telegram).getVisibility());
        detail = open("srv-002");
        assertEquals(View.GONE, detail.findViewById(R.id.preview_social).getVisibility());
    }

    /** "Agendar", a day picked in the calendar, the first hour (12) and minute, pm, then "Aceptar". */
    private Dialog book(int dayFromToday) {
        detail.Agendar(null);
        return choose(dayFromToday, 1);
    }

    /** In the open picker: a day tapped unless null, the first hour and minute, the period, "Aceptar". */
    private Dialog choose(Integer dayFromToday, int period) {
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dayFromToday != null) {
            CalendarView calendarView = (CalendarView) picker.findViewById(R.id.datepicker_calendar);
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, dayFromToday);
            // Reads the listener from ReservationClient's private dateChangeListener field and
            // calls it directly. It gets the year, the zero-based Calendar.MONTH and the day of
            // month, the same form CalendarView uses to report a tap.
            CalendarView.OnDateChangeListener calendar = ReflectionHelpers.getField(ReservationClient.getInstance(detail), "dateChangeListener");
            calendar.onSelectedDayChange(calendarView, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        }
        ((android.widget.Spinner) picker.findViewById(R.id.datepicker_pm_am)).setSelection(period);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the positive button's work, and any dialog it posts, before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    @Test
    public void pickerReadsTwelveAsNoonOrMidnightOnTheDayItShows() throws Exception {
        detail = open("srv-003");
        final List<String> picked = new ArrayList<>();
        // %tF %<tR formats the chosen Calendar as yyyy-MM-dd HH:mm; the < reuses the same
        // argument.
        ReservationClient.DateSelectionListener keep = c -> picked.add(String.format("%tF %<tR", c));
        ReservationClient.getInstance(detail).showDatePicker(keep);
        // 12 with pm on the day two ahead is expected as 12:00 of that day.
        choose(2, 1);
        // Opened again, on a later visit: no day tapped is the day shown, today.
        ReservationClient.getInstance(detail).showDatePicker(keep);
        // 12 with am and no tap is expected as 00:00 today: midnight starts the day, not the next
        // one.
        choose(null, 0);
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DATE, 2);
        assertEquals(String.format("%tF 12:00", later), picked.get(0));
        assertEquals(String.format("%tF 00:00", Calendar.getInstance()), picked.get(1));
    }

    @Test
    public void aFailedFetchKeepsTheServiceHandedOverAndAClosedPageStopsTurning() throws Exception {
        detail = open("srv-404");
        // srv-404 finds no service, so the name handed over stays.
        assertEquals("…", text(detail, R.id.detail_service_name));

        // A page of three images, closed: its pager turns no more.
        ActivityController<ServiceDetailActivity> page = Robolectric.buildActivity(ServiceDetailActivity.class, intentFor("srv-001")).setup();
        ViewPager pager = (ViewPager) page.get().findViewById(R.id.detail_pager);
        waitFor(() -> pager.getAdapter().getCount() == 3);
        // Destroying the page must stop its turning: 15 s of idle afterwards still leaves page 0.
        page.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15000));
        assertEquals(0, pager.getCurrentItem());
    }

    private String answer(Dialog picker) throws InterruptedException {
        // Waits for a new AlertDialog other than the picker, which holds the answer, then returns
        // its message text.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != picker);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void bookingAFutureTimeGivesItsCode() throws Exception {
        TestSupport.signIn(org.robolectric.RuntimeEnvironment.getApplication(), "booker@example.com");
        detail = open("srv-003");
        Dialog picker = book(1);
        // The code ends in R and digits, which are stripped so only the fixed prefix is compared;
        // "Codigo de la Reserva: R12" becomes "Codigo de la Reserva: ".
        assertEquals("Codigo de la Reserva: ", answer(picker).replaceAll("R\\d+$", ""));
    }

    @Test
    public void pastTimesAndRefusalsAreReported() throws Exception {
        detail = open("srv-003");
        // A day before today is refused with a toast.
        Dialog picker = book(-1);
        assertEquals("La fecha inicial debe ser futura", ShadowToast.getTextOfLatestToast());
        // No stored key: the server refuses and its message is shown.
        assertEquals("Usuario no válido, inicie sesión de nuevo", answer(book(1)));
    }
}
