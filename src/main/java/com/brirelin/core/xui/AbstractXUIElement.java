package com.brirelin.core.xui;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.AbstractAction;
import com.brirelin.core.rule.ActionImpl;
import com.brirelin.core.rule.JavaAction;
import com.brirelin.core.rule.ModelAction;
import com.brirelin.core.rule.UIAction;
import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.MethodParameter;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.DoubleKeyHashtable;
import com.brirelin.core.util.DoubleKeyHashtableUnsynced;
import com.brirelin.core.util.TextTools;

import java.awt.Color;
import java.awt.Dimension;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.UIManager;

/**
 * Oberklasse für UI-Elemente (Windows, Groups, ComboBoxen, Texte, uvm.). Hat
 * Methoden zum Auslesen der XUI-Konfigurations-Daten (z.B. .xui-file) und hält
 * Properties.
 */
public abstract class AbstractXUIElement implements XUITypes, Serializable, Cloneable {

	/**
	 * Type, repraesentiert das entsprechende XUI-Schema Element (WindowDefin,
	 * ...)
	 */
	protected Type _xuiType;

	/**
	 * XUIDefinition, zu der dieses Element gehört.
	 */
	protected XUIDefinition _xuiDefinition;

	/**
	 * hält jegliche aii-Properties gemäss parser. Ist Hashtable, damit
	 * Clone-Möglichkeit besteht.
	 */
	private Hashtable _properties;

	/**
	 * enthält Default-Einstellungen. Kommen aus dem xui-Schema.
	 */
	protected static DoubleKeyHashtable _defaultProperties;

	/**
	 * Property support class for firing PropertyChangeEvents.
	 * 
	 * @see java.beans.PropertyChangeSupport
	 */
	private PropertyChangeSupport _propertyChangeSupport;

	private static final Boolean BOOLEAN_TRUE = Boolean.TRUE;

	private static final Boolean BOOLEAN_FALSE = Boolean.FALSE;

	private boolean _released = false;

	/**
	 * branchType
	 */
	public static final int UNDEFINED_BRANCH = -1;

	/**
	 * branchType
	 */
	public static final int COMPONENT_STYLE_BRANCH = 0;

	/**
	 * branchType
	 */
	public static final int COMPONENT_BEHAVIOR_BRANCH = 1;

	/**
	 * branchType
	 */
	public static final int GLOBAL_STYLE_BRANCH = 2;

	/**
	 * branchType
	 */
	public static final int GLOBAL_BEHAVIOR_BRANCH = 3;

	/**
	 * branchType
	 */
	public static final int GLOBAL_GENERAL_BRANCH = 4;

	/**
	 * branchType
	 */
	public static final int GLOBAL_BRANCH = 5;

	/**
	 * Constructor for this class is for internal use only.
	 */
	protected AbstractXUIElement() {
		super();
	}

	/**
	 * Construct the element and sets context.
	 * 
	 * @param xuiDefinition
	 *            the xuiDefinition used to extend the model.
	 * @param xuiType
	 *            the specific xuitype used to extend the model.
	 */
	protected AbstractXUIElement(XUIDefinition xuiDefinition, Type xuiType) {
		_xuiDefinition = xuiDefinition;
		_xuiType = xuiType;

		if (_xuiType != null) {
			// initialize runs from this constructor, before the subclass constructor body and its
			// field initializers. Subclass fields read there still hold their default values. The
			// no-argument constructor never calls initialize.
			initialize();
		}
	}

	/**
	 * Add a change listener to the receiver. The listener will be informed
	 * whenever properties around the context are changed.
	 * 
	 * @param listener
	 *            the listener
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		getPropertyChangeSupport().addPropertyChangeListener(listener);
	}

	/**
	 * Return boolean value.
	 * 
	 * @param definitionPath
	 *            the path in the behaviour textformat like
	 *            /XUI/component/behaviour/name
	 * @param relativePath
	 *            like name only
	 * @return the Boolean object.
	 */
	public Boolean getBooleanProperty(String definitionPath, String relativePath) {
		return getBooleanProperty(definitionPath, relativePath, true);
	}

	/**
	 * @param definitionPath
	 *            the path in the behaviour textformat like
	 *            /XUI/component/behaviour/name
	 * @param relativePath
	 *            like name only
	 * @return the primitive boolean value at the path, false if there is none.
	 */
	public boolean getBoolean(String definitionPath, String relativePath) {
		Boolean res = getBooleanProperty(definitionPath, relativePath, true);
		if (res != null) {
			return res.booleanValue();
		}
		// A missing value reads as false.
		return false;
	}

