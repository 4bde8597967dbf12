/*
 * Reformats a number field after each edit: it keeps only the digits, drops leading zeros, puts a
 * comma before every group of three from the right and writes the result back with the cursor at
 * the end.
 */
package com.mellaren.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Groups the digits of a number field with commas as the user types, e.g. 12500 -> 12,500.
 */
public class NumberTextWatcher implements TextWatcher {

    private final EditText editText;

    public NumberTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isDigit(c)) {
                // isDigit also accepts non-ASCII digits; digit then forDigit turns each into its
                // ASCII 0 to 9.
                digits.append(Character.forDigit(Character.digit(c, 10), 10));
            }
        }
        // no leading zeros, but a single 0 stays
        while (digits.length() > 1 && digits.charAt(0) == '0') {
            digits.deleteCharAt(0);
        }
        // Starts three from the end and steps left: 1234567 gets commas at 4 then 1, giving
        // 1,234,567; i > 0 keeps a comma off the front, so 123456 gives 123,456.
        for (int i = digits.length() - 3; i > 0; i -= 3) {
            digits.insert(i, ',');
        }
        String formatted = digits.toString();
        if (!formatted.equals(s.toString())) {
            // Removed around setText, which would call afterTextChanged again; the equals check
            // above also stops a second pass once the text is formatted.
            editText.removeTextChangedListener(this);
            editText.setText(formatted);
            editText.setSelection(formatted.length());
            editText.addTextChangedListener(this);
        }
    }
}
