package com.mirerio.toolkit.webclient;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Represents a generic <code>WebClient</code> request.
 */
public abstract class WebClientRequest<TRawData, TData> {

    //region Fields

    protected Map<String, String> _headers;
    protected final Uri _uri;
    protected final IWebClientResponseCallback<TRawData, TData> _callback;

    //endregion


    //region Constructors

    /**
     * Initializes the web client request.
     *
     * @param uri
     *      The relative or absolute uri for which this request applied.
     * @param callback
     *      The callback through which data is returned.
     */
    public WebClientRequest(final Uri uri,
                            final IWebClientResponseCallback<TRawData, TData> callback) {

        // set instance properties
        _uri = uri;
        _callback = callback;
    }


    //endregion


    //region Methods

    public Uri getUri() {
        return _uri;
    }

    public IWebClientResponseCallback<TRawData, TData> getCallback() {
        return _callback;
    }

    /**
     * Called on the background thread for each run. Should build a new HTTP request from _uri and
     * _headers.
     */
    public abstract HttpRequestBase createHttpRequest();

    public void setHeader(final String name, final String value) {

        // ensure headers map exists
        if (_headers == null) {
            // The map is created lazily, so a request with no headers keeps _headers null.
            _headers = new HashMap<String, String>();
        }

        // add or clear specified header
        if (value == null) {
            // A null value removes the header instead of storing null.
            _headers.remove(name);
        }
        else {
            // Replaces any earlier value for the same name.
            _headers.put(name, value);
        }
    }

    public String getHeader(final String name) {
        return (_headers == null)
                ? null
                : _headers.get(name);
    }

    public void clearHeader(final String name) {
        if (_headers != null) {
            _headers.remove(name);
        }
    }

    public Map<String, String> getHeaders() {
        // Returns null until a header is set. Otherwise returns the field itself, not a copy.
        return _headers;
    }

    //endregion
}
