package com.mellaren.domain.network.response;

/**
 * A lookup entry as SaleCarsLookupData sends it; the lookup classes differ only by name.
 */
public class LookupItem implements FormModel {

    private Integer ID;
    private String Name;
    private Integer ParentID;

    @Override
    public Integer getID() {
        return ID;
    }

    @Override
    public String getName() {
        return Name;
    }

    /**
     * The Integer ID of the parent entry, or null.
     */
    @Override
    public Object getParentID() {
        return ParentID;
    }
}
