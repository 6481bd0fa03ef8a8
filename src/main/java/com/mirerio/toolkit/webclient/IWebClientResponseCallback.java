package com.mirerio.toolkit.webclient;

/**
 * Defines a contract used to send a response from a request on a
 * <code>WebClient</code>.
 */
public interface IWebClientResponseCallback<TRawData, TData> {

    /**
     * Called on the background thread while the connection is still open.
     */
    TData onWebClientTransform(TRawData rawData) throws WebClientException;

    /**
     * Called on the UI thread with either data or an exception.
     */
    void onWebClientResponse(WebClientResponse<TData> response);

}
