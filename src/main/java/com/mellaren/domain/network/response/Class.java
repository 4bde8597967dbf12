package com.mellaren.domain.network.response;

/**
 * A car class; its ParentID is the ID of its Maker.
 */
public class Class extends LookupItem {
}
