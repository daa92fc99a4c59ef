package xyz.telvotec.services;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.Auth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import xyz.telvotec.services.config.GlideConfigModule;
import xyz.telvotec.services.config.RemoteConfigManager;
import xyz.telvotec.services.config.ReservationClient;
import xyz.telvotec.services.data.repository.ServiceRepository;
import xyz.telvotec.services.repository.FilterRepository;

import static org.robolectric.Shadows.shadowOf;

/**
 * One backend stand-in for the whole run; the app's singletons are dropped before each test, as a
 * new process would start without them.
 */
public final class TestSupport {
    public static BackendServer backend;

    public static void freshApp() throws Exception {
        if (backend == null) {
            backend = BackendServer.start();
        }
        for (Class<?> type : new Class<?>[]{ReservationClient.class, ServiceRepository.class, FilterRepository.class}) {
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        ReflectionHelpers.setStaticField(RemoteConfigManager.class, "intance", null);
        ReflectionHelpers.setField(Auth.GoogleSignInApi, "signedIn", null);
        Glide.tearDown();
        ReflectionHelpers.setStaticField(GlideConfigModule.class, "requestOptions", null);
    }

    /** Remote config as a previous start of the app left it. */
    public static void activeConfig() {
        FirebaseRemoteConfig.getInstance().fetch(0);
        FirebaseRemoteConfig.getInstance().activateFetched();
    }

    /** Signs in at the backend and stores the user's key, as SplashScreen's login does. */
    public static String signIn(Context context, String email) throws Exception {
        activeConfig();
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("nombre", "Ana");
        params.put("token", "token-" + email);
        JSONObject user = ReservationClient.getInstance(context)
                .sendRequest(RemoteConfigManager.getInstance(context).getLoginApiUrl(), params);
        RemoteConfigManager.getInstance(context).setString("API_KEY", user.getString("ApiKey"));
        return user.getString("ApiKey");
    }

    /** The next screen of the given class that the activity starts; screens before it are passed over. */
    public static Intent awaitStarted(final ShadowActivity activity, final Class<?> screen) throws InterruptedException {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent next = activity.getNextStartedActivity(); next != null && found[0] == null; next = activity.getNextStartedActivity()) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the main looper while background tasks and the backend answer. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
