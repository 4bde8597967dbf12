package com.mellaren.domain.network.response;

/**
 * Reply of UploadFile and InsertUpdateDeleteAds; a negative ResID is an error.
 */
public class AdsResponse {

    private int ResID;
    private String TempFolderPath;
    private String TimeCode;

    public int getResID() {
        return ResID;
    }

    public String getTempFolderPath() {
        return TempFolderPath;
    }

    public String getTimeCode() {
        return TimeCode;
    }
}
