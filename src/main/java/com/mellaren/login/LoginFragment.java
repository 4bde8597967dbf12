/*
 * Builds the login form, sends the entered credentials through the spice manager as a "Login"
 * request while a progress dialog shows, and on a non-null answer stores the user in the
 * application before moving on. The argument bundle set by either newInstance carries the next
 * screen. The boolean flag wins over the class name, and with neither the screen simply goes back.
 * The click listener captures both EditText fields, so each login reads their text at the moment
 * of the tap.
 */
package com.mellaren.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.mellaren.R;
import com.mellaren.UAEFragment;
import com.mellaren.MellaRenApplication;
import com.mellaren.domain.network.request.LoginDataRequest;
import com.mellaren.domain.network.request.UserProfile;
import com.mellaren.domain.network.response.LoginData;
import com.mellaren.myAds.MyAdsFragment;
import com.mellaren.network.GenericRequest;
import com.mellaren.utils.Utils;

/**
 * Login screen: email and password go to the server's "Login"; the user it answers with is kept by
 * MellaRenApplication. Opened with OPEN_MY_ADS it then shows the user's ads, with OPEN_AFTER the
 * screen that asked for the login, else it goes back.
 */
public class LoginFragment extends UAEFragment {

    /**
     * Argument key for a boolean; when it is true, a successful login replaces this screen with
     * MyAdsFragment.
     */
    public static final String OPEN_MY_ADS = "OPEN_MY_ADS";
    /**
     * Argument key for the fully qualified class name of the fragment to open after login. It is
     * read back through Fragment.instantiate, so that class needs a public no-argument
     * constructor.
     */
    public static final String OPEN_AFTER = "OPEN_AFTER";

    public static LoginFragment newInstance(boolean openMyAds) {
        LoginFragment f = new LoginFragment();
        Bundle args = new Bundle();
        args.putBoolean(OPEN_MY_ADS, openMyAds);
        f.setArguments(args);
        return f;
    }

    /**
     * Starts from newInstance(false), so the OPEN_MY_ADS flag is present and false and OPEN_AFTER
     * decides. Only the class name is stored, and the next screen is built from it after login.
     */
    public static LoginFragment newInstance(Class<? extends Fragment> openAfter) {
        LoginFragment f = newInstance(false);
        f.getArguments().putString(OPEN_AFTER, openAfter.getName());
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);

        final EditText email = (EditText) rootView.findViewById(R.id.email);
        final EditText password = (EditText) rootView.findViewById(R.id.password);
        Utils.setEditTextProperties(email);
        Utils.setEditTextProperties(password);

        rootView.findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is trimmed of surrounding spaces, while the password is sent as typed,
                // spaces included. Empty fields are not checked here and go to the server as they
                // are.
                login(email.getText().toString().trim(), password.getText().toString());
            }
        });

        rootView.findViewById(R.id.register_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration is opened by the host activity; this screen only passes on the
                // tapped view.
                contentHolderActivity.openRegister(v);
            }
        });
        return rootView;
    }

    private void login(String email, String password) {
        UserProfile userProfile = new UserProfile().withEmail(email).withPassword(password)
                .withApplicationName("MELLAREN_MembersApp");
        LoginDataRequest request = new LoginDataRequest().withModeOfLanguage(MellaRenApplication.language)
                .withUserProfile(userProfile);

        // Each of the three callbacks dismisses this dialog, so every outcome of the request
        // closes it.
        getDialog().show();
        getSpiceManager().execute(new GenericRequest<>("Login", request, LoginData.class), new PendingRequestListener<LoginData>() {
            @Override
            public void onRequestNotFound() {
                getDialog().dismiss();
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                getDialog().dismiss();
                showErrorMessage(R.string.general_error_message);
            }

            @Override
            public void onRequestSuccess(LoginData loginData) {
                getDialog().dismiss();
                // The server answers null when the email and password don't match a user.
                if (loginData == null) {
                    showErrorMessage(R.string.account_wrong_login);
                    return;
                }
                MellaRenApplication.getAplication().setLoginData(loginData);

                Bundle args = getArguments();
                // Example: newInstance(true) yields MyAdsFragment's class name.
                // newInstance(MyProfileFragment.class) has the flag false, so the stored name is
                // used. newInstance(false) stores no name, so then is null.
                String then = args.getBoolean(OPEN_MY_ADS) ? MyAdsFragment.class.getName() : args.getString(OPEN_AFTER);
                if (then != null) {
                    // The screen to show takes the place of this one, so back from it does not return here.
                    contentHolderActivity.getSupportFragmentManager().popBackStack();
                    contentHolderActivity.openFragment(Fragment.instantiate(contentHolderActivity, then), then);
                } else {
                    // With no next screen named, the login leaves and the screen below it shows
                    // again.
                    contentHolderActivity.onBackPressed();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MellaRenApplication.getAplication().sendScreenName("Login Screen");
    }
}
