/*
 * Wraps one UserContactParams, stored by a single with-method that returns this.
 */
package com.mellaren.domain.network.request;

/**
 * Body of GetUserContacts.
 */
public class UserContactRequest {

    private UserContactParams UserContactParams;

    public UserContactRequest withUserContactParams(UserContactParams userContactParams) {
        UserContactParams = userContactParams;
        return this;
    }
}
