/*
 * Lookup entry for a city; ID, name and parent come from LookupItem.
 */
package com.mellaren.domain.network.response;

public class City extends LookupItem {
}
