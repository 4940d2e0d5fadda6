package com.alberio.models;

import com.google.gson.annotations.SerializedName;

/**
 * Clase que representa el objeto StatusCode de las respuestas de la API
 * Interpretando este valor podemos saber si las peticiones se han realizado correctamente
 *
 */
public class StatusCode {

    /**
     * Código de estado
     */
    @SerializedName("code")
    private int code;

    /**
     * Returns 0 when code was never set, as for any int field.
     */
    public int getCode() {
        return code;
    }
}
