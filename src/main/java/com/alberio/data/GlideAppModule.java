package com.alberio.data;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Módulo de Glide de la aplicación
 *
 */
public class GlideAppModule extends AppGlideModule {
}
