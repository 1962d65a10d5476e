/*
 * VirtualType is a Type that holds only a name and a string value, where the value may be computed
 * by a formula, along with client properties, property change support and a UI definition that are
 * each created on first use. Most structural queries return null, false or zero, and most mutators
 * do nothing. DOM access is passed on to the source type given to the constructor. The styling
 * setters reach the style through getXUIDefinition, which creates the definition on first use.
 * Once release has run, the source type is gone, so getDOM throws a NullPointerException.
 */
package com.brirelin.core.type;

import com.brirelin.core.dom.Document;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.rule.Rule;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.SchemaType;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.xui.GlobalDefinition;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.core.xui.XUIDefinition;

import java.awt.Color;
import java.beans.PropertyChangeSupport;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;

public class VirtualType implements Type {

    /**
     * The type passed to the constructor. getDOM delegates to it, and release sets it to null.
     */
    private Type _sourceType;
    private String _name;
    /**
     * The last known value. setValue writes it directly, and when a formula is present every
     * getValue call overwrites it.
     */
    private String _value;
    private XUIDefinition _uiDefinition;
    /**
     * Created lazily by getClientProperties. A Hashtable rejects null keys and values, so putting
     * or getting with null throws a NullPointerException.
     */
    private Hashtable _clientProperties;
    /**
     * Marked transient, so it is not serialized. getPropertyChangeSupport rebuilds it when it is
     * null.
     */
    private transient PropertyChangeSupport _propertyChangeSupport;
    /**
     * When this is non-null, getValue evaluates it again on every call instead of returning the
     * stored value directly.
     */
    private FormulaExpression _formulaExpression;
    /**
     * Null means no template is set, and getTemplate then returns this object.
     */
    private Type _template;

    public Type getRepresentedTreeNodeHolder() {
        return null;
    }

    /**
     * Stores parentType as the source type without a null check. A null argument makes every later
     * getDOM call throw.
     */
    public VirtualType(Type parentType) {
        super();
        _sourceType = parentType;
    }

    /**
     * Defaults to true. It changes only through setRenderable, which also updates the style's
     * visible flag.
     */
    private boolean _renderable = true;

    public void bind(Object document, Type parent) {
    }

    public void bind(Type parent) {
    }

    public void bind(com.brirelin.core.dom.Document dom, Element element) {
    }

    public Type deepClone(com.brirelin.core.dom.Document dom,
                          boolean cloneChoices, boolean includeData) throws CloneNotSupportedException {
        return null;
    }

    public Type deepClone(com.brirelin.core.dom.Document dom,
                          boolean cloneChoices, boolean includingData,
                          SchemaNode referencingNode, Element referencingElement) throws CloneNotSupportedException {
        return null;
    }

    public Type getDirectChild(String name) {
        return null;
    }

    public List getDirectChildren() {
        return null;
    }

    public int getDirectChildrenSize() {
        return 0;
    }

    public boolean isVirtual() {
        return true;
    }

    public List getDirectChildren(String name) {
        return null;
    }

    public String getDirectChildValue(String name) {
        return null;
    }

    public Type getChoosenType() {
        return null;
    }

    /**
     * Creates the table on first access, so even a read through getClientProperty allocates it.
     * There is no synchronization around the null check.
     */
    private Hashtable getClientProperties() {
        if (_clientProperties == null) {
            _clientProperties = new Hashtable();
        }

        return _clientProperties;
    }

    /**
     * Looks the key up in the lazily created table. A key that was never put returns null.
     */
    public Object getClientProperty(String key) {
        return getClientProperties().get(key);
    }

    public Type getRepresentedTableLayoutParent() {
        return null;
    }

    public List getDerivedTypes() {
        return null;
    }

    /**
     * Fully delegated to the source type, so this fails after release or when the constructor was
     * given null.
     */
    public com.brirelin.core.dom.Document getDOM() {
        return _sourceType.getDOM();
    }

    public short[] getId() {
        return null;
    }

