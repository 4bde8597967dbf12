/*
 * Lookup entry for an import source, with behaviour from LookupItem.
 */
package com.mellaren.domain.network.response;

public class ImportSource extends LookupItem {
}
