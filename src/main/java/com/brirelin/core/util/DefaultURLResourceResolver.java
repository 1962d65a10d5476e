/*
 * Implements URLResourceResolver by opening each URL's own connection and returning that stream
 * unchanged.
 */
package com.brirelin.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Opens the URL itself.
 */
public class DefaultURLResourceResolver implements URLResourceResolver {

    public DefaultURLResourceResolver() {
    }

    public InputStream resolveURL(URL url) throws IOException {
        // The caller owns the returned stream and must close it.
        return url.openStream();
    }
}
