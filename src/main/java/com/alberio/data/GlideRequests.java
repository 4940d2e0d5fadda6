package com.alberio.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.b.a.d.h;
import com.b.a.d.m;
import com.b.a.e_2;
import com.b.a.g.g;
import com.b.a.k;
import com.b.a.l;

/**
 * Clase de utilidad para generar objeto GlideRequest
 *
 */
public class GlideRequests extends l {
    public GlideRequests(e_2 glide, h requestTracker, m lifecycle, Context context) {
        super(glide, requestTracker, lifecycle, context);
    }

    @Override
    public k a(Uri uri) {
        return loadUri(uri);
    }

    @Override
    public k a(Class resourceClass) {
        return asType(resourceClass);
    }

    /**
     * A target that is not already a GlideOptions is passed through new GlideOptions().apply
     * first, so the superclass never gets it raw; a GlideOptions goes through unchanged.
     */
    @Override
    protected void a(g target) {
        if (!(target instanceof GlideOptions)) {
            super.a((new GlideOptions()).apply(target));
        } else {
            super.a(target);
        }

    }

    /**
     * Passes this as the request manager, which ties the new request to this GlideRequests.
     */
    @SuppressWarnings("unchecked")
    public <ResourceType> GlideRequest<ResourceType> asType(Class<ResourceType> resourceClass) {
        return new GlideRequest<>(this.a, this, resourceClass, this.b);
    }

    @Override
    public k f() {
        return asBitmapRequest();
    }

    @Override
    public k g() {
        return asDrawableRequest();
    }

    /**
     * Unchecked: at runtime only the GlideRequest class is checked, not the Bitmap type argument.
     */
    @SuppressWarnings("unchecked")
    public GlideRequest<Bitmap> asBitmapRequest() {
        return (GlideRequest<Bitmap>)super.f();
    }

    @SuppressWarnings("unchecked")
    public GlideRequest<Drawable> asDrawableRequest() {
        return (GlideRequest<Drawable>)super.g();
    }

    @SuppressWarnings("unchecked")
    public GlideRequest<Drawable> loadUri(Uri uri) {
        return (GlideRequest<Drawable>)super.a(uri);
    }
}
