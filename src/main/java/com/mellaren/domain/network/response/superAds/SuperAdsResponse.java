/*
 * Holds the super ads as one list, with no total count.
 */
package com.mellaren.domain.network.response.superAds;

import java.util.List;

/**
 * Reply of SaleCarSuperAds.
 */
public class SuperAdsResponse {

    private List<DataList> DataList;

    public List<DataList> getDataList() {
        return DataList;
    }
}
