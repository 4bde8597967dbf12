package com.mellaren.domain.network.request;

/**
 * Whose contact numbers GetUserContacts returns, and whether only verified ones.
 */
public class UserContactParams {

    private Integer UserID;
    private Boolean IsVerified;

    public UserContactParams withUserID(Integer userID) {
        UserID = userID;
        return this;
    }

    public UserContactParams withIsVerified(Boolean isVerified) {
        IsVerified = isVerified;
        return this;
    }
}
