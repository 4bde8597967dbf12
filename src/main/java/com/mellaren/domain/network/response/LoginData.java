package com.mellaren.domain.network.response;

/**
 * The logged-in user, as Login returns it. A showroom user has a SellerID.
 */
public class LoginData {

    private Integer UserID;
    private String Name;
    private String EmailUserName;
    private boolean UseFingerPrint;
    private Integer SellerID;

    public Integer getUserID() {
        return UserID;
    }

    public String getName() {
        return Name;
    }

    public String getEmailUserName() {
        return EmailUserName;
    }

    public boolean getUseFingerPrint() {
        return UseFingerPrint;
    }

    public Integer getSellerID() {
        return SellerID;
    }
}
