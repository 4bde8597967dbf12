/*
 * Lookup entry for a sliding-roof option; SlideRoof in SearchCriteriaForSaleCars carries its ID.
 */
package com.mellaren.domain.network.response;

public class SRoof extends LookupItem {
}
