/*
 * Builds a Type for a schema node from the Types already recorded for its children, using a
 * short[] position path as the key. A level tree maps these ids, ordered by TypeComparator, to
 * Types. analyse collects the entries exactly one level below the current id and picks a
 * SimpleType, SimpleGroup, ComplexGroup or a list wrapper, based on maxOccurs, the caller's
 * recursion flag, abstractness and the kinds of children found. It then stores the result under
 * the current id and on the node's schema type. The caller moves the id with increaseLevel,
 * increaseCounter and decreaseLevel while walking the tree, and keeps a set of qualified names
 * through addCurrentTypeToResolve, containsCurrentTypeToResolve and removeCurrentTypeToResolve.
 */
package com.brirelin.core.schema.impl;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.SchemaComplexType;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypeComparator;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.xerces.impl.xs.XSComplexTypeDecl;
import org.apache.xerces.impl.xs.XSElementDecl;

/**
 * The class <tt>TreeWalkingElementAnalyser</tt> represents a processing unit
 * to calculate the current type structure.
 *
 */

public class TreeWalkingElementAnalyser {
    /**
     * Node being analysed; analyse and analyseAttributes read its schema type, name and occurrence
     * bounds.
     */
    private SchemaNode _context;
    /**
     * Qualified names registered by addCurrentTypeToResolve and queried by
     * containsCurrentTypeToResolve; created lazily by getCurrentTypesToResolve.
     */
    private Vector _currentTypesToResolve;
    private Stack _callStack;
    /**
     * Current position path: each element is a counter at one depth, so {1,2,3} is the third entry
     * under {1,2}. The array length is the depth, and init starts it at {1,1}.
     */
    private short[] _id;
    private boolean _isAnalysingGlobalType = false;

    /**
     * The LevelTree holds the types found so far, keyed by their id
     */
    private TreeMap _levelTree;
    /**
     * Per-class counts of the current children, keyed by fully qualified class name;
     * isComplexGroup clears and rebuilds it on every call.
     */
    private Hashtable _instanceCounter;
    private static final String SIMPLE_TYPE = "com.brirelin.core.type.SimpleType";
    /**
     * These names are compared with getClass().getName() in the instance counter, so only objects
     * of exactly these classes are counted.
     */
    private static final String COMPLEX_GROUP = "com.brirelin.core.type.ComplexGroup";
    private static final String COMPLEX_GROUP_LIST =
            "com.brirelin.core.type.ComplexGroupList";
    private static final String SIMPLE_GROUP_LIST =
            "com.brirelin.core.type.SimpleGroupList";


    /**
     * init runs after setContext so the id is {1,1} before any level or counter change.
     */
    public TreeWalkingElementAnalyser(SchemaNode schemaElement) {
        setContext(schemaElement);
        init();
    }

    /**
     * A global node is recorded by its QName, and a pure reference without extension by
     * createQName of its target namespace and ref name; any other node adds nothing.
     */
    void addCurrentTypeToResolve(SchemaNode schemaElement) {
        if (schemaElement.isGlobal()) {
            String name = schemaElement.getQName();
            getCurrentTypesToResolve().add(name);
        } else if (schemaElement.getRefName() != null &&
                   schemaElement.isReferenceWithNoExtension()) {
            getCurrentTypesToResolve().add(SchemaComplexTypeImpl.createQName(schemaElement.getTargetNS(),
                                                                             schemaElement.getRefName()));
        }
    }

    /**
     * Same as analyse(false): the node is treated as non-recursive.
     */
    Type analyse() {
        return analyse(false);
    }

