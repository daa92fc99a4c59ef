/*
 * Makes Glide's RequestManager hand out GlideRequestBuilder instances and store its options as
 * GlideRequestOptions, so typed chains start from here. Builders are created only in as. The casts
 * in asBitmap, asDrawable and load rely on the superclass building those requests through as.
 */
package xyz.telvotec.services.config;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestManager extends RequestManager {

    public GlideRequestManager(
            Glide glide, Lifecycle lifecycle,
            RequestManagerTreeNode requestManagerTreeNode) {

        super(glide, lifecycle, requestManagerTreeNode);
    }

    @Override protected void setRequestOptions(RequestOptions options) {
        // Options already of the subclass pass through; plain ones are copied into a new
        // GlideRequestOptions with apply, so the stored options always have the subclass type.
        if (options instanceof GlideRequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new GlideRequestOptions().apply(options));
        }
    }

    @Override public <ResourceType> GlideRequestBuilder<ResourceType> as(
            Class<ResourceType> resourceClass) {

        return new GlideRequestBuilder<>(this.glide, this, resourceClass);
    }

    @Override public GlideRequestBuilder<Bitmap> asBitmap() {

        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override public GlideRequestBuilder<Drawable> asDrawable() {

        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override public GlideRequestBuilder<Drawable> load(Object model) {
        return (GlideRequestBuilder<Drawable>) super.load(model);
    }
}
