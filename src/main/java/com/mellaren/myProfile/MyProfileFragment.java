/*
 * Fills the profile view from the login data stored in the application and opens
 * ResetPasswordFragment with the user's name and email as arguments. On each resume it checks that
 * a user is logged in. If none is, it swaps itself for a login screen that reopens this profile
 * afterwards, and in that case no screen name is sent.
 */
package com.mellaren.myProfile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellaren.R;
import com.mellaren.UAEFragment;
import com.mellaren.MellaRenApplication;
import com.mellaren.domain.network.response.LoginData;
import com.mellaren.login.LoginFragment;

/**
 * The logged-in user's name and email, and the way to change the password. With nobody logged in
 * the login screen takes its place.
 */
public class MyProfileFragment extends UAEFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_profile, container, false);

        TextView name = (TextView) rootView.findViewById(R.id.name);
        TextView email = (TextView) rootView.findViewById(R.id.email);
        // Read once here; the same object fills the labels and the arguments of the
        // change-password screen.
        final LoginData user = MellaRenApplication.getAplication().getLoginData();
        if (user != null) {
            name.setText(user.getName());
            email.setText(user.getEmailUserName());
        }

        rootView.findViewById(R.id.change_password_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetPasswordFragment fragment = new ResetPasswordFragment();
                Bundle args = new Bundle();
                args.putString("NAME", user.getName());
                args.putString("EMAIL", user.getEmailUserName());
                fragment.setArguments(args);
                startOtherFragment(fragment);
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MellaRenApplication.getAplication().getLoginData() == null) {
            // Popping first makes the login take this screen's place. Passing
            // MyProfileFragment.class brings the user back here after a successful login.
            getActivity().getSupportFragmentManager().popBackStack();
            contentHolderActivity.openFragment(LoginFragment.newInstance(MyProfileFragment.class), LoginFragment.class.getName());
            return;
        }
        MellaRenApplication.getAplication().sendScreenName("My Profile Screen");
    }
}
