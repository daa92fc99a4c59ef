/*
 * Tests RemoteConfigManager against an activated remote config. It covers how image URLs are built
 * from templates, how unset settings read, that stored settings outlive a fresh instance, and the
 * retry that follows a failed fetch. The fetch test switches the remoteconfig.file property to
 * make the fetch fail. It restores the property before the delayed retry runs.
 */
package xyz.telvotec.services.config;

import android.app.Activity;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import xyz.telvotec.services.TestSupport;
import xyz.telvotec.services.models.ServiceItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {
    private RemoteConfigManager config;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        TestSupport.activeConfig();
        config = RemoteConfigManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void imageUrlsFillTheirTemplatesByType() {
        // With this config the image templates point at the backend's /images/ path. A service URL
        // adds the id and image index, an owner URL only the id, and a null id gives an empty
        // string.
        String images = "http://127.0.0.1:" + TestSupport.backend.getPort() + "/images/";
        assertEquals(images + "service/srv-1/2", config.getServiceImageUrl("srv-1", 2));
        assertEquals("", config.getServiceImageUrl(null, 2));
        assertEquals("", config.getOwnerImageUrl(null));
        ServiceItem item = new ServiceItem();
        item.internalId = "x";
        // Type 0 takes the service template with index 0, type 1 the owner template, and any other
        // type an empty string.
        item.type = 0;
        assertEquals(images + "service/x/0", config.getImageUrl(item));
        item.type = 1;
        assertEquals(images + "owner/x", config.getImageUrl(item));
        item.type = 2;
        assertEquals("", config.getImageUrl(item));
    }

    @Test
    public void unsetSettingsReadAsEmptyAndZero() throws Exception {
        assertEquals("", config.getUserDisplayImage());
        assertEquals(0f, config.getUserDisplayRate(), 0f);
        // 4.25 is exact in float, so the zero delta below holds.
        config.setFloat("USER_DISPLAY_RATE", 4.25);
        config.setString("USER_DISPLAY_IMAGE", "http://127.0.0.1/a.png");
        // Stored settings outlive the instance, as they outlive the process.
        TestSupport.freshApp();
        config = RemoteConfigManager.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(4.25f, config.getUserDisplayRate(), 0f);
        assertEquals("http://127.0.0.1/a.png", config.getUserDisplayImage());
    }

    @Test
    public void aFailedFetchTellsTheCallerOnceAndIsTriedAgainAMinuteLater() throws Exception {
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing Firebase's singleton makes the next instance read the changed remoteconfig.file
        // property.
        ReflectionHelpers.setStaticField(FirebaseRemoteConfig.class, "instance", null);
        TestSupport.freshApp();
        config = RemoteConfigManager.getInstance(splash);
        String file = System.getProperty("remoteconfig.file");
        System.setProperty("remoteconfig.file", file + ".offline");
        final int[] told = {0};
        config.fetchConfig(splash, task -> told[0]++);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs only the tasks due now, at most 20, so the retry queued a minute ahead is not run
        // yet.
        for (int i = 0; i < 20 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        // Restored before the retry runs, so the retry fetches the working config.
        System.setProperty("remoteconfig.file", file);
        assertEquals(1, told[0]);
        assertEquals("", config.getLoginApiUrl());
        // Moving the clock a minute forward runs the retry. The caller's listener is not called
        // again, but the login URL is now set.
        looper.idleFor(Duration.ofMinutes(1));
        assertEquals(1, told[0]);
        assertTrue(config.getLoginApiUrl().endsWith("/login"));
    }
}
