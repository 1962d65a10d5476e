package com.brirelin.core.util;

/**
 * An entry of a key/value list, e.g. a code and its label.
 */
public interface IListeEntry {
    String getKey();

    String getValue();
}
