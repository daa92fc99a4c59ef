package xyz.telvotec.services.config;

import android.content.Context;

import com.a.a.c.b.h;
import com.a.a.c.b_2;
import com.a.a.f_2;

import xyz.telvotec.services.data.AppResources;

/**
 * Applies global defaults to every image load: a placeholder drawable, a cache strategy and
 * ARGB_8888 decoding.
 */
public class GlideConfigModule extends com.a.a.e.a {

    private static com.a.a.g.d requestOptions;

    public GlideConfigModule() {

    }

    @Override public void a(Context context,
                            f_2 builder) {

        // The static options object is reused and changed again on each call.
        if (requestOptions == null)
            requestOptions = new com.a.a.g.d();

        requestOptions.a(AppResources.drawable.ic_background2);
        requestOptions.b(h.a);
        requestOptions.a(b_2.PREFER_ARGB_8888);

        builder.a(requestOptions);
    }
}
