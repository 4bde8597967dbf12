/*
 * The three sizes each ad image is uploaded in.
 */
package com.mellaren.myAds;

public enum ImageType {

	Normal,
	Large,
	Thumbnail

}
