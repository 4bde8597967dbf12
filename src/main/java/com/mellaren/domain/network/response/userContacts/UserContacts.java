/*
 * Holds the user's contact numbers, nested one level inside UserContactsResponse.
 */
package com.mellaren.domain.network.response.userContacts;

import java.util.List;

public class UserContacts {

    private List<DataList> DataList;

    public List<DataList> getDataList() {
        return DataList;
    }
}
