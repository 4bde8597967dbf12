/*
 * Chained builder for an account call: the language mode plus a UserProfile, each set by a
 * with-method that returns this.
 */
package com.mellaren.domain.network.request;

/**
 * Body of the account calls (Login, Register, ChangePassword, SaveUserProfile).
 */
public class LoginDataRequest {

    private String ModeOfLanguage;
    private UserProfile UserProfile;

    public LoginDataRequest withModeOfLanguage(String modeOfLanguage) {
        ModeOfLanguage = modeOfLanguage;
        return this;
    }

    public LoginDataRequest withUserProfile(UserProfile userProfile) {
        UserProfile = userProfile;
        return this;
    }
}