    public int getLevel() {
        return 0;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public String getNamespace() {
        return null;
    }

    public Type getParent() {
        return null;
    }

    public Type getParent(String elementName) {
        return null;
    }

    public ListType getParentList() {
        return null;
    }

    /**
     * Created on first request with this object as the event source. Listeners added here receive
     * the events fired by setValue.
     */
    public PropertyChangeSupport getPropertyChangeSupport() {
        if (_propertyChangeSupport == null) {
            _propertyChangeSupport = new PropertyChangeSupport(this);
        }
        return _propertyChangeSupport;

    }

    public Type getRepresentedTabParent(boolean includePlaceholders) {
        return null;
    }

    public Type getRepresentedTreeNodeParent() {
        return null;
    }

    public SchemaNode getSchemaElement() {
        return null;
    }

    public Type getSourceType() {
        return _sourceType;
    }

    public XUIDefinition getXUIDefinition() {
        return getXUIDefinition(true);
    }

    /**
     * With createIfNecessary false, this returns null until a definition is created or set. With
     * true, it builds an XUIDefinition bound to this object and a null second argument.
     */
    public XUIDefinition getXUIDefinition(boolean createIfNecessary) {
        if (_uiDefinition == null && createIfNecessary) {
            _uiDefinition = new XUIDefinition(this, null);
        }
        return _uiDefinition;
    }

    public Object getUserObject() {
        return null;
    }

    /**
     * The formula result is cached in _value on each call. If evaluation throws, the earlier value
     * is returned: a formula that gave "5" and then fails still yields "5".
     */
    public String getValue() {
        if (_formulaExpression != null) {
            try {
                _value = _formulaExpression.evaluate();
            } catch (FormulaException e) {
                // a failed evaluation keeps the last value
            }
        }
        return _value;
    }

    public String getXPathLocation() {
        return null;
    }

    public boolean hasRepresentableTreeChildren() {
        return false;
    }

    public boolean isAbstract() {
        return false;
    }

    public boolean isAnonymous() {
        return false;
    }

    public boolean isAttribute() {
        return false;
    }

    public boolean isChoice() {
        return false;
    }

    public boolean isComposite() {
        return false;
    }

    public boolean isSerializable() {
        return false;
    }

    public boolean isSerializable(boolean evaluatedXPathCondition) {
        return false;
    }

    public boolean isSerializable(boolean includeMandatoryTypesWithNoValue, boolean evaluatedXPathCondition) {
        return false;
    }

    public boolean isDerived() {
        return false;
    }

    public boolean isDerivedFrom(Type type) {
        return false;
    }

    public boolean isEditingType() {
        return false;
    }

    public boolean isEmpty() {
        return false;
    }

    public boolean isList() {
        return false;
    }

    public boolean isRepresentedAsHeader() {
        return false;
    }

    public boolean isRepresentedAsTab() {
        return false;
    }

    public boolean isRepresentedAsTreeNode() {
        return false;
    }

    public boolean isRequired() {
        return false;
    }

    public boolean isRoot() {
        return false;
    }

    public boolean isSimple() {
        return false;
    }

    public void putClientProperty(String key, Object property) {
        getClientProperties().put(key, property);

    }

    /**
     * Clears the source type, releases the UI definition and empties the client properties, but
     * keeps both references. _value and the formula stay untouched, so getValue still works
     * afterwards.
     */
    public void release() {
        this._sourceType = null;
        if (this._uiDefinition != null) {
            this._uiDefinition.release();
        }
        if (this._clientProperties != null) {
            this._clientProperties.clear();
        }

    }

    public boolean remove() {
        return false;
    }

    public void removeAll() {
    }

    public boolean removeChild(Type childType) {
        return false;
    }

    public StringBuffer serialize() {
        return null;
    }

    public String getVarName() {
        return null;
    }

    public StringBuffer serialize(boolean indent) {
        return null;
    }

    public void serialize(StringBuffer buffer, int indent,
                          boolean inline, boolean includeMandatory, boolean parentRepresentedAsTreeNode) {
    }

    public void serializeXOM(StringBuffer buffer, int indent, boolean inline,
                             boolean mantoryImportant) {
    }

    public void setDirectChildValue(String name, String value) {
    }

    public void setDirectChildValue(String name, String value,
                                    boolean errorIfNotExist) {
    }

    /**
     * Passes checkRecursion as false to the two-argument overload, which does nothing in this
     * class.
     */
    public void setChoosenType(Type newType) {
        setChoosenType(newType, false);
    }

    public void setChoosenType(Type newType, boolean checkRecursion) {
    }

    public void setDOM(com.brirelin.core.dom.Document dom) {
    }

    public void setId(short[] id) {
    }

    public void setSerializable(boolean bool) {
    }

    public void setParent(Type parent) {
    }

    public void setSchemaElement(SchemaNode schemaElement) {
    }

    /**
     * Replaces the definition as given. Setting null causes the next getXUIDefinition() call to
     * create a fresh one.
     */
    public void setUIDefinition(XUIDefinition xuIDefinition) {
        _uiDefinition = xuIDefinition;
    }

    public void setUserObject(Object userObject) {
    }

    /**
     * The old value is read through getValue, so with a formula present it is a fresh evaluation.
     * When a formula is present, the _value assigned here is overwritten by the next getValue.
     */
    public void setValue(String value) {
        String old = getValue();
        _value = value;
        // A null old value is compared as "". Old null with new "" therefore fires nothing, while
        // old null with new null fires "" to null.
        if (old == null) {
            old = "";
        }
        // Events fire under the property name "propertyChange" only when the normalized old value
        // differs from the new one. Example: "a" to "b" fires, "b" to "b" does not.
        if (old.equals(value) == false) {
            getPropertyChangeSupport().firePropertyChange("propertyChange", old, value);
        }
    }

    public String getDisplayValue() {
        return null;
    }

    public void validate() throws ValidationException {
    }

    public boolean hasValidationError() {
        return false;
    }

    public boolean isKeyField() {
        return false;
    }

    public void setSerializable(boolean bool, boolean applicationRequest) {
    }

    public void setApplicationRequired(boolean bool) {
    }

    /**
     * This three-path overload configures the style through the UI definition. The four-argument
     * overload with controlType does nothing.
     */
    public void setCodeSetValues(String distinctValuesPath, String valuePath,
                                 String[] labelPaths) {
        this.getXUIDefinition().getStyle().setCodeSetValuesFromFile(distinctValuesPath, valuePath, labelPaths);
    }

    public void setBackground(Color color) {
        this.getXUIDefinition().getStyle().setBackgroundColor(color);
    }

    public void setForeground(Color color) {
        this.getXUIDefinition().getStyle().setForegroundColor(color);
    }

    public void setLabelColor(Color color) {
        this.getXUIDefinition().getStyle().setLabelColor(color);
    }

    /**
     * Sets the style's visibleAtRuntime flag. setRenderable and setVisibleAndSerializable set the
     * style's visible flag instead.
     */
    public void setVisible(boolean bool) {
        this.getXUIDefinition().getStyle().setVisibleAtRuntime(bool);
    }

    /**
     * Keeps the local flag and the style's visible flag in step. isRenderable reads only the local
     * one.
     */
    public void setRenderable(boolean bool) {
        _renderable = bool;
        this.getXUIDefinition().getStyle().setVisible(bool);
    }

    public boolean isRenderable() {
        return _renderable;
    }

    /**
     * setSerializable is a no-op in this class, so only the visibility part takes effect.
     */
    public void setVisibleAndSerializable(boolean visible,
                                          boolean serializeAndCheckForRulesAndData) {
        this.getXUIDefinition().getStyle().setVisible(visible);
        this.setSerializable(serializeAndCheckForRulesAndData);
    }

    public void showLabel(boolean bool) {
        this.getXUIDefinition().getStyle().setLabelVisible(bool);
    }

    public Type getChild(String path) {
        return null;
    }

    public Type getChild(String path, String namespace) {
        return null;
    }

    public Type getDirectChild(String path, String namespace) {
        return null;
    }

    public boolean isRecursive() {
        return false;
    }

    public boolean isRecursiveHolder() {
        return false;
    }

    public boolean isKey() {
        return false;
    }

    public boolean isKeyRef() {
        return false;
    }

    public boolean isKeyRefField() {
        return false;
    }

    public void setCodeSetValues(String xPathtoDistinctValues,
                                 String xPathToDistinctListValues, String[] xPathsToDistinctListAdditionalDisplayValues,
                                 String controlType) {
    }

    public String getTreeHierarchyContext() {
        return null;
    }

    public String getShortCaption() {
        return null;
    }

    public String getFullCaption() {
        return null;
    }

    public String getFullCaption(int delimiter) {
        return null;
    }

    public ImageIcon getRepresentedTreeNodeParentIcon() {
        return null;
    }

    public String getRepresentedTreeNodeParentIconName() {
        return null;
    }

    public Type getNextSibling() {
        return null;
    }

    public Type getPreviousSibling() {
        return null;
    }

    /**
     * Returns false regardless of whether a UI definition has been created or set through
     * setUIDefinition.
     */
    public boolean hasUIDefinition() {
        return false;
    }

    public boolean isDerivedFromEditingType() {
        return false;
    }

    public void setEditable(boolean bool) {
    }

    public void setEnabled(boolean bool) {
    }

    public boolean hasUnChoosenChoiceParent() {
        return false;
    }

    public boolean isIncluded() {
        return false;
    }

    public Type getMixedContent() {
        return null;
    }

    public String getVisualName() {
        return null;
    }

    public void markAsDirtyXPath() {
    }

    public void addNotFiredInitializationRule(Rule rule) {
    }

    public LinkedHashMap getNotFiredInitializationRules() {
        return null;
    }

    public boolean hasNotFiredInitializationRules() {
        return false;
    }

    public boolean hasRecursionBeenBuilt() {
        return false;
    }

    public boolean isGlobal() {
        return false;
    }

    public void addTreeNode(boolean b) {
    }

    public boolean hasUndefinedChildren() {
        return false;
    }

    public void removeMessage() {
    }

    public void removeTreeNode(boolean b) {
    }

    public void setTempVisible(boolean bool, boolean isBoolForTreeNode) {
    }

    public void setTreeIcon(String gifName) {
    }

    public void showMessage(String titleText, String messageType,
                            boolean timeoutEnabled, boolean closeable) {
    }

    public void removeClientProperty(String key) {
    }

    public void bind(Element node) {
    }

    public void bind(Document DOM, Element sourceElement,
                     boolean bindOnlyAvailable) {
    }

    /**
     * Both the qualified name and the serialization name (see getSerializationName) are simply the
     * plain name set through setName, with no namespace prefix.
     */
    public String getQName() {
        return this.getName();
    }

    /**
     * A non-null expression makes getValue evaluate it on every call. Passing null goes back to
     * returning the stored value.
     */
    public void setFormulaExpression(FormulaExpression formulaExpression) {
        this._formulaExpression = formulaExpression;
    }

    public short getTypeClassification() {
        return 4;
    }

    public boolean isUserInstanciated() {
        return false;
    }

    public void setUserInstanciated(boolean triggeredByUser) {
    }

    public void setLabelText(String text) {
        this.getXUIDefinition().getStyle().setLabelText(text);
    }

    /**
     * Never returns null: when no template is set, this object stands in as its own template.
     */
    public Type getTemplate() {
        return (_template == null) ? this : _template;
    }

    public void setTemplate(Type et) {
        _template = et;
    }

    public boolean unChoosenBranch() {
        return false;
    }

    public boolean isReleased() {
        return false;
    }

    public boolean isLocked() {
        return false;
    }

    public String getSerializationName() {
        return this.getName();
    }

    public String getPrefixedXPathLocation() {

        return null;
    }

    public SchemaType getSchemaType() {

        return null;
    }

    /**
     * Returns null. The style setters in this class reach the style through
     * getXUIDefinition().getStyle() instead.
     */
    public StyleDefinition getStyle() {

        return null;
    }

    public boolean hasChoosenType() {

        return false;
    }

    public String getW3CXPathLocation(boolean prefixed) {

        return null;
    }

    public boolean isKeyContext() {

        return false;
    }

    public boolean hasChanged() {

        return false;
    }

    public void setIsKeyContext(boolean bool) {

    }

    /**
     * This overload, like the other deepClone variants, returns null rather than a copy.
     */
    public Type deepClone(com.brirelin.core.dom.Document dom,
                          boolean cloneChoices, boolean includingData, boolean cloneEditingTypes,
                          SchemaNode referencingNode, Element referencingElement) throws CloneNotSupportedException {

        return null;
    }

    public boolean isMandatoryAxis() {

        return false;
    }

    public boolean getSerializableFlag() {

        return false;
    }

    public GlobalDefinition getGlobalDefinition() {

        return null;
    }

    public void setViewContextType(Type viewHolder) {

    }

    public Type getViewContextType() {

        return null;
    }
}
