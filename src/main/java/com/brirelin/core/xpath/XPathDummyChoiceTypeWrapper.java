/*
 * Defers creating a choice type until some caller needs more than its identity. The wrapper is
 * built from a choice holder and a schema node. The first call that needs real behaviour goes
 * through getRealType, which asks the holder to create the choice type under the node's name and
 * caches it, and later delegated calls reach that same cached object. A small group of queries is
 * answered from the holder and the schema node alone, so they never force creation: name,
 * namespace, parent, schema node, DOM, classification, and the simple/list/composite shape.
 * release drops both references, and after that the wrapper can no longer create a type.
 */
package com.brirelin.core.xpath;

import com.brirelin.core.dom.Document;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.SchemaType;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.EmptyType;
import com.brirelin.core.type.ListModificationException;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.xui.GlobalDefinition;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.core.xui.XUIDefinition;

import java.awt.Color;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * Stands in for a choice type of a choice holder that has not been created yet.
 * The real choice type is created by the holder on first use and most calls are
 * delegated to it.
 */
public class XPathDummyChoiceTypeWrapper implements Type, CompositeType, ListType {
    
    /**
     * Holder that creates the real type on demand. It is also what getParent reports and where
     * getDOM reads from, and only release sets it to null.
     */
    private CompositeType _choiceHolderType = null;
    /**
     * Schema node of the choice. Its name is the key sent to the holder when the real type is
     * created, and it answers the name, namespace and shape queries without creating anything.
     */
    private SchemaNode _aSchemaNode = null;
    /**
     * Cached result of the holder's createChoiceType. It is null until the first getRealType call,
     * and null again after release.
     */
    private Type _realType = null;
    
    /**
     * Only stores the two references and creates no choice type, so a wrapper costs nothing until
     * one of the delegating methods runs.
     */
    public XPathDummyChoiceTypeWrapper(CompositeType aChoiceHolder, SchemaNode aSchemaNode) {
        _choiceHolderType = aChoiceHolder;
        _aSchemaNode = aSchemaNode;
    }
    
    /**
     * Each method written like this calls getRealType first. Even a pure query such as isEmpty,
     * hasValidationError or serialize therefore creates the real type the first time it runs.
     */
    public void addTreeNode(boolean shouldBeSerialized) { getRealType().addTreeNode(shouldBeSerialized); }
    public void bind(com.brirelin.core.dom.Document aDOM, org.w3c.dom.Element anElement) { getRealType().bind(aDOM, anElement); }
    public void bind(com.brirelin.core.dom.Document aDOM, org.w3c.dom.Element anElement, boolean onlyAvailable) { getRealType().bind(aDOM, anElement, onlyAvailable); }
    /**
     * The one-argument bind passes a null DOM to the real type's two-argument bind; it does not
     * read the holder's DOM.
     */
    public void bind(org.w3c.dom.Element anElement) { getRealType().bind(null, anElement); }
    public void bind(Type aTemplate) { getRealType().bind(aTemplate); }
    public void bind(Object aTrigger, Type aTemplate) { getRealType().bind(aTrigger, aTemplate); }
    /**
     * Returns whatever the real type's deepClone yields, and no new wrapper is built around the
     * copy.
     */
    public Type deepClone(Document aDOM, boolean shouldBeProvided, boolean includingData) throws CloneNotSupportedException { return getRealType().deepClone(aDOM, shouldBeProvided, includingData); }
    public boolean isRenderable() { return getRealType().isRenderable(); }
    
    /* Lazily lets the choice holder create the real choice type for this schema node */
    
    public Type getRealType() { 
        // The null check makes creation happen at most once between releases. For a node named
        // "item", the holder's createChoiceType("item") runs on the first call, and the same
        // result is returned on every later call. If this runs after release with no cached type,
        // the holder reference it dereferences is null.
        if (_realType==null)
            _realType=_choiceHolderType.createChoiceType(_aSchemaNode.getName());
        return _realType; 
    }
    