    /**
     * Chooses the node's Type from its children, registers it under the current id in the level
     * tree and attaches it to the node's schema type, returning it. The children must already have
     * been put at the next depth under this id.
     */
    Type analyse(boolean hasRecursion) {
        // Children are the level-tree entries one element longer than the current id that share
        // its prefix.
        Vector smartTypes = getRelevantTypes();
        int smartTypeCount = smartTypes.size();
        Type newType = null;
        boolean isAbstract = _context.getSchemaType().isAbstract();
        if (LogRegistry.getInstance().logInfos()) {
            LogRegistry.getInstance().info(getClass(), "ANALYSE: " +
                                           _context.getName() + " --> " +
                                           smartTypes.size() + "; " +
                                           printId(getCurrentId()));
        }
        // A maxOccurs of 0 or 1 takes the single branch; -1 and any value above 1 take the list
        // branch.
        if (_context.getMaxOccurs() <= 1 && _context.getMaxOccurs() != -1) {
            if (hasRecursion || isAbstract) {
                //
                // recursion or abstract type -> the type is set to a
                // complex group
                //

                newType = new ComplexGroup(_context, smartTypes);
            } else {
                // With no children, an empty complex type still becomes an (empty) SimpleGroup;
                // anything else becomes a plain SimpleType.
                if (smartTypeCount == 0) {
                    if (_context.getSchemaType().isEmptyComplexType()) {
                        newType = new SimpleGroup(_context, smartTypes);
                    } else {
                        newType = new SimpleType(_context);
                    }
                } else {
                    // The SimpleGroup receives its own Vector copy of the children; any child that
                    // is exactly a ComplexGroup, ComplexGroupList or SimpleGroupList forces a
                    // ComplexGroup instead.
                    if (!isComplexGroup()) {
                        Vector newList = new Vector(smartTypes);
                        newType = new SimpleGroup(_context, newList);
                    } else {
                        newType = new ComplexGroup(_context, smartTypes);
                    }
                }
            }
        } else {
            if (!hasRecursion && !isAbstract) {
                // With exactly one child, the list wrapper is chosen from that child's kind.
                if (smartTypeCount == 1) {
                    Type firstElement = (Type)smartTypes.firstElement();
                    if (firstElement.isSimple()) {
                        // An attribute child or an empty complex type wraps the single child in a
                        // SimpleGroup inside a SimpleGroupList.
                        if (firstElement.isAttribute() ||
                            _context.getSchemaType().isEmptyComplexType()) {
                            SimpleGroup sg =
                                    new SimpleGroup(_context, smartTypes);
                            newType = new SimpleGroupList(_context, sg);
                        } else {
                            // A simple child whose name equals the context name becomes the
                            // element type of a SimpleTypeList; a differently named child is
                            // grouped first and wrapped in a SimpleGroupList.
                            if (!firstElement.getName().equals(_context.getName())) {

                                SimpleGroup sg =
                                        new SimpleGroup(_context, smartTypes);
                                newType = new SimpleGroupList(_context, sg);
                            } else {

                                newType =
                                        new SimpleTypeList(_context, firstElement);
                            }
                        }
                    } else if (firstElement.getTypeClassification() == Type.ComplexGroup) {
                        Type editingType =
                                new ComplexGroup(_context, smartTypes);
                        newType = new ComplexGroupList(_context, editingType);
                    } else if (firstElement.getTypeClassification() == Type.SimpleGroupList) {
                        Type editingType =
                                new ComplexGroup(_context, smartTypes);
                        newType = new ComplexGroupList(_context, editingType);
                    } else if (firstElement.getTypeClassification() == Type.ComplexGroupList) {
                        Type editingType =
                                new ComplexGroup(_context, smartTypes);
                        newType = new ComplexGroupList(_context, editingType);
                    }

                    else if (firstElement.getTypeClassification() == Type.SimpleTypeList) {
                        Type editingType =
                                new SimpleGroup(_context, smartTypes);
                        newType = new SimpleGroupList(_context, editingType);
                    } else if (firstElement.getTypeClassification() == Type.SimpleGroup) {
                        Type editingType =
                                new SimpleGroup(_context, smartTypes);
                        newType = new SimpleGroupList(_context, editingType);
                    }

                } else {
                    // A repeating node without children becomes a list of empty groups if its
                    // complex type is empty, else a list of plain SimpleTypes.
                    if (smartTypeCount == 0) {
                        if (_context.getSchemaType().isEmptyComplexType()) {

                            SimpleGroup sg =
                                    new SimpleGroup(_context, smartTypes);
                            newType = new SimpleGroupList(_context, sg);

                        }

                        else {

                            SimpleType simpleType = new SimpleType(_context);
                            newType = new SimpleTypeList(_context, simpleType);
                        }

                    } else {


                        // SimpleTypeList children count as simple here, so several simple or
                        // simple-list children still give a SimpleGroupList.
                        if (areAllSimpleTypes(smartTypes)) {
                            Vector newList = new Vector();
                            newList.addAll(smartTypes);
                            SimpleGroup group =
                                    new SimpleGroup(_context, newList);
                            newType = new SimpleGroupList(_context, group);
                        } else {

                            ComplexGroup complexGroup =
                                    new ComplexGroup(_context, smartTypes);
                            newType =
                                    new ComplexGroupList(_context, complexGroup);
                        }
                    }
                }
            } else {

                // Recursive or abstract repeating nodes are always a ComplexGroupList, whatever
                // their children are.
                ComplexGroup complexGroup =
                        new ComplexGroup(_context, smartTypes);
                newType = new ComplexGroupList(_context, complexGroup);
            }
        }
        // Registering under the current id lets a later analyse one level up find this Type. For
        // example, a Type stored at {1,2} is a child when analyse runs at {1}.
        newType.setId(getCurrentId());
        put(_context, newType);
        _context.getSchemaType().setType(newType);
        return newType;
    }

