/*
 * Contract for types made of child composites and attributes, covering choice names and types,
 * empty-content checks, a shared empty type and the completion of recursive structures.
 */
package com.brirelin.core.type;

import java.util.List;
import java.util.Set;

public interface CompositeType extends Type
{
    public List getComposites();

    /**
     * @return Returns the attributes.
     */
    public List getAttributes();

    public boolean hasAttributes();

    /**
     * The two flags let callers decide whether visibility and default values count when judging
     * emptiness.
     */
    public boolean hasEmptyContent(boolean checkVisibility, boolean checkDefaultValue);

    public Set getChoiceNames();

    public String[] getRelevantChoiceNames();

    public Type getParentEditingTypeForName(String choiceName);

    public Type createChoiceType(String probeXPath);

    public EmptyType getEmptyType();

    public void removeChoices() throws ListModificationException;

    public void completeRecursion() throws CloneNotSupportedException;

    public SimpleType getContentType();

    public List getRelevantChoiceTypes();

    public boolean hasOnlySimpleTypes();

    public void createChoices();
}
