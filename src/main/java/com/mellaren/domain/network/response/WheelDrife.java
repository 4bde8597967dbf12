/*
 * Lookup entry for a wheel drive, whose ID matches DataList's WheelDriveID.
 */
package com.mellaren.domain.network.response;

public class WheelDrife extends LookupItem {
}
