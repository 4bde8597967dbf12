package com.mellaren.domain.network.request.createAd;

/**
 * One size of one ad picture. ImageName is the side letter (F, O, I, C, B, S), ImageType the
 * size ("Normal", "Large", "Thumbnail"), ImageData the file as Base64. RecordID is -1 for
 * a new ad, whose pictures wait in TempFolderPath until the ad is sent.
 */
public class AdsImage {

    private Integer RecordID;
    private String ImageName;
    private String ImageType;
    private String TempFolderPath;
    private String TimeCode;
    private String ImageData;

    public AdsImage withRecordID(Integer recordID) {
        RecordID = recordID;
        return this;
    }

    public AdsImage withImageName(String imageName) {
        ImageName = imageName;
        return this;
    }

    public AdsImage withImageType(String imageType) {
        ImageType = imageType;
        return this;
    }

    public AdsImage withTempFolderPath(String tempFolderPath) {
        TempFolderPath = tempFolderPath;
        return this;
    }

    public AdsImage withTimeCode(String timeCode) {
        TimeCode = timeCode;
        return this;
    }

    public AdsImage withImageData(String imageData) {
        ImageData = imageData;
        return this;
    }
}