	/**
	 * Return boolean value.
	 * 
	 * @param definitionPath
	 *            the path in the behaviour textformat like
	 *            /XUI/component/behaviour/name
	 * @param relativePath
	 *            like name only
	 * @param resolveDefault
	 *            set to true if the xpath default value will be located and
	 *            returned.
	 * @return the Boolean object at the path.
	 */
	public Boolean getBooleanProperty(String definitionPath, String relativePath, boolean resolveDefault) {
		// Throws ClassCastException if the stored value under this key is not a Boolean.
		Boolean booleanValue = (Boolean) getObjectProperty(definitionPath, relativePath, resolveDefault);
		return (booleanValue);
	}

	/**
	 * Return Color.
	 * 
	 * @param definitionPath
	 *            the path
	 * @param relativePath
	 *            like name only
	 */
	protected Color getColorProperty(String definitionPath, String relativePath) {
		Object colorValue = getObjectProperty(definitionPath, relativePath, true);

		if (colorValue == null) {
			return null;
		}
		if (colorValue instanceof Color) {
			return (Color) colorValue;
		}

		return initializeColor(colorValue.toString());
	}

	/**
	 * clone the element's properties.
	 * 
	 * @return a cloned property hashtable or null if no properties exists
	 */
	protected Hashtable cloneProperties() {
		if (_properties != null) {
			// Hashtable.clone copies the table, but the keys and values themselves are shared.
			return (Hashtable) _properties.clone();
		} else {
			return null;
		}
	}

	/**
	 * Return Enumeration for Properties.
	 * 
	 * @return an enumeration for properties or null if no properties exists
	 */
	protected Enumeration getPropertyKeys() {
		if (_properties != null) {
			return _properties.keys();
		} else {
			return null;
		}
	}

	/**
	 * Initialize the Color.
	 * 
	 * @param value
	 *            the String which holds the Color value
	 */
	protected static Color initializeColor(String value) {
		int r = 0;
		int g = 0;
		int b = 0;
		Color colorValue = null;

		// --- an empty value is black ---
		if ((value.equals(""))) {
			return Color.BLACK;
		}

		// --- Test if the value is comma separated ---
		if (value.indexOf(",") == -1) {
			// Without a comma the value is only logged, and r, g and b stay 0, so the result is
			// black.
			if (LogRegistry.getInstance().logWarnings()) {
				LogRegistry.getInstance().warn(AbstractXUIElement.class, "wrong Color Definition for: " + value);
			}
		} else {
			// "255,0,0" gives red. Fewer than three tokens throws NoSuchElementException, and a
			// non-integer token throws NumberFormatException. A component outside 0..255, other
			// than the -1,-1,-1 marker, makes the Color constructor throw
			// IllegalArgumentException.
			StringTokenizer st = new StringTokenizer(value, ",");
			r = (new Integer(st.nextToken())).intValue();
			g = (new Integer(st.nextToken())).intValue();
			b = (new Integer(st.nextToken())).intValue();
		}

		// --- "-1,-1,-1" means no color: use the look and feel's label
		// background instead of black ---
		if ((r == -1) && (g == -1) && (b == -1)) {
			colorValue = UIManager.getLookAndFeelDefaults().getColor("Label.background");
		} else {
			colorValue = new Color(r, g, b);
		}
		return colorValue;
	}

	/**
	 * Returns all default Properties in the current context.
	 * 
	 * @param context
	 *            the application context
	 * @return all default Properties
	 */
	public static DoubleKeyHashtable getDefaultProperties(String context) {
		// if the _defaultProperties are not initialized yet, the xuiSchemaDOM
		// is loaded and the default values are stored in the static
		// _defaultProperties.
		if (_defaultProperties == null) {
			// The defaults are static and built once. Only the context passed on the first call is
			// used, and every later context gets the same table. The build is not guarded against
			// concurrent first calls.
			initializeDefaultProperties(DOMBuilder.getInstance().getXUISchemaDOM(context));
		}
		return _defaultProperties;
	}

	/**
	 * Creates a Hashtable representation of all the default properties. The
	 * recursion remembers whether the models xpathlocation begins in a
	 * component or global node to split the paths correctly.
	 * 
	 * @param dom
	 *            Document xuiSchemeDOM
	 */
	public static void initializeDefaultProperties(Document dom) {
		_defaultProperties = new DoubleKeyHashtableUnsynced();
		initializeDefaultProperties(dom.getRootType(), UNDEFINED_BRANCH);

	}

