/*
 * Chained builder for one page of showrooms in a given language. Setters return this, and unset
 * fields stay null.
 */
package com.mellaren.domain.network.request;

/**
 * Body of SaleCarShowRoomsList: one page (from 1) of showrooms.
 */
public class ShowroomsRequest {

    private String ModeOfLanguage;
    private Integer PageNo;
    private Integer PageSize;

    public ShowroomsRequest withModeOfLanguage(String modeOfLanguage) {
        ModeOfLanguage = modeOfLanguage;
        return this;
    }

    public ShowroomsRequest withPageNo(Integer pageNo) {
        PageNo = pageNo;
        return this;
    }

    public ShowroomsRequest withPageSize(Integer pageSize) {
        PageSize = pageSize;
        return this;
    }
}
