package com.brirelin.core.type;

import com.brirelin.core.dom.Document;
import com.brirelin.core.schema.ValidationException;

import java.util.List;

import org.w3c.dom.Element;

/**
 * ListType is the model for a list holding a sequence of other types.
 */
public interface ListType extends Type, List
{
    
    /**
     * Direction arguments for checkCardinality and violateCardinality.
     */
    public static final int VALIDATE_NOCHANGE = 0;

    public static final int VALIDATE_ADD = 1;

    public static final int VALIDATE_DELETE = -1;

    /**
     * This overloads List.add(Object), which returns boolean; this one returns a Type.
     */
    Type add(Type item);

    Type addNewChild();

    Type addNewChild(int targetLevel);

    Type addNewChild(Type parentType, int targetLevel);

    Type addNewChild(Type parentType);

    void bind(Document dom, Element node, boolean isCreation, boolean performStructurizing);

    /**
     * Updates the XUI definitions for a type that has been added to the list.
     */
    void maintainXUIDefinitions(Type addedType);

    void addNoTargetXUIDefinition(Type xuiDefinition);

    /**
     * Delete an occurence of the item denoted by <code>type</code>.
     * @return The element that represents the occurence that has been deleted.
     */
    Object delete(Type type) throws ListModificationException;

    Type getEditingType();

    List getList();

    /**
     * This overloads List.removeAll(Collection) and does not override it, so calls with a
     * collection still follow the List contract.
     */
    List removeAll(boolean deleteInDom, boolean dontJustResetStructure);

    void removeNoTargetXUIDefinition(Type type);

    /**
     * Creates the entries of the list automatically.
     */
    void autoCreateEntries();

    void setList(List type);

    int getMaxOccurs();

    int getMinOccurs();

    /**
     * direction is one of the VALIDATE_ constants. checkCardinality reports a violation by
     * throwing; violateCardinality reports it as a boolean.
     */
    void checkCardinality(int direction) throws ValidationException;

    boolean violateCardinality(int direction);

    public int[] getSortIndexes();

    public void setSortIndexes(int[] sort);

    /**
     * Will try to remove a child that is directly beneath this type.
     */
    Object removeChild(int index) throws ListModificationException;

    /**
     * Will try to remove the last element of the list.
     */
    Object removeLastChild(boolean useUndo) throws ListModificationException;

    /**
     * Will try to copy the child at the given index.
     */
    Type copyChild(Integer index);

    /**
     * Will create a copy of a child and paste it into the list.
     * @param indexToCopy The element to copy.
     * @param pasteTarget The place to copy to.
     */
    void copyAndPasteChild(Integer indexToCopy, Integer pasteTarget);

    /**
     * Will create a copy of the given type and paste it at the given place.
     */
    void copyAndPasteChild(Type typeToCopy, Integer pasteTarget);

    /**
     * Will create a copy of the given type and paste it into the list.
     */
    void copyAndPasteChild(Type type);

    public void swap(int index1, int index2);

    /**
     * distance is relative to index, unlike swap, which takes two absolute indexes.
     */
    public void move(int index, int distance);

    void setEditingType(Type editingType);

    /**
     * Checks if the given list item may be removed.
     */
    boolean isListItemRemoveable(Type listItem) throws ListModificationException;

}
