/*
 * Asks a fixed HTTPS endpoint for the super ads in one language and parses the JSON reply into a
 * SuperAdsResponse inside the RoboSpice framework. Unlike requests that serialize an object with
 * Gson, this one builds the one-field JSON body by string concatenation from the lang field. The
 * body is written and closed before the response stream is read, the order the connection needs to
 * produce a reply.
 */
package com.mellaren.network;

import android.net.Uri;

import com.google.gson.Gson;
import com.octo.android.robospice.request.okhttp.OkHttpSpiceRequest;
import com.squareup.okhttp.OkUrlFactory;
import com.squareup.okhttp.internal.huc.HttpsURLConnectionImpl;
import com.mellaren.MellaRenApplication;
import com.mellaren.domain.network.response.superAds.SuperAdsResponse;
import com.mellaren.utils.Utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;

public class SuperAdsDataRequest extends OkHttpSpiceRequest<SuperAdsResponse> {

    private String lang;

    /**
     * Here lang stays null, and concatenation then sends the four characters null as the value:
     * {"ModeOfLanguage":"null"}.
     */
    public SuperAdsDataRequest(){
        super(SuperAdsResponse.class);
    }
    public SuperAdsDataRequest(String lang){
        super(SuperAdsResponse.class);
        this.lang = lang;
    }

    @Override
    public SuperAdsResponse loadDataFromNetwork() throws Exception {
        // The client is configured on each call, before a connection is opened from it.
        getOkHttpClient().setConnectTimeout(MellaRenApplication.CONNECTION_TIMEOUT, TimeUnit.SECONDS);
        getOkHttpClient().setReadTimeout(MellaRenApplication.READ_TIMEOUT, TimeUnit.SECONDS);


        // reconfigure the retry policy with your need
        this.setRetryPolicy(MellaRenApplication.getRetryPolicy());
        Gson gson = new Gson();
        Uri.Builder builder = Uri.parse("https://api.classifieds.example:444/MarketService.svc/SaleCarSuperAds").buildUpon();
        URI uri = new URI(builder.build().toString());
        final OkUrlFactory okUrlFactory = new OkUrlFactory(getOkHttpClient());
        HttpsURLConnectionImpl connection =(HttpsURLConnectionImpl) okUrlFactory.open(uri.toURL());
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestProperty("Content-Type", "application/json");

        Utils.log("--------------------------https://api.classifieds.example:444/MarketService.svc/SaleCarSuperAds");
        // The logged payload is built with the same expression as the body written below, so the
        // two always match.
        Utils.log("Payload: {\"ModeOfLanguage\":\""+lang+"\"}");

        OutputStream out = connection.getOutputStream();
        try {

            // For lang "en" this writes {"ModeOfLanguage":"en"}; the value is inserted as is,
            // without JSON escaping.
            out.write(("{\"ModeOfLanguage\":\""+lang+"\"}").getBytes());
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

            return gson.fromJson(response, SuperAdsResponse.class);
        }finally {
            if (in != null) {
                in.close();
            }
        }
    }
}
