/*
 * Shows a password-change form filled in from the fragment arguments, checks the three password
 * fields locally and posts a ChangePassword call through the shared spice manager. The submit
 * listener reads the name and email fields only when clicked, so those fields only need to be
 * bound by the end of onCreateView, not before the listener is attached. A busy dialog opens
 * before the request and is closed in each listener callback. The integer the server returns
 * decides whether an error message appears or the screen closes.
 */
package com.mellaren.myProfile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.mellaren.R;
import com.mellaren.UAEFragment;
import com.mellaren.MellaRenApplication;
import com.mellaren.domain.network.request.LoginDataRequest;
import com.mellaren.domain.network.request.UserProfile;
import com.mellaren.network.GenericRequest;
import com.mellaren.utils.Utils;

public class ResetPasswordFragment extends UAEFragment {
    /**
     * Kept as fields, unlike the final local password inputs, because they are bound only after
     * the listener is set and are read inside it at click time.
     */
    private EditText name;
    private EditText email;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_resetpassword, container, false);
        TextView submitButton = (TextView) rootView.findViewById(R.id.submit_button);

        final EditText oldPassword = (EditText) rootView.findViewById(R.id.old_password);
        final EditText newPassword = (EditText) rootView.findViewById(R.id.new_password);
        final EditText confirmPassword = (EditText) rootView.findViewById(R.id.confirm_password);
        Utils.setEditTextProperties(oldPassword);
        Utils.setEditTextProperties(newPassword);
        Utils.setEditTextProperties(confirmPassword);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure, so only one message
                // shows; an empty old password is reported even when the other fields are empty
                // too.
                if (oldPassword.getText().length() == 0) {
                    showErrorMessage(R.string.please_enter_old_password);
                    return;
                }
                if (newPassword.getText().length() == 0) {
                    showErrorMessage(R.string.please_enter_new_password);
                    return;
                }
                if (confirmPassword.getText().length() == 0) {
                    showErrorMessage(R.string.please_enter_confirm_password);
                    return;
                }
                // The match is exact text equality, so "abc" and "abc " differ and no request is
                // sent.
                if (!newPassword.getText().toString().equals(confirmPassword.getText().toString())) {
                    showErrorMessage(R.string.passwords_do_not_match);
                    return;
                }
                // Every callback below dismisses this dialog, on failure and on not-found as well
                // as on success.
                getDialog().show();
                LoginDataRequest request = new LoginDataRequest();


                UserProfile userProfile = new UserProfile();
                // The old password goes in as the password and the new one as the new password;
                // name and email are taken from the prefilled fields as they stand at click time,
                // edits included.
                userProfile.withApplicationName("MELLAREN_MembersApp").withName(name.getText().toString()).withNewPassword(newPassword.getText().toString()).withPassword(oldPassword.getText().toString()).withEmailUserName(email.getText().toString());
                request.withModeOfLanguage(MellaRenApplication.language).withUserProfile(userProfile);
                // The generic request prefixes the service base to "ChangePassword", Gson-encodes
                // this request as the POST body and decodes the reply body as an Integer.
                getSpiceManager().execute(new GenericRequest<LoginDataRequest, Integer>("ChangePassword", request, Integer.class), new PendingRequestListener<Integer>() {
                    @Override
                    public void onRequestNotFound() {
                        getDialog().dismiss();
                    }

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        getDialog().dismiss();
                        showErrorMessage(R.string.error_occured);

                    }

                    @Override
                    public void onRequestSuccess(Integer result) {
                        getDialog().dismiss();
                        // Only three codes are handled: -1 shows the generic error, 1 the
                        // incorrect-old-password message, and 2 plays the OK animation and then
                        // leaves; any other value leaves the form as it is with no message.
                        switch (result) {
                            case -1:
                                showErrorMessage(R.string.error_occured);
                                break;
                            case 1:
                                showErrorMessage(R.string.incorect_old_password);
                                break;
                            case 2:
                                showFadeOkImage(new FadeOkEndListener() {
                                    @Override
                                    public void onEnd() {
                                        // Closes the screen only after the success animation ends,
                                        // by the same route as the back key.
                                        getActivity().onBackPressed();
                                    }
                                });
                                break;
                            default:
                                break;
                        }
                    }
                });

            }
        });
        name = (EditText) rootView.findViewById(R.id.name);
        email = (EditText) rootView.findViewById(R.id.email);
        Utils.setEditTextProperties(name);
        Utils.setEditTextProperties(email);
        // The fragment needs arguments carrying NAME and EMAIL; the form starts with those two
        // values.
        final Bundle bundle = getArguments();
        name.setText(bundle.getString("NAME"));
        email.setText(bundle.getString("EMAIL"));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, so returning to this screen reports it again.
        MellaRenApplication.getAplication().sendScreenName("Reset Password Screen");
    }
}
