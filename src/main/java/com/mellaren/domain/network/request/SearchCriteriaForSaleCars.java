/*
 * Built in one chain of with-calls. Each call sets one field and returns this, and a field whose
 * setter is never called stays null. All fields are Integer, not int, so each filter can be absent
 * rather than zero.
 */
package com.mellaren.domain.network.request;

/**
 * Filters, sort and page of the cars for sale list. Fields left null are not sent.
 * OrderBy is 1 for ascending, 0 otherwise; PageNo starts at 1; SellerID narrows the list to one
 * showroom.
 */
public class SearchCriteriaForSaleCars {

    private Integer MakeID;
    private Integer ClassID;
    private Integer ModelID;
    /**
     * YearFrom and YearTo bound the year range. Nothing here checks that From is not above To; any
     * pair goes out as given.
     */
    private Integer YearFrom;
    private Integer YearTo;
    /**
     * The price range follows the same rule: either end may be left null and no order is checked.
     */
    private Integer PriceFrom;
    private Integer PriceTo;
    private Integer SellerID;
    private Integer OrderBy;
    /**
     * Which column to sort on, as a number; OrderBy sets the direction.
     */
    private Integer SortByColumn;
    private Integer PageNo;
    /**
     * Page length, paired with PageNo counted from 1.
     */
    private Integer PageSize;

    public SearchCriteriaForSaleCars withMakeID(Integer makeID) {
        MakeID = makeID;
        return this;
    }

    public SearchCriteriaForSaleCars withClassID(Integer classID) {
        ClassID = classID;
        return this;
    }

    public SearchCriteriaForSaleCars withModelID(Integer modelID) {
        ModelID = modelID;
        return this;
    }

    public SearchCriteriaForSaleCars withYearFrom(Integer yearFrom) {
        YearFrom = yearFrom;
        return this;
    }

    public SearchCriteriaForSaleCars withYearTo(Integer yearTo) {
        YearTo = yearTo;
        return this;
    }

    public SearchCriteriaForSaleCars withPriceFrom(Integer priceFrom) {
        PriceFrom = priceFrom;
        return this;
    }

    public SearchCriteriaForSaleCars withPriceTo(Integer priceTo) {
        PriceTo = priceTo;
        return this;
    }

    public SearchCriteriaForSaleCars withSellerID(Integer sellerID) {
        SellerID = sellerID;
        return this;
    }

    public SearchCriteriaForSaleCars withOrderBy(Integer orderBy) {
        OrderBy = orderBy;
        return this;
    }

    public SearchCriteriaForSaleCars withSortByColumn(Integer sortByColumn) {
        SortByColumn = sortByColumn;
        return this;
    }

    public SearchCriteriaForSaleCars withPageNo(Integer pageNo) {
        PageNo = pageNo;
        return this;
    }

    public SearchCriteriaForSaleCars withPageSize(Integer pageSize) {
        PageSize = pageSize;
        return this;
    }
}