    public Type getChild(String aName) { return getRealType().getChild(aName); }
    public Type getChild(String aName, String aNameSpace) { return getRealType().getChild(aName,aNameSpace); }
    public Type getChoosenType() { return getRealType().getChoosenType(); }
    public String getVarName() { return getRealType().getVarName(); }
    public boolean hasChoosenType() { return getRealType().hasChoosenType(); }
    public Object getClientProperty(String aName) { return getRealType().getClientProperty(aName); }
    /**
     * Read from the holder, not the real type, so asking for the DOM never creates the choice
     * type. setDOM further down goes to the real type instead.
     */
    public com.brirelin.core.dom.Document getDOM() { return _choiceHolderType.getDOM(); }
    public List getDerivedTypes() { return getRealType().getDerivedTypes(); }
    public Type getDirectChild(String aName) { return getRealType().getDirectChild(aName); }
    public String getDirectChildValue(String aName) { return getRealType().getDirectChildValue(aName); }
    public List getDirectChildren() { return getRealType().getDirectChildren(); }
    public int getDirectChildrenSize() { return getRealType().getDirectChildrenSize(); }
    public List getDirectChildren(String anElementName) { return getRealType().getDirectChildren(anElementName); }
    public String getDisplayValue() { return getRealType().getDisplayValue(); }
    public String getFullCaption() { return getRealType().getFullCaption(); }
    public String getFullCaption(int aMaxLength) { return getRealType().getFullCaption(aMaxLength); }
    public short[] getId() { return getRealType().getId(); }
    public Type getMixedContent() { return getRealType().getMixedContent(); }
    
    /**
     * Name and namespace come straight from the schema node, the same name used to request the
     * real type, so both are available before creation.
     */
    public String getName() { return _aSchemaNode.getName(); }
    public String getNamespace() { return _aSchemaNode.getNamespace(); }
    public Type getNextSibling() { return getRealType().getNextSibling(); }
    /**
     * Always returns the holder field, because setParent is forwarded to the real type and never
     * changes this field. After release this returns null.
     */
    public Type getParent() { return _choiceHolderType; }
    public Type getParent(String aParentTagName) { return getRealType().getParent(aParentTagName); }
    public ListType getParentList() { return getRealType().getParentList(); }
    public String getPrefixedXPathLocation() { return getRealType().getPrefixedXPathLocation(); }
    public Type getPreviousSibling() { return getRealType().getPreviousSibling(); }
    public java.beans.PropertyChangeSupport getPropertyChangeSupport() { return getRealType().getPropertyChangeSupport(); }
    /**
     * Joins the holder's namespace, not this node's own getNamespace, with the schema node's name.
     * For example, holder namespace "ns" and name "item" give "ns:item". Neither part needs the
     * real type.
     */
    public String getQName() { return getParent().getNamespace()+":"+getName(); }
    public Type getRepresentedTabParent(boolean thisOnlyForLists) { return getRealType().getRepresentedTabParent(thisOnlyForLists); }
    public Type getRepresentedTableLayoutParent() { return getRealType().getRepresentedTableLayoutParent(); }
    public Type getRepresentedTreeNodeHolder() { return getRealType().getRepresentedTreeNodeHolder(); }
    public Type getRepresentedTreeNodeParent() { return getRealType().getRepresentedTreeNodeParent(); }
    public javax.swing.ImageIcon getRepresentedTreeNodeParentIcon() { return getRealType().getRepresentedTreeNodeParentIcon(); }
    public String getRepresentedTreeNodeParentIconName() { return getRealType().getRepresentedTreeNodeParentIconName(); }
    /**
     * Returns the node given at construction. setSchemaElement changes the real type's node, not
     * this one.
     */
    public com.brirelin.core.schema.SchemaNode getSchemaElement() { return _aSchemaNode; }
    public String getSerializationName() { return getRealType().getSerializationName(); }
    public String getShortCaption() { return getRealType().getShortCaption(); }
    public Type getTemplate() { return getRealType().getTemplate(); }
    public String getTreeHierarchyContext() { return getRealType().getTreeHierarchyContext(); }
    /**
     * The DummyType constant identifies the wrapper itself rather than the created type, so
     * reading it does not trigger creation.
     */
    public short getTypeClassification() { return DummyType; }
    public Object getUserObject() { return getRealType().getUserObject(); }
    public String getVisualName() { return getRealType().getVisualName(); }
    public String getXPathLocation() { return getRealType().getXPathLocation(); }
    public String getW3CXPathLocation(boolean dummy) { return getRealType().getW3CXPathLocation(dummy); }
    public XUIDefinition getXUIDefinition() { return getRealType().getXUIDefinition(); }
    public XUIDefinition getXUIDefinition(boolean shouldCreate) { return getRealType().getXUIDefinition(shouldCreate); }
    
