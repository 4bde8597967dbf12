/*
 * Posts the wrapped showrooms request as JSON to a fixed HTTPS endpoint and maps the reply onto a
 * ShowroomsResponse, within the RoboSpice request lifecycle. loadDataFromNetwork sets up the
 * client, serializes the request field with Gson, and writes it fully. Only then does it read the
 * response body, because the reply is available only after the body has been sent.
 */
package com.mellaren.network;

import android.net.Uri;

import com.google.gson.Gson;
import com.octo.android.robospice.request.okhttp.OkHttpSpiceRequest;
import com.squareup.okhttp.OkUrlFactory;
import com.squareup.okhttp.internal.huc.HttpsURLConnectionImpl;
import com.mellaren.MellaRenApplication;
import com.mellaren.domain.network.request.ShowroomsRequest;
import com.mellaren.domain.network.response.showrooms.ShowroomsResponse;
import com.mellaren.utils.Utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;

public class ShowRoomsRequest extends OkHttpSpiceRequest<ShowroomsResponse> {

    private ShowroomsRequest request;

    /**
     * This class has only this constructor, but a null argument is still serialized by Gson, as
     * the JSON literal null.
     */
    public ShowRoomsRequest(ShowroomsRequest request){
        super(ShowroomsResponse.class);
        this.request = request;
    }

    @Override
    public ShowroomsResponse loadDataFromNetwork() throws Exception {
        // These settings change the client handed out by the spice service, in seconds, before the
        // connection is opened.
        getOkHttpClient().setConnectTimeout(MellaRenApplication.CONNECTION_TIMEOUT, TimeUnit.SECONDS);
        getOkHttpClient().setReadTimeout(MellaRenApplication.READ_TIMEOUT, TimeUnit.SECONDS);


        // reconfigure the retry policy with your need
        this.setRetryPolicy(MellaRenApplication.getRetryPolicy());
        Gson gson = new Gson();
        Uri.Builder builder = Uri.parse("https://api.classifieds.example:444/MarketService.svc/SaleCarShowRoomsList").buildUpon();
        URI uri = new URI(builder.build().toString());
        final OkUrlFactory okUrlFactory = new OkUrlFactory(getOkHttpClient());
        // The cast depends on the https URL; OkUrlFactory supplies the connection implementation
        // that matches the scheme.
        HttpsURLConnectionImpl connection =(HttpsURLConnectionImpl) okUrlFactory.open(uri.toURL());
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestProperty("Content-Type", "application/json");

        String jsonRequest = gson.toJson(request);
        Utils.log("--------------------------https://api.classifieds.example:444/MarketService.svc/SaleCarShowRoomsList");
        Utils.log("Payload: "+jsonRequest);

        // Closing the output stream in the finally block ends the request body even when write
        // throws.
        OutputStream out = connection.getOutputStream();
        try {
            out.write(jsonRequest.getBytes());
        } finally {
            if (out != null) {
                out.close();
            }
        }

        InputStream in = null;
        try {
            in = connection.getInputStream();
            String response = IOUtils.toString(in, "UTF-8");

            Utils.log("Response: "+response);

            // The body was decoded as UTF-8 above; a body that is not valid JSON makes Gson throw
            // here, out of this method.
            return gson.fromJson(response, ShowroomsResponse.class);
        }finally {
            if (in != null) {
                in.close();
            }
        }
    }
}
