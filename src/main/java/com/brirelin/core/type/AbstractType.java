package com.brirelin.core.type;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.SerializationModifier;
import com.brirelin.core.error.UserError;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.KeyRefException;
import com.brirelin.core.schema.QName;
import com.brirelin.core.schema.SchemaComplexType;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.SchemaType;
import com.brirelin.core.schema.impl.SchemaNodeImpl;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.xui.FormLayoutInfo;
import com.brirelin.core.xui.GlobalDefinition;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.core.xui.XUIDefinition;
import com.brirelin.core.xui.XUITypes;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.ProcessingInstruction;

/**
 * A unified strategy for displaying, editing and representing model data within a GUI Editor.
 * Moreover an {@link AbstractType} holds XUI information and layout information regarding its {@link SimpleType data content}
 * respectively the {@link CompositeType sub-types}.
 * <p>
 * As this type is the common base class of simple and composite types this class provides common methods and properties of the
 * concrete types.
 */
public abstract class AbstractType implements Type, XUITypes, Cloneable, PropertyChangeListener, Serializable,
		DOMChangeListener, QName {

	/**
	 * Processing instruction target used to store BrireLin variable names.
	 */
	public static final String PI_TARGET_BRIRELIN_VAR = "brirelin-var";

	/**
	 * A client hint flag intended to be set if the type and the related XUI definition is auto-generated using a schema.
	 * Low level function and should not be manually set.
	 */
	public static final String MISSING_TYPES_CREATED = "missingTypesCreated";

	/**
	 * A client hint flag intended to be set if the type is represented in a tab layout style of a related tab layout holder.
	 * Low level function and should not be manually set.
	 */
	public static final String TAB_HOLDER = "tabHolder";
	
	/** A internal property name used within the {@link PropertyChangeEvent} system. */
	public static final String PROPERTY_USER_CHANGED_SERIALIZE = "userChangedSerialize";

	/** The internal id of this {@link AbstractType} used for fast indexing purpose. */
	protected short[] _id;

	/** The cached XPath location of this type without list indexes. */
	private String _edTypeUUID;

	/** Hint set to true, if this type is definitely a "global" editing type used for XPath access. */
	private boolean _isGlobalEdType;

	/** Reference count of a related global editing type. */
	protected int _globalEdTypeRefCount;

	/** The underlying name of this {@link AbstractType} used as XML element or attribute name. */
	private String _name;

	/** The internally prefixed serialization name.  */
	private String _serName;

	/** Hint if the DOM Tree has been changed i.e. via binding or mutation, so the XPath must be reevaluated. */
	private boolean _isDirtyXPath = true;

	/** Hint i.e. for internal purpose (generated from the schema) - this type has no name. */
	protected Boolean _isAnonymous;

	/** The XPath location of this {@link AbstractType} within its context. */
	private String _xpath;

	/** The Prefixed XPath location of this {@link AbstractType} within its context. */
	private String _pXpath;

	/** The DOM of this {@link AbstractType}. */
	protected transient Document _DOM;

	/** Starting point of this {@link AbstractType} within its schema element representation. */
	private SchemaNode _schemaElement;

	/** The parent {@link AbstractType} or <code>null</code> if this is a root element. */
	private Type _parent;

	/** The choosen (rendered) child {@link AbstractType} if this is represents a non mandatory choice group. */
	protected Type _choosen;

	/** XUI definition for a {@link AbstractType}. */
	protected XUIDefinition _uiDefinition;

	/** Application specific object assigned to this {@link AbstractType}. */
	private transient Object _userObject;

	/** Internally used XUI hint if Empty Content Check is required. */
	private Boolean _checkForEmptyContent;

	/** Hint if this type has been checched for custom global XUI assignment. */
	protected boolean _globalXUIDefinitionsChecked = false;

	/** Hint if the derived types of this {@link AbstractType} have been resolved. */
	protected boolean _derivedTypesResolved = false;

	/**
	 * The internal list of deep cloned derived types representing the sub types of choice representation.
	 */
	protected List _derivedTypes;

	/**
	 * The names of the possible derived types, resolved lazily.
	 */
	protected String[] _derivedTypeNames;

	/**
	 * <code>true</code> if the state of this {@link AbstractType} is serializable, otherwise <code>false</code>.
	 */
	protected boolean _serializable = true;

	private boolean _isIncluded;

	/**
	 * Hint if the parent list of this {@link AbstractType} has been resolved and cached.
	 * Setting it back to false forces the parent list to be recomputed.
	 */
	protected boolean _hasParentListBeenResolved;

	/** The client properties collection for external or application specific properties set. */
	protected Hashtable _properties;

	/** The cached parent list if any. */
	protected transient ListType _parentList;

	/** The slash XPath separator. */
	public static final String FIELD_SLASH = "/";

	/** The list XPath identifier. */
	public static final String FIELD_LIST_IDENTIFIER = "[list]";

	/** The list open bracket char for XPath representation. */
	public static final String FIELD_LIST_OPEN_BRACKET = "[";

	/** The list close bracket char for XPath representation. */
	public static final String FIELD_LIST_CLOSE_BRACKET = "]";

	/** The attribute at-char for XPath representation. */
	public static final String FIELD_ADD = "@";

	/** Hint if this {@link AbstractType} is a XML Schema choice representative.   */
	private boolean _isChoice = false;

	/** Hint if this {@link AbstractType} has been released. */
	protected boolean _isReleased = false;

	/** Hint if this {@link AbstractType} the state of this {@link AbstractType} is represented as XML attribute. */
	protected boolean _isAttribute = false;

	/**
	 * Holds the classification code of this {@link com.brirelin.core.type.Type Type} within the concrete DOM.
	 */
	protected short _typeClassification = 0x000;

	/** Flag if this type has been instantiated by the user rather than by binding. */
	private boolean _userInstanciated = false;

	/**
	 * The global editing template {@link com.brirelin.core.type.Type Type}.
	 */
	protected Type _template;

	/**
	 * The initialized status of this {@link com.brirelin.core.type.Type Type}.
	 */
	private boolean _recursionBuilt;

	/**
	 * Flag if set to true, this <code>Type</code> has been instantiated as unkown choice possibility
	 * of a choice group.
	 */
	protected boolean _noneChoosen = false;

	/**
	 * The characters appended per indent level during serialization.
	 */
	public static final char[] indentChars = { ' ', ' ', ' ', ' ', ' ', ' ', ' ' };

	/**
	 * Hint that the XUI definitions of the last parent list need to be maintained.
	 */
	public boolean _needXUIMaintain = false;

	private boolean _renderable = true;

	/**
	 * Flag if the underlying type has been changed.
	 */
	protected boolean _hasChanged;

	/**
	 * The DOM update timestamp the cached values belong to.
	 */
	protected long _changedTS;

	/**
	 * Cached serializable state (-1 = unknown, 0 = false, 1 = true).
	 */
	protected byte _isSerCache = -1;

	/**
	 * Cached mandatory axis state (-1 = unknown, 0 = false, 1 = true).
	 */
	protected byte _isMandCache = -1;

	/**
	 * Cached derived state (-1 = unknown, 0 = false, 1 = true).
	 */
	protected byte _isDerivedCache = -1;

	private byte hasEmptyContent = -1;
	
	/** Internal variable name. */
	protected String _varName;
	
	/**
	 * Target/data pairs of the XML processing instructions preceding the bound element.
	 */
	private String[] _processingInstructions;
	
	private HashMap<String, String> _uiState;
	
	private boolean _isKeyContext = false;
	
	/** A reference hint for the global {@link XUIDefinition} used for this {@link Type}. Can be <code>null</code>. */
	private XUIDefinition _usedGlobalXUI;
	
	/**
	 * Default Constructor.
	 */
	public AbstractType() {

		// deepClone initialization
	}

	/**
	 * Constructs a new {@link AbstractType} from the specified {@link SchemaNode schemaElement}.
	 *
	 * @param schemaElement
	 *            the schema element to bind the {@link AbstractType} against
	 */
	public AbstractType(SchemaNode schemaElement) {
		_schemaElement = schemaElement;
		if (_schemaElement != null) {
			setIsChoice(_schemaElement.getSchemaType().isChoice());
		}
	}

	/**
	 * Binds the {@link AbstractType}  and its {@link Element instanceElement} to the {@link Document dom}.
	 * The binding process of a {@link AbstractType} must obey the following rules:
	 * <ol>
	 * <li>the binding must be performed by applying the data contained in the specified Element
	 * <li>the binding will remove the data child elements as long as it can bind them to their DOM equivalent Element
	 * <li>the binding occurs within DOM.BINDING state
	 * </ol>
	 *
	 * @param dom
	 *            the concrete DOM which provides the schema
	 * @param instanceElement
	 *            the instance Element which will be bound to the DOM
	 */
	public void bind(Document dom, Element instanceElement) {
		Document bindDOM = dom != null ? dom : getDOM();
		boolean bindOnylAvailable = BrireLinProperties.getInstance(bindDOM.getAppContext()).isBindingOnlyAvailable();
		if (bindDOM.isXUIDOMInstance()) {
			bindOnylAvailable = false; // we need to bind all for DOM instances
		}
		bind(dom, instanceElement, bindOnylAvailable);
	}

	/**
	 * Binds the {@link AbstractType}  and its {@link Element instanceElement} agains the {@link Document dom} it belongs to.
	 * The binding process of a {@link AbstractType} must obey the following rules:
	 * <ol>
	 * <li>the binding must be performed by applying the data contained in the specified Element
	 * <li>the binding will remove the data child elements as long as it can bind them to its DOM equivalent Element
	 * <li>the binding occurs within DOM.BINDING state
	 * </ol>
	 *
	 * @param instanceElement
	 *            the instance Element which will be bound to the DOM
	 */
	public void bind(Element instanceElement) {
		bind(null, instanceElement);
	}

	/**
	 * Binds the {@link AbstractType}  and its {@link Element instanceElement} to the {@link Document dom}.
	 * The binding process of a {@link AbstractType} must obey the following rules:
	 * <ol>
	 * <li>the binding must be performed by applying the data contained in the specified Element
	 * <li>the binding will remove the data child elements as long as it can bind them to its DOM equivalent Element
	 * <li>the binding occurs within DOM.BINDING state
	 * </ol>
	 *
	 * @param dom
	 *            the concrete DOM which provides the schema
	 * @param instanceElement
	 *            the instance Element which will be bound to the DOM
	 * @param bindOnlyAvailable if <code>true</code>, only attributes defined in the underlying schema, can be bound, so this property must obey
	 *        {@link BrireLinProperties#isBindingOnlyAvailable()}
	 */
	public void bind(Document dom, Element instanceElement, boolean bindOnlyAvailable) {

		// bind DOM before checking included state
		if (dom != null) {
			setDOM(dom);
		}

		// check element for included state
		if (!isList() && instanceElement != null) {
			Attr attribute = instanceElement.getAttributeNodeNS("brirelin", "included");
			if (attribute != null) {
				// the marker attribute is consumed once it has been read
				instanceElement.removeAttributeNS("brirelin", "included");
				markAsIncluded();
			}
		}
		_processingInstructions = null;
		_uiState = null;
		if (!isAttribute() && instanceElement != null) {
			bindProcessingInstructions(instanceElement);
		}

		// subclasses must bind
	}

	private void bindProcessingInstructions(Element instanceElement) {
		List<ProcessingInstruction> found = DOMHelper.searchPrevProcessingInstructions(instanceElement, null);
		if (found != null && found.size() > 0) {
			_processingInstructions = new String[found.size() * 2];
			int pos = 0;
			int brirelinPos = -1;
			for (int i =found.size();  i > 0; --i) {
				ProcessingInstruction pi = found.get(i-1);
				if (pos > 0) {
					++pos;
				}
				if (!"brirelin".equalsIgnoreCase(pi.getTarget())) {
					
					_processingInstructions[pos] = pi.getTarget();
					++pos;
					_processingInstructions[pos] = pi.getData();
					
					// Load UI state
					if ("jax-ui-state".equals(pi.getTarget())) {
						String id = DOMHelper.getProcessingInstructionValue(pi, "id");
						String param = DOMHelper.getProcessingInstructionValue(pi, "param");
						putUIState(id, param);
						instanceElement.getParentNode().removeChild(pi); // no longer in DOM - just state in UI
					}
					
				} else {
					brirelinPos = pos;
					++pos;
				}
			}
			if (brirelinPos != -1) {
				if (_processingInstructions.length > 0) {
					_processingInstructions = (String[]) ArrayUtil.removeNullFromArray(String.class, _processingInstructions);	
					if (_processingInstructions.length == 0) {
						_processingInstructions = null;
					}
				}
			}
		}
	}

	/**
	 * Binds the {@link Type} to its {@link Element data element} using the specified {@code instance}.
	 * @param instance
	 *            the binding instance dependent on the underlying type
	 * @param dataType
	 *            the type to bind the element which instance is related to
	 */
	public abstract void bind(Object instance, Type dataType);

	/**
	 * Binds the {@link Type} to its {@link Element data element} using the specified {@code instance}.
	 * @param dataType
	 *            the type to bind the element which instance is related to
	 */
	public void bind(Type dataType) {
		bind(null, dataType);
	}

	/**
	 * Marks this {@link Type type} being included by an external DOM. This information is used during the
	 * serialization of the overall {@link Document dom tree}.
	 */
	public void markAsIncluded() {
		_isIncluded = true;
	}

	/**
	 * Unmarks this {@link Type type} as included.
	 * @see #markAsIncluded()
	 */
	public void unmarkAsIncluded() {
		_isIncluded = false;
	}

	/**
	 * Hook to check if KeyRefs are removeable and resolve ALL key references (including Keys) associated with this key part / KeyRef and
	 * all associated KEYs inside this tree snippet. {@link Type}. Derivat subtypes validate, if removeal is allowed or not and throwing an
	 * appropriate exception.
	 */
	public void removeAllKeyReferences() throws ListModificationException {
		// no-op by default - used by subtypes
	}

	/**
	 * Hook to check if KeyRefs are removeable.
	 */
	public boolean isKeyRemovable() throws KeyRefException {
		checkKeysForDeletion(this);
		return true;
	}
	
	/**
	 * Checks whether the keys of the given type and its descendants can be de-registered.
	 * @param childToDelete the type to check
	 * @throws KeyRefException if a key can not be de-registered
	 */
	public void checkKeysForDeletion(Type childToDelete) throws KeyRefException {
		Vector childsToProcess = new Vector();
		childsToProcess.add(childToDelete);
		for (int c = 0; c < childsToProcess.size(); c++) {
			Type achild = (Type) childsToProcess.get(c);
			if (achild.isSimple()) {
				if (achild.getSchemaElement().hasSchemaKeys()) {
					achild.getDOM().getKeyKeyRefManager().canDeRegisterKey(this, (SimpleType) achild, achild.getSchemaElement().getSchemaKeys(), true);
				}
			} else {
				List directChilds = achild.getDirectChildren();
				if (directChilds != null) {
					childsToProcess.addAll(directChilds);
				}
			}
		}
	}
	/**
	 * Returns a clone of this {@link Type type} where only informations of the binding to
	 * the instance is lost.
	 *
	 * @return a cloned type which is not bound to an instance Element
	 */
	protected Object clone() throws CloneNotSupportedException {

		AbstractType clone = (AbstractType) super.clone();

		clone._id = null;
		
		clone._template = _template;
		clone.setDirtyXPath(true);
		clone._hasParentListBeenResolved = false;
		clone._globalXUIDefinitionsChecked = false;
		clone._parentList = null;

		clone.setParent(_parent);
		clone._choosen = null; // the choice selection is not cloned

		clone._isGlobalEdType = false;
		clone._schemaElement = _schemaElement;
		clone.setDOM(_DOM);

		clone._uiDefinition = null;
		clone._serializable = _serializable;
		clone._isAttribute = _isAttribute;
		clone._isChoice = _isChoice;
		clone._userInstanciated = _userInstanciated;
		clone._properties =  null;
		clone._edTypeUUID = null;
		clone._varName = null; // not cloned per default

		return clone;
	}

	/**
	 * Creates a collection of child element names based on the element specified by <code>schemaElement</code>.
	 * Names of anonymous sub-trees are added as nested collections to <code>names</code>.
	 *
	 * @param schemaElement	the (anonymous) complex type element which might holds the complex type which children will be requested
	 * @param names the collection receiving the nested name collections of anonymous sub-trees
	 * @return the names of the non-anonymous children
	 */
    private List createFullNameSet(SchemaNode schemaElement, List names) {

    	List innerNames = new Vector();
    	List children = new Vector();
    	if (!schemaElement.getSchemaType().isSimple()) {
    		SchemaNode[] subSet =((SchemaComplexType) schemaElement.getSchemaType()).getElementSet();
        	for (int i = 0; i < subSet.length; i++) {
        		children.add(subSet[i]);
        	}
    	}

    	for (int i = 0; i < children.size(); i++) {
        	SchemaNode subElement = (SchemaNode) children.get(i);

        	if (subElement.isAnonymous()) {
        		// go into deep to the map ...
        		names.add(createFullNameSet(subElement, names));
        	} else {
        		innerNames.add(subElement.getQName());
        	}
        }
    	return innerNames;
    }

	/**
	 * Returns a deep clone of this {@link Type type} where all related
	 * binding informations are lost, but associates to the specified DOM representation. The UI definition gets cloned as well.
	 *
	 * @param dom
	 *            the DOM to associate to
	 * @throws CloneNotSupportedException
	 *             if some descendatants of this type is not cloneable.
	 * @return a deep clone instance which is not related to any instance element
	 */
	public Type deepClone(Document dom) throws CloneNotSupportedException {
		return deepClone(dom, true, false);
	}

	/**
	 * Returns a clone of this {@link Type type} where all {@link XUIDefinition} instances are deep cloned.
	 * If <code>bindData</code> is <code>true</code>, all {@link Type instance types} are bound against their underlying element nodes.
	 * If <code>useChoosenOnly</code> used for multi-dimensional cloning and enabled,
	 * only the currently selected choice type will be included.
	 * @param dom
	 *            the DOM to associate to
	 * @param bindData indicator if we need to create instances and bind data
	 * @param useChoosenOnly indicator if only the selected choice will be cloned
	 * @return a deep clone instance which is not related to any instance element
	 * @throws CloneNotSupportedException
	 *             if some descendatants of this type is not cloneable.
	 */
	public abstract Type deepClone(Document dom, boolean bindData, boolean useChoosenOnly) throws CloneNotSupportedException;

	/**
	 * Returns a deep clone of this {@link Type type} defined by the specified {@link SchemaNode schemaElement}
	 * and optional any bounded {@link Element instanceNode}.
	 *
	 * @param dom new DOM the DOM to associate to
	 * @param bindData indicator if we need to create instances and bind data
	 * @param useChoosenOnly indicator if only the selected choice will be cloned
	 * @param keepTemplate <code>true</code> if you want to keep the template
	 * @param schemaElement optional schema element type to use for the clone when bounded types are derived,
	 *        otherwise <code>null</code>
	 * @param instanceNode the related instance element
	 * @return the deep cloned {@link Type type}
	 * @throws CloneNotSupportedException cloning is not allowed
	 */
	public abstract Type deepClone(final Document dom, final boolean bindData, final boolean useChoosenOnly,
			boolean keepTemplate, SchemaNode schemaElement, Element instanceNode) throws CloneNotSupportedException;

	/**
	 * Returns the direct child named by <code>name</code>. In case of anonymous
	 * children the first possible type is returned which should have
	 * been choosen previously.
	 *
	 * @param name
	 *            the child name
	 * @return the corresponding child
	 * @see #getDirectChild(String,String) for subclass specific behaviour
	 */
	public abstract Type getDirectChild(String name);

	/**
	 * Returns a qualified child type of a type list by its QName, but only by local part of it.
	 *
	 * @param namespace the namespace URI of the type.
	 * @param name the local part of the qualified name of the type to retrieve
	 * @return the type identified by its QName, <code>null</code> if not found.
	 */
    public abstract Type getDirectChild(String namespace, String name);

	/**
	 * Returns the child names of the given {@link Type} as a two-dimensional collection.
	 *
	 * @param type the related {@link Type}
	 * @return the child names
	 */
	protected List getChildNames(Type type) {

		// unwrap the list of anonymous types to the child names
		List names = new Vector();
		List nameVector = createFullNameSet(type.getSchemaElement(), names);

		if (nameVector.isEmpty()) {
			// flat list is originally already filled
			nameVector = names;
		} else {
			int size = nameVector.size();
			for (int i = 0; i < size; i++) {
				List tempVector = new Vector(size);
				// convert the flat list to double dimension
				tempVector.add(nameVector.get(i));
				names.add(tempVector);
			}
		}
		return names;
	}

	/**
	 * Returns all direct childs contained in this {@link Type type}.
	 * @return the direct childs collection
	 */
	public abstract List getDirectChildren();

	/**
	 * Gets all direct children of this type that has the specified {@code name}. Useful for mixed
	 * or more than one identical type name of document / container children.
	 *
	 * @param name the name of the children to retrieve
	 * @return the list of direct type children matching with the given {@code name} or <code>null</code>
	 * if no type children exist.
	 * @see #getDirectChild(String)
	 */
	public abstract List getDirectChildren(String name);

    /**
     * Gets the value of a direct simple child identified by the given  {@code name}.
     *
     * @param name the name of the direct child
     * @return the value of a direct child, <code>null</code> if type not exists, is not simple or has an empty value
     */
	public String getDirectChildValue(String name) {
		String value = null;
		Type child = getDirectChild(name);
		if (child != null && child.isSimple()) {
			value = ((SimpleType) child).getValue();
			if (value != null && value.length() > 0) {
				return value;
			}
		}
		return null;
	}

	/**
     * Returns if this <code>type</code> has changed by any way to the underlying code object.
     *
     * @return <code>true</code> if this type has changed, whereby <code>false</code>
     * states only for non-changed or newly created instances.
     */
    public boolean hasChanged() {
    	if (isChoice() && _hasChanged) {
    		return true;
    	}
    	if (getDirectChildrenSize() > 0) {
    		List childs = getDirectChildren();
   			for (int i = 0; i < childs.size(); i++) {
   				Type child = (Type) childs.get(i);
    			if (child.hasChanged()) {
    				return true;
    			}
    		}
    	}
    	return false;
    }
    /**
     * Returns the assigned choosen Type or <code>null</code> if this {@link AbstractType} is not part of a non mandatory choice group.
     *
     * @return the choosen {@link AbstractType} or <code>null</code>
     */
    public Type getChoosenType() {
        return _choosen;
    }

	/**
	 * Returns the client properties associated with this {@link Type type}, and lazily initializes
	 * the {@link Hashtable table} if needed.
	 *
	 * @return the client properties assigned
	 */
	private Hashtable getClientProperties() {
		if (_properties == null)
			_properties = new Hashtable();
		return _properties;
	}

	/**
	 * Gets the property retrieved by <code>key</code>.
	 *
	 * @param key the key of the property
	 * @return the property value
	 */
	public Object getClientProperty(String key) {
		if (_properties != null)
			return getClientProperties().get(key);
		return null;
	}

	/**
	 * Returns the list of lazily initialized derived {@link Type types}.
	 * @return the derived types as deep clones
	 */
	public List getDerivedTypes() {
		if (!_derivedTypesResolved) {
			_derivedTypes = initializeDerivedTypes();
		}
		return _derivedTypes;
	}

	/**
	 * Returns the list of lazily initialized names of derived {@link Type types}.
	 *
	 * @return the derived type names
	 * @see com.brirelin.core.type.AbstractType#getDerivedTypes()
	 */
	protected String[] getDerivedTypeNames() {
		if (isAbstract()) {
			if (_derivedTypeNames == null) {
				_derivedTypeNames = initializeDerivedTypeNames();
			}
			return _derivedTypeNames;
		}
    	return null;
	}
	/**
	 * Returns the {@link com.brirelin.core.dom.Document} that maintains this {@link Type type}.
	 *
	 * @return the related DOM
	 */
	public Document getDOM() {
		return _DOM;
	}

	/**
	 * Gets the internal id of this {@link Type type} used for fast indexing.
	 *
	 * @return the id
	 */
	public short[] getId() {
		if (_id == null) {
			_id = generateId();
		}
		return _id;
	}

	/**
	 * Returns the XPath location of this {@link Type type} with all bracketed parts removed.
	 * The value is cached.
	 *
	 * @return the XPath location without list indexes
	 * @see #getXPathLocation()
	 */
	public String getAbsoluteXPathLocation() {
		if (_edTypeUUID == null) {
			_edTypeUUID = StringUtil.removeAllBetween(getXPathLocation(), FIELD_LIST_OPEN_BRACKET, FIELD_LIST_CLOSE_BRACKET);										
		}
		return _edTypeUUID;		
	}
	
	/**
	 * Gets the cached value computed by {@link #getAbsoluteXPathLocation()}, if any.
	 *
	 * @return the cached value or <code>null</code>
	 */
	public String getEdTypeUUID() {
		return _edTypeUUID;
	}
	
	/**
	 * Gets the underlying name of this {@link Type type}.
	 *
	 * @return the namespace-less {@link Element element} name or <code>null</code> in case of anonymous types
	 */
	public String getName() {
		if (_name != null) {
			return _name;
		}
		_name = getSchemaElement().getName();
		return _name;
	}

	/**
	 * Gets the qualified name of this type as defined by its schema element.
	 * @return the qualified name
	 * @see #getName()
	 */
	public String getQName() {
		return getSchemaElement().getQName();

	}

	/**
	 * Gets the serialization name of this type. The name may consist of a prefix mapped to the
	 * target namespace of this type.
	 * @return the serialization name
	 * @see com.brirelin.core.type.AbstractType#getQName()
	 */
	public String getSerializationName() {

		String sName = null;
		if (getDOM() != null && getDOM().getXMLNamespaceMappings() != null) {
			String targetNS = null;
			if (isSimple() && ((SimpleType) this).isSimpleContent()) {
				targetNS = "";
			} else if (isEmpty()) {
				targetNS = null;
			} else if (getSchemaElement() != null) {
				targetNS = getSchemaElement().getTargetNS();
			}
			String nsPrefix = targetNS != null ? (String) getDOM().getXMLNamespaceMappings().get(targetNS) : null;
			if (nsPrefix != null && nsPrefix.length() > 0) {
				sName = nsPrefix + ":" + getName();
			} else {
				sName = getName();
			}
		} else {
			sName = getName();
		}
		return sName;
	}

	/**
	 * @see com.brirelin.core.type.AbstractType#getQName()
	 */
	public String getSerializationName2() {

		if (_serName == null) {
			String sName = null;
			if (getDOM() != null && getDOM().getXMLNamespaceMappings() != null) {
				String targetNS = null;
				if (!isAnonymous()) {
					targetNS = DOMHelper.evalNamespace(this);
					if (targetNS == null) {
						targetNS = getDOM().getDefaultNamespace();
					}
				}
				String nsPrefix = targetNS != null ? (String) getDOM().getXMLNamespaceMappings().get(targetNS) : null;
				if (nsPrefix != null && nsPrefix.length() > 0) {
					sName = nsPrefix + ":" + getName();
				} else {
					sName = getName();
				}
			} else {
				sName = getName();
			}
			_serName = sName;
		}
		return _serName;
	}

	/**
	 * Gets the targetNamespace of this {@link  AbstractType type}'s {@link SchemaNode node}.
	 *
	 * @return the targetNamespace
	 */
	public String getNamespace() {

		return getSchemaElement().getTargetNS();
	}

	/**
	 * Returns this {@link AbstractType type}'s parent type. Note, that the root {@link AbstractType type} has no parent, i.e. <code>null</code>.
	 *
	 * @return the parent type or <code>null</code> in case of root type
	 */
	public Type getParent() {
		return _parent;
	}

	/**
	 * Indicates whether a choice type has been chosen. The base implementation always returns <code>false</code>.
	 * @return <code>false</code>
	 */
	public boolean hasChoosenType() {
		return false;
	}

	/**
	 * Returns the first {@link AbstractType type} named <code>parentName</code>, starting the search
	 * at <code>parent</code> and climbing up its ancestors.
	 *
	 * @param parent The parent type from where we start to search
	 * @param parentName the name of the parent type to referer
	 * @return the type commited by <code>parentName</code>, <code>null</code> if no type was found.
	 */
	private Type getParent(Type parent, String parentName) {
		if (parent.getName() != null && parent.getName().equals(parentName)) {
			return parent;
		}
		if (parent.getParent() != null) {
			return getParent(parent.getParent(), parentName);
		}
		return null;
	}

	/**
	 * Returns the parent {@link Type type} of this type that matches with its {@code parentName}.
	 *
	 * @param parentName the parent's name
	 * @return the parent type matching with the given {@code parentName}. If no type can be found,
	 * this method returns <code>null</code>
	 * @see #getParent()
	 */
	public Type getParent(String parentName) {
		return getParent(this, parentName);
	}


	/**
	 * Returns the parent List {@link ListType type} of this {@link Type type} if a {@link ListType list type} exists.
	 *
	 * @return the parent List type or <code>null</code> (check root or absolute initialization)
	 */
	public ListType getParentList() {
		if (!_hasParentListBeenResolved) {
			if (isList()) {
				_parentList = (ListType) this;
			} else if (getParent() != null) {
				_parentList = getParent().getParentList();
			}
			_hasParentListBeenResolved = true;
		}
		return _parentList;
	}

	/**
	 * Gets an specified {@link PropertyChangeSupport changeSupport} instance.
	 *
	 * @return the changeSupport
	 */
	public PropertyChangeSupport getPropertyChangeSupport() {
		if (getDOM() != null) {
			return getDOM().getPropertyChangeSupport();
		}
		return null;
	}

	/**
	 * Gets the tab representative of this {@link Type type}.
	 *
	 * @param checkCurrentType <code>true</code> if the type itself has to be checked for tab representation and therefore the parent, otherwise the parent will be
	 *        checked only.
	 * @return the tab parent type as clone holder
	 */
	public Type getRepresentedTabParent(boolean checkCurrentType) {
		if (checkCurrentType && isRepresentedAsTab()) {
			return this;
		} else if (getParent() != null) {
			return getParent().getRepresentedTabParent(true);
		}
		return null;
	}

	/**
	 * Jumps the plugin UI or layout component to this node.
	 */
	public void jumpTo() {
		Visualizer aVisualizer = TypeVisualizerFactory.getInstance().getVisualizer(this, true);
		aVisualizer.jumpTo();
	}

	/**
	 * @return the nearest type represented as tree node, starting with this type
	 */
	public Type getRepresentedTreeNodeParent() {
		// check if I'm represented as tree-node
		if (isRepresentedAsTreeNode()) {
			return this;
		}
		if (getParent() != null) {
			return getParent().getRepresentedTreeNodeParent();
		}
		return null;
	}
	
	public GlobalDefinition getGlobalDefinition() {
		return getDOM().getGlobalDefinition();
	}
	/**
	 * Gets the representative tree node selection holder {@link Type type} dependent on the
	 * {@link StyleDefinition#setSelfViewHolder(boolean) self view holder property}.
	 *
	 * @return the holder type, the first tree root if no tree is shown, otherwise <code>null</code>
	 */
	public Type getRepresentedTreeNodeHolder() {
		if (!getGlobalDefinition().isShowingTree()) {
			return (Type) getGlobalDefinition().getTreeRoot().get(0);
		}
		if (isRepresentedAsTreeNode() && getStyle().isSelfViewHolder()) {
			return this;
		} else {
			if (getParent() != null) {
				return getParent().getRepresentedTreeNodeParent();
			}
		}
		return null;
	}
	
	/**
	 * Gets the tree icon name of nearest {@link AbstractType type} ancestor representation.
	 *
	 * @return the tree icon name if any, otherwise <code>null</code>
	 */
	public String getRepresentedTreeNodeParentIconName() {
		Type treeNodeParent = getRepresentedTreeNodeParent();

		// check for treeNode hierarchies
		while (treeNodeParent != null) {
			// get the related icon
			String treeIconName = treeNodeParent.getStyle().getTreeIcon();
			if (treeIconName != null) {
				return treeIconName;
			}
			treeNodeParent = treeNodeParent.getParent();
			if (treeNodeParent != null) {
				treeNodeParent = treeNodeParent.getRepresentedTreeNodeParent();
			}
		}
		return null;
	}

	/**
	 * Gets the tree {@link javax.swing.Icon Icon} of nearest {@link AbstractType type} ancestor representation.
	 *
	 * @return the tree {@link javax.swing.Icon Icon} if any, otherwise <code>null</code>
	 */
	public ImageIcon getRepresentedTreeNodeParentIcon() {
		String iconName = getRepresentedTreeNodeParentIconName();
		if (iconName != null) {
			return BrireLinProperties.getImageIcon(getDOM().getFingerPrint().getXUIURL(), iconName);
		}
		return null;
	}

	/**
	 * Gets the {@link Document schema} related schema element which specifies the representation.
	 * @return the specifying schema element
	 */
	public SchemaNode getSchemaElement() {
		return _schemaElement;
	}

	/**
	 * Returns the specified {@link XUIDefinition} assigned to this {@link AbstractType}, creating it if needed.
	 *
	 * @return the {@link XUIDefinition}
	 */
	public XUIDefinition getXUIDefinition() {
		return getXUIDefinition(true);
	}

    /**
     * Gets a application specific object assigned to this {@link AbstractType} as a kind of container.
     *
     * @return the assigned object, otherwise <code>null</code>
     */
    public Object getUserObject() {
        return _userObject;
    }


    /**
     * @return Returns the shortCaption.
     */
    public String getShortCaption() {
           String shortCaption = "";
           String separatorCharacter = " - ";
           String currentTypeDescription = null;
           Type representedTreeNodeParent = null;
           // Do not look to the card representation for the described Type, but for his
           // (preferably direct) parent.
           if (isRepresentedAsTreeNode()) {
                  if (getParent() != null)
                         representedTreeNodeParent = getParent().getRepresentedTreeNodeParent();
           } else
                  representedTreeNodeParent = getRepresentedTreeNodeParent();
           while (representedTreeNodeParent != null) {
                  String treeLabel = representedTreeNodeParent.getStyle().getTreeLabelText();
                  if (treeLabel != null)
                         shortCaption =  treeLabel+ separatorCharacter + shortCaption;
                  // getRepresentedTreeNodeParent() returns the same object if it is represented as tree node itself.
                  Type treeNodeParent = representedTreeNodeParent.getRepresentedTreeNodeParent();
                  if (treeNodeParent != representedTreeNodeParent)
                         // get next parent representedTreeNodeParent
                         representedTreeNodeParent = treeNodeParent;
                  else if (representedTreeNodeParent.getParent() != null)
                         // get father from last ancestor representedTreeNodeParent
                         representedTreeNodeParent = representedTreeNodeParent.getParent().getRepresentedTreeNodeParent();
                  else
                         // we are at the TREE root so we exit
                         break;
           }
           currentTypeDescription = getVisualName();
           if (shortCaption != null && shortCaption.length() > 0)
                  shortCaption += currentTypeDescription;
           else
                  shortCaption = currentTypeDescription;
           return shortCaption;
    }

	/**
	 * Returns the XPath location for this {@link AbstractType type}.
	 * The location is cached until it is marked as dirty.
	 *
	 * @return the XPath;
	 */
	public String getXPathLocation() {
		if (_isDirtyXPath) {
			initializeXPathLocation();
		}
		return _xpath;
	}
	
	/**
	 * Gets the prefixed (serialization name) XPath location for this {@link AbstractType type}.
	 * The location will be cached (per type) as soon as this is requested ...
	 *
	 * @return the prefixed XPath;
	 */
	public String getPrefixedXPathLocation() {
		if (_pXpath == null) {
			StringBuffer xpath = new StringBuffer();
			getXPathLocation(xpath, 0, true, true);
			_pXpath = xpath.toString();
		}
		return _pXpath;
	}
	
	private void initializeXPathLocation() {
		StringBuffer xpath = new StringBuffer();
		getXPathLocation(xpath, 0, false, true);
		_xpath = xpath.toString();
		setDirtyXPath(false);
	}

	/**
	 * Gets the XPath expression to this {@link AbstractType type}, optional with prefixes of assigned namespaces.
	 * Names of anonymous types are not included.
	 *
	 * @param prefixed <code>true</code> to use prefixes, otherwise <code>false</code>
	 * @return the XPath expression
	 * @see #getXPathLocation()
	 */
	public String getW3CXPathLocation(boolean prefixed) {
		StringBuffer xpath = new StringBuffer();
		getXPathLocation(xpath, 0, prefixed, false);
		return xpath.toString();
	}

	/**
	 * Creates the XPath expression dependent to a target {@link StringBuffer buffer}.
	 *
	 * @param xpath the XPath expression
	 * @param level
	 *            the current hierarchical level thats needed for XPath expression representation
	 * @param prefixed <code>true</code> to use prefixes, otherwise <code>false</code>
	 * @param uNameIncluded <code>true</code> if the names of anonymous types must be included
	 */
	private int getXPathLocation(StringBuffer xpath, int level, boolean prefixed, boolean uNameIncluded) {

		Type parent = getParent();
		String name;
		if (prefixed) {
			name = getSerializationName();
		} else {
			name = getName();
		}
		if (!uNameIncluded && isAnonymous()) {
			name = null;
		}
		if (parent != null) {
			level = ((AbstractType) parent).getXPathLocation(xpath, ++level, prefixed, uNameIncluded);
			String parentName = null;
			if (prefixed) {
				parentName = ((AbstractType) parent).getSerializationName(); // DON'T  call getXPathLocation(true) !!!!
			} else {
				parentName = ((AbstractType) parent).getName(); // DON'T  call getXPathLocation(false) !!!!
			}
			if (!uNameIncluded && parent.isAnonymous()) {
				parentName = null;
			}
			// ExtensionType handling - exchange
			if (parent.isAbstract()) {
				name = parent.getName();
			}

			if (name != null) {
				if (isAttribute()) {
					xpath.append(FIELD_SLASH);
					xpath.append(FIELD_ADD);
					xpath.append(name);
				} else if (!isList()) {
					xpath.append(FIELD_SLASH);
					xpath.append(name);
				} else if (isList() && level == 0) {
					// draw list always at level == 0
					xpath.append(FIELD_SLASH);
					xpath.append(name);
					xpath.append(FIELD_LIST_IDENTIFIER);
				}
			}
			if (parent.isList()) {
				boolean found =  false;
				List parentList = getParentList();
				if (parentList != null) {
					for (int i = 0, plSize = parentList.size(); i < plSize; i++) {
						if (this == parentList.get(i)) {
							found = true;
							xpath.append(FIELD_LIST_OPEN_BRACKET);
							xpath.append(i + 1); // XPath positions start with '1'
							xpath.append(FIELD_LIST_CLOSE_BRACKET);
							break;
						}
					}
				}
				if (parentName != null && isAttribute() && !found && !isEditingType()) { // only not-editing types will get an attribute path component !!
					xpath.append(FIELD_ADD);
					xpath.append(parentName);					
				}

			}
		} else if (name != null) {
			xpath.append(FIELD_SLASH);
			xpath.append(name);
		}
		level--;
		return level;
	}

	/**
	 * Returns if this {@link Type type} has an optional parent CompositeType with an empty content.
	 *
	 * @param checkSerializeDefaults
	 * @param checkDefaultValue <code>true</code> if we need to check the default value
	 * @return <code>true</code> if this {@link Type type} has an optional parent CompositeType
	 * with an empty content.
	 */
	public boolean hasEmptyContentParent(boolean checkSerializeDefaults, boolean checkDefaultValue) {
		if (getParent() != null) {
			return hasEmptyContentParent(getParent(), checkSerializeDefaults, checkDefaultValue);
		} else {
			return false;
		}
	}

	private boolean hasEmptyContentParent(Type type, boolean checkSerializeDefaults, boolean checkDefaultValue) {
		if (type.isComposite() && !type.isRequired() && ((CompositeType) type).hasEmptyContent(checkSerializeDefaults, checkDefaultValue)) {
			return true;
		}
		if (type.getParent() != null) {
			if (hasEmptyContentParent(type.getParent(), checkSerializeDefaults, checkDefaultValue)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns wether this {@link Type type} has an empty content. This depends on the type itself,
	 * but more important to its choosen type.
	 *
	 * @param checkSerializeDefaults
	 * @param checkDefaultValue
	 * @return true if this {@link Type type} has an empty content.
	 */
	public abstract boolean hasEmptyContent(boolean checkSerializeDefaults, boolean checkDefaultValue);

	/**
	 * Returns a <code>Type</code> which <code>RepresentedAsTable</code> property is turned on.
	 * Start search from itself and climb the parents refresh chain.
	 *
	 * @return a {@link Type type} which represented as an Table. May be null.
	 */
	public Type getRepresentedTableLayoutParent() {
		return getRepresentedTableLayoutParent(this);
	}

	/**
	 * Returns a <code>Type</code> which {@link Type type} which <code>RepresentedAsTable</code>
	 * property is turned on. Start search from itself and climb the parents refresh chain.
	 *
	 * @param baseType
	 * @return a <code>Type</code> which {@link Type type} which represented as an Table. May be null.
	 */

	private Type getRepresentedTableLayoutParent(Type baseType) {
		Type parent = getParent();
		Type tableViewType = baseType.getViewContextType();
		if ((parent != null) && (tableViewType == null)) {
			if (parent.getStyle().isTableLayout()) {
				FormLayoutInfo tablelayout = (FormLayoutInfo) parent.getStyle().getLayoutManager();
				if (tablelayout.holds(baseType)) {
					tableViewType = parent;
				}
			} else if (parent.getStyle().isPagingLayout()) {
				Vector layoutInfos = parent.getStyle().getLayoutInfos();
				for (Iterator iterator = layoutInfos.iterator(); iterator.hasNext();) {
					FormLayoutInfo tablelayout = (FormLayoutInfo) iterator.next();
					if (tablelayout.contains(baseType)) {
						tableViewType = parent;
						break;
					}
				}
			} else if (parent.getViewContextType() != null) {
				tableViewType = parent.getViewContextType();
			} else if (parent.getParent() != null) {
				tableViewType = ((AbstractType) parent).getRepresentedTableLayoutParent(baseType);
			}
		}
		return tableViewType;
	}

	/**
	 * Detects whether this {@link Type type} has any children that can be represented on a tree.
	 *
	 * @return <code>true</code> in case of one represented child as tree node, otherwise <code>false</code>
	 */
	public boolean hasRepresentableTreeChildren() {
		return hasRepresentableTreeChildren(this);
	}

	/**
	 * Detects whether this {@link Type type} has any children that can be represented on a tree.
	 *
	 * @param type
	 *            the type whose presentation as a tree node should be detected
	 * @return <code>true</code> in case of one represented child as tree node, otherwise <code>false</code>
	 */
	private boolean hasRepresentableTreeChildren(Type type) {
		List childsList = null;
		if (type.isComposite()) {
			// the complex child list
			childsList = ((CompositeType) type).getComposites();
		}
		if (isList()) {
			// the non-linked list of the specified list
			childsList = ((ListType) type).getList();
		}
		// check if we have any child type
		if (childsList != null) {
			Object[] childs = childsList.toArray();
			for (int i = 0; i < childs.length; i++) {
				Type child = (Type) childs[i];
				if (child.isRepresentedAsTreeNode()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Returns the type classification code of this {@link com.brirelin.core.type.Type Type} within
	 * the concrete DOM.
	 * @return an short representation of the classification code
	 */
	public short getTypeClassification() {
		return _typeClassification;
	}

	/**
	 * Returns true if this {@link Type type} has sibling parents which has unchoosen choices
	 * which prevents this {@link Type type} from beeing serialized.
	 *
	 * @return whether this node belongs to an unchoosen choice branch
	 */
	public boolean unChoosenBranch() {
		if (getParent() != null) {
			return unChoosenBranch(getParent());
		} else {
			return false;
		}
	}

	private boolean unChoosenBranch(Type type) {
		if (type.isComposite()) {
			CompositeType composite = (CompositeType) type;
			Type chooseType = null;
			if (composite.isChoice() && (this != (chooseType = composite.getChoosenType())) && !isDerivedFrom(chooseType)) {
				return true;
			}
		}
		if (type.getParent() != null) {
			if (unChoosenBranch(type.getParent())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true if this {@link Type type} has sibling parents may be a choice with
	 * unchoosen choices which prevents this {@link Type type} from beeing serialized.
	 *
	 * @return whether this node belongs to a choice branch
	 */
	public boolean hasUnChoosenChoiceParent() {
		if (getParent() != null) {
			return hasUnChoosenChoiceParent(getParent());
		} else {
			return false;
		}
	}

	private boolean hasUnChoosenChoiceParent(Type type) {
		if (type.isComposite())
		{
			CompositeType composite = (CompositeType) type;
			Type chooseType = null;
			if (composite.isChoice() && (this != (chooseType = composite.getChoosenType())) && !isDerivedFrom(chooseType)) {
				if (isAttribute()) {
					return false;
				} else {
					return true;
				}
			}
		}
		if (type.getParent() != null) {
			if (hasUnChoosenChoiceParent(type.getParent())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks recursive up to see if we have a possible renderable parent for this {@link Type type}.
	 *
	 * @param type
	 *            The type to check for possible representation in the rendered tree.
	 * @return Boolean if this type should be in the renderer tree.
	 */
	public boolean isInRepresentationTree(Type type) {
		Type parent = type.getParent();

		if ((parent == null) && (type.getDOM().getRootType() == type)) {
			return true;
		}
		if (parent == null) {
			return false;
		}

		if (parent.isComposite()) {
			if (((CompositeType) parent).isChoice() && (((CompositeType) parent).getChoosenType() != type)) {
				return false;
			} else {
				return isInRepresentationTree(parent);
			}

		} else {
			return isInRepresentationTree(parent);
		}
	}

	/**
	 * Indicates if this {@link Type type} has simple children that are not required.
	 *
	 * @return <code>true</code> if so, otherwise <code>false</code>.
	 */
	public boolean hasUndefinedChildren() {
		List childs = getDirectChildren();
		for (int i = 0; i < childs.size(); i++) {
			Type child = (Type) childs.get(i);
			if (child.isSimple()) {
				if (!((SimpleType) child).isRequired()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Tells the visualizers to react on the new type.
	 *
	 * @param type
	 */
	protected void informPlugin(Type type) {

		// We have to notify all visualizers
		List allVis = TypeVisualizerFactory.getInstance().getAllVisualizers(type);
		for (int i = 0; i < allVis.size(); i++) {
			((Visualizer) allVis.get(i)).setModel(type);
		}
	}

	/**
	 * Creates the derived representations of the abstract element the related {@link Type type}
	 * is associated to.
	 *
	 * @return the list of lazy initialized {@link Type derived types}
	 */
	protected List initializeDerivedTypes() {
		String name = getSchemaElement().getRefName();
		if (name == null || getSchemaElement().isGlobal() || getSchemaElement().isReferenceWithNoExtension()) {
			name = getSchemaType().getQName();
		}
		return initializeDerivedTypes(name);
	}

	/**
	 * Creates the derived representations names of the abstract element the related {@link Type type}
	 * is associated to.
	 *
	 * @return the list of derived type names
	 */
	protected String[] initializeDerivedTypeNames() {
		String name = getSchemaElement().getRefName();
		if (name == null || getSchemaElement().isGlobal() || getSchemaElement().isReferenceWithNoExtension()) {
			name = getSchemaType().getQName();
		}
		return initializeDerivedTypeNames(name);
	}

	/**
	 * Initialized lazily this list of the derived instances of the abstract element the
	 * underlying {@link SchemaNode SchemaNode's} {@link Type type} is associated to.
	 *
	 * @param abstractName
	 * @return the derived {@link Type types}
	 */
	protected List initializeDerivedTypes(String abstractName) {
		List derrivedTypes = new Vector();
		if (getDOM() != null) {
			Set baseTypes = getSchemaElement().getSchema().getDerivedTypes(abstractName, null);
			for (Iterator iterator = baseTypes.iterator(); iterator.hasNext();) {
				Type originalType = (Type) iterator.next();
				if (originalType != null) {
					try {
						Type newType = originalType.deepClone(null, /* bindInstance */false, /* onlyChoosenOne */false);
						newType.setParent(this);

						// Fix if derived types has different names
						if (newType.getSchemaElement() instanceof SchemaNodeImpl) {
							((SchemaNodeImpl) newType.getSchemaElement()).setName(newType.getName());
						}
						derrivedTypes.add(newType);
					} catch (CloneNotSupportedException ex) {
						if (LogRegistry.getInstance().logWarnings()) {
							LogRegistry.getInstance().warn(getClass(), "unable to create clone for " + originalType.getXPathLocation());
						}
					}
				}
			}
			_derivedTypesResolved = true;
		}

		return derrivedTypes;
	}

	/**
	 * Initialized lazily the names of the derived instances of the abstract element the
	 * underlying {@link SchemaNode SchemaNode's} {@link Type type} is associated to.
	 *
	 * @param abstractName
	 * @return the derived type names
	 */
	protected String[] initializeDerivedTypeNames(String abstractName) {
		String[] names = null;
		if (getDOM() != null) {
			names = getSchemaElement().getSchema().getDerivedTypeNames(abstractName);
		}
		return names;
	}

	/**
	 * Indicates whether the schema type of this type is abstract.
	 */
	public boolean isAbstract() {
		if (getSchemaElement() != null) {
			return getSchemaType().isAbstract();
		}
		return false;
	}

	/**
	 * Tells whether this {@link AbstractType type} has an anonymous name which means it's associated element name
	 * is <em>null</em>.
	 * This method is mostly called in {@link #getXPathLocation(StringBuffer, int, boolean, boolean)}
	 * in order to filter anonymous type names according to their XPath-Locatio to be not included.
	 * @return <code>true</code> if so, otherwise <CODE>false</CODE>
	 */
	public boolean isAnonymous() {
		if (_isAnonymous == null) {
			return getSchemaElement().isAnonymous();
		}
		return _isAnonymous.booleanValue();
	}

	/**
	 * Returns <code>true</code> in case of this {@link Type type} represents an XML attribute,
	 * otherwise <code>false</code>. <br>
	 * <em>Mind:</em> This method doesn't proof attribute existing in the bounded XML fragemnt, but
	 * it tells that this type is represented as XML attribute in underlying schema information.
	 *
	 * @return <code>true</code/> if so, otherwise <code>false</code>
	 */
	public boolean isAttribute() {
		return _isAttribute;
	}

	/**
	 * Returns whether this AbstractType is a xsd choice.
	 * @return <code>true</code> in case of xsd choice, otherwise <code>false</code>
	 */
	public boolean isChoice() {
		return _isChoice;
	}

	/**
	 * Sets the choice flag.
	 *
	 * @param isChoice whether this {@link Type type} is a choice or not
	 */
	public void setIsChoice(boolean isChoice) {
		_isChoice = isChoice;
	}

	/**
	 * Indicates whether this {@link Type type} is an {@link CompositeType} or not.
	 * Note that this method is convenient for determining first if a type is composite
	 * and then to make a cast to {@link CompositeType}.
	 *
	 * @return <code>true</code/> if so, otherwise <code>false</code>
	 */
	public boolean isComposite() {
		return false;
	}

	/**
	 * Indicates whether this {@link Type type} is serializable or not.
	 *
	 * @return <code>true</code/> if so, otherwise <code>false</code>
	 * @see #setSerializable(boolean)
	 */
	public boolean isSerializable() {
		checkCache();
		if (_isSerCache == -1) {
			_isSerCache = isSerializable(true) ? (byte) 1 : (byte) 0;
		}
		return _isSerCache == 1;

	}


	/**
	 * Indicates whether this {@link Type type} is serializable or not.
	 * @param checkValue if this as {@code true} an empty value {@link SimpleType#getValue()} won't be serialized,
	 * otherwise if this is {@code false} the value won't be checked for content ...
	 *
	 * @return <code>true</code/> if so, otherwise <code>false</code>
	 * @see #setSerializable(boolean)
	 */
	public boolean isSerializable(boolean checkValue) {
		return isSerializable(checkValue, getDOM().isSerializingDefaults());
	}
	
	/**
	 * Indicates whether this {@link Type type} is serializable or not.
	 * @param checkValue if this as {@code true} an empty value {@link SimpleType#getValue()} won't be serialized,
	 * otherwise if this is {@code false} the value won't be checked for content ...
	 * @param serDefaults indicates if we have serialize a default value as well ...
	 *
	 * @return <code>true</code/> if so, otherwise <code>false</code>
	 * @see #setSerializable(boolean)
	 */
	public boolean isSerializable(boolean checkValue, boolean serDefaults) {
		boolean serializable;
		SerializationModifier serModifier = getDOM().getSerializationModifier();
		if (serModifier != null && !serModifier.serialize(this)) {
			return false;
		}
		if (isIncluded()) {
			return false;
		}
		serializable = _serializable;
		if (serializable) {
			if (isSimple()) {
				SimpleType simpleType = (SimpleType) this;

				// Attribute serialization
				Boolean globalSerializeAttributes = null;
				if (simpleType.isAttribute()) {
					globalSerializeAttributes =  getGlobalDefinition().isSerializingAttributes();
				}

				if (globalSerializeAttributes != null && !globalSerializeAttributes) {
					Boolean serializableDefault = getStyle().getSerializableDefault();
					if (serializableDefault != null) {
						serializable = serializableDefault;
					} else {
						serializable = globalSerializeAttributes;
					}
				} else if (serDefaults) {
					serializable = true;
				} else if (checkValue && simpleType.getValue() != null && !simpleType.isUsingDefaultValue()) {
					serializable = true;
				} else if (simpleType.getParent() != null && simpleType.getParent().isChoice() &&  simpleType.getParent().getChoosenType() == simpleType) {
					serializable = true;
				} else {
					serializable = false;
				}
				if (isKey() || isKeyRef()) {
					if (isSimple() && (((SimpleType) this).getPlainValue() == null || ((SimpleType) this).getPlainValue().length() == 0) && !isMandatoryAxis()) {							
						return false;
					} else {
						return true;
					}
				}
			}
			if (serializable) {
				if (checkValue && isSimple() && (((SimpleType) this).getValue() == null || ((SimpleType) this).getValue().length() == 0)) {
					serializable = false;

					if (!serializable
								&& getParent() != null && getParent().isChoice()
								&& (getParent().getChoosenType() == this)) {
						serializable = true;
					}

					if (hasUIDefinition() && getStyle().isApplicationRequired()) {
						// serialize empty required type when requiredApp is set.
						serializable = true;
					}
					// serialize empty required types when in "ser empty content" mode
					if (getGlobalDefinition().isSerializingEmptyContent() && isMandatoryAxis()) {
						serializable = true;
					}
				}

				if (getParent() != null && !getParent().isSerializable()) {
					// a type whose parent is not serializable is not serializable either
					serializable = false;
				}
				if (hasUnChoosenChoiceParent()) {
					serializable = false;
				}
			}
		}

		return serializable;
	}
	
	/**
	 * Checks, if we need to reset the cache .
	 */
	protected void checkCache() {
		if (_DOM != null && _changedTS != _DOM.getLastDomUpdateTimeStamp()) {
			_changedTS = _DOM.getLastDomUpdateTimeStamp();
			_isSerCache = -1;
			_isMandCache = -1;
			_isDerivedCache = -1;
		}
	}
	
	/**
	 * Indicates whether this {@link Type type} is a derivate sub-type of an abstract parent or not.
	 *
	 * @return <code>true</code/> if so, otherwise <code>false</code>
	 */
	public boolean isDerived() {
		if (getParent() != null) {
			if (getParent().isAbstract()) {
				return true;
			} else {
				// check a simpleContent type
				if (getParent().isSimple()) {
					SimpleType simpleType = (SimpleType) getParent();
					if (simpleType.isSimpleContent()) {
						if (simpleType.isDerived()) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Indicates whether the given type is an ancestor of this {@link Type type}.
	 *
	 * @param type
	 *            the type to evaluate
	 * @return <code>true</code/> if so, otherwise <code>false</code>
	 */
	public boolean isDerivedFrom(Type type) {
		return isDerivedFrom(type, true);
	}

	/**
	 * Indicates whether this {@link AbstractType} resides below an editing type of a list.
	 *
	 * @return <code>true</code/> if so, otherwise <code>false</code>
	 */
	public boolean isDerivedFromEditingType() {
		return isDerivedFromEditingType(this, true);
	}
	
	/**
	 * Indicates whether the given type is this type or one of its ancestors.
	 *
	 * @param type the type to evaluate
	 * @param firstIteration <code>true</code> if this type itself must not be compared
	 * @return <code>true</code/> if so, otherwise <code>false</code>
	 */
    public boolean isDerivedFrom(Type type, boolean firstIteration) {
        Type pT = this;
        while (pT != null) {
            if (!firstIteration && (pT == type)) {
                return true;
            }
            firstIteration = false;
            pT = pT.getParent();
        }
        return false;
    }


    /**
     * Private recursive counterpart to test, if we are a derived type starting from an
     * editing type copy.
     *
     * @return <code>true</code> if an ancestor is an editing type
     * @see #isDerivedFromEditingType()
     */
    private boolean isDerivedFromEditingType(Type type, boolean firstIteration) {
        Type pt = null;
        if (!firstIteration) {
            if (isEditingType()) {
                return true;
            }
        }
        if ((pt = getParent()) != null) {
            return ((AbstractType)pt).isDerivedFromEditingType(type, false);
        } else {
            return false;
        }
    }

    /**
     * Indicates whether this type is the editing type of its parent list.
     *
     * @return <code>true</code> if so, otherwise <code>false</code>
     */
    public boolean isEditingType() {
        Type pt = getParent();

        return pt != null && pt.isList() && ((ListType)pt).getEditingType() == this;
    }

    /**
     * Indicates whether this {@link Type type} is empty or not. An empty type should
     * only be available as a &quot;choice holder&quot;, nothing more.
     *
     * @return <code>true</code/> if so, otherwise <code>false</code>
     */
    public boolean isEmpty() {
    	return false;
    }

	/**
	 * Indicates whether this {@link Type type} is a list type or not.
	 * Note that this method is convenient for determining first if a type is a list
	 * and then to make a cast to {@link ListType}.
	 * @return <code>true</code/> if so, otherwise <code>false</code>
	 */
	public boolean isList() {
    	return false;
    }

	/**
	 * Determines if this type is set or marked as &quot;locked&nbsp;&amp;&nbsp;notEditable&quot;.
	 * This property is disjoint to {@link StyleDefinition#isUnlocked} and {@link #setEditable}.
	 *
	 * @return {@code true}, if this type is locked; otherwise {@code false}.
	 * @see #putClientProperty(String, Object)
	 */
	public boolean isLocked() {
		return getClientProperty("locked&notEditable") != null;
	}
    /**
     * Indicates whether this {@link Type type} is a recursive element reference  or not.
     *
     * @return <code>true</code/> if so, otherwise <code>false</code>
     */
    public boolean isRecursive() {
    	return getSchemaType().isRecursive();
    }

	/**
	 * Returns whether this {@link Type type} should be shown as part of the row header
	 * in the context of a tableLayout context.
	 *
	 * @return <code>true</code/> if so, otherwise <code>false</code>
	 */
	public boolean isRepresentedAsHeader() {
		return getStyle().isRepresentedAsHeader();
	}

	/**
	 * Tests on whether this non-simple {@link Type type} is represented as tab.
	 *
	 * @return <code>true</code/> if so, otherwise <code>false</code>
	 * @see XUITypes#TAB
	 */
	public boolean isRepresentedAsTab() {
		return getStyle().isRepresentedAsTab() && !isSimple();
	}

	/**
	 * Tests whether this {@link Type type} is represented as tree-node (tree item).
	 *
	 * @return <code>true</code/> if so, otherwise <code>false</code>
	 * @see #isRepresentedAsTab()
	 */
	public boolean isRepresentedAsTreeNode() {
		return getStyle().isRepresentedAsTreeNode();
	}

	/**
	 * Indicates whether this {@link Type type} is required or not. Note, that
	 * this method is convenient for simple types, but also implemented for comound types.
	 *
	 * @return if the {@link Element element} represented by the current type is required to fill or not
	 */
	public boolean isRequired() {
		boolean isRequired = false;
		if (getParent() != null && getSchemaType().isMixedContent()) {
			isRequired = false;
		} else {
			if (getSchemaElement().isRequired()) {
	
				// check for choices
				if (!isSimple() && isChoice()) {
					if (getSchemaType().getChoiceMinOccurs() > 0) {
						isRequired = true;
					}
				} else {
					isRequired = true;
				}
			}
		}
		// check the application requirement
		if (!isRequired && _uiDefinition != null) {		
			isRequired = getStyle().isApplicationRequired();
		}
		return isRequired;
	}

	/**
	 * Indicates whether this {@link Type type} is root or not.
	 *
	 * @return <code>true</code/> if so, otherwise <code>false</code>
	 */
	public boolean isRoot() {
		return !isEmpty() && (this == getDOM().getRootType());
	}

	/**
	 * Indicates whether this {@link Type type} is containing a primitive value or not.
	 *
	 * @return <code>true</code/> if so, otherwise <code>false</code>
	 */
	public boolean isSimple() {
		return false;
	}

	/**
	 * Indicates if this type represents a virtual composite or not.
	 *
	 * @return false if this type is not virtual
	 */
	public boolean isVirtual() {
		return false;
	}

	/**
	 * Part of the {@link PropertyChangeListener} interface; does nothing by default.
	 *
	 * @param evt
	 *            the change event to process
	 */
	public void propertyChange(PropertyChangeEvent evt) {
	}

	/**
	 * Puts a client property associated to the client <code>key</code>.
	 *
	 * @param key the key of the property
	 * @param object the value of the assigned proeprty
	 */
	public void putClientProperty(String key, Object object) {
		if (key != null && object != null) {
			getClientProperties().put(key, object);
		}
	}

	/**
	 * Releases this type and all references it holds.
	 */
	public void release() {

		if (!_isReleased) {

			if (_DOM != null && _DOM.hasController()) {
				_DOM.getController().getErrorController().removeError(this);

				if (_varName != null) {
					_DOM.removeVarToTypeMapping(_varName);
				}
			}

			_isReleased = true;
			_schemaElement = null;
			_parent = null;
			_choosen = null;
			_userObject = null;
			_template = null;
			_derivedTypes = null;
			_template = null;
			if (_properties != null) {
				_properties.clear();
				_properties = null;
			}
			_parentList = null;
			_globalXUIDefinitionsChecked = false;
			if (_uiDefinition != null) {
				_uiDefinition.release();
				_uiDefinition = null;
			}
			if (_DOM != null) {
				_DOM = null;
			}
		}
	}
	
	
	
	/**
     * Default method to remove this type from its parent. If this {@link Type} is really part of this parent
     * and if the removal was successful this method returns <code>true</code>. Otherwise removal will fail
     * dependent on the type of the parent in order to allow or forbid removal from its children
     * (i.e. if the number of particles within the XML instance was reached of a mandatory list or a mandatory choice).
     *
     * @return <code>true</code> if removal were successful, otherwise <code>false</code>
     */
    public boolean remove() throws ListModificationException {

    	try {
    		if (getParent() == null) {
    			return false;
    		}
            boolean removed = getParent().removeChild(this);
            if (removed) {
            	release();
            }
            return removed;
    	} catch (DOMException ex) {
    		if (LogRegistry.getInstance().logWarnings()) {
    			LogRegistry.getInstance().warn(getClass(), "tried to remove: " + getName() + " from: " + getParent().getName());
    		}
    		return false;
    	}
    }

    /**
     * Removes all children.
     */
	public abstract void removeAll() throws ListModificationException;
	
	/**
	 * @param child The {@link AbstractType type} to remove
	 * @return true if the removal succeeded.
	 */
	public abstract boolean removeChild(Type child) throws ListModificationException;

	/**
	 * Serializes the value or binding informations of this {@link Type type} to an {@link StringBuffer} spooler.
	 * <p>
	 * This method calls {@link #serialize(StringBuffer, int, boolean, boolean, boolean)} using
	 * a new {@link StringBuffer} instance and indent argument 0.
	 *
	 * @return the serialized data
	 * @see #serialize(StringBuffer, int, boolean, boolean)
	 */
	public StringBuffer serialize() {
		return serialize(false);
	}

    /**
     * Serialization including the serialization of empty content or not.
     *
     * @return the serialized data
     */
    public StringBuffer serialize(boolean serializeEmptyContent) {

        StringBuffer io = new StringBuffer();
        serialize(io, 0, true, true, serializeEmptyContent);
        return io;
    }

    /**
     * Serializes the value or binding informations of this {@link Type type} to
     * a specified {@link StringBuffer} spooler. Be aware that this method must
     * be overriden for instance having named simple data.
     * <p><em>Note:</em> The AbstractType implementation does <b>not</b> serialized
     * the value of this type. This behaviour must be handled by the subtype implementation.
     *
     * @param sb	The spooler instance where all serialized data will be stored
     * @param indent	indent the text serialized in this type by the specified indent
     * @param writeName specifies if the name of this type should be serialized along with its value
     * @param recursive	specifies if the underlying substructure of this type should be
     *                    recursively serialized as well
     */
    public void serialize(StringBuffer sb, int indent, boolean writeName, boolean recursive) {
    	serialize(sb, indent, writeName, recursive, false);
    }
    
	public void serialize(StringBuffer sb, int indent, boolean writeName, boolean recursive, boolean serializeEmptyContent) {
		
		// Add PIs
		if (_processingInstructions != null && _processingInstructions.length > 0) {
			int counter = 0;
			for (int i = 0; i < _processingInstructions.length / 2; i++) {
				if (counter > 0) {
					++counter;
				}
				String target = _processingInstructions[counter];
				++counter;
				String data = _processingInstructions[counter];
				if (_varName != null && PI_TARGET_BRIRELIN_VAR.equalsIgnoreCase(target) && data.indexOf(_varName) != -1) {
					continue;
				}
				sb.append("\n");
				if (indent > 0) {
					makeIndent(sb, indent);
				}
				sb.append("<?" + target + " " + data + "?>");
			}
		}
	}
	
	public void setApplicationRequired(boolean required) {
		if (!required) {
			getDOM().getController().getErrorController().removeMandatoryAndCardinalityValidationErrors(this);
		}
		getStyle().setApplicationRequired(required);
	}
	/**
     * Allows to set the dynamic code set values.
     * This will result in a combo box GUI representation of this {@link Type type}, if it is a {@link SimpleType}.
     *
     * @param codeSetName the name of the codeset in order to refer it by its secounday attribute "name"
     * @param dynamicValues the list of available dynamic values, otherwise <code>null</code>
     * @param defaultSelection the value to set if this simple type has no value yet,
     * otherwise <code>null</code>
     */
    public void setCodeSetValues(final String url, final String codeSetName, final String[] dynamicValues, final String defaultSelection) {
    	setCodeSetValues(url, codeSetName, dynamicValues, defaultSelection, false, false);
    }
    
    /**
     * Allows to set the dynamic code set values.
     * This will result in a combo box GUI representation of this {@link Type type}, if it is a {@link SimpleType}.
     *
     * @param codeSetName the name of the codeset in order to refer it by its secounday attribute "name"
     * @param dynamicValues the list of available dynamic values, otherwise <code>null</code>
     * @param defaultSelection the value to set if this simple type has no value yet, otherwise <code>null</code>
     * @param sync <code>true</code> if code set values should be used for code synchronization back to the schema enumeration
     * @param valueBasedSync {@code true} if {@code sync} is also set to {@code true} and you want to use a synchronization with the values instead of the codes.
     */
    public void setCodeSetValues( final String url, final String codeSetName, final String[] dynamicValues, final String defaultSelection, boolean sync, boolean valueBasedSync) {
		getStyle().setCodeSetValuesFromFile(url, codeSetName, dynamicValues, sync, valueBasedSync);
		if (isSimple() && ((SimpleType)this).getValue() == null) {
			((SimpleType)this).setValue(defaultSelection);
		}
	}

	/**
	 * Sets the value of a particular direct {@link SimpleType child} given by its name.
	 *
	 * @param childName the name of the child to get the related {@link SimpleType}
	 * @param value the value of particular {@link SimpleType simple type}
	 * @param temporary indicates if this change should be propagated as final change (displayed value <=> model value)
	 */
	public void setDirectChildValue(String childName, String value, boolean temporary) {
		Type child = getDirectChild(childName);
		if (child != null && child.isSimple()) {
			((SimpleType) child).setValue(value, temporary);
		}
	}

	/**
	 * Sets the value of a particular direct {@link SimpleType child} given by its name.
	 *
	 * @param childName the name of the child to get the related {@link SimpleType}
	 * @param value the value of particular {@link SimpleType simple type}
	 */
	public void setDirectChildValue(String childName, String value) {
		setDirectChildValue(childName, value, false);
	}
	
    /**
     * Assigns a choice representation of this {@link Type type} as a non-temporary change.
     *
     * @param type the assigned type or <code>null</code>
     */
    public void setChoosenType(Type type) {
    	setChoosenType(type, false);
    }

    /**
     * Assigns or removes a choice representation of this {@link Type type}.
     *
     * @param type the assigned type or <code>null</code>
     * @param isTemporary indicates if this change should be propagated as final change (<code>false</code>)
     */
    public void setChoosenType(Type type, boolean isTemporary) {
        setChoosenType(type, isTemporary, true);
    }

    /**
     * Assigns or removes the choice currently selected within the choice.
     *
     * @param type the assigned type or <code>null</code>
     * @param isTemporary indicates if this change should be propagated as final change (<code>false</code>)
     */
    protected void setChoosenType(Type type, boolean isTemporary, boolean includingData) {
    	setChoosenType(null, type, isTemporary, includingData);
    }

    /**
     * Assigns or removes the choice currently selected within the choice.
     *
     * @param type the assigned type or <code>null</code>
     * @param isTemporary indicates if this change should be propagated as final change (<code>false</code>)
	 * @param includingData whether to include this (remove and add old/new) nodes
	 * @param source the source called this method
     */
    public void setChoosenType(Object source, Type type, boolean isTemporary, boolean includingData) {
    	setChoosenType(source, type, isTemporary, includingData, false);
    }

    /**
     * Assigns or removes the choice currently selected within the choice.
     *
     * @param type the assigned type or <code>null</code>
     * @param isTemporary indicates if this change should be propagated as final change (<code>false</code>)
	 * @param includingData whether to include this (remove and add old/new) nodes
	 * @param source the source called this method
	 * @param isInitializing <code>true</code> if this choice change is initialzing itself ...
     */
    public void setChoosenType(Object source, Type type, boolean isTemporary, boolean includingData, boolean isInitializing) {
		Document dom = getDOM();
        boolean isBinding = dom.isBinding();
        boolean wasCompoundEditState = dom.getUndoManager().isInCompoundEditState();
        if (!wasCompoundEditState && !isBinding) {
        	dom.getUndoManager().startCompoundEdit();
        }
    	Type oldType = null;

    	if (_choosen != null) {
        	oldType = _choosen;
        }

        boolean hasChanged;
		if (_choosen == null && type != null) {
			hasChanged = true;
		} else {
			hasChanged = _choosen != null && _choosen != type;
		}

        if (type == null) {
        	if (_choosen != null) {
        		try {
        			notifyKeyRefChildsForDeletion(_choosen, true);
            	} catch (KeyRefException e) {
            		
            	}
        	}
           _choosen = null;
           if (this.isComposite() && ((CompositeType)this).getEmptyType() != null && !isBinding && includingData && hasChanged) {
        	   ((CompositeType)this).getEmptyType().setParent(this);
        	   dom.fireDOMChanged(DOMChangeEvent.DOM_REMOVE_NODE(oldType));
               dom.fireDOMChanged(DOMChangeEvent.DOM_ADD_NODE(((CompositeType)this).getEmptyType()), isTemporary);
           }
        } else {
        	_choosen = type;

        	if (hasChanged) {
        		if (!isTemporary && !isBinding && !getDOM().getController().isBlockDirtyChange()) {
					setHasChanged(true); // propagate user changes
				}
            	if (type.isEmpty()) {
            		_choosen = null;
    				// remove all and/or singular existing empty type
    				if (isComposite()) {
            			try {
    						((CompositeType) this).removeChoices();
    					} catch (ListModificationException e) {

    					}
            		}
            	}
            	
                if (_choosen != null && !isBinding && !isTemporary && isComposite()) {
            		// check if we need to set some predefined values
                	getDOM().checkAutoCreateListItems(_choosen);
                }
                
            	if (oldType != null && includingData && !isBinding) {
            		dom.fireDOMChanged(DOMChangeEvent.DOM_REMOVE_NODE(oldType), isTemporary);
            	}
            	if (includingData && !isBinding) {
            		dom.fireDOMChanged(DOMChangeEvent.DOM_ADD_NODE(type), isTemporary);
            	}
            }
        }

        if (!isInitializing && !isTemporary && !getDOM().isBinding()) {
        	getDOM().getUndoManager().addChoiceChangeUndoableEditEvent(null, this, type, oldType, isTemporary);
	        try {
	        	if (oldType != null) {
	        		notifyKeyRefChildsForDeletion(oldType, true);
	        	}
	    	} catch (KeyRefException e) {
	    		
	    	}
	    	if (type != null) {
	    		notifyKeyRefChildsForCreation(type);
	    	}
	    }
        if (!wasCompoundEditState && !isBinding) {
        	dom.getUndoManager().stopCompoundEdit();
		}
    }

	/**
	 * Assigns a {@link com.brirelin.core.dom.Document DOM} to this {@link Type type}.
	 * @param DOM the DOM to associate to, may be <code>null</code>.
	 * @see #deepClone(Document, boolean, boolean)
	 */
	public void setDOM(Document DOM) {
		_DOM = DOM;
	}

	/**
	 * Generates the id of this {@link Type type}.
	 *
	 * @return the id
	 */
	protected short[] generateId() {

		int dep = getDeepness(this, 0);
		if (isList()) {
			dep++;
		}
		short[] id = new short[dep];
		return generateId(this, id, id.length - 1);
	}

	/**
	 * Generates the id of this {@link Type type}.
	 *
	 * @param type
	 *            the {@link AbstractType type} to traverse / lookup for the index pair ready to process
	 * @param id
	 *            buffer where the index path of the {@link AbstractType type} is writen
	 * @param level
	 *            the current position within the index path
	 * @return the input parameter id
	 */
	private short[] generateId(Type type, short[] id, int level) {

		Type pt = null;
		if (type != null) {
			pt = type.getParent();
			if (pt != null) {
				if (pt.isList()) {
					generateId(pt, id, level);
				} else {
					List composites = ((CompositeType) pt).getComposites();
					id[level] = (short) composites.indexOf(type);
					level--;
					generateId(pt, id, level);
				}
			}
		}
		return id;
	}

	/**
	 * Counts the non-list levels from the given type up to the root.
	 *
	 * @param type the currently checked type
	 * @param deepness the already counted deepness of processing recursion
	 * @return the deepness of the all parent sub-levels elements starting with <code>type</code>
	 */
	private int getDeepness(Type type, int deepness) {
		if (type != null) {
			if (!type.isList()) {
				deepness++;
			}
			return getDeepness(type.getParent(), deepness);
		} else {
			return deepness;
		}
	}

	/**
	 * Sets this Ids path.
	 *
	 * @param id the id to store.
	 */
	public void setId(short[] id) {
		_id = id;
	}

	/**
	 * Sets the externally specified inidicator to determine if this {@link Type type}
	 * should be serialized during the serializing processing.
	 * @param isSerializable <code>true</code> if this type is serialized, otherwise <b>false</b> can be used
	 * to suppress writting this type and ist values.
	 * @see #setSerializable(boolean, boolean)
	 * @see #isSerializable()
	 */
	public void setSerializable(boolean isSerializable) {
		setSerializable(isSerializable, true);
	}

	/**
	 * Sets the externally specified inidicator to determine if this {@link Type type}
	 * should be serialized during the serializing processing.
	 * @param isSerializable <code>true</code> if this type is serialized, otherwise <b>false</b> can be used
	 * to suppress writting this type and ist values.
	 * @param checkForEmptyContent indicates if this type should be checked for empty content
	 * @see #isSerializable()
	 */
	public void setSerializable(boolean isSerializable, boolean checkForEmptyContent) {
		_checkForEmptyContent = new Boolean(checkForEmptyContent);
		boolean oldValue = _serializable;
		_serializable = isSerializable;
		final String propertyName = "serializableChanged";

		_isSerCache = -1; // reset the cached value in order to recalculate in isSerializable()
		if (getDOM().isXUIInitialized()) {
			getDOM().getPropertyChangeSupport().firePropertyChange(new PropertyChangeEvent(this, propertyName, new Boolean(oldValue),
		            new Boolean(isSerializable)));
		}
	}
	
	/**
	 * Forces the cached serialization state to the specified {@code force} indicator until the DOM changes.
	 * @param force the forcing indicator
	 */
	public void forceSerialization(boolean force) {
		_changedTS = _DOM.getLastDomUpdateTimeStamp();
		_isSerCache = force ? (byte) 1 : (byte) 0;
	}
	
	

	/**
	 * Indicates whether this type should be checked for empty content, as set by {@link #setSerializable(boolean, boolean)}.
	 *
	 * @return <code>true</code> if so (default), otherwise <code>false</code>
	 */
	public boolean checkForEmptyContent() {
		if (_checkForEmptyContent == null) {
			_checkForEmptyContent = Boolean.TRUE;
		}
		return _checkForEmptyContent.booleanValue();
	}

	/**
	 * Shows the control label
	 *
	 * @param visible
	 *            sets the property to visible.
	 */
	public void showLabel(boolean visible) {
		getStyle().setLabelVisible(visible);
	}

	/**
	 * Sets the runtime <code>visible</code> property of this <code>Type</code>.
	 *
	 * @param visible
	 */
	public void setVisible(boolean visible) {
		getStyle().setVisibleAtRuntime(visible);
	}

	/**
	 * Sets the <code>renderable</code> property of this <code>Type</code> and the visibility of its style.
	 *
	 * @param renderable
	 */
	public void setRenderable(boolean renderable) {
		_renderable = renderable;
		getStyle().setVisible(renderable);
	}
	
	public boolean isRenderable() {
		return _renderable;
	}

	/**
	 * Sets the <code>visible</code> and <code>serializable</code> property of this <code>Type</code>.
	 *
	 * @param visible
	 * @param isSerializable
	 */
	public void setVisibleAndSerializable(boolean visible, boolean isSerializable) {
		setVisible(visible);
		setSerializable(isSerializable);
	}

	/**
	 * Sets the <code>enable</code> property of this <code>Type</code> and of all its visualizers.
	 *
	 * @param enabled sets the property to enabled.
	 */
	public void setEnabled(boolean enabled) {
		getStyle().setEnabled(enabled);

		Vector possibleTargetVis = TypeVisualizerFactory.getInstance().getAllVisualizers(this);

        for (int pt = 0; pt < possibleTargetVis.size(); pt++) {

            Visualizer view = (Visualizer) possibleTargetVis.get(pt);
			if (view != null) {
				view.setEnabled(enabled); // Inform the UI
			}
        }
	}

	/**
	 * Sets the name of this {@link Type type}.
	 *
	 * @param name name
	 */
	void setName(String name) {
		_name = name;
	}
	
	/**
	 * Sets the parent of this type and invalidates the cached parent list and XPath.
	 *  
	 * @param parent
	 */
	public void setParent(Type parent) {
		_parent = parent;
		_hasParentListBeenResolved = false;
		setDirtyXPath(true);
	}
	
	/**
	 * Sets the related {@link SchemaNode node} of this {@link Type type}.
	 *
	 * @param element the related node
	 */
	public void setSchemaElement(SchemaNode element) {
		_schemaElement = element;
	}
	
	
	/**
	 * Sets the tree icon of this type.
	 *
	 * @param gifName the icon Gif to use
	 */
	public void setTreeIcon(String gifName) {
		getStyle().setTreeIcon(gifName);
	}
	
	/**
	 * Sets the specified {@link XUIDefinition} to this {@link AbstractType}.
	 *
	 * @param uiDefinition the {@link XUIDefinition xuiDefinition} or <code>null</code>
	 */
	public void setUIDefinition(XUIDefinition uiDefinition) {
		_uiDefinition = uiDefinition;
		_globalXUIDefinitionsChecked = false; // forget about global stuff
		if (uiDefinition != null) {
			doAtTypeCreation();
		}
	}
	
    /**
     * Assigns an application specific object to this {@link AbstractType}.
     *
     * @param object the object assigned or <code>null</code>
     */
    public void setUserObject(Object object) {
        _userObject = object;
    }
    
	/**
	 * Returns the representation of this {@link com.brirelin.core.type.Type Type} as a string,
	 * which is it's XPath location within its local context.
	 *
	 * @return the string representation of this {@link com.brirelin.core.type.Type Type}
	 */
	public String toString() {
		return getXPathLocation();
	}
	
	/**
	 * Shows a user message for this element.
	 *
	 * @param message
	 *            the message to show
	 * @param classification
	 * 			  a user-defined classification which allows clients to create user error groups
	 * @param showDialog
	 *            if <code>true</code>, user must accept modal dialog via UI event,
	 *            otherwise not
	 * @param needsUserAcceptance
	 *            if <code>true</code>, user must accept, otherwise not
	 * @see #removeMessage()
	 */
	public void showMessage(String message, String classification, boolean showDialog, boolean needsUserAcceptance) {
		Object identifier = getClientProperty("ACTION_IDENTIFIER");
		Type raiser = (Type) getClientProperty("ACTION_SOURCE");
		getClientProperties().remove("ACTION_SOURCE");
		getClientProperties().remove("ACTION_IDENTIFIER");
		UserError error = new UserError(this, identifier, message, needsUserAcceptance, showDialog, false, classification);
		error.setRaiser(raiser);
		getDOM().getController().getErrorController().addError(error);
	}
	
	/**
	 * Shows a hint that labels this element.
	 *
	 * @param text the hint text
	 * @param isFormula whether this text is a formula to evaluate
	 * @param color the color
	 * @param isBold <code>true</code> if the hint text should be bold
	 * @see #removeHint()
	 */
	public void showHint(String text, boolean isFormula, Color color, boolean isBold) {
		getStyle().setHint(text, isFormula, color, isBold);
	}

	/**
	 * Removes the hint associated with this element.
	 *
	 * @see #showHint(String, boolean, Color, boolean)
	 */
	public void removeHint() {
		getStyle().removeHint();
	}
	
	/**
	 * Removes any message associated with this element.
	 *
	 * @see #showMessage(String, String, boolean, boolean)
	 */
	public void removeMessage() {

		Object identifier = getClientProperty("ACTION_IDENTIFIER");
		Type raiser = (Type) getClientProperty("ACTION_SOURCE");
		removeClientProperty("ACTION_IDENTIFIER");
		removeClientProperty("ACTION_SOURCE");
		UserError error = new UserError(identifier, this);// remove it
		error.setRaiser(raiser);
		getDOM().getController().getErrorController().removeError(error);
	}
	
	/**
	 * Sets the tree node flag of this {@link Type type} and allows automatic creation of a tree model
	 * if there is no active editor attached to the DOM ...
	 * @param shouldBeSerialized <code>true</code> if this {@link Type type} should serialized as child node within any used hierarchy,
	 * otherwise <code>false</code>
	 */
	public void addTreeNode(boolean shouldBeSerialized) {
		setSerializable(shouldBeSerialized);
		Document dom = getDOM();
		
		if (dom.getEditor() != null) {
			dom.getEditor().getTreeModel().insertNode(this);
		} else {
			getStyle().setTreeEntry(true);
			dom.fireDOMChanged(DOMChangeEvent.DOM_TREE_CHANGED(this));
		}
	}
	
	/**
	 * Removes the tree node flag of this {@link Type type} and allows automatic creation of a tree model
	 * if there is no active editor attached to the DOM ...
	 * @param shouldBeSerialized <code>true</code> if this {@link Type type} should serialized as child node within any used hierarchy,
	 * otherwise <code>false</code>
	 */
	public void removeTreeNode(boolean shouldBeSerialized) {
		setSerializable(shouldBeSerialized);
		Document dom = getDOM();
		
		if (dom.getEditor() != null) {
			dom.getEditor().getTreeModel().removeNode(this);
		} else {
			getStyle().setTreeEntry(false);
			dom.fireDOMChanged(DOMChangeEvent.DOM_TREE_CHANGED(this));
		}
	}
	
	/**
	 * Checks, if this type has invalid data inside relative to his related schema information.
	 * 
	 * @return {@code true} if so, otherwise {@code false}
	 */
	public boolean hasValidationError() {
		if (getDOM() != null) {
			return getDOM().getController().getErrorController().getErrorsForType(this, 1).size() > 0;
		} else {
			return false;
		}
	}
	
    /**
     * Indicates whether this {@link Type} is the parent type of an identity
     * constraint definition.
     * @return <code>true</code> if so, otherwise <code>false</code>
     * @see #setIsKeyContext(boolean)
     */

    public boolean isKeyContext() {
        return _isKeyContext;
    }
    /**
     * Sets this type as part of a identity constraint definition.
     *
     * @param isKeyContext <code>true</code> if so, otherwise <code>false</code>
     */
    public void setIsKeyContext(boolean isKeyContext) {
        _isKeyContext = isKeyContext;
    }
    
    public boolean isKey() {
    	return false;
    }
    
    public boolean isKeyRef() {
    	return false;
    }
    
    /**
     * Indicates whether this {@link Type type} is neither the root type nor a descendant of it.
     *
     * @return <code>true</code> if so, otherwise <code>false</code>
     */
    public boolean isGlobal() {
    	Document dom = getDOM();
    	if (dom != null && dom.getRootType() != null) {
    		if (isRoot()) {
    			return false;
    		}
    		if (isDerivedFrom(dom.getRootType())) {
    			return false;
    		}
    		return true;
    	} else {
    		return true;
    	}
    }
    
    
    /**
     * Checks if there is a global specified XUI {@link XUIDefinition definition}
     * related to this {@link Type} and this instance of {@link AbstractType}
     * will be reinitialized to this global specified XUI.
     * Only the first matching global definition is applied.
     */
    public void checkGlobalUIDefinition() {

    	if (getDOM() != null) {
    		if (getDOM().getGlobalXUIDefinitions().size() > 0) {

    			// Lazy evaluation
				Vector globalTypes = new Vector();
				Vector globalTypesXPaths = new Vector();
				DOMHelper.evalGlobalTypes(this, globalTypes, globalTypesXPaths);
				for (int g = globalTypes.size(); g > 0; g--) {

					XUIDefinition globalXUIDefinition = null;
					SchemaNode globalNode = (SchemaNode) globalTypes.get(g - 1); // shift to 0 pos ...
					// 1. search for schemaNode(serializationName) - XUIKey
					String globalXUIKey1 = globalNode.getQName();

					// 2. the XPath of the global type
					String globalXUIKey2 = (String) globalTypesXPaths.get(g - 1);
					if (isList()) {
                        globalXUIKey2 += FIELD_LIST_IDENTIFIER;
                    }

					// 3.search the XUIKey inside the global XUIKey list
					globalXUIDefinition = (XUIDefinition) getDOM().getGlobalXUIDefinitions().get(globalXUIKey1 != null ? globalXUIKey1 : "", globalXUIKey2 != null ? globalXUIKey2 : "");

					if (globalXUIDefinition != null) {

						if (isList() && !globalXUIDefinition.getXUIXPath().endsWith(FIELD_LIST_IDENTIFIER)) {
							continue;
						}

						XUIDefinition xuiDef = new XUIDefinition(this, null, /*reinitialize*/ true, isDerivedFromEditingType());

						// Check the SimpleContent groups
						if (isComposite()
								&& getDOM().getSchema().getGlobalEntity(globalNode.getNode().getType(), globalXUIKey1) != null
								&& getDOM().getSchema().getGlobalEntity(globalNode.getNode().getType(), globalXUIKey1).isSimple()
								&& ((CompositeType) this).getContentType() != null) {

							((CompositeType) this).getContentType()._uiDefinition = xuiDef;
							xuiDef.setType(((CompositeType) this).getContentType());
							xuiDef.reinitialize(globalXUIDefinition);
							_serializable = (xuiDef.getStyle().getSerializable());
                            _usedGlobalXUI = globalXUIDefinition;
							break;
						}
						
						_uiDefinition = xuiDef;
						xuiDef.reinitialize(globalXUIDefinition);
                        _usedGlobalXUI = globalXUIDefinition;
						_serializable = (xuiDef.getStyle().getSerializable());
						break;
					}
				}
    		}
    		_globalXUIDefinitionsChecked = true;
    	}
    }
    
    /**
   	 * Sets the background color of the type's visualizer.
   	 * <p>This is just a cascared call for {@code getStyle().setBackgroundColor(color)}.
   	 *
   	 * @param color the background color to set
   	 */
   	public void setBackground(Color color) {
        getStyle().setBackgroundColor(color);
    	
    }
    
    /**
   	 * Sets the foreground color of the type's visualizer.
   	 * <p>This is just a cascared call for {@code getStyle().setForegroundColor(color)}.
   	 *
   	 * @param color the foreground color to set
   	 */
   	public void setForeground(Color color) {
        getStyle().setForegroundColor(color);
    }

	/**
	 * Sets the label color of this {@link Type type}.
	 * <p>This is just a cascared call for {@code getStyle().setLabelColor(color)}.
   	 * @param color the color to set the label's color to
	 */
	public void setLabelColor(Color color) {
		getStyle().setLabelColor(color);
	}
	
	/**
	 * Sets the text which labels this element.
	 * <p>This is just a cascared call for {@code getStyle().setLabelText(text)}.
	 *
	 * @param text the label text
	 */
	public void setLabelText(String text) {
		getStyle().setLabelText(text);
	}

    /**
     * Returns the child named by a given {@code name}. This method differs from
     * {@link AbstractType#getDirectChild(String)} by not only returning direct children.
     *
     * @param name the child name
     * @return the corresponding child
     * @see #getDirectChild(String)
    */
    public abstract Type getChild(String name);

	/**
	 * Returns the child named by a given {@code name}. This method differs from
     * {@link AbstractType#getChild(String)} by evaluating the specified {@code namespace}.
	 *
	 * @param namespace the namespace (URI) to identify the concrete child
	 * @param name the child name
     * @return the corresponding child
	 * @see #getDirectChild(String)
	 * @see #getChild(String)
	 */
	public abstract Type getChild(String namespace, String name);
    
	/**
	 * Serializes the {@link SimpleType attribute value} to an {@link StringBuffer} spooler and appends it
	 * to {@code sb}.
	 *
	 * @param sb	The spooler instance where all serialized data will be stored
	 * @param simple the attribute {@link SimpleType}
	 */
	protected void serializeAttribute(StringBuffer sb, SimpleType simple) {
		String attrValue;
		
		boolean serialize = simple.isSerializable(true);
		if (serialize) {
			attrValue = simple.getValue();
			if (attrValue != null) {
				attrValue = TextTools.replaceGlobalEntities(attrValue);
			} else {
				attrValue = "";
				if (getGlobalDefinition().isSerializingEmptyContent() && simple.isMandatoryAxis()) {					
					attrValue = simple.getDefaultNullValue();
				}
			}
			sb.append(" ");
    		sb.append(simple.getName());
    		sb.append("=\"");
    		sb.append(attrValue);
    		sb.append("\"");
		} else if (getGlobalDefinition().isSerializingEmptyContent() && simple.isMandatoryAxis()) {
			// Insert default XML null value
			attrValue = simple.getDefaultNullValue();
			sb.append(" ");
    		sb.append(simple.getName());
    		sb.append("=\"");
    		sb.append(attrValue);
    		sb.append("\"");
		}
	}
	
	/**
     * Gets the label text of this type, prefixed by the tree label text of its nearest tree node parent.
     *
     * @return the context text
     */
    public String getTreeHierarchyContext() {

        String context = "";

        Type treeParent = getRepresentedTreeNodeParent();

        if (treeParent != null) {
            context = treeParent.getStyle().getTreeLabelText() + "; ";
        }
        context += getStyle().getLabelText();
        return context;
    }

	/**
	 * Gets the full caption.
	 *
	 * @see #getFullCaption(int)
	 * @return the full caption as string
	 */
	public String getFullCaption() {
		return getFullCaption(-1);
	}

	/**
	 * Gets the full caption.
	 *
	 * @param labelLength
	 *            the maximum size of each label, a negative value uses the default of 30.
	 * @return the full caption as string
	 */
	public String getFullCaption(int labelLength) {

		if (labelLength < 0) {
			labelLength = 30; // shorten by default
		}

		String fullCaption = "";
		String separatorCharacter = " - ";
		String labelOverFlowEnding = "...";
		String currentTypeDescription = null;

		Type parentType = getParent();
		while (parentType != null) {
			String label = parentType.getVisualName();

			if (label != null) {
				if (parentType.getParent() != null && parentType.getParent().isList()) {
                    int index = 0;
                    ListType parentList = (ListType) parentType.getParent();
                    List list = parentList.getList();
                    if (list != null && list.size() > 0 && list.contains(parentType)) {
                        int origIndex = list.indexOf(parentType);
                        if (origIndex >= 0) {
                            if (parentList.getSortIndexes() != null) {
                                index = parentList.getSortIndexes()[origIndex] + 1;
                            } else {
                                index = origIndex + 1;
                            }
                        }
                    }
                    if (index > 0) {
                        label += FIELD_LIST_OPEN_BRACKET + index + FIELD_LIST_CLOSE_BRACKET;
                    } else {
                        label += FIELD_LIST_OPEN_BRACKET + "?" + FIELD_LIST_CLOSE_BRACKET;
                    }
                }
			}

			if (label != null && label.length() > 0) {

				int currentLength = label.length();

				if (currentLength > labelLength) {
					// shrink length
					String partialLabel = label.substring(0, labelLength);
					label = partialLabel + labelOverFlowEnding;
				}
			}

			if (label != null) {
				fullCaption = label + separatorCharacter + fullCaption;
			}
			parentType = parentType.getParent();
		}

		currentTypeDescription = getVisualName();

		// shrink length
		int currentLength = currentTypeDescription.length();
		if (currentLength > labelLength) {
			String partialLabel = currentTypeDescription.substring(0, labelLength);
			currentTypeDescription = partialLabel + labelOverFlowEnding;
		}
		if (fullCaption != null && fullCaption.length() > 0) {
			fullCaption += currentTypeDescription;
		} else {
			fullCaption = currentTypeDescription;
		}

		return fullCaption;
	}


	/**
	 * Returns the a name that should be used as label in visual representations (GUI, Help text).
	 *
	 * @return {@link String} representing the visually representated name of the {@link AbstractType type}.
	 */
	public String getVisualName() {

		String label = null;
		XUIDefinition xuiDef = getXUIDefinition();

		// First Order - explicit label is the preferred one
		if (isSimple()) {
			if (xuiDef.getStyle().getLabelText() != null) {
				label = xuiDef.getStyle().getLabelText();
				if (label != null && label.equals(getName())) {
					label = null;
				}
			}
		}

		// Second Order - isRepresentedAsTreeNode
		if (label == null && isRepresentedAsTreeNode()) {
			label = xuiDef.getStyle().getTreeLabelText();
		}

		// Third Order - use label if we are in a choice parent
		if (label == null && getParent() != null && getParent().isChoice()) {
			label = xuiDef.getStyle().getLabelChoiceText();
		}

		// General labeling
		if (label == null) {
			label = xuiDef.getStyle().getCaptionTitleLabel();
		}

		// Take the dialog title for lists.
		if (label == null && getParent() != null && getParent().isList()) {
			ListType parentList = (ListType) getParent();
			String dialogTitle = parentList.getStyle().getDialogLabel();
			if (dialogTitle != null) {
				label = dialogTitle;
			}
		}

		if (label == null) {
			label = getName();
		}

		return label;
	}

	/**
	 * Called on DOM changes; does nothing by default.
	 *
	 * @param event the DOM change event
	 */
	public void domChanged(DOMChangeEvent event) {
	}
	
    /**
     * Returns the previous sibling of this {@link AbstractType type} based on the underlying DOM.
     *
     * @return the previous sibling type of this type if any exists in the same hierarchical level,
     * otherwise <code>null</code> is given back
     * @see #getNextSibling()
     */
    public Type getPreviousSibling() {
        Type previousType = null;
        Type pt = getParent();
        if (!isRoot() && pt != null) {
            List types = null;
            // get children (neighbors)
            if (pt.isComposite()) {
                types = ((CompositeType) pt).getComposites();
            } else if (pt.isList()) {
                types = ((ListType) pt).getList();
            }

            if (types != null) {
                // lookup myself
                int myIndex = types.indexOf(this);
                // get my previous sibling ...
                int previousIndex = myIndex - 1;
                if (previousIndex >= 0) {
                    previousType = (Type) types.get(previousIndex);
                }
            }
        }

        return previousType;
    }
    
    /**
     * Returns the next sibling of this {@link AbstractType type} based on the underlying DOM.
     *
     * @return the next sibling type of this type if any exists in the same hierarchical level,
     * otherwise <code>null</code> is given back
     * @see #getPreviousSibling()
     */
    public Type getNextSibling() {
        Type nextType = null;
        Type pT = getParent();
        if (!isRoot() && pT != null) {
            List types = null;
            // get children (neighbors)
            if (pT.isComposite()) {
                types = ((CompositeType) pT).getComposites();
            } else if (pT.isList()) {
                types = ((ListType) pT).getList();
            }

            if (types != null) {
                // lookup myself
                int myIndex = types.indexOf(this);
                // get my next sibling ...
                int nextIndex = myIndex + 1;
                if (myIndex >= 0 && nextIndex < types.size()) {
                    nextType = (Type) types.get(nextIndex);
                }
            }
        }

        return nextType;
    }
    
	/**
     * Indicates if this {@link Type} has been defined within XUI or not.
     *
     * @return <code>true</code> if a XUI definition has been set to this type, otherwise <code>false</code>
     */
    public boolean hasUIDefinition() {
        return _uiDefinition != null;
    }
    

    /**
     * Prohibits or enables editing of this {@link Type editingType} and its children.
     *
     * @param editable <code>true</code> if editing should be allowed, otherwise <code>false</code>
     */
    public void setEditable(boolean editable) {
    	if (!editable || !isLocked()) {
        	if (getStyle().isUnlocked()) {
				editable = true;
			}
            getStyle().setEditable(editable);

        	// Do it with any view for the type
        	Vector allVisualizers = TypeVisualizerFactory.getInstance().getAllVisualizers(this);
            if (allVisualizers.size() > 0) {
				Visualizer view = null;
				List views = allVisualizers;
					
				for (int i = 0; i < views.size(); i++) {
					view = (Visualizer) views.get(i);
					// Singal to all views of this type ...
					if (view != null) {
						view.setEditable(editable);
					}
				}
			}

            // apply to all kids
            List childs = null;
            int i;

            if (isComposite()) {
                childs = ((CompositeType) this).getComposites();
            } else if (isList()) {
                childs = ((ListType) this).getList();
            }

            if (childs != null) {
                for (i = 0; i < childs.size(); i++) {
                    ((Type) childs.get(i)).setEditable(editable);
                }
            }
        }
    }
	/**
	 * Disables the changing of the choice combo box.
	 *
	 * @param isEnabled if <code>true</code>, the choice combo is editable, otherwise read-only.
	 */
	public void setChoiceEnabled(boolean isEnabled) {

		getStyle().setChoiceEnabled(isEnabled);
	}
	
	/**
	 * Indicates whether this {@link Type type} is {@link #markAsIncluded() marked} as included
	 * into this DOM or not.
	 *
	 * @return <code>true</code/> if so, otherwise <code>false</code>
	 */
	public boolean isIncluded() {
		return _isIncluded;
	}

	/**
	 * Returns a mixed content representation of this {@link Type type}.
	 *
	 * @return the mixed content type, <code>null</code> by default
	 */
	public Type getMixedContent() {
		return null;
	}
	
	
	/**
	 * Appends the indent characters <code>indent</code> times to the given buffer.
	 *
	 * @param sb the buffer to append to
	 * @param indent the indent level
	 */
	protected void makeIndent(StringBuffer sb, int indent) {

		for (int i = 0; i < indent; i++) {
			sb.append(indentChars);
		}
	}

	/**
     * Sets whether the recursion of this type has been built.
     *
     * @param built the built state
     */
    public void setRecursionBuilt(boolean built) {
    	_recursionBuilt = built;
    }


    /**
     * Indicates whether the recursion of this type has been built. Composite types
     * report this by having direct children.
     *
     * @return {@code true} if so, otherwise {@code false}
     */
    public boolean hasRecursionBeenBuilt() {
    	if (isComposite()) {
			return getDirectChildren().size() > 0;
		}
		return _recursionBuilt;
    }
    
    
	/**
     * Marks the XPath of this {@link Type type} as dirty.
     */
    public abstract void markAsDirtyXPath();
    
    /**
     * Counts the hierachietical types attached to this type.
     * @return the hierachically count of all child {@link Type types} attached to this {@link Type}.
     */
    public int countSubTypes() {
    	return countSubTypes(this);
    }
    
    private int countSubTypes(Type type) {
		int currentNo = 0;
		
		List children = new Vector();
		children.addAll(type.getDirectChildren());
		if (type.isList()) {
			children.add(((ListType) type).getEditingType());
		}
		currentNo = currentNo + children.size(); 
		for (Iterator childs = children.iterator(); childs.hasNext();) {
			Type child = (Type) childs.next();
			currentNo = currentNo + countSubTypes(child);  
		}
		
    	return currentNo;
    }
    
    
    
    /**
     * Gets this {@link XUIDefinition xuiDefinition} definition assigned to this {@link AbstractType}.
     * The {@link XUIDefinition} will be lazily created, if {@code create} is <em>true</em>.
     *
     * @param create {@code true} if we need to initialize lazily, otherwise we will return
     * {@code null} if this doesn't exists with hint to this specified type
     * @param isReleasing {@code true} if called during release processing, which skips the initialization
     * and the global XUI checks.
     * @return the {@link XUIDefinition xuiDefinition} or <code>null</code>
     */
    public XUIDefinition getXUIDefinition(boolean create, boolean isReleasing) {

        if (!create && _uiDefinition == null) {
            return null;
        }

       	if (!isReleasing) {

	        if (_uiDefinition != null && !_uiDefinition.isLateBuilt()) {
				_uiDefinition.finishInitialization();
				_serializable = (_uiDefinition.getStyle().getSerializable());
			}
	
	        // apply a global XUI definition once, unless the definition has been initialized from file
	        if (getDOM() != null && getDOM().isXUIInitialized() && getGlobalDefinition().useGlobalUIDefintions() && !_globalXUIDefinitionsChecked
	                && (_uiDefinition == null || _uiDefinition != null && !_uiDefinition.hasBeenInitializedFromFile())) {
	            checkGlobalUIDefinition();
	        }
       	}
	
	        if (_uiDefinition == null) {
	            _uiDefinition = new XUIDefinition(this, null);
	        }

        // hint if we have some outstanding changes
        if (_uiDefinition != null && _needXUIMaintain && !isReleasing) {
            _needXUIMaintain = false;
            // maintain a parent levels if needed ...
            ListType parentList = getLastParentList();
            if (parentList != null) {
                parentList.maintainXUIDefinitions(this);
            }
        }
        
        return _uiDefinition;
    }

    /**
     * Gets this {@link XUIDefinition xuiDefinition} definition assigned to this {@link AbstractType}.
     * The {@link XUIDefinition} will be lazily created, if {@code create} is <em>true</em>.
     *
     * @param create {@code true} if we need to initialize lazily, otherwise we will return
     * {@code null} if this doesn't exists with hint to this specified type
     * @return the {@link XUIDefinition xuiDefinition} or <code>null</code>
     */
    public XUIDefinition getXUIDefinition(boolean create) {
        return getXUIDefinition(create, false);
    }
    
    /**
     * Gets the outermost parent {@link ListType list} of this {@link Type}.
     * @return the outermost parent list or {@code null}
     */
    public ListType getLastParentList() {

        ListType parentList;

        parentList = getParentList();
        if (parentList == null) {
            return null;
        }
        return getLastParentList(parentList);
    }

    /**
     * Gets the outermost parent list starting from the given list.
     * @return the outermost list, or {@code listType} if it has no parent list
     */

	public ListType getLastParentList(ListType listType) {
		ListType parentList = null;
		if (listType.getParent() != null) {
			parentList = listType.getParent().getParentList();
		}
		return (parentList != null ? getLastParentList(parentList) : listType);
	}

    /**
     * Removes the property hashed by <code>key</code>.
     *
     * @param key the key of the property
     */
    public void removeClientProperty(String key) {
        if (_properties != null) {
			getClientProperties().remove(key);
		}
    }

    /**
     * Indicates whether this {@link Type type} is mandatory on the entire axis within its hierarchical context
     * (all parents are compulsory) or not.
     *
     * @return <code>true</code/> if so, otherwise <code>false</code>
     */
    public boolean isMandatoryAxis() {
    	checkCache();
    	if (_isMandCache == -1) {
    		_isMandCache = isMandatoryAxis(true) ? (byte) 1 : (byte) 0;
    	}
		return _isMandCache == 1;    
    }

    /**
     * @see AbstractType#isMandatoryAxis()
     */
    public boolean isMandatoryAxis(boolean checkForEmptyContent) {
    	return isMandatoryAxis(this, checkForEmptyContent);
    }

    /**
     * Indicates whether this {@link Type type} is mandatory on the entire axis within its hierarchical context
     * (all parents are compulsory) or not. If <code>checkForEmptyContent</code> is set, an optional
     * composite parent with content also counts as mandatory.
     *
     * @return <code>true</code/> if so, otherwise <code>false</code>
     */
    protected boolean isMandatoryAxis(Type type, boolean checkForEmptyContent) {
    	if (!type.isRequired()) {
            return false;
        }
        
    	/*
    	 * !!! DO NOT go upside the tree anymore after finding the unbounded optional parent !!!!
    	 */
        if (type.getSchemaElement().hasUnnamedOptionalParent()) {
            return false;
        }
        Type pT = type.getParent();
        if (pT != null && !pT.isList()) {
            // recursive call on composite parents only ...
            boolean parentMandatory = isMandatoryAxis(pT, checkForEmptyContent);
            if (!parentMandatory) {
                if (pT.isComposite()) {
                    if (checkForEmptyContent) {
                        if (((CompositeType) pT).hasEmptyContent(true, true)) {
                            return false;
                        } else {
                            return true;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }

        return true; // required and no optinal parents
    }
    
    /**
     * Marks the name in schema as not been defined by the application creating the schema.
     *
     * @param isAnonymous <code>true</code> if this is anonymous in its parent context
     */
    public void setAnonymous(boolean isAnonymous) {
        _isAnonymous = new Boolean(isAnonymous);
    }
    
    /**
     * Indicates whether this {@link Type type} has been instantiated by user and its UI related
     * ListItem or that this results from binding data.
     *
     * @return <code>true</code if so, otherwise <code>false</code>
     */
    public boolean isUserInstanciated() {
        return _userInstanciated;
    }
    
    /**
     * Sets the value which indicates that this {@link Type type} has been created due to user interaction
     * and not from related bound data.
     *
     * @param userTriggered <code>true</code if the user triggered the creation of this type,
     * otherwise <code>false</code>
     */
    public void setUserInstanciated(boolean userTriggered) {
        _userInstanciated = userTriggered;
    }

    /**
     * Notification call to de-register the keys and key refs of the given type and its descendants.
     * @param childToDelete the type to be deleted
     * @param check whether the de-registration should be checked
     * @throws KeyRefException
     */
    public void notifyKeyRefChildsForDeletion(Type childToDelete, boolean check) throws KeyRefException {
    	ArrayList childsToProcess = new ArrayList();
    	ArrayList keyKontextToProcess = new ArrayList();
		childsToProcess.add(childToDelete);
		for (int c = 0; c < childsToProcess.size(); c++) {
			Type achild = (Type) childsToProcess.get(c);
			if (achild.isSimple()) {
				if (achild.getSchemaElement().hasSchemaKeys()) {
					getDOM().getKeyKeyRefManager().deRegisterKey(this, (SimpleType) achild, achild.getSchemaElement().getSchemaKeys(), !check);
				}
				if (achild.getSchemaElement().hasSchemaKeyRefs()) {
					getDOM().getKeyKeyRefManager().deRegisterKeyRef((SimpleType)achild);
				}
			} else {
				if (((AbstractType)achild).isKeyContext()) {
					keyKontextToProcess.add(achild);
				}
				childsToProcess.addAll(achild.getDirectChildren());
			}
		}
		for (int k = 0; k < keyKontextToProcess.size(); k++) {
			getDOM().getKeyKeyRefManager().removeKeyContainer((Type)keyKontextToProcess.get(k));
		}
    }
    
	/**
	 * Removes the prefixed XPaths of the given types and their descendants from the XPath encoder.
	 * @param childs the types to be deleted
	 * @param check
	 * @throws KeyRefException
	 */
	public void notifyChildsForDeletion(List childs, boolean check) throws KeyRefException {
		ArrayList childsToProcess = new ArrayList(childs);
		for (int c = 0; c < childsToProcess.size(); c++) {
			Type achild = (Type) childsToProcess.get(c);
			if (!achild.isSimple()) {
				childsToProcess.addAll(achild.getDirectChildren());
			}
			if (((AbstractType)achild)._pXpath != null) {
				getDOM().getXPathEncoder().remove(((AbstractType)achild)._pXpath);
			}
		}

	}
    
    /**
	 * Notification call to register the keys and key refs of the created type and its descendants.
	 */
    public void notifyKeyRefChildsForCreation(Type createdChild) {
        createdChild.setUserInstanciated(true);
        // Register Keys
        if (createdChild.isKey()) {
            try {
                createdChild.getDOM().getKeyKeyRefManager().registerKey((SimpleType)createdChild, createdChild.getSchemaElement().getSchemaKeys(), false);
        	} catch (KeyRefException e) {
        	}
        }

        if (createdChild.isKeyRef()) {
        	createdChild.getDOM().getKeyKeyRefManager().registerKeyRef((SimpleType)createdChild, false);
        }
      
        // check and initialize choices
        if (createdChild.isChoice()) {
        	createdChild.getXUIDefinition();
		 	createdChild.getChoosenType();
        }

        Vector childsToProcess = new Vector(createdChild.getDirectChildren());
        for (int c = 0; c < childsToProcess.size(); c++) {
        	Type achild = (Type) childsToProcess.get(c);
			achild.setUserInstanciated(true);
        	if (!achild.isSimple()) {
	            // check and initialize choices
        		if (achild.isChoice()) {
					achild.getXUIDefinition();
					achild.getChoosenType();
				}
                childsToProcess.addAll(achild.getDirectChildren());
            } else {
                if (achild.isKey()) {
                    try {
                        achild.getDOM().getKeyKeyRefManager().registerKey((SimpleType)achild, achild.getSchemaElement().getSchemaKeys(), false);
                	} catch (KeyRefException e) {
                	}
                }
                if (achild.isKeyRef()) {
                    achild.getDOM().getKeyKeyRefManager().registerKeyRef((SimpleType)achild, false);
                }
            }
        }
    }

    /**
     * Gets all key childs of this type
     * @param found result holding references to all key childs
     * @param type the type to check
     */
    public void getAllKeyChilds(List found, Type type) {
        List childs = type.getDirectChildren();
        for (int i = 0; i < childs.size(); i++) {
            Type child = (Type)childs.get(i);
            if (child.isSimple()) {
                if (child.isKey()) {
                    found.add(child);
                }
            } else {
                getAllKeyChilds(found, child);
            }
        }
    }

    /**
     * Gets all key childs of this type
     * @param found result holding references to all key childs
     * @param type the type to check
     */
    public void getAllKeyFieldChilds(List found, Type type) {
        List childs = type.getDirectChildren();
        for (int i = 0; i < childs.size(); i++) {
            Type child = (Type)childs.get(i);
            if (child.isSimple()) {
                if (child.isKey()) {
                    found.add(child);
                }
            } else {
                getAllKeyFieldChilds(found, child);
            }
        }
    }

    /**
     * Returns the template of this <code>Type</code>, used as prototype when duplicating or re-cloning it.
     *
     * @return the template, or this type if no template is set
     */
    public Type getTemplate() {
        if (_template == null) {
            return this;
        } else {
            return _template;
        }
    }
    
	/**
	 * Sets the type that needs to be used / instantiated after parent replacement.
	 * @param template the type that you want to use to create duplicates, etc
	 */
	public void setTemplate(Type template) {
		_template = template;
	}
	
    /**
     * @param parentList
     * @param choiceType
     * @return the list entry that is or is an ancestor of <code>choiceType</code>, otherwise <code>null</code>
     */
	public Type getParentEditingTypeClone(ListType parentList, Type choiceType) {

		List posEdList = parentList.getList();
		Type editingClone;
		for (int i = 0; i < posEdList.size(); i++) {
			editingClone = (Type) posEdList.get(i);
			if ((choiceType == editingClone) || choiceType.isDerivedFrom(editingClone)) {
				return editingClone;
			}
		}
		return null;
	}
	
	/**
	 * Indicates whether this type is released or not.
	 * @return {@link Boolean}
	 */
	public boolean isReleased() {
		return _isReleased;
	}
	
	/**
	 * Returns the reference name of the related {@link SchemaNode}.
	 *
	 * @return the ref name
	 */
	public String getRefName() {
		return getSchemaElement().getRefName();
	}

    
    /**
     * Sets an internal indicator if XPath is up-to-date ;-)
     * @param isDirtyXPath <code>true</code> to reevaluate on next getXPath() call ...
     */
    protected void setDirtyXPath(boolean isDirtyXPath) {
    	_isDirtyXPath = isDirtyXPath;
    	_pXpath = null; // reset prefixed one ...
    }
	
    
    /**
     * Sets whether this type has not been chosen in a choice group.
     * @param noneChoosen
     */
    public void setNoneChoosen(boolean noneChoosen) {
    	_noneChoosen = noneChoosen;
    }
    
    /**
     * Indicates if this {@link AbstractType} has not been choosen by UI in case of a choice parent.
     *
     * @return <code>true</code> if so, otherwise <code>false</code>
     * @see #setNoneChoosen(boolean)
     */
    public boolean isNoneChoosen() {
    	return _noneChoosen;
    }
    
    /**
     * Gets the underyling schema type of the related {@link SchemaNode schema node}.
     *
     * @return the underlying schema type
     */
	public SchemaType getSchemaType() {
		return getSchemaElement().getSchemaType();
	}
	
	/**
     * @return the style definition of the XUI definition
     */
    public StyleDefinition getStyle() {
        return getXUIDefinition().getStyle();
    }
    
	/**
	 * Gets the first non-anonymous parent of this {@link Type type}.
	 * @return the non-anonymous parent type
	 */
	public Type getFirstNamedParent() {
		if (getParent() != null) {
			if (!getParent().isAnonymous()) {
				return getParent();
			} else {
				return ((AbstractType)getParent()).getFirstNamedParent();
			}
		}
		return null;
	}  
	
	/**
	 * Gets the icon of the context representing of this type, which is the tree node of nearest parent.
	 *
	 * @return the icon of type's parent context
	 */
	public ImageIcon getMessageContextIcon() {
		if (this == null) {
			return null;
		}
		Type treeParent = getRepresentedTreeNodeParent();
		if (treeParent != null) {
			String gifName = treeParent.getStyle().getTreeIcon();
			if (gifName != null && gifName.length() > 0) {
				return BrireLinProperties.getImageIcon(gifName);
			} else if (treeParent.getParent() != null) {
				ImageIcon icon = ((AbstractType) treeParent.getParent()).getMessageContextIcon();
				if (icon != null) {
					return icon;
				}
			}
		}
		return null;
	}
	
	/**
	 * Performs creation-specific hooks.
	 */
	protected void doAtTypeCreation() {
		if (getStyle().useUserModifiedSerialization()) {
			GlobalDefinition globDef = getGlobalDefinition();
			boolean wasSerialEmptContent = globDef.isSerializingEmptyContent();
			globDef.setSerializingEmptyContent(false);
			boolean elemHasContent = !hasEmptyContent(false, true);
			globDef.setSerializingEmptyContent(wasSerialEmptContent);
			boolean serCollapsed = getStyle().isUserModifiedSerializationCollapsed();
			boolean expand = !serCollapsed || elemHasContent;
			if (!expand) {
				setSerializable(false);
				getStyle().setApplicationRequired(false);
			}
		}
	}

	
	/**
	 * Gets the raw serializable flag of this {@link Type type}.
	 * @return the serializable flag
	 */
	public boolean getSerializableFlag() {
		return _serializable;
	}
	
	
	/**
	 * @param isGlobalEdType the isEdType to set
	 */
	public void setGlobalEdType(boolean isGlobalEdType) {
		_isGlobalEdType = isGlobalEdType;		
	}
	/**
	 * Indicates if this {@link Type} is a registered global editing type.
	 * @return the isGlobalEdType
	 */
	public boolean isGlobalEdType() {
		return _isGlobalEdType;
	}
	
	/** 
	 * @param globalEdTypeRefCount the globalEdTypeRefCount to set
	 */
	public void setGlobalEdTypeRefCount(int globalEdTypeRefCount) {
		_globalEdTypeRefCount = globalEdTypeRefCount;
	}
	
	/**
	 * @return the globalEdTypeRefCount
	 */
	public int getGlobalEdTypeRefCount() {
		return _globalEdTypeRefCount;
	}
	
	/**
	 * Sets the change flag of this {@link com.brirelin.core.type.Type Type} and of its parents. The actual state can be retrieved
	 * by calling {@link #hasChanged()}.
	 *
	 * @param changed {@code true}, if this type has been changed, otherwise {@code false} for frash created.
	 */
	public void setHasChanged(boolean changed) {
		_hasChanged = changed;
		List<AbstractType> parents = DOMHelper.getParents(this);
		for (int p = 0; p < parents.size(); p++) {
	    	if (parents.get(p) != null) {
	    		parents.get(p).setHasChanged(changed);
	    	}
	    }
	}
	
	/**
	 * Proofs if the given {@link AbstractType} or one of its parents is a global editing type.
	 * @param type
	 * @return true if this type or one of its parents is a global editing type
	 */
	protected boolean isDerivedFromGlobalEditingType(AbstractType type) {
		if (type.isGlobalEdType()) {
			return true;
		} else {
			if (type.getParent() != null) {
				return isDerivedFromGlobalEditingType((AbstractType)type.getParent());
			}
		}
		return false;
	}

	/**
	 * Gets the associated scripting variable name of this {@link Type type}.
	 *
	 * @return the variable variable name, can be {@code null}
	 * @see #setVarName(String)
	 */
	public String getVarName() {
		return _varName;
	}

	/**
	 * Sets the scripting variable name to be used for in context to this {@link Type type} along with the XPath location for further
	 * serialization.
	 *
	 * @param varName the variable name to set, if {@code null}, the corresponding mapping will be removed, if any exists.
	 */
	public void setVarName(String varName) {
		if (varName == null) {
			if (_varName != null) {
				// reset prior insertion
				getDOM().removeVarToTypeMapping(_varName);
			}
		} else if (!varName.equals(_varName)) {
			if (_varName != null) {
				// prior replacing
				getDOM().removeVarToTypeMapping(_varName);
			}
			if (varName != null) {
				getDOM().addVarToTypeMapping(varName, this);
			}
		}
		if (varName != null && getClientProperties().get("VAR_NAME_XPATH") == null) {
			getClientProperties().put("VAR_NAME_XPATH", getXPathLocation());
		}
		_varName = varName;
	}
	
	public HashMap<String, String> getUIState() {
		if (_uiState == null) {
			_uiState = new HashMap<String, String>();
		}
		return _uiState;
	}
	
	public String getUIState(String id) {
		if (_uiState != null) {
			return _uiState.get(id);
		}
		return null;
	}
	
	public void putUIState(String id, String param) {
		getUIState().put(id, param);
	}
	
	/**
	 * Set the specified other {@code Type} as view holder for this type.
	 * @param viewHolder
	 */
	public void setViewContextType(Type viewHolder) {
		putClientProperty("VIEW_HOLDER_TYPE", viewHolder);
	}
	
	/**
	 * Gets the view context holder of this type.
	 * @return the holder context or {@code null} if not set
	 */
	public Type getViewContextType() {
		return (Type) getClientProperty("VIEW_HOLDER_TYPE");
	}


}