    /**
     * Returns a Vector with available instances of attributes of the context
     * element
     *
     * @return vector with type objects, an empty vector, or null if the
     *         context element has no complex type
     */
    public Vector analyseAttributes() {
        // Only complex schema types carry attributes; other types return null rather than an empty
        // Vector.
        if (!(_context.getSchemaType() instanceof SchemaComplexType)) {
            return null;
        }
        Vector smartTypes = new Vector();
        SchemaNode[] attributes =
                ((SchemaComplexType)_context.getSchemaType()).getAttributeSet();
        //put all attributes as simple types in a vector
        if (attributes != null && attributes.length > 0) {
            // Each attribute first advances the last id element, so attributes take consecutive
            // ids at the current depth; from {1,3}, two attributes get {1,4} and {1,5}, and the id
            // is left at {1,5}.
            for (int i = 0; i < attributes.length; i++) {
                SimpleType simpleType = new SimpleType(attributes[i]);
                simpleType.setIsAttribute(true);
                increaseCounter();
                simpleType.setId(getCurrentId());
                smartTypes.add(simpleType);
            }
        }

        Iterator iterator = smartTypes.iterator();
        Type smartType = null;
        while (iterator.hasNext()) {
            smartType = (Type)iterator.next();
            // Attributes enter the level tree beside element children, so the parent's analyse
            // counts them among its children.
            getLevelTree().put(smartType.getId(), smartType);
        }
        return smartTypes;
    }

    /**
     * Returns true for an empty list; a child fails only if it is neither simple nor a
     * SimpleTypeList.
     */
    private boolean areAllSimpleTypes(List smartTypes) {
        for (int i = 0; i < smartTypes.size(); i++) {

            if (((Type)smartTypes.get(i)).getTypeClassification() != Type.SimpleTypeList &&
                !((Type)smartTypes.get(i)).isSimple()) {
                return false;
            }
        }
        return true;
    }

    boolean containsCurrentTypeToResolve(SchemaNode schemaElement) {
        schemaElement.isReferenceWithNoExtension();
        // Global nodes are looked up by QName, in the same form addCurrentTypeToResolve stores
        // them.
        if (schemaElement.isGlobal()) {
            return getCurrentTypesToResolve().contains(schemaElement.getQName());
        }

        else if (schemaElement.getRefName() != null &&
                   getCurrentTypesToResolve().contains(schemaElement.getRefName())) {
            return true;
        } else if (schemaElement.isReferenceToGlobalType()) {
            // 2: element declaration
            if (schemaElement.getNode().getType() == 2) {
                XSComplexTypeDecl xsdTypeDecl =
                        (XSComplexTypeDecl)((XSElementDecl)schemaElement.getNode()).getTypeDefinition();
                String ns = xsdTypeDecl.getNamespace();
                String name = xsdTypeDecl.getName();
                if (name != null)
                    return getCurrentTypesToResolve().contains(((ns == null) ?
                                                                "" : ns + ":") +
                                                               name);
            }

        }
        return false;
    }

