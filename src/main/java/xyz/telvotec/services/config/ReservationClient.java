/*
 * Posts form-encoded requests and parses their JSON replies, books a service in the background,
 * and shows a date and time picker. It is one shared instance whose Context is replaced by each
 * getInstance call. showDatePicker builds the dialog and a fresh calendar. Day taps write the date
 * into that calendar, and the OK button adds the spinner time and hands the calendar to the
 * listener. reserve shows a progress dialog and starts ReservationTask, which calls sendRequest
 * off the UI thread, then dismisses that dialog and shows the outcome.
 */
package xyz.telvotec.services.config;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CalendarView;
import android.widget.Spinner;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import xyz.telvotec.services.R;
import xyz.telvotec.services.models.ApiResponse;
import xyz.telvotec.services.models.ServiceItem;

public class ReservationClient {

    /**
     * Created on the first getInstance call and reused by every call after it.
     */
    private static ReservationClient instance = null;
    private static final int[] POWERS_OF_TEN = {1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000};
    /**
     * Holds whichever Context was passed to the latest getInstance call, and it is used for
     * dialogs, resources and remote settings.
     */
    private Context context;
    private ProgressDialog progressDialog;
    private DateSelectionListener listener;
    /**
     * Shared by showDatePicker, dateChangeListener and applySelectedTime. The listener receives
     * this same object, not a copy.
     */
    private Calendar calendar = Calendar.getInstance();
    private CalendarView calendarView;
    private Spinner hourSpinner;
    private Spinner minuteSpinner;
    private Spinner periodSpinner; // pm - am
    private AlertDialog dialog;
    private final DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener()
    {

        public void onClick(DialogInterface dialogInterface, int which)
        {
            applySelectedTime();
        }
    };
    private final DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener()
    {

        public void onClick(DialogInterface dialogInterface, int which)
        {
            dialogInterface.dismiss();
        }
    };

