package com.alberio.data;

import android.content.Context;

import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;

/**
 * Gestor de conexiones a través de Volley
 *
 */
public class VolleySingleton {

    private RequestQueue requestQueue;

    private static VolleySingleton instance;
    private static Context appContext;

    /**
     * Constructor privado para mantener la clase singleton
     * @param context contexto de aplicación
     */
    private VolleySingleton(Context context) {
        // Must be set before getRequestQueue() runs, because that method reads appContext.
        this.appContext = context.getApplicationContext();
        this.requestQueue = getRequestQueue();
    }

    /**
     * Método para devolver las peticiones de la aplicación
     * @return requestQueue peticiones de la aplicación
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // getApplicationContext() keeps the queue from holding on to an Activity passed in as
            // context.
            this.requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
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
    public <T> void addToRequestQueue(com.android.volley.Request<T> req) {
        getRequestQueue().add(req);
    }
}
