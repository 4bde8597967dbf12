/*
 * Reaching the numbers takes getUserContacts().getDataList(), and either step can return null.
 */
package com.mellaren.domain.network.response.userContacts;

/**
 * Reply of GetUserContacts.
 */
public class UserContactsResponse {

    private UserContacts UserContacts;

    public UserContacts getUserContacts() {
        return UserContacts;
    }
}
