/*
 * Checks that Glide, seen from an opened OwnerActivity, hands out the app's own request manager,
 * builder and options types. It also checks that the owner image request carries the app's
 * defaults: a placeholder, caching of every kind on disk, and ARGB_8888 decoding. freshApp tears
 * Glide down and clears GlideConfigModule.requestOptions, so the defaults are built fresh in this
 * test.
 */
package xyz.telvotec.services.config;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.request.RequestOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import xyz.telvotec.services.Activities.OwnerActivity;
import xyz.telvotec.services.Activities.OwnerActivityTest;
import xyz.telvotec.services.R;
import xyz.telvotec.services.TestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GlideSetupTest {

    @Test
    public void screensLoadImagesThroughTheAppsRequestTypesAndDefaults() throws Exception {
        TestSupport.freshApp();
        TestSupport.activeConfig();
        OwnerActivity screen = OwnerActivityTest.open("neg-01", "Hogar Express Chapinero");
        assertTrue(Glide.with(screen) instanceof GlideRequestManager);
        assertTrue(Glide.with(screen).load("x") instanceof GlideRequestBuilder);

        // Glide keeps the running request in the ImageView's tag; its options are not exposed, so
        // reflection reads them.
        Object request = ((ImageView) screen.findViewById(R.id.owner_image)).getTag();
        RequestOptions options = ReflectionHelpers.getField(request, "requestOptions");
        assertTrue(options instanceof GlideRequestOptions);
        assertEquals(R.drawable.ic_background2, options.getPlaceholderId());
        assertEquals(DiskCacheStrategy.ALL, options.getDiskCacheStrategy());
        assertEquals(DecodeFormat.PREFER_ARGB_8888, options.getOptions().get(Downsampler.DECODE_FORMAT));
    }
}
