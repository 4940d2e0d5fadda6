package com.alberio.data;

import com.b.a.e.a_2;

/**
 * Módulo de Glide de la aplicación
 *
 */
public class GlideAppModule extends a_2 {
}
