package com.mirerio.toolkit.webclient;

import android.net.Uri;

import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Represents a <code>WebClient</code> HTTP GET Request.
 */
public class HttpGetWebClientRequest<TRawData, TData>
        extends WebClientRequest<TRawData, TData> {

    //region Constructors

    /**
     * Initializes the web client request.
     *
     * @param uri
     *      The relative or absolute uri for which this request applied.
     * @param callback
     *      The callback through which data is returned.
     */
    public HttpGetWebClientRequest(final Uri uri,
                               final IWebClientResponseCallback<TRawData, TData> callback) {
        // The uri is used as given; createHttpRequest converts it with toString.
        super(uri, callback);
    }

    //endregion


    //region Methods

    @Override
    public HttpRequestBase createHttpRequest() {

        // create http request
        final HttpRequestBase httpRequest = new HttpGet(_uri.toString());

        // add headers, when supplied
        if (_headers != null) {

            // add headers to request
            for (Map.Entry<String, String> entry : _headers.entrySet()) {
                // Headers are added in the map's iteration order. When filled through setHeader,
                // the map holds one value per name, so each name is sent once even though
                // addHeader appends rather than replaces.
                httpRequest.addHeader(entry.getKey(), entry.getValue());
            }
        }

        // return http request
        return httpRequest;
    }

    //endregion
}
