package com.brirelin.core.util;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.xerces.xni.XMLResourceIdentifier;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLInputSource;

/**
 * Resolves the includes, imports and redefines of a schema read from a URL (e.g. over http):
 * each location relative to the document that names it, or to the schema's URL, read through
 * the configured URL resolver. Where each one was found is kept as its base location.
 */
public class BrireLinURLEntityResolver extends BrireLinBaseEntityResolver {
    private final URL _xsdURL;

    public BrireLinURLEntityResolver(URL xsdURL) {
        super();
        _xsdURL = xsdURL;
    }

    /**
     * The folder of the schema's URL, ending with '/'.
     */
    public String getBasePath() {
        return folderOf(_xsdURL.toExternalForm());
    }

    private static String folderOf(String url) {
        return url.substring(0, url.lastIndexOf('/') + 1);
    }

    /**
     * Null for an import without location (left to the parser).
     */
    public XMLInputSource resolveEntity(XMLResourceIdentifier id) throws XNIException, IOException {
        String location = id.getLiteralSystemId();
        if (location == null) {
            return null;
        }
        URL base = _xsdURL;
        if (id.getBaseSystemId() != null) {
            try {
                base = new URL(id.getBaseSystemId());
            } catch (MalformedURLException e) {
                // not a URL: resolve against the schema's URL
            }
        }
        URL url = new URL(base, location);
        setBaseLocation(createKey(id), createBaseKey(id), folderOf(url.toExternalForm()));
        XMLInputSource source = new XMLInputSource(id.getPublicId(), url.toExternalForm(), id.getBaseSystemId());
        source.setByteStream(BrireLinProperties.getInstance().getURLResolver().resolveURL(url));
        return source;
    }
}
