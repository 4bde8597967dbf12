package com.mellaren.domain.network.response.superAds;

/**
 * A super ad: a car (RecordID) with a title, price and picture URL.
 */
public class DataList {

    private Integer RecordID;
    private String Title;
    private String Price;
    private String ImageUrl;

    public Integer getRecordID() {
        return RecordID;
    }

    public String getTitle() {
        return Title;
    }

    public String getPrice() {
        return Price;
    }

    public String getImageUrl() {
        return ImageUrl;
    }
}
