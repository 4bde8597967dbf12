package com.mellaren.domain.network.response;

/**
 * Reply of SaleCarsData, GetFavoritesList and GetUserAds.
 */
public class CarsSaleListResponse {

    private SaleCarsInfo SaleCarsInfo;

    public SaleCarsInfo getSaleCarsInfo() {
        return SaleCarsInfo;
    }
}
