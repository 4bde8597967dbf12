package com.mellaren.domain.network.request;

/**
 * Body of SaleCarDetails: one car by its record ID.
 */
public class CarDetailsRequest {

    private String ModeOfLanguage;
    private Integer RecordID;

    public CarDetailsRequest withModeOfLanguage(String modeOfLanguage) {
        ModeOfLanguage = modeOfLanguage;
        return this;
    }

    public CarDetailsRequest withRecordID(Integer recordID) {
        RecordID = recordID;
        return this;
    }
}
