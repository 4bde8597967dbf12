/*
 * Sends a settings request to a fixed HTTPS service endpoint as a JSON POST body and turns the
 * JSON reply into a Settings object, running as a RoboSpice request. loadDataFromNetwork first
 * sets timeouts and the retry policy on the OkHttp client supplied by the spice service, then
 * opens the connection. It writes and closes the request body before asking for the response,
 * because the connection only yields a reply once the body has been sent.
 */
package com.mellaren.network;

import android.net.Uri;

import com.google.gson.Gson;
import com.octo.android.robospice.request.okhttp.OkHttpSpiceRequest;
import com.squareup.okhttp.OkUrlFactory;
import com.squareup.okhttp.internal.huc.HttpsURLConnectionImpl;
import com.mellaren.MellaRenApplication;
import com.mellaren.domain.network.request.SettingsReq;
import com.mellaren.domain.network.response.Settings;
import com.mellaren.utils.Utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;

public class SettingsRequest extends OkHttpSpiceRequest<Settings> {

    private SettingsReq request;

    /**
     * With this constructor the request field stays null, so Gson serializes the body as the JSON
     * literal null.
     */
    public SettingsRequest(){
        super(Settings.class);
    }
    public SettingsRequest(SettingsReq request){
        super(Settings.class);
        this.request = request;
    }

    @Override
    public Settings loadDataFromNetwork() throws Exception {
        // Both timeouts are given in seconds and come from application-wide constants.
        getOkHttpClient().setConnectTimeout(MellaRenApplication.CONNECTION_TIMEOUT, TimeUnit.SECONDS);
        getOkHttpClient().setReadTimeout(MellaRenApplication.READ_TIMEOUT, TimeUnit.SECONDS);


        // reconfigure the retry policy with your need
        this.setRetryPolicy(MellaRenApplication.getRetryPolicy());
        Gson gson = new Gson();
        Uri.Builder builder = Uri.parse("https://api.classifieds.example:444/MarketService.svc/GetSettingsData").buildUpon();
        URI uri = new URI(builder.build().toString());
        final OkUrlFactory okUrlFactory = new OkUrlFactory(getOkHttpClient());
        // The cast relies on the https scheme of the URL built above.
        HttpsURLConnectionImpl connection =(HttpsURLConnectionImpl) okUrlFactory.open(uri.toURL());
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestProperty("Content-Type", "application/json");

        String jsonRequest = gson.toJson(request);
        Utils.log("--------------------------https://api.classifieds.example:444/MarketService.svc/GetSettingsData");
        Utils.log("Payload: "+jsonRequest);

        OutputStream out = connection.getOutputStream();
        try {
            // getBytes encodes with the platform default charset, while the reply below is decoded
            // as UTF-8.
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

            Utils.log("Settings Response: "+response);

            // The raw body is logged first, so a reply that fails to parse can still be seen in
            // the log.
            return gson.fromJson(response, Settings.class);
        }finally {
            if (in != null) {
                in.close();
            }
        }
    }
}
