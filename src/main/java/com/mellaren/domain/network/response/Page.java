package com.mellaren.domain.network.response;

/**
 * An HTML page of the general settings.
 */
public class Page {

    private Integer ID;
    private String Content;

    public Integer getID() {
        return ID;
    }

    public String getContent() {
        return Content;
    }
}
