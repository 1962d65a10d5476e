package com.brirelin.core.util;

import com.brirelin.core.util.io.LinkedMapProperties;

/**
 * Language properties that keep the order of their entries (insertion order, so a file that is
 * loaded and stored again keeps its structure). The same thing as util.io.LinkedMapProperties,
 * under the name the NLS import uses.
 */
public class LinkedLanguageEnhancedProperties extends LinkedMapProperties {

    public LinkedLanguageEnhancedProperties() {
        super();
    }
}
