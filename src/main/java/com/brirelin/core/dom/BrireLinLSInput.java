package com.brirelin.core.dom;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.xerces.dom.DOMInputImpl;

/**
 * An LSInput whose character stream, unless one is set, is opened from its string data or else
 * from its system id (resolved against the base URI; a plain path is taken as a file). So a
 * copy() that is given another system id reads the other resource.
 */
public class BrireLinLSInput extends DOMInputImpl {

    public BrireLinLSInput() {
        super();
    }

    public BrireLinLSInput(String publicId, String systemId, String baseSystemId) {
        super(publicId, systemId, baseSystemId);
    }

    /**
     * @return a new reader on the string data or on the resource named by the system id, or null
     *         if the resource cannot be opened
     */
    public Reader getCharacterStream() {
        Reader reader = super.getCharacterStream();
        if (reader != null) {
            return reader;
        }
        if (getStringData() != null) {
            return new StringReader(getStringData());
        }
        InputStream is = getByteStream();
        try {
            if (is == null) {
                URL url = getURL();
                if (url == null) {
                    return null;
                }
                is = url.openStream();
            }
            return new InputStreamReader(is, getEncoding() != null ? getEncoding() : "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new InputStreamReader(is);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * @return the URL of the system id, resolved against the base URI, or null without system id
     */
    private URL getURL() throws MalformedURLException {
        String systemId = getSystemId();
        if (systemId == null) {
            return null;
        }
        try {
            if (getBaseURI() != null) {
                return new URL(new URL(getBaseURI()), systemId);
            }
            return new URL(systemId);
        } catch (MalformedURLException e) {
            return new File(systemId).toURI().toURL();
        }
    }

    /**
     * @return a new input with the same ids and encoding, which reads from its system id; streams
     *         and string data are not shared
     */
    public BrireLinLSInput copy() {
        BrireLinLSInput copy = new BrireLinLSInput(getPublicId(), getSystemId(), getBaseURI());
        copy.setEncoding(getEncoding());
        copy.setCertifiedText(getCertifiedText());
        return copy;
    }
}
