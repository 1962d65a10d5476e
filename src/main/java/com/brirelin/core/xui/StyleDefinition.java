/*
 * Holds the per-type style settings of an XUI definition in a property map keyed by relative paths
 * such as "leaf/component/..." or "caption/...", and answers layout, caption, tree-entry, indent,
 * enumeration, visibility and edit-mode questions for the type it belongs to. initialize walks the
 * entries of the XUI style element and fills the map through the initialize* helpers; the getters
 * then read the map and fall back to the DOM's global definition, to ancestor styles, or to schema
 * data. Several getters store what they derive (indents, caption occurrence, tree entry) so later
 * calls hit the stored value, and byte fields cache visibility, read-only and enumeration state as
 * -1 unknown, 0 false, 1 true. The enumeration setters sort, store, fire an action event on the
 * DOM and repopulate visualizers when a render visualizer factory is present.
 */
package com.brirelin.core.xui;

import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.rule.JavaAction;
import com.brirelin.core.rule.UIAction;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.schema.SchemaType;
import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.MethodParameter;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.ui.FormlayoutDefaults;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.SimpleListEnumeration;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.TreeSort;
import com.brirelin.core.util.io.classloader.DBClassLoader;
import com.brirelin.core.util.sort.FastQSort;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class StyleDefinition
        extends AbstractXUIElement
        implements XUITypes, XUIElementPaths {
    /**
     * Static table shared by every instance: class names of plugins that could not be loaded or do
     * not implement Visualizer, with the name as both key and value. initializePlugin skips names
     * found here so a failing class is checked once; release sets the field to null, which clears
     * it for all instances, and getWrongPlugins recreates it lazily.
     */
    private static Hashtable _wrongPlugins;

    // members
    private Type _treeEntryDependsOnThisType;
    /**
     * Cached first match of the caption "dependsOn" xpath, filled lazily by hasCaption; the
     * tree-entry field above plays the same role for isRepresentedAsTreeNode. Both stay null while
     * the xpath yields no match, so resolution is retried on each call, and release clears them.
     */
    private Type _captionOccurrenceDependsOnThisType;
    /**
     * Error flag toggled by markAsError and read by isMarkedAsError; no other logic in this class
     * reads it.
     */
    private boolean _markError;
    /**
     * Tri-state cache for "mode/visible": -1 unresolved, 0 false, 1 true. isVisibleNoHash fills it
     * from the property and setVisible writes it directly; when the property is absent it stays -1
     * and the lookup repeats on each call.
     */
    private byte _isVisible = -1;
    /**
     * Tri-state read-only cache filled by isReadOnlyNoHash, which already folds in the parent's
     * isReadOnly; once set it no longer follows changes in ancestors until setEnabled overwrites
     * it.
     */
    private byte _isReadOnly = -1;
    /**
     * Tri-state enumeration cache computed once by isEnumeration; both array overloads of
     * setEnumeration set it to 1 for non-null input, and setEnumeration(boolean) sets it directly.
     */
    private byte _isEnumeration = -1;

    /**
     * Sentinel sizes stored under ".../component/size" or returned as global leaf size: DEFAULT
     * asks evaluateDefaultComponentSize for a type-based value, GROW makes getComponentSize return
     * -1, and COMBO_DEFAULT is what evaluateDefaultComponentSize yields for simple choices shown
     * as combo or list box.
     */
    final static public int COMP_SIZE_DEFAULT = -1;
    final static public int COMP_SIZE_GROW = -2;
    final static public int COMP_SIZE_COMBO_DEFAULT = -3;

    /**
     * Default component sizes picked by evaluateDefaultComponentSize from the kind of simple type;
     * booleans get the smaller checkbox size only when the boolean visualizer is "checkBox", and
     * complex choices shown as combo box get the choice combo size.
     */
    final static public int DEFAULT_SIZE_NUMBER = 10;
    final static public int DEFAULT_SIZE_STRING = 30;
    final static public int DEFAULT_SIZE_DATE = 8;
    final static public int DEFAULT_SIZE_DATETIME = 8;
    final static public int DEFAULT_SIZE_TIME = 8;
    final static public int DEFAULT_SIZE_BOOLEAN = 30;
    final static public int DEFAULT_SIZE_BOOLEAN_CHECKBOX = 10;
    final static public int DEFAULT_SIZE_CHOICE_COMBO = 30;

    /**
     * Selected tab index and type, only stored and returned through their setters and getters; -1
     * means none set, and release clears the type reference.
     */
    private int _selectedTabIdx = -1;
    private Type _selectedTabType;

    /**
     * Runtime edit override: -1 means none, so isReadOnly and isEditable use the configured
     * properties and ancestors; 0 or 1, set by setEditableAtRuntime, makes both answer from this
     * byte alone.
     */
    private byte _isEditableRuntime = -1;
    /**
     * Runtime visibility override; null means isVisibleAtRuntime falls back to isVisible.
     */
    private Boolean _isVisibleAtRuntime = null;

    /**
     * CSS class read from a "cssStyle" style entry in initialize and copied by the copying
     * constructor; it lives outside the property map, apart from the "cssStyle" property that
     * table layouts store.
     */
    private String _cssStyle;

    /**
     * Binds the style to its XUI definition and to the XUI type whose children initialize later
     * walks.
     */
    public StyleDefinition(XUIDefinition xuiDefinition, Type xuiType) {
        super(xuiDefinition, xuiType);
    }

    private StyleDefinition() {
    }

    /**
     * Builds a style for another XUI definition from an existing one. _xuiDefinition is assigned
     * before anything calls getType, because table info, form layouts, default values and actAs
     * are all rebound to the new definition's type below.
     */
    public StyleDefinition(XUIDefinition xuiDefinition, StyleDefinition styleDefinition) {
        super();
        _xuiDefinition = xuiDefinition;
        // Source properties are taken only when the source has any; the "table" and "layout"
        // entries are then replaced with versions made for this type.
        if (styleDefinition.hasProperties()) {
            setProperties(styleDefinition.cloneProperties());
        }

        _cssStyle = styleDefinition._cssStyle;

        // A class-based code set is reloaded through CodeTables for the new type instead of
        // reusing the source list; a null result (template definition, no class or no code tables)
        // leaves whatever enumeration came with the properties.
        if (styleDefinition.getCodeSetClass() != null) {
            String[] enumeration = getCodeSetValuesFromClass(styleDefinition.getCodeSetClass(), styleDefinition.getCodeSetName());
            if (enumeration != null) {
                setEnumeration(enumeration);
            }
        }

        if (styleDefinition.getTableInfo() != null) {
            TableInfo tInfo = styleDefinition.getTableInfo();
            // Global, non-template definitions get a clone of the table info updated in place for
            // the new type; a failing clone or update is swallowed and the entry taken over with
            // the properties stays. Other definitions get TableInfo.copy bound to the new type.
            if (xuiDefinition.isGlobal() && !xuiDefinition.isTemplate()) {
                try {
                    TableInfo tiClone = (TableInfo) tInfo.clone();
                    tiClone.update(getType());
                    setProperty("table", tiClone);
                } catch (Exception e) {
                }
            } else {
                setProperty("table", tInfo.copy(getType()));
            }
        }

        // update layout infos
        Vector layoutInfos = (Vector) styleDefinition.getProperty("layout");
        // Only FormLayoutInfo entries are rebound through clone(getType()); other LayoutInfo
        // objects go into the new vector by reference and so are shared by both styles.
        if (layoutInfos != null) {
            Vector clonedLayoutInfos = new Vector();
            Iterator iter = layoutInfos.iterator();
            while (iter.hasNext()) {
                LayoutInfo tempInfo = (LayoutInfo) iter.next();
                if (tempInfo instanceof FormLayoutInfo) {
                    clonedLayoutInfos.add(((FormLayoutInfo) tempInfo).clone(getType()));
                } else {
                    clonedLayoutInfos.add(tempInfo);
                }
            }
            setProperty("layout", clonedLayoutInfos);
        }

        // set default value
        if (getType() != null && getType().isSimple()) {
            // checkSimpleDefaultValue changes the value only while it still equals the schema
            // default. When both defaults are set, the first call moves the value away from the
            // schema default, so the enumeration default selection takes effect only if the leaf
            // default equals the schema default.
            if (getLeafDefaultValue() != null) {
                checkSimpleDefaultValue(getLeafDefaultValue());
            }
            if (getLeafEnumerationDefaultSelection() != null) {
                checkSimpleDefaultValue(getLeafEnumerationDefaultSelection());
            }
        }

        // set actAs
        initActAs(
                styleDefinition.getStringProperty(
                        "/XUI/component/style",
                        "leaf/component/value/dataType"));
    }

    /**
     * Merges another style into this one: each key whose value there is non-null overwrites the
     * entry here, keys absent or null there leave existing entries untouched, and nothing is
     * removed. The byte caches and _cssStyle are not touched, so a cached visibility or read-only
     * state stays as it was.
     */
    public void update(StyleDefinition styleDefinition) {
        if (styleDefinition.hasProperties()) {

            Enumeration styleProps = styleDefinition.getPropertyKeys();

            while (styleProps.hasMoreElements()) {
                String propKey =
                        styleProps.nextElement().toString();
                Object propValue = styleDefinition.getProperty(propKey);

                if (propValue != null) {
                    setProperty(propKey, propValue);
                }
            }
        }
    }

    /**
     * Computes a table height in units of defaultRowHeight. Rows come from TableInfo.getTableSize,
     * or without table info from 5 capped by the schema maxOccurs (-1 meaning unbounded). Example
     * without table info, maxOccurs 3, row height 20: rows 3, offset 2, result (3+1)*20+2 = 82;
     * with a non-panel table of size 5 and row height 20 the row height becomes 24 and the result
     * 6*24 = 144. Serial lists and a table size of -1 return -1.
     */
    public static int getTableHeight(Type model, int defaultRowHeight) {
        int tableRows = 5;
        StyleDefinition style = model.getStyle();
        if (style.isUsingSerialList()) {
            return -1;
        }

        TableInfo tInfo = style.getTableInfo();
        SchemaNode scNode = model.getSchemaElement();
        if (tInfo != null) {
            tableRows = tInfo.getTableSize();
        } else {
            if (scNode.getMaxOccurs() != -1) {
                if (tableRows > scNode.getMaxOccurs()) {
                    tableRows = scNode.getMaxOccurs();
                }
            }
        }

        int offset = 0;
        if (tInfo != null && !tInfo.isPanelEditMode()) {
            // Non-panel tables get 4 extra per row and no offset; panel mode or no table info keep
            // the row height and add a fixed 2.
            defaultRowHeight += 4;
        } else {
            offset = 2;
        }

        if (tableRows == -1) {
            return tableRows;
        } else {
            return (tableRows + 1) * (defaultRowHeight) + offset;
        }
    }

    /**
     * Lazily creates the shared static table, also after release has cleared it.
     */
    private Hashtable getWrongPlugins() {
        if (_wrongPlugins == null) {
            _wrongPlugins = new Hashtable();
        }
        return _wrongPlugins;
    }

    /**
     * Stores the caption occurrence as "always" or "never" only when none is stored yet, so the
     * first value written wins; hasCaption uses this to record an occurrence inherited from an
     * ancestor, together with how far it reaches.
     */
    public void setCaptionOccurrence(boolean hasCaption, String applyOnDescendants) {
        if (getStringProperty("caption/style/occurrence") == null) {
            if (hasCaption) {
                setProperty("caption/style/occurrence",
                        "always");
            } else {
                setProperty("caption/style/occurrence",
                        "never");
            }

            if (applyOnDescendants != null) {
                setCaptionOccurrenceApplyOnDescendants(applyOnDescendants);
            }
        }
    }


    /**
     * Rebinds only the table info to aType; layout infos keep their former type binding.
     */
    public void update(Type aType) {
        if (getTableInfo() != null) {
            TableInfo tInfo = getTableInfo();
            tInfo.update(aType);
        }
    }

    /**
     * Debug text: the xpath of the definition's type followed by the table info and each layout
     * info.
     */
    public String toString() {
        StringBuffer toString = new StringBuffer();
        toString.append("XUIDef:Type" + getXUIDefinition().getType().getXPathLocation());

        if (getTableInfo() != null) {
            TableInfo tInfo = getTableInfo();
            toString.append(tInfo.toString());
        }

        // append layout infos
        Vector layoutInfos = (Vector) getProperty("layout");
        if (layoutInfos != null) {
            Iterator iter = layoutInfos.iterator();
            while (iter.hasNext()) {
                LayoutInfo tempInfo = (LayoutInfo) iter.next();
                toString.append(tempInfo.toString());
            }
        }
        return toString.toString();
    }


    /**
     * Decides in this order: explicit "always"/"never", an unchosen choice ancestor (false), a
     * "dependsOn" xpath target, an ancestor whose tree-entry occurrence applies to descendants,
     * and finally structural defaults. An inherited answer is written back through setTreeEntry,
     * so the next call returns from the explicit branch without walking ancestors.
     */
    public boolean isRepresentedAsTreeNode() {
        boolean hasTreeEntry = false;
        Type parent = getType().getParent();
        if (isTreeEntryAlways()) {
            return true;
        }

        if (isTreeEntryNever()) {
            return false;
        }
        if (getType().hasUnChoosenChoiceParent()) {
            return false;
        }

        if (isTreeEntryDependingOn()) {
            hasTreeEntry = false;
            // The xpath is resolved once and its first match cached; processXPath failures are
            // only logged at info level.
            if (_treeEntryDependsOnThisType == null &&
                    getTreeEntryDependsOnXPath() != null &&
                    getTreeEntryDependsOnXPath().length() > 0) {
                try {
                    List list = TypePathExecuter.getInstance().processXPath(getType(),
                            getTreeEntryDependsOnXPath());
                    if (list != null && list.size() > 0) {
                        _treeEntryDependsOnThisType = (Type) list.get(0);
                    }
                } catch (Exception ex) {
                    if (LogRegistry.getInstance().logInfos()) {
                        LogRegistry.getInstance().info(getClass(), ex.getMessage());
                    }
                }
            }

            // A target equal to this type would recurse forever, so that case and an unresolved
            // target both yield false with an info message.
            if (_treeEntryDependsOnThisType != null && _treeEntryDependsOnThisType != getType()) {
                hasTreeEntry =
                        _treeEntryDependsOnThisType.isRepresentedAsTreeNode();
            } else {
                if (LogRegistry.getInstance().logInfos()) {
                    LogRegistry.getInstance().info(getClass(),
                            getXUIDefinition().getXUIXPath() + ": treeEntry dependent -> wrong xpath");
                }
            }
            return hasTreeEntry;
        } else {
            // use occurrence of parents
            Type refParent = getReferencedTreeOccurrenceParent(parent);
            if (refParent != null) {
                boolean isRepresendAsTreeNode = refParent.getStyle().isRepresentedAsTreeNode();
                // "directDescendants" counts only when that ancestor is the direct parent;
                // "allDescendants" counts at any depth and is stored again with "allDescendants"
                // so this type hands it on to its own children. Any other case falls through to
                // the structural checks.
                if (refParent.getStyle().isTreeEntryApplyOnDirectDescendants() && (parent == refParent)) {
                    setTreeEntry(isRepresendAsTreeNode, null);
                    return isRepresendAsTreeNode;
                } else {
                    if (refParent.getStyle().isTreeEntryApplyOnAllDescendants()) {
                        setTreeEntry(isRepresendAsTreeNode, "allDescendants");
                        return isRepresendAsTreeNode;
                    }
                }
            }
        }

        // Returns hasTreeEntry (false at this point) unless one of these holds: the type is root;
        // headers default to tree entries globally, the caption type is "header" and the parent is
        // in the tree; the type is a ComplexGroup whose list parent is in the tree; or the type is
        // a ComplexGroupList whose parent is in the tree. Any of those returns true.
        String capType = getCaptionType();
        if (getType().isRoot() == false &&
                (!getDOM().getGlobalDefinition().isDefaultTreeEntryForHeaders() ||
                capType == null ||
                !capType.equals("header") ||
                parent == null ||
                !parent.isRepresentedAsTreeNode()) &&
                (!(getType() instanceof ComplexGroup) ||
                parent == null ||
                !parent.isList() ||
                !parent.isRepresentedAsTreeNode()) &&
                !(getType() instanceof ComplexGroupList &&
                parent != null &&
                parent.isRepresentedAsTreeNode())) {
            return hasTreeEntry;
        }
        return true;
    }


    /**
     * Loads the class through the DOM's custom class loader; any Throwable, including linkage
     * errors, and a class not assignable to Visualizer both record the name in the shared table
     * before throwing PluginException, so initializePlugin skips it next time.
     */
    private void checkPluginComponent(String pluginComponentClass)
            throws PluginException {
        Class pluginClass = null;
        try {
            pluginClass =
                    getDOM().getCustomClassloader().loadClass(pluginComponentClass);
        } catch (Throwable e) {
            getWrongPlugins().put(pluginComponentClass, pluginComponentClass);
            throw new PluginException(pluginComponentClass + " can not be found");
        }

        if (pluginClass != null) {
            if (!Visualizer.class.isAssignableFrom(pluginClass)) {
                getWrongPlugins().put(pluginComponentClass, pluginComponentClass);
                throw new PluginException(pluginComponentClass +
                        " does not implement Visualizer");
            }
        }
    }

    /**
     * Choices of the schema's simple type; null for complex schema nodes or when the type has no
     * schema element.
     */
    public String[] getSchemaEnumeration() {
        SchemaNode element = getType().getSchemaElement();
        if (element != null && element.isSimple()) {
            return ((SchemaSimpleType) element.getSchemaType()).getChoices();
        }
        return null;
    }

    /**
     * These helpers fix the full path "/XUI/component/style" so callers pass only the relative
     * path. getBooleanProperty turns an absent value into false; getBooleanPropertyAsObject keeps
     * null so callers can tell unset from false.
     */
    protected int getIntegerProperty(String relativePath) {
        return super.getIntProperty("/XUI/component/style",
                relativePath);
    }

    protected Float getFloatProperty(String relativePath) {
        return super.getFloatProperty("/XUI/component/style",
                relativePath);
    }

    protected boolean getBooleanProperty(String relativePath) {
        Boolean value = null;
        if ((value = super.getBooleanProperty("/XUI/component/style",
                relativePath)) != null) {
            return value.booleanValue();
        }
        return false;
    }

    protected Boolean getBooleanPropertyAsObject(String relativePath) {
        return super.getBooleanProperty("/XUI/component/style",
                relativePath);
    }

    protected String getStringProperty(String relativePath) {
        return super.getStringProperty("/XUI/component/style",
                relativePath);
    }

    /**
     * Visualizer names stored under "leaf/component/booleanVisualizer"; the isBooleanView* checks
     * also recognise "radioButton" and "radioButtonUnselected".
     */
    public void setBooleanVisualizerAsCheckBox() {
        setProperty("leaf/component/booleanVisualizer",
                "checkBox");

    }

    public void setBoolean3StateButton() {
        setProperty("leaf/component/booleanVisualizer",
                "threeStateButton");
    }

    /**
     * A missing or empty local value defers to the global definition's boolean visualizer type.
     */
    public String getBooleanVisualizer() {
        String booleanVisualizerType = getStringProperty("leaf/component/booleanVisualizer");
        if (booleanVisualizerType == null ||
                booleanVisualizerType.length() == 0) {
            booleanVisualizerType =
                    getDOM().getGlobalDefinition().getBooleanVisualizerType();
        }
        return booleanVisualizerType;
    }

    public boolean isUsingGroupingDelimiters() {
        return getBooleanProperty("leaf/component/useGroupingDelimiters");
    }

    public void setUsingGroupingDelimiters(boolean useDelims) {
        setBooleanProperty("leaf/component/useGroupingDelimiters", useDelims);
    }


    /**
     * Local time format first, otherwise the global definition's time pattern for a null argument;
     * getTimeInputMask builds on this result.
     */
    public String getTimeFormat() {
        String tf = getProperty("/XUI/component/style",
                "leaf/component/timeFormat", false);
        if(tf == null) {
           tf = getDOM().getGlobalDefinition().getTimeFormatStringPattern(null);
        }
        return tf;
    }
    

    public String getChildrenView() {
        return getStringProperty("mode/childrenView");
    }

    public String getChoiceDefaultSelection() {
        return getStringProperty("/XUI/component/stylechoice/defaultSelection",
                "choice/defaultSelection");
    }

    /**
     * Boolean object, null when unset.
     */
    public Boolean isChoiceAvailable() {
        return getBooleanProperty("/XUI/component/style", "choice/choiceAvailable");
    }

    /**
     * Without a caption the caption title serves as choice label; with a caption the label is
     * repeated only when the composite has attributes, otherwise it is empty. The caption case
     * casts the type to CompositeType.
     */
    public String getChoiceLabel() {
        String choiceLabel = "";

        if (!hasCaption()) {
            choiceLabel = getCaptionTitleLabel();
        } else {
            if (((CompositeType) getType()).hasAttributes()) {
                choiceLabel = getCaptionTitleLabel();
            } else {
                choiceLabel = "";
            }
        }
        return choiceLabel;
    }

    /**
     * Local "choice/orientation" first, then the global orientation; isChoiceOrientationHorizontal
     * compares the result with "horizontal".
     */
    public String getChoiceOrientation() {
        String value = null;
        if ((value = getStringProperty("choice/orientation")) != null) {
            return value;
        }
        return getDOM().getGlobalDefinition().getGlobalChoiceOrientation();
    }
    
    /**
     * The mask settings are returned raw; the boolean mask flags below read as false when unset.
     */
    public String getLeafMask() {
        return getStringProperty("leaf/component/mask/mask");
    }
    
    public String getLeafMaskValidChars() {
        return getStringProperty("leaf/component/mask/validCharacters");
    }
    
    public String getLeafMaskInvalidChars() {
        return getStringProperty("leaf/component/mask/invalidCharacters");
    }

    public String getLeafMaskPlaceHolder() {
        return getStringProperty("leaf/component/mask/placeHolder");
    }

    public boolean getLeafMaskAllowInvalid() {
        return getBooleanProperty("leaf/component/mask/allowInvalid");
    }

    public boolean getLeafMaskCommitOnValidEnd() {
        return getBooleanProperty("leaf/component/mask/commitOnValidEnd");
    }

    public boolean getLeafMaskOverwriteMode() {
        return getBooleanProperty("leaf/component/mask/overwriteMode");
    }

    
    /**
     * Only the exact string "horizontal" counts; null or any other value gives false.
     */
    public boolean isChoiceOrientationHorizontal() {
        String orient = getChoiceOrientation();
        if (orient != null) {
            return orient.equals("horizontal");
        }
        return false;
    }

    public boolean isEnumerationOrientationHorizontal() {
        if (getLeafEnumerationOrientation() != null) {
            return getLeafEnumerationOrientation().
                    equals("horizontal");
        }
        return false;
    }

    /**
     * Local "choice/type" or the global choice type; isChoiceAsRadioButton and isChoiceAsComboBox
     * compare against it.
     */
    public String getChoiceType() {
        String ct = getStringProperty("choice/type");
        if (ct != null) {
            return ct;
        }
        return getDOM().getGlobalDefinition().getGlobalChoiceType();
    }

    public String getCodeSetName() {
        return getStringProperty("leaf/component/value/enumeration/codeSet/name");
    }


    /**
     * True when the values come from outside the style: a code set name, the "selection" client
     * property that initializeLeaf puts on the type for explicit selection lists, or the
     * "implementation" client property set for SimpleListEnumeration classes.
     */
    public boolean isUsingExternalEnumeration() {
        return getCodeSetName() != null ||
                getType().getClientProperty("selection") != null ||
                getType().getClientProperty("implementation") != null;
    }


    /**
     * Position of value among the code keys (named code set) or the enumeration, but only for
     * radio-button enumerations; otherwise -1. A null value is looked up as "", matching the empty
     * entry getEnumeration may prepend: with {"", "A", "B"} a null value gives 0 and "B" gives 2.
     */
    public int getCodesetEntryIdx(String value) {
        String codeSetName = getCodeSetName();
        String[] choicesIds = null;
        if (codeSetName != null) {
            choicesIds =
                    getDOM().getSchema().getCodeTables().getCodeItemKeys(getType(), codeSetName);
        } else {
            if (isEnumeration()) {
                choicesIds = getEnumeration();
            }
        }

        if (choicesIds != null && isEnumerationAsRadioButton()) {
            if (value == null) {
                value = "";
            }
            return ArrayUtil.contains(choicesIds, value);
        }
        return -1;
    }

    public void setCodeSetName(String name) {
        setProperty("leaf/component/value/enumeration/codeSet/name", name);
    }

    /**
     * Flag under "leaf/component/showAsLabel"; showAsLabel reads it with false as default.
     */
    public void setShowAsLabel(boolean show) {
        setBooleanProperty("leaf/component/showAsLabel", show);
    }


    public boolean showAsLabel() {
        return getBooleanProperty("leaf/component/showAsLabel");
    }
    
    public String getCodeSetURL() {
        return getStringProperty("leaf/component/value/enumeration/codeSet/url");
    }
    
    /**
     * Returns the key xpath that the XML resource code set setup stores, not a code set entry.
     */
    public String getCodeSetXPointer() {
        return getStringProperty("keyFieldXPath");
    }
    
    public void setCodeSetURL(String codesetURL) {
        setProperty("leaf/component/value/enumeration/codeSet/url", codesetURL);
    }

    /**
     * The three file readers share getCodeTablesFromFile and differ only in what they ask for:
     * display items, keys, or key/value rows, the first and last in the DOM's language; null when
     * no tables are available.
     */
    public String[] getCodeSetValuesFromFile(String fileURL, String codeSetName) {
        CodeTables codeTables = getCodeTablesFromFile(fileURL, codeSetName);
        if (codeTables != null) {
            return codeTables.getItems(
                    true, getType(), codeSetName, getDOM().getLanguage());
        }

        return null;
    }

    public String[] getCodeSetIdsFromFile(String fileURL, String codeSetName) {
        CodeTables codeTables = getCodeTablesFromFile(fileURL, codeSetName);
        if (codeTables != null) {
            return codeTables.getCodeItemKeys(getType(), codeSetName);
        }

        return null;
    }


    public String[][] getCodeSetItemsFromFile(String fileURL, String codeSetName) {
        CodeTables codeTables = getCodeTablesFromFile(fileURL, codeSetName);
        if (codeTables != null) {
            return codeTables.getCodeItems(
                    true, getType(), codeSetName, getDOM().getLanguage());
        }

        return (String[][]) null;
    }


    /**
     * Returns null without a code set name, DOM or schema. With a URL the tables are loaded
     * relative to the XUI URL using the fingerprint's entity resolver, falling back to the
     * schema's default tables when loading yields null; without a URL the default tables are used.
     */
    public CodeTables getCodeTablesFromFile(String fileURL, String codeSetName) {
        CodeTables codeTables = null;
        if (codeSetName != null && (getDOM() != null) && (getDOM().getSchema() != null)) {
            if (fileURL != null) {
                codeTables =
                        getDOM().getSchema().getCodeTables(getDOM().getSchema(),
                                fileURL,
                                getDOM().getFingerPrint().getXUIURL(),
                                getDOM().getFingerPrint().getEntityResolver());
                if (codeTables == null) {
                    codeTables =
                            getDOM().getSchema().getCodeTables();
                }
            } else {
                codeTables =
                        getDOM().getSchema().getCodeTables();
            }
        }

        return codeTables;
    }
    
    /**
     * Add or edit code set to this simple type
     * 
     * @param fileURL
     * @param codeSetName
     * @param codes
     */
    public void setCodeSetValuesFromFile(String fileURL, String codeSetName, String[] codes) {
        setCodeSetValuesFromFile(fileURL, codeSetName, codes, false, false);
    }
    
    /**
     * Add or edit code set to this simple type
     * 
     * @param fileURL
     * @param codeSetName
     * @param codes
     * @param syncWithCodeEnum
     *            if the values from the code set should be used to update
     *            existing enum values
     * @param valueBasedSync
     *            if sync should be done using values or keys
     */
    public void setCodeSetValuesFromFile(String fileURL, String codeSetName, String[] codes, boolean syncWithCodeEnum, 
                                         boolean valueBasedSync) {
        // Stores URL and name when given, sets the label from the code set label (looked up in the
        // schema's default tables) or the type's own label, builds the rows, optionally realigns
        // their keys with the current code enumeration, toggles visibility and serialization by
        // emptiness and finally stores the rows.
        String[][] codesArr = (String[][]) null;
        if (fileURL != null) {
            setCodeSetURL(fileURL);
        }
        if (codeSetName != null) {
            setCodeSetName(codeSetName);
        }
        String codeSetLabel = getDOM().getSchema().getCodeTables().getCodeSetLabel(codeSetName, getDOM().getLanguage());
        if (codeSetLabel != null) {
            setLabelText(codeSetLabel);
        } else {
            // set default label text
            setLabelText(getType().getStyle().getLabelText());
        }
        // With codes given only the selectable entries for them are kept, taken from the code set
        // entry of the tables for this file; without codes every item of the code set is used.
        if (codes != null && codes.length > 0) {
            CodeTables codeTables = getCodeTablesFromFile(fileURL, codeSetName);
            codesArr = codeTables.getCodeSetEntry(true, getType(), codeSetName, getDOM().getLanguage()).getSelectableEntries(codes);
        } else {
            // get all values
            codesArr = getCodeSetItemsFromFile(fileURL, codeSetName);
        }
        
        if(syncWithCodeEnum && codesArr != null && getCodeEnumeration() != null) {
            String[][] codeEnum = getCodeEnumeration();
            
            // keyPos picks the column of the existing code enumeration that each new row's key is
            // matched against: 0 compares keys, 1 compares values. A match replaces the new row's
            // key with the existing key. Example with valueBasedSync: existing row {"01","R"} and
            // new row {"R","Red"}: "R" is found at row 0, so the new row becomes {"01","Red"}.
            int keyPos = valueBasedSync ? 1 : 0;
            // loop on values that derive from codeset and synchronize them with the ones in the code enumeration
            for (int c = 0; c < codesArr.length;c ++) {
                String key = codesArr[c][0];
                int entryIdx = ArrayUtil.contains(codeEnum, keyPos, key, true);
                if(entryIdx >= 0) {
                    codesArr[c][0] = getCodeEnumeration()[entryIdx][0];
                }
            }
        }

        // set visible if codeset is not empty
        boolean visible = codesArr != null && codesArr.length > 0; 

        // The two parameters mirror the arguments of setVisibleAndSerializable(visible, visible)
        // so the change runs as a UIAction on the DOM; if invoking fails for any reason the stack
        // trace is printed and the Type method is called directly, so the state is set either way.
        MethodParameter[] params = new MethodParameter[2];
        params[0] = new MethodParameter(getType(), "boolean", String.valueOf(visible));
        params[1] = new MethodParameter(getType(), "boolean", String.valueOf(visible));

        UIAction visibleAndSerializableAction = new UIAction(getDOM(), getType(), null,
                                null, "setVisibleAndSerializable", params, null);

        try {
            visibleAndSerializableAction.invoke(getDOM(), getType(), new Object[]{visible, visible});
        } catch (Throwable e) {
            e.printStackTrace();
            // do a direct call if invoke does not work
            getType().setVisibleAndSerializable(visible, visible);
        }
        
        // The String[][] overload sorts and stores non-null rows and fires its event; for null
        // rows it keeps the previously stored enumeration but still fires the event.
        setEnumeration(codesArr);
    }


    /**
     * Same flow as above with rows supplied by the caller, so there is no code table lookup,
     * filtering or key realignment.
     */
    public void setCodeSetValuesFromFile(String fileURL, String codeSetName, String codesArr[][]) {
        if (fileURL != null) {
            setCodeSetURL(fileURL);
        }
        if (codeSetName != null) {
            setCodeSetName(codeSetName);
        }
        String codeSetLabel = getDOM().getSchema().getCodeTables().getCodeSetLabel(codeSetName, getDOM().getLanguage());
        if (codeSetLabel != null) {
            setLabelText(codeSetLabel);
        } else {
            // set default label text
            setLabelText(getType().getStyle().getLabelText());
        }

        // set visible if codeset is not empty
        boolean visible = codesArr != null && codesArr.length > 0; 

        MethodParameter[] params = new MethodParameter[2];
        params[0] = new MethodParameter(getType(), "boolean", String.valueOf(visible));
        params[1] = new MethodParameter(getType(), "boolean", String.valueOf(visible));

        UIAction visibleAndSerializableAction = new UIAction(getDOM(), getType(), null,
                                null, "setVisibleAndSerializable", params, null);

        try {
            visibleAndSerializableAction.invoke(getDOM(), getType(), new Object[]{visible, visible});
        } catch (Throwable e) {
            e.printStackTrace();
            // do a direct call if invoke does not work
            getType().setVisibleAndSerializable(visible, visible);
        }
        
        setEnumeration(codesArr);
    }

    /**
     * Records the class and code set name when given and stores values as a plain String[]
     * enumeration; null values leave the current enumeration.
     */
    public void setCodeSetValuesFromClass(String classURL, String codeSetName, String[] values) {
        if (classURL != null) {
            setCodeSetClass(classURL);
        }
        if (codeSetName != null) {
            setCodeSetName(codeSetName);
        }
        if (values != null) {
            setEnumeration(values);
        }
    }


    /**
     * CodeTables.initialize loads the values for this type from the class; null for a null class,
     * a template definition or missing code tables. getCodeSetItemsFromClass below is the
     * key/value counterpart through initialize2.
     */
    public String[] getCodeSetValuesFromClass(String classURL, String codeSetName) {
        String[] values = null;

        if (classURL != null) {
            CodeTables codeTables = getDOM().getSchema().getCodeTables();
            if (!getXUIDefinition().isTemplate()) {
                if (codeTables != null) {
                    values = codeTables.initialize(getType(), classURL, codeSetName);
                }
            }
        }

        return values;
    }

    public String[][] getCodeSetItemsFromClass(String classURL, String codeSetName) {
        String[][] values = (String[][])null;

        if (classURL != null) {
            CodeTables codeTables = getDOM().getSchema().getCodeTables();
            if (!getXUIDefinition().isTemplate()) {
                if (codeTables != null) {
                    values = codeTables.initialize2(getType(), classURL, codeSetName);
                }
            }
        }

        return values;
    }

    public String getCodeSetClass() {
        return getStringProperty("leaf/component/value/enumeration/codeSet/class");
    }


    public void setCodeSetClass(String className) {
        setProperty("leaf/component/value/enumeration/codeSet/class", className);
    }


    /**
     * Default label is the visual name for anonymous complex types and the type name otherwise; a
     * "label" translation replaces it.
     */
    public String getLabelText() {
        String name = null;
        if(!getType().isSimple() && getType().isAnonymous()) {
            name = getType().getVisualName();
        } else {
            name = getType().getName();
        }
        return getNLS(name, "label", null, null);
    }

    public String getPrintingLabel() {
        return getNLS(null, "printing", null, null);
    }


    /**
     * "label" translation with sub id "choice", defaulting to the type name.
     */
    public String getLabelChoiceText() {
        String defaultName = getType().getName();

        if (getType().getSchemaElement().isGroup()) {
        }

        return getNLS(defaultName, "label", "choice", null);
    }

    /**
     * The three-argument getNLS passes no default, so these return null when no translation
     * exists.
     */
    public String getLabelToolTip() {
        return getNLS("label", null, "tooltip");
    }

    public String getTreeEntryToolTip() {
        return getNLS("treeEntry", null, "tooltip");
    }

    public String getCaptionTitleToolTip() {
        return getNLS("caption", null, "tooltip");
    }

    /**
     * Translation for pageType in context "paging" with the page index as sub id; "" without DOM
     * or NLS.
     */
    public String getPageTitle(Type pageType, int pageIndex) {
        if (getDOM() != null && getDOM().getNLS() != null) {
            return getDOM().getNLS().getTranslation(pageType,
                    null,
                    "paging",
                    String.valueOf(pageIndex),
                    null);
        }

        return "";
    }

    /**
     * Formula text stored by initializeTreeEntry; getTreeLabelText and getTreeLabelFormulaResult
     * evaluate it.
     */
    public boolean hasTreeLabelFormulaExpression() {
        return getStringProperty("/treeEntry/label") != null;
    }


    /**
     * Global user properties are substituted before evaluation for non-empty text; any evaluation
     * error is logged with a hint to quote text constants and the result stays null.
     */
    public Object getTreeLabelFormulaResult() {
        String formulaLabel = getStringProperty("/treeEntry/label");
        Object result = null;
        if (formulaLabel != null) {
            try {
                if (formulaLabel.length() > 0) {
                    formulaLabel = TextTools.replaceGlobalUserProperties(formulaLabel, getType().getDOM());
                }
                result = getDOM().getController().getMathEvaluator().
                        evaluateObject(getType(), formulaLabel, false);
            } catch (Exception ex) {
                LogRegistry.getInstance().error(getClass(), "Formula wrong:" + formulaLabel + " USE\" to qualify text constants -> " + ex.getMessage());
            }
        }

        return result;
    }

    /**
     * Empty types show their name. With a formula the evaluated result is used; a null result
     * leaves the raw formula text as label, and an empty one falls back to the type name. Without
     * a formula the "treeEntry" translation applies, defaulting to the name.
     */
    public String getTreeLabelText() {
        if (getType().isEmpty()) {
            return getType().getName();
        }

        // check for formula
        String formulaLabel = getStringProperty("/treeEntry/label");
        if (formulaLabel != null) {
            Object result = getTreeLabelFormulaResult();
            if (result != null) {
                formulaLabel = result.toString();
            }
            if (formulaLabel == null || formulaLabel.length() < 1) {
                formulaLabel = getType().getName();
            }
            return formulaLabel;
        }
        return getNLS(getType().getName(), "treeEntry", null, null);
    }

    /**
     * For an unreleased anonymous type with a schema reference, the default name becomes the local
     * part of the reference: "ns:Address" gives "Address". Empty types return the name without a
     * translation lookup.
     */
    public String getCaptionTitleLabel() {
        Type aType = getType();
        String qname = aType.getName();

        // prevent schema
        if (getType().isEmpty()) {
            return qname;
        }

        // We try to get the name of the referenced element. If there is no
        // reference name we use the name of the element itself.
        if (!aType.isReleased() && aType.isAnonymous() && aType.getSchemaElement().getRefName() != null) {
            qname = aType.getSchemaElement().getRefName();
            if (qname != null && qname.indexOf(":") != -1) {
                qname = qname.substring(qname.lastIndexOf(":") + 1, qname.length());
            }
        }

        return getNLS(qname, "caption", null, null);
    }

    public String getSerialListAddLabel() {
        String name = getType().getName();
        return getNLS(name, "serial_add", null, null);
    }

    /**
     * Empty types return the name; otherwise the "dialog" translation with the name as default.
     * getKeyContextDialogLabel follows the same pattern with "contextdialog".
     */
    public String getDialogLabel() {
        String qname = getType().getName();
        // prevent schema
        if (getType().isEmpty()) {
            return qname;
        }

        return getNLS(qname, "dialog", null, null);
    }

    /**
     * "deletionConfirmationMessage" translation with the type name as default.
     */
    public String getDeletionConfirmationMessageText() {
        String messageText = null;
        String qname = getType().getName();
        if (getType().isEmpty()) {
            messageText = qname;
        }

        messageText = getNLS(qname, "deletionConfirmationMessage", null, null);
        return messageText;
    }

    public String getKeyContextDialogLabel() {
        String qname = getType().getName();
        // prevent schema
        if (getType().isEmpty()) {
            return qname;
        }

        return getNLS(qname, "contextdialog", null, null);
    }

    /**
     * Both key-ref formulas are stored by initializeKeyRef and read raw from the property map
     * under the keys as given.
     */
    public boolean hasKeyRefSelectionLineInfoFE() {
        if (getKeyRefSelectionLineInfoFE() != null) {
            return true;
        }

        return false;
    }

    public boolean hasKeyRefConditionFormulaExpression() {
        return getKeyRefConditionFE() != null;
    }

    public String getKeyRefSelectionLineInfoFE() {
        return (String) getProperty("/keyRefselectionLineInfo/formulaExpression");
    }

    public String getKeyRefConditionFE() {
        return (String) getProperty("/keyRef/condition/formulaExpression");
    }

    public String getKeyContextLocation() {
        return getStringProperty("/key/context/location");
    }


    public boolean hasKeyContextLocation() {
        return getKeyContextLocation() != null;
    }

    /**
     * The path depends on the type kind: composites read "choice/labelColumnWidth", lists
     * "list/labelComponent/label/columnWidth", leaves "leaf/label/columnWidth"; without a value
     * the global label column width applies.
     */
    public float getLabelColumnWidth() {
        String path = null;
        if (getType().isComposite()) {
            path = "choice/labelColumnWidth";
        } else if (getType().isList()) {
            path = "list/labelComponent/label/columnWidth";
        } else {
            path = "leaf/label/columnWidth";
        }

        Float colWidth = getFloatProperty(path);
        if (colWidth != null) {
            return colWidth.floatValue();
        } else {
            return getDOM().getGlobalDefinition().getLabelColumnWidth();
        }
    }

    public boolean isChoiceLabelVisible() {
        return getBooleanProperty("choice/labelVisible");
    }

    /**
     * The path prefix comes from getStartElement: "leaf", "list/labelComponent" or
     * "layout/labelComponent".
     */
    public void setLabelColumnWidth(float width) {
        String path = getStartElement()
                + "/"
                + "label"
                + "/"
                + "columnWidth";

        setProperty(path, new Float(width));
    }

    /**
     * Same kind-based path choice as getLabelColumnWidth, with the global component column width
     * as fallback; setComponentColumnWidth writes under the getStartElement prefix.
     */
    public float getComponentColumnWidth() {
        String path = null;
        if (getType().isComposite()) {
            path = "choice/componentColumnWidth";
        } else if (getType().isList()) {
            path = "list/labelComponent/component/columnWidth";
        } else {
            path = "leaf/component/columnWidth";
        }

        Float value = getFloatProperty(path);
        if (value != null) {
            return value.floatValue();
        } else {
            return getDOM().getGlobalDefinition().getComponentColumnWidth();
        }
    }

    public void setComponentColumnWidth(float width) {
        String path = getStartElement()
                + "/"
                + "component"
                + "/"
                + "columnWidth";

        setProperty(path, new Float(width));
    }

    /**
     * Resolution order: explicit value; an indenting ancestor whose applyCaptionIndentOn is
     * "label" or "both" gives its caption indent plus the nested indent; root and self view
     * holders give 0; a global apply-on-label setting gives the nested indent counted from the
     * parent; otherwise the global label indent. Derived values go through setLabelIndent, which
     * writes only when unset, so they act as a cache.
     */
    public float getLabelIndent() {
        String path = null;

        if (getType().isComposite()) {
            path = "layout/labelComponent/label/indent";
        } else if (getType().isList()) {
            path = "list/labelComponent/label/indent";
        } else {
            path = "leaf/label/indent";
        }


        Float fvalue = getFloatProperty(path);
        if (fvalue != null) {
            return fvalue.floatValue();
        }

        if (getType() != null && getType().getParent() != null) {
            // Nearest ancestor, from the parent upwards, whose caption indent applies to all
            // descendants or, with isDirectParent true, to direct descendants; its own
            // getCaptionIndentValue may recurse further up.
            Type refCaptionParent = getReferencedCaptionIndentParent(getType().getParent(),
                    true);
            if (refCaptionParent != null && refCaptionParent != getType()) {
                float captionIndentValue = refCaptionParent.getStyle().getCaptionIndentValue();
                boolean applyIndentOnLabel = refCaptionParent.getStyle().isCaptionIndentApplyOnLabel();
                if (applyIndentOnLabel) {
                    // Example: the parent indents its descendants with caption indent 10 and
                    // nested indent 5, so getNestedIndent with one iteration returns 1*5 and the
                    // label indent is 15; a nested indent of 0.5 is below 1, is used as is and
                    // gives 10.5.
                    Float nestedIndent = getNestedIndent(getType().getParent(), 1, true, true);
                    if (nestedIndent != null) {
                        captionIndentValue += nestedIndent.floatValue();
                    } else {
                        // use from global definition
                        captionIndentValue += getDOM().getGlobalDefinition().
                                getGlobalNestedIndent();
                    }
                    setLabelIndent(captionIndentValue);
                    return captionIndentValue;
                }
            }
        }

        // The root branch stores its 0 as caption indent rather than as label indent.
        if (getType() != null && (getType().isRoot() == true ||
                isSelfViewHolder())) {
            float captionIndent = 0;
            setCaptionIndentValue(captionIndent);
            return captionIndent;
        }

        if (getDOM().getGlobalDefinition().isGlobalApplyCaptionIndentOnLabel()) {
            float labelIndent = 0;

            // Starting with zero iterations, the walk counts captioned ancestors until an
            // indenting one is found; if none is found the result is that count times the global
            // nested indent, e.g. two captioned ancestors and a global nested indent of 8 give 16.
            Float nestedIndent = getNestedIndent(getType().getParent(), 0, true, true);
            if (nestedIndent != null) {
                labelIndent = nestedIndent.floatValue();
            } else {
                labelIndent = getDOM().getGlobalDefinition().getGlobalNestedIndent();
            }
            setLabelIndent(labelIndent);
            return labelIndent;
        }

        return getDOM().getGlobalDefinition().getGlobalLabelIndent();
    }

    /**
     * Writes only when no explicit value exists, so derived defaults never replace configured ones
     * and, once stored, are returned directly by getLabelIndent.
     */
    public void setLabelIndent(float newLabelIndent) {
        
        String path = getStartElement()
                + "/"
                + "label"
                + "/"
                + "indent";
        
        if (getFloatProperty(path) == null) {
            setProperty(path, new Float(newLabelIndent));
        }
    }

    /**
     * Values "always", "never" or "dependsOn" as set by initializeCaption; hasCaption and the
     * isCaptionOccurrence* checks interpret them.
     */
    public String getCaptionVisibility() {
        return getStringProperty("caption/style/occurrence/visibility");
    }

    public boolean isUserModifiedSerialization() {
        return getBooleanProperty("caption/userModifiedSerialization");
    }

    public boolean isUserModifiedSerializationCollapsed() {
        boolean isBorderCollapsed = false;

        Boolean collapsed = getBooleanProperty("/XUI/component/style",
                "caption/userModifiedSerialization/@collapsed");
        if (collapsed == null) {
            isBorderCollapsed =
                    getDOM().getGlobalDefinition().
                            isUserModfiedSerializationCollapsed();
        } else {
            isBorderCollapsed = collapsed.booleanValue();
        }

        return isBorderCollapsed;
    }

    /**
     * Explicit true wins; when nothing is stored the global setting decides; an explicit false
     * stays false because hasUserModfiedSerialization then reports a stored value.
     */
    public boolean useUserModifiedSerialization() {
        boolean result = false;
        if (isUserModifiedSerialization()) {
            result = true;
        } else {
            if ((!hasUserModfiedSerialization() &&
                    getDOM() != null &&
                    getDOM().getGlobalDefinition().isUserModfiedSerialization())) {
                result = true;
            }
        }
        return result;
    }

    public void setUserModifiedSerializationCollapsed(boolean collapsed) {
        setBooleanProperty("caption/userModifiedSerialization/@collapsed", collapsed);
    }

    public boolean hasUserModfiedSerialization() {
        Boolean userSerialization =
                super.getBooleanProperty("/XUI/component/style",
                        "caption/userModifiedSerialization");
        return userSerialization != null;
    }
    
    public boolean isCaptionOccurrenceAlways() {
        String capVis = getCaptionVisibility();
        if (capVis != null) {
            if(capVis.equals("always")) {
                return true;
            }
        }
        return false;
    }

    public boolean isCaptionOccurrenceNever() {
        String capVis = getCaptionVisibility();
        if (capVis != null) {
            if(capVis.equals("never")) {
                return true;
            }
        }
        return false;
    }

    public boolean isCaptionOccurrenceDependsOn() {
        String capVis = getCaptionVisibility();
        if (capVis != null) {
            return (capVis.equals("dependsOn"));
        }
        return false;
    }

    /**
     * The xpath hasCaption resolves lazily for a "dependsOn" caption occurrence.
     */
    public String getCaptionOccurrenceDependsOnXPath() {
        return getStringProperty("caption/style/occurrence/visibility/dependsOn/xpath");
    }

    public String getCaptionTitleID() {
        return null;
    }

    /**
     * Explicit "caption/indent/value" first. Otherwise an indenting ancestor, whatever its
     * applyCaptionIndentOn, gives its caption indent plus the nested indent; root and self view
     * holders give 0; a non-zero global nested indent gives the nested indent counted from the
     * parent; otherwise the global caption indent. Derived values are stored through
     * setCaptionIndentValue, which writes only when unset.
     */
    public float getCaptionIndentValue() {
        GlobalDefinition globalDef = getDOM().getGlobalDefinition();
        Float fval = getFloatProperty("caption/indent/value");
        if (fval != null) {
            return fval.floatValue();
        }

        if (getType() != null && getType().getParent() != null) {
            Type refCaptionParent = getReferencedCaptionIndentParent(getType().getParent(),
                    true);
            if (refCaptionParent != null && refCaptionParent != getType()) {
                float captionIndentValue = refCaptionParent.getStyle().getCaptionIndentValue();
                Float nestedIndent = getNestedIndent(getType().getParent(), 1, true, true);
                if (nestedIndent != null) {
                    captionIndentValue += nestedIndent.floatValue();
                } else {
                    // use from global definition
                    captionIndentValue += globalDef.
                            getGlobalNestedIndent();
                }
                setCaptionIndentValue(captionIndentValue);
                return captionIndentValue;
            }
        }

        if (getType() != null && (getType().isRoot() == true ||
                isSelfViewHolder())) {
            float captionIndent = 0;
            setCaptionIndentValue(captionIndent);
            return captionIndent;
        }

        // Example: global nested indent 8, no indenting ancestor and one captioned ancestor:
        // getNestedIndent with zero iterations reaches the root after counting one caption and
        // returns 1*8, so the caption indent is 8.
        if (globalDef.getGlobalNestedIndent() != 0) {
            float captionIndent = 0;
            Float nestedIndent = getNestedIndent(getType().getParent(), 0, true, true);
            if (nestedIndent != null) {
                captionIndent = nestedIndent.floatValue();
            } else {
                // use from global definition
                captionIndent = globalDef.
                        getGlobalNestedIndent();
            }

            setCaptionIndentValue(captionIndent);
            return captionIndent;
        }

        return globalDef.getGlobalCaptionIndent();
    }

    /**
     * Returns the nested caption indent evaluated over the parents of a type.
     *
     * @return the nested caption indent
     */
    private Float getNestedIndent(Type parentType,
                                  int iterations,
                                  boolean isDirectParent,
                                  boolean countIteration) {
        // Walks up from parentType. isDirectParent is true only on the first step, so
        // "directDescendants" counts just for the immediate parent while "allDescendants" counts
        // at any depth; the first qualifying ancestor ends the walk.
        if (parentType != null) {
            boolean applyOnAllDesc =
                    parentType.getStyle().isCaptionIndentApplyOnAllDescendants();
            boolean applyOnDirectDesc =
                    parentType.getStyle().isCaptionIndentApplyOnDirectDescendants();

            if (applyOnAllDesc || (isDirectParent && applyOnDirectDesc)) {

                /*
                 * A nested indent of 1 or more is applied once per counted
                 * nesting level (iterations * nested indent); smaller values
                 * are used as they are.
                 */
                Float parentIndent = parentType.getStyle().getNestedCaptionIndent();
                if (parentIndent != null) {
                    float currentIndent = parentIndent.floatValue();
                    if (currentIndent >= 1) {
                        currentIndent = iterations * currentIndent;
                    }
                    // The derived value is written onto this style's own nested-indent property,
                    // replacing any earlier one.
                    setNestedCaptionIndent(currentIndent);
                    return new Float(currentIndent);
                }
            } else {
                // Captions above a list group or a self view holder are no longer counted, but the
                // walk still continues upwards to find an indenting ancestor.
                if (parentType instanceof ComplexGroupList ||
                        parentType.getStyle().isSelfViewHolder()) {
                    countIteration = false;
                }
                if (countIteration && parentType.getStyle().hasCaption()) {
                    iterations++;
                }

                return getNestedIndent(parentType.getParent(), iterations, false, countIteration);
            }
        }

        /*
         * If there is no caption on the root elements the nested indent
         * will be 0.
         */
        float nestedIndent = (iterations * getDOM().getGlobalDefinition().getGlobalNestedIndent());

        return new Float(nestedIndent);
    }

    /**
     * Writes only when no caption indent is stored, so configured values are kept and derived ones
     * become a cache.
     */
    public void setCaptionIndentValue(float newCaptionIndent) {
        if (getFloatProperty("caption/indent/value") == null) {
            setProperty("caption/indent/value",
                    new Float(newCaptionIndent));
        }
    }

    /**
     * Unlike the indent setters this overwrites unconditionally.
     */
    public void setNestedCaptionIndent(float newCaptionIndent) {
        setProperty("caption/indent/applyOnDescendants/nestedIndent",
                new Float(newCaptionIndent));
    }


    /**
     * Resolution: an explicit type, where "separator" is joined with its style ("separator" and
     * "modern" give "separator_modern") and a separator without style yields null; otherwise a
     * non-simple type under a parent whose children view is "separator_classic",
     * "separator_modern" or "header" takes that view; then the type of the nearest ancestor with
     * caption occurrence applyOnDescendants, joined the same way; then the global caption type.
     */
    public String getCaptionType() {
        String captionType = null;

        String captProp = getStringProperty("caption/style/type");
        if (captProp != null) {
            if (captProp.equals("separator")) {
                String sepStyle =
                        getProperty("/XUI/component/stylecaption/style/type/separator/style",
                                "caption/style/type/separator/style");
                        
                if (sepStyle != null) {
                    captionType = captProp + "_" + sepStyle;
                }
            } else {
                captionType = captProp;
            }
        } else {
            if (getType().isSimple() == false &&
                    getType().getParent() != null &&
                    getType().getParent().getStyle().getChildrenView()
                        != null) {
                String childrenView = getType().getParent().getStyle().getChildrenView();
                if (childrenView.equals("separator_classic")) {
                    captionType = "separator_classic";
                } else if (childrenView.equals("separator_modern")) {
                    captionType = "separator_modern";
                } else if (childrenView.equals("header")) {
                    captionType = "header";
                }
            }

            if (captionType == null) {
                String parCapType;
                Type aparentType = getType();
                // The ancestor is found by its caption occurrence applyOnDescendants setting, not
                // by having a caption type; a null type there leads on to the global fallback.
                if ((aparentType = getReferencedCaptionOccurrenceParent(
                        aparentType.getParent())) != null) {
                    parCapType =
                            aparentType.getStyle().getStringProperty("caption/style/type");
                    if ("separator".equals(parCapType)) {
                        String parSepStyle =
                                aparentType.getStyle().getStringProperty("caption/style/type/separator/style");
                        if (parSepStyle != null) {
                            captionType = parCapType + "_" + parSepStyle;
                        }
                    } else {
                        captionType = parCapType;
                    }
                }
            }

            if (captionType == null) {
                if (getDOM().getGlobalDefinition().getGlobalCaptionType() != null) {
                    captionType =
                            getDOM().getGlobalDefinition().getGlobalCaptionType();
                }
            }
        }

        return captionType;
    }

    public boolean isCaptionTypeBorder() {
        String capType = getCaptionType();
        if (capType != null) {
            return capType.equals("border");
        }
        return false;
    }

    /**
     * Explicit collapsed flag or the global optional-border default. A collapsed composite with
     * expandIfContainsData (true unless set) stays collapsed only while its content is empty, so a
     * border with data opens.
     */
    public boolean isInitiallyCollapsed() {
        boolean isBorderCollapsed = false;

        Boolean collapsed = getBooleanProperty("/XUI/component/style",
                "caption/style/type/collapsed");
        if (collapsed == null) {
            isBorderCollapsed =
                    getDOM().getGlobalDefinition().isOptionalBorderCollapsed();
        } else {
            isBorderCollapsed = collapsed.booleanValue();
        }

        if (isBorderCollapsed && expandIfContainsData() &&
                getType().isComposite() == true) {
            isBorderCollapsed =
                    ((CompositeType) getType()).hasEmptyContent(true, true);
        }

        return isBorderCollapsed;
    }

    public boolean expandIfContainsData() {
        boolean expandIfContainsData = true;

        Boolean expand = getBooleanProperty("/XUI/component/style",
                "caption/style/type/expandIfContainsData");
        if (expand != null) {
            expandIfContainsData = expand.booleanValue();
        }

        return expandIfContainsData;
    }

    public void setInitiallyCollapsed(boolean collapsed) {
        setBooleanProperty("caption/style/type/collapsed", collapsed);
    }

    public void setExpandIfContainsData(boolean expand) {
        setBooleanProperty("caption/style/type/expandIfContainsData", expand);
    }

    public boolean isCaptionOccurrenceApplyOnAllDescendants() {
        String capAplOnDe = getCaptionOccurrenceApplyOnDescendants();
        if (capAplOnDe != null) {
            return capAplOnDe.equals("allDescendants");
        }
        return false;
    }

    public boolean isCaptionOccurrenceApplyOnDirectDescendants() {
        String capAplOnDe = getCaptionOccurrenceApplyOnDescendants();
        if (capAplOnDe != null) {
            return capAplOnDe.equals("directDescendants");
        }
        return false;
    }

    /**
     * Only the first applyOnDescendants value is kept; later calls do nothing.
     */
    private void setCaptionOccurrenceApplyOnDescendants(String applyOnDescendants) {
        if (applyOnDescendants != null) {
            if (getProperty("caption/style/occurrence/applyOnDescendants") == null) {
                setProperty("caption/style/occurrence/applyOnDescendants",
                        applyOnDescendants);
            }
        }
    }

    /**
     * Path prefix from getStartElement, e.g. "leaf/component/size" for simple types.
     */
    public void setComponentSize(float size) {
        setFloatProperty(getStartElement()
                + "/"
                + "component"
                + "/"
                + "size", size);
    }

    /**
     * A stored -2 means grow and returns -1; -1 or no value asks getDefaultComponentSize; any
     * other value is returned. The checks use intValue, so -2.5 also counts as grow since it
     * truncates to -2.
     */
    public float getComponentSize() {
        String path = getStartElement()
                + "/"
                + "component"
                + "/"
                + "size";

        Float compSize = getFloatProperty(path);

        if (compSize != null) {

            if (compSize.intValue() == COMP_SIZE_GROW) {
                return -1;
            }

            if (compSize.intValue() == COMP_SIZE_DEFAULT) {
                return getDefaultComponentSize();
            }

            return compSize.floatValue();
        } else {
            return getDefaultComponentSize();
        }
    }

    /**
     * Global leaf size: -2 gives -1 (grow), -1 derives a size from the type, and any other value
     * such as 20 is returned as is.
     */
    private float getDefaultComponentSize() {
        int defaultLeafSize = getDOM().getGlobalDefinition().getLeafSize();
        switch (defaultLeafSize) {
            case StyleDefinition.COMP_SIZE_GROW:
                return -1;
            case StyleDefinition.COMP_SIZE_DEFAULT:
                return evaluateDefaultComponentSize();
            default:
                return defaultLeafSize;
        }

    }

    /**
     * Key refs keep -1 before any data-kind check; simple choices shown as combo or list box give
     * -3; then numbers 10, strings 30, dates, times and date-times 8, booleans 10 as checkbox or
     * 30 otherwise. Complex choices as combo box give 30 and all else -1, so getComponentSize can
     * still return the -1 and -3 sentinels.
     */
    private float evaluateDefaultComponentSize()  {
        float compSize = StyleDefinition.COMP_SIZE_DEFAULT;

        Type targetType = getType();
        if (targetType.isSimple()) {
            SimpleType st = (SimpleType) targetType;
            if (targetType.isKeyRef()) {
                compSize = StyleDefinition.COMP_SIZE_DEFAULT;
            } else if (targetType.isChoice() &&
                    (isEnumerationAsComboBox() || isEnumerationAsListBox())) {
                compSize = StyleDefinition.COMP_SIZE_COMBO_DEFAULT;
            } else if (st.isNumber()) {
                compSize = StyleDefinition.DEFAULT_SIZE_NUMBER;
            } else if (st.isString()) {
                compSize = StyleDefinition.DEFAULT_SIZE_STRING;
            } else if (st.isDate()) {
                compSize = StyleDefinition.DEFAULT_SIZE_DATE;
            } else if (st.isTime()) {
                compSize = StyleDefinition.DEFAULT_SIZE_TIME;
            } else if (st.isDateTime()) {
                compSize = StyleDefinition.DEFAULT_SIZE_DATETIME;
            } else if (st.isBoolean()) {
                if (isBooleanViewCheckBox()) {
                    compSize = StyleDefinition.DEFAULT_SIZE_BOOLEAN_CHECKBOX;
                } else {
                    compSize = StyleDefinition.DEFAULT_SIZE_BOOLEAN;
                }
            }
        } else {
            if (targetType.isChoice() && isChoiceAsComboBox()) {
                compSize = StyleDefinition.DEFAULT_SIZE_CHOICE_COMBO;
            }
        }
        return compSize;
    }


    /**
     * Writes only when unset, matching setLabelIndent.
     */
    public void setComponentIndent(float newComponentIndent) {
        String path = getStartElement()
                + "/"
                + "component"
                + "/"
                + "indent";

        if (getFloatProperty(path) == null) {
            setProperty(path, new Float(newComponentIndent));
        }
    }

    /**
     * Same resolution as getLabelIndent, with applyCaptionIndentOn "component" or "both" and the
     * global apply-on-component switch; derived values go through setComponentIndent, while the
     * root branch again stores a caption indent.
     */
    public float getComponentIndent() {
        String path = getStartElement()
                + "/"
                + "component"
                + "/"
                + "indent";

        Float compIndent = getFloatProperty(path);
        if (compIndent != null) {
            return compIndent.floatValue();
        }

        if (getType() != null && getType().getParent() != null) {
            Type refCaptionParent = getReferencedCaptionIndentParent(getType().getParent(),
                    true);
            if (refCaptionParent != null && refCaptionParent != getType()) {
                float captionIndentValue =
                        refCaptionParent.getStyle().getCaptionIndentValue();
                boolean applyIndentOnComponent =
                        refCaptionParent.getStyle().isCaptionIndentApplyOnComponent();
                if (applyIndentOnComponent) {
                    Float nestedIndent =
                            getNestedIndent(getType().getParent(), 1, true, true);
                    if (nestedIndent != null) {
                        captionIndentValue += nestedIndent.floatValue();
                    } else {
                        // use from global definition
                        captionIndentValue += getDOM().getGlobalDefinition().
                                getGlobalNestedIndent();
                    }
                    setComponentIndent(captionIndentValue);
                    return captionIndentValue;
                }
            }
        }

        if (getType() != null && (getType().isRoot() == true ||
                isSelfViewHolder())) {
            float captionIndent = 0;
            setCaptionIndentValue(captionIndent);
            return captionIndent;
        }

        // use it from global definition
        if (getDOM().getGlobalDefinition().isGlobalApplyCaptionIndentOnComponent()) {
            float componentIndent = 0;
            Float nestedIndent = getNestedIndent(getType().getParent(), 0, true, true);
            if (nestedIndent != null) {
                componentIndent = nestedIndent.floatValue();
            } else {
                componentIndent = getDOM().getGlobalDefinition().getGlobalNestedIndent();
            }

            setComponentIndent(componentIndent);
            return componentIndent;
        }

        return getDOM().getGlobalDefinition().getGlobalComponentIndent();
    }


    /**
     * The form layout with id "main", which initializeTableLayout assigns to "table" layouts.
     */
    public LayoutInfo getLayoutManager() {
        return getLayoutManager("main");
    }

    public Vector getLayoutInfos() {
        return (Vector) getProperty("layout");
    }

    /**
     * Replaces the main layout at its position in the vector; does nothing when there is none, but
     * requires the "layout" vector itself to exist.
     */
    public void updateLayoutManager(LayoutInfo info) {
        int index = getLayoutInfos().indexOf(getLayoutManager());
        if (index != -1) {
            getLayoutInfos().remove(index);
            getLayoutInfos().add(index, info);
        }
    }

    /**
     * First FormLayoutInfo whose id equals id; other LayoutInfo kinds never match. Ids are "main"
     * for table layouts, "page" for paging, otherwise the configured id or its schema default.
     */
    public LayoutInfo getLayoutManager(String id) {
        Vector layoutInfos = (Vector) getProperty("layout");
        LayoutInfo info = null;
        if (layoutInfos != null) {
            Iterator iter = layoutInfos.iterator();
            while (iter.hasNext()) {
                LayoutInfo tempInfo = (LayoutInfo) iter.next();
                if (tempInfo instanceof FormLayoutInfo) {
                    if (((FormLayoutInfo) tempInfo).getId() != null) {
                        if (((FormLayoutInfo) tempInfo).getId().equals(id)) {
                            info = tempInfo;
                            break;
                        }
                    }
                }
            }
        }
        return info;
    }


    public String getMandatoryExpression() {
        return getStringProperty("mode/mandatoryExpression");
    }


    public int getMultiLineNumberComponent() {
        return getIntegerProperty("leaf/component/multiLine");
    }

    public int getMultiLineColSize() {
        return getIntegerProperty("leaf/component/multiLineColSize");
    }

    /**
     * An explicit "leaf/component/maxLength" Integer wins. Otherwise the schema maxLength of a
     * simple schema type is used; if that is negative, simple or mixed-content types take the
     * global multi-line or single-line string limit; -1 remains when nothing applies.
     */
    public int getMaxTextLength() {
        Object maxL = getObjectProperty("/XUI/component/style",
                "leaf/component/maxLength",
                true);
        int max = -1;
        if (maxL == null) {
            Object maxGL = null;
            SchemaType scType = getType().getSchemaElement().getSchemaType();
            if (scType.isSimple()) {
                max = (int) ((SchemaSimpleType) scType).getMaxLength();
            }

            if (max < 0) {
                if (getType().isSimple() || scType.isMixedContent()) {
                    if (isComponentMulti()) {
                        maxGL = getDOM().getGlobalDefinition().
                                getComponentMaxLengthStringMultiLine();
                    } else {
                        maxGL = getDOM().getGlobalDefinition().
                                getComponentMaxLengthString();
                    }
                }

                if (maxGL != null) {
                    max = ((Integer) maxGL).intValue();
                }
            }
        } else {
            max = ((Integer) maxL).intValue();
        }
        return max;
    }


    /**
     * Plugin beans are stored under "plugIn" for the default and "plugIn_<rendererID>" per
     * renderer; setPluginBean uses the same keys.
     */
    public PluginBean getPluginBean() {
        return getPluginBean(null);
    }


    public PluginBean getPluginBean(String rendererID) {
        return (PluginBean) getProperty("plugIn" + (rendererID == null ? "" : "_" + rendererID));
    }

    /**
     * Without table info a fixed default table model class applies, just as getTablePosition then
     * gives "north".
     */
    public String getTableModelClass() {
        TableInfo info = getTableInfo();
        if (info == null) {
            return "com.brirelin.core.ui.FlipOrientationTableModel";
        }
        return info.getTableModelClass();
    }


    public String getTablePosition() {
        TableInfo info = getTableInfo();
        if (info == null) {
            return "north";
        }
        return info.getTablePosition();
    }

    public String getLabelIcon() {
        String path = getStartElement()
                + "/"
                + "label"
                + "/"
                + "icon";
        return getStringProperty(path);
    }

    /**
     * Composite is checked before list, so a type reporting both uses the layout prefix.
     */
    private String getStartElement() {
        String startElement = "leaf";

        if (getType().isComposite()) {
            startElement = "layout/labelComponent";
        } else if (getType().isList()) {
            startElement = "list/labelComponent";
        }
        return startElement;
    }
    
    public String getLabelIconPosition() {
        String path = getStartElement()
                + "/"
                + "label"
                + "/"
                + "iconPosition";
        return getStringProperty(path);
    }

    public String getLeafLabelHRef() {
        String path = getStartElement()
                + "/"
                + "label"
                + "/"
                + "href";
        return getStringProperty(path);
    }

    public String getPagingTitleFormula() {
        return getStringProperty("pageTitleFormula");

    }

    /**
     * Compared ignoring case, like the other position checks below.
     */
    public boolean isLabelIconPositionLeft() {
        String position = getLabelIconPosition();
        if (position != null) {
            if (position.equalsIgnoreCase("left")) {
                return true;
            }
        }
        return false;
    }

    public boolean isLabelIconPositionRight() {
        String position = getLabelIconPosition();
        if (position != null) {
            if (position.equalsIgnoreCase("right")) {
                return true;
            }
        }
        return false;
    }

    public boolean isLabelIconPositionTop() {
        String position = getLabelIconPosition();
        if (position != null) {
            if (position.equalsIgnoreCase("top")) {
                return true;
            }
        }
        return false;
    }

    public boolean isLabelIconPositionBottom() {
        String position = getLabelIconPosition();
        if (position != null) {
            if (position.equalsIgnoreCase("bottom")) {
                return true;
            }
        }
        return false;
    }


    public String getSplitterLayoutDefinition() {
        return (String) getProperty("splitter");
    }


    /**
     * Anything not ending in ".jpg" or ".gif" counts as a formula: "folder.gif" is a file name,
     * while "icon.png" or an expression goes to formula evaluation.
     */
    public boolean hasTreeIconFormula() {
        String value = getStringProperty("/treeEntry/icon");
        if (value != null &&
                (!value.endsWith(".jpg") && !value.endsWith(".gif"))) {
            return true;
        }
        return false;
    }


    public boolean hasTreeLinkFormula() {
        String value = getStringProperty("/treeEntry/link");
        return value != null;
    }


    /**
     * A formula result of "NULL" becomes null; when evaluation fails the error is logged and the
     * raw formula text is returned.
     */
    public String getTreeIcon() {
        if (hasTreeIconFormula()) {
            String value = getStringProperty("/treeEntry/icon");
            FormulaExpression formulaExpression = new FormulaExpression(getType(), value, false, false);
            if (formulaExpression != null) {
                try {
                    value = formulaExpression.evaluate();
                    if (value != null && value.equals("NULL")) {
                        value = null;
                    }
                } catch (FormulaException ex) {
                    LogRegistry.getInstance().error(getClass(), ex.getMessage());
                }
            }
            return value;
        }

        return getStringProperty("/treeEntry/icon");
    }


    /**
     * Every non-null link counts as a formula here; the handling of "NULL" and of errors matches
     * getTreeIcon.
     */
    public String getTreeLink() {
        if (hasTreeLinkFormula()) {
            String value = getStringProperty("/treeEntry/link");
            FormulaExpression formulaExpression = new FormulaExpression(getType(), value, false, false);
            if (formulaExpression != null) {
                try {
                    value = formulaExpression.evaluate();
                    if (value != null && value.equals("NULL")) {
                        value = null;
                    }
                } catch (FormulaException ex) {
                    LogRegistry.getInstance().error(getClass(), ex.getMessage());
                }
            }
            return value;
        }

        return getStringProperty("/treeEntry/link");
    }


    public String getTreePopUpClass() {
        return getStringProperty("/treeEntry/popUpClass");
    }

    public String getTreeLinkTarget() {
        return getStringProperty("/treeEntry/target");
    }

    public String getHeaderImageURL() {
        return getStringProperty("caption/style/headerImage");
    }

    public boolean hasHeaderImageURL() {
        return getHeaderImageURL() != null;
    }

    /**
     * False when unset; getViewHolder consults it on the parent.
     */
    public boolean applyViewHolderOnDirectDescendants() {
        return getPrimitiveBooleanProperty("/XUI/component/styleviewHolderApplyOnDirectDescendants",
                "mode/viewHolderApplyOnDirectDescendants");
    }

    /**
     * Explicit "mode/viewHolder" first. Otherwise, when the type is root, its parent has no XUI
     * definition or the parent does not pass its view holder to direct descendants, a
     * ComplexGroupList is "self" if the tree is shown and it is a tree node, else "parent", and
     * other types are "parent". When the parent does pass it on, the parent's view holder is
     * returned, recursing upwards.
     */
    public String getViewHolder() {
        String viewHolder = getStringProperty("mode/viewHolder");

        if (viewHolder == null) {
            Type aType = getType();

            if (aType.isRoot() == true ||
                    (aType.getParent().getXUIDefinition(false) == null ||
                            aType.getParent().getXUIDefinition(false).getStyle().applyViewHolderOnDirectDescendants() ==
                                    false)) {
                // classification ComplexGroupList
                if (aType != null &&
                        aType.getTypeClassification() == Type.ComplexGroupList) {
                    String viewHolderType = "self";

                    if (aType.getDOM().getGlobalDefinition().isShowingTree() == false ||
                            aType.isRepresentedAsTreeNode() == false) {
                        viewHolderType = "parent";
                    }

                    return viewHolderType;
                } else {
                    return "parent";
                }
            } else {
                viewHolder = aType.getParent().getXUIDefinition(false).getStyle().getViewHolder();
            }
        }

        return viewHolder;
    }

    public boolean hasHeader() {
        return getTableInfo() != null;
    }

    /**
     * Nothing is read for immutable DOMs. Each child of the XUI style element is dispatched by
     * name to its initializer in the order getComposites returns them; unknown names are skipped.
     */
    protected void initialize() {
        if (getDOM().isImmutable()) {
            return;
        }

        Iterator iterator =
                ((CompositeType) _xuiType).getComposites().iterator();
        while (iterator.hasNext()) {

            Type styleEntry = (Type) iterator.next();
            String styleEntryName = styleEntry.getName();

            if (styleEntry != null) {
                if (styleEntryName.equals("plugIn")) {
                    initializePlugins(styleEntry);
                } else if (styleEntryName.equals("mode")) {
                    initializeGroup(styleEntry);
                } else if (styleEntryName.equals("choice")) {
                    initializeGroup(styleEntry);
                } else if (styleEntryName.equals("caption")) {
                    initializeCaption(styleEntry);
                } else if (styleEntryName.equals("treeEntry")) {
                    initializeTreeEntry(styleEntry);
                } else if (styleEntryName.equals("key")) {
                    initializeKey(styleEntry);
                } else if (styleEntryName.equals("keyRef")) {
                    initializeKeyRef(styleEntry);
                } else if (styleEntryName.equals(("help"))) {
                    initializeHelp(styleEntry);
                } else if (styleEntryName.equals("list")) {
                    // List settings are read only for lists, the root, or when no type is bound.
                    if (getType() == null || getType().isRoot() || getType().isList()) {
                        initializeList(styleEntry);
                    }

                    // Each action element becomes a definition through JavaAction with the DOM's
                    // class loader; the list is stored only when there is at least one action.
                    Type userActionComps = styleEntry.getDirectChild("userActions");
                    if (userActionComps != null) {
                        List userActionsTypeDef = (List) userActionComps.getDirectChild("action");
                        List actionDefs = new ArrayList(userActionsTypeDef != null ? userActionsTypeDef.size() : 0);

                        if (userActionsTypeDef != null && userActionsTypeDef.size() > 0) {
                            for (int i = 0; i < userActionsTypeDef.size(); i++) {
                                Type aAction = (Type) userActionsTypeDef.get(i);
                                actionDefs.add(JavaAction.createActionDefinition(aAction, getDOM().getCustomClassloader()));
                            }

                            setProperty("userActions", actionDefs);
                        }
                    }
                } else if (styleEntryName.equals("leaf")) {
                    initializeLeaf(styleEntry);
                } else if (styleEntryName.equals("printing")) {
                    initializeGroup(styleEntry);

                    // Line infos produce a separate TableInfo under "table_pdf", apart from the
                    // "table" entry; this casts the type to ListType.
                    ListType lineInfoType = (ListType) styleEntry.getDirectChild("lineInfo");
                    if (lineInfoType.size() > 0) {
                        List lineInfos = lineInfoType.getList();
                        TableInfo tableInfo = new TableInfo((ListType) getType());
                        tableInfo.initializeLineInfos(getType(), lineInfos);
                        setProperty("table_pdf", tableInfo);
                    }
                } else if (styleEntryName.equals("layout")) {
                    // The "UNNAMED1" choice child holds the chosen layout: "table" and "paging"
                    // build form layouts, "splitter" a splitter layout.
                    Type tableLayoutType = styleEntry.getDirectChild("UNNAMED1").getChoosenType();
                    if (tableLayoutType != null) {
                        if (tableLayoutType.getName().equals("table") ||
                                tableLayoutType.getName().equals("paging")) {

                            initializeTableLayoutVector(tableLayoutType);
                            // Odd and even CSS are read only when zebra striping is switched on.
                            String useCebraS = styleEntry.getDirectChildValue("useZebra");
                            if (useCebraS != null) {
                                boolean useZebra = Boolean.parseBoolean(useCebraS);
                                setUseTableLayoutZebra(useZebra);
                                if (useZebra) {
                                    String oddStyle = styleEntry.getDirectChildValue("oddCssStyle");
                                    if (oddStyle != null) {
                                        setProperty("oddCssStyle", oddStyle);
                                    }
                                    String evenStyle = styleEntry.getDirectChildValue("evenCssStyle");
                                    if (evenStyle != null) {
                                        setProperty("evenCssStyle", evenStyle);
                                    }
                                }
                            }

                            String tableStyle = styleEntry.getDirectChildValue("cssStyle");
                            if (tableStyle != null) {                                
                                setProperty("cssStyle", tableStyle);
                            }


                            // Restrictive paging and page navigation apply only to paging layouts.
                            if (tableLayoutType.getName().equals("paging")) {
                                String restrictivePaging = styleEntry.getDirectChildValue("useRestrictivePaging");
                                if (restrictivePaging != null) {
                                    setUseRestrictivePaging(Boolean.parseBoolean(restrictivePaging));
                                }

                                String hidePageNav = styleEntry.getDirectChildValue("hidePageNavigation");
                                if (hidePageNav != null) {
                                    setHidePageNavigation(Boolean.parseBoolean(hidePageNav));
                                }
                            }
                        } else if (tableLayoutType.getName().equals("splitter")) {
                            initSplitterLayout(tableLayoutType);
                        }
                    }

                } else if(styleEntryName.equals("cssStyle")) {
                    // Kept in a field rather than in the property map.
                    _cssStyle = ((SimpleType)styleEntry).getPlainValue();
                }
            }
        }
    }


    /**
     * An empty full path is passed so only the relative key is looked up; unset means false. The
     * same holds for hidePageNavigation and isUsingRestrictivePaging.
     */
    public boolean isUseTableLayoutZebra() {
        Boolean use = getBooleanProperty("", "useZebra");
        if (use != null) {
            return use.booleanValue();
        } else {
            return false;
        }
    }

    public void setUseTableLayoutZebra(boolean use) {
        setBooleanProperty("useZebra", use);
    }


    public String getTableLayoutOddStyle() {
        return getStringProperty("oddCssStyle");
    }

    public String getTableLayoutEvenStyle() {
        return getStringProperty("evenCssStyle");
    }
    
    public String getTableLayoutStyle() {
        return getStringProperty("cssStyle");
    }
    
    public void setTableLayoutOddStyle(String cssParam) {
        setProperty("oddCssStyle", cssParam);
    }

    public void setTableLayoutEvenStyle(String cssParam) {
        setProperty("evenCssStyle", cssParam); 
    }

    public void setTableLayoutStyle(String cssParam) {
        setProperty("cssStyle", cssParam); 
    }

    public boolean hidePageNavigation() {
        Boolean hide = getBooleanProperty("", "hidePageNavigation");
        if(hide != null) {
            return hide.booleanValue();
        } else {
            return false;
        }
    }

    public void setHidePageNavigation(boolean hide) {
        setBooleanProperty("hidePageNavigation", hide);
    }

    public boolean isUsingRestrictivePaging() {
        Boolean use = getBooleanProperty("", "useRestrictivePaging");
        return use != null && use.booleanValue();
    }

    public void setUseRestrictivePaging(boolean use) {
        setBooleanProperty("useRestrictivePaging", use);
    }

    /**
     * Stores the serialized "splitPanel" as text under "splitter" and resolves each "target" xpath
     * relative to this type; every resolved type gets this type as view context, which makes
     * isInTableLayoutContext true for it and lets isVisible skip its parent check.
     */
    private void initSplitterLayout(Type tableLayoutType) {
        Type spType = tableLayoutType.getDirectChild("splitPanel");

        setProperty("splitter", spType.serialize().toString());

        List targets = new Vector();
        DOMHelper.getAllChilds(spType, "target", null, targets);

        for (int t = 0; t < targets.size(); t++) {
            String xpath = ((SimpleType) targets.get(t)).getPlainValue();
            if (xpath != null) {
                Type refType = TypePathExecuter.getInstance().getTypeForXPath(getType(), xpath, false, true);
                if (refType != null) {
                    refType.setViewContextType(getType());
                }
            }
        }
    }

    public List getUserListActions() {
        return (List) getProperty("userActions");
    }

    /**
     * Initializes the help reference for this type.
     *
     * @param helpType
     */
    private void initializeHelp(Type helpType) {
        // The "id" child is stored under "/help" and read back by getHelpURL.
        if (helpType != null) {
            String helpText = helpType.getDirectChildValue("id");
            if (helpText != null) {
                setProperty("/help", helpText);
            }
        }
    }

    /**
     * Returns the help text for this type.
     *
     * @return String the help text
     */
    public String getHelpText(String language) {
        return getNLS("help", null, null);
    }

    /**
     * Returns the help URL for this type.
     *
     * @return String the help URL
     */
    public String getHelpURL() {
        return getStringProperty("/help");
    }

    /**
     * The translation comes first when the DOM has a language; if there is none and the global
     * definition enables annotation help, the schema annotation of the type is used.
     */
    public String getHelpText() {
        String helpText = null;
        if (getDOM() != null && getDOM().getLanguage() != null) {
            helpText = getHelpText(getDOM().getLanguage());
        }

        if (helpText == null &&
                getDOM().getGlobalDefinition().isUsingAnnotationHelp()) {
            helpText = DOMHelper.getAnnotation(getType());
        }
        return helpText;
    }

    /**
     * Each entry of the plugin list is initialized in order and stored under the key of its
     * renderer.
     */
    private void initializePlugins(Type bean) {
        int pSize = ((ListType) bean).size();
        if (pSize > 0) {
            List plugins = ((ListType) bean).getList();
            for (int i = 0; i < pSize; i++) {
                initializePlugin((Type) plugins.get(i));
            }
        }
    }

    /**
     * Blank class names and those already recorded as wrong are skipped. A failed check is only
     * logged, and the bean is still built and registered below.
     */
    private void initializePlugin(Type bean) {
        String plugInClassName = bean.getDirectChildValue("class");
        String rendererID = bean.getDirectChildValue("renderer");
        if (plugInClassName != null) {
            plugInClassName = plugInClassName.trim();
        }

        if (plugInClassName != null &&
                plugInClassName.length() > 0 &&
                getWrongPlugins().get(plugInClassName) == null) {
            try {
                checkPluginComponent(plugInClassName);
            } catch (PluginException e) {
                if (LogRegistry.getInstance().logWarnings()) {
                    LogRegistry.getInstance().warn(getClass(), "Not possible to register plugin=" + plugInClassName);
                    LogRegistry.getInstance().warn(getClass(), e.getMessage());
                }
            }

            // get parameters
            List paramList = (ListType) bean.getDirectChild("param");
            // Null params are skipped and the rest packed to the front: three params with the
            // second null give [p0, p2, null].
            MethodParameter[] methodParamters = new MethodParameter[paramList.size()];

            int paramCounter = 0;
            for (int p = 0; p < paramList.size(); p++) {
                Type param = (Type) paramList.get(p);
                if (param != null) {

                    String attrType = param.getDirectChildValue("type");
                    String value = param.getDirectChildValue("value");

                    MethodParameter methodParamter =
                            new MethodParameter(getType(), attrType, value);

                    methodParamters[paramCounter] = methodParamter;
                    paramCounter++;
                }
            }

            PluginBean pluginBean = new PluginBean(plugInClassName, methodParamters);
            setPluginBean(pluginBean, rendererID);
        }
    }

    /**
     * Default value under the leaf value path; the copying constructor and initializeLeaf apply it
     * through checkSimpleDefaultValue.
     */
    public String getLeafDefaultValue() {
        return getProperty("/XUI/component/styleleaf/component/value/singleValue/defaultValue",
                "leaf/component/value/singleValue/defaultValue");
    }

    public boolean isLeafComponentHRef() {
        return getBooleanProperty("leaf/component/href");
    }

    public String getLeafEnumerationDefaultSelection() {
        return getProperty("/XUI/component/styleleaf/component/value/enumeration",
                "leaf/component/value/enumeration/defaultSelection");
    }

    public void setLeafEnumerationDefaultSelection(String defaultSelection) {
        setProperty("leaf/component/value/enumeration/defaultSelection", defaultSelection);
    }

    /**
     * Local enumeration type first, then the global one; the isEnumerationAs* checks compare
     * against it.
     */
    public String getLeafEnumerationType() {
        String leafEnum = getStringProperty("leaf/component/value/enumeration/type");
        if (leafEnum != null) {
            return leafEnum;
        }
        return getDOM().getGlobalDefinition().getGlobalEnumerationType();
    }

    public String getLeafEnumerationOrientation() {
        String leafEnumOrient = getStringProperty("leaf/component/value/enumeration/orientation");
        if (leafEnumOrient != null) {
            return leafEnumOrient;
        }
        return getDOM().getGlobalDefinition().getGlobalEnumerationOrientation();
    }

    /**
     * Reads the chosen value element: for "enumeration" it stores the sort order and the
     * enumeration flag, then takes values from whichever of selection, codeSet, xmlResource or
     * implementation is chosen. "sort" is stored before setEnumeration runs so the values are
     * sorted when stored. Label and component children are then passed on under "leaf", followed
     * by actAs and the default value check.
     */
    private void initializeLeaf(Type leafType) {
        Type componentType = leafType.getDirectChild("component");
        if (componentType != null) {
            // init value type
            Type valueType = componentType.getDirectChild("value");

            if (valueType != null) {
                Type choosenValueType = valueType.getChoosenType();
                if (choosenValueType != null) {
                    String choosenName = choosenValueType.getName();
                    if (choosenName.equals("enumeration")) {

                        String sort = choosenValueType.getDirectChildValue("sort");
                        if (sort != null) {
                            setProperty("sort", sort);
                        }

                        setBooleanProperty("isEnumerationType", true);

                        Type enumerationType = choosenValueType;
                        if (enumerationType != null) {
                            Type selectionType = enumerationType.getDirectChild("selection");
                            Type codeSetType = enumerationType.getDirectChild("codeSet");
                            Type xmlResourceType = enumerationType.getDirectChild("xmlResource");
                            Type simpleListImplType = enumerationType.getDirectChild("implementation");
                            Type choosenType = enumerationType.getChoosenType();

                            if (selectionType != null && choosenType == selectionType) {
                                List selectionList = ((ListType) selectionType).getList();
                                if (selectionList != null && selectionList.size() > 0) {
                                    // The client property marks the values as external for
                                    // isUsingExternalEnumeration.
                                    getType().putClientProperty("selection", "selection");
                                    String[] enumeration = new String[selectionList.size()];
                                    for (int i = 0; i < selectionList.size(); i++) {
                                        Type currentSelection = (Type) selectionList.get(i);
                                        enumeration[i] =
                                                ((SimpleType) currentSelection).getValue();
                                    }
                                    setEnumeration(enumeration);
                                }
                            } else if (codeSetType != null && choosenType == codeSetType) {
                                String[][] enumeration = initializeCodeSet(codeSetType);
                                setEnumeration(enumeration);
                            } else if (xmlResourceType != null && choosenType == xmlResourceType) {
                                String[][] enumeration = initializeXmlResource2(xmlResourceType);
                                setEnumeration(enumeration);
                            } else if (simpleListImplType != null && choosenType == simpleListImplType) {
                                String[][] enumeration = initializeSimpleListImplementation(simpleListImplType);
                                setEnumeration(enumeration);
                            }
                            
                            initializeFor("leaf/component/value", (CompositeType) choosenValueType, true);
                        }
                    } else {
                        initializeFor("leaf/component/value", (CompositeType) choosenValueType, true);
                    }
                }
            }

            valueType = leafType.getDirectChild("label");
            initializeFor("leaf", (CompositeType) valueType, true);
            initializeFor("leaf", (CompositeType) componentType, true);
        }

        // set actAs
        if (getType().isSimple()) {
            // Applies the stored "leaf/component/value/dataType" to the simple type.
            initActAs(getActAs());
        }

        // set default value
        if (getType() != null && getType().isSimple()) {
            if (getLeafDefaultValue() != null) {
                checkSimpleDefaultValue(getLeafDefaultValue());
            }
            if (getLeafEnumerationDefaultSelection() != null) {
                checkSimpleDefaultValue(getLeafEnumerationDefaultSelection());
            }
        }
    }

    /**
     * The class is looked up through DBClassLoader; when found, the "implementation" client
     * property is set before instantiation, so it stays set even if creating the
     * SimpleListEnumeration fails. Any failure logs a warning and returns null; a default
     * selection supplied by the implementation is stored as enumeration default.
     */
    private String[][] initializeSimpleListImplementation(Type type) {
        String[][] list = (String[][])null;

        String className = type.getDirectChildValue("class");
        Class listClass = DBClassLoader.getInstance().findClass(className);

        if (listClass != null) {
            SimpleListEnumeration listEnumeration;

            try {
                getType().putClientProperty("implementation", className);

                IntroSpectionHelper.getInstance();
                listEnumeration =
                        (SimpleListEnumeration) IntroSpectionHelper.createObject(className,
                                IntroSpectionHelper.getMethodParameters(type));
                list = listEnumeration.getList(getType());

                // if there is a custom default selection, use that one!
                String defaultSelection = listEnumeration.getDefault(getType());
                if (defaultSelection != null) {
                    setLeafEnumerationDefaultSelection(defaultSelection);
                }
            } catch (Throwable t) {
                LogRegistry.getInstance().warn(getClass(),
                        "Unable to instantiate class: " + className);
            }
        }

        return list;
    }

    /**
     * A tab list or a tab holder.
     */
    public boolean isUsingTab() {
        return isUsingTabList() || isTabHolder();
    }

    /**
     * Casts to SimpleType and switches its behaviour by name; unknown names such as "currency"
     * change nothing here.
     */
    protected void initActAs(String actAs) {
        if (actAs != null) {
            SimpleType simpModel = (SimpleType) getType();

            if (actAs.equals("integer")) {
                simpModel.actAsInteger();
            } else if (actAs.equals("date")) {
                simpModel.actAsDate();
            } else if (actAs.equals("time")) {
                simpModel.actAsTime();
            } else if (actAs.equals("dateTime")) {
                simpModel.actAsDateTime();
            } else if (actAs.equals("color")) {
                simpModel.actAsColor();
            } else if (actAs.equals("double")) {
                simpModel.actAsDouble();
            } else if (actAs.equals("boolean")) {
                simpModel.actAsBoolean();
            } else if (actAs.equals("password")) {
                simpModel.actAsPassword();
            } else if (actAs.equals("html")) {
                simpModel.actAsHTML();
            }
        }
    }

    /**
     * Example: schema default "A", current value "A" and XUI default "B" give "B"; a current value
     * "C" or null stays.
     */
    private void checkSimpleDefaultValue(String xuiValue) {
        SimpleType st = (SimpleType) getType();
        String value = st.getValue();
        String schemaDefaultValue = st.getDefaultValue();
        if (value != null && schemaDefaultValue != null) {
            if (value.equals(schemaDefaultValue)) {
                st.setValue(xuiValue);
            }
        }
    }

    /**
     * Boolean children are parsed with Boolean.valueOf, so any text other than "true" in any case
     * stores false; visibility and applyOnDescendants store the chosen element's name, and
     * "dependsOn" also stores its xpath.
     */
    private void initializeTreeEntry(Type list) {
        // tree entry
        String labelValue = list.getDirectChildValue("label");
        String showSearch = list.getDirectChildValue("showSearch");

        String treeIconValue = list.getDirectChildValue("icon");
        String treeLinkValue = list.getDirectChildValue("link");
        String treePopUpClassValue = list.getDirectChildValue("popUpClass");
        Type treeEntryOccurrenceType = list.getDirectChild("occurrence");

        if (labelValue != null) {
            setProperty("/treeEntry/label", labelValue);
        }
        if (treeIconValue != null) {
            setProperty("/treeEntry/icon", treeIconValue);
        }
        if (treeLinkValue != null) {
            setProperty("/treeEntry/link", treeLinkValue);
        }

        if (treePopUpClassValue != null) {
            setProperty("/treeEntry/popUpClass", treePopUpClassValue);
        }

        if (showSearch != null) {
            boolean value = Boolean.valueOf(showSearch).booleanValue();
            setBooleanProperty("/treeEntry/showSearch", value);
        }

        if (treeEntryOccurrenceType != null) {
            String isFocusable = treeEntryOccurrenceType.getDirectChildValue("isFocusable");
            if (isFocusable != null) {
                boolean value = Boolean.valueOf(isFocusable).booleanValue();
                setBooleanProperty("/treeEntry/occurrence/isFocusable", value);
            }

            String isShowAsOptional = treeEntryOccurrenceType.getDirectChildValue("showAsOptional");
            if (isShowAsOptional != null) {
                boolean value = Boolean.valueOf(isShowAsOptional).booleanValue();
                setBooleanProperty("/treeEntry/occurrence/showAsOptional", value);
            }

            String isShowChildsAsOptional = treeEntryOccurrenceType.getDirectChildValue("showChildrenAsOptional");
            if (isShowChildsAsOptional != null) {
                boolean value = Boolean.valueOf(isShowChildsAsOptional).booleanValue();
                setBooleanProperty("/treeEntry/occurrence/showChildrenAsOptional", value);
            }

            Type visibilityType = treeEntryOccurrenceType.getDirectChild("visibility");
            if (visibilityType != null) {
                Type choosenVisibilityType = visibilityType.getChoosenType();
                if (choosenVisibilityType != null) {
                    String choosenTypeName = choosenVisibilityType.getName();
                    if (choosenTypeName.equals("always")) {
                        setProperty("/treeEntry/occurrence/visibility",
                                "always");
                    } else if (choosenTypeName.equals("never")) {
                        setProperty("/treeEntry/occurrence/visibility",
                                "never");
                    } else if (choosenTypeName.equals("dependsOn")) {
                        setProperty("/treeEntry/occurrence/visibility",
                                "dependsOn");
                        if (choosenVisibilityType.getDirectChildValue("xpath") != null) {
                            setProperty("/treeEntry/occurrence/visibility/dependsOn",
                                    choosenVisibilityType.getDirectChildValue("xpath"));
                        }
                    }
                }
            }

            Type applyOnDescType = treeEntryOccurrenceType.getDirectChild("applyOnDescendants");
            if (applyOnDescType != null) {
                Type choosenApplyOnDescType = applyOnDescType.getChoosenType();
                if (choosenApplyOnDescType != null) {
                    String choosenTypeName = choosenApplyOnDescType.getName();
                    if (choosenTypeName.equals("directDescendants")) {
                        setProperty("/treeEntry/occurrence/applyOnDescendants",
                                "directDescendants");
                    } else if (choosenTypeName.equals("allDescendants")) {
                        setProperty("/treeEntry/occurrence/applyOnDescendants",
                                "allDescendants");
                    }
                }
            }
        }
    }

    private void initializeGroup(Type type) {
        initializeFor((CompositeType) type);
    }

    /**
     * Uses getChild rather than getDirectChild; only non-null formula values are stored.
     */
    private void initializeKeyRef(Type keyRefType) {
        Type keyRefConditionType = keyRefType.getChild("condition");
        if (keyRefConditionType != null) {
            SimpleType formExType = (SimpleType) keyRefConditionType.getChild(
                    "formulaExpression");
            if (formExType != null && formExType.getValue() != null) {
                setProperty("/keyRef/condition/formulaExpression",
                        formExType.getValue());
            }
        }

        Type keyRefSelectionLIType = keyRefType.getChild("selectionLineInfo");
        if (keyRefSelectionLIType != null) {
            SimpleType formExType = (SimpleType) keyRefSelectionLIType.getChild(
                    "formulaExpression");
            if (formExType != null && formExType.getValue() != null) {
                setProperty("/keyRefselectionLineInfo/formulaExpression",
                        formExType.getValue());
            }
        }
    }

    /**
     * The "dialog" child is dereferenced unconditionally, so it must exist; an empty button
     * sequence is not stored.
     */
    private void initializeKey(Type keyType) {
        Type contextLocationType = keyType.getChild("location");
        if (contextLocationType != null) {
            if (contextLocationType.isSimple()) {
                String value = ((SimpleType) contextLocationType).getValue();
                if (value != null) {
                    setProperty("/key/context/location", value);
                }
            }
        }

        Type contextDialogType = keyType.getChild("dialog");

        Type dialogButtonSequenceType = contextDialogType.getChild("dialogButtonSequence");
        String dialogButtonSequence = ((SimpleType) dialogButtonSequenceType).getValue();
        if (dialogButtonSequence != null && dialogButtonSequence.length() > 0) {
            setProperty("/key/context/dialog/dialogButtonSequence", dialogButtonSequence);
        }
    }

    public String getContextDialogBounds() {
        return getStringProperty("/key/context/dialog/dialogLocation");
    }


    /**
     * Bounds are "x,y,width,height"; missing position parts stay 0 and missing size parts -1.
     * "10,20,300,200" gives Point(10,20) and "10" gives Point(10,0); a non-numeric part throws
     * NumberFormatException.
     */
    public Point getContextDialogLocation() {
        String dialogBounds = getContextDialogBounds();

        int xDialogPosition = 0, yDialogPosition = 0;
        int dialogWidth = -1, dialogHeight = -1;


        if (dialogBounds != null && dialogBounds.length() > 0) {
            StringTokenizer tokenizer =
                    new StringTokenizer(dialogBounds, ",");
            if (tokenizer.hasMoreTokens()) {
                xDialogPosition =
                        Integer.parseInt(tokenizer.nextToken());
                if (tokenizer.hasMoreTokens()) {
                    yDialogPosition =
                            Integer.parseInt(tokenizer.nextToken());
                    if (tokenizer.hasMoreTokens()) {
                        dialogWidth =
                                Integer.parseInt(tokenizer.nextToken());
                        if (tokenizer.hasMoreTokens()) {
                            dialogHeight =
                                    Integer.parseInt(tokenizer.nextToken());
                        }
                    }
                }
            }
        }
        return new Point(xDialogPosition, yDialogPosition);
    }


    /**
     * Same parsing as above: "10,20,300" gives Dimension(300,-1), and no bounds give
     * Dimension(-1,-1).
     */
    public Dimension getContextDialogSize() {
        String dialogBounds = getContextDialogBounds();
        int xDialogPosition = 0, yDialogPosition = 0;
        int dialogWidth = -1, dialogHeight = -1;
        if (dialogBounds != null && dialogBounds.length() > 0) {
            StringTokenizer tokenizer =
                    new StringTokenizer(dialogBounds, ",");
            if (tokenizer.hasMoreTokens()) {
                xDialogPosition =
                        Integer.parseInt(tokenizer.nextToken());
                if (tokenizer.hasMoreTokens()) {
                    yDialogPosition =
                            Integer.parseInt(tokenizer.nextToken());
                    if (tokenizer.hasMoreTokens()) {
                        dialogWidth =
                                Integer.parseInt(tokenizer.nextToken());
                        if (tokenizer.hasMoreTokens()) {
                            dialogHeight =
                                    Integer.parseInt(tokenizer.nextToken());
                        }
                    }
                }
            }
        }
        return new Dimension(dialogWidth, dialogHeight);
    }

    public String getContextDialogButtonSequence() {
        String okButtonPositionPath = "/key/context/dialog/dialogButtonSequence";
        return getStringProperty(okButtonPositionPath);
    }

    /**
     * Copies caption settings into the map: header image, copy-paste flag, occurrence visibility
     * and descendant scope, caption type with its collapsed and expand flags and separator style,
     * user-modified serialization flags, and indent value, scope, nested indent and target.
     * Numeric texts go through new Float and throw NumberFormatException when not numeric.
     */
    private void initializeCaption(Type captionType) {
        Type captionStyleType = captionType.getDirectChild("style");
        if (captionStyleType != null) {
            String value = captionStyleType.getDirectChildValue("headerImage");
            if (value != null) {
                setProperty("caption/style/headerImage", value);
            }

            String allowCopyPaste = captionStyleType.getDirectChildValue("allowCopyPaste");

            if (allowCopyPaste != null) {
                setProperty("caption/style/allowCopyPaste",
                        Boolean.valueOf(allowCopyPaste));
            }

            Type captionOccurrenceType = captionStyleType.getDirectChild("occurrence");
            if (captionOccurrenceType != null) {
                Type visibilityType = captionOccurrenceType.getDirectChild("visibility");
                if (visibilityType != null) {
                    Type choosenType = visibilityType.getChoosenType();
                    if (choosenType != null) {
                        String choosenTypeName = choosenType.getName();
                        if (choosenTypeName.equals("always")) {
                            setProperty("caption/style/occurrence/visibility",
                                    "always");
                        } else if (choosenTypeName.equals("never")) {
                            setProperty("caption/style/occurrence/visibility",
                                    "never");
                        } else if (choosenTypeName.equals("dependsOn")) {
                            setProperty("caption/style/occurrence/visibility",
                                    "dependsOn");
                            if (choosenType.getDirectChildValue("xpath") != null) {

                                String relPath = "caption/style/occurrence/visibility/dependsOn";
                                setProperty(relPath,
                                        choosenType.getDirectChildValue("xpath"));
                            }
                        }
                    }
                }

                Type applyOnDescType = captionOccurrenceType.getDirectChild("applyOnDescendants");
                if (applyOnDescType != null) {
                    Type choosenApplyOnDescType = applyOnDescType.getChoosenType();
                    if (choosenApplyOnDescType != null) {
                        String choosenTypeName = choosenApplyOnDescType.getName();
                        if (choosenTypeName.equals("directDescendants")) {
                            setProperty("caption/style/occurrence/applyOnDescendants",
                                    "directDescendants");
                        } else if (choosenTypeName.equals("allDescendants")) {
                            setProperty("caption/style/occurrence/applyOnDescendants",
                                    "allDescendants");
                        }
                    }
                }

            }
            // CaptionStyle/type
            Type captionTypeType = captionStyleType.getDirectChild("type");
            if (captionTypeType != null) {
                Type choosenCaptionType = captionTypeType.getChoosenType();
                Type collapsedType = captionTypeType.getDirectChild("collapsed");
                if (collapsedType != null) {
                    String isCollapsed = ((SimpleType) collapsedType).getValue();
                    if (isCollapsed != null) {
                        setInitiallyCollapsed(Boolean.valueOf(isCollapsed).booleanValue());
                    }
                }

                Type expandType = captionTypeType.getDirectChild("expandIfContainsData");
                if (expandType != null) {
                    String expand = ((SimpleType) expandType).getValue();
                    if (expand != null) {
                        setExpandIfContainsData(Boolean.valueOf(expand).booleanValue());
                    }
                }

                if (choosenCaptionType != null) {
                    String choosenCaptionTypeName = choosenCaptionType.getName();
                    if (choosenCaptionTypeName != null) {
                        setProperty("caption/style/type",
                                choosenCaptionTypeName);

                        if (choosenCaptionTypeName.equals("separator")) {
                            String separatorStyle = choosenCaptionType.
                                    getDirectChildValue("style");
                            if (separatorStyle != null) {
                                setProperty("caption/style/type/separator/style", separatorStyle);
                            }
                        }
                    }
                }
            }
        }

        Type captionUserSerType = captionType.getDirectChild("userModifiedSerialization");

        if (captionUserSerType != null) {
            String value = captionUserSerType.getDirectChildValue("text()");
            if (value != null && value.length() > 0) {
                // new Boolean(text) is true only for "true" in any case.
                setBooleanProperty("caption/userModifiedSerialization", new Boolean(value));
            }

            value = captionUserSerType.getDirectChildValue("collapsed");

            if (value != null && value.length() > 0) {
                setBooleanProperty("caption/userModifiedSerialization/@collapsed", new Boolean(value));
            }
        }

        Type captionIndentType = captionType.getDirectChild("indent");
        if (captionIndentType != null) {
            String indentValue = captionIndentType.getDirectChildValue("value");
            if (indentValue != null) {
                setProperty("caption/indent/value",
                        new Float(indentValue));
            }

            Type applyOnDescendantsType = captionIndentType.getDirectChild("applyOnDescendants");

            if (applyOnDescendantsType != null) {
                Type choosenDescendantType = applyOnDescendantsType.getChoosenType();
                if (choosenDescendantType != null) {
                    String choosenName = choosenDescendantType.getName();
                    if (choosenName != null) {
                        setProperty("caption/indent/applyOnDescendants",
                                choosenName);
                    }

                    String nestedIndent = choosenDescendantType.getDirectChildValue("nestedIndent");
                    if (nestedIndent != null) {
                        setProperty("caption/indent/applyOnDescendants/nestedIndent",
                                new Float(nestedIndent));
                    }

                    String applyCaptionOn = choosenDescendantType.getDirectChildValue("applyCaptionIndentOn");
                    if (applyCaptionOn != null) {
                        setProperty("caption/indent/applyOnDescendants/applyCaptionIndentOn",
                                applyCaptionOn);
                    }
                }
            }
        }
    }

    public Float getNestedCaptionIndent() {
        return getFloatProperty("caption/indent/applyOnDescendants/nestedIndent");
    }

    private String getCaptionIndentApplyOnDescendants() {
        return getStringProperty("caption/indent/applyOnDescendants");
    }

    private String getCaptionOccurrenceApplyOnDescendants() {
        return getStringProperty("caption/style/occurrence/applyOnDescendants");
    }

    public boolean isCaptionIndentApplyOnDirectDescendants() {
        String applOnDesc = getCaptionIndentApplyOnDescendants();
        if (applOnDesc != null) {
            if (applOnDesc.equals("directDescendants") == true) {
                return true;
            }
        }
        return false;
    }

    public boolean isCaptionIndentApplyOnAllDescendants() {
        String applOnDesc = getCaptionIndentApplyOnDescendants();
        if (applOnDesc != null) {
            if (applOnDesc.equals("allDescendants") == true) {
                return true;
            }
        }
        return false;
    }

    private String getCaptionIndentApplyOnType() {
        return getStringProperty("caption/indent/applyOnDescendants/applyCaptionIndentOn");
    }

    /**
     * "label" or "both" count; isCaptionIndentApplyOnComponent does the same for "component".
     */
    public boolean isCaptionIndentApplyOnLabel() {
        String applOnType = getCaptionIndentApplyOnType();

        if (applOnType != null) {
            if (applOnType.equals("label")) {
                return true;
            }
            return isCaptionIndentApplyOnBoth();
        }

        return false;
    }

    public boolean isCaptionIndentApplyOnComponent() {
        String applOnType = getCaptionIndentApplyOnType();

        if (applOnType != null) {
            if (applOnType.equals("component")) {
                return true;
            }
            return isCaptionIndentApplyOnBoth();
        }

        return false;
    }

    public boolean isCaptionIndentApplyOnBoth() {
        String applOnType = getCaptionIndentApplyOnType();

        if (applOnType != null) {
            if (applOnType.equals("both")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds one form layout. The optional flag and id come from the element or their schema
     * defaults, but "table" and "paging" elements always get ids "main" and "page". Row heights
     * and column widths keep the text before the first comma and fall back to FormlayoutDefaults
     * when empty: "25,fill" gives 25.0, while a non-numeric first part makes new Double throw.
     * Each cell becomes a TableCell and is checked for nested dialogs.
     */
    private FormLayoutInfo initializeTableLayout(Type layoutType) {
        FormLayoutInfo tableLayout = new FormLayoutInfo();
        String isOptional = layoutType.getDirectChildValue("optional");

        if (isOptional == null) {
            isOptional =
                    layoutType.getDirectChild("optional").getSchemaElement().getDefaultValue();
        }
        tableLayout.setIsOptional(Boolean.valueOf(isOptional));

        String id = layoutType.getDirectChildValue("id");

        if (layoutType.getName().equals("table")) {
            id = "main";
        } else if (layoutType.getName().equals("paging")) {
            id = "page";
        }

        if (id == null) {
            id = layoutType.getDirectChild("id").getSchemaElement().getDefaultValue();
        }
        tableLayout.setId(id);

        ListType rowsType = (ListType) layoutType.getDirectChild("row");
        List rows = rowsType.getList();

        String[] rowCSS = new String[rows.size()];
        for (int r = 0; r < rows.size(); r++) {
            Type rowGroupType = (Type) rows.get(r);
            String value = rowGroupType.getDirectChildValue("text()");
            rowCSS[r] = rowGroupType.getDirectChildValue("cssStyle");
            FormlayoutDefaults.buildRowDefsRespectingDefaults(value);

            if (value != null) {
                int pos = value.indexOf(',');
                if (pos != -1) {
                    value = value.substring(0, pos);
                }
            }
            if (value == null || value.equals("")) {
                value = FormlayoutDefaults.getInstance().getDefaultRowHeightAsString();
            }
            tableLayout.addRow(new Double(value));
        }
        tableLayout.setRowCSS(rowCSS);

        ListType columnsType = (ListType) layoutType.getDirectChild("column");
        List columns = columnsType.getList();

        String[] colCSS = new String[columns.size()];
        for (int c = 0; c < columns.size(); c++) {
            Type columnGroupType = (Type) columns.get(c);
            String value = columnGroupType.getDirectChildValue("text()");

            colCSS[c] = columnGroupType.getDirectChildValue("cssStyle");            
            FormlayoutDefaults.buildColDefsRespectingDefaults(value);

            if (value != null) {
                int pos = value.indexOf(',');
                if (pos != -1) {
                    value = value.substring(0, pos);
                }
            }

            if (value == null || value.equals("")) {
                value = FormlayoutDefaults.getInstance().getDefaultColWidthAsString();
            }
            tableLayout.addColumn(new Double(value));
        }
        tableLayout.setColCSS(colCSS);

        ListType cellsType = (ListType) layoutType.getDirectChild("cell");
        Iterator cells = cellsType.getList().iterator();
        while (cells.hasNext()) {
            Type cell = (Type) cells.next();
            TableCell tableCell = new TableCell(getType(),
                    cell.getDirectChild("type").getChoosenType(),
                    cell.getDirectChildValue("dimension"),
                    getXUIDefinition().isGlobal());
            registerNestedDialog(tableCell);
            tableLayout.addCell(tableCell);
        }

        return tableLayout;
    }

    /**
     * Only label and xpath-label cells are scanned. The text comes from the cell formula, label,
     * text, or the link URL evaluated externally after stripping a "${HTML}" prefix. If it
     * contains "javascript:performDialogAction", the arguments of the last such call are split on
     * commas; from the tenth argument, with single quotes removed, the value after a "node" key
     * becomes an xpath under which the argument array is stored in the root type's "nestedDialogs"
     * map.
     */
    public void registerNestedDialog(TableCell cell) {
        if (cell.isLabel() || cell.isXPathLabel()) {
            String value = null;
            String labelType = cell.getLabelType();
            if (labelType.equals("label") ||
                    labelType.equals("text")) {
                if (cell.hasFormula()) {
                    try {
                        value = cell.getFormula().evaluate();
                    } catch (FormulaException e) {
                        LogRegistry.getInstance().error(StyleDefinition.class, e.getMessage());
                    }
                } else if (labelType.equals("label")) {
                    value = cell.getLabel();
                } else {
                    value = cell.getText();
                }
            } else if (labelType.equals("link")) {
                try {
                    String cellURL = cell.getURL();
                    if (cellURL != null) {
                        if (cellURL.startsWith("${HTML}")) {
                            cellURL = cellURL.substring("${HTML}".length());
                        }
                        value = getDOM().getController().getMathEvaluator().
                                evaluateExternal(getType(), cellURL);
                    }

                } catch (Exception e) {
                    LogRegistry.getInstance().error(StyleDefinition.class, e.getMessage());
                }
            }
            if (!StringUtil.isEmpty(value)) {
                int startIndex = value.lastIndexOf("javascript:performDialogAction");
                if (startIndex >= 0) {
                    String[] jScriptParams = value.substring(value.indexOf("(", startIndex) + 1, value.indexOf(")", startIndex)).split(",");
                    HashMap nestedDialogs = (HashMap) getType().getDOM().getRootType().getClientProperty("nestedDialogs");
                    String xPath = "";
                    String params = "";
                    if (nestedDialogs == null) {
                        nestedDialogs = new HashMap();
                        getType().getDOM().getRootType().putClientProperty("nestedDialogs", nestedDialogs);
                    }

                    // the tenth script parameter holds the request parameters
                    if (jScriptParams.length > 9) {
                        params = jScriptParams[9].replace("\'", "");
                    }
                    // Example: "'node=/a/b&mode=x'" becomes "node=/a/b&mode=x", giving tokens
                    // node, /a/b, mode, x, so the xpath is "/a/b"; with several "node" keys the
                    // last wins. The map is created on the root even when no xpath is found.
                    StringTokenizer st = new StringTokenizer(params, "=&");
                    while (st.hasMoreTokens()) {
                        if (st.nextElement().toString().equalsIgnoreCase("node") && st.hasMoreTokens()) {
                            xPath = st.nextToken().toString();
                        }
                    }
                    if (!StringUtil.isEmpty(xPath)) {
                        nestedDialogs.put(xPath, jScriptParams);
                    }
                }
            }
        }
    }

    /**
     * -1 and values above 1 mean multi-line; 0, 1 and other negatives mean single line.
     */
    public boolean isComponentMulti() {
        if (getMultiLineNumberComponent() <= 1 &&
                getMultiLineNumberComponent() != -1) {
            return false;
        }
        return true;
    }

    /**
     * Each direct child of the chosen layout element becomes a FormLayoutInfo; the vector replaces
     * any earlier "layout" entry.
     */
    private void initializeTableLayoutVector(Type layoutType) {
        Vector tables = new Vector();

        Iterator iter = layoutType.getDirectChildren().iterator();
        while (iter.hasNext()) {
            Type tableType = (Type) iter.next();
            tables.addElement(initializeTableLayout(tableType));
        }
        setProperty("layout", tables);
    }


    /**
     * The isBooleanView* checks compare getBooleanVisualizer, so the global default takes part
     * when no local value is set.
     */
    public boolean isBooleanViewRadioButton() {
        String boolVis = getBooleanVisualizer();
        if (boolVis != null) {
            return boolVis.equals("radioButton");
        }
        return false;
    }

    public boolean isBooleanViewRadioButtonUnselected() {
        String boolVis = getBooleanVisualizer();
        if (boolVis != null) {
            return boolVis.equals("radioButtonUnselected");
        }
        return false;
    }

    public boolean isBoolean3StateButton() {
        String boolVis = getBooleanVisualizer();
        if (boolVis != null) {
            return boolVis.equals("threeStateButton");
        }
        return false;
    }

    public boolean isBooleanViewCheckBox() {
        String boolVis = getBooleanVisualizer();
        if (boolVis != null) {
            return boolVis.equals("checkBox");
        }
        return false;
    }

    /**
     * Explicit value or the global default.
     */
    public boolean isAllowingCopyPaste() {
        boolean allowCopyPaste = true;

        Boolean allowCopyPasteBoolean = getBooleanProperty("/XUI/component/style",
                "caption/style/allowCopyPaste");
        if (allowCopyPasteBoolean == null) {
            allowCopyPaste =
                    getDOM().getGlobalDefinition().isAllowingCopyPaste();
        } else {
            allowCopyPaste = allowCopyPasteBoolean.booleanValue();
        }
        return allowCopyPaste;
    }

    /**
     * True when getEnumeration is non-empty, including schema choices, or when "isEnumerationType"
     * is stored under either key form. The answer is cached, so later property changes are seen
     * only through setEnumeration.
     */
    public boolean isEnumeration() {
        if (_isEnumeration == -1) {
            _isEnumeration = 0;
            String[] enumElem = getEnumeration();
            if (enumElem != null && enumElem.length > 0) {
                _isEnumeration = 1;
            } else if (getPrimitiveBooleanProperty("/XUI/component/style/isEnumerationType",
                    "isEnumerationType")) {
                _isEnumeration = 1;
            } else if (getPrimitiveBooleanProperty("/XUI/component/style/isEnumerationType",
                    "/isEnumerationType") == true) {
                _isEnumeration = 1;
            }
        }
        return _isEnumeration == 1;
    }

    /**
     * Sets only the cache; the stored enumeration is left as is.
     */
    public void setEnumeration(boolean isEnum) {
        if (isEnum) {
            _isEnumeration = 1;
        } else {
            _isEnumeration = 0;
        }
    }

    public boolean isEnumerationAllowingInvalidCodes() {
        return getBooleanProperty("leaf/component/value/enumeration/allowInvalidCodes");
    }

    public boolean isEnumerationShowErrorForInvalidCodes() {
        return getBooleanProperty("leaf/component/value/enumeration/showErrorForInvalidCode");
    }

    public boolean isDefaultLayout() {
        return !isTableLayout();
    }


    public boolean isDialogMode() {
        TableInfo tabInf = getTableInfo();
        if (tabInf == null) {
            return false;
        }
        return tabInf.isDialogEditMode();
    }

    public boolean isKeyRefShowingNewButton() {
        return getBooleanProperty("leaf/component/showNewButton");
    }

    public boolean isKeyRefShowingDetailsButton() {
        return getBooleanProperty("leaf/component/showDetailsButton");
    }

    public boolean isKeyRefShowingBackLinkButton() {
        return getBooleanProperty("leaf/component/showBackLinkButton");
    }

    /**
     * Path by type kind, as in getLabelColumnWidth.
     */
    public boolean isLabelMulti() {
        String path = null;
        if (getType().isComposite()) {
            path = "layout/labelComponent/label/multiLine";
        } else if (getType().isList()) {
            path = "list/labelComponent/label/multiLine";
        } else {
            path = "leaf/label/multiLine";
        }

        return getBooleanProperty(path);
    }


    public boolean isLabelUnderlined() {
        String path = null;
        if (getType().isComposite()) {
            path = "layout/labelComponent/label/useUnderline";
        } else if (getType().isList()) {
            path = "list/labelComponent/label/useUnderline";
        } else {
            path = "leaf/label/useUnderline";
        }

        return getBooleanProperty(path);
    }


    public boolean isParentViewHolder() {
        String viewHolder = getType().getStyle().getViewHolder();
        if (viewHolder != null) {
            if (viewHolder.equalsIgnoreCase("parent")) {
                return true;
            }
        }
        return false;
    }


    /**
     * Enumeration type values: "radioButton", "list", "listMultiselect" and "comboBox"; a
     * multi-select list also counts as list box.
     */
    public boolean isEnumerationAsRadioButton() {
        String enumType = getLeafEnumerationType();
        return (enumType != null &&
                (enumType.equals("radioButton")));
    }


    public boolean isEnumerationAsListBox() {
        String enumType = getLeafEnumerationType();
        return (enumType != null &&
                ((enumType.equals("list")) ||
                (enumType.equals("listMultiselect"))));
    }


    public boolean isEnumerationAsListBoxMultipleSelect() {
        String enumType = getLeafEnumerationType();
        return (enumType != null &&
                (enumType.equals("listMultiselect")));
    }


    public void setEnumerationAsListBoxMultiSelect() {
        setProperty("leaf/component/value/enumeration/type", "listMultiselect");
    }

    public boolean isEnumerationAsComboBox() {
        String enumType = getLeafEnumerationType();
        return (enumType != null &&
                enumType.equals("comboBox"));
    }

    public boolean isChoiceAsRadioButton() {
        String choiceType = getChoiceType();
        return (choiceType != null &&
                (choiceType.equals("radioButton")));
    }

    public boolean isChoiceAsComboBox() {
        String choiceType = getChoiceType();
        return (choiceType != null &&
                (choiceType.equals("comboBox")));
    }

    /**
     * Without a runtime override: read-only when the cached flag says so, which already includes
     * the parent, or when the parent is read-only. With an override the answer is its inverse.
     */
    public boolean isReadOnly() {
        if (_isEditableRuntime == -1) {
            String path = "mode/readonly";
            boolean isReadOnly = isReadOnlyNoHash() == 1;
            if (!isReadOnly && getType().getParent() != null) {
                isReadOnly = getType().getParent().getStyle().isReadOnly();
            }
            return isReadOnly;
        } else {
            return !isEditableAtRuntime();
        }
    }

    public boolean isTreeEntryShowChildrenAsOptional(){
        return getBooleanProperty("/treeEntry/occurrence/showChildrenAsOptional");
    }

    /**
     * Explicit value, otherwise the parent's showChildrenAsOptional, found through the XUI
     * definition's type.
     */
    public boolean isTreeEntryShowAsOptional(){
        Boolean property = getBooleanProperty("/XUI/component/style", 
                                              "/treeEntry/occurrence/showAsOptional");
        boolean showTreeEntryWithCheckBox = false;
        
        if(property == null){
            Type defType = getXUIDefinition().getType();
            if(defType != null && defType.getParent() != null) {
                showTreeEntryWithCheckBox = defType.getParent().getStyle().isTreeEntryShowChildrenAsOptional();
            }
        } else {
            showTreeEntryWithCheckBox = property.booleanValue();
        }
        return showTreeEntryWithCheckBox;
    }

    /**
     * Editable only when "mode/editable" is true here and on every ancestor, since a true value is
     * ANDed with the parent's answer; unset counts as false. Example: child true and parent false
     * give false. A runtime override answers without asking ancestors.
     */
    public boolean isEditable() {
        if (_isEditableRuntime == -1) {
            String path = "mode/editable";
            boolean isEditable = getBooleanProperty(path);
            if (isEditable && getType().getParent() != null) {
                isEditable = getType().getParent().getStyle().isEditable();
            }
            return isEditable;
        } else {
            return isEditableAtRuntime();
        }
    }

    public Boolean isChoiceEnabled() {
        return getBooleanPropertyAsObject("choice/enabled");
    }

    /**
     * ORed over ancestors: a temporary unlock on any ancestor unlocks all its descendants.
     */
    public boolean isUnlocked() {
        boolean isUnlocked = getBooleanProperty("mode/editable/temporary");
        if(isUnlocked) {
            return true;
        }
        if (getType().getParent() != null) {
            isUnlocked = getType().getParent().getStyle().isUnlocked();
        }
        return isUnlocked;
    }

    public void setEditable(boolean editable) {
        setBooleanProperty("mode/editable", editable);
    }

    public void setChoiceEnabled(boolean enabled) {
        setBooleanProperty("choice/enabled", enabled);
    }

    public void setAllowEmptyChoice(boolean enabled) {
        setBooleanProperty("leaf/component/value/enumeration/allowEmpty", enabled);
    }   

    public void markAsUnlockedField() {
        setBooleanProperty("mode/editable/temporary",
                true);
    }


    /**
     * A header when the non-list parent shows its children serially ("header" or any "separator"
     * view).
     */
    public boolean isRepresentedAsHeader() {
        Type parent = getType().getParent();
        if (parent == null) {
            return false;
        }

        if (parent.isList()) {
            return false;
        }

        return parent.getStyle().isSerialView();
    }

    /**
     * Unset gives false.
     */
    public boolean getPrimitiveBooleanProperty(String fullPath, String relativePath) {
        Boolean booleanValue = super.getBooleanProperty(fullPath, relativePath);
        return booleanValue != null ? booleanValue.booleanValue() : false;
    }

    /**
     * Full path for the required flag; setApplicationRequired stores it through the overload that
     * keeps only the relative key.
     */
    public boolean isApplicationRequired() {
        return getPrimitiveBooleanProperty("/XUI/component/stylemode/isRequired",
                "mode/isRequired");
    }


    public String getCSSStyle() {
        return _cssStyle;
    }

    public void setCSSStyle(String className) {
        _cssStyle = className;
    }

    public void setApplicationRequired(boolean applicationRequired) {
        setProperty("/XUI/component/stylemode/isRequired",
                "mode/isRequired",
                applicationRequired ? Boolean.TRUE : Boolean.FALSE);
    }

    public boolean isRepresentedAsTab() {
        Type parent = getType().getParent();
        if (parent == null) {
            return false;
        }

        if (parent.isList()) {
            return false;
        }
        return parent.getStyle().isTabHolder();
    }

    /**
     * Compared ignoring case; isParentViewHolder does the same for "parent".
     */
    public boolean isSelfViewHolder() {
        String viewHolder = getType().getStyle().getViewHolder();
        if (viewHolder != null) {
            if (viewHolder.equalsIgnoreCase("self")) {
                return true;
            }
        }
        return false;
    }


    public boolean isSerialView() {
        String childView = getChildrenView();
        return (childView != null &&
                (childView.equals("header") || childView.startsWith("separator")));
    }

    /**
     * Selection-only when not editable, read-only, or the table info says so; because unset
     * "mode/editable" counts as not editable, a style without it and without runtime override is
     * selection-only.
     */
    public boolean isSelectionOnly() {
        boolean isSelectionOnly = !isEditable() || isReadOnly();


        if (getTableInfo() != null) {
            isSelectionOnly |= getTableInfo().isSelectionOnly();
        }
        return isSelectionOnly;
    }


    /**
     * Walks from startType to the root; false when any level with an XUI definition is
     * selection-only.
     */
    public boolean isHierarchyEnabled(Type startType) {
        if (startType != null) {
            XUIDefinition xuiDef = startType.getXUIDefinition(true);
            if (xuiDef != null) {
                if (xuiDef.getStyle().isSelectionOnly()) {
                    return false;
                }
            }

            return isHierarchyEnabled(startType.getParent());
        }
        return true;
    }


    /**
     * An explicit "tab" children view decides. Without a children view and with an automatic
     * threshold n other than -1, the type is a tab holder when it has more than n representable
     * children that are neither simple nor simple-type lists: threshold 3 with 4 such children
     * gives true.
     */
    public boolean isTabHolder() {
        String childView = getChildrenView();
        boolean isTabHolder = false;
        if (childView != null) {
            isTabHolder = childView.equals("tab");
        } else if (getDOM().getGlobalDefinition().useAutomaticTabbedChildrenView() != -1) {
            isTabHolder = getTabTypes().size() > getDOM().getGlobalDefinition().useAutomaticTabbedChildrenView();
        }
        return isTabHolder;

    }

    private List getTabTypes() {
        List tabTypes = new Vector();

        if (getType().isComposite()) {
            List possibleTabTypes = ((AbstractCompositeType) getType()).getAllRepresentableTypes();
            Type type = null;
            for (int i = 0; i < possibleTabTypes.size(); i++) {
                type = (Type) possibleTabTypes.get(i);
                // classification SimpleTypeList
                if (!type.isSimple() && (type.getTypeClassification() != Type.SimpleTypeList)) {
                    tabTypes.add(type);
                }
            }
        }

        return tabTypes;
    }


    /**
     * True only for a form layout with id "main".
     */
    public boolean isTableLayout() {
        return getLayoutManager("main") != null
                && getLayoutManager("main") instanceof FormLayoutInfo;
    }


    /**
     * A "page" layout or a paging list.
     */
    public boolean isPagingLayout() {
        return getLayoutManager("page") != null || isUsingPagingList();
    }


    public boolean isInTableLayoutContext() {
        return getType().getViewContextType() != null;
    }


    /**
     * Checks this type and its parent only, not higher ancestors.
     */
    public boolean hasTableLayoutParent() {
        if (getType().getViewContextType() != null) {
            return true;
        }

        if (getType().getParent() != null) {
            return getType().getParent().getStyle().isInTableLayoutContext();
        }

        return false;
    }


    public boolean isTreeEntryAlways() {
        String treeEnMode = getTreeEntryMode();
        if (treeEnMode != null) {
            if (treeEnMode.equals("always")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The raw visibility mode, null when unset; the isTreeEntry* checks compare it with "always",
     * "dependsOn" and "never".
     */
    public String getTreeEntryMode() {
        String path = "/treeEntry/occurrence/visibility";
        String occVis = (String) getProperty(path);
        if (occVis != null) {
            return occVis;
        }

        return null;
    }

    public boolean isTreeEntryDependingOn() {
        String treeEnMode = getTreeEntryMode();
        if (treeEnMode != null) {
            if (treeEnMode.equals("dependsOn")) {
                return true;
            }
        }
        return false;
    }

    public String getTreeEntryDependsOnXPath() {
        return getStringProperty("/treeEntry/occurrence/visibility/dependsOn");
    }


    public boolean isTreeEntryNever() {
        String treeEnMode = getTreeEntryMode();
        if (treeEnMode != null) {
            if (treeEnMode.equals("never")) {
                return true;
            }
        }
        return false;
    }

    public boolean isTreeEntryApplyOnAllDescendants() {
        String applOnDesc = getTreeEntryApplyOnDescendants();
        if (applOnDesc != null) {
            return applOnDesc.equals("allDescendants");
        }
        return false;
    }

    public boolean isTreeEntryApplyOnDirectDescendants() {
        String applOnDesc = getTreeEntryApplyOnDescendants();
        if (applOnDesc != null) {
            return applOnDesc.equals("directDescendants");
        }
        return false;
    }

    private String getTreeEntryApplyOnDescendants() {
        return getStringProperty("/treeEntry/occurrence/applyOnDescendants");
    }


    public boolean isTreeEntryFocusable() {
        return getBooleanProperty("/treeEntry/occurrence/isFocusable");
    }


    public boolean isTreeEntryAllowSearch() {
        return getBooleanProperty("/treeEntry/showSearch");
    }

    /**
     * Order: explicit "always"/"never"/"dependsOn"; else inherited from the nearest ancestor with
     * caption occurrence applyOnDescendants (direct scope only when that ancestor is the parent,
     * all scope at any depth) and stored through setCaptionOccurrence; then global hiding of
     * anonymous types and of composites with one visible child; then the parent's children view,
     * choice parents, and a default caption for non-root composites and lists of non-simple items
     * that are not self view holders outside dialog mode.
     */
    public boolean hasCaption() {
        boolean hasCaption = false;
        Type parent = getType().getParent();
        String captionOccurrence = getCaptionVisibility();
        if (captionOccurrence != null) {

            if (captionOccurrence.equals("always")) {
                return true;
            } else if (captionOccurrence.equals("never")) {
                return false;
            } else if (captionOccurrence.equals("dependsOn")) {

                hasCaption = false;
                // Same lazy one-time xpath resolution and self-reference guard as for tree
                // entries.
                if (_captionOccurrenceDependsOnThisType == null &&
                        getCaptionOccurrenceDependsOnXPath() != null &&
                        getCaptionOccurrenceDependsOnXPath().length() > 0) {
                    try {
                        List list = TypePathExecuter.getInstance().processXPath(getType(),
                                getCaptionOccurrenceDependsOnXPath());
                        if (list != null && list.size() > 0) {
                            _captionOccurrenceDependsOnThisType = (Type) list.get(0);
                        }
                    } catch (Exception ex) {
                        if (LogRegistry.getInstance().logInfos()) {
                            LogRegistry.getInstance().info(getClass(), ex.getMessage());
                        }
                    }
                }

                if (_captionOccurrenceDependsOnThisType != null && _captionOccurrenceDependsOnThisType != getType()) {
                    hasCaption = _captionOccurrenceDependsOnThisType.getStyle().hasCaption();
                } else {
                    if (LogRegistry.getInstance().logInfos()) {
                        LogRegistry.getInstance().info(getClass(),
                                getXUIDefinition().getXUIXPath() + ": captionOccurrence dependent -> wrong xpath");
                    }
                }

                return hasCaption;
            }
        } else {
            // use occurrence of parents
            Type refCaptionParent = getReferencedCaptionOccurrenceParent(parent);
            if (refCaptionParent != null && refCaptionParent != getType()) {
                boolean hasParentCaption = refCaptionParent.getStyle().hasCaption();
                String applyOnDescendants =
                        refCaptionParent.getStyle().getCaptionOccurrenceApplyOnDescendants();
                if (applyOnDescendants != null) {
                    if (applyOnDescendants.equals("directDescendants") == true &&
                            (parent == refCaptionParent)) {
                        setCaptionOccurrence(hasParentCaption, null);
                        return hasParentCaption;
                    } else {
                        if (applyOnDescendants.equals("allDescendants")) {
                            setCaptionOccurrence(hasParentCaption,
                                    applyOnDescendants);
                            return hasParentCaption;
                        }
                    }
                }
            }
        }


        if (getDOM().getGlobalDefinition().isGlobalCaptionHideUnnamed() &&
                getType().isAnonymous()) {
            return false;
        }

        if (getType().isComposite() &&
                getType().getDOM()
                        .getGlobalDefinition()
                        .isGlobalCaptionHideIfOnlyOneVisibleChild() &&
                ((AbstractCompositeType) getType()).hasOnlyOneVisibleChild()) {
            return false;
        }


        // Under a parent with a children view other than those three, the else branch is skipped
        // and the result is false.
        if (getType().isSimple() == false &&
                parent != null &&
                parent.getStyle().getChildrenView() != null) {
            String childrenView = parent.getStyle().getChildrenView();
            if (childrenView.equals("separator_classic") ||
                    childrenView.equals("separator_modern") ||
                    childrenView.equals("header")) {
                return true;
            }
        } else {
            if (parent != null && parent.isChoice()) {
                return false;
            }

            if (getType().isSimple() == false &&
                    getType().isRoot() == false &&
                    parent != null &&
                    parent.getStyle().isDialogMode() == false) {
                if ((getType().isComposite() && isSelfViewHolder() == false) ||
                        (getType().isList() &&
                        isSelfViewHolder() == false &&
                        ((ListType) getType()).getEditingType().isSimple() == false)) {
                    return true;
                }
            }
        }
        return hasCaption;
    }

    /**
     * Any stored applyOnDescendants value qualifies, whatever it says.
     */
    private Type getReferencedCaptionOccurrenceParent(Type parentType) {
        while (parentType != null) {
            String applyOnDesc = parentType.getStyle().getCaptionOccurrenceApplyOnDescendants();
            if (applyOnDesc != null) {
                return parentType;
            } else {
                parentType = parentType.getParent();
            }
        }

        return null;
    }

    /**
     * Only ancestors with a UI definition are asked for their style.
     */
    private Type getReferencedTreeOccurrenceParent(Type parentType) {
        while (parentType != null) {
            String applyOnDesc = null;
            if (parentType.hasUIDefinition()) {
                applyOnDesc = parentType.getStyle().getTreeEntryApplyOnDescendants();
            }

            if (applyOnDesc != null) {
                return parentType;
            } else {
                parentType = parentType.getParent();
            }
        }

        return null;
    }

    private Type getReferencedCaptionIndentParent(Type parentType, boolean isDirectParent) {
        while (parentType != null) {
            boolean applyOnAllDesc = parentType.getStyle().isCaptionIndentApplyOnAllDescendants();
            boolean applyOnDirectDesc =
                    parentType.getStyle().isCaptionIndentApplyOnDirectDescendants();

            if (applyOnAllDesc) {
                return parentType;
            }

            if (isDirectParent && applyOnDirectDesc) {
                return parentType;
            }

            parentType = parentType.getParent();
        }

        return null;
    }

    /**
     * Stored as Float and returned truncated: 12.7 gives 12; -1 when unset. getPDFLabelIndent
     * works the same way.
     */
    public int getPDFCaptionIndent() {
        String path = "PDF_CAPTION_INDENT";

        if (getFloatProperty(path) != null) {
            Integer value = new Integer(getFloatProperty(path).intValue());
            if (value != null) {
                return value.intValue();
            }
        }

        return -1; // indicate no value
    }

    public int getPDFLabelIndent() {
        String path = "PDF_LABEL_INDENT";

        if (getFloatProperty(path) != null) {
            Integer value = new Integer(getFloatProperty(path).intValue());
            if (value != null) {
                return value.intValue();
            }
        }

        return -1; // indicate no value
    }

    public void setPDFCaptionIndent(int captionIndent) {
        String path = "PDF_CAPTION_INDENT";
        setProperty(path, new Float(captionIndent));
    }

    public void setPDFLabelIndent(int labelIndent) {
        String path = "PDF_LABEL_INDENT";
        setProperty(path, new Float(labelIndent));
    }

    /**
     * Font sizes are cast to Float, so they must have been stored through these setters; -1 when
     * unset.
     */
    public float getPDFCaptionFontSize() {
        String path = "PDF_CAPTION_FONT_SIZE";

        if (getProperty(path) != null) {
            Float value = (Float) getProperty(path);
            if (value != null) {
                return value.floatValue();
            }
        }

        return -1; // indicate no value
    }

    public void setPDFCaptionFontSize(float fontSize) {
        String path = "PDF_CAPTION_FONT_SIZE";
        setProperty(path, new Float(fontSize));
    }

    public float getPDFLabelFontSize() {
        String path = "PDF_LABEL_FONT_SIZE";

        if (getProperty(path) != null) {
            Float value = (Float) getProperty(path);
            if (value != null) {
                return value.floatValue();
            }
        }

        return -1; // indicate no value
    }

    public void setPDFLabelFontSize(float fontSize) {
        String path = "PDF_LABEL_FONT_SIZE";
        setProperty(path, new Float(fontSize));
    }

    public float getPDFComponentFontSize() {
        String path = "PDF_COMPONENT_FONT_SIZE";

        if (getProperty(path) != null) {
            Float value = (Float) getProperty(path);
            if (value != null) {
                return value.floatValue();
            }
        }

        return -1; // indicate no value
    }

    public void setPDFComponentFontSize(float fontSize) {
        String path = "PDF_COMPONENT_FONT_SIZE";
        setProperty(path, new Float(fontSize));
    }
    
    /**
     * A default plugin or one for the renderer of the current render request.
     */
    public boolean isUsingPlugIn() {
        if (getPluginBean() != null) return true;
        return (getPluginBean(getDOM().getRenderRequestVisualizerFactory().getRendererID()) != null);
    }

    /**
     * Updates the cache and the property together so isVisibleNoHash needs no lookup.
     */
    public void setVisible(boolean visible) {
        _isVisible = visible ? (byte) 1 : (byte) 0;
        setBooleanProperty("mode/visible", visible);
    }

    public void setEditableAtRuntime(boolean editable) {
        _isEditableRuntime = (byte) (editable ? 1 : 0);
    }

    public boolean isEditableAtRuntime() {
        if (_isEditableRuntime == -1) {
            return isEditable();
        } else {
            return _isEditableRuntime == 1;
        }
    }

    public void setVisibleAtRuntime(boolean visible) {
        _isVisibleAtRuntime = visible;
    }

    public boolean isVisibleAtRuntime() {
        if (_isVisibleAtRuntime == null) {
            return isVisible();
        } else {
            return _isVisibleAtRuntime.booleanValue();
        }
    }

    /**
     * Updates the read-only cache and "mode/readonly" together.
     */
    public void setEnabled(boolean enabled) {
        _isReadOnly = !enabled ? (byte) 1 : (byte) 0;
        setBooleanProperty("mode/readonly", !enabled);
    }

    /**
     * False when the cached read-only flag is set, otherwise the parent's answer; the root gives
     * true.
     */
    public boolean isEnabled() {
        String path = "mode/readonly";
        boolean readOnly = isReadOnlyNoHash() == 1;
        if (readOnly) {
            return false;
        }

        if (getType().getParent() != null) {
            return getType().getParent().getStyle().isEnabled();
        }

        return true;
    }

    /**
     * Returns the raw cache; it stays -1 when "mode/visible" is unset.
     */
    public byte isVisibleNoHash() {
        if (_isVisible == -1) {
            Boolean isVisible =
                    super.getBooleanProperty("/XUI/component/style", "mode/visible");
            if (isVisible == null) {
                _isVisible = -1;
            } else if (isVisible.booleanValue()) {
                _isVisible = 1;
            } else {
                _isVisible = 0;
            }
        }
        return _isVisible;
    }

    /**
     * Computed once from "mode/readonly" here or the parent's isReadOnly; the result is then
     * cached.
     */
    public byte isReadOnlyNoHash() {
        if (_isReadOnly == -1) {
            String path = "mode/readonly";
            boolean isReadOnly = getBooleanProperty(path);
            if (!isReadOnly && getType().getParent() != null) {
                isReadOnly = getType().getParent().getStyle().isReadOnly();
            }
            if (isReadOnly) {
                _isReadOnly = 1;
            } else {
                _isReadOnly = 0;
            }
        }
        return _isReadOnly;
    }

    /**
     * Global modes come first and replace every local and parent check: showing only mandatory
     * elements returns the mandatory axis, hiding empty elements returns non-emptiness. Otherwise
     * an unset flag shows attributes when they are key refs or the global definition shows
     * attributes, and other types when label or editor component is visible; an explicit true uses
     * the label/editor test and an explicit false hides. The result is ANDed with the parent's
     * visibility unless the type sits in a table layout context.
     */
    public boolean isVisible() {
        byte isVisible = isVisibleNoHash();
        GlobalDefinition globDef = getDOM().getGlobalDefinition();


        if (globDef.isShowingOnlyMandatoryElements()) {
            return ((AbstractType) getType()).isMandatoryAxis();
        }
        if (globDef.hideEmptyElements()) {
            return !((AbstractType) getType()).hasEmptyContent(true, true);
        }

        boolean visible = false;
        if (isVisible == -1) {
            if (getType().isAttribute()) {
                if (((SimpleType) getType()).isKeyRef()) {
                    visible = true;
                } else {
                    visible = globDef.isShowAttributes();
                }
            } else {
                visible = (isLabelVisible() || isEditorComponentVisible());
            }
        } else if (isVisible == 1) {
            visible = (isLabelVisible() || isEditorComponentVisible());
        }

        // recursively from child to parent
        if (visible && getType().getParent() != null) {
            if (isInTableLayoutContext() == false) {
                visible = getType().getParent().getStyle().isVisible();
            }
        }
        return visible;
    }

    public void setIsVisibleInOptionalTreeMode(boolean isVisible) {
        setBooleanProperty("isVisibleInOptionalTreeMode", isVisible);
    }


    /**
     * Outside optional tree mode every type is visible. Inside it an explicit flag decides;
     * otherwise self view holders and list items are shown, composites when non-empty, lists when
     * they have entries and simple types when they have a value.
     */
    public boolean isVisibleInOptionalTreeMode() {
        if (getType().getStyle().isTreeEntryShowAsOptional()) {
            Boolean value = (Boolean) getProperty("isVisibleInOptionalTreeMode");
            if (value == null) {
                if (isSelfViewHolder()) {
                    return true;
                }

                if (getType().getParent() != null &&
                        getType().getParent().isList()) {
                    return true;
                }

                if (getType().isComposite()) {
                    return !((CompositeType) getType()).hasEmptyContent(true, true);
                }

                if (getType().isList()) {
                    return ((ListType) getType()).getList().size() > 0;
                } else {
                    return ((SimpleType) getType()).getValue() != null;
                }
            } else {
                return value.booleanValue();
            }
        } else {
            return true;
        }
    }


    /**
     * Path by type kind, with choices using "choice/labelVisible"; unset means visible.
     */
    public boolean isLabelVisible() {
        String path = null;
        if (getType().isComposite()) {
            if (getType().isChoice()) {
                path = "choice/labelVisible";
            } else {
                path = "layout/labelComponent/label/visible";
            }
        } else if (getType().isList()) {
            path = "list/labelComponent/label/visible";
        } else {
            path = "leaf/label/visible";
        }

        Boolean isVisible = super.getBooleanProperty("/XUI/component/style",
                path);
        if (isVisible == null) {
            return true;
        }

        return isVisible.booleanValue();
    }

    public void setListLabelVisible(boolean visible) {
        setBooleanProperty("list/labelComponent/label/visible", visible);
    }

    public void setLabelVisible(boolean visible) {
        String path = getStartElement()
                + "/"
                + "label"
                + "/"
                + "visible";

        setProperty(path, new Boolean(visible));
    }


    /**
     * Unset means visible.
     */
    public boolean isEditorComponentVisible() {
        String path = null;
        if (getType().isComposite()) {
            path = "layout/labelComponent/component/visible";
        } else if (getType().isList()) {
            path = "list/labelComponent/component/visible";
        } else {
            path = "leaf/component/visible";
        }

        Boolean isVisible = super.getBooleanProperty("/XUI/component/style",
                path);
        if (isVisible == null) {
            return true;
        }
        return isVisible.booleanValue();
    }


    public boolean isSerializableAsCDATA() {
        String path = "leaf/component/value/serializeContentAsCDATA";

        Boolean serializeAsCDATA = super.getBooleanProperty("/XUI/component/style",
                path);
        if (serializeAsCDATA == null) {
            return false;
        }
        return serializeAsCDATA.booleanValue();
    }
    
    public boolean isEditableComboBoxEnabled() {
        String path = "leaf/component/value/enableEditableComboBox";
        
        Boolean enableEditableComboBox = super.getBooleanProperty("/XUI/component/style",
                                                                  path);
        if (enableEditableComboBox == null) {
            return false;
        }
        return enableEditableComboBox.booleanValue();
    }
    

    /**
     * Values consumed by initActAs; "currency" is only reported by isCurrencyControl.
     */
    public String getActAs() {
        String actAs =
                getStringProperty("/XUI/component/style",
                        "leaf/component/value/dataType");
        return actAs;
    }
    
    public boolean isCurrencyControl() {
        return "currency".equals(getActAs());
    }

    public void setActAs(String actAs) {
        setProperty("leaf/component/value/dataType",
                actAs);
    }


    public void setSerializableAsCDATA(boolean isCDATA) {
        setBooleanProperty("leaf/component/value/serializeContentAsCDATA", isCDATA);
    }

    /**
     * Non-simple types always allow free text; simple types only when the flag is set.
     */
    public boolean allowFreetextChoice() {
        boolean allow = true;
        if (getType().isSimple()) {
            allow = getBooleanProperty("leaf/component/value/enumeration/allowFreeText");
        }

        return allow;
    }

    /**
     * Same rule for empty choices: non-simple types allow them, simple types need the flag;
     * getEnumeration depends on this when prepending an empty entry.
     */
    public boolean allowEmptyChoice() {
        boolean allow = true;

        if (getType().isSimple()) {
            allow = getBooleanProperty("leaf/component/value/enumeration/allowEmpty");
        }

        return allow;
    }


    /**
     * Checks if the global radio button deselection feature is enabled
     * and the current choice allows radio button deselection.
     *
     * @return true if the radio button is deselectable
     */
    public boolean allowDeselection() {
        boolean allow = getDOM().getGlobalDefinition().allowRadioButtonDeselection();

        if (!allow) {
            return allow;
        }

        // With the global switch on, non-simple types keep true and simple types need their own
        // flag; with it off the method already returned false.
        if (getType().isSimple()) {
            allow = getBooleanProperty("leaf/component/value/enumeration/allowDeselection");
        }

        return allow;
    }


    /**
     * With a sort order, anything starting with "ascending" sorts ascending and everything else
     * descending. Only "ascendingByCode" or "descendingByCode" together with a code set sort the
     * code items of the table, whose sorted result replaces selection; other orders sort selection
     * itself.
     */
    public void setEnumeration(String[] selection) {
        if (selection != null) {
            _isEnumeration = 1;
            String origSortOrder = getEnumerationSortOrder();
            String sortOrder = origSortOrder;

            if (sortOrder != null) {

                if (sortOrder.startsWith("ascending")) {
                    sortOrder = TreeSort.SORT_ASC;
                } else {
                    sortOrder = TreeSort.SORT_DESC;
                }

                if ((!origSortOrder.equals("ascendingByCode")
                        && !origSortOrder.equals("descendingByCode"))
                        || !isUsingCodeSet()) {
                    selection = TreeSort.sort(selection, sortOrder);
                } else {
                    CodeTables codeTables = getDOM().getSchema().getCodeTables();
                    String codeSetName = getCodeSetName();

                    if (codeTables != null) {
                        boolean isNumberSort = origSortOrder.endsWith("AsNumber");
                        selection =
                                TreeSort.sort(codeTables.getCodeItems(
                                        getType(), codeSetName), sortOrder, 0, isNumberSort);
                    }
                }
            }
        }

        // Stored even when null, which clears the property.
        setProperty("leaf/component/value/enumeration", selection);
        
        // The event carries the String[] setEnumeration method and a payload with the none entry
        // added unless the first element is already "", so listeners get an empty choice;
        // visualizers are repopulated when the DOM has a render visualizer factory.
        try {
            Method method = this.getClass().
                getMethod("setEnumeration", new Class[] {String[].class});
            
            String[] tempSelection = selection;
            if(selection != null &&
               selection.length > 0 &&
               !selection[0].equals("")) {
                tempSelection = TextTools.getChoicesWithNoneEntry(selection);
            }

            getDOM().fireActionPerformed(
                     new ActionPerformEvent(getType(), method,
                                            tempSelection));
            
            if(getDOM() != null &&
               getDOM().getRenderRequestVisualizerFactory() != null) {
                getDOM().getRenderRequestVisualizerFactory();
                TypeVisualizerFactory.getInstance().populateAllVisualizerForType(getType());
            }
            
        } catch(NoSuchMethodException ex) {            
        }
    }
    
    /**
     * Non-null rows are sorted in place by column 1 (the values), ascending for orders starting
     * with "ascending" and descending otherwise; the by-code orders with a code set hand the code
     * table items to FastQSort instead. Null rows store nothing.
     */
    public void setEnumeration(String[][] selection) {
        if (selection != null) {
            _isEnumeration = 1;
            String origSortOrder = getEnumerationSortOrder();
            String sortOrder = origSortOrder;
            int iSOrder = 0;
            
            if (sortOrder != null) {
                if (sortOrder.startsWith("ascending")) {
                    sortOrder = TreeSort.SORT_ASC;
                    iSOrder = 0;
                    
                } else {
                    sortOrder = TreeSort.SORT_DESC;
                    iSOrder = 1;
                }

                if ((!origSortOrder.equals("ascendingByCode")
                        && !origSortOrder.equals("descendingByCode"))
                        || !isUsingCodeSet()) {
                    new FastQSort().sort(selection,
                                         FastQSort.getStringArrCompare(1, true, false, iSOrder));
                } else {
                    CodeTables codeTables = getDOM().getSchema().getCodeTables();
                    String codeSetName = getCodeSetName();

                    if (codeTables != null) {
                        boolean isNumberSort = origSortOrder.endsWith("AsNumber");
                        new FastQSort().sort(
                                codeTables.getCodeItems(getType(), codeSetName),
                                FastQSort.getStringArrCompare(0,   
                                    true, isNumberSort, iSOrder));                                
                    }
                }
            }

            setProperty("leaf/component/value/enumeration", selection);
        }
        
        // The event is fired whether or not rows were stored, and it names the String[] overload
        // as method.
        try {
            Method method = this.getClass().getMethod("setEnumeration", new Class[] {String[].class});            
            getDOM().fireActionPerformed(
                     new ActionPerformEvent(getType(), method,
                                            selection));
            
            if (getDOM().getRenderRequestVisualizerFactory() != null) {
                getDOM().getRenderRequestVisualizerFactory();
                TypeVisualizerFactory.getInstance().populateAllVisualizerForType(getType());
            }            
        } catch(NoSuchMethodException ex) {
        }
    }    
    
    
    /**
     * With a code set, a null or empty key gives "". Multi-select keys are split on "_;_",
     * translated one by one (untranslated parts stay as is) and joined with ", ": "a_;_b" with a
     * known as "Alpha" gives "Alpha, b". Other keys use the single translation, which may be null.
     * Without a code set, non-enumerations give null and enumerations return the key unchanged.
     */
    public String translateToCodeSetValue(Type type, String key) {
        String codeset = getCodeSetName();
        
        if(codeset != null) {
            if(key == null || key.equals("")) {
                return ""; // return empty string to determine empty value for visualizer.
            } 
        
            if(isEnumerationAsListBoxMultipleSelect()) {
                String[] items = TextTools.tokenize(key, "_;_");
                String newValue = "";
                for(int i = 0; i < items.length; i++) {
                    String newNLSItem = getDOM().getSchema().getCodeTables().getText(type,
                                                        codeset,
                                                        items[i],
                                                        getDOM().getLanguage());
                    
                    newValue += (newNLSItem != null ? newNLSItem : items[i]);
                    if(i != items.length - 1) {
                        newValue += ", ";
                    }
                }
                key = newValue;
            } else {
                key = getDOM().getSchema().getCodeTables().getText(type,
                                                                   codeset,
                                                                   key,
                                                                   getDOM().getLanguage());
            }
        } else {
            // return null because there is no Code set defined.
            if(!isEnumeration()) {
                return null;
            }
        }
        
        return key;
    }
    
    /**
     * Stored String[] as is, the values column of stored rows, or the schema choices when nothing
     * is stored. An empty entry is prepended for simple, non-multi-select types that allow an
     * empty choice, have neither schema nor XUI default and contain no "" yet.
     */
    public String[] getEnumeration() {
        Object oEnum = getProperty("leaf/component/value/enumeration");
        
        String[] enumeration = null;
        if (oEnum == null) {
            enumeration = getSchemaEnumeration();
        } else {
            if (oEnum instanceof String[]) {
                enumeration = (String[]) oEnum;
            } else {
                enumeration =
                        ArrayUtil.toStringArray((String[][]) oEnum, 1);
            }
        }

        if(enumeration != null &&
           allowEmptyChoice() && getType().isSimple() && 
           !isEnumerationAsListBoxMultipleSelect() &&
           getType().getSchemaElement().getDefaultValue() == null &&
           getType().getStyle().getLeafDefaultValue() == null) {
            if(ArrayUtil.contains(enumeration, "") == -1) {
                // add an empty key if no default value is specified
                enumeration = TextTools.getChoicesWithNoneEntry(enumeration);
            }
        }
        
        return enumeration;
    }


    /**
     * Only key/value rows are returned; a String[] enumeration gives null.
     */
    public String[][] getCodeEnumeration() {
        Object oEnum = getProperty("leaf/component/value/enumeration");

        String[][] enumeration = (String[][]) null;
        if (oEnum == null) {
            return enumeration;
        } else {
            if (oEnum instanceof String[][]) {
                enumeration = (String[][]) oEnum;
            }
        }

        return enumeration;
    }
    
    public void setPluginBean(PluginBean bean, String rendererID) {
        setProperty("plugIn" + (rendererID == null ? "" : "_" + rendererID), bean);
    }


    public void setPluginBean(PluginBean bean) {
        setPluginBean(bean, null);
    }


    public void setTreeEntry(boolean hasTreeEntry) {
        setTreeEntry(hasTreeEntry, null);
    }


    /**
     * Writes "always" or "never"; applyOnDescendants is stored only for the two known scopes,
     * other values are ignored.
     */
    public void setTreeEntry(boolean hasTreeEntry, String applyOnDescendants) {
        String path = "/treeEntry/occurrence/visibility";
        if (hasTreeEntry) {
            setProperty(path, "always");
        } else {
            setProperty(path, "never");
        }

        if (applyOnDescendants != null) {
            path = "/treeEntry/occurrence/applyOnDescendants";
            if (applyOnDescendants.equals("allDescendants")) {
                setProperty(path, "allDescendants");
            } else {
                if (applyOnDescendants.equals("directDescendants")) {
                    setProperty(path, "directDescendants");
                }
            }
        }
    }

    /**
     * Also notifies property-change listeners under "icon" with a null old value.
     */
    public void setTreeIcon(String gifName) {
        setProperty("/treeEntry/icon", gifName);
        getPropertyChangeSupport().firePropertyChange("icon", null, gifName);
    }


    public void setTabIndex(int tabIndex) {
        setProperty("tabIndex", new Integer(tabIndex));
    }


    public Integer getTabIndex() {
        return getIntProperty("/XUI/component/style", "tabIndex");
    }

    /**
     * An explicit value is returned only for simple types with a schema default that it differs
     * from; in every other case the global setting is written over the local property and
     * returned.
     */
    public boolean isSingleChoiceAndSerialize() {
        Boolean value = super.getBooleanProperty("/XUI/component/style",
                "choice/singleChoiceAndSerialize");

        // if value is different than the default value from schema
        // use this value
        if (value != null && getType() != null && getType().isSimple() &&
                ((SimpleType) getType()).getDefaultValue() != null) {
            if (!((SimpleType) getType()).getDefaultValue().equals(value)) {
                return value.booleanValue();
            }
        }

        boolean globalValue =
                getDOM().getGlobalDefinition().isSingleChoiceAndSerialize();
        setBooleanProperty("choice/singleChoiceAndSerialize", globalValue);
        return globalValue;
    }


    /**
     * True as soon as a code set name is stored, whatever its source.
     */
    public boolean isUsingCodeSet() {
        return getCodeSetName() != null;
    }


    public void setBackgroundColor(Color color) {
        setProperty("backgroundColor", color);
    }

    public Color getBackgroundColor() {
        return getColorProperty("/XUI/component/style", "backgroundColor");
    }

    public void setForegroundColor(Color color) {
        setProperty("foregroundColor", color);
    }

    public Color getForegroundColor() {
        return getColorProperty("/XUI/component/style", "foregroundColor");
    }

    public void setLabelColor(Color color) {
        setProperty("labelColor", color);
    }

    /**
     * Reads the old text from the NLS map under this type's label key, pushes the new text to an
     * existing visualizer and fires an action event only if the text changed. Without a visualizer
     * nothing happens, and the text is not stored in the style; event failures are ignored.
     */
    public void setLabelText(String text) {
        String oldText = getDOM().getNLS().get(NLS.nlsKey(getType(), "label", null, null));

        getDOM().getRenderRequestVisualizerFactory();
        Visualizer visualizer =
                TypeVisualizerFactory.getInstance().getVisualizer(getType(), false);

        if (visualizer != null) {
            visualizer.setLabelText(text);

            // fire an action so that the changed label can be re-rendered
            if ((oldText != null && !oldText.equals(text)) || (oldText == null && text != null)) {
                try {
                    Method method = this.getClass().getMethod("setLabelText", new Class[]{String.class});
                    getDOM().fireActionPerformed(
                            new ActionPerformEvent(getType(), method,
                                    new Object[]{text}));
                } catch (Throwable t) {
                }
            }
        }
    }

    public Color getLabelColor() {
        return getColorProperty("/XUI/component/style", "labelColor");
    }

    /**
     * Flags are set only together with a text; a color is stored independently.
     */
    public void setHint(String text, boolean isFormula, Color color, boolean isBold) {
        if (text != null) {
            setProperty("hintText", text);
            setBooleanProperty("hintIsFormula", isFormula);
            setBooleanProperty("hintIsBold", isBold);
        }

        if (color != null) {
            setProperty("hintColor", color);
        }
    }


    public void removeHint() {
        removeProperty("hintText");
        removeProperty("hintColor");
        removeProperty("hintIsFormula");
        removeProperty("hintIsBold");
    }


    public boolean hasHint() {
        return getHintText() != null;
    }


    public String getHintText() {
        return (String) getProperty("hintText");
    }


    public boolean isHintTextFormula() {
        return getBooleanProperty("hintIsFormula");
    }


    public boolean isHintTextBold() {
        return getBooleanProperty("hintIsBold");
    }


    public Color getHintColor() {
        return (Color) getProperty("hintColor");
    }


    /**
     * Sort order stored by initializeLeaf; orders starting with "ascending" sort ascending in
     * setEnumeration, all others descending.
     */
    public String getEnumerationSortOrder() {
        return getStringProperty("sort");
    }

    /**
     * The "mode/displayValue" formula is evaluated; a failed evaluation keeps the raw formula
     * text. An empty result falls back to the simple value or the type's own display value.
     */
    public String getDisplayValue() {
        String displayValue = getStringProperty("mode/displayValue");
        if (displayValue != null) {
            FormulaExpression shortValueFormulaEx =
                    new FormulaExpression(getType(), displayValue);
            if (shortValueFormulaEx != null) {
                try {
                    displayValue = shortValueFormulaEx.evaluate();
                } catch (FormulaException ex) {
                    LogRegistry.getInstance().error(getClass(), ex.getMessage());
                }
            }
        }
        if (displayValue == null || displayValue.length() < 1) {
            if (getType().isSimple()) {
                displayValue = ((SimpleType) getType()).getValue();
            } else {
                displayValue = getType().getDisplayValue();
            }
        }
        return displayValue;
    }

    public boolean hasDisplayValue() {
        String displayValue = getStringProperty("mode/displayValue");
        if (displayValue != null) {
            return true;
        }
        return false;
    }

    /**
     * Stores the code set name, then loads rows from the chosen source: a URL child, where an
     * empty URL falls back to the global code set URL resolved against the schema without storing
     * it, or a class child, which is stored. Invalid-code flags are stored when present.
     */
    private String[][] initializeCodeSet(Type codeSetType) {
        String[][] enumeration = (String[][])null;
        String codeSetName = codeSetType.getDirectChildValue("name");
        Type urlType = codeSetType.getDirectChild("url");
        Type classType = codeSetType.getDirectChild("class");
        String allowInvalidCodes = codeSetType.getDirectChildValue("allowInvalidCodes");
        String showErrorForInvalidCode = codeSetType.getDirectChildValue("showErrorForInvalidCode");
        if (codeSetName != null) {
            setCodeSetName(codeSetName);
        }

        Type choosenType = codeSetType.getChoosenType();
        if (urlType != null && choosenType == urlType) {
            String urlValue = ((SimpleType) urlType).getValue();
            if (urlValue != null) {
                setCodeSetURL(urlValue);
            } else {
                if (getDOM().getSchema() != null && getDOM().getGlobalDefinition().getGlobalCodeSetURL() != null) {
                    URL globalURL = CodeTables.getCodeSetURL(getDOM().getSchema(), getDOM().getGlobalDefinition().getGlobalCodeSetURL());
                    if (globalURL != null) {
                        urlValue = globalURL.toExternalForm();
                    }
                }
            }

            if (codeSetName != null) {
                enumeration = getCodeSetItemsFromFile(urlValue, codeSetName);
            }
        } else if (classType != null && choosenType == classType) {
            String className = ((SimpleType) classType).getValue();
            if (className != null) {
                setCodeSetClass(className);
                enumeration = getCodeSetItemsFromClass(className, codeSetName);
            }
        }

        if (allowInvalidCodes != null &&
                allowInvalidCodes.length() > 0) {
            setBooleanProperty("leaf/component/value/enumeration/allowInvalidCodes",
                    Boolean.valueOf(allowInvalidCodes));
        }

        if (showErrorForInvalidCode != null &&
                showErrorForInvalidCode.length() > 0) {
            setBooleanProperty("leaf/component/value/enumeration/showErrorForInvalidCode",
                    Boolean.valueOf(showErrorForInvalidCode));
        }

        return enumeration;
    }

    /**
     * Stores name, URL and the key, description and label xpaths, builds a code set reader from
     * the XSD URL and resource with XMLResourceCodeSetCreator for the application version and
     * initializes the code tables from it. A stored key xpath makes isXLinkCodeset true, which
     * reinitializeCodeSetValues uses to pick this source again.
     */
    private String[] initializeXmlResource(Type xmlResourceType) {
        String[] enumeration = null;

        String codeSetName = xmlResourceType.getDirectChildValue("name");
        String xmlLoc = xmlResourceType.getDirectChildValue("url");
        String keyXPath = xmlResourceType.getDirectChildValue("keyFieldXPath");
        String descXPath = xmlResourceType.getDirectChildValue("keyFieldDescXPath");
        String labelXPath = xmlResourceType.getDirectChildValue("labelXPath");
        String allowInvalidCodes = xmlResourceType.getDirectChildValue("allowInvalidCodes");
        String serializeAsXlink = xmlResourceType.getDirectChildValue("serializeAsXLink");
        String showErrorForInvalidCode = xmlResourceType.getDirectChildValue("showErrorForInvalidCode");
        if (codeSetName != null) {
            setCodeSetName(codeSetName);
            setCodeSetURL(xmlLoc);

            setProperty("keyFieldXPath", keyXPath);
            if(descXPath != null) {
                setProperty("keyFieldDescXPath", descXPath);
            }            
            if(labelXPath != null) {
                setProperty("labelXPath", labelXPath);
            }
            Reader reader = new XMLResourceCodeSetCreator(getType().getDOM().getFingerPrint().
                    getXSDURL(), xmlLoc, labelXPath, keyXPath, descXPath).
                    getCodeSet(getType(), codeSetName, getType().getDOM().getAppVersionNo());

            CodeTables codeTables = getDOM().getSchema().getCodeTables();
            enumeration = codeTables.initialize(getType(), codeSetName, reader);

            if (allowInvalidCodes != null &&
                    allowInvalidCodes.length() > 0) {
                setBooleanProperty("leaf/component/value/enumeration/allowInvalidCodes",
                        Boolean.valueOf(allowInvalidCodes));
            }

            if (showErrorForInvalidCode != null &&
                    showErrorForInvalidCode.length() > 0) {
                setBooleanProperty("leaf/component/value/enumeration/showErrorForInvalidCode",
                        Boolean.valueOf(showErrorForInvalidCode));
            }

            if (serializeAsXlink != null && serializeAsXlink.length() > 0) {
                setBooleanProperty("serializeAsXLink", Boolean.valueOf(serializeAsXlink));
            }
        } else {
            if (BrireLinProperties.LOG_ENABLED) {
                LogRegistry.getInstance().error(getClass(),
                        "no codesetname defined for:" + getType().getXPathLocation());
            }
        }

        return enumeration;
    }

    /**
     * Same as initializeXmlResource but returns key/value rows through CodeTables.initialize2;
     * initializeLeaf uses this form.
     */
    private String[][] initializeXmlResource2(Type xmlResourceType) {
        String[][] enumeration = (String[][])null;

        String codeSetName = xmlResourceType.getDirectChildValue("name");
        String xmlLoc = xmlResourceType.getDirectChildValue("url");
        String keyXPath = xmlResourceType.getDirectChildValue("keyFieldXPath");
        String descXPath = xmlResourceType.getDirectChildValue("keyFieldDescXPath");
        String labelXPath = xmlResourceType.getDirectChildValue("labelXPath");
        String allowInvalidCodes = xmlResourceType.getDirectChildValue("allowInvalidCodes");
        String serializeAsXlink = xmlResourceType.getDirectChildValue("serializeAsXLink");
        String showErrorForInvalidCode = xmlResourceType.getDirectChildValue("showErrorForInvalidCode");
        if (codeSetName != null) {
            setCodeSetName(codeSetName);

            setCodeSetURL(xmlLoc);

            setProperty("keyFieldXPath", keyXPath);
            if(descXPath != null) {
                setProperty("keyFieldDescXPath", descXPath);
            }            
            if(labelXPath != null) {
                setProperty("labelXPath", labelXPath);
            }
            Reader reader = new XMLResourceCodeSetCreator(getType().getDOM().getFingerPrint().
                    getXSDURL(), xmlLoc, labelXPath, keyXPath, descXPath).
                    getCodeSet(getType(), codeSetName, getType().getDOM().getAppVersionNo());

            CodeTables codeTables = getDOM().getSchema().getCodeTables();
            enumeration = codeTables.initialize2(getType(), codeSetName, reader);

            if (allowInvalidCodes != null &&
                    allowInvalidCodes.length() > 0) {
                setBooleanProperty("leaf/component/value/enumeration/allowInvalidCodes",
                        Boolean.valueOf(allowInvalidCodes));
            }

            if (showErrorForInvalidCode != null &&
                    showErrorForInvalidCode.length() > 0) {
                setBooleanProperty("leaf/component/value/enumeration/showErrorForInvalidCode",
                        Boolean.valueOf(showErrorForInvalidCode));
            }

            if (serializeAsXlink != null && serializeAsXlink.length() > 0) {
                setBooleanProperty("serializeAsXLink", Boolean.valueOf(serializeAsXlink));
            }
        } else {
            if (BrireLinProperties.LOG_ENABLED) {
                LogRegistry.getInstance().error(getClass(),
                        "no codesetname defined for:" + getType().getXPathLocation());
            }
        }

        return enumeration;
    }

    public boolean isXLinkCodeset() {
        return getStringProperty("keyFieldXPath") != null;
    }

    public boolean serializeAsXLink() {
        return getBooleanProperty("serializeAsXLink");
    }

    /**
     * Reinitializes the enumeration or code sets values
     * from the selected url or class.
     */
    public void reinitializeCodeSetValues() {
        // Source order: XML resource when a key xpath is stored, then a code set URL, then the
        // code set class. A null result keeps the current enumeration.
        String[][] enumeration = (String[][])null;
        String codeSetName = getCodeSetName();
        if(codeSetName != null) {
            if(isXLinkCodeset()) {
                String xmlResKeyXPath  = getStringProperty("keyFieldXPath");
                String xmlDescKeyXPath = getStringProperty("keyFieldDescXPath");
                String labelXPath = getStringProperty("labelXPath");
                
                Reader reader = new XMLResourceCodeSetCreator(getType().getDOM().getFingerPrint().
                        getXSDURL(), getCodeSetURL(), labelXPath, 
                        xmlResKeyXPath, xmlDescKeyXPath).
                        getCodeSet(getType(), codeSetName, getType().getDOM().getAppVersionNo());

                CodeTables codeTables = getDOM().getSchema().getCodeTables();
                enumeration = codeTables.initialize2(getType(), codeSetName, reader);
            } else if(this.getCodeSetURL() != null) {
                enumeration = getCodeSetItemsFromFile(getCodeSetURL(), codeSetName);
            } else {
                enumeration =
                    getCodeSetItemsFromClass(this.getCodeSetClass(), codeSetName);                    
            }
            
            if(enumeration != null) {
                setEnumeration(enumeration);
            }
        }
    }
    
    /**
     * Non-lists are never panels. Abstract or choice items are panels unless the table info is in
     * dialog edit mode. Without table info a ComplexGroupList is a panel, as is a list of
     * SimpleGroups with no simple children. With table info in default panel mode, SimpleTypeList
     * and SimpleGroupList are not panels and others are; otherwise the table info decides.
     */
    public boolean isPanelMode() {
        boolean isPanel = false;
        if (getType().isList()) {
            Type editingType = ((ListType) getType()).getEditingType();
            if (editingType.isAbstract() || editingType.isChoice()) {
                if (getTableInfo() != null && getTableInfo().isDialogEditMode()) {
                    isPanel = false;
                } else {
                    isPanel = true;
                }
            } else {
                if (getTableInfo() == null) {

                    // classification ComplexGroupList, SimpleGroup
                    if (getType().getTypeClassification() == Type.ComplexGroupList) {
                        isPanel = true;
                    } else if (editingType.getTypeClassification() == Type.SimpleGroup) {
                        SimpleGroup sg = (SimpleGroup) editingType;
                        if (sg.getAllSimpleChildren().size() == 0) {
                            isPanel = true;
                        }
                    } else {
                        isPanel = false;
                    }
                } else {
                    if (getTableInfo().isDefaultPanelEditMode()) {
                        // classification SimpleTypeList, SimpleGroupList
                        if (getType().getTypeClassification() == Type.SimpleTypeList) {
                            isPanel = false;
                        } else {
                            if (getType().getTypeClassification() != Type.SimpleGroupList) {
                                isPanel = true;
                            }
                        }
                    } else {
                        isPanel = getTableInfo().isPanelEditMode();
                    }
                }
            }
        }

        return isPanel;
    }

    public boolean isMarkedAsError() {
        return _markError;
    }

    public void markAsError(boolean markAsError) {
        _markError = markAsError;
    }

    public String getValidationErrorMessage() {
        return getNLS("validationMessage",null, null);
    }

    public boolean isValidationErrorNeedingUserAcceptance() {
        return getBooleanProperty("mode/message/needsUserAcceptance");
    }

    public String getValidationErrorClassification() {
        return getStringProperty("mode/message/classification");
    }

    public String getPrintable() {
        return getStringProperty("printing/printable");
    }
    
    public String getPrintingFormula() {
        return getStringProperty("printing/formula");
    }
    
    /**
     * Stored as "always" or "never", the values getPrintable returns.
     */
    public void setPrintable(boolean printable) {
        String path = "printing/printable";
        String printableString = "always";
        if (!printable) {
            printableString = "never";
        }

        setProperty(path, printableString);
    }


    public boolean printLabelOnly() {
        return getBooleanProperty("printing/printLabelOnly");
    }

    public Boolean printChoiceAsHeader() {
        return super.getBooleanProperty(
                "/XUI/component/style",
                "printing/printChoiceAsHeader");
    }


    public String getListPrintMode() {
        return getStringProperty("printing/listPrintMode");
    }


    public boolean isListPrintModeSerial() {
        return getListPrintMode() != null &&
                getListPrintMode().equals("serial");
    }


    public boolean isListPrintModeTable() {
        return getListPrintMode() != null &&
                getListPrintMode().equals("table");
    }

    public boolean isListPrintModeTableAndSerial() {
        return getListPrintMode() != null &&
                getListPrintMode().equals("tableAndSerial");
    }

    /**
     * Serialized unless explicitly switched off; getSerializableDefault returns the raw Boolean.
     */
    public boolean getSerializable() {
        Boolean serialize = super.getBooleanProperty("/XUI/component/style",
                "mode/serialize",
                false);
        if (serialize == null) {
            return true;
        }
        return serialize.booleanValue();
    }


    public Boolean getSerializableDefault() {
        return super.getBooleanProperty("/XUI/component/style",
                "mode/serialize",
                false);
    }

    public String getNLS(String context, String subId, String classification) {
        return getNLS(null, context, subId, classification);
    }

    /**
     * Tries the type's translation, then for lists of simple items the item type's, then, when no
     * classification was asked for, the "formula" classification. Simple content types without
     * translation take the parent's caption title, which requires a parent. defaultNLS is returned
     * only when all of these fail.
     */
    public String getNLS(String defaultNLS, String context, String subId, String classification) {
        String nls = null;

        if (getDOM() != null) {
            if (getDOM().getNLS() != null) {
                nls = getDOM().getNLS().getTranslation(getType(),
                        null,
                        context,
                        subId,
                        classification);

                if (nls == null && getType().isList() &&
                        ((ListType) getType()).getEditingType().isSimple()) {
                    nls = getDOM().getNLS().getTranslation(((ListType) getType()).getEditingType(),
                            null,
                            context,
                            subId,
                            classification);
                }

                if (nls == null && classification == null) {
                    nls = getDOM().getNLS().getTranslation(getType(),
                            null,
                            context,
                            subId,
                            "formula");
                }
            }
        }

        if (getType().isSimple() && ((SimpleType) getType()).isSimpleContent() && nls == null) {
            nls = getType().getParent().getStyle().getCaptionTitleLabel();
        }

        if (nls == null) {
            return defaultNLS;
        }
        return nls;
    }


    /**
     * The full key is ignored; the value is stored under the relative key.
     */
    public void setProperty(Object fullKey, Object relativeKey, Boolean value) {
        setProperty(relativeKey, value);
    }

    /**
     * Priority: tab list, serial list, table list, paging list, then any table info; null when
     * none applies.
     */
    public ListInfo getListInfo() {
        if (isUsingTabList()) {
            return getTabListInfo();
        }
        if (isUsingSerialList()) {
            return getSerialListInfo();
        }
        if (isUsingTableList()) {
            return getTableInfo();
        }
        if (isUsingPagingList()) {
            return getPagingListInfo();
        }
        
        if(getTableInfo() != null) {
            // fall back to the table info if one is defined
            return getTableInfo();
        }
        return null;
    }


    /**
     * Selection-only follows isHierarchyEnabled, and an item of a list uses its parent list's
     * info. With list info, hidden buttons or selection-only disable everything and copy also
     * needs add; without list info everything follows selection-only. Lists then lose add or
     * delete when that change would violate their cardinality.
     */
    public static ButtonEnabling checkEnabling(Type forType) {
        boolean isSelectionOnly = false;
        boolean isShowingButtons = true;
        boolean allowAdding = false;
        boolean allowCopying = false;
        boolean allowDeleting = false;

        StyleDefinition style = forType.getStyle();
        isSelectionOnly = !style.isHierarchyEnabled(forType);

        ListInfo tableInfo = style.getListInfo();

        if (forType.getParent() != null && forType.getParent().isList()) {
            tableInfo = forType.getParent().getStyle().getListInfo();
        }

        if (tableInfo != null) {
            if (tableInfo.isSelectionOnly()) {
                isSelectionOnly = true;
            }

            isShowingButtons = tableInfo.isShowingButtons();

            if (isSelectionOnly == false && isShowingButtons == true) {
                allowAdding = tableInfo.isShowingNewButton();
                allowCopying = allowAdding == true
                        && tableInfo.isShowingCopyButton();
                allowDeleting = tableInfo.isShowingDeleteButton();
            }
        } else {
            allowAdding = !isSelectionOnly;
            allowCopying = !isSelectionOnly;
            allowDeleting = !isSelectionOnly;
        }

        if (forType.isList()) {
            ListType lt = (ListType) forType;
            // 1: increasing cardinality, -1: decreasing cardinality
            if (lt.violateCardinality(ListType.VALIDATE_ADD) == true) {
                allowAdding = false;
            }

            if (lt.violateCardinality(ListType.VALIDATE_DELETE) == true) {
                allowDeleting = false;
            }
        }

        return new ButtonEnabling(allowAdding, allowCopying,
                allowDeleting, isSelectionOnly,
                tableInfo);
    }


    /**
     * Also clears the static wrong-plugin table for all instances, releases every layout info and
     * then the superclass state.
     */
    public void release() {
        _wrongPlugins = null;
        _treeEntryDependsOnThisType = null;
        _selectedTabType = null;
        _captionOccurrenceDependsOnThisType = null;

        List layoutInfos = getLayoutInfos();
        if (layoutInfos != null) {
            for (int l = 0; l < layoutInfos.size();l++) {
                ((LayoutInfo)layoutInfos.get(l)).release();
            }
        }

        super.release();
    }


    /**
     * Counts all layout infos, whatever their id.
     */
    public int getTotalNumberOfPages() {
        Vector layoutInfos = getLayoutInfos();
        if (layoutInfos != null) {
            return layoutInfos.size();
        }
        return 0;
    }

    public boolean isTreeEntryAllowExpColapse() {
      return true;
    }

    public boolean contains(Type holder, Type childType) {
        List path = DOMHelper.getAllSelectedVisStructureChilds(holder, true);
        return path.contains(childType);
    }

    public void setSelectedTabIdx(int selectedTabIdx) {
        _selectedTabIdx = selectedTabIdx;
    }

    public int getSelectedTabIdx() {
        return _selectedTabIdx;
    }

    public void setSelectedTabType(Type selectedTabType) {
        _selectedTabType = selectedTabType;
    }

    public Type getSelectedTabType() {
        return _selectedTabType;
    }
    
    public boolean forcePDFPageBreak() {
        String path = "printing/forcePageBreak";
        
        if(getProperty(path) != null) {
            return getBooleanProperty(path);
        }
        
        return false;
    }
        
    /**
     * A "*" key among the type's choices marks dynamic free text; the next method looks for a
     * "NULL" key instead.
     */
    public boolean isEnumerationWithDynamicFreeText() {
        boolean dynamicVisibility = false;
        
        if(getType().isSimple()) {   
            String[][] choices = ((SimpleType)getType()).getChoices();
            
            if(choices != null) {
                for(int i = 0; i < choices.length; i++) {
                    if("*".equals(choices[i][0])) {
                        dynamicVisibility = true;
                        break;
                    }
                }
            }            
        }        
        return dynamicVisibility;
    }
    
    public boolean isEnumerationWithDynamicFreeTextAndEmptyOption() {
        boolean hasEmptyOption = false;
        
        if(getType().isSimple()) {   
            String[][] choices = ((SimpleType)getType()).getChoices();
            
            if(choices != null) {
                for(int i = 0; i < choices.length; i++) {
                    if("NULL".equals(choices[i][0])) {
                        hasEmptyOption = true;
                        break;
                    }
                }
            }            
        }        
        return hasEmptyOption;        
    }

    /**
     * Letters of the time format are passed through StringUtil.replaceLetters with a space as
     * replacement.
     */
    public String getTimeInputMask() {
        return StringUtil.replaceLetters(getTimeFormat(), 
                                         " ");
    }    
}
