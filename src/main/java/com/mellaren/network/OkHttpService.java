/*
 * Hosts RoboSpice requests on an OkHttp-backed service with five worker threads and a cache
 * manager with no persisters added. Debug-level RoboSpice logging is switched on when the service
 * is constructed.
 */
package com.mellaren.network;

import android.app.Application;
import android.util.Log;

import com.octo.android.robospice.okhttp.OkHttpSpiceService;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.mellaren.utils.Utils;

import roboguice.util.temp.Ln;

public class OkHttpService extends OkHttpSpiceService {

    public OkHttpService() {
        Utils.log("Statring ROBOSPICE service");
        Ln.getConfig().setLoggingLevel(Log.DEBUG);

    }

    @Override
    public int getThreadCount() {
        // Up to five requests run at the same time.
        return 5;
    }

    @Override
    public CacheManager createCacheManager(Application application) throws CacheCreationException {
        return new CacheManager();
    }
}
