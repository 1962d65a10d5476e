package com.brirelin.core.type;

import com.brirelin.core.dom.Document;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.SchemaType;
import com.brirelin.core.xui.GlobalDefinition;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.core.xui.XUIDefinition;

import java.awt.Color;
import java.beans.PropertyChangeSupport;
import java.util.List;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;

/**
 * General data type representation 
 */
public interface Type {

    /**
     * Classification values are bit patterns, and the combined kinds below are sums of the single
     * bits.
     */
    public final static short NONE = 0;

    public final static short SimpleType = 1;

    /**
     * Same value as ListType (128), so comparing a classification with either constant gives the
     * same result.
     */
    public final static short SimpleTypeList = 128;	

    /**
     * 65 = GroupType 64 + SimpleType 1.
     */
    public final static short SimpleGroup = 65;	

    /**
     * 193 = ListType 128 + GroupType 64 + SimpleType 1.
     */
    public final static short SimpleGroupList = 193;

    /**
     * 66 = GroupType 64 + CompositeType 2.
     */
    public final static short ComplexGroup = 66; 

    /**
     * 194 = ListType 128 + GroupType 64 + CompositeType 2.
     */
    public final static short ComplexGroupList = 194; 

    public final static short VirtualType = 4;

    public final static short EmptyType = 8;

    /**
     * Single bit 2. ComplexGroup and ComplexGroupList include it; the simple kinds do not.
     */
    public final static short CompositeType = 2;  

    public final static short ListType = 128; 

    public final static short GroupType = 64; 

    /**
     * 256 lies outside every combination above, so a dummy never matches a list, group or simple
     * test.
     */
    public final static short DummyType = 256; 

    public void bind(Document document, Element parent); 

    /**
     * Searches within the specified <code>DOM tree</code> recursively for
     * a corresponding DOM node.
     * @param parentElement 
     */
    public void bind(Element parentElement); 

    public void bind(Document document, Element domElement, boolean recursive);

    /**
     * Searches within the specified <code>Type tree</code> recursively for
     * a corresponding DOM node.
     * @param sourceType
     */
    public void bind(Type sourceType);

    public void bind(Object xpointer, Type sourceType);

    public Type deepClone(Document owner, boolean cloneAttributes, boolean serializeEmptyContent) throws CloneNotSupportedException;

    public Type deepClone(Document owner, boolean cloneAttributes, boolean serializeEmptyContent, boolean setEqualToParentSchemaNode, SchemaNode parentSchemaNode, Element parentDomElement)
    throws CloneNotSupportedException;

    public Type getDirectChild(String xpath);

    public Type getDirectChild(String xpath, String xpathSeparator);

    /**
     * Unlike getDirectChild, this form takes a path that may reach below the direct children.
     */
    public Type getChild(String xpath);

    public Type getChild(String path, String xpathSeparator);

    /**
     * TypeHelper calls size() on the result for every node, leaves included, so implementations
     * must return a list rather than null.
     */
    public List getDirectChildren();

    public int getDirectChildrenSize();

    public List getDirectChildren(String clue);

    /**
     * Callers such as TypeElementComparator handle a null result and sort it first in ascending
     * order.
     */
    public String getDirectChildValue(String xpath);

    /**
     * Makes sense only for types with xsi:type
     */
    public Type getChoosenType();

    public Object getClientProperty(String key);

    /**
     * Makes sense only for types with xsi:type
     * @see com.brirelin.core.type.Type#isDerived()
     */
    public List getDerivedTypes();

    public Document getDOM();

    public short[] getId();

    public String getQName();

    public String getNamespace();
    
    /**
     * Returns the parent type.
     * @return parent type
     */
    public Type getParent();

    public Type getParent(String properName);

    /**
     * Declared to return ListType, which needs no cast to a concrete list class.
     */
    public ListType getParentList();

    public PropertyChangeSupport getPropertyChangeSupport();

    public Type getRepresentedTabParent(boolean activeTabOnly);

    public Type getRepresentedTableLayoutParent();

    public Type getRepresentedTreeNodeParent();

    public Type getRepresentedTreeNodeHolder();

    public SchemaNode getSchemaElement();

    public XUIDefinition getXUIDefinition();

    public XUIDefinition getXUIDefinition(boolean create);

    public Object getUserObject();

    public String getPrefixedXPathLocation();

    public String getXPathLocation();

    public String getW3CXPathLocation(boolean withIndex);
    
    public boolean hasRepresentableTreeChildren();

    public boolean hasUnChoosenChoiceParent();

    public boolean hasChoosenType();

    public boolean isAbstract();

    public boolean isAnonymous();

    public boolean isAttribute();

    /**
     * SimpleGroup tests isChoice before isComposite so that choice branches are never collected.
     */
    public boolean isChoice();

    public boolean isComposite();


    public boolean isSerializable();

    public boolean isSerializable(boolean deep);

    public boolean isSerializable(boolean deep, boolean keepState);


    /**
     * The type derives from another type
     */
    public boolean isDerived();

    public boolean isDerivedFrom(Type base);

    public boolean isEditingType();

    public boolean isEmpty(); 

    public boolean isList();

    public boolean isLocked();