	/**
	 * Recursion initialization of the DefaultProperties Hashtable.
	 * 
	 * @param type
	 *            the current Type
	 * @param branchType
	 *            the current branchType
	 */
	private static void initializeDefaultProperties(Type type, int branchType) {
		String xpath = null;
		String defaultValue = null;
		SimpleType st = null;
		Iterator iter = null;
		Type childType = null;
		int relPathSplitPrim = 0;
		int relPathSplitSec = 0;

		// --- location of the current point in the XMLScheme ---
		String xpathLoc = type.getXPathLocation();

		// The branch is fixed at the first ancestor whose location matches exactly and is passed
		// down unchanged, so deeper nodes never re-classify themselves.
		if (xpathLoc != null && branchType == UNDEFINED_BRANCH) {
			if (xpathLoc.equals("/XUI/global")) {
				branchType = GLOBAL_BRANCH;
			} else if (xpathLoc.equals("/XUI/component/style")) {
				branchType = COMPONENT_STYLE_BRANCH;
			} else if (xpathLoc.equals("/XUI/component/behaviour")) {
				branchType = COMPONENT_BEHAVIOR_BRANCH;
			}
		}

		// --- leaf: store its default value ---
		if (type.isSimple()) {
			st = (SimpleType) type;

			// --- remove the "@" from the xpath-string ---
			xpath = TextTools.replace(st.getXPathLocation(), "@", "");

			// --- get the default value ---
			defaultValue = st.getDefaultValue();

			// --- split the xpath into definition path and relative path ---
			switch (branchType) {
				case COMPONENT_STYLE_BRANCH:
					relPathSplitPrim = "/XUI/component/style".length();
					relPathSplitSec = relPathSplitPrim + 1;
					break;
				case COMPONENT_BEHAVIOR_BRANCH:
					relPathSplitPrim = "/XUI/component/behaviour".length();
					relPathSplitSec = relPathSplitPrim + 1;
					break;
				case GLOBAL_GENERAL_BRANCH:
					relPathSplitPrim = "/XUI/global/general".length();
					break;
				case GLOBAL_BRANCH:
					// The global branch stores the whole xpath as the relative key, with an empty
					// definition path.
					relPathSplitPrim = 0;
					relPathSplitSec = 0;
					break;
				default: // works also for UNDEFINED_BRANCH
					// Splits at the last slash of the type's own location. That location may still
					// hold the "@", but the "@" follows the last slash, so the index is still
					// valid on the stripped xpath: "/XUI/foo/@bar" gives 8, so the keys are
					// "/XUI/foo" and "bar".
					relPathSplitPrim = xpathLoc.lastIndexOf("/");
					relPathSplitSec = relPathSplitPrim + 1;
			}

			// Only schema elements that declare a default end up in the table; any other lookup of
			// the defaults returns null.
			if (defaultValue != null) {
				// Each default is stored under two keys: the part of the xpath before the split
				// point and the part after it. For the component style branch the split is at 20,
				// the length of "/XUI/component/style", so "/XUI/component/style/font" becomes
				// ("/XUI/component/style", "font"); the second index is one higher to skip the
				// slash.
				_defaultProperties.put(xpath.substring(0, relPathSplitPrim), xpath.substring(relPathSplitSec),
						AbstractXUIElement.getValue(st, defaultValue));
			}
		} else if (type.isComposite()) {
			iter = ((CompositeType) type).getComposites().iterator();
			while (iter.hasNext()) {
				childType = (Type) iter.next();
				// recursion
				initializeDefaultProperties(childType, branchType);
			}
		} else if (type.isList()) {
			ListType listType = (ListType) type;
			// forward editing type
			initializeDefaultProperties(listType.getEditingType(), branchType);
		}
	}

	/**
	 * Return Dimension.
	 * 
	 * @param definitionPath
	 *            the path
	 * @param relativePath
	 *            like name only
	 */
	protected Dimension getDimensionProperty(String definitionPath, String relativePath) {
		Dimension dimensionValue = null;

		String value;

		if ((getProperties() == null) || (getProperties().get(relativePath) == null)) {
			value = getProperty(definitionPath, relativePath);
			if (value != null) {
				dimensionValue = initializeDimension(value);
			}
		} else {
			// A String value found locally is parsed once and written back as a Dimension, so
			// later calls return the cached object.
			Object value2 = getProperties().get(relativePath);

			if (value2 instanceof Dimension) {
				return (Dimension) getProperties().get(relativePath);
			} else {
				value2 = initializeDimension((String) value2);
				if (value2 != null) {
					setProperty(relativePath, value2);
				}
				return (Dimension) value2;
			}
		}
		return dimensionValue;
	}

