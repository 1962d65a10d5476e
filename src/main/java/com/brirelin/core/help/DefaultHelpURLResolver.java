package com.brirelin.core.help;

import com.brirelin.core.type.Type;
import com.brirelin.core.util.URLHelper;

import java.net.URL;

/**
 * The help id of the field's style (XUI style/help/@id) resolved against the XUI's URL (or the schema's URL when
 * there is no XUI); an absolute id is taken as it is.
 */
public class DefaultHelpURLResolver implements HelpURLResolver {

    public DefaultHelpURLResolver() {
    }

    public String resolveHelpURL(Type type) {
        if (type == null || !type.hasUIDefinition()) {
            return null;
        }
        String helpId = type.getStyle().getHelpURL();
        if (helpId == null || helpId.length() == 0) {
            return null;
        }
        URL base = null;
        if (type.getDOM() != null && type.getDOM().getFingerPrint() != null) {
            base = type.getDOM().getFingerPrint().getXUIURL();
            if (base == null) {
                base = type.getDOM().getFingerPrint().getXSDURL();
            }
        }
        URL url = base != null ? URLHelper.getUserURL(base, helpId) : URLHelper.getUserURL(helpId);
        return url != null ? url.toExternalForm() : helpId;
    }
}
