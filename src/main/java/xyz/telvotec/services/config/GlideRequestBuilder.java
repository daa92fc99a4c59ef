/*
 * Narrows the return type of RequestBuilder's chaining methods to this subclass, so a chain such
 * as load, apply and transition keeps the GlideRequestBuilder type. Each override only delegates
 * to the superclass and casts its result.
 */
package xyz.telvotec.services.config;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {

    /**
     * Package-private, so builders come from GlideRequestManager.as in this package.
     */
    GlideRequestBuilder(
            Glide context,
            RequestManager requestManager,
            Class<TranscodeType> transcodeClass) {

        super(context, requestManager, transcodeClass);
    }

    @Override public GlideRequestBuilder<TranscodeType> apply(
            RequestOptions options) {

        // The cast holds only while the superclass returns an object of this runtime class, as
        // every override here assumes.
        return (GlideRequestBuilder<TranscodeType>) super.apply(options);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> transition(
            TransitionOptions<?, ? super TranscodeType> transitionOptions) {

        return (GlideRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    @Override public GlideRequestBuilder<TranscodeType> load(
            Object model) {

        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }
}
