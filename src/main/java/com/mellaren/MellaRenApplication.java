package com.mellaren;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.octo.android.robospice.retry.DefaultRetryPolicy;
import com.octo.android.robospice.retry.RetryPolicy;
import com.mellaren.domain.network.response.LoginData;
import com.mellaren.utils.Utils;

import java.util.Locale;

/**
 * The application: the current language, the network settings shared by the requests, the
 * fragment animations and the logged-in user.
 */
public class MellaRenApplication extends Application {

    /** "EN" or "AR"; read from the "LANGUAGE1" preference in onCreate. */
    public static String language = "EN";

    /** Timeouts of the requests, in seconds. */
    public static final int CONNECTION_TIMEOUT = 30;
    public static final int READ_TIMEOUT = 30;

    /** Set when a car asked for no longer exists; the car list shows the message once. */
    public static boolean showNotAvailableMessage = false;

    private static MellaRenApplication aplication;

    /** Link of a shared ad the app was opened with, or null. */
    private static String shareAdsLink;

    private LoginData loginData;

    @Override
    public void onCreate() {
        super.onCreate();
        aplication = this;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        language = sharedPref.getString("LANGUAGE1", "EN").toUpperCase(Locale.ROOT);
    }

    public static MellaRenApplication getAplication() {
        return aplication;
    }

    /**
     * A new policy per request (a policy counts its retries down): one retry after half a second,
     * so an unreachable server fails fast.
     */
    public static RetryPolicy getRetryPolicy() {
        return new DefaultRetryPolicy(1, 500, 1f);
    }

    public static int getEnterAnimation() {
        return R.anim.enter;
    }

    public static int getExitAnimation() {
        return R.anim.exit;
    }

    public static int getPopEnterAnimation() {
        return R.anim.pop_enter;
    }

    public static int getPopExitAnimation() {
        return R.anim.pop_exit;
    }

    public static String getShareAdsLink() {
        return shareAdsLink;
    }

    public static void setShareAdsLink(String link) {
        shareAdsLink = link;
    }

    public LoginData getLoginData() {
        return loginData;
    }

    public void setLoginData(LoginData loginData) {
        this.loginData = loginData;
    }

    public boolean isLoggedin() {
        return loginData != null;
    }

    /** A showroom user is one with a seller ID. */
    public boolean isShowRoomUser() {
        return loginData != null && loginData.getSellerID() != null && loginData.getSellerID() > 0;
    }

    /**
     * Stand-in for the analytics service, which is not rebuilt: the screen name is only logged.
     */
    public void sendScreenName(String name) {
        Utils.log("Screen: {}", name);
    }
}