    public boolean hasRecursionBeenBuilt() { return getRealType().hasRecursionBeenBuilt(); }
    public boolean hasRepresentableTreeChildren() { return getRealType().hasRepresentableTreeChildren(); }
    public boolean hasUIDefinition() { return getRealType().hasUIDefinition(); }
    public boolean hasUnChoosenChoiceParent() { return getRealType().hasUnChoosenChoiceParent(); }
    public boolean hasUndefinedChildren() { return getRealType().hasUndefinedChildren(); }
    public boolean hasValidationError() { return getRealType().hasValidationError(); }
    public boolean isAbstract() { return getRealType().isAbstract(); }
    public boolean isAnonymous() { return _aSchemaNode.isAnonymous(); }
    /**
     * Fixed to false without consulting the schema node or the real type.
     */
    public boolean isAttribute() { return false; }
    public boolean isChoice() { return _aSchemaNode.isChoice(); }
    /**
     * True only for a node that is neither simple nor a list. For a non-simple node, maxOccurs 1
     * gives composite and maxOccurs 3 gives list, so the two answers never both hold.
     */
    public boolean isComposite() { return (!_aSchemaNode.isSimple() && !isList()); }
    public boolean isDerived() { return getRealType().isDerived(); }
    public boolean isDerivedFrom(Type aParentType) { return getRealType().isDerivedFrom(aParentType); }
    public boolean isDerivedFromEditingType() { return getRealType().isDerivedFromEditingType();  }
    public boolean isEditingType() { return getRealType().isEditingType(); }
    public boolean isEmpty() { return getRealType().isEmpty(); }
    public boolean isGlobal() { return getRealType().isGlobal(); }
    public boolean isIncluded() { return getRealType().isIncluded(); }
    public boolean isKey() { return getRealType().isKey(); }
    public boolean isKeyRef() { return getRealType().isKeyRef();  }
    /**
     * A node is a list only when maxOccurs exceeds one: 1 gives false, 2 or more gives true.
     */
    public boolean isList() { return _aSchemaNode.getMaxOccurs()>1; }
    public boolean isLocked() { return getRealType().isLocked(); }
    public boolean isRecursive() { return getRealType().isRecursive(); }
    public boolean isReleased() { return getRealType().isReleased(); }
    public boolean isRepresentedAsHeader() { return getRealType().isRepresentedAsHeader(); }
    public boolean isRepresentedAsTab() { return getRealType().isRepresentedAsTab(); }
    public boolean isRepresentedAsTreeNode() { return getRealType().isRepresentedAsTreeNode(); }
    public boolean isRequired() { return getRealType().isRequired(); }
    public boolean isRoot() { return getRealType().isRoot(); }
    public boolean isSerializable() { return getRealType().isSerializable(); }
    public boolean isSerializable(boolean shouldCheckForDefaultValue) { return getRealType().isSerializable(shouldCheckForDefaultValue); }
    public boolean isSerializable(boolean shouldCheckForDefaultValue, boolean checkForEmptyChilds) { return getRealType().isSerializable(shouldCheckForDefaultValue, checkForEmptyChilds); }
    public boolean isSimple() { return _aSchemaNode.isSimple(); }
    public boolean isUserInstanciated() { return getRealType().isUserInstanciated(); }
    public boolean isVirtual() { return getRealType().isVirtual(); }

