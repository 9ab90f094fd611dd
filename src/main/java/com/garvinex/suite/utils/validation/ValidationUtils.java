package com.garvinex.suite.utils.validation;

import android.util.Patterns;

/**
 * Checks of what users type.
 */
public class ValidationUtils {

    /** Whether the text has the form of an e-mail address, e.g. "name@example.com". */
    public static boolean isEmail(String text) {
        // null gives false; the whole text must match, not just a part of it.
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }
}