    /**
     * Lazily creates the list, so callers never receive null unless setCurrentTypesToResolve
     * stored null.
     */
    public Vector getCurrentTypesToResolve() {
        if (_currentTypesToResolve == null) {
            _currentTypesToResolve = new Vector();
        }
        return _currentTypesToResolve;
    }

    /**
     * Replaces the list with a new empty Vector instead of clearing it, so a Vector passed in
     * earlier through setCurrentTypesToResolve keeps its contents.
     */
    public void resetCurrentTypesToResolve() {
        _currentTypesToResolve = new Vector();
    }

    public void setCurrentTypesToResolve(Vector types) {
        this._currentTypesToResolve = types;
    }

    private Hashtable getInstanceCounter() {
        if (_instanceCounter == null) {
            _instanceCounter = new Hashtable();
        }
        return _instanceCounter;
    }

    private TreeMap getLevelTree() {
        if (_levelTree == null) {
            // Keys are short[] ids, which have no natural ordering, so TypeComparator supplies the
            // order.
            _levelTree = new TreeMap(new TypeComparator());
        }
        return _levelTree;
    }

    /**
     * Scans every entry in the tree. At id {1,2}, keys {1,2,1} and {1,2,5} match, while {1,2},
     * {1,2,1,1} and {1,3,1} do not; matches come out in comparator order.
     */
    private Vector getRelevantTypes() {
        Vector types = new Vector();
        Set entrySet = getLevelTree().entrySet();
        Iterator iterator = entrySet.iterator();
        int entryCount = entrySet.size();
        int currentLevel = getCurrentId().length;

        for (int i = 0; i < entryCount; i++) {
            Map.Entry entry = (Map.Entry)iterator.next();
            short[] key = (short[])entry.getKey();
            int keyLevel = key.length;
            if (keyLevel == currentLevel + 1 &&
                startsWith(key, getCurrentId())) {
                {
                    types.add(entry.getValue());
                }
            }

        }

        return types;
    }

    /**
     * Increments the count for the child's exact runtime class name, starting from zero when the
     * class is new.
     */
    private void handleInstanceCounter(Type smartType) {
        int counter = 0;
        if (getInstanceCounter().get(smartType.getClass().getName()) != null) {
            counter =
                    ((Integer)getInstanceCounter().get(smartType.getClass().getName())).intValue();
        }
        counter++;
        getInstanceCounter().put(smartType.getClass().getName(),
                                 new Integer(counter));
    }

    /**
     * Clearing first makes the counts describe only the given list.
     */
    private void handleInstanceCounter(List smartTypes) {
        getInstanceCounter().clear();
        Iterator iterator = smartTypes.iterator();
        while (iterator.hasNext()) {
            handleInstanceCounter((Type)iterator.next());
        }
    }

    short[] getCurrentId() {
        return _id;
    }

    /**
     * Checks whether the relevant types contain a complex group,
     * a complex group list or a simple group list
     */

    private boolean isComplexGroup() {
        // Recounts the current children on each call, because the level tree changes as the walk
        // proceeds.
        handleInstanceCounter(getRelevantTypes());

        int complexGroupListCounter = 0;
        int complexGroupCounter = 0;
        if (getInstanceCounter().get(COMPLEX_GROUP_LIST) != null) {
            complexGroupListCounter =
                    ((Integer)getInstanceCounter().get(COMPLEX_GROUP_LIST)).intValue();
        }
        // A SimpleGroupList count replaces the ComplexGroupList count, but any present count is at
        // least 1, so the result is true whenever an exact ComplexGroup, ComplexGroupList or
        // SimpleGroupList child exists.
        if (getInstanceCounter().get(SIMPLE_GROUP_LIST) != null) {
            complexGroupListCounter =
                    ((Integer)getInstanceCounter().get(SIMPLE_GROUP_LIST)).intValue();
        }
        if (getInstanceCounter().get(COMPLEX_GROUP) != null) {
            complexGroupCounter =
                    ((Integer)getInstanceCounter().get(COMPLEX_GROUP)).intValue();
        }

        if (complexGroupCounter > 0 || complexGroupListCounter > 0)
            return true;

        return false;
    }

