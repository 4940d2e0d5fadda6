package com.alberio.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Clase que representa la respuesta con estructura genérica de la API
 *
 * @param <T> clase que se espera convertir este tipo de elemento
 */
public class ApiResponse<T> implements Serializable {

    /**
     * Metadatos, siempre contendrán información de estado de la operación.
     */
    @SerializedName("metadata")
    private StatusCode metadata;

    /**
     * Datos de respuesta, serán del tipo indicado como genérico.
     */
    @SerializedName("data")
    private T data;

    public StatusCode getMetadata() {
        return metadata;
    }

    /**
     * T is erased at runtime, so a mismatched data type only shows up as ClassCastException where
     * the caller uses the value.
     */
    public T getData() {
        return data;
    }
}