    public void markAsDirtyXPath() { getRealType().markAsDirtyXPath(); }
    public void putClientProperty(String aPropertyName, Object aProperty) { getRealType().putClientProperty(aPropertyName,aProperty); }
    /**
     * The holder reference is cleared first, so only a real type that already exists is
     * released. Afterwards both references are null and the wrapper holds nothing.
     */
    public void release() { 
        _choiceHolderType=null; 
        if (_realType!=null)
            _realType.release();
        _realType=null;
    }
    /**
     * This no-argument remove is the real type's Type operation. The one-argument remove overloads
     * further down act on the real type as a list.
     */
    public boolean remove() throws ListModificationException { return getRealType().remove(); }
    public void removeAll() throws ListModificationException { getRealType().removeAll(); }
    public boolean removeChild(Type aTypeToRemove) throws ListModificationException { return getRealType().removeChild(aTypeToRemove); }
    public void removeClientProperty(String aPropertyName) { getRealType().removeClientProperty(aPropertyName); }
    public void removeMessage() { getRealType().removeMessage(); }
    public void removeTreeNode(boolean shouldBeSerialized) { getRealType().removeTreeNode(shouldBeSerialized); }
    public StringBuffer serialize() { return getRealType().serialize(); }
    public StringBuffer serialize(boolean considerName) { return getRealType().serialize(considerName); }
    public void serialize(StringBuffer aBuffer, int aCurrentTab, boolean considerName, boolean considerRequiredCheckForEmptyType, boolean checkForDefaultValue) { getRealType().serialize(aBuffer, aCurrentTab, considerName, considerRequiredCheckForEmptyType, checkForDefaultValue); }
    public void setApplicationRequired(boolean isRequired) { getRealType().setApplicationRequired(isRequired); }
    public void setBackground(java.awt.Color aColor) { getRealType().setBackground(aColor); }
    /**
     * The chosen alternative is recorded on the real type only. The wrapper keeps no chosen type
     * of its own, so getChoosenType also asks the real type.
     */
    public void setChoosenType(Type aChoosenType) { getRealType().setChoosenType(aChoosenType); }
    public void setChoosenType(Type aChoosenType, boolean isTemporary) { getRealType().setChoosenType(aChoosenType,isTemporary); }
    public void setCodeSetValues(String aCodeSetURL, String aCodeSetName, String[] someValues, String aDefaultValue) { getRealType().setCodeSetValues(aCodeSetURL,aCodeSetName,someValues,aDefaultValue); }
    public void setDOM(Document aDOM) { getRealType().setDOM(aDOM); }
    public void setDirectChildValue(String aName, String aValue) { getRealType().setDirectChildValue(aName,aValue); }
    public void setDirectChildValue(String aName, String aValue, boolean isTemporary) { getRealType().setDirectChildValue(aName,aValue,isTemporary); }
    public void setEditable(boolean isEditable) { getRealType().setEditable(isEditable); }
    public void setEnabled(boolean isEnabled) { getRealType().setEnabled(isEnabled); }
    public void setForeground(java.awt.Color aColor) { getRealType().setForeground(aColor); }
    public void setId(short[] anId) { getRealType().setId(anId); }
    public void setLabelColor(Color aLabelColor) { getRealType().setLabelColor(aLabelColor); }
    public void setLabelText(String aLabelText) { getRealType().setLabelText(aLabelText); }
    /**
     * Forwarded to the real type only, so getParent on this wrapper keeps reporting the holder.
     */
    public void setParent(Type aParentType) { getRealType().setParent(aParentType); }
    public void setRenderable(boolean isRenderable) { getRealType().setRenderable(isRenderable); }
    public void setSchemaElement(SchemaNode aSchemaElement)  { getRealType().setSchemaElement(aSchemaElement);  }
    public void setSerializable(boolean isDefined) { getRealType().setSerializable(isDefined); }
    public void setSerializable(boolean isDefined, boolean isTriggered) { getRealType().setSerializable(isDefined,isTriggered); }
    public void setTemplate(Type aTemplate) { getRealType().setTemplate(aTemplate); }
    public void setTreeIcon(String aGifName) { getRealType().setTreeIcon(aGifName); }
    public void setUIDefinition(XUIDefinition aDefinition) { getRealType().setUIDefinition(aDefinition); }
    public void setUserInstanciated(boolean userTriggered) { getRealType().setUserInstanciated(userTriggered); }
    public void setUserObject(Object anObject) { getRealType().setUserObject(anObject); }
    public void setVisible(boolean isVisible) { getRealType().setVisible(isVisible); }
    public void setVisibleAndSerializable(boolean isVisible, boolean isSerializable) { getRealType().setVisibleAndSerializable(isVisible,isSerializable); }
    public void showLabel(boolean isVisible) { getRealType().showLabel(isVisible); }
    public void showMessage(String aMessage, String aLevel, boolean showMessageDialog, boolean stopWarnings) { getRealType().showMessage(aMessage,aLevel,showMessageDialog,stopWarnings); }
    