	/**
	 * initialize Dimensions.
	 * 
	 * @param value
	 *            Dimension as String
	 * @return Dimension if the String can be interprated as Dimension or NULL
	 */
	protected Dimension initializeDimension(String value) {
		Dimension dimensionValue = null;
		int width;
		int height;

		// --- Test if the value ist Dimension separated ---
		if (value.indexOf("*") == -1) {
			if (LogRegistry.getInstance().logWarnings()) {
				LogRegistry.getInstance().warn(getClass(), "wrong dimension set for: " + value);
			}
		} else {
			// "200*100" gives a Dimension of 200 by 100. A value without "*" logs a warning and
			// yields null, and a non-numeric part throws NumberFormatException.
			StringTokenizer st = new StringTokenizer(value, "*");
			width = (new Integer(st.nextToken())).intValue();
			height = (new Integer(st.nextToken())).intValue();
			dimensionValue = new Dimension(width, height);
		}
		return dimensionValue;
	}

	/**
	 * @return Returns the Document for this Element.
	 */
	protected Document getDOM() {
		if (getType() != null) {
			return getType().getDOM();
		}
		return null;
	}

	/**
	 * Return float value.
	 * 
	 * @param definitionPath
	 *            the path.
	 * @param relativePath
	 *            like name only
	 */
	protected Float getFloatProperty(String definitionPath, String relativePath) {
		Float floatValue = (Float) getObjectProperty(definitionPath, relativePath, true);
		return (floatValue);
	}

	/**
	 * @return the TableInfo describing the properties for table behavior.
	 */
	public TableInfo getTableInfo() {
		return (TableInfo) getProperty("table");
	}

	/**
	 * @return TableInfo for PDF Documents
	 */
	public TableInfo getTableInfoPDF() {
		return (TableInfo) getProperty("table_pdf");
	}

	/**
	 * Return int value.
	 * 
	 * @param definitionPath
	 *            the path
	 * @param relativePath
	 *            like name only
	 */
	protected Integer getIntProperty(String definitionPath, String relativePath) {
		Integer integerValue = (Integer) getObjectProperty(definitionPath, relativePath, true);
		return (integerValue);
	}

	/**
	 * Return double value.
	 * 
	 * @param definitionPath
	 *            the path
	 * @param relativePath
	 *            like name only
	 */
	protected Double getDoubleProperty(String definitionPath, String relativePath) {
		Double dValue = (Double) getObjectProperty(definitionPath, relativePath, true);
		return (dValue);
	}

	/**
	 * Returns the aii-Properties of this element.
	 * 
	 * @return all properties or null
	 */
	public Hashtable getProperties() {
		return _properties;
	}

	/**
	 * @param definitionPath
	 *            the path in the behaviour textformat like
	 *            /XUI/component/behaviour/name
	 * @param relativePath
	 *            like name only
	 * @return Return property value.
	 */
	protected String getProperty(String definitionPath, String relativePath) {
		return getProperty(definitionPath, relativePath, true);
	}

	/**
	 * @return Wether the class has properties or not.
	 */
	public boolean hasProperties() {
		// This is true even when the table is empty.
		return _properties != null;
	}

	/**
	 * This method removes a property from the Hashtable.
	 * 
	 * @param property
	 *            the property which is removed.
	 */
	public void removeProperty(String property) {
		if (_properties != null) {
			getProperties().remove(property);
		}
	}

	/**
	 * @param definitionPath
	 *            the path in the behaviour textformat like
	 *            /XUI/component/behaviour/name
	 * @param relativePath
	 *            like name only
	 * @param resolveDefault
	 *            set to true if the xpath default value will be located and
	 *            returned.
	 * @return Return property value for an object type name.
	 */
	protected Object getObjectProperty(String definitionPath, String relativePath, boolean resolveDefault) {
		Object value = null;
		// Local properties are keyed by the relative path alone and win over the defaults. The
		// shared default table is keyed by both paths.
		if ((getProperties() == null) || ((value = getProperties().get(relativePath)) == null)) {
			if (resolveDefault == true) {
				value = getDefaultProperties(getDOM() != null ? getDOM().getAppContext() : null).get(definitionPath,
						relativePath);
			} else {
				return null;
			}
		}
		return value;
	}

