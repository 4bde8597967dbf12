/*
 * Sends a prebuilt JSON string as the body unchanged; Gson would encode it as one quoted string.
 */
package com.mellaren.network;

public class GenericJSONRequest<T> extends GenericRequest<String, T> {

    public GenericJSONRequest(String requestURI, String requestJSON, Class<T> type) {
        super(requestURI, requestJSON, type);
    }

    @Override
    protected String getPayload() {
        return request;
    }
}
