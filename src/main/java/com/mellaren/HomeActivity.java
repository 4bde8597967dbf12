/*
 * Starts the app: on a fresh start it keeps any shared-ad link from a VIEW intent. A user who has
 * not yet accepted the privacy policy is sent to PrivacyPolicyActivity; otherwise the settings and
 * the sale-car lookup data are loaded into the static DataStorage, and then the home buttons are
 * revealed. Loading chains two RoboSpice requests on spiceManager, which onStart and onStop start
 * and stop with the activity. Each home button, and the shared-ad path, opens
 * ContentHolderActivity with a fragment name. The "LANGUAGE1" preference sets the locale before
 * the layout is inflated, and onResume recreates the activity once that preference differs from
 * the language it was built with.
 */
package com.mellaren;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.mellaren.domain.network.request.SettingsReq;
import com.mellaren.domain.network.response.SaleCarsSettings;
import com.mellaren.domain.network.response.Settings;
import com.mellaren.network.OkHttpService;
import com.mellaren.network.SaleCarsLookupDataRequest;
import com.mellaren.network.SettingsRequest;
import com.mellaren.privacyPolicyActivities.PrivacyPolicyActivity;
import com.mellaren.utils.AlertDialog;
import com.mellaren.utils.DataStorage;
import com.mellaren.utils.ProgressAnimatedDialog;

import java.util.Locale;

/**
 * The launcher. On a first run it shows the privacy policy (declining leaves the app); it loads the
 * settings and lookup data into DataStorage and then shows a home of buttons, each opening
 * ContentHolderActivity on one screen (the button's tag is the FRAGMENT_PARAM). Opened with an ad
 * link, it keeps the link and opens the cars for sale, which go on to that car.
 */
public class HomeActivity extends FragmentActivity {

    private static final int PRIVACY_POLICY_REQUEST = 1;

    private SpiceManager spiceManager = new SpiceManager(OkHttpService.class);

    private ProgressAnimatedDialog progressAnimatedDialog;

    /** The language the home was built in; another one stored meanwhile recreates it. */
    private String shownLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Kept as stored, "EN" by default, so onResume can compare it; the Locale built next
        // lowercases the language, so "AR" gives the locale "ar".
        shownLanguage = sharedPref.getString("LANGUAGE1", "EN");
        Locale locale = new Locale(shownLanguage);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Applied before setContentView so the inflated layout takes its strings from this locale;
        // done afterwards, the first screen would keep the previous language.
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        setContentView(R.layout.activity_home);
        progressAnimatedDialog = new ProgressAnimatedDialog(this);

        // Only on a fresh start, so a recreation does not take the link again from the intent that
        // is still attached.
        if (savedInstanceState == null && Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            MellaRenApplication.setShareAdsLink(getIntent().getDataString());
        }
        if (!sharedPref.getBoolean("IsPrivacyPolicyShowed1", false)) {
            // On a recreation the policy screen started earlier is still pending, so it is not
            // started a second time; its result still reaches onActivityResult.
            if (savedInstanceState == null) {
                startActivityForResult(new Intent(this, PrivacyPolicyActivity.class), PRIVACY_POLICY_REQUEST);
            }
        } else if (DataStorage.settings == null || DataStorage.saleCarsSettings == null) {
            loadSettings();
        } else {
            showHome();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PRIVACY_POLICY_REQUEST) {
            // Any answer other than RESULT_OK, including leaving the policy without setting a
            // result (RESULT_CANCELED), closes this activity.
            if (resultCode != RESULT_OK) {
                finish();
            } else {
                loadSettings();
            }
        }
    }

    @Override
    protected void onStart() {
        spiceManager.start(this);
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        String language = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getString("LANGUAGE1", "EN");
        // A language chosen on another screen while this one was stopped rebuilds it, so onCreate
        // applies the new locale.
        if (!language.equals(shownLanguage)) {
            recreate();
        }
    }

    @Override
    protected void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }

    /** A home button: opens ContentHolderActivity on the screen named by the button's tag. */
    public void openScreen(View v) {
        // The tag must be a String naming the screen; any other tag type fails the cast.
        open((String) v.getTag());
    }

    private void open(String fragmentParam) {
        startActivity(new Intent(this, ContentHolderActivity.class)
                .putExtra(ContentHolderActivity.FRAGMENT_PARAM, fragmentParam));
    }

    /** The buttons show once the settings and lookup data are in; a failed load leaves them hidden. */
    private void showHome() {
        findViewById(R.id.home_buttons).setVisibility(View.VISIBLE);
        // Runs on every path that reveals the buttons, so a kept link opens the cars for sale as
        // soon as the data is ready; while the link stays non-null, each later showHome opens that
        // screen again.
        openSharedAd();
    }

    private void openSharedAd() {
        if (MellaRenApplication.getShareAdsLink() != null) {
            open("cars_for_sale");
        }
    }

    /** The settings, then the lookup data, as ContentHolderActivity.reloadSettings loads them. */
    private void loadSettings() {
        progressAnimatedDialog.show();
        SettingsReq req = new SettingsReq().withGetRentCarSettings(true).withGetBikeSettings(true)
                .withGetGeneralSettings(true)
                .withModeOfLanguage(MellaRenApplication.language)
                .withGetSaleCarSettings(true);
        // The lookup request is sent only after the settings arrive, and the settings are stored
        // first, so a failed second request leaves DataStorage.settings set but saleCarsSettings
        // null.
        spiceManager.execute(new SettingsRequest(req), new RequestListener<Settings>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                showNoInternet();
            }

            @Override
            public void onRequestSuccess(Settings settings) {
                DataStorage.settings = settings;
                spiceManager.execute(new SaleCarsLookupDataRequest(MellaRenApplication.language),
                        new RequestListener<SaleCarsSettings>() {

                            @Override
                            public void onRequestFailure(SpiceException spiceException) {
                                showNoInternet();
                            }

                            @Override
                            public void onRequestSuccess(SaleCarsSettings saleCarsSettings) {
                                DataStorage.saleCarsSettings = saleCarsSettings;
                                // The progress dialog stays up across both requests and is
                                // dismissed either here or in showNoInternet, whichever ends the
                                // chain.
                                progressAnimatedDialog.dismiss();
                                showHome();
                            }
                        });
            }
        });
    }

    private void showNoInternet() {
        // After a failure the home buttons stay hidden, and nothing here retries the load.
        progressAnimatedDialog.dismiss();
        new AlertDialog.Builder(this)
                .setTitle(R.string.modal_title)
                .setMessage(R.string.no_internet)
                .setPositiveButton(android.R.string.yes, null)
                .show();
    }
}
