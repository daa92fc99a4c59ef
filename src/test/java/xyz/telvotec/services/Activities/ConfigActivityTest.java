/*
 * Drives ConfigActivity under Robolectric. The image cache checkbox reads and writes the
 * SPLASH_CLEAR_CACHE setting, and clearing the cache shows a toast. Logging out asks first:
 * cancelling keeps everything, while confirming removes the app's files, blanks API_KEY and starts
 * SplashScreen.
 */
package xyz.telvotec.services.Activities;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import xyz.telvotec.services.R;
import xyz.telvotec.services.SplashScreen;
import xyz.telvotec.services.TestSupport;
import xyz.telvotec.services.config.RemoteConfigManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {
    private ConfigActivity config;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
    }

    @Test
    public void clearCacheBoxShowsAndStoresTheSetting() {
        CheckBox box = (CheckBox) config.findViewById(R.id.chkToggleClearImageCache);
        // After freshApp the setting is true, so the box starts checked; one click flips both the
        // box and the stored value.
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(RemoteConfigManager.getInstance(config).getBoolean("SPLASH_CLEAR_CACHE"));
        // A second ConfigActivity, built afresh, shows the box unchecked, so the value was stored
        // and not only held in the first view.
        assertFalse(Robolectric.buildActivity(ConfigActivity.class).setup().get()
                .<CheckBox>findViewById(R.id.chkToggleClearImageCache).isChecked());

        // The handlers are called here with a null View, so these tests hold only while the
        // handlers ignore their argument.
        config.clearImageCache(null);
        assertEquals("Cache Limpiada", ShadowToast.getTextOfLatestToast());
    }

    private AlertDialog askLogOut() {
        config.logOut(null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void logOutAsksThenClearsTheAppAndGoesBackToSignIn() throws Exception {
        RemoteConfigManager.getInstance(config).setString("API_KEY", "key");
        AlertDialog question = askLogOut();
        assertEquals("Cerrar sesion?", ((TextView) question.findViewById(R.id.alertTitle)).getText().toString());
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the dismissal and any posted work before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(question.isShowing());
        assertEquals(null, shadowOf(config).getNextStartedActivity());
        assertEquals("key", RemoteConfigManager.getInstance(config).getSetting("API_KEY"));

        // A file in the files directory must be gone after confirming.
        File saved = new File(config.getFilesDir(), "saved.txt");
        assertTrue(saved.createNewFile());
        askLogOut().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(saved.exists());
        // After confirming, API_KEY reads back as an empty string instead of its old value.
        assertEquals("", RemoteConfigManager.getInstance(config).getSetting("API_KEY"));
        assertEquals(SplashScreen.class.getName(), shadowOf(config).getNextStartedActivity().getComponent().getClassName());
    }
}
