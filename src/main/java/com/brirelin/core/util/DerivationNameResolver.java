package com.brirelin.core.util;

import org.w3c.dom.Element;

import com.brirelin.core.type.Type;

/**
 * Plug-in, set as the DOM client property "DOM-DerivationNameResolver" (XUITypes
 * .DOM_DERIVATION_NAME_RESOLVER): names the derived type (the xsi:type) of an item of an abstract
 * list whose element carries no xsi:type.
 */
public interface DerivationNameResolver {
    /**
     * @param list the abstract list type the element is bound into
     * @param element the item's element
     * @return the derived type's name, or null when it cannot be told
     */
    String getName(Type list, Element element);
}
