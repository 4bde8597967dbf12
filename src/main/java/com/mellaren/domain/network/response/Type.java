/*
 * Lookup entry for a car type, whose ID matches DataList's TypeID.
 */
package com.mellaren.domain.network.response;

public class Type extends LookupItem {
}
