/*
 * Runs a call against an endpoint under one fixed service base, given the endpoint name, a request
 * object and the class the reply decodes into. loadDataFromNetwork applies the shared timeouts and
 * retry policy, opens the connection with the chosen method, writes a body only when getPayload
 * returns one, and decodes the UTF-8 reply with Gson. Subclasses change the body by overriding
 * getPayload.
 */
package com.mellaren.network;

import android.net.Uri;

import com.google.gson.Gson;
import com.octo.android.robospice.request.okhttp.OkHttpSpiceRequest;
import com.squareup.okhttp.OkUrlFactory;
import com.squareup.okhttp.internal.huc.HttpsURLConnectionImpl;
import com.mellaren.MellaRenApplication;
import com.mellaren.utils.Utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;

public class GenericRequest<R, T> extends OkHttpSpiceRequest<T> {
    public enum RequestMethod {
        POST, GET
    }

    protected String requestURI;

    protected R request;

    protected Class<T> type;

    /**
     * POST unless setRequestMethod is called before the request runs; it is read only when the
     * connection is opened.
     */
    private RequestMethod requestMethod = RequestMethod.POST;

    public GenericRequest(String requestURI, R request, Class<T> type) {
        super(type);
        this.type = type;
        this.requestURI = requestURI;
        this.request = request;
    }

    @Override
    public T loadDataFromNetwork() throws Exception {

        getOkHttpClient().setConnectTimeout(MellaRenApplication.CONNECTION_TIMEOUT, TimeUnit.SECONDS);
        getOkHttpClient().setReadTimeout(MellaRenApplication.READ_TIMEOUT, TimeUnit.SECONDS);
        setRetryPolicy(MellaRenApplication.getRetryPolicy());


        final Uri.Builder uriBuilder = Uri.parse(getRequestURI()).buildUpon();
        OutputStream out = null;

        Gson gson = new Gson();


        final URI uri = new URI(uriBuilder.build().toString());
        OkUrlFactory factory = new OkUrlFactory(getOkHttpClient());
        HttpsURLConnectionImpl connection = (HttpsURLConnectionImpl) factory.open(uri.toURL());


        // The enum constant names are exactly the HTTP verbs, so name() can be passed straight
        // through.
        connection.setRequestMethod(requestMethod.name());
        if (requestMethod == RequestMethod.POST) {
            connection.setDoOutput(true);
        }

        connection.setDoInput(true);
        connection.setRequestProperty("Content-Type", "application/json");

        Utils.log("--------------------------" + getRequestURI());

        String payload = getPayload();

        // A null request object gives a null payload, so no body is written, which is the case for
        // a GET.
        if (payload != null) {
            // The payload may carry credentials, so it is not logged
            out = connection.getOutputStream();

            try {
                out.write(payload.getBytes());
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }

        InputStream in = null;
        try {
            in = connection.getInputStream();
            String response = IOUtils.toString(in, "UTF-8");
            Utils.log(type.getName() + " Response: " + response);
            // Returning inside the try still closes the stream afterwards, including when Gson
            // throws.
            return transformResponse(gson, response);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    private T transformResponse(Gson gson, String response) {
        // Gson returns null for an empty reply, so callers can receive null as a success result.
        return gson.fromJson(response, type);
    }

    protected String getPayload() {
        String payload = null;
        if (request != null) {
            Gson gson = new Gson();
            payload = gson.toJson(request);
        }
        return payload;
    }


    public void setRequestMethod(RequestMethod requestMethod) {
        this.requestMethod = requestMethod;
    }

    private String getRequestURI() {
        // The endpoint name is appended as is, so "ChangePassword" gives the base followed by
        // ChangePassword.
        return "https://api.carsite.example:444/MarketService.svc/" + requestURI;
    }

    public String getRequestURIFromOutSide() {
        // Builds the same full address as getRequestURI, exposed publicly.
        return "https://api.carsite.example:444/MarketService.svc/" + requestURI;
    }
}
