package com.brirelin.core.util;

import java.net.URL;

/**
 * A recently opened file: the location of its XSD, as stored in the brirelin.lastFile values.
 * toString gives the stored form back.
 */
public class LastFile {
    private final String _location;

    public LastFile(String location) {
        _location = location;
    }

    /**
     * The XSD location as a URL (as URLHelper.getUserURL finds it), or null.
     */
    public URL getXsdURL() {
        return (_location == null) ? null : URLHelper.getUserURL(_location);
    }

    public String toString() {
        return _location;
    }
}
