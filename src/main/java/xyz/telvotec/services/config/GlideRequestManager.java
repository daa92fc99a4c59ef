package xyz.telvotec.services.config;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.a.a.d.h;
import com.a.a.d.m;
import com.a.a.e_2;
import com.a.a.l;

/**
 * Makes every request use this package's builder and options types.
 */
public class GlideRequestManager extends l {

    public GlideRequestManager(
            e_2 glide, h treeNode,
            m requestManagerTreeNode) {

        super(glide, treeNode, requestManagerTreeNode);
    }

    /**
     * Foreign options are merged into a fresh GlideRequestOptions so later casts to that type
     * hold.
     */
    @Override protected void a(com.a.a.g.d options) {
        if (options instanceof GlideRequestOptions) {
            super.a(options);
        } else {
            super.a(new GlideRequestOptions().a(options));
        }
    }

    @Override public <ResourceType> GlideRequestBuilder<ResourceType> a(
            Class<ResourceType> resourceClass) {

        // Created directly rather than via super so the subclass type is returned.
        return new GlideRequestBuilder<>(this.a, this, resourceClass);
    }

    @Override public GlideRequestBuilder<Bitmap> g() {

        return (GlideRequestBuilder<Bitmap>) super.g();
    }

    @Override public GlideRequestBuilder<Drawable> h() {

        return (GlideRequestBuilder<Drawable>) super.h();
    }

    @Override public GlideRequestBuilder<Drawable> a(Object model) {
        return (GlideRequestBuilder<Drawable>) super.a(model);
    }
}
