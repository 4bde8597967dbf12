package com.mellaren.domain.network.response.carDetails;

import com.mellaren.domain.network.response.DataList;

/**
 * Reply of SaleCarDetails; SaleCarDetails is null when the car no longer exists.
 */
public class CarDetailsResponse {

    private DataList SaleCarDetails;

    public DataList getSaleCarDetails() {
        return SaleCarDetails;
    }
}