    /**
     * The Type's own id is the key, so putting a second Type with an equal id replaces the first.
     */
    void put(SchemaNode element, Type type) {
        getLevelTree().put(type.getId(), type);
    }

    /**
     * Removes the global QName, or createQName of the ref name for any reference, even one with an
     * extension.
     */
    void removeCurrentTypeToResolve(SchemaNode schemaElement) {
        if (schemaElement.isGlobal()) {
            getCurrentTypesToResolve().remove(schemaElement.getQName());
        } else if (schemaElement.getRefName() != null) {
            getCurrentTypesToResolve().remove(SchemaComplexTypeImpl.createQName(schemaElement.getTargetNS(),
                                                                                schemaElement.getRefName()));
        }
    }

    void setContext(SchemaNode schemaElement) {
        this._context = schemaElement;
    }

    public String toString() {
        return "ContextTreeWalkingElement: " + _context.getQName() + "\n" +
                "AnalyserXPath: " + printId(getCurrentId());
    }

    /**
     * Drops the last id element, e.g. {1,2,3} becomes {1,2}; an empty id is left unchanged.
     */
    void decreaseLevel() {
        if (getCurrentId().length < 1) {

            return;
        }
        int newLength = getCurrentId().length - 1;
        short[] copy = new short[newLength];
        System.arraycopy(getCurrentId(), 0, copy, 0, newLength);
        setCurrentId(copy);
    }

    private void setCurrentId(short[] id) {
        _id = id;
    }

    /**
     * returns a copy of the given array with its last value increased by one
     */

    public static short[] increaseArray(short[] values) {
        int length = values.length;
        short[] copy = new short[values.length];
        System.arraycopy(values, 0, copy, 0, length);
        short lastValue = copy[length - 1];
        lastValue++;
        copy[length - 1] = lastValue;
        return copy;
    }

    /**
     * True only when every element of width matches the start of source. {1,2,3} starts with
     * {1,2}, but not with {1,3}; an empty width gives false, because result stays false.
     */
    public boolean startsWith(short[] source, short[] width) {
        boolean result = false;
        if (source.length >= width.length) {
            for (int w = 0; w < width.length; w++) {
                if (width[w] == source[w])
                    result = true;
                else {
                    result = false;
                    break;
                }
            }
        }

        return result;
    }

    public Stack getCallStack() {
        if (_callStack == null) {
            _callStack = new Stack();
        }
        return _callStack;
    }

    /**
     * Joins the elements with a trailing underscore each, so {1,2} prints as "1_2_".
     */
    public String printId(short[] id) {

        StringBuffer result = new StringBuffer();
        for (int i = 0; i < id.length; i++) {
            result.append(id[i] + "_");
        }
        return result.toString();
    }

    /**
     * Moves to the next sibling position at the current depth, e.g. {1,2} becomes {1,3}.
     */
    synchronized void increaseCounter() {
        setCurrentId(increaseArray(getCurrentId()));
    }

    void increaseLevel() {
        setCurrentId(addLevel(getCurrentId()));
    }

    /**
     * Appends a new depth that starts at 1, e.g. {1,2} becomes {1,2,1}; the byte cast widens back
     * to a short value of 1.
     */
    static short[] addLevel(short[] source) {
        int length = source.length;
        short[] copy = new short[length + 1];
        System.arraycopy(source, 0, copy, 0, length);
        copy[length] = (byte)1;
        return copy;
    }

    /**
     * Like decreaseLevel, but without the empty check: an empty source gives a negative length and
     * new short[] throws NegativeArraySizeException.
     */
    static short[] removeLevel(short[] source) {
        int newLength = source.length - 1;
        short[] copy = new short[newLength];
        System.arraycopy(source, 0, copy, 0, newLength);
        return copy;
    }


    private void init() {
        // Ids start at depth two, so the first level added by increaseLevel is {1,1,1}.
        setCurrentId(new short[] { 1, 1 });
    }

    public void setIsAnalysingGlobalType(boolean isAnalysingGlobalType) {
        this._isAnalysingGlobalType = isAnalysingGlobalType;
    }

    public boolean isAnalysingGlobalType() {
        return _isAnalysingGlobalType;
    }


}
