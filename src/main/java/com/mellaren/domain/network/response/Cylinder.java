/*
 * Lookup entry for a cylinder count, relying entirely on LookupItem.
 */
package com.mellaren.domain.network.response;

public class Cylinder extends LookupItem {
}
