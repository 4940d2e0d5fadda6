package com.alberio.data;

import android.content.Context;
import android.net.Uri;

import com.b.a.e_2;
import com.b.a.g.g;
import com.b.a.k;
import com.b.a.l;

/**
 * Petición de Glide que conserva su propio tipo en las llamadas encadenadas
 */
public class GlideRequest<TranscodeType> extends k<TranscodeType> implements Cloneable {

    /**
     * Package-private, so only code in com.alberio.data, such as GlideRequests.asType, can
     * create one.
     */
    GlideRequest(e_2 glide, l requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Each override delegates to a typed method, so a caller holding a GlideRequest keeps that
     * type through chained calls.
     */
    @Override
    public k a(Uri uri) {
        return loadUri(uri);
    }

    @Override
    public k a(com.b.a.g.f f) {
        return withListener(f);
    }

    @Override
    public k a(g target) {
        return intoTarget(target);
    }

    @Override
    public k a(Object o) {
        return loadObject(o);
    }

    @Override
    public k b() {
        return copy();
    }

    @Override
    public k b(com.b.a.g.f f) {
        return withThumbnail(f);
    }

    /**
     * The cast succeeds only when the superclass call returns a GlideRequest; any other result
     * throws ClassCastException here.
     */
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> loadUri(Uri uri) {
        return (GlideRequest)super.a(uri);
    }

    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> intoTarget(g target) {
        return (GlideRequest)super.a(target);
    }

    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> loadObject(Object o) {
        return (GlideRequest)super.a(o);
    }

    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> withListener(com.b.a.g.f<TranscodeType> requestListener) {
        return (GlideRequest)super.a(requestListener);
    }

    /**
     * Goes through copy() so that clone() also yields a GlideRequest.
     */
    @Override
    public Object clone() {
        return copy();
    }

    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> copy() {
        return (GlideRequest)super.b();
    }

    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> withThumbnail(
            com.b.a.g.f<TranscodeType> thumbRequestListener) {
        return (GlideRequest)super.b(thumbRequestListener);
    }
}
