package com.brirelin.core.access;

import com.brirelin.core.util.Locale;

/**
 * The user of a host application (access and user management). A host puts its user into the
 * application properties of a Document under the key "IUser".
 */
public interface IUser {

    /**
     * @param key the text key
     * @param values the values for the placeholders of the text, may be null
     * @return the user's text for the key, or null if the user has none
     */
    String getNLS(String key, String[] values, boolean flag);

    /**
     * @return the locale that formats dates and times for the user
     */
    Locale getLocale();
}
