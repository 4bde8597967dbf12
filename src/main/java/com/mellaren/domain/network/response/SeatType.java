/*
 * Lookup entry for a seat type; every getter comes from LookupItem.
 */
package com.mellaren.domain.network.response;

public class SeatType extends LookupItem {
}
