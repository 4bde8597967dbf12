package com.mellaren.domain.network.response;

import java.util.List;

/**
 * One page of cars; TotalRecords counts all pages. BannerLink is a URL or null.
 */
public class SaleCarsInfo {

    private List<DataList> DataList;
    private int TotalRecords;
    private Object BannerLink;

    public List<DataList> getDataList() {
        return DataList;
    }

    public int getTotalRecords() {
        return TotalRecords;
    }

    public Object getBannerLink() {
        return BannerLink;
    }
}
