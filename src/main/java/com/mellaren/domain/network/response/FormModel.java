package com.mellaren.domain.network.response;

/**
 * An entry of a lookup list (make, class, model, year...) as the dropdowns show it.
 */
public interface FormModel {

    Integer getID();

    String getName();

    Object getParentID();
}
