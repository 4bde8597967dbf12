/*
 * Lookup entry for a fuel kind, using LookupItem's ID, name and parent.
 */
package com.mellaren.domain.network.response;

public class Fuel extends LookupItem {
}
