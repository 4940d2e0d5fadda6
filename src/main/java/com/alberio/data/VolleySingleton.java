package com.alberio.data;

import android.content.Context;

import com.a.a.a.n;
import com.a.a.o;

/**
 * Gestor de conexiones a través de Volley
 *
 */
public class VolleySingleton {

    private o requestQueue;

    private static VolleySingleton instance;
    private static Context appContext;

    /**
     * Constructor privado para mantener la clase singleton
     * @param context contexto de aplicación
     */
    private VolleySingleton(Context context) {
        // Must be set before getRequestQueue() runs, because that method reads appContext.
        this.appContext = context;
        this.requestQueue = getRequestQueue();
    }

    /**
     * Método para devolver las peticiones de la aplicación
     * @return requestQueue peticiones de la aplicación
     */
    private o getRequestQueue() {
        if (requestQueue == null) {
            // getApplicationContext() keeps the queue from holding on to an Activity passed in as
            // context.
            this.requestQueue = n.a(appContext.getApplicationContext());
        }

        return requestQueue;
    }

    /**
     * Devuelve singleton de la clase
     * @param context contexto de aplicación
     * @return instancia de la clase
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        // Synchronized so that concurrent first calls create only one instance; the context passed
        // on later calls is ignored.
        if (instance == null) {
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    /**
     * Método para añadir nueva petición
     * @param req petición a generar
     */
    public <T> void addToRequestQueue(com.a.a.n<T> req) {
        getRequestQueue().a(req);
    }
}
