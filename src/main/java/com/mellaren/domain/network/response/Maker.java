/*
 * Lookup entry for a maker; Class entries point at it through ParentID.
 */
package com.mellaren.domain.network.response;

public class Maker extends LookupItem {
}