    public boolean isRepresentedAsHeader();

    public boolean isRepresentedAsTab();

    public boolean isRepresentedAsTreeNode();

    public boolean isRequired();

    public boolean isRoot();

    public boolean isSimple();

    public boolean isVirtual();

    public void putClientProperty(String key, Object value);

    /**
     * Removes a client property from the type
     * @param key - the key of the client property to be removed
     */
    public void removeClientProperty(String key);

    public void release();

    public boolean remove() throws ListModificationException;

    public void removeAll() throws ListModificationException;

    public boolean removeChild(com.brirelin.core.type.Type child) throws ListModificationException;

    public StringBuffer serialize();

    public StringBuffer serialize(boolean descendants);

    public void serialize(StringBuffer buffer, int indent, boolean enumerate, boolean descendants, boolean serializeEmptyContent);

    public void setDirectChildValue(String xpath, String value);

    public void setDirectChildValue(String xpath, String value, boolean unique);

    public void setChoosenType(Type choosenType);

    public void setChoosenType(Type choosenType, boolean applyingTypeSubstitution);

    public void setDOM(Document root);

    public void setId(short[] uri);

    public void setSerializable(boolean flag);

    public void setSerializable(boolean serializable, boolean descendants);

    /**
     * Sets the parent of this type.
     *
     * @param parent the parent type
     */
    public void setParent(Type parent);

    public void setSchemaElement(SchemaNode schemaNode);

    public void setUIDefinition(XUIDefinition element);

    public void setUserObject(Object userObject);

    public String getDisplayValue();

    /**
     * Returns one of the bit pattern constants above, e.g. 193 for a SimpleGroupList.
     */
    public short getTypeClassification();

    public boolean hasValidationError();

    public boolean hasUIDefinition();

    public boolean isKey();

    public boolean isKeyRef();

    public boolean isKeyContext();

    public void setIsKeyContext(boolean value);

    public void setApplicationRequired(boolean applicationRequired);

    public void setCodeSetValues(String codeSetKey, String codeSetVersion, String[] values, String imposedValue);

    public void setBackground(Color color);

    public void setForeground(Color color);

    public void setLabelColor(Color color);

    public void setLabelText(String text);

    public void setVisible(boolean renderable);

    /*
     * Indicates whether this Type or any of its sub-types has changed its value.
     */
    public boolean hasChanged();

    /*
     * A generic Type template (NOT DOM node). Allows storing template for
     * simple and composite Types user wants e.g. when adding new children.
     */
    public Type getTemplate();

    public void setTemplate(Type template);

    public void setRenderable(boolean renderable); 

    public boolean isRenderable();

    public void setEditable(boolean editable);

    public void setEnabled(boolean enable);

    public void setVisibleAndSerializable(boolean ce, boolean serializable);

    public void showLabel(boolean visible);

    public boolean isRecursive();

    public String getTreeHierarchyContext();

    // Returns the label displayed within the specific context of its parent
    public String getShortCaption();

    // Returns the label displayed as breadcrumb text to provide full path context
    public String getFullCaption();

    // Returns the label displayed as breadcrumb text to provide full path context
    // with the number of ascending hierarchy levels defined by ensureTabSuffixLength.
    // If ensureTabSuffixLength == 0 the full caption will be returned.
    // If ensureTabSuffixLength > 0 the parents upto the defined ensureTabSuffixLength will be returned
    public String getFullCaption(int ensureTabSuffixLength);

    public ImageIcon getRepresentedTreeNodeParentIcon();

    public String getRepresentedTreeNodeParentIconName();

    public Type getNextSibling();

    public Type getPreviousSibling();

    /**   
     * Return true, if the Type overrides the editing type indicating 
     * that the editing type is only a virtual type. 
     */
    public boolean isDerivedFromEditingType();

    public boolean isIncluded();

    public Type getMixedContent();

    public String getVisualName();

    public void markAsDirtyXPath();

    public boolean hasRecursionBeenBuilt();

    /**
     * Return true, if element results from include or globalElement.
     * That means that those elements are potentially used at several
     * locations within the Document.
     */
    public boolean isGlobal();

    /*
     * Removes the corresponding tree node of this Type. The parameter
     * controls if the descendants view has to be removed as well.
     */
    public void removeTreeNode(boolean recursively);

    public void addTreeNode(boolean includeDescendants);

    public boolean hasUndefinedChildren();

    public void removeMessage();

    public void showMessage(String title, String message, boolean focusOnMessageLabel, boolean disappearAfterDelay);

    /**
     * Used to set a customized icon on this instance.
     * @param iconURL - a short URL of the icon location
     */
    public void setTreeIcon(String iconURL);

    public String getName();

    public String getSerializationName();

    public boolean isUserInstanciated();

    public void setUserInstanciated(boolean instanciated);

    public boolean unChoosenBranch();

    public boolean isReleased();

    public SchemaType getSchemaType();

    public StyleDefinition getStyle();

    public boolean isMandatoryAxis();

    public boolean getSerializableFlag();

    public GlobalDefinition getGlobalDefinition();

    public String getVarName();

    public void setViewContextType(Type viewContextType);

    public Type getViewContextType();
}
