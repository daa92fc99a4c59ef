package xyz.telvotec.services.config;

import com.a.a.e_2;
import com.a.a.k;
import com.a.a.l;
import com.a.a.m;

/**
 * Narrows return types so chained builder calls keep this class; the casts assume super returns
 * this.
 */
public class GlideRequestBuilder<TranscodeType> extends k<TranscodeType> {

    GlideRequestBuilder(
            e_2 context,
            l requestManager,
            Class<TranscodeType> transcodeClass) {

        super(context, requestManager, transcodeClass);
    }

    @Override public GlideRequestBuilder<TranscodeType> a(
            com.a.a.g.d options) {

        return (GlideRequestBuilder<TranscodeType>) super.a(options);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(
            m<?, ? super TranscodeType> transitionOptions) {

        return (GlideRequestBuilder<TranscodeType>) super.a(transitionOptions);
    }

    @Override public GlideRequestBuilder<TranscodeType> a(
            Object model) {

        return (GlideRequestBuilder<TranscodeType>) super.a(model);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> b() {
        return (GlideRequestBuilder<TranscodeType>) super.b();
    }

    /**
     * Delegates to b() so the copy keeps this type.
     */
    @Override
    public Object clone() {
        return b();
    }
}
