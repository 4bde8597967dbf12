/*
 * Lookup entry for a model year, built entirely on LookupItem.
 */
package com.mellaren.domain.network.response;

public class Year extends LookupItem {
}
