/*
 * Glide request builder whose chained calls hand back GlideRequest<TranscodeType> instead of a
 * bare RequestBuilder. Each overridden RequestBuilder method forwards to a typed method in this
 * class: load(Uri) goes to loadUri, apply to applyOptions and clone to copy, and the rest follow
 * the same pattern. Each typed method calls the superclass version and casts its result. The
 * overrides keep the raw RequestBuilder return types declared by the superclass, so callers that
 * want the narrower type call the typed methods directly.
 */
package com.alberio.data;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Petición de Glide que conserva su propio tipo en las llamadas encadenadas
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private, so only code in com.alberio.data, such as GlideRequests.asType, can
     * create one.
     */
    GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public RequestBuilder load(Uri uri) {
        return loadUri(uri);
    }

    @Override
    public RequestBuilder listener(RequestListener f) {
        return withListener(f);
    }

    @Override
    public RequestBuilder apply(BaseRequestOptions options) {
        return applyOptions(options);
    }

    @Override
    public RequestBuilder load(Object o) {
        return loadObject(o);
    }

    @Override
    public RequestBuilder addListener(RequestListener f) {
        return addRequestListener(f);
    }

    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> loadUri(Uri uri) {
        // This must call super.load, not load, because the override above forwards here and
        // this.load would loop back until the stack overflows. The cast throws ClassCastException
        // if the superclass returns anything other than a GlideRequest.
        return (GlideRequest)super.load(uri);
    }

    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> applyOptions(BaseRequestOptions<?> options) {
        return (GlideRequest)super.apply(options);
    }

    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> loadObject(Object o) {
        return (GlideRequest)super.load(o);
    }

    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> withListener(RequestListener<TranscodeType> requestListener) {
        return (GlideRequest)super.listener(requestListener);
    }

    @Override
    public GlideRequest<TranscodeType> clone() {
        return copy();
    }

    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> copy() {
        // It uses super.clone rather than clone, because clone delegates to this method and
        // calling it here would recurse.
        return (GlideRequest)super.clone();
    }

    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> addRequestListener(
            RequestListener<TranscodeType> requestListener) {
        return (GlideRequest)super.addListener(requestListener);
    }
}
