package com.mirerio.toolkit.webclient.deserializer;

import com.mirerio.toolkit.webclient.IHttpResponseDeserializer;
import com.mirerio.toolkit.webclient.WebClientException;

import java.io.InputStream;

import org.apache.http.HttpResponse;

/**
 * Represents an <code>IHttpResponseDeserializer</code> used to deserialize
 * web client resources into a stream, offering a more efficient alternative
 * to processing raw character data in memory as with a
 * <code>StringDeserializer</code>.
 */
public class InputStreamDeserializer implements IHttpResponseDeserializer<InputStream> {

    //region Methods

    @Override
    public InputStream deserializeResponse(HttpResponse response)
            throws WebClientException {

        try {
            // The stream reads from the open connection, and WebClient shuts the client down after
            // onWebClientTransform, so read it there. A response without an entity throws here and
            // is wrapped below.
            return response.getEntity().getContent();
        }
        catch (Exception e) {

            // throw deserialization exception
            throw new WebClientException(
                    "Unable to resolve response stream.", e);
        }
    }

    //endregion
}
