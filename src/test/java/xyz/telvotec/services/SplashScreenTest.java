/*
 * Tests the choices SplashScreen makes at start-up: the sign-in flow, a refused or cancelled
 * sign-in, a stored key that skips sign-in, and a missing location permission. setUp resets the
 * app and grants both location permissions before every test. The helpers leave the latest launch
 * in the controller, splash and shadow fields for later steps and for answer to read. Results
 * reach the activity through ShadowActivity.receiveResult. waitFor keeps running the main looper
 * while the login and other background work finish.
 */
package xyz.telvotec.services;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.RuntimeEnvironment;

import xyz.telvotec.services.Activities.MainActivity;
import xyz.telvotec.services.config.RemoteConfigManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static xyz.telvotec.services.TestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    /**
     * Kept as a field so the permission test can deny one permission after setUp has granted both.
     */
    private ShadowApplication app;
    private ActivityController<SplashScreen> controller;
    private SplashScreen splash;
    /**
     * Each test sets this before using answer, which reads the last requested permissions from it.
     */
    private ShadowActivity shadow;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        app = shadowOf((Application) RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * A sign-in result carrying the extras SplashScreen reads. In the refused-login test an empty
     * token leaves API_KEY empty and sign-in is asked again.
     */
    private static Intent account(String email, String token) {
        return new Intent().putExtra("email", email).putExtra("displayName", "Ana Pérez")
                .putExtra("idToken", token).putExtra("photoUrl", "http://127.0.0.1/ana.png");
    }

    /** Launches SplashScreen and waits for the sign-in screen it asks for. */
    private ShadowActivity.IntentForResult launchUntilSignIn() throws InterruptedException {
        // setup runs create, start and resume, so the splash's start-up logic runs before the poll
        // below.
        controller = Robolectric.buildActivity(SplashScreen.class).setup();
        splash = controller.get();
        shadow = shadowOf(splash);
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        // Taking the request off the queue means a later peek only sees requests made after this
        // one.
        return shadow.getNextStartedActivityForResult();
    }

    @Test
    public void signInStoresTheAccountAndItsKeyThenOpensHome() throws Exception {
        ShadowActivity.IntentForResult signIn = launchUntilSignIn();
        // Sign-in is requested with code 2; the permission request uses code 1.
        assertEquals(2, signIn.requestCode);
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.intent.getAction());
        // Coming back to the splash from the sign-in screen starts no second sign-in.
        controller.pause().stop().restart().resume();
        // Runs whatever the resume posted before checking that no new request came of it.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadow.peekNextStartedActivityForResult());

        // The display name, email and image are checked right after the result, with no waiting;
        // the key is waited for because it only arrives when the login answers.
        shadow.receiveResult(signIn.intent, Activity.RESULT_OK, account("ana@example.com", "t-1"));
        RemoteConfigManager config = RemoteConfigManager.getInstance(splash);
        assertEquals("Ana Pérez", config.getUserDisplayName());
        assertEquals("ana@example.com", config.getSetting("USER_DISPLAY_EMAIL"));
        assertEquals("http://127.0.0.1/ana.png", config.getUserDisplayImage());
        waitFor(() -> !config.getSetting("API_KEY").isEmpty());
        TestSupport.awaitStarted(shadow, MainActivity.class);
    }

    @Test
    public void refusedLoginLeadsBackToSignIn() throws Exception {
        ShadowActivity.IntentForResult signIn = launchUntilSignIn();

        // The refused account stays signed in, so the login is tried again only from the screen.
        shadow.receiveResult(signIn.intent, Activity.RESULT_OK, account("ana@example.com", ""));
        // After the failed login SplashScreen requests sign-in again under the same code.
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        assertEquals(2, shadow.getNextStartedActivityForResult().requestCode);
        // The refused login stores no key, so the next start would not skip sign-in.
        assertEquals("", RemoteConfigManager.getInstance(splash).getSetting("API_KEY"));

        // A cancelled sign-in screen carries no account and asks again.
        shadow.receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        assertEquals(2, shadow.getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void storedKeyOpensHomeWithoutSignIn() throws Exception {
        // The key is stored before the activity is built, so start-up finds it on its first check.
        RemoteConfigManager.getInstance(RuntimeEnvironment.getApplication()).setString("API_KEY", "stored-key");
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadow = shadowOf(splash);
        // Home is the first screen started: no sign-in screen comes before it.
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missingPermissionIsAskedBeforeSignIn() throws Exception {
        // Only fine location is taken away; coarse stays granted, so one missing permission is
        // enough to trigger the request.
        app.denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadow = shadowOf(splash);
        waitFor(() -> shadow.getLastRequestedPermission() != null);
        assertEquals(1, shadow.getLastRequestedPermission().requestCode);
        // The permission screen is the only one started: sign-in waits for its answer.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        assertNull(shadow.peekNextStartedActivityForResult());

        // A denial is asked again while sign-in goes on; the answer to the repeat asks no more.
        answer(request.intent, -1, 0);
        assertEquals(2, shadow.getNextStartedActivityForResult().requestCode);
        request = shadow.getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Both granted on the repeat: nothing more is started.
        answer(request.intent, 0, 0);
        assertNull(shadow.peekNextStartedActivityForResult());
    }

    /** The permission screen's answer, as the system hands it back. */
    private void answer(Intent request, int... results) {
        // The names come from the shadow's last request, so each entry in results lines up with
        // the permission it answers.
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", shadow.getLastRequestedPermission().requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }
}
