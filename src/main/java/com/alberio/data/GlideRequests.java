/*
 * Request manager that hands out GlideRequest builders instead of plain RequestBuilder ones.
 * as(Class) creates a GlideRequest tied to this manager's Glide instance and context. asBitmap,
 * asDrawable and load(Uri) forward to typed methods that cast the superclass's result. Request
 * options are stored as given when they are already a GlideOptions; otherwise they first pass
 * through a new GlideOptions.
 */
package com.alberio.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Clase de utilidad para generar objeto GlideRequest
 *
 */
public class GlideRequests extends RequestManager {
    public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public RequestBuilder load(Uri uri) {
        return loadUri(uri);
    }

    @Override
    public RequestBuilder as(Class resourceClass) {
        return asType(resourceClass);
    }

    @Override
    protected void setRequestOptions(RequestOptions target) {
        if (!(target instanceof GlideOptions)) {
            // Input that is not a GlideOptions is applied onto a fresh GlideOptions, and the
            // result of that apply call is what gets stored.
            super.setRequestOptions((new GlideOptions()).apply(target));
        } else {
            super.setRequestOptions(target);
        }

    }

    @SuppressWarnings("unchecked")
    public <ResourceType> GlideRequest<ResourceType> asType(Class<ResourceType> resourceClass) {
        return new GlideRequest<>(this.glide, this, resourceClass, this.context);
    }

    @Override
    public RequestBuilder asBitmap() {
        return asBitmapRequest();
    }

    @Override
    public RequestBuilder asDrawable() {
        return asDrawableRequest();
    }

    @SuppressWarnings("unchecked")
    public GlideRequest<Bitmap> asBitmapRequest() {
        // The cast needs super.asBitmap to return a GlideRequest; any other RequestBuilder throws
        // ClassCastException here, and the same holds for the two methods below.
        return (GlideRequest<Bitmap>)super.asBitmap();
    }

    @SuppressWarnings("unchecked")
    public GlideRequest<Drawable> asDrawableRequest() {
        return (GlideRequest<Drawable>)super.asDrawable();
    }

    @SuppressWarnings("unchecked")
    public GlideRequest<Drawable> loadUri(Uri uri) {
        return (GlideRequest<Drawable>)super.load(uri);
    }
}
