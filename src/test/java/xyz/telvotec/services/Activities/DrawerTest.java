/*
 * Checks the navigation drawer, hosted here by ConfigActivity. The header shows the stored user
 * name and rating. Back closes an open drawer before it finishes the screen. Each menu item starts
 * its screen with FLAG_ACTIVITY_CLEAR_TOP, and the about item shows the version in a dialog.
 */
package xyz.telvotec.services.Activities;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import xyz.telvotec.services.R;
import xyz.telvotec.services.TestSupport;
import xyz.telvotec.services.config.RemoteConfigManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static xyz.telvotec.services.Activities.ServiceDetailActivityTest.text;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /** Lets the drawer's slide run: the layout is never drawn here, so its scroll is stepped by hand. */
    private static void settle(DrawerLayout drawer) {
        // 60 frames of 16 ms add up to about 960 ms. Each frame advances the clock first and then
        // lets the drawer take one scroll step.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerShowsTheUserAndOpensEachScreen() throws Exception {
        TestSupport.freshApp();
        RemoteConfigManager settings = RemoteConfigManager.getInstance(RuntimeEnvironment.getApplication());
        settings.setString("USER_DISPLAY_NAME", "Ana Pérez");
        // Stored as the double 3.5 and read back by the RatingBar as 3.5f, compared within 0.01.
        settings.setFloat("USER_DISPLAY_RATE", 3.5);
        ConfigActivity screen = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        // Runs pending main-thread work before the header is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ana Pérez", text(screen, R.id.drawer_user_name));
        assertEquals(3.5f, ((RatingBar) screen.findViewById(R.id.drawer_user_rate)).getRating(), 0.01f);

        DrawerLayout drawer = (DrawerLayout) screen.findViewById(R.id.drawer_layout);
        screen.showDrawer(null);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // With the drawer open, Back only closes it, and the screen must not start finishing.
        screen.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(screen.isFinishing());

        NavigationView menu = (NavigationView) screen.findViewById(R.id.nav_view);
        // items and screens are parallel arrays: entry i of one must start entry i of the other,
        // including ConfigActivity starting itself again.
        int[] items = {R.id.nav_home, R.id.nav_reserva, R.id.nav_config};
        Class<?>[] screens = {MainActivity.class, HistoryActivity.class, ConfigActivity.class};
        for (int i = 0; i < items.length; i++) {
            menu.getMenu().performIdentifierAction(items[i], 0);
            Intent started = shadowOf(screen).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Masking keeps only the CLEAR_TOP bit, so other flags on the intent don't affect the
            // check.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        menu.getMenu().performIdentifierAction(R.id.nav_about, 0);
        assertEquals("v0.0.3", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.about_version)).getText().toString());

        // With the drawer now closed, Back falls through and finishes the screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
