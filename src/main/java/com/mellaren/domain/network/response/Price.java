/*
 * Lookup entry for a price choice, relying on LookupItem for its fields.
 */
package com.mellaren.domain.network.response;

public class Price extends LookupItem {
}