	/**
	 * @param definitionPath
	 *            the path in the behaviour textformat like
	 *            /XUI/component/behaviour/name
	 * @param relativePath
	 *            like name only
	 * @param resolveDefault
	 *            set to true if the xpath default value will be located and
	 *            returned.
	 * @return Return property value for a String.
	 */
	protected String getProperty(String definitionPath, String relativePath, boolean resolveDefault) {
		String value = null;
		// The cast requires a String under this key. A value cached as another type, such as a
		// Dimension from getDimensionProperty, throws ClassCastException here.
		if ((getProperties() == null) || ((value = (String) getProperties().get(relativePath)) == null)) {
			if (resolveDefault == true) {
				value = (String) getDefaultProperties(getDOM() != null ? getDOM().getAppContext() : null).get(
						definitionPath, relativePath);

			} else {
				return null;
			}
		} else {
			// An empty local string counts as "no value" and returns null without falling back to
			// the default. A default value is returned as is.
			if (value.length() == 0) {
				return null;
			}
		}
		return value;
	}

	/**
	 * Gets a property.
	 */
	protected Object getProperty(String uiKey) {
		if (getProperties() == null) {
			return null;
		}
		return getProperties().get(uiKey);
	}

	/**
	 * Return the receiver's PropertyChangeSupport.
	 * 
	 * @return the PropertyChangeSupport.
	 */
	public PropertyChangeSupport getPropertyChangeSupport() {
		// Created lazily on first use, so elements without listeners never allocate it.
		if (_propertyChangeSupport == null) {
			_propertyChangeSupport = new PropertyChangeSupport(this);
		}

		return _propertyChangeSupport;
	}

	/**
	 * @return the ListInfo describing the properties for the upcoming list
	 *         after this type
	 */
	public ListInfo getSerialListInfo() {
		return (ListInfo) getProperty("serial");
	}

	/**
	 * @return the ListInfo describing the properties for the upcoming list
	 *         after this type
	 */
	public ListInfo getTabListInfo() {
		return (ListInfo) getProperty("tab");
	}

	/**
	 * @return the ListInfo describing the properties for the upcoming list
	 *         after this type
	 */
	public ListInfo getPagingListInfo() {
		return (ListInfo) getProperty("paging");
	}

	/**
	 * @return Return String property value.
	 */
	protected String getStringProperty(String definitionPath, String relativePath) {
		String value = getProperty(definitionPath, relativePath);
		return value;
	}

	/**
	 * @return the type which extends the xui metamodell.
	 */
	protected Type getType() {
		return _xuiDefinition.getType();
	}

	/**
	 * @return the context the xui metamodwll is created for
	 */
	protected XUIDefinition getXUIDefinition() {
		return _xuiDefinition;
	}

	/**
	 * Initializes a action (from the generalAction, propertyChange,
	 * uiAction-Type) and return it.
	 * 
	 * @param actionCounter
	 *            the current number of action.
	 * @param dom
	 *            the Document.
	 * @param targetType
	 *            the target of the navigation.
	 * @return the main action with its inverse action, or null if the rule is
	 *         disabled or has no main action.
	 */
	public static AbstractAction initAction(int actionCounter, Document dom, Type targetType, Type actionType) {
		String ruleEnabled = actionType.getDirectChildValue("enabled");
		AbstractAction mainAction = null;
		// This parses as (enabled equals "false") ? false : true. A missing "enabled" child
		// therefore counts as enabled, and only the exact string "false" disables the rule.
		if (ruleEnabled != null && ruleEnabled.equals("false") ? false : true) {
			AbstractAction inverseAction = null;
			Type mainActType = null;
			Type inverseActionType = null;
			if ((mainActType = actionType.getDirectChild("mainAction")) != null) {
				mainAction = initSubAction(actionCounter, dom, targetType, mainActType);
			}
			if ((inverseActionType = actionType.getDirectChild("inverseAction")) != null) {
				inverseAction = initSubAction(actionCounter, dom, targetType, inverseActionType);
				// The inverse action is attached only when a main action exists. Otherwise it is
				// built and then dropped.
				if (mainAction != null) {
					mainAction.setInverseAction(inverseAction);

					// --- set target for inverse actions (only when not
					// explictly set) ---
					String targetXPath = inverseActionType.getDirectChildValue("target");
					// An inverse action without its own target takes over the main action's
					// target.
					if (inverseAction != null && targetXPath == null && mainAction.getTargetXPath() != null) {
						inverseAction.setTargetXPath(mainAction.getTargetXPath());
					}
				}
			}
		}
		return mainAction;
	}

	/**
	 * Initialises the receiver from the type - must be implemented in subclass.
	 */
	abstract protected void initialize();

