/*
 * Builds the registration form and checks that name, email and password are filled. It then sends
 * a "Register" request and reads the integer that comes back. On success a confirmation animation
 * plays, and only when it ends is the user moved to a login screen, either by going back to one
 * already present or by swapping this screen for a new one. Every outcome of the request dismisses
 * the progress dialog shown before sending.
 */
package com.mellaren.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.mellaren.network.GenericRequest;
import com.mellaren.utils.Utils;

/**
 * Registration: name, email and password go to the server's "Register", which answers the new
 * user's ID, or -1 when the email is taken. A registered user is taken to the login screen.
 */
public class RegisterFragment extends UAEFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_register, container, false);

        final EditText name = (EditText) rootView.findViewById(R.id.name);
        final EditText email = (EditText) rootView.findViewById(R.id.email);
        final EditText password = (EditText) rootView.findViewById(R.id.password);
        Utils.setEditTextProperties(name);
        Utils.setEditTextProperties(email);
        Utils.setEditTextProperties(password);

        rootView.findViewById(R.id.register_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name and email count as empty when only spaces were typed, while the password is
                // checked by raw length, so a password of spaces passes. Any empty field stops
                // here and no request is sent.
                if (name.getText().toString().trim().length() == 0 || email.getText().toString().trim().length() == 0
                        || password.getText().length() == 0) {
                    showErrorMessage(R.string.enter_mandatory_fields);
                    return;
                }
                // The same trimming is applied to what is sent, so the values match what the check
                // above accepted.
                register(name.getText().toString().trim(), email.getText().toString().trim(), password.getText().toString());
            }
        });
        return rootView;
    }

    private void register(String name, String email, String password) {
        // Built the same way as the login request, with the name added and under the same
        // application name.
        UserProfile userProfile = new UserProfile().withName(name).withEmail(email).withPassword(password)
                .withApplicationName("MELLAREN_MembersApp");
        LoginDataRequest request = new LoginDataRequest().withModeOfLanguage(MellaRenApplication.language)
                .withUserProfile(userProfile);

        getDialog().show();
        getSpiceManager().execute(new GenericRequest<>("Register", request, Integer.class), new PendingRequestListener<Integer>() {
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
            public void onRequestSuccess(Integer userId) {
                getDialog().dismiss();
                // A new user ID is above 0; -1 is a taken email, any other answer a refusal.
                if (userId != null && userId == -1) {
                    showErrorMessage(R.string.account_email_taken);
                } else if (userId == null || userId <= 0) {
                    showErrorMessage(R.string.general_error_message);
                } else {
                    showFadeOkImage(new FadeOkEndListener() {
                        @Override
                        public void onEnd() {
                            // Moving on inside the end callback lets the confirmation finish
                            // before the screen changes.
                            openLogin();
                        }
                    });
                }
            }
        });
    }

    /**
     * Back to the login screen this one was opened from, or, opened from the menu, the login
     * screen in its place.
     */
    private void openLogin() {
        // LoginFragment is opened under its class name as tag, so finding that tag means a login
        // screen is already held by the fragment manager and going back reaches it.
        if (getActivity().getSupportFragmentManager().findFragmentByTag(LoginFragment.class.getName()) != null) {
            getActivity().onBackPressed();
        } else {
            // Popping first makes the new login screen take this one's place, so back from it does
            // not return to registration.
            getActivity().getSupportFragmentManager().popBackStack();
            contentHolderActivity.openFragment(LoginFragment.newInstance(false), LoginFragment.class.getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MellaRenApplication.getAplication().sendScreenName("Register Screen");
    }
}
