/*
 * Holds one social network's display name and its link as plain strings.
 */
package com.mellaren.domain.network.response;

public class SocialNetwork {

    private String Name;
    private String Link;

    public String getName() {
        return Name;
    }

    public String getLink() {
        return Link;
    }
}
