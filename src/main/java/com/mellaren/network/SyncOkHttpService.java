/*
 * Declares the RoboSpice service that runs the OkHttp requests above: it logs its start, turns on
 * debug logging for the library's logger, runs queued requests on a single thread, and supplies an
 * in-memory CacheManager.
 */
package com.mellaren.network;

import android.app.Application;
import android.util.Log;

import com.octo.android.robospice.okhttp.OkHttpSpiceService;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.mellaren.utils.Utils;

import roboguice.util.temp.Ln;

public class SyncOkHttpService extends OkHttpSpiceService {
	
	public SyncOkHttpService(){
        Utils.log("Statring ROBOSPICE service");
        Ln.getConfig().setLoggingLevel(Log.DEBUG);
    }

	@Override
	public int getThreadCount() {
		// One worker thread means requests sent to this service run one after another, never in
		// parallel.
		return 1;
	}

	@Override
	public CacheManager createCacheManager(Application application)
			throws CacheCreationException {
		// No persisters are added to this manager, so nothing is set up here to cache results.
		return new CacheManager();
	}
	
}