    public boolean isKeyContext() {  return getRealType().isKeyContext(); }
    public void setIsKeyContext(boolean isContext) { getRealType().setIsKeyContext(isContext); }
    public boolean unChoosenBranch() { return getRealType().unChoosenBranch(); }
    public com.brirelin.core.type.Type getDirectChild(String aString, String aString2) {
       return getRealType().getDirectChild(aString, aString2);
    }
    public SchemaType getSchemaType() {
       return getRealType().getSchemaType();
    }
    public StyleDefinition getStyle() {
       return getRealType().getStyle();
    }
    
    
    /*
     * From here on, the implementation of the CompositeType interface starts.
     */
    
    public void completeRecursion() throws CloneNotSupportedException {
        ((CompositeType)getRealType()).completeRecursion();
    }

    /**
     * Every CompositeType method casts the real type before calling it. If the holder created a
     * type that does not implement CompositeType, the cast throws ClassCastException, so these
     * methods work only when the created choice is composite. This createChoiceType asks the real
     * type for a nested choice; it is not the holder call used by getRealType.
     */
    public Type createChoiceType(String typeName) {
       return ((CompositeType)getRealType()).createChoiceType(typeName);
   }

   public void createChoices() {
       ((CompositeType)getRealType()).createChoices();
   }

   public List getAttributes() {
       return ((CompositeType)getRealType()).getAttributes();
   }

   public Set getChoiceNames() {
       return ((CompositeType)getRealType()).getChoiceNames();
   }

   public List getComposites() {
       return ((CompositeType)getRealType()).getComposites();
   }

   public SimpleType getContentType() {
       return ((CompositeType)getRealType()).getContentType();
   }

   public EmptyType getEmptyType() {
       return ((CompositeType)getRealType()).getEmptyType();
   }

   public Type getParentEditingTypeForName(String parentName) {
       return ((CompositeType)getRealType()).getParentEditingTypeForName(parentName);
   }

   public String[] getRelevantChoiceNames() {
       return ((CompositeType)getRealType()).getRelevantChoiceNames();
   }

   public List getRelevantChoiceTypes() {
       return ((CompositeType)getRealType()).getRelevantChoiceTypes();
   }

   public boolean hasAttributes() {
       return ((CompositeType)getRealType()).hasAttributes();
   }

   public boolean hasEmptyContent(boolean checkSerializeDefaults, boolean checkDefaultValue) {
       return ((CompositeType)getRealType()).hasEmptyContent(checkSerializeDefaults, checkDefaultValue);
   }

   public boolean hasOnlySimpleTypes() {
       return ((CompositeType)getRealType()).hasOnlySimpleTypes();
   }

   public boolean hasChanged() {
       return ((CompositeType)getRealType()).hasChanged();
   }

   public void removeChoices() throws ListModificationException {
       ((CompositeType)getRealType()).removeChoices();
   }

   //implementation of the ListType interface
   
   public Type add(Type t) {
      // ListType methods cast the real type the same way and work only when the created type
      // implements ListType. isList on this wrapper reads the schema node, so it does not show
      // whether this cast succeeds. add(Type) returns the Type from the real list, while
      // add(Object) further down returns a boolean like java.util.List.
      return ((ListType)getRealType()).add(t);
   }

