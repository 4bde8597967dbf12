/*
 * TotalRecords is a boxed Integer, unlike the int in SaleCarsInfo, so an unset total reads as null
 * rather than 0.
 */
package com.mellaren.domain.network.response.showrooms;

import java.util.List;

/**
 * Reply of SaleCarShowRoomsList: one page of showrooms.
 */
public class ShowroomsResponse {

    private List<DataList> DataList;
    private Integer TotalRecords;

    public List<DataList> getDataList() {
        return DataList;
    }

    public Integer getTotalRecords() {
        return TotalRecords;
    }
}
