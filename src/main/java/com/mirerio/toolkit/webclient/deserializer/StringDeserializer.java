package com.mirerio.toolkit.webclient.deserializer;

import com.mirerio.toolkit.webclient.IHttpResponseDeserializer;
import com.mirerio.toolkit.webclient.WebClientException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.impl.client.BasicResponseHandler;

/**
 * Represents an <code>IHttpResponseDeserializer</code> used to deserialize
 * web client resources into string data in memory.
 * <p/>
 * To process efficient on large files, reference usage of a stream-based
 * <code>IHttpResponseDeserializer</code> such as
 * <code>InputStreamDeserializer</code>.
 */
public class StringDeserializer implements IHttpResponseDeserializer<String> {

    //region Methods

    @Override
    public String deserializeResponse(HttpResponse response)
            throws WebClientException {

        try {
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            // BasicResponseHandler throws for status 300 or above, which is wrapped below as
            // WebClientException. It returns null when there is no entity. Otherwise the whole
            // body is read into memory as a string.
            return responseHandler.handleResponse(response);
        }
        catch (Exception e) {

            // throw deserialization exception
            throw new WebClientException(
                    "Unable to deserialzie response.", e);
        }
    }

    //endregion
}
