/*
 * Sets Glide's app-wide default request options: a placeholder drawable while an image loads, disk
 * caching of both original and transformed images, and ARGB_8888 decoding. The options object sits
 * in a static field; it is created on the first applyOptions call and set again on each later one.
 */
package xyz.telvotec.services.config;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import xyz.telvotec.services.R;

public class GlideConfigModule extends AppGlideModule {

    private static RequestOptions requestOptions;

    public GlideConfigModule() {

    }

    @Override public void applyOptions(Context context,
                            GlideBuilder builder) {

        if (requestOptions == null)
            requestOptions = new RequestOptions();

        requestOptions.placeholder(R.drawable.ic_background2);
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestOptions.format(DecodeFormat.PREFER_ARGB_8888);

        builder.setDefaultRequestOptions(requestOptions);
    }
}
