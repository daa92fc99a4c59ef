package xyz.telvotec.services.config;

import android.content.Intent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.request.RequestOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import xyz.telvotec.services.Activities.OwnerActivity;
import xyz.telvotec.services.R;
import xyz.telvotec.services.TestSupport;
import xyz.telvotec.services.models.Owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GlideSetupTest {

    @Test
    public void screensLoadImagesThroughTheAppsRequestTypesAndDefaults() throws Exception {
        TestSupport.freshApp();
        TestSupport.activeConfig();
        Owner owner = new Owner();
        owner.internalId = "neg-01";
        OwnerActivity screen = Robolectric.buildActivity(OwnerActivity.class, new Intent().putExtra("OWNER_DATA", owner)).setup().get();
        assertTrue(Glide.with(screen) instanceof GlideRequestManager);
        assertTrue(Glide.with(screen).load("x") instanceof GlideRequestBuilder);

        Object request = ((ImageView) screen.findViewById(R.id.owner_image)).getTag();
        RequestOptions options = ReflectionHelpers.getField(request, "requestOptions");
        assertTrue(options instanceof GlideRequestOptions);
        assertEquals(R.drawable.ic_background2, options.getPlaceholderId());
        assertEquals(DiskCacheStrategy.ALL, options.getDiskCacheStrategy());
        assertEquals(DecodeFormat.PREFER_ARGB_8888, options.getOptions().get(Downsampler.DECODE_FORMAT));
    }
}
