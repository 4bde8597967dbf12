/*
 * Lookup entry for a gear type; all behaviour is inherited from LookupItem.
 */
package com.mellaren.domain.network.response;

public class GearType extends LookupItem {
}
