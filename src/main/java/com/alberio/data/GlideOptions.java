package com.alberio.data;

import com.bumptech.glide.request.RequestOptions;

/**
 * Opciones de petición de Glide de la aplicación
 *
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
