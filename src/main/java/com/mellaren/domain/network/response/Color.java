/*
 * Lookup entry for a body colour, with every getter inherited from LookupItem.
 */
package com.mellaren.domain.network.response;

public class Color extends LookupItem {
}
