package com.mellaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.mellaren.domain.network.request.LoginDataRequest;
import com.mellaren.domain.network.request.SettingsReq;
import com.mellaren.domain.network.request.UserProfile;
import com.mellaren.domain.network.response.LoginData;
import com.mellaren.network.GenericRequest;
import com.mellaren.network.OkHttpService;
import com.mellaren.network.SaleCarsLookupDataRequest;
import com.mellaren.network.SettingsRequest;
import com.mellaren.network.SyncOkHttpService;
import com.mellaren.utils.DataStorage;
import com.octo.android.robospice.request.okhttp.OkHttpSpiceRequest;
import com.squareup.okhttp.OkHttpClient;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part under Robolectric: what Android does for the app (binding its RoboSpice
 * services, running the main looper), plus direct calls of the app's own requests for set-up.
 */
public final class TestHost {

    private static String loadedLanguage;

    private TestHost() {
    }

    /** Binds both RoboSpice services as Android would; Robolectric never creates them itself. */
    public static void bindServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends Service> c : java.util.Arrays.asList(OkHttpService.class, SyncOkHttpService.class)) {
            Service service = Robolectric.setupService(c);
            IBinder binder = service.onBind(new Intent(app, c));
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, c), binder);
        }
    }

    /** Runs the main looper until cond holds or ms pass; returns cond's last value. */
    public static boolean idleUntil(BooleanSupplier cond, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (cond.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return cond.getAsBoolean();
            }
        }
    }

    /** Runs one of the app's requests on this thread with a fresh client. */
    public static <T> T run(OkHttpSpiceRequest<T> request) {
        request.setOkHttpClient(new OkHttpClient());
        try {
            return request.loadDataFromNetwork();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Loads the settings and lookup data into DataStorage, as the launcher does. */
    public static void loadSettings() {
        if (DataStorage.settings != null && DataStorage.saleCarsSettings != null
                && MellaRenApplication.language.equals(loadedLanguage)) {
            return;
        }
        DataStorage.settings = run(new SettingsRequest(new SettingsReq().withGetRentCarSettings(true)
                .withGetBikeSettings(true).withGetGeneralSettings(true)
                .withModeOfLanguage(MellaRenApplication.language).withGetSaleCarSettings(true)));
        DataStorage.saleCarsSettings = run(new SaleCarsLookupDataRequest(MellaRenApplication.language));
        loadedLanguage = MellaRenApplication.language;
    }

    /** Logs in through the server's "Login" and keeps the user as the login screen does. */
    public static LoginData login(String email, String password) {
        LoginDataRequest req = new LoginDataRequest().withModeOfLanguage(MellaRenApplication.language)
                .withUserProfile(new UserProfile().withEmail(email).withPassword(password)
                        .withApplicationName("MELLAREN_MembersApp"));
        LoginData data = run(new GenericRequest<>("Login", req, LoginData.class));
        MellaRenApplication.getAplication().setLoginData(data);
        return data;
    }

    /** Opens ContentHolderActivity on a FRAGMENT_PARAM value with services bound and settings loaded. */
    public static ActivityController<ContentHolderActivity> open(String fragmentParam) {
        bindServices();
        loadSettings();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentHolderActivity.class)
                .putExtra(ContentHolderActivity.FRAGMENT_PARAM, fragmentParam);
        ActivityController<ContentHolderActivity> controller =
                Robolectric.buildActivity(ContentHolderActivity.class, intent).setup();
        idleUntil(() -> false, 200);
        return controller;
    }

    /** The screen shown in the activity's content frame. */
    public static Fragment current(ContentHolderActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }
}
