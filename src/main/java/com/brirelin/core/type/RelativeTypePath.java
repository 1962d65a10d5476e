package com.brirelin.core.type;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * Creates a relative XPath between a base type and 
 * a target type. 
 */
public class RelativeTypePath
{
    public static final String S_EMPTY = "";
    public static final String S_DOT = ".";
    public static final String S_DDOT = "..";
    public static final String S_AD = "@";
    public static final String S_SLASH = "/";
    public static final String S_OPENBRACKET = "[";
    public static final String S_CLOSEBRACKET = "]";
    public static final String S_LIST = "[list]";

    public static String createRelativeXPath(Type toType, Type fromType, boolean listTypeIncluded, boolean includeRootList)
    {
        return createRelativeXPath(toType, fromType, listTypeIncluded, includeRootList, true);
    }
    
    /**
     * Each path runs from the type up to the root, nearest first. The result climbs from toType
     * and descends to fromType: with fromType at /a/b/c and toType at /a/d it is "../b/c". With no
     * up path, as when toType is the common root or appendUpPath is false, "." is prepended to
     * give "./b/c". Equal types give ".".
     */
    public static String createRelativeXPath(Type toType, Type fromType, boolean listTypeIncluded, boolean includeRootList, boolean appendUpPath)
    {
        // Check the hierarchies of each Type and create an ordered
        // List of the way to the root.
        Vector fromPath = new Vector();
        Vector toPath = new Vector();
        extractAccessPath(fromType, fromPath, listTypeIncluded, includeRootList);
        extractAccessPath(toType, toPath, listTypeIncluded, includeRootList);

        // Compare the two lists with a 2 loop traversing method
        // and find the common root they have. 
        Type commonRoot = getCommonRoot(fromPath, toPath);

        // Generate the Relative Path; the up path uses the parent axis.
        String upPath = null;
        if (appendUpPath)
            upPath = getCommonRootPathUp(toPath, commonRoot);
        String downPath = getCommonRootPathDown(fromPath, commonRoot);
        String relativePath;
        if (upPath == null || upPath.length() == 0)
        {
            relativePath = new StringBuffer(S_DOT).append(downPath).toString();
        }
        else
        {
            relativePath = new StringBuffer(upPath).append(downPath).toString();
        }

        return relativePath;
    }
    
    public static Type getCommonRoot(Type toType, Type fromType, boolean listTypeIncluded)
    {
        // Check the hierarchies of each Type and create an ordered
        // List of the way to the root.
        Vector fromPath = new Vector();
        Vector toPath = new Vector();
        extractAccessPath(fromType, fromPath, listTypeIncluded, true);
        extractAccessPath(toType, toPath, listTypeIncluded, true);

        // Compare the two lists with a 2 loop traversing method
        // and find the common root they have.
        return getCommonRoot(fromPath, toPath);
    }

    /**
     * Creates a new Path between toType and fromType. A '.' is prepended
     * when there is no up path.
     */
    public static String createRelativeXPath(
        Type toType,
        Type fromType,
        boolean listTypeIncluded)
    {
        return createRelativeXPath(toType, fromType, listTypeIncluded, false);
    }

    // Collects the path to the root; a starting list type is added
    // additionally when list types are otherwise excluded.
    private static void extractAccessPath(Type type, Vector result, boolean listTypeIncluded, boolean includeRootList)
    {
        // When list types are excluded, a starting type that is a list is still added; lists above
        // it are skipped.
        if (!listTypeIncluded && includeRootList)
        {
            if (type.isList())
                result.add(type);
        }
        extractAccessPath(type, result, listTypeIncluded);
    }
    
    // Collects the path from the type up to the root; list types are
    // only included if listTypeIncluded is set.
    private static void extractAccessPath(Type type, Vector result, boolean listTypeIncluded)
    {
        // Recurses once per ancestor, so the call depth equals the depth of the type in the tree.
        Type parent = type.getParent();
        if (!type.isList())
            result.add(type);
        else if (listTypeIncluded)
            result.add(type);

        if (parent != null)
            extractAccessPath(parent, result, listTypeIncluded);
    }

    /**
     * Returns the first entry of the longer path that also occurs in the shorter one. Since paths
     * run nearest first, this is the deepest shared ancestor, or null if there is none. Entries
     * are compared with equals in O(n*m).
     */
    private static Type getCommonRoot(Vector fromPath, Vector toPath)
    {
        Vector longestWay = null;
        Vector shortestWay = null;

        if (fromPath.size() > toPath.size())
        {
            longestWay = fromPath;
            shortestWay = toPath;
        }
        else
        {
            longestWay = toPath;
            shortestWay = fromPath;
        }

        for (int i = 0; i < longestWay.size(); i++)
        {
            Type longType = (Type) longestWay.get(i);
            for (int j = 0; j < shortestWay.size(); j++)
            {
                Type shortType = (Type) shortestWay.get(j);
                if (shortType.equals(longType))
                    return shortType;
            }
        }
        return null;
    }
    
    /**
     * Returns the position of listItem among the children of its list
     * parent, or -1 if the parent is no list or the item is not found.
     */
    private static int getListPosition(Type listItem)
    {
        // The item must have a parent; a root causes a NullPointerException.
        if (listItem.getParent().isList())
        {
            List childs = listItem.getParent().getDirectChildren();
            for (int i = 0; i < childs.size(); i++)
            {
                if (listItem.equals(childs.get(i)))
                    return i;
            }
        }
        return -1;
    }

    /**
     * Walks from the root down, skipping entries up to and including startElement. A null or
     * absent startElement gives "". Derived types use their parent's serialization name.
     */
    private static String getCommonRootPathDown(Vector path, Type startElement)
    {
        boolean startElementFound = false;
        StringBuffer result = new StringBuffer();
        for (int i = path.size() - 1; i >= 0; i--)
        {
            Type pathElement = (Type) path.get(i);
            String name = pathElement.getSerializationName();
            if (pathElement.isDerived())
                name = pathElement.getParent().getSerializationName();
            if (startElementFound)
            {
                result.append(S_SLASH); // path divider
    
                if (pathElement.isAttribute())
                {
                    result.append(S_AD);
                    result.append(name);
                }
                else if (pathElement.isList())
                {
                    result.append(name);
                    result.append(S_LIST);
                }
                else if (pathElement.getParent().isList())
                {
                    result.append(name);
                    if (!pathElement.isEditingType())
                    {
                        // XPath positions are 1-based, so the third item gives "name[3]". An item
                        // not found gives "[0]". The editing type gets no position.
                        int listItemPos = getListPosition(pathElement) + 1;
                        result.append(S_OPENBRACKET);
                        result.append(listItemPos);
                        result.append(S_CLOSEBRACKET);
                    }
                }
                else
                {
                    result.append(name);
                }
            }
    
            if (pathElement.equals(startElement))
                startElementFound = true;
        }
        return result.toString();
    }

    /**
     * Adds one ".." step per entry below the common root and cuts the trailing "/", so two steps
     * give "../..". If element is not in the path, every entry adds a step.
     */
    private static String getCommonRootPathUp(Vector path, Type element)
    {
        StringBuffer result = new StringBuffer();
        Enumeration pathEnum = path.elements();
        while (pathEnum.hasMoreElements())
        {
            Type pathElement = (Type) pathEnum.nextElement();
            if (pathElement.equals(element))
                break;
            result.append(S_DDOT + "/");
        }
        if (result.length() > 0)
            return result.delete(result.length() - 1, result.length()).toString();
        return S_EMPTY;
    }
}