   public Type addNewChild() {
      return ((ListType)getRealType()).addNewChild();
   }

   public Type addNewChild(int targetIndex) {
      return ((ListType)getRealType()).addNewChild(targetIndex);
   }

   public Type addNewChild(Type usedSimple, int targetIndex) {
      return ((ListType)getRealType()).addNewChild(usedSimple, targetIndex);
   }

   public Type addNewChild(Type template) {
      return ((ListType)getRealType()).addNewChild(template);
   }

   public void addNoTargetXUIDefinition(Type t) {
      ((ListType)getRealType()).addNoTargetXUIDefinition(t);
   }

   public void autoCreateEntries() {
      ((ListType)getRealType()).autoCreateEntries();
   }

   /**
    * The four-argument bind is reached only through the ListType cast. The two- and three-argument
    * forms above go through Type without a cast.
    */
   public void bind(Document aDOM, Element anElement, boolean onlyAvailable, boolean throwExceptions) {
      ((ListType)getRealType()).bind(aDOM, anElement, onlyAvailable, throwExceptions);
   }

   /**
    * The number of additions is passed straight through, because the wrapper keeps no count of
    * entries itself.
    */
   public void checkCardinality(int additions) throws ValidationException {
      ((ListType)getRealType()).checkCardinality(additions);
   }

   public void copyAndPasteChild(Integer aSourceIndex, Integer aTargetIndex) {
      ((ListType)getRealType()).copyAndPasteChild(aSourceIndex, aTargetIndex);
   }

   public void copyAndPasteChild(Type anOriginal, Integer aTargetIndex) {
      ((ListType)getRealType()).copyAndPasteChild(anOriginal, aTargetIndex);
   }

   public void copyAndPasteChild(Type aSourceType) {
      ((ListType)getRealType()).copyAndPasteChild(aSourceType);
   }

   public Type copyChild(Integer pasteIndex) {
      return ((ListType)getRealType()).copyChild(pasteIndex);
   }

   public Object delete(Type elementToDelete) throws ListModificationException {
      return ((ListType)getRealType()).delete(elementToDelete);
   }

   public Type getEditingType() {
      return ((ListType)getRealType()).getEditingType();
   }

   public List getList() {
      return ((ListType)getRealType()).getList();
   }

   /**
    * Read from the real list, whereas isList reads maxOccurs from the schema node. The two answers
    * can therefore come from different sources.
    */
   public int getMaxOccurs() {
      return ((ListType)getRealType()).getMaxOccurs();
   }

   public int getMinOccurs() {
      return ((ListType)getRealType()).getMinOccurs();
   }

   public int[] getSortIndexes() {
      return ((ListType)getRealType()).getSortIndexes();
   }

   public boolean isListItemRemoveable(Type anItem) throws ListModificationException {
      return ((ListType)getRealType()).isListItemRemoveable(anItem);
   }

   public void maintainXUIDefinitions(Type newType) {
      ((ListType)getRealType()).maintainXUIDefinitions(newType);
   }

   public void move(int sourceIndex, int direction) {
      ((ListType)getRealType()).move(sourceIndex, direction);
   }

   public List removeAll(boolean createEmptyChild, boolean considerCardinality) {
      return ((ListType)getRealType()).removeAll(createEmptyChild, considerCardinality);
   }

   /**
    * Routed to the real list's remove(int), the same call that remove(int) makes below.
    */
   public Object removeChild(int childIndex) throws ListModificationException {
      return ((ListType)getRealType()).remove(childIndex);
   }

   public Object removeLastChild(boolean createEmptyChild) throws ListModificationException {
      return ((ListType)getRealType()).removeLastChild(createEmptyChild);
   }

   public void removeNoTargetXUIDefinition(Type t) {
      ((ListType)getRealType()).removeNoTargetXUIDefinition(t);
   }

   public void setEditingType(Type edittingType) {
      ((ListType)getRealType()).setEditingType(edittingType);
   }

