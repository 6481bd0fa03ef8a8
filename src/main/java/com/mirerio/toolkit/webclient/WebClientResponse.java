package com.mirerio.toolkit.webclient;

/**
 * Represents a structured resonse from a request on a <code>WebClient</code>.
 */
public class WebClientResponse<TData> {

    //region Fields

    private final TData _data;
    private final Exception _exception;

    //endregion


    //region Constructors

    public WebClientResponse(final TData data) {
        // Only one of data and exception is set. A successful response can still hold null data,
        // so check getException to tell the cases apart.
        _data = data;
        _exception = null;
    }

    public WebClientResponse(final Exception exception) {
        _data = null;
        _exception = exception;
    }

    //endregion


    //region Methods

    public TData getData() {
        return _data;
    }

    public Exception getException() {
        return _exception;
    }

    //endregion
}
