package com.mellaren.domain.network.request;

/**
 * Body of SaleCarsData: the search of the cars for sale list.
 */
public class CarsSaleListRequest {

    private String ModeOfLanguage;
    private SearchCriteriaForSaleCars SearchCriteriaForSaleCars;

    public CarsSaleListRequest withModeOfLanguage(String modeOfLanguage) {
        ModeOfLanguage = modeOfLanguage;
        return this;
    }

    public CarsSaleListRequest withSearchCriteriaForSaleCars(SearchCriteriaForSaleCars searchCriteriaForSaleCars) {
        SearchCriteriaForSaleCars = searchCriteriaForSaleCars;
        return this;
    }
}