   public void setList(List list) {
      ((ListType)getRealType()).setList(list);
   }

   public void setSortIndexes(int[] newSortIndexes) {
      ((ListType)getRealType()).setSortIndexes(newSortIndexes);
   }

   public void swap(int sourceIndex, int targetIndex) {
      ((ListType)getRealType()).swap(sourceIndex, targetIndex);
   }

   public boolean violateCardinality(int additions) {
      return ((ListType)getRealType()).violateCardinality(additions);
   }

   /**
    * From here on, the java.util.List methods forward to the real list. Indexes, sizes and return
    * values all follow that list's contents, and the wrapper stores no elements.
    */
   public boolean add(Object aType) {
      return ((ListType)getRealType()).add(aType);
   }

   public void add(int index, Object element) {
      ((ListType)getRealType()).add(index, element);
   }

   public boolean addAll(Collection typesToAdd) {
      return ((ListType)getRealType()).addAll(typesToAdd);
   }

   public boolean addAll(int index, Collection types) {
      return ((ListType)getRealType()).addAll(index, types);
   }

   public void clear() {
      ((ListType)getRealType()).clear();
   }

   public boolean contains(Object o) {
      return ((ListType)getRealType()).contains(o);
   }

   public boolean containsAll(Collection c) {
      return ((ListType)getRealType()).containsAll(c);
   }

   public Object get(int index) {
      return ((ListType)getRealType()).get(index);
   }

   public int indexOf(Object o) {
      return ((ListType)getRealType()).indexOf(o);
   }

   /**
    * Iterators, subList and toArray come directly from the real list; the wrapper adds no view of
    * its own.
    */
   public Iterator iterator() {
      return ((ListType)getRealType()).iterator();
   }

   public int lastIndexOf(Object o) {
      return ((ListType)getRealType()).lastIndexOf(o);
   }

   public ListIterator listIterator() {
      return ((ListType)getRealType()).listIterator();
   }

   public ListIterator listIterator(int index) {
      return ((ListType)getRealType()).listIterator(index);
   }

   public boolean remove(Object o) {
      return ((ListType)getRealType()).remove(o);
   }

   public Object remove(int index) {
      return ((ListType)getRealType()).remove(index);
   }

   public boolean removeAll(Collection c) {
      return ((ListType)getRealType()).removeAll(c);
   }

   public boolean retainAll(Collection c) {
      return ((ListType)getRealType()).retainAll(c);
   }

   public Object set(int index, Object element) {
      return ((ListType)getRealType()).set(index, element);
   }

   public int size() {
      return ((ListType)getRealType()).size();
   }

   public List subList(int fromIndex, int toIndex) {
      return ((ListType)getRealType()).subList(fromIndex, toIndex);
   }

   public Object[] toArray() {
      return ((ListType)getRealType()).toArray();
   }

   public Object[] toArray(Object[] a) {
      return ((ListType)getRealType()).toArray(a);
   }

   /**
    * Calls the Type method without a cast. It passes the schema node and element supplied by the
    * caller, not this wrapper's own node.
    */
   public com.brirelin.core.type.Type deepClone(Document aDOM, boolean shouldBeProvided, boolean includingData, boolean dropRecursions, SchemaNode schemaElement, org.w3c.dom.Element dom) throws CloneNotSupportedException {
      return getRealType().deepClone(aDOM, shouldBeProvided, includingData, dropRecursions, schemaElement, dom);
   }

   public boolean isMandatoryAxis() {
     return getRealType().isMandatoryAxis();
   }

   public boolean getSerializableFlag() {
     return getRealType().getSerializableFlag();
   }

   /**
    * Returns null without creating the real type, whatever global definition the created type
    * might hold.
    */
   public GlobalDefinition getGlobalDefinition() {
     return null;
   }

   /**
    * The view context is stored on the real type, so setting it creates that type if it does not
    * exist yet.
    */
   public void setViewContextType(Type viewHolder) {
      getRealType().setViewContextType(viewHolder);
   }

   public Type getViewContextType() {
      return getRealType().getViewContextType();
   }

    
}
