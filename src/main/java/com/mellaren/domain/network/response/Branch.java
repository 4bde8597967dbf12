/*
 * Holds one branch's name, address and phone as strings, each returned unchanged by its getter.
 */
package com.mellaren.domain.network.response;

public class Branch {

    private String Name;
    private String Address;
    private String Phone;

    public String getName() {
        return Name;
    }

    public String getAddress() {
        return Address;
    }

    public String getPhone() {
        return Phone;
    }
}
