/*
 * Runs the whole start-up in one Robolectric test and leaves its output on the console and in a
 * PNG file. It launches SplashScreen and answers its sign-in request with an account. It catches
 * the MainActivity intent that follows and builds the home screen from that intent. Between steps,
 * waitFor pumps the main looper so that work finishing on background threads reaches the screens.
 * Once the filter table and pager have content, it walks the view tree with print and renders the
 * decor view into a bitmap.
 */
package xyz.telvotec.services;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;

import xyz.telvotec.services.Activities.MainActivity;

import static org.robolectric.Shadows.shadowOf;
import static xyz.telvotec.services.TestSupport.waitFor;

/**
 * Starts the app as a person would: the launcher SplashScreen, Google's sign-in screen answered
 * with an account, the login at the backend stand-in, then the home screen, whose texts it prints
 * and whose picture it saves to target/home.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppExample {

    @Test
    public void startTheApp() throws Exception {
        // Starts the backend on first use and drops the app's singletons, so nothing from an
        // earlier test in the run carries over.
        TestSupport.freshApp();
        // Without both location permissions SplashScreen asks for them first and holds sign-in
        // until they are answered, as SplashScreenTest shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        // The sign-in request is started for result after the splash's own start-up work, so it is
        // polled for instead of read at once.
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent signIn = shadow.getNextStartedActivityForResult().intent;
        System.out.println("Sign-in screen: " + signIn.getAction());
        // These extras are the account fields SplashScreen reads from the sign-in result; the id
        // token is what the login uses.
        shadow.receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("email", "ana@example.com")
                .putExtra("displayName", "Ana Pérez").putExtra("idToken", "token-ana"));
        // Other started screens are passed over; the MainActivity intent is kept so home gets the
        // same extras the splash gave it.
        Intent home = TestSupport.awaitStarted(shadow, MainActivity.class);

        // Robolectric records started activities without launching them, so home is built here
        // from the captured intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        TableLayout filters = (TableLayout) main.findViewById(R.id.main_filters);
        ViewPager cards = (ViewPager) main.findViewById(R.id.main_pager);
        // The filter rows and the pager's cards come from the backend asynchronously; printing
        // before both exist would show an empty screen.
        waitFor(() -> filters.getChildCount() > 0 && cards.getAdapter().getCount() > 0);
        // The images come from the stand-in in the background: give them a second, then let the
        // main looper put them on screen.
        Thread.sleep(1000);
        // The condition is already true, so this only runs the main looper's pending work once,
        // which puts the fetched images on screen.
        waitFor(() -> true);
        System.out.println("Home screen shows:");
        print(main.getWindow().getDecorView());

        View screen = main.getWindow().getDecorView();
        // The views must be measured and laid out at a fixed size before drawing; otherwise they
        // keep zero size and the bitmap stays blank.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and the target directory must already
        // exist or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/home.png");
    }

    /**
     * Visits the tree depth first in child order. isShown skips a view that is hidden itself or
     * under a hidden ancestor, and empty texts are not printed.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
