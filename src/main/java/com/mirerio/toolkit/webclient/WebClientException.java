package com.mirerio.toolkit.webclient;

/**
 * Represents a failure while processing a <code>WebClient</code> request.
 */
public class WebClientException extends Exception {

    //region Constants

    private static final long serialVersionUID = 1L;

    //endregion


    //region Constructors

    public WebClientException(final String message, final Throwable cause) {
        // Keeps the cause, so the underlying failure stays in the stack trace.
        super(message, cause);
    }

    //endregion
}
