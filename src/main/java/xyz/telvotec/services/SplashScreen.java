/*
 * Runs the launch screen: each start fetches remote configuration, then asks for location
 * permissions, then makes sure an API key is stored before opening MainActivity. With no key it
 * tries silent Google sign-in or shows the sign-in screen under request code 2. A successful
 * account is saved to the config and sent with its ID token to the login endpoint by LoginTask,
 * whose returned key and rate are stored. splashThread, started once a key exists or a login
 * succeeds, installs an HTTP response cache, waits the configured splash time and opens
 * MainActivity in a fresh task.
 */
package xyz.telvotec.services;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.http.HttpResponseCache;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import xyz.telvotec.services.Activities.MainActivity;
import xyz.telvotec.services.config.RemoteConfigManager;
import xyz.telvotec.services.config.ReservationClient;
import xyz.telvotec.services.models.UserProfile;

public class SplashScreen extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Built in onCreate and started by checkApiKeyOrSignIn or onLoginFinished; as with any Thread,
     * start may be called only once per instance.
     */
    private Thread splashThread;
    private GoogleApiClient apiClient;
    private GoogleSignInOptions signInOptions;
    // Set when the permission step first leads to the sign-in check, which it runs once.
    private boolean signInChecked = false;

    /**
     * Sends the login request in doInBackground and handles its result on the main thread through
     * onPostExecute.
     */
    private class LoginTask extends AsyncTask<String, String, UserProfile> {

        private String email;
        private String idToken;
        private Context context;

        public LoginTask(Context ctx, String email, String idToken) {
            this.email = email;
            this.idToken = idToken;
            this.context = ctx;
        }

        protected UserProfile login(String... params)
        {
            try
            {
                // The body carries the account email, the display name that handleSignInResult
                // stored just before starting this task, and the Google ID token.
                Map<String, String> extras = new HashMap<String,String>();
                extras.put("email", email);
                extras.put("nombre",RemoteConfigManager.getInstance(SplashScreen.this).getUserDisplayName());
                extras.put("token",idToken);

                JSONObject response = ReservationClient.getInstance(context).sendRequest(RemoteConfigManager.getInstance(context).getLoginApiUrl(),
                                                                                    extras);

                return UserProfile.fromJson(response);

            }
            catch(Exception e)
            {
               // Any failure, in the request or in parsing, becomes null, which onLoginFinished
               // treats as a failed login.
               return null;
            }

        }

        protected void onLoginFinished(UserProfile profile)
        {
            if (profile == null) {
                // A failed login asks for the sign-in screen, so a new try waits for the user.
                startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(apiClient), 2);
            }
            else
            {
                // The key is stored under API_KEY, the same name checkApiKeyOrSignIn reads, so a
                // non-empty key there lets later launches skip sign-in.
                RemoteConfigManager.getInstance(context).setString("API_KEY",profile.apiKey);
                RemoteConfigManager.getInstance(context).setFloat("USER_DISPLAY_RATE",profile.rate);

                SplashScreen.this.splashThread.start();
            }

        }

        @Override
        protected UserProfile doInBackground(String... params) {
            return login(params);
        }

        @Override
        protected void onPostExecute(UserProfile profile) {
            onLoginFinished(profile);
        }
    }

    /**
     * Glide's disk cache must be cleared off the main thread, so this task does it in
     * doInBackground and does nothing afterwards.
     */
    private class CacheClearTask extends AsyncTask<Void, Void, Void> {
        protected Void clearCacheInBackground(Void... voids) {
            Glide.get(SplashScreen.this).clearDiskCache();
            return null;
        }

        protected void onCacheCleared(Void result) {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return this.clearCacheInBackground(voids);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            this.onCacheCleared(aVoid);
        }
    }

    /**
     * Called when the config fetch finishes; it moves on to the permission step whether or not the
     * fetch succeeded, only logging a failure.
     */
    private OnCompleteListener<Void> configListener = new OnCompleteListener<Void>() {
        @Override
        public void onComplete(Task<Void> task) {
            if (!task.isSuccessful()) {
                Log.e("SPLASH", "Can not load config");
            }

            SplashScreen.this.requestLocationPermissions();
        }
    };

    /**
     * A failed result leads back to checkApiKeyOrSignIn, which, with the key still empty, tries
     * silent sign-in again or shows the sign-in screen. A missing photo URL is stored as an empty
     * string.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            final GoogleSignInAccount account = result.getSignInAccount();
            RemoteConfigManager.getInstance(SplashScreen.this).setString("USER_DISPLAY_NAME", account.getDisplayName());
            RemoteConfigManager.getInstance(SplashScreen.this).setString("USER_DISPLAY_EMAIL", account.getEmail());
            RemoteConfigManager.getInstance(SplashScreen.this).setString("USER_DISPLAY_IMAGE", account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "");

            LoginTask task = new LoginTask(SplashScreen.this,account.getEmail(),account.getIdToken());
            task.execute("");
        } else {
            SplashScreen.this.checkApiKeyOrSignIn();
        }
    }


    protected void clearCache() {
        // Memory is cleared here on the main thread, as Glide requires, while the disk part runs
        // in CacheClearTask.
        Glide.get(SplashScreen.this).clearMemory();
        CacheClearTask task = new CacheClearTask();
        task.execute();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 2 is the one used by both sign-in screen launches in this class.
        if (requestCode == 2) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            this.handleSignInResult(result);
        }

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        this.checkApiKeyOrSignIn();
    }
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_splash_screen);

        // Lets the layout extend behind the status bar while keeping insets stable.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        if (RemoteConfigManager.getInstance(this).getBoolean("SPLASH_CLEAR_CACHE")) {
            this.clearCache();
        }

        // Created here but started only once a key is available, so MainActivity does not open
        // before that.
        splashThread = new Thread() {
            public void run() {
                try {
                    try {
                        File httpCacheDir = new File(SplashScreen.this.getCacheDir(), "http_raw_cache");

                        try {
                            // 40 MB HTTP response cache
                            HttpResponseCache.install(httpCacheDir, 41943040);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sleep(getResources().getInteger(R.integer.splash_screen_time));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } finally {
                    // In the finally block MainActivity opens even if the wait is interrupted; the
                    // flags clear the task, so Back does not return to the splash screen.
                    Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    SplashScreen.this.startActivity(intent);
                }
            }
        };

        // requestIdToken makes the account carry the ID token that LoginTask sends, and
        // requestEmail supplies the email sent with it.
        signInOptions = new com.google.android.gms.auth.api.signin.GoogleSignInOptions.Builder(com.google.android.gms.auth.api.signin.GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();

        // enableAutoManage connects and disconnects the client with this activity's lifecycle and
        // reports connection failures to onConnectionFailed, which reruns the key check.
        apiClient = new GoogleApiClient
                .Builder(this)
                .enableAutoManage(SplashScreen.this, SplashScreen.this)
                .addApi(Auth.GOOGLE_SIGN_IN_API,signInOptions)
                .build();

    }


    /**
     * Returns true only when a stored key let it start splashThread; otherwise sign-in continues
     * through handleSignInResult or onActivityResult and false is returned.
     */
    private boolean checkApiKeyOrSignIn()
    {
        boolean result = false;

        // trim makes a whitespace-only key count as missing.
        final String apiKey = RemoteConfigManager.getInstance(this).getSetting("API_KEY").trim();

        if (!apiKey.equals("")) {
            splashThread.start();
            result = true;
        }
        else
        {
            OptionalPendingResult<GoogleSignInResult> pendingResult =
                    Auth.GoogleSignInApi.silentSignIn(apiClient);

            // A silent result ready at once is handled now; one still pending is not awaited, and
            // the interactive screen is shown instead.
            if (pendingResult.isDone()) {
                this.handleSignInResult(pendingResult.get());
            }
            else {
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
                startActivityForResult(signInIntent, 2);
            }
        }

        return result;
    }

    /**
     * Returns true when a permission dialog was shown, with the answer arriving in
     * onRequestPermissionsResult, and false when both permissions are already granted.
     */
    private boolean requestLocationPermissions()
    {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION};

        for (String p : permissions)
        {
            if (ActivityCompat.checkSelfPermission(this,p) != PackageManager.PERMISSION_GRANTED)
            {
                // Both permissions are requested together even if only one is missing; code 1 is
                // the one onRequestPermissionsResult handles.
                ActivityCompat.requestPermissions(this, permissions,1);
                return true;
            }
        }

        if (!signInChecked) {
            signInChecked = true;
            this.checkApiKeyOrSignIn();
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {

                // An empty grantResults, as when the request is interrupted, skips the loop and
                // goes straight to the key check.
                for (int p : grantResults)
                {
                    if (p != PackageManager.PERMISSION_GRANTED)
                    {
                        // A denied permission is requested again, and the sign-in check below
                        // still runs without waiting for that answer, for the first answer only.
                        requestLocationPermissions();
                    }
                }

                if (!signInChecked) {
                    signInChecked = true;
                    this.checkApiKeyOrSignIn();
                }
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetching on every start keeps the chain going: configListener then asks for permissions,
        // which leads to the key check.
        RemoteConfigManager.getInstance(this).fetchConfig(this, this.configListener);
    }
}
