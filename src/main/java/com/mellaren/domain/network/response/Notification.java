/*
 * Holds one notification's title, message and date; the date stays unparsed text.
 */
package com.mellaren.domain.network.response;

public class Notification {

    private String Title;
    private String Message;
    private String Date;

    public String getTitle() {
        return Title;
    }

    public String getMessage() {
        return Message;
    }

    public String getDate() {
        return Date;
    }
}
