/*
 * Shared access point for two stores of settings: server values from Firebase Remote Config, such
 * as endpoint URLs and image URL templates, and local values in the private SharedPreferences file
 * SimpleConfigurator. getInstance builds one instance on its first call and returns it afterwards.
 * Remote getters return whatever Remote Config last activated, so values read before fetchConfig
 * completes may be defaults. fetchConfig activates each fetch when it completes and keeps retrying
 * failed fetches while the given activity is open.
 */
package xyz.telvotec.services.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import xyz.telvotec.services.models.ServiceItem;

public class RemoteConfigManager {

    //Instancia de la clase
    private static RemoteConfigManager intance;
    //Referencia al firebase remote config
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Context from the first getInstance call, used for every preferences read and write.
     */
    private Context context;
    /**
     * Set to whether the latest fetch succeeded.
     */
    private boolean configFetched = false;
    // Listener of a retried fetch: the caller was already told of the failed one.
    private static final OnCompleteListener<Void> RETRY_LISTENER = new OnCompleteListener<Void>() {
        @Override
        public void onComplete(Task<Void> task) {
        }
    };

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static RemoteConfigManager getInstance(Context context) {

        if (intance != null)
            return intance;

        intance = new RemoteConfigManager();

        intance.context = context;

        //Obtiene la instancia del firebase remote config
        intance.remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false).build();

        //Cambia los configs del remote config
        intance.remoteConfig.setConfigSettings(configSettings);

        return intance;
    }

    public String getSetting(String key) {

        SharedPreferences pref = this.context.getSharedPreferences("SimpleConfigurator", Context.MODE_PRIVATE);

        // A missing key gives an empty string.
        return pref.getString(key, "");
    }

    public void setBoolean(String key, boolean value) {

        SharedPreferences pref = this.context.getSharedPreferences("SimpleConfigurator", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor;

        editor = pref.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously and blocks until the change is on disk.
        editor.commit();
    }

    public boolean getBoolean(String key) {

        SharedPreferences pref = this.context.getSharedPreferences("SimpleConfigurator", Context.MODE_PRIVATE);

        // A missing key reads as true.
        return pref.getBoolean(key, true);
    }

    public void setFloat(String key, double value) {

        SharedPreferences pref = this.context.getSharedPreferences("SimpleConfigurator", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor;

        editor = pref.edit();
        // The double goes through its decimal text to a float, so it keeps only float precision;
        // 4.60971 is stored as the nearest float to that value.
        editor.putFloat(key, Float.valueOf(value + ""));
        editor.commit();
    }

    public void setString(String key, String value) {

        SharedPreferences pref = this.context.getSharedPreferences("SimpleConfigurator", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor;

        editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public double getFloat(String key) {

        SharedPreferences pref = this.context.getSharedPreferences("SimpleConfigurator", Context.MODE_PRIVATE);

        // A missing key reads as 0; the float is widened back to double.
        return pref.getFloat(key, 0);
    }

    public String getLoginApiUrl() {

        return remoteConfig.getString( "API_LOGIN_USERS_URL" );
    }

    public String getUserDisplayName() {

        return getSetting("USER_DISPLAY_NAME");
    }

    public float getUserDisplayRate() {

        return (float) getFloat("USER_DISPLAY_RATE");
    }

    public String getUserDisplayImage() {

        return getSetting("USER_DISPLAY_IMAGE");
    }

    public String getServiceImageUrl(String id, int position) {

        if (id == null)
            return "";

        // Fills every occurrence of both placeholders in the remote template; for example, the
        // template s/{SERVICE_ID}/{INDEX} with id 42 and position 3 gives s/42/3.
        return this.remoteConfig.getString( "SERVICE_IMAGE_URL" ).replace("{SERVICE_ID}", id).
                replace("{INDEX}", String.valueOf(position));
    }

    public String getMainServiceImageUrl(String id) {

        // Index 0 is used for the main image.
        return this.getServiceImageUrl(id, 0);
    }

    public String getOwnerImageUrl(String code) {

        if (code == null)
            return "";

        return this.remoteConfig.getString( "OWNER_IMAGE_URL" ).replace("{OWNER_ID}", code);
    }

    public String getImageUrl(ServiceItem item) {

        // Type 0 uses the service image template and type 1 the owner template; any other type
        // gets an empty string.
        if (item.type == 0)
            return this.getMainServiceImageUrl(item.internalId);

        if (item.type == 1)
            return this.getOwnerImageUrl(item.internalId);

        return "";
    }

    //Realiza la busqueda del configs de firebase remote config
    public void fetchConfig(final Activity activity, final OnCompleteListener<Void> onCompleteListener) {

        // Values fetched less than an hour ago are served from the Remote Config cache without a
        // network request.
        long cacheExpiration = 3600; // 1 hora en segundos.

        //Realiza la peticion al firebase remote config
        remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {

                        // Activation runs on every completion, successful or not, and this
                        // listener is registered before the caller's.
                        configFetched = task.isSuccessful();

                        //Activa las configs obtenidas
                        remoteConfig.activateFetched();

                    }
                })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        //En caso de falla en la solicitud del remote config se vuelve a intentar la solicitud del mismo un minuto despues, mientras la actividad siga abierta
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Retries report to an empty listener, so the caller's listener
                                // hears only the first attempt; each failed retry schedules
                                // another.
                                if (!activity.isFinishing())
                                    fetchConfig(activity, RETRY_LISTENER);
                            }
                        }, 60000);
                    }
                })
                .addOnCompleteListener(activity, onCompleteListener);
    }

    public String getServicesApiUrl() {

        return remoteConfig.getString( "API_SERVICES_URL" );
    }

    public String getHistoryApiUrl() {

        return remoteConfig.getString( "API_HISTORY_URL" );
    }

    public String getServiceDetailApiUrl() {

        return remoteConfig.getString( "API_SERVICE_DETAIL_URL" );
    }

    public String getBookingApiUrl() {

        return remoteConfig.getString( "API_RESERVA_URL" );
    }

    public String getOwnerApiUrl() {

        return remoteConfig.getString( "API_OWNER_URL" );
    }

    public String getDefaultFiltersApiUrl() {

        return remoteConfig.getString( "API_DEFAULT_FILTERS_URL" );
    }

    public double getDefaultLatitude() {

        // Fixed values, not read from Remote Config or preferences.
        return 4.60971;
    }

    public double getDefaultLongitude() {

        return -74.08175;
    }
}
