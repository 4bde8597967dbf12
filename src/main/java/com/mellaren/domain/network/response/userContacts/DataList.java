/*
 * Holds one contact number split into a country extension and the number, both kept as text.
 */
package com.mellaren.domain.network.response.userContacts;

/**
 * A contact number of the user.
 */
public class DataList {

    private String CountryExtention;
    private String ContactNumber;

    public String getCountryExtention() {
        return CountryExtention;
    }

    public String getContactNumber() {
        return ContactNumber;
    }
}
