package com.velviza.apputil;

import android.content.Context;
import android.util.Patterns;
import android.widget.EditText;

/**
 * Field checks used while reading a generated form back into JSON.
 */
public class Validation {

    private final Context context;

    public Validation(Context context) {
        this.context = context;
    }

    /**
     * Checks that the value is an e-mail address. When it is not, the field shows the message as
     * its error, takes the focus, and false is returned so the caller stops reading the form.
     *
     * @param value    the trimmed text of the field
     * @param editText the field, marked with the error
     * @param message  the error text, for example "Please enter valid email."
     * @return true for a well-formed address
     */
    public boolean isValidEmail(String value, EditText editText, String message) {
        boolean isValid = value != null && Patterns.EMAIL_ADDRESS.matcher(value.trim()).matches();
        if (!isValid && editText != null) {
            editText.setError(message.trim());
            editText.requestFocus();
        }
        return isValid;
    }
}
