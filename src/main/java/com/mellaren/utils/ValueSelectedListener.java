package com.mellaren.utils;

import com.mellaren.domain.network.response.FormModel;

/**
 * Told the item picked in a DropdownClickListener dialog; sortAsc is the direction picked in a
 * sort dialog (true elsewhere).
 */
public interface ValueSelectedListener {
    void onValueSelected(FormModel item, boolean sortAsc);
}
