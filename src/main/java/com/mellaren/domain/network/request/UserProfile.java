/*
 * Chained builder for the user part of the account calls. Each with-method stores its argument as
 * given and returns this. Ten independent fields let each call fill only the ones it needs.
 */
package com.mellaren.domain.network.request;

/**
 * The user part of a LoginDataRequest; each call sends only the fields it sets.
 */
public class UserProfile {

    private Integer UserID;
    private String Name;
    private String Email;
    private String EmailUserName;
    private String Password;
    private String NewPassword;
    private String ApplicationName;
    /**
     * A number, unlike the ModeOfLanguage text carried by the request classes.
     */
    private Integer PrefLanguage;
    private Boolean UseFingerPrint;
    private String DeviceID;

    /**
     * A second call, or a call with null, replaces the value stored before.
     */
    public UserProfile withUserID(Integer userID) {
        UserID = userID;
        return this;
    }

    public UserProfile withName(String name) {
        Name = name;
        return this;
    }

    public UserProfile withEmail(String email) {
        Email = email;
        return this;
    }

    public UserProfile withEmailUserName(String emailUserName) {
        EmailUserName = emailUserName;
        return this;
    }

    public UserProfile withPassword(String password) {
        Password = password;
        return this;
    }

    public UserProfile withNewPassword(String newPassword) {
        NewPassword = newPassword;
        return this;
    }

    public UserProfile withApplicationName(String applicationName) {
        ApplicationName = applicationName;
        return this;
    }

    public UserProfile withPrefLanguage(Integer prefLanguage) {
        PrefLanguage = prefLanguage;
        return this;
    }

    public UserProfile withUseFingerPrint(Boolean useFingerPrint) {
        UseFingerPrint = useFingerPrint;
        return this;
    }

    public UserProfile withDeviceID(String deviceID) {
        DeviceID = deviceID;
        return this;
    }
}
