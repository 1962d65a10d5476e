package com.brirelin.core.type;

import java.util.List;
import java.util.Vector;

/**
 * Helper methods for navigating Type trees.
 *
 */
public class TypeHelper
{

    /**
     * Returns the first type on the path to the root whose parent is a complex group list.
     * @param type - the type to start with
     * @return the corresponding <code>ComplexGroup</code> or <code>null</code>
     */
    public static ComplexGroup getComplexGroupParent(Type type)
    {
        // Returns the type itself, not the list, once its parent is a ComplexGroupList (194). The
        // cast assumes such children are ComplexGroups.
        if ((type.getParent() != null)&&(type.getParent().getTypeClassification() == Type.ComplexGroupList))
        {
            return (ComplexGroup) type;
        }
        else
        {
            if ((type.getParent() != null))
            {
                return getComplexGroupParent(type.getParent());
            }
            else
            {
                return null;
            }
        }
    }

    /**
     * Returns the direct parent <code>Type</code> if it is a complex group list.
     *
     * @param type Type
     * @return ComplexGroupList
     */
    public static ComplexGroupList getDirectComplexGroupParent(Type type)
    {
        // Checks the parent by class, unlike getComplexGroupParent, which checks the
        // classification value. Only the direct parent is inspected.
        if ((type.getParent() != null)&&(type.getParent() instanceof ComplexGroupList))
        {
            return (ComplexGroupList) type.getParent();
        }
        return null;
    }


    /**
     * Searches the dom tree for all children with the given clue.
     *
     * @param clue - the name of the child type
     * @param result - the list storing all found types
     */
    public static void getTypeChildren(Type aType, String clue, List result)
    {
        // Lists and editing types are never returned, but their children are still searched. Names
        // are compared case-sensitively, and aType must have a non-null name.
        if(aType.getName().equals(clue) && ! aType.isList() && ! aType.isEditingType())
                result.add(aType);

            List directChilds = aType.getDirectChildren();

            for(int i=0; i<directChilds.size(); i++)
            {
                Type aChildType = (Type)directChilds.get(i);
                getTypeChildren(aChildType, clue, result);
            }
    }


    /**
     * Searches the dom tree for all children with the given clue.
     *
     * @param aType - a specific parent type
     * @param clue - the name of the child type
     * @return a collection of all found types
     */
    public static List getTypeChildren(Type aType, String clue)
    {
        // Results are in depth-first order, and aType itself is included when it matches.
        List result = new Vector();

        getTypeChildren(aType, clue, result);

        return result;
    }

    /**
     * Returns the first type on the path to the root whose parent is a simple group list.
     * @param type - the type to start with
     * @return the corresponding <code>SimpleGroup</code> or <code>null</code>
     */
    public static SimpleGroup getSimpleGroupParent(Type type)
    {
        // Returns the child of the first SimpleGroupList (193) found on the way up, not the list.
        // Returns null at the root.
        if ((type.getParent() != null)&&(type.getParent().getTypeClassification() == Type.SimpleGroupList))
        {
            return (SimpleGroup) type;
        }
        else
        {
            if ((type.getParent() != null))
            {
                return getSimpleGroupParent(type.getParent());
            }
            else
            {
                return null;
            }
        }
    }
}
