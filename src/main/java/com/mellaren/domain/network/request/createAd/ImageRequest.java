package com.mellaren.domain.network.request.createAd;

import java.util.List;

/**
 * Body of UploadFile: the sizes of one ad picture.
 */
public class ImageRequest {

    private List<AdsImage> AdsImages;

    public void setAdsImages(List<AdsImage> adsImages) {
        AdsImages = adsImages;
    }
}
