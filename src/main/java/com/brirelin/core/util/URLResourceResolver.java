package com.brirelin.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Opens the stream behind a URL; all reads of URLs go through the resolver
 * BrireLinProperties.getURLResolver() gives (class named by brirelin.urlResolver, public no-arg
 * constructor).
 */
public interface URLResourceResolver {
    InputStream resolveURL(URL url) throws IOException;
}
