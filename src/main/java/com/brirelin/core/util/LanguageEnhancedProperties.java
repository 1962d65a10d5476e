package com.brirelin.core.util;

import java.util.Properties;

/**
 * Properties for language texts (NLS bundles, user properties). The texts of most languages are
 * outside ISO-8859-1, so such files are read and written through a Reader/Writer in the
 * configured file encoding (Properties.load(Reader), store(Writer, String)) rather than as
 * Latin-1 streams.
 */
public class LanguageEnhancedProperties extends Properties {

    public LanguageEnhancedProperties() {
        super();
    }
}
