package com.mirerio.toolkit.webclient;

import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Represents a web client service used to calls to a web request on a remote
 * service.
 */
public class WebClient {

    //region Methods
    public final <TResponseDeserializer extends IHttpResponseDeserializer<TRawData>,
            TRawData, TData> void
    processRequest(WebClientRequest<TRawData, TData> request,
                   Class<TResponseDeserializer> responseDeserializerType) {

        // invoke processing request with extracted generic parameters
        final RequestTask<TResponseDeserializer, TRawData, TData> requestTask =
                new RequestTask<>(responseDeserializerType);
        // AsyncTask.execute must be called on the UI thread, and a task instance runs only once,
        // so every request gets a new RequestTask.
        requestTask.execute(request);
    }

    //endregion


    //region Types

    private static final class RequestTask<TResponseDeserializer extends IHttpResponseDeserializer<TRawData>, TRawData, TData>
            extends AsyncTask<WebClientRequest<TRawData, TData>, Integer, RequestTaskResult<TRawData, TData>> {

        //region Fields

        private final Class<TResponseDeserializer> _deserializerClass;

        //endregion


        //region Constructors

        public RequestTask(final Class<TResponseDeserializer> deserializerClass) {

            // store deserializer type
            _deserializerClass = deserializerClass;
        }

        //endregion


        //region Methods

        @Override
        protected RequestTaskResult<TRawData, TData> doInBackground(WebClientRequest<TRawData, TData>... params) {

            // throw exception for unsupported count of requests to execute
            if (params.length != 1) {
                // processRequest always passes exactly one request. This throw sits outside the
                // try, so no callback receives it.
                throw new UnsupportedOperationException(
                        "Only one request can be processed at a time.");
            }

            // extract request to process
            final WebClientRequest<TRawData, TData> request = params[0];
            // Read before the try so the result still carries the callback when building or
            // sending the request fails.
            final IWebClientResponseCallback<TRawData, TData> callback = request.getCallback();
            Exception exception = null;
            TData data = null;
            DefaultHttpClient httpClient = null;

            // Every exception from building the request, executing it, creating the deserializer
            // or the callback's transform becomes a failed response instead of propagating.
            try {

                // create http request from WebClient request
                final HttpRequestBase httpRequest = request.createHttpRequest();

                // execute http request
                httpClient = new DefaultHttpClient();
                // A new client is created for each request and shut down in finally, so no
                // connection is reused between requests.
                final HttpResponse httpResponse =
                        httpClient.execute(httpRequest);

                // deserialize response into raw data
                final TResponseDeserializer deserializer = _deserializerClass.newInstance();
                // newInstance above needs a public no-argument constructor on the deserializer
                // class. A fresh deserializer is made for every request.
                final TRawData rawData = deserializer.deserializeResponse(httpResponse);

                // transform data from raw web client response
                data = callback.onWebClientTransform(rawData);
            }
            catch (Exception e) {

                // convert http processing exception into a request failure
                exception = e;
            }
            finally {

                // release the connection and its socket
                if (httpClient != null) {
                    // Runs after onWebClientTransform returns, so streamed raw data must be
                    // consumed within that call. Also runs when execute or deserialization throws.
                    httpClient.getConnectionManager().shutdown();
                }
            }

            // construct web client response wrapping data or exception
            WebClientResponse<TData> webClientResponse =
                    (exception != null)
                            ? new WebClientResponse<>(exception)
                            : new WebClientResponse<>(data);

            // return processing request result
            return new RequestTaskResult<>(
                    webClientResponse,
                    callback);
        }

        /**
         * Runs on the UI thread. The callback receives exactly one response, holding either data
         * or the caught exception.
         */
        @Override
        protected void onPostExecute(final RequestTaskResult<TRawData, TData> result) {
            // route result to callback
            result._callback.onWebClientResponse(result._response);
        }

        //endregion
    }


    /**
     * Carries the callback together with the response from the background thread to onPostExecute.
     */
    private static final class RequestTaskResult<TRawData, TData> {

        //region Fields

        private final WebClientResponse<TData> _response;
        private final IWebClientResponseCallback<TRawData, TData> _callback;

        //endregion


        //region Constructors

        public RequestTaskResult(final WebClientResponse<TData> response,
                                 final IWebClientResponseCallback<TRawData, TData> callback) {

            // set instance fields
            _response = response;
            _callback = callback;
        }

        //endregion
    }

    //endregion
}
