/*
 * Fetches sale-car lookup data for one language by posting a small JSON body that names the
 * language, then decodes the reply into SaleCarsSettings. Unlike the other requests, the body is
 * built by string concatenation, not by Gson. Each run sets the shared timeouts and retry policy,
 * writes the body, then reads and parses the whole UTF-8 reply.
 */
package com.mellaren.network;

import android.net.Uri;

import com.google.gson.Gson;
import com.octo.android.robospice.request.okhttp.OkHttpSpiceRequest;
import com.squareup.okhttp.OkUrlFactory;
import com.squareup.okhttp.internal.huc.HttpsURLConnectionImpl;
import com.mellaren.MellaRenApplication;
import com.mellaren.domain.network.response.SaleCarsSettings;
import com.mellaren.utils.Utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;

public class SaleCarsLookupDataRequest extends OkHttpSpiceRequest<SaleCarsSettings> {
    private String lang;

    /**
     * lang stays null here, and the concatenation below then sends {"ModeOfLanguage":"null"}, with
     * null as a quoted word.
     */
    public SaleCarsLookupDataRequest() {
        super(SaleCarsSettings.class);
    }

    public SaleCarsLookupDataRequest(String lang) {
        super(SaleCarsSettings.class);
        this.lang = lang;
    }

    @Override
    public SaleCarsSettings loadDataFromNetwork() throws Exception {
        getOkHttpClient().setConnectTimeout(MellaRenApplication.CONNECTION_TIMEOUT, TimeUnit.SECONDS);
        getOkHttpClient().setReadTimeout(MellaRenApplication.READ_TIMEOUT, TimeUnit.SECONDS);
        // The retry policy is set on this request each time it runs, before the connection opens.
        setRetryPolicy(MellaRenApplication.getRetryPolicy());
        InputStream in = null;
        SaleCarsSettings saleCarsSettings = null;
        Gson gson = new Gson();

        final String requestString = "https://api.carsite.example:444/MarketService.svc/SaleCarsLookupData";
        final Uri.Builder uriBuilder = Uri.parse(requestString).buildUpon();
        OutputStream out = null;


        final URI uri = new URI(uriBuilder.build().toString());
        OkUrlFactory factory = new OkUrlFactory(getOkHttpClient());
        HttpsURLConnectionImpl connection = (HttpsURLConnectionImpl) factory.open(uri.toURL());

        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestProperty("Content-Type", "application/json");

        Utils.log("--------------------------" + requestString);

        // For lang "en" the logged and posted text is {"ModeOfLanguage":"en"}; the same text is
        // built again for the write below.
        Utils.log("Payload: " + "{\"ModeOfLanguage\":\"" + lang + "\"}");
        out = connection.getOutputStream();

        try {
            // The language is inserted as is, so its value must already be valid inside a JSON
            // string.
            out.write(("{\"ModeOfLanguage\":\"" + lang + "\"}").getBytes());
        } finally {
            if (out != null) {
                out.close();
            }
        }


        try {
            in = connection.getInputStream();
            String response = IOUtils.toString(in, "UTF-8");
            Utils.log("SaleCarsSettings Response: " + response);
            // An empty reply gives null from Gson, and that null is returned.
            saleCarsSettings = gson.fromJson(response, SaleCarsSettings.class);
        } finally {
            if (in != null) {
                in.close();
            }
        }

        return saleCarsSettings;
    }
}