	/**
	 * initialize the List-Fields resp. -informations. Detects, which type of
	 * list should be used.
	 * 
	 * @param list
	 *            the list.
	 */
	protected void initializeList(Type list) {
		Type unNamList = list.getChild("UNNAMED1");
		Type choosenType = unNamList.getChoosenType();
		if (choosenType != null) {
			// The "visible" marker is set exactly when the list's visible child is "false".
			// isListTableVisible then returns true and isUsingTableList returns false.
			if (((SimpleType) list.getChild("visible")).getValue().equals("false")) {
				setProperty("visible", "visible");
			}
			if (choosenType.getName().equals("serial")) {
				String layout = choosenType.getDirectChildValue("layout");
				initializeSerialList(list, choosenType, layout);
			} else if (choosenType.getName().equals("tab")) {
				initializeTabList(list);
			} else if (choosenType.getName().equals("paging")) {
				initializePagingList(list);
			} else {// default: table
				initializeTable(list);
			}
		} else {
			// Without a chosen list kind, a table is set up only when this element's own type is a
			// list.
			if (getType().isList()) // --- is a list without child ---
			{
				initializeTable(list);
			}
		}
	}

	/**
	 * Initializes TabList.
	 * 
	 * @param list
	 */
	protected void initializeTabList(Type list) {
		ListInfo listInfo = new ListInfo(list, getType());
		setProperty("tab", listInfo);
	}

	/**
	 * Initializes the paging list rep. the individual properties.
	 * 
	 * @param list
	 */
	protected void initializePagingList(Type list) {
		ListInfo listInfo = new ListInfo(list, getType());
		setProperty("paging", listInfo);

		String pagingTitleFormula = list.getDirectChild("UNNAMED1").getChoosenType().getDirectChildValue(
				"pageTitleFormula");
		String restrictivePaging = list.getDirectChild("UNNAMED1").getChoosenType()
				.getDirectChildValue("useRestrictivePaging");

		if (pagingTitleFormula != null) {
			setProperty("pageTitleFormula", pagingTitleFormula);
		}

		if (restrictivePaging != null) {
			// Boolean.parseBoolean is true only for "true", ignoring case.
			setBooleanProperty("useRestrictivePaging", Boolean.parseBoolean(restrictivePaging));
		}

	}

	/**
	 * Initializes SerialList.
	 * 
	 * @param list
	 */
	protected void initializeSerialList(Type list, Type serialType, String layoutName) {
		ListInfo serialInfo = new ListInfo(list, getType());
		serialInfo.setHistoryMode(ListInfo.getBooleanProperty(serialType, getType(), "isHistoryMode", null));
		serialInfo.setLayoutName(layoutName);
		serialInfo.setSerialAddCssStyle(ListInfo.getStringProperty(serialType, getType(), "addCssStyle", null));
		setProperty("serial", serialInfo);
	}

	/**
	 * Initializes Table.
	 * 
	 * @param table
	 */
	protected void initializeTable(Type table) {
		TableInfo tableInfo = new TableInfo(table, getType());
		setProperty("table", tableInfo);
	}

	/**
	 * Initializes a subaction (from the generalAction, propertyChange,
	 * uiAction-Type) and return it. Internal use only.
	 * 
	 * @param actionCounter
	 *            the currentnumber of actions.
	 * @param dom
	 *            the Document.
	 * @param targetType
	 *            the target of the navigation.
	 * @param actionType
	 *            the actiontype tp init.
	 * 
	 * @return the corresponding subaction for this type, otherwise null.
	 */
	private static AbstractAction initSubAction(int actionCounter, Document dom, Type targetType, Type actionType) {
		AbstractAction action = null;
		String xpath = actionType.getDirectChildValue("target");

		String className = actionType.getDirectChildValue("className");

		// A missing target becomes the empty string, so the action constructors always get a
		// non-null xpath.
		if (xpath == null) {
			xpath = "";
		}
		Type choosableType = actionType;
		if (choosableType.getChoosenType() != null) {
			String choosenActionTypeName = choosableType.getChoosenType().getName();
			if (choosenActionTypeName.equals("propertyChange")) {
				action = new ModelAction(dom, targetType, xpath, choosableType.getChoosenType(), className);
			} else if (choosenActionTypeName.equals("generalAction")) {
				action = new ActionImpl(dom, targetType, xpath, choosableType.getChoosenType(), className);
			} else if (choosenActionTypeName.equals("uiAction")) {
				String methodName = null;

				methodName = choosableType.getChoosenType().getDirectChildValue("methodName");

				List params = (ListType) choosableType.getChoosenType().getDirectChild("param");
				MethodParameter[] methodParameters = new MethodParameter[params.size()];

				for (int i = 0; i < params.size(); i++) {
					Type param = (Type) params.get(i);
					String type = param.getDirectChildValue("type");
					String value = getActionParamValue(actionCounter, dom, targetType, param);
					methodParameters[i] = new MethodParameter(targetType, type, value);
				}
				// call an existing method in a class
				action = new UIAction(dom, targetType, actionType, xpath, methodName, methodParameters, className);
			} else if (choosenActionTypeName.equals("javaActionImpl")) {
				action = new JavaAction(dom, targetType, xpath, choosableType.getChoosenType(), className);
			}
		} else if (className != null && className.length() > 0) {
			action = new ModelAction(dom, targetType, xpath, null, className);
		}

		if (action != null) {
			// Boolean.valueOf is true only for "true", ignoring case. A missing child gives false.
			action.setUseActionTargetAsBase(Boolean.valueOf(actionType.getDirectChildValue("useActionTargetAsBase")));
		}
		return action;
	}

