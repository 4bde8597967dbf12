/*
 * Holds an address with boxed Double coordinates, so latitude or longitude can be null rather than
 * 0.
 */
package com.mellaren.domain.network.response;

public class OurLocation {

    private String Address;
    private Double Latitude;
    private Double Longitude;

    public String getAddress() {
        return Address;
    }

    public Double getLatitude() {
        return Latitude;
    }

    public Double getLongitude() {
        return Longitude;
    }
}
