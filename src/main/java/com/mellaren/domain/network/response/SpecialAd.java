package com.mellaren.domain.network.response;

/**
 * A special ad of the general settings; RecordID is its car.
 */
public class SpecialAd {

    private Integer RecordID;
    private String Title;
    private String ImageUrl;

    public Integer getRecordID() {
        return RecordID;
    }

    public String getTitle() {
        return Title;
    }

    public String getImageUrl() {
        return ImageUrl;
    }
}
