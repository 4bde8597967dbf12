/*
 * Wraps the lookup lists in a single field, matching how the reply nests them.
 */
package com.mellaren.domain.network.response;

/**
 * Reply of SaleCarsLookupData.
 */
public class SaleCarsSettings {

    private SaleCarsLookupData SaleCarsLookupData;

    public SaleCarsLookupData getSaleCarsLookupData() {
        return SaleCarsLookupData;
    }
}
