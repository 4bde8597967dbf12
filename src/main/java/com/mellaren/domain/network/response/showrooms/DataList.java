package com.mellaren.domain.network.response.showrooms;

/**
 * A showroom. Its ID is the SellerID of its cars; Banner is an image URL.
 */
public class DataList {

    private Integer ID;
    private String Name;
    private String Banner;

    public Integer getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public String getBanner() {
        return Banner;
    }
}
