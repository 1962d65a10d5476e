/*
 * Keeps the repeated entries of a schema list element as Type objects cloned from one editing
 * type, and exposes them both through schema-aware operations and through the java.util.List
 * interface. Insertions made through the add and addNewChild methods funnel into add(Object, Type,
 * int, boolean), and most removals funnel into delete(Object, int, boolean, boolean); these check
 * cardinality and key references, record undo edits, refresh XUI definitions and variable
 * bindings, and fire DOM change events. Binding walks the instance XML or another list, reuses
 * existing entries by position, clones new ones and trims surplus ones from the end. The editing
 * type may come from a cache shared per DOM or per schema, so release() keeps a reference count
 * before freeing it. Entries live in a lazily created Vector, and most reads treat a missing
 * Vector as an empty list.
 */
package com.brirelin.core.type;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.error.ValidationError;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.KeyRefException;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.schema.impl.XMLSchemaImpl;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.DerivationNameResolver;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.sort.FastQSort;
import com.brirelin.core.util.undo.BrireLinUndoManager;
import com.brirelin.core.xui.BehaviourDefinition;
import com.brirelin.core.xui.XUIDefinition;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class AbstractListType extends AbstractType implements ListType {
    /**
     * Shared zero-length array that toArray() returns while no entry Vector exists, so a read
     * never has to create one.
     */
    public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];

    /**
     * editing type is the instance of the original type and is used as a
     * template to create concrete instances.
     */
    private Type _editingType;

    /**
     * Backing Vector of entries; it stays null until getList() first needs it and is reset to null
     * by clone() and release().
     */
    private List _list;

    /**
     * XUI type definitions whose XPath has no valid target; the Vector is created on the first add
     * and handed to the DOM on every insertion through maintainXUIDefinitions.
     */
    private List _noTargetXUIDefinitions;

    /**
     * Sort indexes held for callers through the getter and setter only; nothing in this class
     * reads them.
     */
    private int[] _sortIndexes;

    /**
     * Lazily resolved Class objects that are compared by identity with the source or trigger
     * argument of a call; classForName fills each one on first use.
     */
    static Class fastQSortClass;
    static Class userEventClass;

    /**
     * The editing type's parent is set to this list at once, so editingType must not be null.
     */
    public AbstractListType(SchemaNode schemaElement, Type editingType) {
        super(schemaElement);
        setEditingType(editingType);
        _editingType.setParent(this);
    }

    /**
     * Appends the given Type itself, not a copy, with cardinality checking and a null source,
     * which isUserCreated counts as user-created.
     */
    public Type add(Type type) {
        return add(type, null, true);
    }

    /**
     * adds a new Type.
     * 
     * @param type
     *            Type
     * @param check
     *            boolean
     * @return Type
     */
    private Type add(Type type, boolean check) {
        return add(type, null, check);
    }

    /**
     * adds a new Type.
     * 
     * @param type
     *            Type
     * @param beforeType
     *            Type
     * @param check
     *            boolean
     * @return Type
     */
    private Type add(Type type, Type beforeType, boolean check) {
        // A null beforeType appends; otherwise the entry takes beforeType's index, and a
        // beforeType not in the list gives -1, which also appends.
        if (beforeType == null) {
            return add(type, -1, check);
        }
        return add(type, getList().indexOf(beforeType), check);
    }

    /**
     * sorts the list
     * 
     * @param direction
     *            the sort direction
     * @return List
     */
    public List sort(int direction) {
        // The rule engine and undo input are blocked for the whole reorder; wasBlocked keeps the
        // undo manager's earlier state so that a caller who had already blocked it stays blocked.
        getDOM().setRuleEngineBlocked(true);
        boolean wasBlocked = getDOM().getUndoManager().isBlocked();
        getDOM().getUndoManager().blockInput(true);
        // A copy is sorted, so the live list is not touched until it is refilled below.
        List toSort = new Vector(size());
        ArrayUtil.addToVector(toSort, toArray());

        FastQSort qSort = new FastQSort();

        try {
            // Entries are ordered by their natural tree labels in the given direction; if the sort
            // throws, a warning is logged and the copy is used in whatever order the sort left it.
            qSort.sort(toSort, StringUtil.getNaturalTypeTreeLabelComparator(), direction);
        } catch (Exception e1) {
            if (LogRegistry.getInstance().logWarnings()) {
                LogRegistry.getInstance().warn(getClass(), new StringBuffer().append("sort failed:").append(e1.getMessage()).toString());
            }
        }

        if (toSort != null) {
            // The live Vector is cleared and refilled directly, bypassing add() and delete(), so
            // no per-entry events, undo edits or cardinality checks occur; one DOM_SORTED event is
            // fired afterwards instead.
            getList().clear();
            for (int i = 0; i < toSort.size(); i++) {
                getList().add(toSort.get(i));
            }
        }
        // only unblock if it was unblocked before
        if (!wasBlocked) {
            // The rule engine is re-enabled under the same condition, so both blocks stay in place
            // when undo input was already blocked on entry.
            getDOM().getUndoManager().blockInput(false);
            getDOM().setRuleEngineBlocked(false);
        }
        getDOM().fireDOMChanged(DOMChangeEvent.DOM_SORTED(this, null));
        return toSort;
    }

    private Type add(Type type, int index, boolean check) {
        return add(null, type, index, check);
    }
    private boolean isUserCreated(Object source) {
        // True when source is null or is any object other than the FastQSort Class object; only an
        // add call made with that Class as its source skips key-reference notification and
        // auto-creation.
        return (source == null || source != (fastQSortClass == null ? fastQSortClass = classForName("com.brirelin.core.util.sort.FastQSort") : fastQSortClass)); 
    }
    /**
     * adds a new Type at a specific position and maintains XUI infos and
     * undo/redo infos.
     * 
     * @param source
     *            Object
     * @param type
     *            Type
     * @param index
     *            int
     * @param check
     *            boolean
     * @return Type
     */
    public Type add(Object source, Type type, int index, boolean check) {
        BrireLinUndoManager undoManager = getDOM().getUndoManager();
        // Remembers whether an outer compound edit is already open; this method closes or aborts
        // the compound edit it starts only when none was open, so nested adds join the caller's
        // edit.
        boolean wasUndoCompoundState = undoManager.isInCompoundEditState();
        // While the DOM is binding, undo grouping, the changed flag, the undo edit and the add
        // event are all skipped.
        boolean isBinding = getDOM().isBinding();

        try {
            if (!isBinding) {
                undoManager.startCompoundEdit();
            }
            if (check) {
                checkCardinality(VALIDATE_ADD); // a new list item is added, therefore cardinality changes
            }
            type.setParent(this);

            // A recursive composite whose recursion has not been built yet is expanded before
            // insertion; a CloneNotSupportedException is swallowed and the entry is inserted as it
            // is.
            if (type.isRecursive() && !type.hasRecursionBeenBuilt()) {
                try {
                    ((CompositeType)type).completeRecursion();
                } catch (CloneNotSupportedException e) {
                }
            }

            // An index of -1 or past the end appends, and index is rewritten to the real position
            // used later for variable and undo bookkeeping; for example, with 3 entries an index
            // of 7 becomes 3. An insert in the middle shifts the later entries, so every entry's
            // XPath is marked dirty.
            if (index == -1 || index > size()) {
                index = size();
                getList().add(type);
            } else {
                getList().add(index, type);
                markAsDirtyXPath();
            }

            // Key-reference notification and auto-creation run only for user-created adds outside
            // binding and paste mode; auto-creation calls addNewChild, which re-enters this
            // method.
            if (isUserCreated(source) && !isBinding && !getDOM().isPasteMode()) {
                notifyKeyRefChildsForCreation(type);
                
                // create automatically 
                autoCreateEntries();
            }

            // XUI definitions and variables are refreshed with the rule engine blocked, and its
            // previous state is then restored rather than simply unblocked.
            if (getDOM().isXUIInitialized()) {
                // maintain XUI infos while the rule engine is blocked
                boolean ruleEngineBlocked = getDOM().isRuleEngineBlocked();
                getDOM().setRuleEngineBlocked(true);

                maintainXUIDefinitions(type);
                reinitVars(index, type);

                getDOM().setRuleEngineBlocked(ruleEngineBlocked);
            }

            // Outside binding, the list is marked changed unless the controller blocks dirty
            // changes, an undo list-change edit of kind 2 is recorded (delete records kind 1), and
            // DOM_ADD_NODE is fired on the entry's DOM.
            if (!isBinding) {
                if (!getDOM().getController().isBlockDirtyChange()) {
                    setHasChanged(true);
                }

                // store undo information
                getDOM().getUndoManager().addListChangeEditEvent(null, this, type, index, (short) 2);

                // notify listener on DOM that its changed
                type.getDOM().fireDOMChanged(DOMChangeEvent.DOM_ADD_NODE(type));
            }

            // In a DOM that is not editable, the new entry is marked as not editable as well.
            if (!getDOM().isEditable()) {
                getDOM().markNotEditableTypes(type, false, false);
            }
            if (!wasUndoCompoundState && !isBinding) {
                // return the undo manager in the state we got it
                undoManager.stopCompoundEdit();
            }
        } catch (ValidationException ex) {
            // checkCardinality runs before the entry is inserted, so a cardinality failure leaves
            // the list unchanged; the method then returns null, reports a ValidationError unless
            // shouldFireCardinalityException returns false, and aborts only the compound edit it
            // started itself.
            type = null;
            if (shouldFireCardinalityException()) {
                getDOM().getController().getErrorController().addError(new ValidationError(ex, this));
            }
            if (!wasUndoCompoundState && !isBinding) {
                // return the undo manager in the state we got it
                undoManager.abortCompoundEdit();
            }
        }

        return type;
    }

    /**
     * adds a new child cloned from the editing type.
     * 
     * @return Type
     */
    public Type addNewChild() {
        // Each addNewChild overload ends in addNewChild(Object, Type, int) with a null source; a
        // null template means a copy of the editing type, and an index of -1 appends.
        return addNewChild(null);
    }

    public Type addNewChild(int index) {
        return addNewChild(null, index);
    }

    public Type addNewChild(Type templateType) {
        return addNewChild(templateType, -1);
    }

    public Type addNewChild(Type templateType, Type beforeType) {
        // A beforeType not in the list yields -1, which appends.
        return addNewChild(templateType, getList().indexOf(beforeType));
    }
    
    /**
     * Builds a detached entry: a given template is deep-cloned with its choices and data; without
     * one, the editing type is cloned without choices or data, and an abstract editing type is
     * replaced by its first derived type when it has any. The DOM's binding flag is raised during
     * cloning and lowered again only if it was not set before, so an outer binding pass is not
     * ended here.
     */
    private Type copyType(Type templateType) {
        Type copy = null;
        boolean wasBinding = _DOM.isBinding();
        try {
            if (templateType != null) {
                _DOM.setIsBinding(true);
                copy = templateType.deepClone(_DOM, true, true);
                if (!wasBinding) {
                    _DOM.setIsBinding(false);
                }
            } else {
                Type editingType = getEditingType();
                // check for Abstract Type, take the first derivation
                if (getEditingType().isAbstract()) {
                    List derivedTypes = getEditingType().getDerivedTypes();
                    if (derivedTypes.size() > 0) {
                        editingType = (Type)derivedTypes.get(0);
                    }
                }
                _DOM.setIsBinding(true);
                copy = editingType.deepClone(_DOM, false, false);
                if (!wasBinding) {
                    _DOM.setIsBinding(false);
                }

            }
        } catch (CloneNotSupportedException e) {
            // A clone failure is logged and leaves copy null.
            LogRegistry.getInstance().error(getClass(), e);
            copy = null;
        }
        copy.setParent(this);
        return copy;
    }
    
    /**
     * True when the editing type is abstract, so that copyType and bind pick a derived type for
     * new entries.
     */
    public boolean hasAbstractContent() {
    	return getEditingType().isAbstract();
    }
    
    /**
     * adds a copy of the given template type at the given index.
     * 
     * @param source
     *            Object
     * @param templateType
     *            Type
     * @param targetIndex
     *            int
     * @return Type
     */
    public Type addNewChild(Object source, Type templateType, int targetIndex) {
        // The copy is made before add() checks cardinality, so a rejected add still performs a
        // full clone.
        Type copy = copyType(templateType);
        return add(source, copy, targetIndex, true);
    }
    /**
     * adds a copy of the given template type at the given index.
     * 
     * @param templateType
     *            Type
     * @param targetIndex
     *            int
     * @return Type
     */
    public Type addNewChild(Type templateType, int targetIndex) {
        return addNewChild(null, templateType, targetIndex);
    }

    /**
     * method to add a XUIType-Definition with no or a not valid XPath target
     * location.
     * 
     * @param xuiType
     *            Type
     */
    public void addNoTargetXUIDefinition(Type xuiType) {
        // The Vector is created on first use, and getNoTargetXUIDefinitions returns null until
        // then.
        if (_noTargetXUIDefinitions == null) {
            _noTargetXUIDefinitions = new Vector(4);
        }
        getNoTargetXUIDefinitions().add(xuiType);
    }

    @Override
    public void bind(Object trigger, Type type) {
        // Workaround for CompositeType: The following call of add makes
        // a dirtyXPath call which calls a getParentList() which resolves to null
        _hasParentListBeenResolved = false;
        _parentList = null;

        // A trigger that is the BrireLinUserEvent Class object leaves a selection-only list
        // untouched.
        if (trigger == (userEventClass == null ? userEventClass = classForName("com.brirelin.core.dom.BrireLinUserEvent") : userEventClass) && getStyle().isSelectionOnly()) {
            return;
        }
        
        // The source's serializable flag is copied only when the source reports itself as a list.
        if (type.isList()) {
            _serializable = ((AbstractType) type)._serializable;
        }

        // Entries are matched by position: with equal sizes each pair is bound; for example, 5
        // entries against 3 source children binds the first 3 and then removes indices 4 and 3
        // without cardinality checks, while 2 entries against 4 children binds 2 and appends
        // copies of the last 2 source children.
        List childrenToBind = ((ListType) type).getDirectChildren();
        if (size() == childrenToBind.size()) {
            for (int i = 0; i < size(); i++) {
                ((Type)getList().get(i)).bind(trigger, (Type)childrenToBind.get(i));
            }
        } else if (size() > childrenToBind.size()) {
            // delete too many
            int counter = 0;
            for (counter = 0; counter < childrenToBind.size(); counter++) {
                ((Type)getList().get(counter)).bind(trigger, (Type)childrenToBind.get(counter));
            }
            // removes from the end, so a removal that fails cannot stop the loop
            for (int c = size() - 1; c >= counter; c--) {
                try {
                    removeChild((Type)getList().get(c), false);
                } catch (ListModificationException ex) {
                }
            }
        } else {
            int counter = 0;
            for (counter = 0; counter < size(); counter++) {
                ((Type)getList().get(counter)).bind(trigger, (Type)childrenToBind.get(counter));
            }
            for (int nextCounter = counter; nextCounter < childrenToBind.size(); nextCounter++) {
                Type newType = addNewChild((Type)childrenToBind.get(nextCounter));
                // Each appended copy and all of its descendants are given this list's DOM.
                setDOMRecursive(newType);
            }
        }
        if (getStyle().isUsingPlugIn()) {
            informPlugin(this);
        }

        // DOM_FINISHED_BINDING is fired even when no entry changed.
        getDOM().fireDOMChanged(DOMChangeEvent.DOM_FINISHED_BINDING(this));
    }

    private void setDOMRecursive(Type type) {
        // Walks composite children and list entries but not a list's editing type.
        type.setDOM(getDOM());
        List childs = null;
        if (type.isComposite()) {
            childs = ((CompositeType)type).getComposites();
        } else if (type.isList()) {
            childs = ((ListType)type).getList();
        }
        if (childs != null) {
            for (int i = 0; i < childs.size(); i++) {
                setDOMRecursive((Type)childs.get(i));
            }
        }
    }
    
    /**
     * calls bind(DOM,..) with checking the available serialization information
     */
    public void bind(Document DOM, Element instanceElement) {
        // The application property decides whether only available data is bound, but an XUI DOM
        // instance always binds fully.
        boolean bindOnylAvailable = BrireLinProperties.getInstance(getDOM().getAppContext()).isBindingOnlyAvailable();
        if (getDOM().isXUIDOMInstance()) {
            bindOnylAvailable = false;
        }
        bind(DOM, instanceElement, bindOnylAvailable);
    }
    
    /**
     * binds the instanceElement to the editing type according the given
     * document.
     * 
     * @param DOM
     *            the InstanceDocument
     * @param instanceElement
     *            the corresponding Element for the function
     * @param bindOnlyAvailable
     *            boolean
     */
    public void bind(Document DOM, Element instanceElement, boolean bindOnlyAvailable) {
        bind(DOM, instanceElement, bindOnlyAvailable, false);
    }

    public void removeFromEnd(int count) {
        // Removes up to count entries from the end without cardinality checks and ignores entries
        // whose removal fails; for example, 5 entries and a count of 2 give from 4 and to 2, which
        // removes indices 4 and 3.
        int from = getDirectChildrenSize() - 1;
        int to = from - count;
        // to is clamped at 0 and the loop stops above it, so index 0 is never removed here.
        to = to < 0 ? 0 : to; 
        for (int i = from; i > to; i--) {
            try {
                removeChild((Type)getList().get(i), false);
            } catch (ListModificationException ex) {
            }
        }
    }
    
    public void bind(Document DOM, Element instanceElement, boolean bindOnlyAvailable, boolean removeChilds) {
        // Binds this list to the children of an instance element: super.bind stores the DOM,
        // instance children are matched to entries by position, existing entries are reused and
        // rebound, missing ones are cloned and appended, and surplus ones are removed first. With
        // no element, or with one that has no parent, every entry is deleted as a temporary change
        // without checks.
        super.bind(DOM, instanceElement, bindOnlyAvailable);
        // The editing type is bound to the DOM only while it has none.
        if (getEditingType() != null && getEditingType().getDOM() == null && _DOM != null) {
            // DOM is stored in super.bind
            getEditingType().bind(_DOM, null, bindOnlyAvailable);
        }
        
        if (instanceElement != null && instanceElement.getParentNode() != null) {
            Element instanceParent = null;
            // Children are collected from the element's parent, filtered for this list, unless
            // that parent is the document node or this list is abstract or anonymous, in which
            // case the element itself is scanned.
            if (instanceElement.getParentNode().getNodeType() != Node.DOCUMENT_NODE && !isAbstract() && !isAnonymous()) {
                instanceParent = (Element) instanceElement.getParentNode();
            } else {
                instanceParent = instanceElement;
            }
            List instanceChildren = getInstanceChildren(instanceParent);


            List removedOriginals = null;
            List childInstances = instanceChildren;
            
            // With removeChilds, every entry is deleted temporarily and without checks so that
            // each instance child gets a fresh clone; otherwise only the entries beyond the
            // instance child count are removed, so 6 entries and 4 children remove indices 5 and
            // 4.
            if (removeChilds && size() > 0) {
                removedOriginals = removeAll(true, false);
            } else {
                // remove list elements that exceed the number of instance children
                int chidsCount = getDirectChildrenSize();
                int cDiff = chidsCount - childInstances.size();
                if (cDiff > 0) {
                    removeFromEnd(cDiff);
                }
            }
            for (int i = 0; i < childInstances.size(); i++) {
                try {
                    boolean dataBound = false;
                    boolean reusedType = false;
                    Type newType = null;
                    // Entry i is reused when it exists, so the bound data replaces its content
                    // instead of a new object being created.
                    if (i < getDirectChildrenSize()) {
                        newType = (Type)getList().get(i);
                        reusedType = (newType != null);
                    }
                    Element element = (Element) childInstances.get(i);
                    // For an abstract list, the derivation is named by the xsi:type attribute (an
                    // empty string when absent, per the DOM API) or else by the DOM's
                    // DerivationNameResolver client property; with no matching derived type a
                    // warning is logged and no new entry is created.
                    if (isAbstract()) {
                        // clone the derivation
                        String derrivationName = element.getAttribute("xsi:type");
                        if (derrivationName == null || derrivationName.length() == 0) {
                            DerivationNameResolver derivationNameResolver = (DerivationNameResolver)getDOM().getClientProperty("DOM-DerivationNameResolver");
                            if (derivationNameResolver != null) {
                                derrivationName = derivationNameResolver.getName(this, element);
                            }
                        }
                        Type originalDerrivate = DOMHelper.getDerivedType(getEditingType(), derrivationName, false);
                        if (originalDerrivate != null) {
                            if (newType == null) {
                                newType = originalDerrivate.deepClone(getDOM(), true, false);
                            }
                        } else if (LogRegistry.getInstance().logWarnings()) {
                            LogRegistry.getInstance().warn(getClass(),
                                    new StringBuffer().append("No derivate found for: ").append(getEditingType().getName()).append(" with name: ").append(derrivationName).toString());
                        }
                    } else if (isAnonymous() && getEditingType().isChoice()) {
                        String choiceName = element.getLocalName();
                        if (choiceName == null) {
                            choiceName = element.getNodeName();
                        }
                        String choiceNS = element.getNamespaceURI();
                        if (getEditingType().isChoice()) {
                            String[] choiceNames = ((CompositeType)getEditingType().getTemplate()).getRelevantChoiceNames();
                            int choiceNameIndex = ArrayUtil.contains(choiceNames, choiceName);
                            if (choiceNameIndex != -1) {
                                ((CompositeType)getEditingType().getTemplate()).createChoiceType(choiceName);
                            }
                        }

                        if (getEditingType().getTemplate().getDirectChild(choiceName, choiceNS) != null) {
                            if (newType == null) {
                                newType = getEditingType().deepClone(null, false, false);
                            }
                            Type choiceType = newType.getDirectChild(choiceName, choiceNS);
                            if (choiceType == null) {// create choice if not created yet
                                choiceType = ((AbstractCompositeType)newType).createChoiceType(choiceName);
                            }
                            if (newType != null) {
                                newType.setChoosenType(choiceType);
                            }
                            choiceType.bind(DOM, element, bindOnlyAvailable);
                            dataBound = true;
                        }
                    } else if (bindOnlyAvailable && !getDOM().isXUIDOMInstance() && !getDOM().isPDFXUIDOM()) {
                        if (newType == null) {
                            newType = getEditingType().deepClone(null, false, false, false, null, element);
                        }
                    } else {
						if (newType == null){
							newType = getEditingType().deepClone(null, false, false);
						}
                    }
                    if (newType != null) {
	                    newType.setParent(this);
	                    newType.setDOM(_DOM);
                        // New entries go through add(), with its undo, events and cardinality
                        // check, unless the DOM is binding, in which case they are appended to the
                        // Vector directly.
                        if (!reusedType) { // initialize new type? add to list
                            // skip the undomanager when being in binding mode
                            if (!_DOM.isBinding()) {
                                add(newType);
                            } else {
                                getList().add(newType);
                            }
                        }
						if (!dataBound) {
							newType.bind(_DOM, element, bindOnlyAvailable);
							dataBound = true;
						}
                    }
                } catch (CloneNotSupportedException cnse) {
                    LogRegistry.getInstance().error(getClass(), cnse);
                }
            }
            // Trimming releases the capacity left over from growth and removals during the bind.
            if (_list != null) {
                ((Vector)_list).trimToSize();
            }

            // The plugin is informed only when this list has an XUI definition, a visualizer
            // factory exists and the style uses a plugin.
            if (getXUIDefinition() != null && TypeVisualizerFactory.getInstance() != null && getStyle().isUsingPlugIn()) {
                informPlugin(this);
            }
        } else if (size() > 0) {
            // Without a usable instance element, every entry is deleted as a temporary change
            // without cardinality or key checks.
            deleteAll(true, false);
        }
    }

    /**
     * @param changes
     *            int
     * @throws ValidationException
     */
    public void checkCardinality(int changes) throws ValidationException {
        // Turns a violation found by violateCardinality into a cardinality ValidationException;
        // callers pass VALIDATE_ADD before adding and VALIDATE_DELETE before deleting.
        if (violateCardinality(changes)) {
            throw ValidationException.createCardinalityException(this);
        }
    }

    public boolean violateCardinality(int changes) {
        boolean violate = false;
        // A maxOccurs of -1 means unbounded and becomes Integer.MAX_VALUE. A changes value of 1
        // tests the size after an add (maxOccurs 3 with 3 entries violates, since 4 > 3), -1 tests
        // the size after a delete (minOccurs 1 with 1 entry violates, since 0 < 1), 0 tests the
        // current size against both bounds, and any other value never violates.
        int maxOccurs = getMaxOccurs();
        if (maxOccurs == -1) {
            maxOccurs = Integer.MAX_VALUE;
        }

        if (changes == 1) {// added
            if (size() + changes > maxOccurs) {
                violate = true;
            }
        } else if (changes == -1) {// removed
            if (size() + changes < getMinOccurs()) {
                violate = true;
            }
        } else if (changes == 0) {// arbitrarily changed
            if (size() > maxOccurs) {
                violate = true;
            }
            if (size() < getMinOccurs()) {
                violate = true;
            }
        }
        return violate;
    }

    public Type deepClone(Document dom, boolean cloneChoices, boolean includingData) throws CloneNotSupportedException {
        // Delegates with includeEditingType false and no schema node or element.
        return deepClone(dom, cloneChoices, includingData, false, null, null);
    }

    /**
     * deletes the specified child
     * 
     * @param type
     *            Type
     * @throws ListModificationException
     */
    public Object delete(Type type) throws ListModificationException {
        return delete(type, false);
    }

    /**
     * deletes the specified child
     * 
     * @param type
     *            Type
     * @param isTemporary
     *            boolean
     * 
     * @throws ListModificationException
     */
    public Object delete(Type type, boolean isTemporary) throws ListModificationException {
        return delete(type, isTemporary, true);
    }

    /**
     * deletes the specified child
     * 
     * @param type
     *            Type
     * @param isTemporary
     *            boolean
     * @param check
     *            boolean
     * 
     * @throws ListModificationException
     */
    public Object delete(Type type, boolean isTemporary, boolean check) throws ListModificationException {
        // A type not in the list yields -1, which the index overload logs as an error before
        // returning null.
        int index = getList().indexOf(type);
        return delete(index, isTemporary, check);
    }

    private Object delete(int index, boolean isTemporary, boolean check) throws ListModificationException {
        return delete(null, index, isTemporary, check);
    }

    /**
     * deletes the child at the specified index
     * 
     * @param source
     *            Object
     * @param index
     *            int
     * @param isTemporary
     *            boolean
     * @param check
     *            boolean
     * 
     * @throws ListModificationException
     */
    public Object delete(Object source, int index, boolean isTemporary, boolean check) throws ListModificationException {
        // Variables are reset before the removal using the old index, so the entries from index
        // onward, whose positions shift, lose their names first.
        if (getDOM().isXUIInitialized()) {
            reinitVars(index, null);
        }

        Object deleted = null;
        // An index outside 0 to size-1 deletes nothing, logs an error and returns null.
        if (index >= 0 && index < size()) {
            try {
                if (check) {
                    checkCardinality(VALIDATE_DELETE);
                }
                Type type = (Type)get(index);

                // A key entry whose removal would break key references blocks a permanent delete;
                // a temporary delete ignores that failure.
                if (check && type.isKey()) {
                    try {
                        ((AbstractType)type).isKeyRemovable();
                    } catch (KeyRefException ex) {
                        if (!isTemporary) {
                            throw new ListModificationException(1, type, this, ex);
                        }
                    }
                }
                // Key-reference and child notifications are skipped in paste mode; a
                // KeyRefException from them aborts the delete before the entry is removed.
                if (!getDOM().isPasteMode()) {
                    try {
                        notifyKeyRefChildsForDeletion(type, check);
                        notifyChildsForDeletion(ArrayUtil.createListContaining(type), check);
                    } catch (KeyRefException ex1) {
                        throw new ListModificationException(1, type, this, ex1);
                    }
                }
                // The undo edit of kind 1 is recorded before the removal, while the index still
                // points at the entry; temporary deletes and binding skip it.
                if (!isTemporary && !getDOM().isBinding()) {
                    getDOM().getUndoManager().addListChangeEditEvent(null, this, type, index, (short) 1);
                }

                // The removal task
                deleted = getList().remove(index);
                // Later entries shift down, so XPaths are marked dirty; removing the last entry
                // leaves index equal to size, and nothing is marked.
                markDirtyXPath(index);

                // Outside binding, the removal event carries the temporary flag to listeners, and
                // the entry's rules and formula expressions are dropped from its DOM.
                if (!getDOM().isBinding()) {
                    if (!getDOM().getController().isBlockDirtyChange()) {
                        setHasChanged(true);
                    }
                    // not for virtual types
                    if (!isDerivedFromGlobalEditingType((AbstractType)type)) {
                        type.setRenderable(false);
                    }
                    // notify the DOM about the deletion
                    getDOM().fireDOMChanged(DOMChangeEvent.DOM_REMOVE_NODE(type, index), isTemporary);

                    type.getDOM().getController().removeRule(type, true);
                    type.getDOM().removeFormulaExpressions(type);
                }
                // Release happens even while binding, after all notifications, so the returned
                // object has already been released.
                type.release();
            } catch (ValidationException ex) {
                // A cardinality failure skips the removal; the error is reported and null is
                // returned.
                if (shouldFireCardinalityException()) {
                    getDOM().getController().getErrorController().addError(new ValidationError(ex, this));
                }
            }
        } else {
            LogRegistry.getInstance().error(getClass(),
                    new StringBuffer().append("try to remove a not existing element (-1 index) from:").append(getXPathLocation()).toString());
        }
        return deleted;
    }

    private String getKeyRefIDTypeName() {
        // Returns the name of the editing type's first key child, or null when there is no editing
        // type, no children or no key child.
        Type keyRefIDType = null;
        // Check for editing type key
        if (getEditingType() != null) {
            if (getEditingType().getDirectChildren() != null) {
                if (getEditingType().getDirectChildren().listIterator().hasNext()) {
                    for (Iterator iterator = getEditingType().getDirectChildren().listIterator(); iterator.hasNext();) {
                        Type tempChild = (Type)iterator.next();
                        if (tempChild != null && tempChild.isKey()) {
                            keyRefIDType = tempChild;
                            break;
                        }
                    }
                }
            }
        }
        if (keyRefIDType != null) {
            return keyRefIDType.getName();
        }
        return null;
    }

    private Type getListItemIDType() {
        // Resolves the table info's list item ID path against the editing type; the result is null
        // without table info or with an empty path.
        Type listItemIDType = null;

        if (getStyle().getTableInfo() != null) {
            String listItemIDPath = getStyle().getTableInfo().getListItemIDPath();
            if (listItemIDPath != null && listItemIDPath.length() > 0) {
                listItemIDType = TypePathExecuter.getInstance().getTypeForXPath(getEditingType(), listItemIDPath);
            }
        }

        return listItemIDType;
    }

    /**
     * deletes all elements
     */
    private void deleteAll(boolean isTemporary, boolean check) {
        // Deletes from the last index down so that earlier indices stay valid while entries go; a
        // failing delete is ignored and leaves that entry in place, and the table line infos are
        // cleared afterwards.
        Type child = null;
        int size = size();
        for (int i = size - 1; i >= 0; i--) {
            child = (Type)getList().get(i);
            try {
                delete(child, isTemporary, check);
            } catch (ListModificationException cme) {
            }
        }
        if (getStyle().getTableInfo() != null) {
            getStyle().getTableInfo().clearLineInfos();
        }
    }

    /**
     * @param name
     *            String
     * @return Type
     */
    public Type getDirectChild(String name) {
        // The lookup goes to the editing type, not to the entries, so the result is a template
        // child.
        return getEditingType().getDirectChild(name);
    }

    /**
     * @param name
     *            String
     * @param namespace
     *            String
     * @return Type
     */
    public Type getDirectChild(String name, String namespace) {
        return getEditingType().getDirectChild(name, namespace);
    }

    /**
     * @return List
     */
    public List getDirectChildren() {
        // Returns the live backing Vector and creates it if needed, so changes made to it bypass
        // every check and event.
        return getList();
    }

    public int getDirectChildrenSize() {
        // Reports 0 without creating the backing Vector.
        if (_list == null) {
            return 0;
        } else {
            return getList().size();
        }
    }

    /**
     * @param name
     *            String
     * @return List
     */
    public List getDirectChildren(String name) {
        // Collects the entries whose name equals name into a new Vector, so the caller never holds
        // the backing list.
        Iterator iterator = getList().iterator();
        Type type = null;
        Vector found = new Vector();
        while (iterator.hasNext()) {
            type = (Type)iterator.next();
            if (type.getName().equals(name)) {
                found.add(type);
            }
        }
        return found;
    }

    public Type getEditingType() {
        return _editingType;
    }

    private List getInstanceChildren(Element instanceElement) {
        List children = null;
        if (isAnonymous()) {
            // if anonymous mode all children are required, because we can
            // allow grouping using xpaths
            children = DOMHelper.getChildren(getDOM().getSchema(), instanceElement);
        } else {
            // Otherwise this list is passed to DOMHelper to filter the element's children.
            children = DOMHelper.getChildren(getDOM().getSchema(), instanceElement, this);
        }
        return children;
    }

    public List getList() {
        // Created with a capacity of 5 on first access; getDirectChildrenSize, size, toArray, get
        // and contains avoid this by checking _list first.
        if (_list == null) {
            _list = new Vector(5);
        }
        return _list;
    }

    public int getMaxOccurs() {
        // Both bounds come from the schema element; a maxOccurs of -1 is read as unbounded by
        // violateCardinality and as no upper target by autoCreateEntries.
        return getSchemaElement().getMaxOccurs();
    }

    public int getMinOccurs() {
        return getSchemaElement().getMinOccurs();
    }

    /**
     * return list of XUIDefinitions with other XPaths than their target types.
     * 
     * @return List
     */
    public List getNoTargetXUIDefinitions() {
        return _noTargetXUIDefinitions;
    }

    private int getPosition(String nodeName, List names) {
        // names is a list of name lists; returns the index of the first list that contains
        // nodeName, or -1.
        for (int i = 0; i < names.size(); i++) {
            List subNames = (List)names.get(i);
            if (subNames.contains(nodeName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * collects the instance children grouped by the child names of the
     * composite editing type
     * 
     * @param instanceElement
     *            Element
     * @return List
     */

    private List getUnnamedChildGroups(Element instanceElement) {
        // Collects, in document order, the instance children that fall into a name group of the
        // composite editing type. A node whose group has several names starts a run that takes
        // each following node with a name in that group, skipping text nodes, until the first node
        // outside it; i is moved along the run so the outer loop continues after the last node
        // examined. Nodes in no group are dropped, and a non-composite editing type yields an
        // empty list.
        List children = new Vector();
        if (getEditingType().isComposite()) {
            CompositeType composite = (CompositeType)getEditingType();
            List names = getChildNames(composite);
            List instanceChildren = DOMHelper.getChildren(null, instanceElement);
            int counter = 0;
            for (int i = 0; i < instanceChildren.size(); i++) {
                Node node = (Node)instanceChildren.get(i);
                int position = getPosition(node.getNodeName(), names);
                List groupNodes = null;
                if (position >= 0) {
                    List relevantNames = (List)names.get(position);
                    groupNodes = new Vector();
                    if (relevantNames.size() > 1) {
                        boolean isOk = true;
                        for (int j = i; j < instanceChildren.size() && isOk; j++) {
                            i = j;
                            Node testableNode = (Node)instanceChildren.get(j);
                            // text nodes are skipped
                            if (testableNode.getNodeType() != Node.TEXT_NODE) {
                                if (relevantNames.indexOf(testableNode.getNodeName()) > -1) {
                                    groupNodes.add(testableNode);
                                } else {
                                    isOk = false;
                                }
                            }
                        }
                    } else {
                        groupNodes.add(node);
                    }
                }
                if (groupNodes != null && groupNodes.size() > 0) {
                    children.addAll(groupNodes);
                }
                counter++;
            }
        }
        return children;
    }

    private void initializeXUIDefinitions(Type originalType, Type newType, boolean isStart, List rulesToInitialize) {
        // Pairs each type of the new subtree with its counterpart in the original: the original
        // becomes the new type's template and its XUI definition is checked, then a list's editing
        // type and each entry are paired with the original list's editing type, and composite
        // children are paired by name, skipping names missing from the new type. Behaviours found
        // are only collected in rulesToInitialize.
        newType.setTemplate(originalType);
        // check current
        checkXUIDefinition(originalType, newType, rulesToInitialize);

        if (originalType.isList()) {
            ListType newLType = (ListType)newType;
            Type origEditingType = ((ListType)originalType).getEditingType();
            initializeXUIDefinitions(origEditingType, newLType.getEditingType(), false, rulesToInitialize);
            if (newLType.size() > 0) {
                Iterator listEntries = newLType.getList().iterator();
                while (listEntries.hasNext()) {
                    Type newSubType = (Type)listEntries.next();
                    initializeXUIDefinitions(origEditingType, newSubType, false, rulesToInitialize);
                }
            }
        } else if (originalType.isComposite()) {
            List subTypes = ((CompositeType)originalType).getComposites();
            if (subTypes != null) {
                Iterator origIterator = subTypes.iterator();
                while (origIterator.hasNext()) {
                    Type origSubType = (Type)origIterator.next();
                    Type newSubType = newType.getDirectChild(origSubType.getName());
                    if (newSubType != null) {
                        initializeXUIDefinitions(origSubType, newSubType, false, rulesToInitialize);
                    }
                }
            }
        }
    }

    /**
     * @param originalType
     *            Type
     * @param newType
     *            Type
     * @param rulesToInitialize
     *            List
     */
    public void checkXUIDefinition(Type originalType, Type newType, List rulesToInitialize) {
        // if origEditingType has an XUIDefinition
        XUIDefinition originalXUIDef = originalType.getXUIDefinition();
        XUIDefinition newXUIDef = newType.getXUIDefinition(false);
        // Only originals whose XUI definition was initialized from file matter. If the new type
        // already has such a definition, its behaviour is queued unless the new type is, or
        // derives from, an editing type; otherwise a fresh definition copied from the original is
        // attached and its style's serializable flag is applied to the new type.
        if (originalXUIDef != null && originalXUIDef.hasBeenInitializedFromFile()) {
            if (newXUIDef != null && newXUIDef.hasBeenInitializedFromFile()) {
                if (newXUIDef.hasBeenInitializedFromFile() && !newType.isEditingType() && !newType.isDerivedFromEditingType()
                        && newXUIDef.getBehaviour() != null) {
                    rulesToInitialize.add(newXUIDef.getBehaviour());
                }
            } else {
                newXUIDef = new XUIDefinition(newType, null);
                newXUIDef.reinitialize(originalXUIDef);
                newType.setUIDefinition(newXUIDef);
                newType.setSerializable(newXUIDef.getStyle().getSerializable());
            }
        }
    }

    /**
     * @see com.brirelin.core.type.Type#isList()
     */
    public boolean isList() {
        return true;
    }
    /**
     * @param type
     *            Type
     */
    public void maintainXUIDefinitions(Type type) {
        // check for no target XUIDefinitions
        getDOM().maintainNoTargetXPathDefinitions(getNoTargetXUIDefinitions());
        // add XUIDefinitions
        Type parentEditingClone = null;
        // Definitions are copied from the template's editing type, or from the template itself
        // when it is not a list; without a template the list's own editing type is used.
        if (_template != null) {
            if (_template.isList()) {
                parentEditingClone = ((ListType)_template).getEditingType();
            } else {
                parentEditingClone = _template;
            }
        }
        if (parentEditingClone == null) {
            // use this to initialize the clone's behaviours - so the given clone
            // can be initialized correctly
            parentEditingClone = getEditingType();
        }
        List<BehaviourDefinition> rulesToInitialize = new Vector();
        // Initialization rules run only after the whole subtree has been paired, in the order they
        // were collected.
        initializeXUIDefinitions(parentEditingClone, type, true, rulesToInitialize);
        if (rulesToInitialize.size() > 0) {
          Iterator<BehaviourDefinition> itr = rulesToInitialize.iterator();
          while(itr.hasNext()) {
              itr.next().applyInitializationRules();
          }
        }
    }

    private void reinitVars(int index, Type type) {
        // With a type and an index of -1, the type's position is looked up. Unless that position
        // is -1 or the last index, each entry from it to the end has its variable names moved to
        // the DOM's no-target vars because their positions shift; for example, 5 entries and index
        // 2 clear entries 2, 3 and 4. DOM variables are reinitialized in every case.
        if (type != null && index == -1) {
            index = getList().indexOf(type);
        }
        if (index != -1 && index != size() - 1 ) {
            Type child = null;
            for (int i = index; i < size(); i++) {
                child = (Type)getList().get(i);
                removeVarsFor(child);
            }
        }
        getDOM().reinitVars();
    }

    private void removeVarsFor(Type type) {
        List children = type.getDirectChildren();
        // A simple type with a variable name and a VAR_NAME_XPATH client property has that name
        // mapped to the stored XPath in the DOM's no-target vars, and its own name is cleared; the
        // children are then handled recursively.
        if (type.isSimple() && ((AbstractType)type).getVarName() != null && type.getClientProperty("VAR_NAME_XPATH") != null) {
            getDOM().getNoTargetVars().put(((AbstractType)type).getVarName(), (String)type.getClientProperty("VAR_NAME_XPATH"));
            ((AbstractType)type).setVarName(null);
        }

        Iterator<Type> typeIterator = children.iterator();
        while(typeIterator.hasNext()) {
            removeVarsFor(typeIterator.next());
        }
    }
    
    public void move(int from, int to) {

    }

    @Override
    public void release() {
        // The editing type is released only when the DOM itself has been released and is neither
        // running in the XUI editor nor an XUI DOM instance. A global editing type that is not yet
        // released loses one reference and is removed from the schema's editing type cache and
        // released once its count reaches 0 or below, unless the schema keeps it in memory or it
        // has no UUID; any other editing type is released directly.
        if (_editingType != null && getDOM() != null && getDOM().isReleased() && !getDOM().isRunningInXUIEditor() && !getDOM().isXUIDOMInstance()) {
        	AbstractType aEdType = (AbstractType)_editingType;
            if (!aEdType.isReleased() && aEdType.isGlobalEdType()) {
                _globalEdTypeRefCount--;
                if (!_editingType.getSchemaElement().getSchema().keepInMemory() && aEdType.getEdTypeUUID() != null && aEdType.getGlobalEdTypeRefCount() <= 0) {
                    // remove from cache
                    ((XMLSchemaImpl)_editingType.getSchemaElement().getSchema()).getEditingTypeCache().remove(aEdType.getEdTypeUUID());
                	_editingType.release();
                }
            } else {
                _editingType.release();
            }
        }
        // remove not global typed but release always referenced global types
        if (!isDerivedFromGlobalEditingType(this)) {
            // Entries are released and the Vector is dropped only for lists not derived from a
            // global editing type, and for other lists super.release is skipped as well.
            if (_list != null) {
                Iterator iterator = _list.iterator();
                while (iterator.hasNext()) {
                    ((Type)iterator.next()).release();
                }
                _list = null;
            }
            
            if (_noTargetXUIDefinitions != null) {
              Iterator iterator = _noTargetXUIDefinitions.iterator();
              // Outside the XUI editor and without the XUI cache, each no-target definition is
              // released unless it belongs to the shared XUI schema document; in every case the
              // reference to them is dropped.
              if (!BrireLinProperties.getInstance(getDOM().getAppContext()).isUsingXUICache()) {
                  while (iterator.hasNext()) {
                      Type aXuiType = (Type)iterator.next(); 
                      if (!getDOM().isRunningInXUIEditor() && aXuiType.getDOM() != DOMBuilder.getInstance().getXUISchemaDOM(getDOM().getAppContext()).getXUIDocument()) {
                          aXuiType.release();
                      }
                  }
              }
              this._noTargetXUIDefinitions = null;
            }
        
            super.release();
        }
    }

    public void removeAll() {
        // Deletes every entry permanently without cardinality or key checks.
        deleteAll(false, false);
    }
    
    @Override
    public List removeAll(boolean isTemporary, boolean check) {
        // Nested lists found by DOMHelper are emptied first, in reverse order of that result, then
        // this list's own entries from the last index down. The returned list holds those nested
        // lists plus each own entry whose delete did not throw.
        List listChilds = DOMHelper.getAllListChilds(this, true);
        for (int lc = listChilds.size()-1; lc >= 0; lc--) {
            ((ListType)listChilds.get(lc)).removeAll(isTemporary, check);
        }
        Type child = null;
        int size = size();
        for (int i = size - 1; i >= 0; i--) {
            child = (Type) getList().get(i);
            try {
                delete(child, isTemporary, check);
                listChilds.add(child);
            } catch (ListModificationException ex) {
            }
        }
        return listChilds;
    }

    public boolean removeChild(Type child) throws ListModificationException {
        // True only when an entry was actually removed; delete returns null for a missing entry or
        // a cardinality failure.
        return delete(child) != null;
    }

    public Object removeChild(int index) throws ListModificationException {
        // An index of -1 means the last entry.
        if (index == -1) {
            return removeLastChild(false);
        }
        return delete(index, false, true);
    }

    private void removeChild(Type child, boolean check) throws ListModificationException {
        delete(child, false, check);
    }

    public Object removeLastChild(boolean isTemporary) throws ListModificationException {
        // On an empty list the index is -1, so nothing is removed; an error is logged and null is
        // returned.
        return delete(size() - 1, isTemporary, true);
    }

    /**
     * method to remove a XUIType-Definition with no valid XPath target
     * location from the no-target definitions.
     * 
     * @param xuiType
     *            Type
     */
    public void removeNoTargetXUIDefinition(Type xuiType) {
        // Does nothing when no definition was ever added.
        if (_noTargetXUIDefinitions != null) {
            getNoTargetXUIDefinitions().remove(xuiType);
        }
    }

    /**
     * @see com.brirelin.core.type.Type#serialize(StringBuffer, int, boolean, boolean, boolean)
     */
    public void serialize(StringBuffer sb, int indent, boolean writeName, boolean recursive, boolean serializeEmptyContent) {
        super.serialize(sb, indent, writeName, recursive, serializeEmptyContent);
        // Entries are written after the list's own output from super.serialize, and only for a
        // non-empty, serializable list in recursive mode.
        if (size() > 0 && isSerializable() && recursive) {
            Iterator children = getList().iterator();
            Type child = null;
            while (children.hasNext()) {
                child = (Type)children.next();
                child.serialize(sb, indent, writeName, recursive, serializeEmptyContent);
            }
        }
    }

    /**
     * swap the list content from and to
     * 
     * @param from
     *            int
     * @param to
     *            int
     */
    public void swap(int from, int to) {
        // Moves the entry at from to to rather than exchanging two entries: [A,B,C,D] with from 0
        // and to 2 removes A, giving [B,C,D], and then inserts it at 2, giving [B,C,A,D]. Every
        // entry's XPath is marked dirty, an undo move event is recorded and DOM_SWAP_NODE is fired
        // on the parent list's DOM; no cardinality or key checks run.
        Type sourceType = null;
        Type destinationType = null;
        if (getList() != null) {
            Vector currentList = (Vector)getList();
            sourceType = (Type)currentList.get(from);
            destinationType = (Type)currentList.get(to);
            currentList.remove(from);
            currentList.add(to, sourceType);
            int startIndex = from;
            if (to < from) {
                startIndex = to;
            }
            markDirtyXPath(startIndex);
            sourceType.markAsDirtyXPath();
            destinationType.markAsDirtyXPath();
            // add change event to undolist
            getDOM().getUndoManager().addListItemMovedEvent(null, this, from, to);
            getParentList().getDOM().fireDOMChanged(DOMChangeEvent.DOM_SWAP_NODE(this, from, to));
        }
    }

    public String getDisplayValue() {
        // Joins the entries' display values, putting ", " before each non-empty value after the
        // first entry and adding nothing for null or empty values; for example, "a", "" and "b"
        // give "a, b".
        StringBuffer buf = new StringBuffer();
        boolean first = true;
        boolean l_wasEmpty = false;

        String value = null;
        int dSize = getDirectChildrenSize();
        if (dSize > 0) {
            List list = getDirectChildren();
            for (int i = 0; i < dSize; i++) {
                Type simpleGroup = (Type)list.get(i);
                value = simpleGroup.getDisplayValue();
                l_wasEmpty = value == null || value.equals("");
                if (first) {
                    first = false;
                } else if (!l_wasEmpty) {
                    buf.append(", ");
                }
                buf.append(l_wasEmpty ? "" : value);
            }
        }
        return buf.toString();
    }

    public Type getChild(String name) {
        // Both getChild overloads search the editing type, not the entries.
        return getEditingType().getChild(name);
    }

    public Type getChild(String name, String namespace) {
        return getEditingType().getChild(name, namespace);
    }

    public void setChoosenKeyValue(String xpathRelativeToChoosenKey, String newValue) {
    }

    public void setChoosenKeyContextValue(String xpathRelativeToChoosenKeyContext, String newValue) {
    }

    public void setList(List list) {
        // The given list replaces the entries directly, with no parent, event or undo handling;
        // swap and bind cast it to Vector.
        _list = list;
    }

    public int[] getSortIndexes() {
        return _sortIndexes;
    }

    public void setSortIndexes(int[] sortIndexes) {
        _sortIndexes = sortIndexes;
    }

    /**
     * In case of this class is extended and the type is a choice, use this method to set to true.
     * @return boolean
     */
    public boolean isChoice() {
        // Subclasses that represent a choice override this to return true.
        return false;
    }

    private void markDirtyXPath(int startIndex) {
        // Despite the start index, every entry is marked once startIndex lies inside the list, and
        // nothing is marked when it is at or past the end.
        if (startIndex < size()) {
            Iterator iterator = getList().iterator();
            while (iterator.hasNext()) {
                ((Type)iterator.next()).markAsDirtyXPath();
            }
        }
    }

    public void markAsDirtyXPath() {
        // This list is flagged, then each entry is asked to mark itself.
        setDirtyXPath(true);
        Iterator iterator = getList().iterator();
        while (iterator.hasNext()) {
            ((Type)iterator.next()).markAsDirtyXPath();
        }
    }

    public boolean hasEmptyContent(boolean checkSerializeDefaults, boolean checkDefaultValue) {
        // A list counts as non-empty as soon as checkForEmptyContent() is true and it has one
        // entry, whatever the entries hold; the two flags are not used here.
        boolean isEmpty = true;
        if (checkForEmptyContent() && size() > 0) {
            isEmpty = false;

        }
        return isEmpty;
    }

    public boolean hasEmptyContentChilds(boolean checkSerializeDefaults, boolean checkDefaultValue) {
        // Unlike hasEmptyContent, this asks each entry and reports non-empty at the first entry
        // that has content.
        boolean isEmpty = true;
        if (checkForEmptyContent() && size() > 0) {
            Iterator<Type> listItemIterator = getList().iterator();
            while (listItemIterator.hasNext()) {
                if (!((AbstractType)listItemIterator.next()).hasEmptyContent(checkSerializeDefaults, checkDefaultValue)) {
                    isEmpty = false;
                    break;
                }
            }
        }
        return isEmpty;
    }


    /**
     * clones the specified child
     * 
     * @param typeToCopyindex
     *            Integer
     * @return Type
     */
    public Type copyChild(Integer typeToCopyindex) {
        // A null index, or one at or past the size, gives null; otherwise the entry is deep-cloned
        // with choices and data and parented to this list without being inserted.
        Type copy = null;

        List childs = getList();
        if (childs != null) {
            if (typeToCopyindex != null) {
                int index = typeToCopyindex.intValue();

                if (childs != null && childs.size() > index) {
                    Type childToCopy = (Type)childs.get(index);
                    copy = copyType(childToCopy);
                }
            }
        }

        return copy;
    }

    /**
     * pastes a copy of the given type into this list
     * 
     * @param typeToCopy
     *            Type
     * @param targetIndex
     *            Integer
     */
    public void copyAndPasteChild(Type typeToCopy, Integer targetIndex) {
        // A null target becomes size-1, which inserts the copy before the current last entry: with
        // 3 entries the copy lands at index 2 and the old last entry moves to 3, while an empty
        // list gives -1, which appends.
        if (targetIndex == null) {
            targetIndex = new Integer(this.size() - 1);
        }
        addNewChild(typeToCopy, targetIndex.intValue());
    }

    /**
     * pastes On the given Target list; the source list in mentioned here only
     * by its index
     * 
     * @param typeToCopyIndex
     *            NOT the target index!!!
     * @param targetIndex
     */
    public void copyAndPasteChild(Integer typeToCopyIndex, Integer targetIndex) {
        // The index picks the source entry in this list; a null index does nothing.
        if (typeToCopyIndex != null) {
            int index = typeToCopyIndex.intValue();
            Type typeToCopy = (Type)getList().get(index);
            copyAndPasteChild(typeToCopy, targetIndex);
        }
    }

    /**
     * pastes a copy of the given type into this list
     * 
     * @param typeToCopy
     *            Type
     */
    public void copyAndPasteChild(Type typeToCopy) {
        // Uses the same size-1 target, so the copy lands before the last entry, or is appended to
        // an empty list.
        int targetIndex = this.size() - 1;
        copyAndPasteChild(typeToCopy, new Integer(targetIndex));
    }

    protected Object clone() throws CloneNotSupportedException {
        // The shallow clone would share the entry Vector, so it is reset; deepClone builds a fresh
        // one.
        AbstractListType clone = (AbstractListType)super.clone();
        clone._list = null;
        return clone;
    }
    
    public void maintainEditingTypeParent(Type editingType, Type parent) {
        // Sets the parent and DOM down the whole subtree, including the editing types of nested
        // lists.
        editingType.setParent(parent);
        editingType.setDOM(parent.getDOM());
        List children = editingType.getDirectChildren();
        for (int i = 0; i < children.size(); i++) {
            maintainEditingTypeParent((Type)children.get(i), editingType);
        }
        if (editingType.isList()) {
            maintainEditingTypeParent(((ListType)editingType).getEditingType(), editingType);
        }
    }

    public Type deepClone(Document dom, boolean cloneChoices, boolean includingData, boolean includeEditingType, SchemaNode schemaNode, Element element) throws CloneNotSupportedException {
        // The given DOM is also set on this list while the copy is made (the editing type cache
        // of that DOM is used); a bound list gets its own DOM back at the end.
        Document ownDOM = getDOM();
        if (dom != null) {
            setDOM(dom);
        }
        // The copy gets its editing type from resolveEditingType, which may be a cached instance
        // shared with other lists; when ownDOM was null, the given DOM stays set on this list
        // afterwards.
        AbstractListType copy = (AbstractListType)clone();
        Type edType = null;
        edType = resolveEditingType(dom, cloneChoices, includingData, schemaNode);
        copy.setEditingType(edType);
        copy._editingType.setParent(copy);

        // A source with a backing Vector always gives the copy one, but entries are copied only
        // with includingData, and each copy goes through the full add path of the new list.
        if (_list != null) {
            copy._list = new Vector(this.size());
            if (includingData) {
                List childs = this.getList();
                Type item = null;
                Type itemCopy = null;
                for (int c = 0; c < childs.size(); c++) {
                    item = (Type)childs.get(c);
                    itemCopy = item.deepClone(dom, cloneChoices, includingData);
                    itemCopy.setParent(copy);
                    copy.add(itemCopy);
                }
            }
        }
        if (ownDOM != null) {
            setDOM(ownDOM);
        }
        return copy;
    }

    private Type resolveEditingType(Document dom, boolean cloneChoices, boolean includingData, SchemaNode schemaNode) throws CloneNotSupportedException {
        // With the editing type cache enabled, the key is the editing type's absolute XPath in the
        // DOM's cache when this list has a DOM, or else in the schema's cache, where a non-XUI
        // schema marks the editing type global and raises the reference count that release()
        // lowers. On a miss, the editing type is deep-cloned with includeEditingType set; the DOM
        // cache stores the clone, while the schema cache receives the current editing type.
        // Without the cache, every call clones.
        Type edType = null;
        Type curEdType = getEditingType();
        if (BrireLinProperties.getInstance().useEditingTypeCache()) {
            if (getDOM() != null) {
                edType = (Type)getDOM().getEditingTypeCache().get(((AbstractType)curEdType).getAbsoluteXPathLocation());
            } else {
                XMLSchema schema = curEdType.getSchemaElement().getSchema();
                edType = (Type)((XMLSchemaImpl)schema).getEditingTypeCache().get(((AbstractType)curEdType).getAbsoluteXPathLocation());                                
                if (!schema.isXUISchema()) {
                    ((AbstractType)curEdType).setGlobalEdType(true);
                    _globalEdTypeRefCount++;
                }
            }
            if (edType == null) {
                edType = curEdType.deepClone(dom, cloneChoices, includingData, true, schemaNode, null);
                if (getDOM() != null) {
                    getDOM().putEditingTypeCache(edType);
                } else {
                    ((XMLSchemaImpl)curEdType.getSchemaElement().getSchema()).putEditingTypeCache(curEdType);
                }
            }
        } else {
            edType = curEdType.deepClone(dom, cloneChoices, includingData, true, schemaNode, null);
        }
        return edType;
    }

    public void setEditingType(Type editingType) {
        _editingType = editingType;
    }

    /**
     * auto creates list entries in accordance to the maxOccur or minOccur
     * property value.
     * 
     */
    public void autoCreateEntries() {
        // The max-occurs auto-create setting comes from the DOM's global definition and is
        // overridden by the table info, or else the list info, when a UI definition exists. If it
        // is enabled and maxOccurs is bounded, the target is maxOccurs; otherwise the min-occurs
        // setting, resolved the same way, makes minOccurs the target. For example, minOccurs 2
        // with min auto-create on fills an empty list with two entries.
        int requestedSize = 0;
        boolean autoCreate = getDOM().getGlobalDefinition().isAutoCreateMaxOccurListItems();
        boolean checkMinOccurs = true;
        if (hasUIDefinition()) {
            if (getStyle().getTableInfo() != null) {
                autoCreate = getStyle().getTableInfo().isAutoCreateMaxOccurListItems();
            } else if (getStyle().getListInfo() != null) {
                autoCreate = getStyle().getListInfo().isAutoCreateMaxOccurListItems();
            }
        }
        if (autoCreate) {
            requestedSize = getSchemaElement().getMaxOccurs();
            // An unbounded maxOccurs of -1 falls through to the min-occurs check.
            if (requestedSize >= 0) {
                checkMinOccurs = false;
            }

        }
        
        if (checkMinOccurs) {
            autoCreate = getDOM().getGlobalDefinition().isAutoCreateMinOccurListItems();
            if (hasUIDefinition()) {
                if (getStyle().getTableInfo() != null) {
                    autoCreate = getStyle().getTableInfo().isAutoCreateMinOccurListItems();
                } else if (getStyle().getListInfo() != null) {
                    autoCreate = getStyle().getListInfo().isAutoCreateMinOccurListItems();
                }
            }
            if (autoCreate) {
                requestedSize = getSchemaElement().getMinOccurs();
            }
        }
        if (autoCreate && size() < requestedSize) {
            // Entries are added one at a time until the size reaches the target, and each new
            // entry is passed to the DOM's checkAutoCreateListItems.
            while ((requestedSize - size()) > 0) {
                Type newType = addNewChild();
                if (newType != null) {
                    getDOM().checkAutoCreateListItems(newType);
                }
            }
        }
    }

    protected boolean shouldFireCardinalityException() {
        // Subclasses can return false to stop add and delete from reporting cardinality failures
        // as ValidationErrors.
        return true;
    }

    // List implementation

    public int size() {
        // Reports 0 without creating the backing Vector.
        if (_list == null) {
            return 0;
        }

        return getList().size();
    }

    @Override
    public void clear() {
        // Clearing deletes every entry permanently without cardinality or key checks.
        removeAll();
    }

    public Object[] toArray() {
        if (_list == null) {
            return EMPTY_OBJECT_ARRAY;
        }

        return getList().toArray();
    }

    public Object get(int index) {
        // Returns null instead of throwing while no Vector exists; an index out of range on an
        // existing Vector throws as the Vector does.
        if (_list == null) {
            return null;
        }

        return getList().get(index);
    }

    public Object remove(int index) {
        // A blocked removal returns null instead of throwing.
        try {
            return removeChild(index);
        } catch (ListModificationException ex) {
            return null;
        }
    }

    public void add(int index, Object element) {
        // The element is used as a template: a copy is inserted at index, not the object itself.
        addNewChild((Type) element, index);
    }

    public int indexOf(Object o) {
        return getList().indexOf(o);
    }
    
    public boolean isListItemRemoveable(Type listEntry) throws ListModificationException {
        // Throws instead of returning false, so when it returns, the result is true.
        try {
            checkCardinality(VALIDATE_DELETE);
        } catch (ValidationException ex1) {
            throw new ListModificationException(1, listEntry, this, ex1);
        }
        try {
            checkKeysForDeletion(listEntry);
        } catch (KeyRefException ex) {
            throw new ListModificationException(1, listEntry, this, ex);
        }
        return true;
    }

    public int lastIndexOf(Object o) {
        return getList().lastIndexOf(o);
    }

    public boolean add(Object o) {
        // Appends a copy of the given Type; the result is true only when the add succeeded.
        return addNewChild((Type) o) != null;
    }

    public boolean contains(Object o) {
        if (_list == null) {
            return false;
        }

        return getList().contains(o);
    }

    public boolean remove(Object o) {
        try {
            return removeChild((Type) o);
        } catch (ListModificationException ex) {
            return false;
        }
    }

    public boolean addAll(int index, Collection c) {
        Iterator all = c.iterator();
        Type element = null;
        int startAt = index;
        while(all.hasNext()){
            element = (Type) all.next();
            // startAt advances only after a successful insert at an explicit index, which keeps
            // the copies in order; -1 keeps appending. The result is true even when inserts fail.
            if (addNewChild(element, startAt) != null && startAt != -1) {
                startAt++;
            }
        }
        return true;
    }

    public boolean addAll(Collection c) {
        // Appends a copy of each element and returns true even when some adds fail.
        Iterator all = c.iterator();
        Type element = null;
        while(all.hasNext()){
            element = (Type) all.next();
            addNewChild(element);
        }
        return true;
    }

    public boolean containsAll(Collection c) {
        return getList().containsAll(c);
    }

    public boolean removeAll(Collection c) {
        // Stops at the first blocked removal and returns false; removals made before it stay in
        // effect.
        Iterator all = c.iterator();
        Type element = null;
        while(all.hasNext()){
            element = (Type) all.next();
            try {
                removeChild(element);
            } catch (ListModificationException ex) {
                return false;
            }
        }
        
        return true;
    }

    public boolean retainAll(Collection c) {
        // Iterates over a snapshot so that removals do not disturb the iteration; it stops at the
        // first blocked removal.
        Iterator all = new Vector(getList()).iterator();
        Type element = null;
        while(all.hasNext()){
            element = (Type) all.next();
            if (!c.contains(element)) {
                try {
                    removeChild(element);
                } catch (ListModificationException ex) {
                    return false;
                }
            }
        }
        return true;
    }

    public Iterator iterator() {
        // The iterator, the sublist and the list iterators work on the live Vector, so changes
        // through them bypass checks, undo and events.
        return getList().iterator();
    }

    public List subList(int fromIndex, int toIndex) {
        return getList().subList(fromIndex, toIndex);
    }

    public ListIterator listIterator() {
        return getList().listIterator();
    }

    public ListIterator listIterator(int index) {
        return getList().listIterator(index);
    }

    public Object set(int index, Object element) {
        // Inserts a copy at index instead of replacing the entry there, so the size grows by one
        // and the new entry is returned rather than the old one.
        return addNewChild((Type) element, index);
    }

    public Object[] toArray(Object[] a) {
        return getList().toArray(a);
    }
    
    @Override
    public boolean hasChanged() {
        // This list's own changed flag is checked before the inherited check.
        if (_hasChanged) {
            return true;
        }
        return super.hasChanged();
    }
    
    static Class classForName(String className) {
        // A missing class is rethrown as NoClassDefFoundError with the ClassNotFoundException as
        // its cause, so callers need no checked exception.
        try {
          return Class.forName(className);
        } catch (ClassNotFoundException ex) {
          throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(ex);
          
        }
    }
}
