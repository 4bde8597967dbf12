/*
 * Posts a Gson-encoded car-details request to the SaleCarDetails endpoint and decodes the JSON
 * reply into a CarDetailsResponse. RoboSpice calls loadDataFromNetwork off the main thread; the
 * method sets the shared timeouts and retry policy, writes the whole body, then reads the full
 * reply as UTF-8 before parsing. Any network or parse exception leaves the method and reaches the
 * caller's failure callback.
 */
package com.mellaren.network;

import android.net.Uri;

import com.google.gson.Gson;
import com.octo.android.robospice.request.okhttp.OkHttpSpiceRequest;
import com.squareup.okhttp.OkUrlFactory;
import com.squareup.okhttp.internal.huc.HttpsURLConnectionImpl;
import com.mellaren.MellaRenApplication;
import com.mellaren.domain.network.request.CarDetailsRequest;
import com.mellaren.domain.network.response.carDetails.CarDetailsResponse;
import com.mellaren.utils.Utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;

public class CarDetailsSpiceRequest extends OkHttpSpiceRequest<CarDetailsResponse> {
    private CarDetailsRequest request;

    /**
     * Leaves request null; Gson encodes null as the text null, and that is the body that gets
     * posted.
     */
    public CarDetailsSpiceRequest() {
        super(CarDetailsResponse.class);
    }
    public CarDetailsSpiceRequest(CarDetailsRequest request) {
        super(CarDetailsResponse.class);
        this.request = request;
    }

    @Override
    public CarDetailsResponse loadDataFromNetwork() throws Exception {
        // Both timeouts are in seconds and are set on the service's client before any connection
        // is opened.
        getOkHttpClient().setConnectTimeout(MellaRenApplication.CONNECTION_TIMEOUT, TimeUnit.SECONDS);
        getOkHttpClient().setReadTimeout(MellaRenApplication.READ_TIMEOUT, TimeUnit.SECONDS);
        setRetryPolicy(MellaRenApplication.getRetryPolicy());
        InputStream in = null;
        CarDetailsResponse carDetailsResponse = null;
        Gson gson = new Gson();
        final String requestString = "https://api.carsite.example:444/MarketService.svc/SaleCarDetails";
        final Uri.Builder uriBuilder = Uri.parse(requestString).buildUpon();
        OutputStream out = null;

        // The builder adds nothing, so the request goes to the fixed endpoint with no query
        // parameters.
        final URI uri = new URI(uriBuilder.build().toString());
        OkUrlFactory factory = new OkUrlFactory(getOkHttpClient());
        HttpsURLConnectionImpl connection = (HttpsURLConnectionImpl) factory.open(uri.toURL());

        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        Utils.log("--------------------------" + requestString);
        // Gson omits null fields by default, so a request whose fields are all null is sent as {}.
        String payload = gson.toJson(request);
        Utils.log("Payload: " + payload);
        out = connection.getOutputStream();

        // The body is written and the stream closed before reading, because getInputStream is what
        // sends the request and waits for the reply.
        try {
            out.write(payload.getBytes());
        } finally {
            if (out != null) {
                out.close();
            }
        }

        try {
            in = connection.getInputStream();
            String response = IOUtils.toString(in, "UTF-8");
            Utils.log("Response: " + response);
            // Gson returns null for an empty body, so the caller can receive a null response
            // instead of an exception.
            carDetailsResponse = gson.fromJson(response, CarDetailsResponse.class);
        } finally {
            if (in != null) {
                in.close();
            }
        }

        return carDetailsResponse;
    }
}
