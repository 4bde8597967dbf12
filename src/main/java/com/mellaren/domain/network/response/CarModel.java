package com.mellaren.domain.network.response;

/**
 * A car model; its ParentID is the ID of its Class.
 */
public class CarModel extends LookupItem {
}
