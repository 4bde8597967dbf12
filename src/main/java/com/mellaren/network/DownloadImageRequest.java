/*
 * Downloads the file at a given URL with a GET and saves it as tmp.png at the root of external
 * storage, returning that file's absolute path. Every call writes to the same file, so each
 * download replaces the one before. The body is copied byte for byte with no decoding.
 */
package com.mellaren.network;

import android.os.Environment;

import com.octo.android.robospice.request.okhttp.OkHttpSpiceRequest;
import com.squareup.okhttp.OkUrlFactory;
import com.squareup.okhttp.internal.huc.HttpsURLConnectionImpl;
import com.mellaren.MellaRenApplication;
import com.mellaren.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;

public class DownloadImageRequest extends OkHttpSpiceRequest<String> {
    private String url;

    public DownloadImageRequest() {
        super(String.class);
    }

    /**
     * The URL is used as given; it is not joined to the service base the other requests use.
     */
    public DownloadImageRequest(String url) {
        super(String.class);
        this.url = url;
    }

    @Override
    public String loadDataFromNetwork() throws Exception {
        getOkHttpClient().setConnectTimeout(MellaRenApplication.CONNECTION_TIMEOUT, TimeUnit.SECONDS);
        getOkHttpClient().setReadTimeout(MellaRenApplication.READ_TIMEOUT, TimeUnit.SECONDS);
        setRetryPolicy(MellaRenApplication.getRetryPolicy());
        InputStream in = null;

        Utils.log("Downloading image " + url);

        final URI uri = new URI(url);
        OkUrlFactory factory = new OkUrlFactory(getOkHttpClient());
        // The cast expects the URL to open an HTTPS connection.
        HttpsURLConnectionImpl connection = (HttpsURLConnectionImpl) factory.open(uri.toURL());


        connection.setRequestMethod("GET");


        FileOutputStream out = null;
        final String extStorage = Environment.getExternalStorageDirectory().toString();
        final File f = new File(extStorage, "tmp.png");

        try {
            in = connection.getInputStream();
            out = new FileOutputStream(f);
            IOUtils.copy(in, out);
        } finally {
            // closeQuietly skips null streams and swallows close errors, so a failure on either
            // side still releases the other.
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }

        // Reached only after the copy finishes; any exception above skips the return.
        return f.getAbsolutePath();
    }
}
