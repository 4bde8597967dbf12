/*
 * Posts a Gson-encoded listing request to the SaleCarsData endpoint and decodes the reply into a
 * CarsSaleListResponse. Each run applies the application's connect and read timeouts and retry
 * policy, writes the body in full, then reads the whole reply as UTF-8 and parses it. Errors from
 * connecting, writing, reading or parsing are thrown out of loadDataFromNetwork for RoboSpice to
 * report.
 */
package com.mellaren.network;

import android.net.Uri;

import com.google.gson.Gson;
import com.octo.android.robospice.request.okhttp.OkHttpSpiceRequest;
import com.squareup.okhttp.OkUrlFactory;
import com.squareup.okhttp.internal.huc.HttpsURLConnectionImpl;
import com.mellaren.MellaRenApplication;
import com.mellaren.domain.network.request.CarsSaleListRequest;
import com.mellaren.domain.network.response.CarsSaleListResponse;
import com.mellaren.utils.Utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;

public class CarsForSaleRequest extends OkHttpSpiceRequest<CarsSaleListResponse> {
    private CarsSaleListRequest request;

    /**
     * The only constructor takes the listing request; a null argument makes the posted body the
     * text null.
     */
    public CarsForSaleRequest(CarsSaleListRequest request) {
        super(CarsSaleListResponse.class);
        this.request = request;

    }

    @Override
    public CarsSaleListResponse loadDataFromNetwork() throws Exception {
        getOkHttpClient().setConnectTimeout(MellaRenApplication.CONNECTION_TIMEOUT, TimeUnit.SECONDS);
        getOkHttpClient().setReadTimeout(MellaRenApplication.READ_TIMEOUT, TimeUnit.SECONDS);
        setRetryPolicy(MellaRenApplication.getRetryPolicy());
        InputStream in = null;
        CarsSaleListResponse carsSaleListResponse = null;
        Gson gson = new Gson();

        // The endpoint is fixed; nothing from the request object changes the address.
        String requestString = "https://api.carsite.example:444/MarketService.svc/SaleCarsData";
        final Uri.Builder uriBuilder = Uri.parse(requestString).buildUpon();

        OutputStream out = null;


        final URI uri = new URI(uriBuilder.build().toString());
        OkUrlFactory factory = new OkUrlFactory(getOkHttpClient());
        HttpsURLConnectionImpl connection = (HttpsURLConnectionImpl) factory.open(uri.toURL());


        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestProperty("Content-Type", "application/json");

        // The request is encoded before the connection is written to, so a Gson failure throws
        // before any body is sent.
        String payload = gson.toJson(request);
        Utils.log("--------------------------" + requestString);
        Utils.log("Payload: " + payload);
        out = connection.getOutputStream();

        // Closing the output stream ends the body; the reply is read only after that.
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
            // An empty reply parses to null, which is returned as the result.
            carsSaleListResponse = gson.fromJson(response, CarsSaleListResponse.class);
        } finally {
            if (in != null) {
                in.close();
            }
        }

        return carsSaleListResponse;
    }
}