	/**
	 * get the actionparams either from the appcontext.rb or the from the rules.
	 * 
	 * @param actionIndex
	 *            the index of this action relative to its parent type (in this
	 *            specific type maincation or inverse actions are excluded)
	 * @param dom
	 *            the Document.
	 * @param targetType
	 *            the target of the navigation.
	 * @param paramType
	 *            the param in relation one of the actions.
	 * 
	 * @return the value of the argument in this appcontext.rb or in the to
	 *         actionParam related xpath location node.
	 */
	private static String getActionParamValue(int actionIndex, Document dom, Type targetType, Type paramType) {
		String type = paramType.getDirectChildValue("type");
		// Only String parameters consult the resource bundle. An absent or empty bundle entry
		// falls back to the literal "value" child.
		if (targetType.getDOM() != null && targetType.getDOM().getNLS() != null && type.equals("String")) {
			// hanlding nls only for string parameters
			String nlsValue = targetType.getDOM().getNLS().get(createActionParamNLSKey(actionIndex, targetType, paramType));
			if (nlsValue != null && nlsValue.length() > 0) {
				return nlsValue;
			} else {
				return paramType.getDirectChildValue("value");
			}
		} else {
			return paramType.getDirectChildValue("value");
		}
	}

	/**
	 * This method creates the appcontext.rb key for an ActionParam. All created
	 * rb keys use the rule-id-number to describe the rule. The string
	 * convention is: target-rule-main-nr-param-nr.
	 * 
	 * @param actionIndex
	 *            the index of the action.
	 * @param targetType
	 *            the target of the navigation.
	 * @param paramType
	 *            the param in relation one of the actions.
	 * @return a unique rb key
	 */
	private static String createActionParamNLSKey(int actionIndex, Type targetType, Type paramType) {
		boolean isMainAction = paramType.getParent("mainAction") != null;
		String ruleSuffix = "rule-main-";
		if (!isMainAction)
			ruleSuffix = "rule-inverse-";
		// + 1 cause element list base is 0
		int paramIndex = paramType.getParentList().getList().indexOf(paramType.getParent("param")) + 1;
		String nlsKey = DOMHelper.getRelativeXPathLocation(targetType);
		// The key is relative target xpath, delimiter, "rule-main-" or "rule-inverse-" plus the
		// action index, delimiter, parameter number. For example, the first parameter of main
		// action 2 gives xpath + delimiter + "rule-main-2" + delimiter + "1". The main and inverse
		// actions of one rule share the same action index.
		nlsKey = nlsKey + NLS.TAG_DELIMITER + ruleSuffix + actionIndex + NLS.TAG_DELIMITER + paramIndex;
		return nlsKey;
	}

	/**
	 * @return whether it uses a serial list or not.
	 */
	public boolean isUsingSerialList() {
		return getSerialListInfo() != null;
	}

	/**
	 * @return whether it uses a table list or not.
	 */
	public boolean isUsingTableList() {
		return !isUsingSerialList() && !isUsingTabList() && !isListTableVisible();
	}

	/**
	 * @return whether it uses a tab list or not.
	 */
	public boolean isUsingTabList() {
		return getProperty("tab") != null;
	}

	/**
	 * @return whether it uses a paging list or not.
	 */
	public boolean isUsingPagingList() {
		return getProperty("paging") != null;
	}

