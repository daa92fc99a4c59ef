/*
 * Checks HistoryActivity, the list of the signed-in user's bookings. Bookings are made straight
 * through ReservationClient. The list must then show each booking's time, code and service, open
 * the service on a tap, and pick up new bookings on refresh. A second test drives
 * ToolbarScrollListener alone and checks that the toolbar offset stays between zero and the action
 * bar height plus 30.
 */
package xyz.telvotec.services.Activities;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xyz.telvotec.services.R;
import xyz.telvotec.services.TestSupport;
import xyz.telvotec.services.config.RemoteConfigManager;
import xyz.telvotec.services.config.ReservationClient;
import xyz.telvotec.services.config.ToolbarScrollListener;
import xyz.telvotec.services.models.ServiceItem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static xyz.telvotec.services.TestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Posts ServiceId and Fecha, the time in epoch milliseconds as a string, to the booking URL.
     * It returns the reply's Codigo field, or an empty string when the reply has none.
     */
    private String book(String serviceId, Calendar when) {
        Map<String, String> booking = new HashMap<>();
        booking.put("ServiceId", serviceId);
        booking.put("Fecha", String.valueOf(when.getTimeInMillis()));
        JSONObject answer = ReservationClient.getInstance(context).sendRequest(RemoteConfigManager.getInstance(context).getBookingApiUrl(), booking);
        return answer.optString("Codigo");
    }

    @Test
    public void listsTheUsersBookingsAndRefreshes() throws Exception {
        TestSupport.signIn(context, "history@example.com");
        Calendar when = Calendar.getInstance();
        // Two days ahead at 15:05:00, so the booking lies in the future and its time shows as 3:05
        // pm.
        when.add(Calendar.DATE, 2);
        when.set(Calendar.HOUR_OF_DAY, 15);
        when.set(Calendar.MINUTE, 5);
        when.set(Calendar.SECOND, 0);
        String code = book("srv-006", when);

        final HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) history.findViewById(R.id.history_services);
        // The list fills in asynchronously, so the test waits until exactly one row exists.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The list is never drawn here; measuring and laying it out by hand makes it bind a view
        // holder for position 0.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        TextView date = (TextView) row.findViewById(R.id.fecha);
        assertEquals(View.VISIBLE, date.getVisibility());
        // The date text splits on " -  " into day and time, and the time part keeps a trailing
        // space.
        String[] day = date.getText().toString().split(" -  ");
        assertEquals("3:05 pm ", day[1]);
        assertEquals(code, ((TextView) row.findViewById(R.id.codigo)).getText().toString());
        assertEquals("Reparación de neveras", ((TextView) row.findViewById(R.id.viewpager_descripcion)).getText().toString());
        assertEquals("80 Mil / 4 Horas", ((TextView) row.findViewById(R.id.value_and_duration)).getText().toString());

        row.performClick();
        Intent detail = shadowOf(history).getNextStartedActivity();
        assertEquals("srv-006", ((ServiceItem) detail.getSerializableExtra("SERVICE_ITEM")).internalId);

        book("srv-001", when);
        // The second booking only shows after onRefresh reloads the list, which takes the count to
        // 2.
        history.onRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void toolbarSlidesAwayWithinItsHeight() {
        final List<Integer> offsets = new ArrayList<>();
        // The activity is only constructed, not taken through onCreate. The override records each
        // reported offset instead of moving a toolbar.
        ToolbarScrollListener listener = new ToolbarScrollListener(Robolectric.buildActivity(HistoryActivity.class).get()) {
            @Override
            public void onScrollOffsetChanged(int scrollOffset) {
                offsets.add(scrollOffset);
            }
        };
        // The limit is the theme's action bar height in pixels plus 30.
        int max = (int) context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize}).getDimension(0, 0) + 30;
        RecyclerView list = new RecyclerView(context);
        listener.onScrolled(list, 0, 40);
        listener.onScrolled(list, 0, 5000);
        listener.onScrolled(list, 0, 10);
        listener.onScrolled(list, 0, -5000);
        listener.onScrolled(list, 0, 0);
        // Each report is clamped to 0..max and comes before the event's own dy is added.
        List<Integer> expected = new ArrayList<>();
        // The events run as follows. 0 is reported and 40 held. 40 is reported and 5040 clamps to
        // max. max is reported and max+10 clamps to max. max is reported and max-5000 clamps to 0.
        // Finally 0 is reported. A running sum left unclamped would end at 50, so the held offset
        // itself is clamped after each step.
        expected.add(0);
        expected.add(40);
        expected.add(max);
        expected.add(max);
        expected.add(0);
        assertEquals(expected, offsets);
    }
}
