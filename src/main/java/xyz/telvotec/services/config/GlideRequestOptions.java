/*
 * Each setter here delegates to RequestOptions and casts what it returns, so options built here
 * can be handed to GlideRequestManager without losing the subtype. Because the class is final,
 * every cast targets exactly this class. Each cast holds only while the superclass returns this
 * object, or a copy of the same runtime class.
 */
package xyz.telvotec.services.config;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

// Overrides the option setters so that chained calls keep this type.
public final class GlideRequestOptions extends RequestOptions {

    @Override
    public GlideRequestOptions clone() {
        // The cast needs the superclass copy to keep this runtime class.
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @Override
    public GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @Override
    public GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @Override
    public GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    @Override
    public GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.dontTransform();
    }

    @Override
    public GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    @Override
    public GlideRequestOptions sizeMultiplier(float value) {
        return (GlideRequestOptions) super.sizeMultiplier(value);
    }

    @Override
    public GlideRequestOptions placeholder(int value) {
        // Takes a drawable resource id to show while the image loads.
        return (GlideRequestOptions) super.placeholder(value);
    }

    @Override
    public GlideRequestOptions override(int width, int height) {
        // Target width and height in pixels for decoding.
        return (GlideRequestOptions) super.override(width, height);
    }

    @Override
    public GlideRequestOptions format(DecodeFormat value) {
        return (GlideRequestOptions) super.format(value);
    }

    @Override
    public GlideRequestOptions downsample(DownsampleStrategy value) {
        return (GlideRequestOptions) super.downsample(value);
    }

    @Override
    public <T> GlideRequestOptions set(Option<T> key, T value) {
        // Stores a typed option value under its key.
        return (GlideRequestOptions) super.set(key, value);
    }

    @Override
    public GlideRequestOptions transform(Transformation<Bitmap> value) {
        return (GlideRequestOptions) super.transform(value);
    }

    @Override
    public GlideRequestOptions apply(RequestOptions options) {
        // Copies the settings of the given options into this one; GlideRequestManager uses it to
        // turn plain options into this type.
        return (GlideRequestOptions) super.apply(options);
    }

    @Override
    public GlideRequestOptions priority(Priority value) {
        return (GlideRequestOptions) super.priority(value);
    }

    @Override
    public <T> GlideRequestOptions transform(Class<T> resourceClass, Transformation<T> value) {
        // Applies the transformation only to resources of the given class.
        return (GlideRequestOptions) super.transform(resourceClass, value);
    }

    @Override
    public GlideRequestOptions skipMemoryCache(boolean value) {
        return (GlideRequestOptions) super.skipMemoryCache(value);
    }

    @Override
    public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy value) {
        // Chooses which forms of the image Glide keeps on disk.
        return (GlideRequestOptions) super.diskCacheStrategy(value);
    }

    @Override
    public GlideRequestOptions signature(Key key) {
        return (GlideRequestOptions) super.signature(key);
    }

    @Override
    public GlideRequestOptions optionalTransform(Transformation<Bitmap> value) {
        return (GlideRequestOptions) super.optionalTransform(value);
    }

    @Override
    public GlideRequestOptions decode(Class<?> resourceClass) {
        // Sets the resource class that the request decodes to.
        return (GlideRequestOptions) super.decode(resourceClass);
    }
}
