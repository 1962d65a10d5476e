/*
 * Presents another Type under a parent of its own choosing, forwarding nearly every call to the
 * wrapped object held in _wrappedType. Only getParent, getParent(String), getParentList and
 * setParent use the separately stored _edTypeParent, and getSerializableFlag answers a constant,
 * so one wrapped Type can appear under several parents through several wrappers. Calls belonging
 * to CompositeType, ListType, SimpleGroupType or ISimpleType cast the wrapped object to that
 * interface first, so a call whose interface the wrapped object lacks fails with
 * ClassCastException. The two fields are the only state; release() must come last, since it clears
 * the wrapped reference that all delegation needs.
 */
package com.brirelin.core.type;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.Document;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.schema.SchemaType;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.schema.impl.KeyContainer;
import com.brirelin.core.schema.impl.KeyRefDefinition;
import com.brirelin.core.xui.GlobalDefinition;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.core.xui.XUIDefinition;

import java.awt.Color;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.Stack;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;

/**
 * A wrapper class that delegates to the wrapped Type object while keeping
 * its own parent.
 */
public class EditingType 
       implements Type, CompositeType, ListType, SimpleGroupType, ISimpleType 
{
    /**
     * Target of all delegation. Assigned in the constructor and cleared only by release(); no
     * other method reassigns it, so every delegating call sees the same object until release.
     */
    private Type _wrappedType = null;

    /**
     * Parent reported by this wrapper, kept apart from whatever parent the wrapped type reports
     * itself. Only setParent changes it, and it is never pushed down to the wrapped type.
     */
    private Type _edTypeParent;

    /**
     * Neither argument is checked. A null wrappedType makes every delegating method throw
     * NullPointerException. A null parent is returned as is by getParent(), but getParent(String)
     * and getParentList then throw, because they call into the parent.
     */
    public EditingType(Type wrappedType, Type parent) {
        _wrappedType = wrappedType;
        _edTypeParent = parent;
    }

    public void addTreeNode(boolean alignTabs) {
        // Tree node handling is done entirely by the wrapped type; this wrapper adds no node of
        // its own.
        getWrappedType().addTreeNode(alignTabs);
    }

    public void bind(Document DOM, org.w3c.dom.Element rootElement) {
        // The DOM and element go straight to the wrapped type, so binding changes the wrapped
        // object that every other holder of it also sees.
        getWrappedType().bind(DOM, rootElement);

    }

    public void bind(org.w3c.dom.Element rootElement) {
        // Supplies null for the DOM argument, so this overload is the same as calling bind(null,
        // rootElement) on the wrapped type.
        getWrappedType().bind(null, rootElement);
    }

    public void bind(Document DOM, org.w3c.dom.Element rootElement, boolean recursive) {
        getWrappedType().bind(DOM, rootElement, recursive);
    }

    public void bind(Type type) {
        getWrappedType().bind(type);
    }

    public void bind(Object eventOrigin, Type newType) {
        getWrappedType().bind(eventOrigin, newType);

    }

    public String getVarName() {
        return getWrappedType().getVarName();
    }

    public Type deepClone(Document DOM,
                          boolean allChoices,
                          boolean excludeDeepChoices) 
        throws CloneNotSupportedException
    {
        // Only the wrapped type is cloned. The parent held by this wrapper plays no part in the
        // call, so a caller who wants the clone under the same parent must arrange that
        // separately.
        return getWrappedType().deepClone(DOM, allChoices, excludeDeepChoices);
    }

    public boolean isRenderable()
    {
        return getWrappedType().isRenderable();
    }

    /**
     * Provides access to the wrapped Type.
     */
    public Type getWrappedType() {
        // Returns the delegation target, or null once release() has run. Every delegating method
        // goes through this accessor, so its null return after release is what makes later
        // delegated calls fail.
        return _wrappedType;
    }

    public Type getChild(String name) {
        return getWrappedType().getChild(name);
    }

    public Type getChild(String name, String namespace) {
        return getWrappedType().getChild(name, namespace);
    }

    public Type getChoosenType() {
        return getWrappedType().getChoosenType();
    }

    public boolean hasChoosenType() {
        return getWrappedType().hasChoosenType();
    }

    public Object getClientProperty(String key) {
        // Client properties are stored on the wrapped type, so a value put through one wrapper is
        // visible through any other wrapper over the same object.
        return getWrappedType().getClientProperty(key);
    }

    public Document getDOM() {
        return getWrappedType().getDOM();
    }

    public List getDerivedTypes() {
        return getWrappedType().getDerivedTypes();
    }

    public Type getDirectChild(String name) {
        return getWrappedType().getDirectChild(name);
    }

    public String getDirectChildValue(String childName) {
        return getWrappedType().getDirectChildValue(childName);
    }

    public List getDirectChildren() {
        return getWrappedType().getDirectChildren();
    }

    public int getDirectChildrenSize() {
        return getWrappedType().getDirectChildrenSize();
    }

    public List getDirectChildren(String name) {
        return getWrappedType().getDirectChildren(name);
    }

    public String getDisplayValue() {
        return getWrappedType().getDisplayValue();
    }

    public String getFullCaption() {
        return getWrappedType().getFullCaption();
    }

    /**
     * maxLength is passed on unchanged; this wrapper does no shortening or checking of its own.
     */
    public String getFullCaption(int maxLength) {
        return getWrappedType().getFullCaption(maxLength);
    }

    public short[] getId() {
        // Hands back the array obtained from the wrapped type; this method makes no copy of its
        // own, so writing into the result acts on whatever array the wrapped type returned.
        return getWrappedType().getId();
    }

    public Type getMixedContent() {
        return getWrappedType().getMixedContent();
    }

    public String getName() {
        return getWrappedType().getName();
    }

    public String getNamespace() {
        return getWrappedType().getNamespace();
    }

    public Type getNextSibling() {
        // Siblings come from the wrapped type. The wrapper's own parent is not consulted, so the
        // answer need not match the children of getParent().
        return getWrappedType().getNextSibling();
    }

    public Type getParent() {
        // Answers the wrapper's own parent rather than the wrapped type's. For example, with
        // wrapper W over T built as new EditingType(T, P), W.getParent() is P even if
        // T.getParent() returns some other node.
        return _edTypeParent;
    }

    public Type getParent(String varName) {
        // The search starts at the stored parent, not at this wrapper or the wrapped type, so
        // neither is itself tested against varName. It needs a non-null parent, or
        // NullPointerException follows.
        return _edTypeParent.getParent(varName);
    }

    public ListType getParentList() {
        // Asks the stored parent for its parent list, again skipping the wrapped type's own
        // parent; a null parent makes this throw NullPointerException.
        return _edTypeParent.getParentList();
    }

    public String getPrefixedXPathLocation() {
        // Path strings are computed by the wrapped type; since the wrapper's parent is not
        // consulted, the path reflects the wrapped object's own placement.
        return getWrappedType().getPrefixedXPathLocation();
    }

    public Type getPreviousSibling() {
        return getWrappedType().getPreviousSibling();
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        // The support object belongs to the wrapped type, so listeners added through this wrapper
        // are attached to the wrapped object and shared with its other holders.
        return getWrappedType().getPropertyChangeSupport();
    }

    public String getQName() {
        return getWrappedType().getQName();
    }

    public Type getRepresentedTabParent(boolean up) {
        return getWrappedType().getRepresentedTabParent(up);
    }

    public Type getRepresentedTableLayoutParent() {
        return getWrappedType().getRepresentedTableLayoutParent();
    }

    public Type getRepresentedTreeNodeHolder() {
        return getWrappedType().getRepresentedTreeNodeHolder();
    }

    public Type getRepresentedTreeNodeParent() {
        return getWrappedType().getRepresentedTreeNodeParent();
    }

    public ImageIcon getRepresentedTreeNodeParentIcon() {
        return getWrappedType().getRepresentedTreeNodeParentIcon();
    }

    public String getRepresentedTreeNodeParentIconName() {
        return getWrappedType().getRepresentedTreeNodeParentIconName();
    }

    public SchemaNode getSchemaElement() {
        return getWrappedType().getSchemaElement();
    }

    public String getSerializationName()
    {
        return this.getWrappedType().getSerializationName();
    }

    public String getShortCaption() {
        return this.getWrappedType().getShortCaption();
    }

    public Type getTemplate() {
        return this.getWrappedType().getTemplate();
    }

    public String getTreeHierarchyContext() {
        return this.getWrappedType().getTreeHierarchyContext();
    }

    public short getTypeClassification() {
        return this.getWrappedType().getTypeClassification();
    }

    public Object getUserObject() {
        return this.getWrappedType().getUserObject();
    }

    public String getVisualName() {
        return this.getWrappedType().getVisualName();
    }

    public String getXPathLocation() {
        return this.getWrappedType().getXPathLocation();
    }

    public String getW3CXPathLocation(boolean b) {
        // The flag b is forwarded unchanged; this wrapper gives it no meaning of its own.
        return getWrappedType().getW3CXPathLocation(b);
    }

    public XUIDefinition getXUIDefinition() {
        return getWrappedType().getXUIDefinition();
    }

    public XUIDefinition getXUIDefinition(boolean bind) {
        return getWrappedType().getXUIDefinition(bind);
    }

    public boolean hasRecursionBeenBuilt() {
        return getWrappedType().hasRecursionBeenBuilt();
    }

    public boolean hasRepresentableTreeChildren() {
        return getWrappedType().hasRepresentableTreeChildren();
    }

    public boolean hasUIDefinition() {
        return getWrappedType().hasUIDefinition();
    }

    public boolean hasUnChoosenChoiceParent() {
        return getWrappedType().hasUnChoosenChoiceParent();
    }

    public boolean hasUndefinedChildren() {
        return getWrappedType().hasUndefinedChildren();
    }

    public boolean hasValidationError() {
        return getWrappedType().hasValidationError();
    }

    public boolean isAbstract()
    {
        return getWrappedType().isAbstract();
    }
    
    public boolean isAnonymous() {
        return getWrappedType().isAnonymous();
    }

    public boolean isAttribute() {
        return getWrappedType().isAttribute();
    }

    public boolean isChoice() {
        return getWrappedType().isChoice();
    }

    public boolean isComposite() {
        return getWrappedType().isComposite();
    }

    public boolean isDerived() {
        return getWrappedType().isDerived();
    }

    public boolean isDerivedFrom(Type baseType) {
        return getWrappedType().isDerivedFrom(baseType);
    }

    public boolean isDerivedFromEditingType() {
        return getWrappedType().isDerivedFromEditingType();
    }

    public boolean isEditingType() {
        // Delegated like the other queries, so the answer is the wrapped type's own and not fixed
        // by this wrapper class.
        return getWrappedType().isEditingType();
    }

    public boolean isEmpty() {
        return getWrappedType().isEmpty();
    }

    public boolean isGlobal() {
        return getWrappedType().isGlobal();
    }

    public boolean isIncluded() {
        return getWrappedType().isIncluded();
    }

    public boolean isKey() {
        return getWrappedType().isKey();
    }

    public boolean isKeyRef() {
        return getWrappedType().isKeyRef();
    }

    public boolean isList() {
        return getWrappedType().isList();
    }

    public boolean isLocked() {
        return getWrappedType().isLocked();
    }

    public boolean isRecursive() {
        return getWrappedType().isRecursive();
    }

    public boolean isReleased() {
        return getWrappedType().isReleased();
    }

    public boolean isRepresentedAsHeader() {
        return getWrappedType().isRepresentedAsHeader();
    }

    public boolean isRepresentedAsTab() {
        return getWrappedType().isRepresentedAsTab();
    }

    public boolean isRepresentedAsTreeNode() {
        return getWrappedType().isRepresentedAsTreeNode();
    }

    public boolean isRequired() {
        return getWrappedType().isRequired();
    }

    public boolean isRoot() {
        return getWrappedType().isRoot();
    }

    public boolean isSerializable() {
        return getWrappedType().isSerializable();
    }

    public boolean isSerializable(boolean forceSerialization) {
        return getWrappedType().isSerializable(forceSerialization);
    }

    public boolean isSerializable(boolean delegateRequest, boolean doNotCheckSelf) {
        return getWrappedType().isSerializable(delegateRequest, doNotCheckSelf);
    }

    public boolean isSimple() {
        return getWrappedType().isSimple();
    }

    public boolean isUserInstanciated() {
        return getWrappedType().isUserInstanciated();
    }

    public boolean isVirtual() {
        return getWrappedType().isVirtual();
    }

    public void markAsDirtyXPath() {
        // Marks the wrapped type's path as stale; changing this wrapper's parent through setParent
        // does not call this, so it has to be invoked separately where needed.
        getWrappedType().markAsDirtyXPath();
    }

    public void putClientProperty(String key, Object client) {
        getWrappedType().putClientProperty(key, client);
    }

    public void release() {
        // The wrapped type is released before the reference is cleared. With the opposite order
        // getWrappedType() would already return null and the wrapped type would never be reached.
        getWrappedType().release();
        // After this, every delegating method throws NullPointerException. Only getWrappedType
        // (returning null), setParent, the getParent overloads, getParentList and
        // getSerializableFlag still run, since they never touch the wrapped type.
        _wrappedType = null;
    }

    public boolean remove() throws ListModificationException {
        // Removal is done by the wrapped type; any ListModificationException it raises passes
        // straight through, and this wrapper's stored parent is left as it was.
        return getWrappedType().remove();
    }

    public void removeAll() throws ListModificationException {
        getWrappedType().removeAll();

    }

    public boolean removeChild(Type type) throws ListModificationException {
        // Goes through the Type interface and needs no cast; compare removeChild(int), which is
        // routed through the List interface.
        return getWrappedType().removeChild(type);
    }

    public void removeClientProperty(String key) {
        getWrappedType().removeClientProperty(key);

    }

    public void removeMessage() {
        getWrappedType().removeMessage();

    }

    public void removeTreeNode(boolean deep) {
        getWrappedType().removeTreeNode(deep);
    }

    public StringBuffer serialize() {
        // Serialization is wholly the wrapped type's. The parent kept here does not enter the
        // output.
        return getWrappedType().serialize();
    }

    public StringBuffer serialize(boolean useObjectLocked) {
        return getWrappedType().serialize(useObjectLocked);
    }

    public void serialize(StringBuffer buffer, int indent, boolean fillFlag, boolean recursive, boolean allowEmpty) {
        getWrappedType().serialize(buffer, indent, fillFlag, recursive, allowEmpty);
    }

    public void setApplicationRequired(boolean isRequired) {
        getWrappedType().setApplicationRequired(isRequired);
    }

    public void setBackground(Color color) {
        getWrappedType().setBackground(color);
    }

    public void setChoosenType(Type candidate) {
        getWrappedType().setChoosenType(candidate);
    }

    public void setChoosenType(Type candidate, boolean keepSettings) {
        getWrappedType().setChoosenType(candidate, keepSettings);
    }

    public void setCodeSetValues(String codeSetName, String codeSetParam, String codeSetValues[], String codeSetHelp) {
        this.getWrappedType().setCodeSetValues(codeSetName, codeSetParam, codeSetValues, codeSetHelp);
    }

    public void setDOM(Document DOM) {
        // Sets the DOM on the wrapped type only; this wrapper keeps no DOM of its own, so getDOM()
        // returns whatever the wrapped type then reports.
        getWrappedType().setDOM(DOM);
    }

    public void setDirectChildValue(String childName, String displayValue) {
        // Routes through this class's own three-argument overload, passing false for validate, so
        // both overloads end in one delegating call.
        setDirectChildValue(childName, displayValue, false);
    }

    public void setDirectChildValue(String childName, String displayValue, boolean validate) {
        getWrappedType().setDirectChildValue(childName, displayValue, validate);
    }

    public void setEditable(boolean isEditable) {
        getWrappedType().setEditable(isEditable);
    }

    public void setEnabled(boolean isEnabled) {
        getWrappedType().setEnabled(isEnabled);
    }

    public void setForeground(Color color) {
        getWrappedType().setForeground(color);
    }

    public void setId(short[] newId) {
        // The array reference is passed on as given; this method takes no copy before handing it
        // over.
        getWrappedType().setId(newId);
    }

    public void setLabelColor(Color color) {
        getWrappedType().setLabelColor(color);
    }

    public void setLabelText(String text) {
        getWrappedType().setLabelText(text);
    }

    public void setParent(Type parent) {
        // Changes only what this wrapper reports as parent. The wrapped type's parent stays
        // untouched, and markAsDirtyXPath is not called here.
        _edTypeParent = parent;
    }

    public void setRenderable(boolean newState)
    {
        getWrappedType().setRenderable(newState);
    }
    
    public void setSchemaElement(SchemaNode schemaElement) {
        getWrappedType().setSchemaElement(schemaElement);
    }

    public void setSerializable(boolean isSerializable) {
        getWrappedType().setSerializable(isSerializable);
    }

    public void setSerializable(boolean isSerializable, boolean containsDynamicSettings) {
        getWrappedType().setSerializable(isSerializable, containsDynamicSettings);
    }

    public void setTemplate(Type template) {
        getWrappedType().setTemplate(template);
    }

    public void setTreeIcon(String resource) {
        getWrappedType().setTreeIcon(resource);
    }

    public void setUIDefinition(XUIDefinition definition) {
        getWrappedType().setUIDefinition(definition);
    }

    public void setUserInstanciated(boolean flag) {
        getWrappedType().setUserInstanciated(flag);
    }

    public void setUserObject(Object userObject) {
        getWrappedType().setUserObject(userObject);
    }

    public void setVisible(boolean isVisible) {
        getWrappedType().setVisible(isVisible);
    }

    public void setVisibleAndSerializable(boolean type, boolean serializable) {
        getWrappedType().setVisibleAndSerializable(type, serializable);
    }

    public void showLabel(boolean v) {
        getWrappedType().showLabel(v);
    }

    public void showMessage(String msg, String className, boolean showException, boolean needAck) {
        getWrappedType().showMessage(msg, className, showException, needAck);
    }

    public boolean isKeyContext() {
        return getWrappedType().isKeyContext();
    }

    public void setIsKeyContext(boolean isKeyContext) {
        getWrappedType().setIsKeyContext(isKeyContext);
    }

    public boolean unChoosenBranch() {
        return getWrappedType().unChoosenBranch();
    }

    public Type getDirectChild(String name, String namespace) {
        return getWrappedType().getDirectChild(name, namespace);
    }

    public SchemaType getSchemaType() {
        return getWrappedType().getSchemaType();
    }

    public StyleDefinition getStyle() {
        return getWrappedType().getStyle();
    }

    /* Delegated CompositeType methods */

    public void completeRecursion() throws CloneNotSupportedException {
        ((CompositeType) getWrappedType()).completeRecursion();
    }


    public Type createChoiceType(String choiceName) {
        // Each CompositeType method casts the wrapped object to CompositeType on every call; a
        // wrapped object that does not implement it throws ClassCastException, and nothing is
        // checked beforehand.
        return ((CompositeType) getWrappedType()).createChoiceType(choiceName);
    }

    public void createChoices() {
        ((CompositeType) getWrappedType()).createChoices();
    }

    public List getAttributes() {
        return ((CompositeType) getWrappedType()).getAttributes();
    }

    public Set getChoiceNames() {
        return ((CompositeType) getWrappedType()).getChoiceNames();
    }

    public List getComposites() {
        return ((CompositeType) getWrappedType()).getComposites();
    }

    public SimpleType getContentType() {
        return ((CompositeType) getWrappedType()).getContentType();
    }

    public EmptyType getEmptyType() {
        return ((CompositeType) getWrappedType()).getEmptyType();

    }

    public Type getParentEditingTypeForName(String name) {
        return ((CompositeType) getWrappedType()).getParentEditingTypeForName(name);
    }

    public String[] getRelevantChoiceNames() {
        return ((CompositeType) getWrappedType()).getRelevantChoiceNames();
    }

    public List getRelevantChoiceTypes() {
        return ((CompositeType) getWrappedType()).getRelevantChoiceTypes();
    }

    public boolean hasAttributes() {
        return ((CompositeType) getWrappedType()).hasAttributes();
    }

    public boolean hasChanged() {
        return ((CompositeType) getWrappedType()).hasChanged();
    }

    public boolean hasEmptyContent(boolean defaultValue, boolean includeAttributes) {
        // The two-argument hasEmptyContent belongs to CompositeType and casts accordingly, while
        // the one-argument overload further down casts to ISimpleType, so which one succeeds
        // depends on the wrapped object's interfaces.
        return ((CompositeType) getWrappedType()).hasEmptyContent(defaultValue, includeAttributes);
    }

    public boolean hasOnlySimpleTypes() {
        return ((CompositeType) getWrappedType()).hasOnlySimpleTypes();
    }

    public void removeChoices() throws ListModificationException {
        ((CompositeType) getWrappedType()).removeChoices();

    }

    /* Delegated ListType methods */

    public Type add(Type child) {
        // ListType methods cast the wrapped object to ListType on every call and throw
        // ClassCastException if it is not one. Callers whose argument has static type Type reach
        // this overload and get a Type back, while other arguments select add(Object).
        return ((ListType) getWrappedType()).add(child);
    }

    public Type addNewChild() {
        return ((ListType) getWrappedType()).addNewChild();
    }

    public Type addNewChild(int insertionIndex) {
        return ((ListType) getWrappedType()).addNewChild(insertionIndex);
    }

    public Type addNewChild(Type cloneSource, int insertionIndex) {
        // Both the clone source and the index are forwarded unchecked; range handling belongs to
        // the wrapped list.
        return ((ListType) getWrappedType()).addNewChild(cloneSource, insertionIndex);
    }

    public Type addNewChild(Type cloneSource) {
        return ((ListType) getWrappedType()).addNewChild(cloneSource);
    }

    public void addNoTargetXUIDefinition(Type UIDefinitionTarget) {
        ((ListType) getWrappedType()).addNoTargetXUIDefinition(UIDefinitionTarget);
    }

    public void autoCreateEntries() {
        ((ListType) getWrappedType()).autoCreateEntries();
    }

    public void bind(Document DOM, org.w3c.dom.Element rootElement, boolean useAvailableElements, boolean multipleBind) {
        ((ListType) getWrappedType()).bind(DOM, rootElement, useAvailableElements, multipleBind);
    }

    public void checkCardinality(int type) throws ValidationException {
        ((ListType) getWrappedType()).checkCardinality(type);
    }

    public void copyAndPasteChild(Integer sourceIndex, Integer targetIndex) {
        ((ListType) getWrappedType()).copyAndPasteChild(sourceIndex, targetIndex);
    }

    public void copyAndPasteChild(Type source, Integer insertionIndex) {
        ((ListType) getWrappedType()).copyAndPasteChild(source, insertionIndex);
    }

    public void copyAndPasteChild(Type source) {
        ((ListType) getWrappedType()).copyAndPasteChild(source);
    }

    public Type copyChild(Integer index) {
        return ((ListType) getWrappedType()).copyChild(index);
    }

    public Object delete(Type type) throws ListModificationException {
        return ((ListType) getWrappedType()).delete(type);
    }

    public Type getEditingType() {
        return ((ListType) getWrappedType()).getEditingType();
    }

    public List getList() {
        return ((ListType) getWrappedType()).getList();
    }

    public int getMaxOccurs() {
        return ((ListType) getWrappedType()).getMaxOccurs();
    }

    public int getMinOccurs() {
        return ((ListType) getWrappedType()).getMinOccurs();
    }

    public int[] getSortIndexes() {
        return ((ListType) getWrappedType()).getSortIndexes();
    }

    public boolean isListItemRemoveable(Type listItem) throws ListModificationException {
        return ((ListType) getWrappedType()).isListItemRemoveable(listItem);
    }

    public void maintainXUIDefinitions(Type newEditingType) {
        ((ListType) getWrappedType()).maintainXUIDefinitions(newEditingType);
    }

    public void move(int fromIndex, int toIndex) {
        ((ListType) getWrappedType()).move(fromIndex, toIndex);

    }

    public List removeAll(boolean includeRequired, boolean withObject) {
        // Three removeAll overloads exist: no arguments through Type, two flags through ListType
        // returning a List, and a Collection through the List contract returning a boolean.
        return ((ListType) getWrappedType()).removeAll(includeRequired, withObject);
    }

    public Object removeChild(int index) throws ListModificationException {
        // Though named like removeChild(Type), this calls the wrapped list's remove(int), so the
        // result is the value that call returns and no Type-level remove is involved.
        return ((ListType) getWrappedType()).remove(index);
    }

    public Object removeLastChild(boolean removeObject) throws ListModificationException {
        return ((ListType) getWrappedType()).removeLastChild(removeObject);
    }

    public void removeNoTargetXUIDefinition(Type UIDefinitionSource) {
        ((ListType) getWrappedType()).removeNoTargetXUIDefinition(UIDefinitionSource);
    }

    public void setEditingType(Type newEditingType) {
        ((ListType) getWrappedType()).setEditingType(newEditingType);
    }

    public void setList(List list) {
        ((ListType) getWrappedType()).setList(list);
    }

    public void setSortIndexes(int[] sortIndexes) {
        ((ListType) getWrappedType()).setSortIndexes(sortIndexes);
    }

    public void swap(int firstIndex, int secondIndex) {
        ((ListType) getWrappedType()).swap(firstIndex, secondIndex);
    }

    public boolean violateCardinality(int type) {
        // Returns the wrapped list's answer for the given cardinality kind without interpreting
        // the int here.
        return ((ListType) getWrappedType()).violateCardinality(type);
    }

    /*
     * Methods from List
     */
    public boolean add(Object o) {
        // The List-style add: Java picks this overload only when the argument's static type is not
        // Type, and it forwards to the wrapped list's add(Object).
        return ((ListType) getWrappedType()).add(o);
    }

    public void add(int index, Object element) {
        ((ListType) getWrappedType()).add(index, element);
    }

    public boolean addAll(Collection c) {
        return ((ListType) getWrappedType()).addAll(c);
    }

    public boolean addAll(int index, Collection c) {
        return ((ListType) getWrappedType()).addAll(index, c);
    }

    public void clear() {
        ((ListType) getWrappedType()).clear();
    }

    public boolean contains(Object o) {
        return ((ListType) getWrappedType()).contains(o);
    }

    public boolean containsAll(Collection c) {
        return ((ListType) getWrappedType()).containsAll(c);
    }

    public Object get(int index) {
        return ((ListType) getWrappedType()).get(index);
    }

    public int indexOf(Object o) {
        return ((ListType) getWrappedType()).indexOf(o);
    }

    public Iterator iterator() {
        // The iterator comes from the wrapped list, so it walks that list's elements, and any
        // removal made through it acts on that list.
        return ((ListType) getWrappedType()).iterator();
    }

    public int lastIndexOf(Object o) {
        return ((ListType) getWrappedType()).lastIndexOf(o);
    }

    public ListIterator listIterator() {
        return ((ListType) getWrappedType()).listIterator();
    }

    public ListIterator listIterator(int index) {
        return ((ListType) getWrappedType()).listIterator(index);
    }

    public boolean remove(Object o) {
        return ((ListType) getWrappedType()).remove(o);
    }

    public Object remove(int index) {
        return ((ListType) getWrappedType()).remove(index);
    }

    public boolean removeAll(Collection c) {
        return ((ListType) getWrappedType()).removeAll(c);
    }

    public boolean retainAll(Collection c) {
        return ((ListType) getWrappedType()).retainAll(c);
    }

    public Object set(int index, Object element) {
        return ((ListType) getWrappedType()).set(index, element);
    }

    public int size() {
        return ((ListType) getWrappedType()).size();
    }

    public List subList(int fromIndex, int toIndex) {
        // The view is produced by the wrapped list; this wrapper adds no index checks of its own.
        return ((ListType) getWrappedType()).subList(fromIndex, toIndex);
    }

    public Object[] toArray() {
        return ((ListType) getWrappedType()).toArray();
    }

    public Object[] toArray(Object[] a) {
        return ((ListType) getWrappedType()).toArray(a);
    }

    public Type deepClone(Document DOM, boolean includeNullValues, boolean simpleTypesMarkedAsAttribute, boolean allOrSelected, SchemaNode schemaElement, org.w3c.dom.Element instanceElement) throws CloneNotSupportedException {
        // This six-argument deepClone is reached through Type with no cast, unlike the
        // five-argument overload below, which requires ISimpleType. Neither passes this wrapper's
        // parent on.
        return getWrappedType().deepClone(DOM, includeNullValues, simpleTypesMarkedAsAttribute, allOrSelected, schemaElement, instanceElement);
    }

    /* Delegated SimpleGroupType methods */

    public List getAllSimpleChildren() {
        // Casts to SimpleGroupType; a wrapped object without that interface throws
        // ClassCastException.
        return ((SimpleGroupType) getWrappedType()).getAllSimpleChildren();
    }

    /* Delegated ISimpleType methods */

    public void actAs(String xsdType, short primitiveType) {
        ((ISimpleType) getWrappedType()).actAs(xsdType, primitiveType);
    }

    public void actAsBoolean() {
        ((ISimpleType) getWrappedType()).actAsBoolean();
    }

    public void actAsColor() {
        ((ISimpleType) getWrappedType()).actAsColor();
    }

    public void actAsDate() {
        ((ISimpleType) getWrappedType()).actAsDate();
    }

    public void actAsDateTime() {
        ((ISimpleType) getWrappedType()).actAsDateTime();
    }

    public void actAsDouble() {
        ((ISimpleType) getWrappedType()).actAsDouble();
    }

    public void actAsInt() {
        ((ISimpleType) getWrappedType()).actAsInt();
    }

    public void actAsInteger() {
        ((ISimpleType) getWrappedType()).actAsInteger();
    }

    public void actAsPassword() {
        ((ISimpleType) getWrappedType()).actAsPassword();
    }

    public void actAsString() {
        ((ISimpleType) getWrappedType()).actAsString();
    }

    public void actAsVisualizer() {
        ((ISimpleType) getWrappedType()).actAsVisualizer();
    }

    public void checkDuplicateID(String childName) throws ValidationException {
        ((ISimpleType) getWrappedType()).checkDuplicateID(childName);
    }

    public void checkDuplicateKey(String id) throws ValidationException {
        ((ISimpleType) getWrappedType()).checkDuplicateKey(id);
    }

    public List checkForDuplicateID() throws ValidationException {
        // The list is built by the wrapped type; any ValidationException it raises is not caught
        // here.
        return ((ISimpleType) getWrappedType()).checkForDuplicateID();
    }

    public void checkKeyExist(String childName) throws ValidationException {
        ((ISimpleType) getWrappedType()).checkKeyExist(childName);
    }

    public void checkKeyExist() throws ValidationException {
        ((ISimpleType) getWrappedType()).checkKeyExist();
    }

    public int compareValue(SimpleType otherType) {
        // otherType is passed as given and not unwrapped, so if it is itself a wrapper the wrapped
        // type compares against that wrapper object.
        return ((ISimpleType) getWrappedType()).compareValue(otherType);
    }

    public Type deepClone(Document DOM, boolean includeNullValues, boolean simpleTypesMarkedAsAttribute, SchemaNode schemaElement, Element instanceElement) throws CloneNotSupportedException {
        // Needs ISimpleType, unlike the six-argument deepClone above, which goes through Type.
        return ((ISimpleType) getWrappedType()).deepClone(DOM, includeNullValues, simpleTypesMarkedAsAttribute, schemaElement, instanceElement);
    }

    public void domChanged(DOMChangeEvent event) {
        ((ISimpleType) getWrappedType()).domChanged(event);
    }

    public ListType evaluateKeyHolderList() {
        return ((ISimpleType) getWrappedType()).evaluateKeyHolderList();
    }

    public KeyContainer evaluatePossibleKeyContainer() {
        return ((ISimpleType) getWrappedType()).evaluatePossibleKeyContainer();
    }

    public Type evaluatePossibleKeyType() {
        return ((ISimpleType) getWrappedType()).evaluatePossibleKeyType();
    }

    public String getCodeSetHelp() {
        return ((ISimpleType) getWrappedType()).getCodeSetHelp();
    }

    public String getCodeSetParam() {
        return ((ISimpleType) getWrappedType()).getCodeSetParam();
    }

    public String getDefaultNullValue() {
        return ((ISimpleType) getWrappedType()).getDefaultNullValue();
    }

    public String getDefaultValue() {
        return ((ISimpleType) getWrappedType()).getDefaultValue();
    }

    public String[] getEnumeration() {
        return ((ISimpleType) getWrappedType()).getEnumeration();
    }

    public String getFixedValue() {
        return ((ISimpleType) getWrappedType()).getFixedValue();
    }

    public KeyRefDefinition getKeyRefDefinition() {
        return ((ISimpleType) getWrappedType()).getKeyRefDefinition();
    }

    public Object getMathValueTyped() {
        return ((ISimpleType) getWrappedType()).getMathValueTyped();
    }

    public double getMaxExclValue() {
        return ((ISimpleType) getWrappedType()).getMaxExclValue();
    }

    public double getMaxInclValue() {
        return ((ISimpleType) getWrappedType()).getMaxInclValue();
    }

    public long getMaxLength() {
        return ((ISimpleType) getWrappedType()).getMaxLength();
    }

    public double getMinExclValue() {
        return ((ISimpleType) getWrappedType()).getMinExclValue();
    }

    public double getMinInclValue() {
        return ((ISimpleType) getWrappedType()).getMinInclValue();
    }

    public long getMinLength() {
        return ((ISimpleType) getWrappedType()).getMinLength();
    }

    public String getPlainValue() {
        return ((ISimpleType) getWrappedType()).getPlainValue();
    }

    public int getPrimitiveDataType() {
        return ((ISimpleType) getWrappedType()).getPrimitiveDataType();
    }

    public String getReferencedKeyName() {
        return ((ISimpleType) getWrappedType()).getReferencedKeyName();
    }

    public Type getReferencedKeyType() {
        return ((ISimpleType) getWrappedType()).getReferencedKeyType();
    }

    public SchemaSimpleType getSimpleSchemaType() {
        return ((ISimpleType) getWrappedType()).getSimpleSchemaType();
    }

    public int getTotalDigit() {
        return ((ISimpleType) getWrappedType()).getTotalDigit();
    }

    public String getUserDefaultValue() {
        return ((ISimpleType) getWrappedType()).getUserDefaultValue();
    }

    public String getValue() {
        return ((ISimpleType) getWrappedType()).getValue();
    }

    public boolean hasEmptyContent(boolean useDefaultValues) {
        // The single-flag hasEmptyContent belongs to ISimpleType, unlike the two-flag form routed
        // through CompositeType.
        return ((ISimpleType) getWrappedType()).hasEmptyContent(useDefaultValues);
    }

    public boolean hasRegularExpression() {
        return ((ISimpleType) getWrappedType()).hasRegularExpression();
    }

    public boolean isAnyType() {
        return ((ISimpleType) getWrappedType()).isAnyType();
    }

    public boolean isBoolean() {
        return ((ISimpleType) getWrappedType()).isBoolean();
    }

    public boolean isColor() {
        return ((ISimpleType) getWrappedType()).isColor();
    }

    public boolean isDate() {
        return ((ISimpleType) getWrappedType()).isDate();
    }

    public boolean isDateTime() {
        return ((ISimpleType) getWrappedType()).isDateTime();
    }

    public boolean isDuration() {
        return ((ISimpleType) getWrappedType()).isDuration();
    }

    public boolean isFloatingNumber() {
        return ((ISimpleType) getWrappedType()).isFloatingNumber();
    }

    public boolean isNumber() {
        return ((ISimpleType) getWrappedType()).isNumber();
    }

    public boolean isPassword() {
        return ((ISimpleType) getWrappedType()).isPassword();
    }

    public boolean isSimpleContent() {
        return ((ISimpleType) getWrappedType()).isSimpleContent();
    }

    public boolean isString() {
        return ((ISimpleType) getWrappedType()).isString();
    }

    public boolean isTime() {
        return ((ISimpleType) getWrappedType()).isTime();
    }

    public boolean isUsingDefaultValue() {
        return ((ISimpleType) getWrappedType()).isUsingDefaultValue();
    }

    public boolean isUsingDefaultValue(boolean includeUserDefault) {
        return ((ISimpleType) getWrappedType()).isUsingDefaultValue(includeUserDefault);
    }

    public boolean isVisualizer() {
        return ((ISimpleType) getWrappedType()).isVisualizer();
    }

    public void setIsAttribute(boolean isAttribute) {
        ((ISimpleType) getWrappedType()).setIsAttribute(isAttribute);
    }

    public void setValue(String value, boolean allowUnchosenAction) {
        ((ISimpleType) getWrappedType()).setValue(value, allowUnchosenAction);
    }

    public void setValue(Object who, String value, boolean isTemporary) {
        ((ISimpleType) getWrappedType()).setValue(who, value, isTemporary);
    }

    public void setValue(Object who, String value, boolean origin, boolean broadcast) {
        ((ISimpleType) getWrappedType()).setValue(who, value, origin, broadcast);
    }

    public void setValue(Object who, String value, boolean force, boolean localize, Stack addedTypes) {
        ((ISimpleType) getWrappedType()).setValue(who, value, force, localize, addedTypes);
    }

    public void setValue(String value) {
        ((ISimpleType) getWrappedType()).setValue(value);

    }

    public String translateToCodeSetValue() {
        // Translation is done entirely by the wrapped type.
        return ((ISimpleType) getWrappedType()).translateToCodeSetValue();
    }

    public void validate() {
        ((ISimpleType) getWrappedType()).validate();
    }

    public void validate(boolean isDom) {
        ((ISimpleType) getWrappedType()).validate(isDom);
    }

    public Object clone() throws CloneNotSupportedException {
        // Clones the wrapped type after casting it to ISimpleType. This wrapper and its parent are
        // not part of the result, and CloneNotSupportedException from the wrapped type passes
        // through.
        return ((ISimpleType) getWrappedType()).clone();
    }

	public boolean isMandatoryAxis() {
        // Answered by the wrapped type through the Type interface, without a cast.
        return getWrappedType().isMandatoryAxis();
	}

    public boolean getSerializableFlag() {
        // Not delegated: returns false whatever the wrapped type holds, and it does not depend on
        // the isSerializable overloads or setSerializable calls.
        return false;
    }

	public GlobalDefinition getGlobalDefinition() {
		return getWrappedType().getGlobalDefinition();
	}

    public void setViewContextType(Type containingType)
    {
        // The view context is stored on the wrapped type, so every wrapper over the same object
        // shares it.
        getWrappedType().setViewContextType(containingType);
    }
    
    public Type getViewContextType()
    {
        return getWrappedType().getViewContextType();
    }
}