    /**
     * CalendarView months are zero-based, like Calendar.MONTH, so they are stored unchanged.
     * Tapping 5 March gives month 2.
     */
    private CalendarView.OnDateChangeListener dateChangeListener = new CalendarView.OnDateChangeListener(){


        @Override
        public void onSelectedDayChange(CalendarView view, int year,
                                        int month, int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DATE, dayOfMonth);
        }
    };

    /**
     * Runs only when the dialog's OK button is pressed. The date part comes from whatever the
     * shared calendar already holds. If the user never taps a day, that is the day the picker
     * opened on, which showDatePicker set.
     */
    private void applySelectedTime()
    {

        // Without a listener the spinner time is never applied, and the choice is dropped.
        if(null!=listener) {

            // Calendar.HOUR runs 0 to 11, so 12 is set as 0 of its half of the day.
            calendar.set(Calendar.HOUR, Integer.parseInt(hourSpinner.getSelectedItem().toString()) % 12);
            calendar.set(Calendar.MINUTE, Integer.parseInt(minuteSpinner.getSelectedItem().toString()));
            // Any entry whose text does not begin with "a" or "A" counts as PM. With hour "12" and
            // "pm", HOUR is 0 in the PM half, which is 12:00 noon.
            if (periodSpinner.getSelectedItem().toString().toLowerCase().startsWith("a")) {
                calendar.set(Calendar.AM_PM, Calendar.AM);
            } else {
                calendar.set(Calendar.AM_PM, Calendar.PM);
            }
            // Seconds and milliseconds are cleared so that the chosen time is a whole minute.
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND,0);

            listener.onDateSelected(calendar);

        }

    }

    /**
     * Every call overwrites the stored context, even when the instance already exists.
     */
    public static ReservationClient getInstance(Context ctx){
        if(null!=instance){
            instance.context = ctx;
            return instance;
        } else {
            instance = new ReservationClient();
            instance.context = ctx;
            return instance;
        }
    }

    /**
     * Sends no parameters, so no body is written and the request is a plain read of the URL.
     */
    public JSONObject sendRequest(String urlToRequest){

        return sendRequest(urlToRequest, null, null);

    }

    public JSONObject sendRequest(String urlToRequest, Map<String, ?> params) {

        return sendRequest(urlToRequest, params, null);

    }

    /**
     * Returns null on any exception, for example a malformed URL, an I/O error or a reply that is
     * not a JSON object. Images are ignored when params is null.
     */
    public JSONObject sendRequest(String urlToRequest, Map<String, ?> params, List<Bitmap> images) {
        try {
            URL url = new URL(urlToRequest);
            URLConnection conn = url.openConnection();
            conn.setUseCaches(false);

            // For an http URL, writing to the output stream turns the request into a POST.
            if(null!=params) {
                String apiKey = RemoteConfigManager.getInstance(context).getSetting("API_KEY");
                // ApiKey is always the first field, with an empty value when the setting is
                // missing. For {"ServiceId":"7"} the body is "ApiKey=<key>&ServiceId=7".
                String dataParam = "ApiKey=" + (apiKey != null ? apiKey : "");
                for (String key : params.keySet()) {
                    dataParam += "&" + key + "=" + URLEncoder.encode(String.valueOf(params.get(key)), "utf-8");
                }
                if(null!=images && images.size()>0){
                    // Each image adds another "imagenes" field, in list order, compressed as JPEG
                    // at quality 100.
                    for(Bitmap image : images) {
                        ByteArrayOutputStream bao = new ByteArrayOutputStream();
                        image.compress(Bitmap.CompressFormat.JPEG, 100, bao);
                        // Base64.DEFAULT inserts line breaks. URLEncoder then
                        // escapes those and the '+', '/' and '=' characters.
                        dataParam += "&imagenes="+URLEncoder.encode(Base64.encodeToString(bao.toByteArray(), Base64.DEFAULT), "utf-8");
                    }
                }
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(dataParam);
                wr.flush();
                wr.close();
            }
            // Reading the input stream sends the request and waits for the reply. Lines are joined
            // with "\n", since readLine strips the line endings.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            reader.close();
            return new JSONObject(sb.toString());
        } catch (Exception ex) {
            return null;
        }

    }

    /**
     * Must run on the UI thread, because it shows a dialog and starts an AsyncTask. Each call
     * replaces progressDialog, and the task dismisses whichever dialog the field holds when it
     * finishes.
     */
    public void reserve(ServiceItem service, Calendar calendar){

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Reservando.");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The empty string argument is not read by doInBackground.
        new ReservationTask(context, service, calendar).execute("");

    }

    /**
     * This is an inner class so that onPostExecute can reach the outer progressDialog.
     */
    private class ReservationTask extends AsyncTask<String, Void, ApiResponse>{

        private ServiceItem service;
        private Calendar calendar;
        private Context context;

        public ReservationTask(Context context, ServiceItem service, Calendar calendar){

            this.service = service;
            this.calendar = calendar;
            this.context = context;
        }

        @Override
        protected ApiResponse doInBackground(String... params) {

            Map<String, String> data = new HashMap<>();
            data.put("ServiceId", service.internalId);
            // Sent as milliseconds since the epoch. The calendar's time zone only affects how the
            // picked fields map to that instant.
            data.put("Fecha", String.valueOf(calendar.getTimeInMillis()));

            // getInstance(context) returns the shared instance and resets its context to the one
            // this task was given.
            return ApiResponse.fromJson(getInstance(context).sendRequest(
                    RemoteConfigManager.getInstance(context).getBookingApiUrl(), data));

        }

        @Override
        protected void onPostExecute(ApiResponse apiResponse) {

            // Runs on the UI thread. Status 0 shows the booking code in a dialog that can't be
            // cancelled. Any other status shows the server's message.
            progressDialog.dismiss();
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            if(apiResponse.status==0){
                alert.setCancelable(false);
                alert.setMessage("Codigo de la Reserva: "+apiResponse.code);
            } else {
                alert.setMessage(apiResponse.message);
            }
            alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alert.show();
        }
    }

    /**
     * Scales by the logical density over the 160 baseline. For example, with densityDpi 320, 10 dp
     * gives round(10 * 2) = 20 px.
     */
    public int dpToPixels(int dp){

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Math.round rounds halves up. For example, 3 dp at 240 dpi gives 4.5, which becomes 5 px.
        return Math.round(dp * (displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));

    }

    /**
     * Each call inflates a new view and replaces the spinner and calendar fields. The spinners
     * start at their first entry, and the date at today, as the calendar view shows.
     */
    public void showDatePicker(DateSelectionListener listener){

        // A fresh calendar starts at the current moment. Its time-of-day fields are overwritten
        // only when OK is pressed.
        this.calendar = Calendar.getInstance();

        LayoutInflater inflater = LayoutInflater.from(context);

        View view;
        view = inflater.inflate(R.layout.datepicker, null, false);
        this.calendarView = (CalendarView)view.findViewById(R.id.datepicker_calendar);

        this.hourSpinner = ((Spinner)view.findViewById(R.id.datepicker_hour));

        // The hour and minute entries must parse as integers, or applySelectedTime throws
        // NumberFormatException when OK is pressed.
        ArrayAdapter<String> hourlyAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, context.getResources().getStringArray(R.array.horas));
        hourlyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.hourSpinner.setAdapter(hourlyAdapter);
        this.hourSpinner.setSelection(0);

        this.minuteSpinner = ((Spinner)view.findViewById(R.id.datepicker_minute));
        ArrayAdapter<String> minuteSpinnerAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, context.getResources().getStringArray(R.array.minutes));
        minuteSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.minuteSpinner.setAdapter(minuteSpinnerAdapter);
        this.minuteSpinner.setSelection(0);

        this.periodSpinner = ((Spinner)view.findViewById(R.id.datepicker_pm_am));
        // applySelectedTime reads these entries, taking text that starts with "a" as AM.
        ArrayAdapter<String> pmAmSpinnerAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, context.getResources().getStringArray(R.array.pm));
        pmAmSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.periodSpinner.setAdapter(pmAmSpinnerAdapter);
        this.periodSpinner.setSelection(0);

        calendarView.setOnDateChangeListener(dateChangeListener);

        // Aceptar runs applySelectedTime and Cancelar dismisses the dialog. show() returns the
        // built dialog.
        this.dialog = new android.support.v7.app.AlertDialog.Builder(context).setView(view)
                .setPositiveButton("Aceptar", this.okListener)
                .setNegativeButton("Cancelar", this.cancelListener).show();

        // Assigned after show(). That is enough, because the listener is only read when OK is
        // clicked later on the UI thread.
        this.listener = listener;

    }

    /**
     * Receives the shared calendar with the picked date, hour and minute set, and seconds and
     * milliseconds at zero.
     */
    public interface DateSelectionListener{
        void onDateSelected(Calendar calendar);
    }

}
