package com.mellaren.domain.network.response;

/**
 * A car model; its ParentID is the ID of its Class.
 */
public class CarModel implements FormModel {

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
