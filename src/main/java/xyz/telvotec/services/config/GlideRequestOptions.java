package xyz.telvotec.services.config;

import android.graphics.Bitmap;

import com.a.a.c.b.h;
import com.a.a.c.b_2;
import com.a.a.c.d.a.l;
import com.a.a.c.i;
import com.a.a.c.m;
import com.a.a.i_2;

// Overrides the option setters so that chained calls keep this type.
public final class GlideRequestOptions extends com.a.a.g.d {

    @Override
    public GlideRequestOptions a() {
        return (GlideRequestOptions) super.a();
    }

    @Override
    public GlideRequestOptions e() {
        return (GlideRequestOptions) super.e();
    }

    @Override
    public GlideRequestOptions f() {
        return (GlideRequestOptions) super.f();
    }

    @Override
    public GlideRequestOptions g() {
        return (GlideRequestOptions) super.g();
    }

    @Override
    public GlideRequestOptions h() {
        return (GlideRequestOptions) super.h();
    }

    @Override
    public GlideRequestOptions i() {
        return (GlideRequestOptions) super.i();
    }

    @Override
    public GlideRequestOptions j() {
        return (GlideRequestOptions) super.j();
    }

    @Override
    public GlideRequestOptions a(float value) {
        return (GlideRequestOptions) super.a(value);
    }

    @Override
    public GlideRequestOptions a(int value) {
        return (GlideRequestOptions) super.a(value);
    }

    @Override
    public GlideRequestOptions a(int width, int height) {
        return (GlideRequestOptions) super.a(width, height);
    }

    @Override
    public GlideRequestOptions a(b_2 value) {
        return (GlideRequestOptions) super.a(value);
    }

    @Override
    public GlideRequestOptions a(l value) {
        return (GlideRequestOptions) super.a(value);
    }

    @Override
    public <T> GlideRequestOptions a(i<T> key, T value) {
        return (GlideRequestOptions) super.a(key, value);
    }

    @Override
    public GlideRequestOptions a(m<Bitmap> value) {
        return (GlideRequestOptions) super.a(value);
    }

    @Override
    public GlideRequestOptions a(com.a.a.g.d options) {
        return (GlideRequestOptions) super.a(options);
    }

    @Override
    public GlideRequestOptions a(i_2 value) {
        return (GlideRequestOptions) super.a(value);
    }

    @Override
    public <T> GlideRequestOptions a(Class<T> resourceClass, m<T> value) {
        return (GlideRequestOptions) super.a(resourceClass, value);
    }

    @Override
    public GlideRequestOptions a(boolean value) {
        return (GlideRequestOptions) super.a(value);
    }

    @Override
    public GlideRequestOptions b(h value) {
        return (GlideRequestOptions) super.b(value);
    }

    @Override
    public GlideRequestOptions b(com.a.a.c.h key) {
        return (GlideRequestOptions) super.b(key);
    }

    @Override
    public GlideRequestOptions b(m<Bitmap> value) {
        return (GlideRequestOptions) super.b(value);
    }

    @Override
    public GlideRequestOptions b(Class<?> resourceClass) {
        return (GlideRequestOptions) super.b(resourceClass);
    }

    /**
     * Copies by delegating to a(), so it returns this subclass type.
     */
    @Override
    public Object clone() {
        return a();
    }
}
