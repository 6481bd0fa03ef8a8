package com.mirerio.toolkit.webclient;

import org.apache.http.HttpResponse;

/**
 * Defines a contract a web callback deserializes raw HTTP data to a meaningful
 * representation.
 */
public interface IHttpResponseDeserializer<TData> {

    /**
     * Called on the background thread with the live response. Report failures as
     * WebClientException.
     */
    TData deserializeResponse(HttpResponse httpResponse)
            throws WebClientException;

}
