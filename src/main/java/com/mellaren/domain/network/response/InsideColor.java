/*
 * Lookup entry for an interior colour; all getters come from LookupItem.
 */
package com.mellaren.domain.network.response;

public class InsideColor extends LookupItem {
}
