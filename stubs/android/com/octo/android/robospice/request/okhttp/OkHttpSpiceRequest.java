/*
 * Stand-in for the robospice-okhttp library's OkHttpSpiceRequest, which no package registry
 * serves. Written from this app's callers only: a SpiceRequest that carries the OkHttpClient its
 * service hands it.
 */
package com.octo.android.robospice.request.okhttp;

import com.octo.android.robospice.request.SpiceRequest;
import com.squareup.okhttp.OkHttpClient;

public abstract class OkHttpSpiceRequest<T> extends SpiceRequest<T> {

    private OkHttpClient okHttpClient;

    public OkHttpSpiceRequest(Class<T> clazz) {
        super(clazz);
    }

    public void setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
