/*
 * Stands in for content that holds nothing: it reports itself as empty and has no children or real
 * name. Its mutating, serializing and cloning methods do nothing or return null, zero or false.
 * Only binding, which defers to the superclass, and the lazily built UI definition carry
 * behaviour.
 */
package com.brirelin.core.type;

import com.brirelin.core.dom.Document;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.xui.XUIDefinition;

import java.util.List;

import org.w3c.dom.Element;

/**
 * Class modeling the empty type
 */

public class EmptyType extends AbstractType
{
    /**
     * Stores the owning document at construction rather than waiting for a bind call.
     */
    public EmptyType(SchemaNode schemaElement, Document DOM)
    {
        super(schemaElement);

        this.setDOM(DOM);

    }

    public void bind(Document DOM, Element node)
    {

        super.bind(DOM, node);
    }

    public void markAsDirtyXPath()
    {

    }

    /**
     * Returns a fixed classification instead of setting the _typeClassification field, as
     * ComplexGroupList does.
     */
    public short getTypeClassification()
    {
        return 8;
    }

    public void bind(Object obj, Type visualizer)
    {

    }

    /**
     * Every cloning overload yields null, so callers that clone a type tree must check for null
     * before using the copy.
     */
    public Type deepClone(Document newDOM, boolean used, boolean setDefaultValue) throws CloneNotSupportedException
    {
        return null;
    }

    public Type deepClone(Document newDOM, boolean used, boolean setDefaultValue, SchemaNode schemaElement, Element node) throws CloneNotSupportedException
    {
        return null;
    }

    public Type getDirectChild(String name)
    {
        return null;
    }

    /**
     * Returns null, not an empty list, so iterating callers need a null check;
     * getDirectChildrenSize reports 0.
     */
    public List getDirectChildren()
    {
        return null;
    }

    public List getDirectChildren(String name)
    {
        return null;
    }

    /**
     * The name is a single space character.
     */
    public String getName()
    {
        return " ";
    }

    public boolean isAbstract()
    {

        return false;
    }

    public boolean isEmpty()
    {
        return true;
    }

    public void removeAll()
    {

    }

    public boolean removeChild(Type typeToRemove)
    {
        return false;
    }

    public void serialize(StringBuffer buff, int design, boolean override, boolean onlyRelevantTypes, boolean serializeOnlyNotEmptyValues)
    {

    }

    public void serializeXOM(StringBuffer buff, int design, boolean override, boolean onlyRelevantTypes)
    {

    }

    public String getDisplayValue()
    {
        return null;
    }

    public Type getChild(String name)
    {
        return null;
    }

    public void setChoosenKeyValue(String xPath, String value)
    {
    }

    public void setChoosenKeyContextValue(String xPath, String value)
    {
    }

    public int getDirectChildrenSize()
    {
        return 0;
    }

    public Type getDirectChild(String name, String namespace_uri)
    {
        return null;
    }

    public Type getChild(String name, String namespace_uri)
    {
        return null;
    }

    public Type deepClone(Document newDOM, boolean used, boolean evaluateMinOccurs, boolean evaluate, SchemaNode correspondingSchemaElement, Element correspondingNode) throws CloneNotSupportedException
    {
        return null;
    }

    public boolean hasEmptyContent(boolean checkVisibility, boolean checkDefaultValues)
    {
        //EmptyType has always empty content
        return true;
    }

    /**
     * Builds the UI definition on first request, with null as its second argument, and caches it
     * in the field, so later calls return the same instance.
     */
    public XUIDefinition getXUIDefinition()
    {
        if (_uiDefinition == null)
        {
            _uiDefinition = new XUIDefinition(this, null);
        }
        return _uiDefinition;
    }
}
