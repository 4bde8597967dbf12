/*
 * Posts a Gson-encoded favorites request to the GetFavoritesList endpoint and decodes the reply
 * into the same CarsSaleListResponse type the sale listing uses. Each run sets the shared timeouts
 * and retry policy, sends the whole body, then reads the full reply as UTF-8 before parsing it.
 * Any exception from the connection or from parsing leaves the method and reaches RoboSpice's
 * failure path.
 */
package com.mellaren.network;

import android.net.Uri;

import com.google.gson.Gson;
import com.octo.android.robospice.request.okhttp.OkHttpSpiceRequest;
import com.squareup.okhttp.OkUrlFactory;
import com.squareup.okhttp.internal.huc.HttpsURLConnectionImpl;
import com.mellaren.MellaRenApplication;
import com.mellaren.domain.network.request.FavoritesRequest;
import com.mellaren.domain.network.response.CarsSaleListResponse;
import com.mellaren.utils.Utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;

public class GetFavoritesListRequest extends OkHttpSpiceRequest<CarsSaleListResponse> {
    private FavoritesRequest request;

    /**
     * The favorites request is kept as given and encoded only when the request runs.
     */
    public GetFavoritesListRequest(FavoritesRequest req) {
        super(CarsSaleListResponse.class);
        this.request = req;
    }

    @Override
    public CarsSaleListResponse loadDataFromNetwork() throws Exception {
        getOkHttpClient().setConnectTimeout(MellaRenApplication.CONNECTION_TIMEOUT, TimeUnit.SECONDS);
        getOkHttpClient().setReadTimeout(MellaRenApplication.READ_TIMEOUT, TimeUnit.SECONDS);
        setRetryPolicy(MellaRenApplication.getRetryPolicy());
        InputStream in = null;
        CarsSaleListResponse carsSaleListResponse = null;
        Gson gson = new Gson();

        final String requestString = "https://api.carsite.example:444/MarketService.svc/GetFavoritesList";
        final Uri.Builder uriBuilder = Uri.parse(requestString).buildUpon();
        OutputStream out = null;


        // No parameters are added, so the URI is the fixed endpoint address.
        final URI uri = new URI(uriBuilder.build().toString());
        OkUrlFactory factory = new OkUrlFactory(getOkHttpClient());
        HttpsURLConnectionImpl connection = (HttpsURLConnectionImpl) factory.open(uri.toURL());


        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestProperty("Content-Type", "application/json");

        // Gson skips null fields by default, so unset request values are left out of the body.
        String payload = gson.toJson(request);
        Utils.log("--------------------------" + requestString);
        Utils.log("Payload: " + payload);
        out = connection.getOutputStream();

        // The output stream is closed before reading, since getInputStream sends the request and
        // waits for the server.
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
            // Gson gives null for an empty reply, and that null is returned as the result.
            carsSaleListResponse = gson.fromJson(response, CarsSaleListResponse.class);
        } finally {
            if (in != null) {
                in.close();
            }
        }

        return carsSaleListResponse;
    }
}