	/**
	 * @return true if the "visible" marker property is set.
	 */
	public boolean isListTableVisible() {
		return getProperty("visible") != null;
	}

	/**
	 * Release the receiver by setting internal fields to null.
	 */
	public void release() {
		// Clears the references. Later calls that reach getType fail, because the definition is
		// gone.
		_released = true;
		_xuiType = null;
		_xuiDefinition = null;
		_properties = null;
	}

	/**
	 * Sets boolean properties.
	 */
	protected void setBooleanProperty(String key, boolean value) {
		// Reuses the shared Boolean instances instead of allocating new ones.
		setProperty(key, value ? BOOLEAN_TRUE : BOOLEAN_FALSE);
	}

	/**
	 * Sets float properties.
	 */
	protected void setFloatProperty(String key, float value) {
		setProperty(key, new Float(value));
	}

	/**
	 * Sets int properties.
	 */
	protected void setIntProperty(String key, int value) {
		setProperty(key, new Integer(value));
	}

	/**
	 * Sets the aii-Properties of this element.
	 */
	public void setProperty(Object key, Object value) {
		// The table is created on first write. Hashtable rejects null keys and values with
		// NullPointerException.
		if (_properties == null) {
			setProperties(new Hashtable());
		}

		getProperties().put(key, value);
	}

	/**
	 * Sets the entire Properties of this element (can be null).
	 */
	public void setProperties(Hashtable newProps) {
		_properties = newProps;
	}

	/**
	 * Determine the correct value object for the value.
	 */
	protected static Object getValue(SimpleType st, String value) {
		if (st.isBoolean()) {
			// new Boolean is true only for "true", ignoring case. Malformed numbers below throw
			// NumberFormatException.
			return new Boolean(value);
		}
		if (st.isNumber()) {
			// Float is tested before double. Any other number type becomes an Integer.
			if (((SchemaSimpleType) st.getSchemaElement().getSchemaType()).isFloat()) {
				return new Float(value);
			} else if (((SchemaSimpleType) st.getSchemaElement().getSchemaType()).isDouble()) {
				return new Double(value);
			}
			return new Integer(value);
		}
		if (st.isColor()) {
			return AbstractXUIElement.initializeColor(value);
		}
		return value;
	}

	/**
	 * Removes all properties.
	 */
	protected void removeAllProperties() {
		if (_properties != null) {
			// The now-empty table is kept, so hasProperties still returns true.
			getProperties().clear();
		}
	}

	/**
	 * Initializes properties.
	 */
	protected void initializeFor(String relativeXPath, CompositeType type, boolean useTagName) {
		Iterator iterator = type.getComposites().iterator();
		Type childType = null;
		SimpleType st = null;
		StringBuffer xpath = null;
		Object value;

		String qName = type.getName();
		while (iterator.hasNext()) {
			childType = (Type) iterator.next();

			if (childType.isSimple()) {
				st = (SimpleType) childType;

				// Only values that differ from the schema default are stored locally. Unchanged
				// values are still found through the shared default table.
				if ((st.getValue() != null) && ((st.getDefaultValue() == null) || (!st.getValue().equals(st.getDefaultValue())))) {

					xpath = new StringBuffer();
					if (relativeXPath != null) {
						xpath.append(relativeXPath);
						xpath.append("/");
					}
					if (useTagName) {
						xpath.append(qName);
						xpath.append("/");
					}
					// With relativeXPath "style", tag "font" and leaf "size", the key is
					// "style/font/size". With a null relativeXPath it is "font/size".
					xpath.append(st.getName());

					value = getValue(st, st.getValue());

					setProperty(xpath.toString(), value);
				}
			} else if (childType.isComposite()) {
				// The nested call receives this composite's name in its prefix and adds its own
				// tag. For example, "x" with parent "a", child "b" and leaf "c" gives "x/a/b/c".
				initializeFor((relativeXPath != null ? relativeXPath + "/" : "") + qName,
						(CompositeType) childType, useTagName);
			}
		}
	}

	/**
	 * Initializes properties.
	 */
	protected void initializeFor(CompositeType type) {
		initializeFor(type, true);
	}

	/**
	 * Initializes properties.
	 */
	protected void initializeFor(CompositeType type, boolean useTagName) {
		initializeFor(null, type, useTagName);
	}

	/**
	 * clone.
	 */
	protected Object clone() throws CloneNotSupportedException {
		// This is a shallow copy. The clone shares the same properties Hashtable until
		// setProperties(cloneProperties()) gives it its own.
		return super.clone();
	}

}
