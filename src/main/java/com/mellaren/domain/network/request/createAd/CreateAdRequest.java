/*
 * Pairs a language mode with one SearchCriteriaForSaleCars as a request body. Both with methods
 * store their value and return this, so a caller fills it in one chain, and the getter hands back
 * the stored criteria object.
 */
package com.mellaren.domain.network.request.createAd;

/**
 * Body of InsertUpdateDeleteAds (and of GetUserAds, the user's own ads).
 */
public class CreateAdRequest {

    private String ModeOfLanguage;
    private SearchCriteriaForSaleCars SearchCriteriaForSaleCars;

    public CreateAdRequest withModeOfLanguage(String modeOfLanguage) {
        ModeOfLanguage = modeOfLanguage;
        return this;
    }

    public SearchCriteriaForSaleCars getSearchCriteriaForSaleCars() {
        return SearchCriteriaForSaleCars;
    }

    public CreateAdRequest withSearchCriteriaForSaleCars(SearchCriteriaForSaleCars searchCriteriaForSaleCars) {
        SearchCriteriaForSaleCars = searchCriteriaForSaleCars;
        return this;
    }
}
