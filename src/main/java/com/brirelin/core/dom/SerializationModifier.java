package com.brirelin.core.dom;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

/**
 * A host hook (Document.setSerializationModifier) that changes how the types of a document are
 * written.
 */
public interface SerializationModifier {

    /**
     * @return false to leave the type out of the serialization
     */
    boolean serialize(Type type);

    /**
     * May change the start tag of the type that has been written into sb from tagStartIndex on.
     */
    void modifyStartTag(SimpleType type, StringBuffer sb, int tagStartIndex);

    /**
     * Appends the (possibly changed) value of the type to sb.
     */
    void modifySimpleTagValue(SimpleType type, String value, StringBuffer sb);
}
