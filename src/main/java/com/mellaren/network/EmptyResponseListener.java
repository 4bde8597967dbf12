package com.mellaren.network;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

// Shared no-op listener, used instead of passing null
public class EmptyResponseListener implements RequestListener {
    /**
     * It holds no state, so this one instance serves every caller.
     */
    public static final EmptyResponseListener instance = new EmptyResponseListener();

    @Override
    public void onRequestFailure(SpiceException e) {
        //do nothing

    }

    @Override
    public void onRequestSuccess(Object o) {
        //do nothing
    }
}
