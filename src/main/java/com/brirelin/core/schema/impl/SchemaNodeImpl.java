/*
 * Wraps one Xerces schema component, such as an element, attribute, type definition, attribute
 * group or model group, as a node in a parent-linked schema tree. From that component it derives
 * names, cardinalities, default and fixed values, key and keyref constraints, and a reference to a
 * matching global entity of the owning XMLSchema. The constructor records the inputs and runs the
 * init steps at once for non-global nodes; global nodes defer them to finalAnalyse, which also
 * resolves their global references. The SchemaType is built lazily on first use and, when the node
 * only refers to a global entity, is taken from that entity. The qualified name, XPaths, location
 * and the two inheritance flags are computed on first call and kept in fields, so each reflects
 * the node's state at that moment.
 */
package com.brirelin.core.schema.impl;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.SchemaComplexType;
import com.brirelin.core.schema.SchemaKey;
import com.brirelin.core.schema.SchemaKeyRef;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.schema.SchemaType;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.TextTools;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.xerces.impl.dv.xs.XSSimpleTypeDecl;
import org.apache.xerces.impl.xs.XSAttributeDecl;
import org.apache.xerces.impl.xs.XSAttributeGroupDecl;
import org.apache.xerces.impl.xs.XSComplexTypeDecl;
import org.apache.xerces.impl.xs.XSElementDecl;
import org.apache.xerces.impl.xs.XSGroupDecl;
import org.apache.xerces.impl.xs.XSModelGroupImpl;
import org.apache.xerces.impl.xs.identity.IdentityConstraint;
import org.apache.xerces.impl.xs.identity.KeyRef;
import org.apache.xerces.impl.xs.identity.UniqueOrKey;
import org.apache.xerces.xs.XSAnnotation;
import org.apache.xerces.xs.XSAttributeDeclaration;
import org.apache.xerces.xs.XSAttributeGroupDefinition;
import org.apache.xerces.xs.XSAttributeUse;
import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSModelGroup;
import org.apache.xerces.xs.XSNamedMap;
import org.apache.xerces.xs.XSObject;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSTypeDefinition;

public class SchemaNodeImpl implements SchemaNode {

    /**
     * Cached result of getXPath; null until the first call of either getXPath overload fills it.
     */
    private String _xpath;
    private String _nodeName;
    /**
     * Cached result of getQName; setName overwrites it directly.
     */
    private String _qName;
    private String _nsPrefix;
    private String _refName;
    private String _location;
    private SchemaNode _parent;
    private Hashtable _annotation;
    /**
     * Set only by markAsUnnamedOptionalParent and never cleared in this class.
     */
    private boolean _hasUnnamedOptionalParent = false;
    private boolean _isGlobal = false;
    /**
     * Holds one of the GLOBAL_ codes, chosen in the constructor from the node kind, and only when
     * the node is global. It stays -1 for local nodes and for global nodes of other kinds, so
     * every isGlobalX test then returns false.
     */
    private short _globalTypeType = -1;
    /**
     * Codes stored in _globalTypeType. They are compared only with each other, never with the
     * XSConstants kinds they are mapped from.
     */
    public static final short GLOBAL_TYPE = 3;
    public static final short GLOBAL_ELEMENT = 2;
    public static final short GLOBAL_ATTRIBUTE = 1;
    public static final short GLOBAL_ATTRIBUTEGROUP = 5;
    public static final short GLOBAL_GROUP = 7;
    /**
     * The three reference flags below together decide isGlobalReference. setRefName sets the type
     * or element flag, and setGroupRefName sets the group flag.
     */
    private boolean _isTypeReference = false;
    private boolean _isElementReference = false;
    private boolean _isGroupReference = false;
    private String _groupRefName;
    protected boolean _isAnonymous = false;
    /**
     * The node and schema fields are transient, so they are not written if an instance is
     * serialized.
     */
    protected transient XSObject _node;
    /**
     * -2 marks a cardinality as unset until initCardinalities runs; release puts both fields back
     * to -2.
     */
    private int _minOccurs = -2;
    private int _maxOccurs = -2;
    private String _defaultValue;
    private String _fixedValue;
    private String _targetNS;
    /**
     * Read from the properties singleton once per node, at construction. When true, getQName
     * returns the bare name and getNamespacePrefix stays null.
     */
    private boolean _ignoreNameSpace = BrireLinProperties.getInstance().ignoreNamespace();


    /**
     * Built on demand by getSchemaType, or injected through setSchemaType; release clears it.
     */
    private SchemaType _type;

    public final static String UNNAMED_ELEMENT = "UNNAMED";
	protected transient XMLSchema _schema;
    /**
     * KeyRefDefinition entries added by putSchemaKeyRef; null until the first one is added.
     */
    private ArrayList _keyRefNames;
    /**
     * KeyDefinition entries keyed by key name, added by putSchemaKeyRef's sibling putSchemaKey;
     * null until the first one is added.
     */
    private Hashtable _keyNames;
    private int _anonymousGroupIndex = -1;
    /**
     * Caches for isReferenceWithNoExtension and hasExtension: -1 not computed yet, 0 false, 1
     * true.
     */
    private byte _isRefWithNoExtension = -1;
    private byte _hasExtension = -1;

    /**
     * Builds a non-global node with caller-given default and fixed values and unnamed counter 0.
     * Like every other constructor, it delegates down to the ten-argument form.
     */
    public SchemaNodeImpl(
        XSObject node, 
        XMLSchema schema, 
        int minOccurs, 
        int maxOccurs, 
        String defaultValue, 
        String fixedValue, 
        SchemaNode parent) {
        this(node, schema, minOccurs, maxOccurs, 0, defaultValue, fixedValue, parent, false);
    }
    public SchemaNodeImpl(
        XSObject node,
        XMLSchema schema,
        int minOccurs,
        int maxOccurs,
        SchemaNode parent) {
        this(node, schema, minOccurs, maxOccurs, 0, parent);
    }
    /**
     * Global variant without default or fixed values; passing true here defers all init steps to
     * finalAnalyse.
     */
    public SchemaNodeImpl(
            XSObject node,
            XMLSchema schema,
            int minOccurs,
            int maxOccurs,
            SchemaNode parent, 
            boolean isGlobal) {
            this(node, schema, minOccurs, maxOccurs, 0, null, null, parent, isGlobal);
        }
    public SchemaNodeImpl(
        XSObject node,
        XMLSchema schema,
        int minOccurs,
        int maxOccurs,
        int unnamedCounter,
        SchemaNode parent) {
        this(node, schema, minOccurs, maxOccurs, unnamedCounter, null, null, parent, false);
    }
    public SchemaNodeImpl(
            XSObject node,
            XMLSchema schema,
            int minOccurs,
            int maxOccurs,
            int unnamedCounter,
            String defaultValue,
            String fixedValue,
            SchemaNode parent, 
            boolean isGlobal) {
    	this(node, schema, minOccurs, maxOccurs, unnamedCounter, defaultValue, fixedValue, parent, isGlobal, true);
    }

    /**
     * Main constructor. With initialize false, only the name, anonymity and global kind are set
     * here, and the rest waits for finalAnalyse.
     */
    public SchemaNodeImpl(
            XSObject node,
            XMLSchema schema,
            int minOccurs,
            int maxOccurs,
            int unnamedCounter,
            String defaultValue,
            String fixedValue,
            SchemaNode parent, 
            boolean isGlobal, //TODO eliminate isGlobal?
            boolean initialize
        ) {

        _node = node;
        _parent = parent;
        _minOccurs = minOccurs;
        _maxOccurs = maxOccurs;
        _schema = schema;
        _defaultValue = defaultValue;
        _fixedValue = fixedValue;
        _isGlobal = isGlobal;
        // A null node gets the name "none" and no further setup.
        if (_node != null) {
	        // The global kind is recorded only when isGlobal is true; for example, a global
	        // attribute declaration yields GLOBAL_ATTRIBUTE.
	        if (_isGlobal) {
	        	switch (_node.getType()) {
	        	case XSConstants.ATTRIBUTE_DECLARATION:
	        		_globalTypeType = GLOBAL_ATTRIBUTE; break;
                case XSConstants.ELEMENT_DECLARATION:
                    _globalTypeType = GLOBAL_ELEMENT;
                    break;
	        	case XSConstants.TYPE_DEFINITION:
	        		_globalTypeType = GLOBAL_TYPE; break;
                case XSConstants.ATTRIBUTE_GROUP:
                    _globalTypeType = GLOBAL_ATTRIBUTEGROUP;
                    break;
	        	case XSConstants.MODEL_GROUP_DEFINITION:
	        		_globalTypeType = GLOBAL_GROUP; break;
	        	default: break;
	        	}
	        }
	        
	        _nodeName = node.getName();
	        // An unnamed component is named from the counter and marked anonymous, so counter 3
	        // gives "UNNAMED3".
	        if (_nodeName == null) {
	            _nodeName = new StringBuffer().append(UNNAMED_ELEMENT).append(unnamedCounter).toString();
	            _isAnonymous = true;
	        }
            // initialize itself does nothing for global nodes, so for them this call has no effect
            // beyond the name set above.
            if (initialize) {
            	initialize(node, unnamedCounter);
            }
        } else {
            _nodeName = "none";
        }
        
       
        // isSimple builds the SchemaType via getSchemaType. When a default is given, the type and
        // the reference-with-no-extension cache are therefore fixed here, before finalAnalyse can
        // set reference flags on a global node.
        if (_defaultValue != null && isSimple() && ((SchemaSimpleType)getSchemaType()).isFloatingNumber()) {
            _defaultValue = TextTools.convertExponentialValue(_defaultValue);
        }
    }
    
    /**
     * Runs every init step and then resolves the global reference. References resolve only to
     * entities that the schema's getGlobalEntity returns at the time of this call.
     */
    public void finalAnalyse() { 
        //triggers the setting of the refname of this node
        if (_node != null) {
        	// For non-global nodes constructed with initialize true, these steps run a second
        	// time, so registerKey and registerKeyRef are called again under the same names.
        	initDefaultValue(_node);
        	initFixedValue(_node);
            initCardinalities(_node); 
	        initIdentities(_node);
	
	        initTargetNS(_node);
	        if (_node != null && _isGlobal) { //if is global
	        	// Dispatches on the kind recorded in the constructor. GLOBAL_GROUP reaches an
	        	// empty method, and -1 matches no case.
	        	switch (_globalTypeType) {
	        	case GLOBAL_ATTRIBUTE: 
	        		initGlobalTypeRef((XSAttributeDecl) _node); 
	        		break;
                case GLOBAL_ELEMENT:
                    initGlobalTypeRef((XSElementDecl) _node);
                    break;
	        	case GLOBAL_TYPE:
	                XSTypeDefinition typeDefinition = (XSTypeDefinition)_node;
	                // Type definitions split by category, because complex and simple Xerces
	                // declarations take different overloads.
	                if (typeDefinition.getTypeCategory() == XSTypeDefinition.COMPLEX_TYPE) {
	        		initGlobalTypeRef((XSComplexTypeDecl) _node);
	                } else if (typeDefinition.getTypeCategory() == XSTypeDefinition.SIMPLE_TYPE) {
	                    initGlobalTypeRef((XSSimpleTypeDecl) _node);
	                
	                }
	        		break;     
                case GLOBAL_ATTRIBUTEGROUP:
                    initGlobalTypeRef((XSAttributeGroupDecl)_node);
                    break;
	        	case GLOBAL_GROUP: 
	        		initGlobalTypeRef((XSGroupDecl) _node); 
	        		break;
	        	}
	        } else { // not global already then analyse in the context
	            // Local nodes resolve against their context. A model group resolves only if
	            // setGroupRefName was called before this point.
	            initLocalRef(_node);   
	        }
        }       
    }

    public String getDefaultValue() {
        return _defaultValue;
    }

    public String getFixedValue() {
        return _fixedValue;
    }

    public int getMaxOccurs() {
        return _maxOccurs;
    }

    public int getMinOccurs() {
        return _minOccurs;
    }

    /**
     * Prefixes the namespace URI itself, not a prefix. Namespace "urn:x" and name "order" give
     * "urn:x:order"; an empty or null namespace leaves just "order". The result is cached until
     * setName replaces it.
     */
    public String getQName() {
        if (_qName == null) {
        String nameSpace = null;
        if (!_ignoreNameSpace && (nameSpace = getTargetNS()) != null && nameSpace.length() > 0) {
            _qName = new StringBuffer().append(nameSpace).append(":").append(_nodeName).toString();
        } else {
            _qName = _nodeName;
        }
        }
        return _qName;
    }

    public String getName() {
        return _nodeName;
    }

    public String getNamespacePrefix() {
        // Looked up once, and only when namespaces are not ignored. The cast requires the schema
        // to be an XMLSchemaImpl.
        if (!_ignoreNameSpace && _nsPrefix == null) {
            if (getSchema() != null && getTargetNS() != null) {
                _nsPrefix = ((XMLSchemaImpl)getSchema()).getNamespacePrefix(getTargetNS());
            }
        }
        return _nsPrefix;
    }

    public String getRefName() {
        // Once release has dropped the node, this returns null even if a reference name was set.
        if (_node != null) {
            return _refName;
        } else {
            return null;
        }
    }

    public XMLSchema getSchema() {
        return _schema;
    }

    public SchemaType getSchemaType() {
        // Built lazily on first access, so later reference flags do not change a type already
        // built.
        if (_type == null) {
            initializeSchemaType();
        }
        return _type;
    }

    /**
     * Reads the namespace from the wrapped node on every call, not from _targetNS.
     */
    public String getTargetNS() {
        return _node.getNamespace();
    }

    public boolean hasType() {
        return _type != null;
    }
    
    private void initCardinalities(XSObject node) {
        //-2 marks unset cardinalities, maxOccurs -1 means unbounded
        if ((_minOccurs == -2) || (_maxOccurs == -2)) {
            _minOccurs = 1;
            _maxOccurs = 1;
        }
    }

    private void initDefaultValue(XSObject node) {
        // An element's annotation is captured whether or not it has a default; only a VC_DEFAULT
        // constraint fills _defaultValue.
        if (node.getType() == XSConstants.ELEMENT_DECLARATION) {
            XSElementDeclaration dec = (XSElementDeclaration)node;
            if (dec.getAnnotation() != null) {
            	initAnnotation(dec.getAnnotation());
            }
            if (dec.getConstraintType() ==XSConstants.VC_DEFAULT) {
                _defaultValue = dec.getConstraintValue();
                initTargetNS(node);
                // The floating-number test builds the SchemaType if it is not built yet, and only
                // then rewrites an exponential default through TextTools.
                if (isSimple() && ((SchemaSimpleType)getSchemaType()).isFloatingNumber()) {
                    _defaultValue = TextTools.convertExponentialValue(_defaultValue);
                }
            }
        } else if (node.getType() == XSConstants.ATTRIBUTE_DECLARATION) {
    		if (node.getType() == XSConstants.ATTRIBUTE_DECLARATION) {
    			 XSAttributeDeclaration dec = (XSAttributeDeclaration)node;
    	            if (dec.getConstraintType() ==XSConstants.VC_DEFAULT) {
    	                _defaultValue = dec.getConstraintValue();
                        if (isSimple() && ((SchemaSimpleType)getSchemaType()).isFloatingNumber()) {
                            _defaultValue = TextTools.convertExponentialValue(_defaultValue);
                        }
    	            }
    	            if (dec.getAnnotation() != null) {
    	            	initAnnotation(dec.getAnnotation());
    	            }
    		}
        }
    }

    /**
     * Replaces any earlier annotation table with the one DOMHelper extracts.
     */
    private void initAnnotation(XSAnnotation annotation) {
    	_annotation = DOMHelper.extractAnnotation(annotation);
	}
	/**
	 * Fixed values are stored as read, without the exponential conversion applied to defaults.
	 */
	private void initFixedValue(XSObject node) {
        if (node.getType() == XSConstants.ELEMENT_DECLARATION) {
            XSElementDeclaration dec = (XSElementDeclaration)node;
            if (dec.getConstraintType() ==XSConstants.VC_FIXED) {
                _fixedValue = dec.getConstraintValue();
            }
        } else if (node.getType() == XSConstants.ATTRIBUTE_DECLARATION) {
            XSAttributeDeclaration dec = (XSAttributeDeclaration)node;
            if (dec.getConstraintType() ==XSConstants.VC_FIXED) {
                _fixedValue = dec.getConstraintValue();
            }
        }
    }

    /**
     * Runs the local init chain in the same order as finalAnalyse, but only for non-global nodes.
     */
    private void initialize(XSObject node, int unnamedCounter) {
        //set only if not global i.e. if global only set reference
        if (!this._isGlobal) {
	        initDefaultValue(node);
	        initFixedValue(node);
	        initCardinalities(node);
	        initIdentities(node);
	        initTargetNS(node);
	        initLocalRef(node);   
        }
    }

    /**
     * Chooses the node's SchemaType. It tries, in order, the type of the referenced global entity,
     * then the type of the referenced global group, then a new type built from the wrapped
     * component.
     */
    private void initializeSchemaType() {
        SchemaType globalType = null;
        // A plain reference with no own derivation shares the global entity's type object instead
        // of building a copy.
        if (isReferenceWithNoExtension()) {
            // is referring to a global element/type and does not redefine the
            // type of this global entity -> should use this one
            SchemaNode globalElement = getSchema().getGlobalEntity(this);
            // Skipping the node itself avoids calling getSchemaType on this node again while _type
            // is still null, which would recurse without end.
            if (globalElement != null && globalElement != this) {
                globalType = globalElement.getSchemaType();
                if (globalType != null) {
                    setSchemaType(globalType);
               }
            }
        } else if (_groupRefName != null){
            //only searches for global elements-groups as there is no other way ref anyway
            SchemaNode globalElement = getSchema().getGlobalEntity(getNode().getType(), _groupRefName);
            globalType = globalElement != null ? globalElement.getSchemaType() : null;     
            if (globalType != null) {
                setSchemaType(globalType);
            }
            
        }
        // Falls back to building a type when no global type was found, including when the lookup
        // returned null.
        if (globalType == null) {
            XSTypeDefinition type = null;
            
            // Attributes, attribute groups and model groups build their type directly. Elements,
            // type definitions and wildcards only pick an XSTypeDefinition here for the branch
            // below.
            switch (_node.getType()) {
            case XSConstants.ATTRIBUTE_DECLARATION:
            	_type = new SchemaSimpleTypeImpl(_node.getNamespace(), _node.getName(), ((XSAttributeDecl)_node).getTypeDefinition(), _schema, this);
                break;
            case XSConstants.ELEMENT_DECLARATION:
                XSElementDeclaration element = (XSElementDeclaration)_node;
                type = element.getTypeDefinition();
                break;
            case XSConstants.TYPE_DEFINITION:
                type = (XSTypeDefinition)_node;
                break;
            case XSConstants.ATTRIBUTE_GROUP:
            	_type = new SchemaComplexTypeImpl(getNamespace(), getName(), (XSAttributeGroupDefinition)_node, _schema, this);
                break;
            case XSConstants.MODEL_GROUP_DEFINITION: 
                XSModelGroup group = ((XSGroupDecl)_node).getModelGroup();
                _type = new SchemaComplexTypeImpl(getNamespace(), getName(), group, _schema, this);
                break;
            case XSConstants.MODEL_GROUP:
                _type = new SchemaComplexTypeImpl(getNamespace(), getName(), (XSModelGroup)_node, _schema, this);
                break;
            case XSConstants.WILDCARD:
            	// define as simple
            	type = new XSSimpleTypeDecl();
            	break;
            default: break;
            }

            if (type != null) {
            	if (type.getTypeCategory() == XSTypeDefinition.COMPLEX_TYPE) {
					XSComplexTypeDefinition xsdComplexType = (XSComplexTypeDefinition)type;
                    // A complex type named "anyType" is turned into a simple type with an empty
                    // declaration, named after this node.
                    if (xsdComplexType.getName() != null && xsdComplexType.getName().equals("anyType")) {
                        _type = new SchemaSimpleTypeImpl(xsdComplexType.getNamespace(), getName(), new XSSimpleTypeDecl(), _schema, this);
                    } else {
                        String name = xsdComplexType.getName();
                        String nameSpace = xsdComplexType.getNamespace();
                        // For a global reference, the complex type is named after this node rather
                        // than after its type definition.
                        if (isGlobalReference()) {
                            name = getName();
                            nameSpace = xsdComplexType.getNamespace();
                        }
                        // An unnamed complex type takes the name and namespace of its base type.
                        if (name == null) {
                            name = xsdComplexType.getBaseType().getName();
                            nameSpace = xsdComplexType.getBaseType().getNamespace();
                        }
                        _type = new SchemaComplexTypeImpl(nameSpace , name, xsdComplexType, _schema,this);
                    }
                } else {
                    _type = new SchemaSimpleTypeImpl(type.getNamespace(), getName(), type, _schema, this);
                }
				
            }
            // Only logs, and only when warnings are enabled; _type stays null, so the next
            // getSchemaType call tries again.
            if (_type == null) {
                if (LogRegistry.getInstance().logWarnings()) {
                    LogRegistry.getInstance().warn(getClass(),"unable to create type: " + _node.getClass());
                } 
            }
        }
    }

    /**
     * Turns an element's key and keyref constraints into SchemaKey and SchemaKeyRef objects and
     * registers them with the schema by name. Other constraint categories are not registered.
     */
    private void initIdentities(XSObject node) {
        if (node.getType() == XSConstants.ELEMENT_DECLARATION) {
            XSElementDeclaration elementDec = (XSElementDeclaration)node;
            XSNamedMap map = elementDec.getIdentityConstraints();
            if (map.getLength() > 0) {
                for (int i = 0; i < map.getLength(); i++) {
                    IdentityConstraint iConstraint = (IdentityConstraint)map.item(i);
                    if (iConstraint.getCategory() == IdentityConstraint.IC_KEY) {
                        UniqueOrKey key = (UniqueOrKey)iConstraint;
                        String keyName = key.getName();
                        String selectorXPath =key.getSelectorStr();

                        String[] fields = new String[key.getFieldCount()];
                        for (int j = 0; j < fields.length; j++) {
                            String xpathToField = key.getFieldAt(j).getXPath().toString();
                            // Keeps the text after the first "/": "a/b" becomes "b". When there is
                            // no "/", indexOf returns -1, so the whole string is kept.
                            xpathToField = xpathToField.substring(xpathToField.indexOf("/")+1,xpathToField.length()); 
                            //cut the wildcard out and delimiter
                            fields[j] = xpathToField;
                        }
                        
                        // This node is passed as the node that owns the constraint.
                        SchemaKey keyObject = new SchemaKey(this, keyName, selectorXPath, fields);
                        //TODO later check collision of global constraints and local ones
                        getSchema().registerKey(keyName,keyObject);

                    } else if (iConstraint.getCategory() ==IdentityConstraint.IC_KEYREF) {
                        KeyRef keyRef = (KeyRef)iConstraint;
                        String keyRefName = keyRef.getName();
                        // referName is the name of the key this keyref points to.
                        String referName = keyRef.getRefKey().getName();
                        String selectorXPath = keyRef.getSelectorStr();
                        
                        String[] fields = new String[keyRef.getFieldCount()];
                        for (int j = 0; j < fields.length; j++) {
                            String xpathToField = keyRef.getFieldAt(j).getXPath().toString();
                            xpathToField = xpathToField.substring(xpathToField.indexOf("/")+1,xpathToField.length());
                            //cut the wildcard out and delimiter
                            fields[j] = xpathToField;
                        }
                        
                        SchemaKeyRef keyRefHolder = new SchemaKeyRef(this, keyRefName, referName, selectorXPath, fields);
                        //TODO later check collision of global constraints and local ones
                        getSchema().registerKeyRef(keyRefName,keyRefHolder);
                    }               
                }
            }
        }
    }

    /**
     * A named complex type takes its reference from its base type, unless the base is unnamed or
     * "anyType". An anonymous one uses its own type name. "anyType" itself gets no reference.
     */
    protected void initGlobalTypeRef(XSComplexTypeDecl complexType) {
        String refName  = null;
        if (!"anyType".equals(complexType.getTypeName())) {
            
	        if (!complexType.getAnonymous()) {
                refName = evalAnonymousRefName(complexType, refName);
            } else {
                refName = createQName(complexType.getNamespace(), complexType.getTypeName());
            }
        }
        if (refName != null) {
            applyReference(refName);
        }
    }
    
    /**
     * Looks up a global entity of the same object kind as this node. Only a hit stores the name
     * and sets a reference flag; a miss leaves earlier values untouched.
     */
    private void applyReference(String refName) {
        SchemaNode globalNode = _schema.getGlobalEntity(getNode().getType(), refName);
        if (globalNode != null) {
        	setRefName(globalNode, refName);
        }
    }
    /**
     * Named simple types resolve through their own name; anonymous ones resolve through their base
     * type.
     */
    protected void initGlobalTypeRef(XSSimpleTypeDecl node) {
        String name = node.getName();
        analyseRef(node, name);
    }
    /**
     * The attribute's type definition is cast to the Xerces simple-type class, so it must be a
     * simple type.
     */
    protected void initGlobalTypeRef(XSAttributeDecl node) {
      if (node !=null)
      {
          XSSimpleTypeDecl simpleDefinition = (XSSimpleTypeDecl) node.getTypeDefinition();
          analyseRef(simpleDefinition, node.getName());
      }
    }
    /**
     * Analyses each attribute use in turn. Each hit overwrites _refName, so the last attribute
     * that resolves decides the reference.
     */
    protected void initGlobalTypeRef(XSAttributeGroupDecl node) {
        XSObjectList attrs = node.getAttributeUses();
        XSAttributeUse aUse = null;
        for (int i = 0; i < attrs.getLength(); i++) {
        	aUse = (XSAttributeUse)attrs.item(i);
            initGlobalTypeRef((XSAttributeDecl)aUse.getAttrDeclaration());
        }
    }

    protected void initGlobalTypeRef(XSGroupDecl node) {
    }

    /**
     * Complex element types resolve through evaluateRefName; simple ones resolve through
     * analyseRef.
     */
    protected void initGlobalTypeRef(XSElementDecl element) {
        XSTypeDefinition typeDefinition = element.getTypeDefinition();
        if (typeDefinition.getTypeCategory() == XSTypeDefinition.COMPLEX_TYPE) {
            XSComplexTypeDecl complexType = (XSComplexTypeDecl)typeDefinition;
            String refName = evaluateRefName(complexType, complexType.getTypeName());
            if (refName != null) {
                applyReference(refName);
            }
        } else {
            String name = element.getName();
            analyseRef((XSSimpleTypeDecl)typeDefinition, name);
        }
    }

    /**
     * Returns the qualified base type name, or the passed refName unchanged when the base is
     * unnamed or "anyType".
     */
    private String evalAnonymousRefName(XSComplexTypeDecl complexType, String refName) {
        String baseTypeName = null;
        baseTypeName = complexType.getBaseType().getName();
        if (baseTypeName != null && !baseTypeName.equals("anyType")) {
            refName = createQName(complexType.getBaseType().getNamespace(), baseTypeName);
        }
        return refName;
    }

    /**
     * Reached through initLocalRef(XSObject) for attribute declarations.
     */
    private void initLocalRef(XSAttributeDecl attributeDecl) {
        XSSimpleTypeDecl simpleDefinition = (XSSimpleTypeDecl)attributeDecl.getTypeDefinition();
        analyseRef(simpleDefinition, attributeDecl.getName());
    }

    /**
     * Anonymous complex type: base type name. "anyType": the given name in the type's namespace.
     * Any other type: its own qualified type name.
     */
    private String evaluateRefName(XSComplexTypeDecl complexType, String name) {
        String refName = null;
        if (complexType.getAnonymous()) {
            refName = evalAnonymousRefName(complexType, refName);
        } else if ("anyType".equals(complexType.getTypeName())) {
            refName = createQName(complexType.getNamespace(), name);
        } else {
            refName = createQName(complexType.getNamespace(), complexType.getTypeName());
        }
        return refName;
    }

    /**
     * A complex-typed element declared at global scope refers by its own qualified name; a local
     * one refers by its type.
     */
    private void initLocalRef(XSElementDecl element) {
        XSTypeDefinition typeDefinition = element.getTypeDefinition();
        if (typeDefinition.getTypeCategory() == XSTypeDefinition.COMPLEX_TYPE) {
            XSComplexTypeDecl complexType = (XSComplexTypeDecl)typeDefinition;
            String name = getName();
            String refName = null;
            if (element.getScope() == XSConstants.SCOPE_GLOBAL) {
                refName = createQName(getNamespace(), name);
            } else {
                refName = evaluateRefName(complexType, name);
            }
            if (refName != null) {
                applyReference(refName);
            }
        } else {
            // A simple-typed global element first tries to refer to the global element by name.
            // The type analysis after it may overwrite that reference when its own lookup also
            // hits.
            String name = createQName(getNamespace(), element.getName());
            if (element.getScope() == XSConstants.SCOPE_GLOBAL) {
                SchemaNode globalNode = _schema.getGlobalEntity(getNode().getType(), name);
                if (globalNode != null) {
                    setRefName(globalNode, name);
                }
            }
            analyseRef((XSSimpleTypeDecl)typeDefinition, name);
        }

    }

    /**
     * _groupRefName is set only by setGroupRefName, so during the constructor this branch never
     * applies.
     */
    private void initLocalRef(XSModelGroupImpl modelGroupImpl) {
        if (_groupRefName != null) {
            applyReference(_groupRefName);
        }
    }
    /**
     * Other kinds, such as type definitions and wildcards, get no local reference.
     */
    private void initLocalRef(XSObject node) {
        switch (node.getType()) {
        case XSConstants.ATTRIBUTE_DECLARATION:
            initLocalRef((XSAttributeDecl)node);
            break;
        case XSConstants.ELEMENT_DECLARATION:
            initLocalRef((XSElementDecl)node);
            break;
        case XSConstants.MODEL_GROUP:
            initLocalRef((XSModelGroupImpl)node);  
            break;
        default:
            break;
        }
    }

    /**
     * Both branches look up the global entity under this node's object kind, not the type
     * definition's kind.
     */
    private void analyseRef(XSSimpleTypeDecl typeDefinition, String name) {
        if (typeDefinition.getAnonymous()) {
            SchemaNode globalNode = null;
            String refName = null;
            if (typeDefinition.getBaseType() != null) {
                refName = SchemaNodeImpl.createQName(typeDefinition.getBaseType().getNamespace(), typeDefinition.getBaseType().getName());
                globalNode = _schema.getGlobalEntity(getNode().getType(), refName);
                if (globalNode != null){
                    setRefName(globalNode, refName);
                }
            }
        } else {
            if (typeDefinition.getName() != null) {
                String refName = SchemaNodeImpl.createQName(typeDefinition.getNamespace(), typeDefinition.getName());
                applyReference(refName);
            }
        }
    }

	/**
	 * A target that is a global type sets the type flag; any other target, including non-element
	 * globals, sets the element flag.
	 */
	private void setRefName(SchemaNode globalNode, String name) {
		_refName = name;
		if (globalNode.isGlobalType()) {
			setReferenceToGlobalType(true);
		} else {
			setReferenceToGlobalElement(true);
		}
	}
    /**
     * Sets _targetNS, which getTargetNS does not read.
     */
    private void initTargetNS(XSObject node) {
        _targetNS = node.getNamespace();
    }

    /**
     * Follows parent links until a node without a parent; a node without a parent returns itself.
     */
    public SchemaNode getRoot() {
        SchemaNode found = this;
        for (; found != null; found = found.getParent()) {
            if (found.getParent() == null ) {
                break;
            }
        }
        return found;
    }

    /**
     * Collects this node and all ancestors, then appends names from the root down; for example,
     * root R, parent P and this node C give "/R/P/C". A root alone gives "/R".
     */
    public String getXPath() {
        if (_xpath == null) {
            Vector names = new Vector();
            
            if (getParent() == null) {
                _xpath = new StringBuffer().append("/").append(getName()).toString();
            } else {
                StringBuffer sb = new StringBuffer();
                SchemaNode found = this;
                while (found != null) {
                    names.add(found);
                    found = found.getParent();
                }
                for (int i = names.size()-1; i >=0 ; i--) {
	                sb.append("/");
	                sb.append(((SchemaNode)names.get(i)).getName());
                }
                _xpath = sb.toString();
            }
        }
        return _xpath;
    }

    /**
     * Builds a path relative to root: a node without a parent gets ".", otherwise names are joined
     * from below root down to this node.
     */
    public String getXPath(SchemaNode root) {
        if (_xpath == null) {
            
            Vector names = new Vector();
            if (getParent() == null) {
                _xpath = ".";
            } else {
                StringBuffer sb = new StringBuffer();
                SchemaNode found = this;
                // Stops at the first ancestor whose SchemaType is the same object as root's type.
                // Nodes without a parent are never collected, so the tree's root never appears in
                // the path.
                while (found != null && (!(found.getSchemaType() == root.getSchemaType()))) {
                    if (found.getParent() != null) {
                        names.add(found);
                    } 
                    found = found.getParent();
                }
                for (int i = names.size()-1; i >=0 ; i--) {
                    // The first segment gets "./", so nodes A then B under the matched ancestor
                    // give "./A/B". When no segment is collected, the result is the empty string.
                    if (i == names.size()-1) {
                    	sb.append("./");
                    } else {
                        sb.append("/");           
                    }
                    sb.append(((SchemaNode)names.get(i)).getName());
                }
                _xpath = sb.toString();
            }
        }
        return _xpath;
    }
    public boolean isAnonymous() {
        return _isAnonymous;
    }

    public boolean isChoice() {
        return getSchemaType().isChoice();
    }

    /**
     * True after any reference flag is set, whether by setRefName or setGroupRefName.
     */
    public boolean isGlobalReference() {
        return isReferenceToGlobalType() || isReferenceToGlobalElement() || isReferenceToGlobalGroup();
    }

    public boolean isGroup() {
        return getSchemaType().isGroup();
    }

    /**
     * Only a minimum of exactly 0 counts as optional, so -2 (unset or released) counts as
     * required.
     */
    public boolean isRequired() {
        return getMinOccurs() != 0;
    }
    
    public boolean isSimple() {
        return getSchemaType().isSimple();
    }
    
    public XSObject getNode() {
    	return _node;
    }

    /**
     * Releases the owned type and drops the node and schema. Cardinalities return to the unset
     * marker; the cached names and paths are kept.
     */
    public void release() {
        _node = null;
        _minOccurs = -2;
        _maxOccurs = -2;
        if (_type != null) {
	        _type.release();
	        _type = null;
        }
        _schema = null;
    }
    
    public void setSchemaType(SchemaType type) {
        _type = type;
    }

    /**
     * Calls getSchemaType twice, so printing a node can build its type.
     */
    public String toString() {
        return new StringBuffer().append(getClass().getName()).append("\n").append(
            "Name   : ").append(
            this.getQName()).append("\n").append(
            "Type   : ").append(
  	            this.getSchemaType()).append("\n").append(
            "$ this : ").append(
            this.hashCode()).append("\n").append(
  	            "$ type : ").append(
  	            this.getSchemaType().hashCode()).toString();
    }
   
    /**
     * Makes isRequired false; a later initCardinalities keeps the 0 unless maxOccurs is still
     * unset.
     */
    public void markAsOptional() {
        _minOccurs = 0;
    }

    /**
     * Linear search by getName among the complex type's element set; returns the first match, or
     * null for simple types or when nothing matches.
     */
    public SchemaNode getSubElement(String name) {
        if (!this.getSchemaType().isSimple()) {
            SchemaComplexType  schemaType = (SchemaComplexType) getSchemaType();
            SchemaNode[]subElements = schemaType.getElementSet();
            for (int i = 0; i < subElements.length;i++) {
                if (subElements[i].getName().equals(name)) {
                    return subElements[i];
                }
            }
        }
        return null;
    }

    public boolean isGlobal() {
        return _isGlobal;
    }
    
    public Hashtable getAnnotation() {
    	return _annotation;
    }
    
    public SchemaNode getParent() {
        return _parent;
	}

    /* (non-Javadoc)
     * @see com.brirelin.core.schema.SchemaNode#getLocation()
     */
    public String getLocation() {
    	// Built once on first call and cached.
    	if (_location == null) {
    		initializeLocation();
    	} 
        return _location;
    }

    private void initializeLocation() {
    	StringBuffer xpath = new StringBuffer();
    	getLocation(xpath, 0);
		_location = xpath.toString();
	}
	/**
	 * Recurses to the root first so names come out root-first. level is incremented before the
	 * call, so only the node getLocation started from sees level 1.
	 */
	private void getLocation(StringBuffer xpath, int level) {
        SchemaNode parent = getParent();
        if (parent != null) {
            ((SchemaNodeImpl)parent).getLocation(xpath, ++level);
            String name = getName();
            xpath.append("/");
            xpath.append(name);
            // Only the starting node, and only when it has a parent, gets the list marker; for
            // example, root R and repeating child C give "/R/C[list]".
            if (level == 1 && isList()) {
                xpath.append("[list]"); //first level
            }
    	} else {
    		xpath.append("/");
    		String name = getName();        		
    		xpath.append(name);
    	} 
	}    
	/* (non-Javadoc)
	 * @see com.brirelin.core.schema.SchemaNode#setName(java.lang.String)
	 */
	public void setName(String name) {
		// Only the value getQName returns changes; getName, the XPaths and the location still use
		// the node's own name.
		_qName = name;
	}

	/**
	 * maxOccurs -1 (unbounded) or above 1 counts as a list, so 3 gives true and 1 gives false.
	 */
	private boolean isList() {
		return ((getMaxOccurs() == -1) || (getMaxOccurs() > 1));
	}
	/* (non-Javadoc)
	 * @see com.brirelin.core.schema.SchemaNode#getSchemaKeyRefs()
	 */
	public ArrayList getSchemaKeyRefs() {
		return _keyRefNames;
	}
	/* (non-Javadoc)
	 * @see com.brirelin.core.schema.SchemaNode#getSchemaKeys()
	 */
	public Hashtable getSchemaKeys() {
		return _keyNames;
	}
	/* (non-Javadoc)
	 * @see com.brirelin.core.schema.SchemaNode#hasSchemaKeys()
	 */
	public boolean hasSchemaKeys() {
		return (_keyNames != null) && _keyNames.size() > 0;
	}
	/* (non-Javadoc)
	 * @see com.brirelin.core.schema.SchemaNode#putSchemaKey(com.brirelin.core.schema.SchemaNode, com.brirelin.core.schema.SchemaKey)
	 */
	public void putSchemaKey(SchemaNode selectorNode, SchemaKey schemakey) {
		// Created lazily; a key with the same name as an earlier one replaces that entry.
		if (_keyNames == null) {
			_keyNames = new Hashtable(1);
		}
		KeyDefinition def = new KeyDefinition(selectorNode, schemakey);
		_keyNames.put(schemakey.getName(), def);
	}
	/* (non-Javadoc)
	 * @see com.brirelin.core.schema.SchemaNode#hasSchemaKeyRefs()
	 */
	public boolean hasSchemaKeyRefs() {
		return (_keyRefNames != null) && _keyRefNames.size() > 0;
	}
	/* (non-Javadoc)
	 * @see com.brirelin.core.schema.SchemaNode#putSchemaKeyRef(com.brirelin.core.schema.SchemaNode, com.brirelin.core.schema.SchemaKeyRef)
	 */
	public void putSchemaKeyRef(SchemaNode selectorKeyRefNode, SchemaKeyRef schemakey) {
		// Created lazily as a list, so repeated keyrefs are all kept, in call order.
		if (_keyRefNames == null) {
			_keyRefNames = new ArrayList(1);
		}
		KeyRefDefinition def = new KeyRefDefinition(selectorKeyRefNode, schemakey);
		_keyRefNames.add(def);	
	}
	/**
	 * Returns null for simple types; otherwise returns the complex type's element set.
	 */
	public SchemaNode[] getElementSet() {
		if (getSchemaType().isSimple()) {
			return null;
		}
		return ((SchemaComplexType)getSchemaType()).getElementSet();
	}

	public String getNamespace() {
     return getTargetNS();
    }
    /**
     * Delegates to SchemaComplexTypeImpl so that node and type names are built the same way.
     */
    public static String createQName(String nameSpace, String name) {
        return SchemaComplexTypeImpl.createQName(nameSpace, name);
    }
    public boolean isReferenceToGlobalType() {
        return _isTypeReference;
    }

    public boolean isReferenceToGlobalGroup() {
        return _isGroupReference;
    }
    
    public boolean isReferenceToGlobalElement() {
        return _isElementReference;
    }

    private void setReferenceToGlobalType(boolean typeRef) {
        _isTypeReference = typeRef;
    }
    private void setReferenceToGlobalElement(boolean elementRef) {
        _isElementReference = elementRef;
    }

	/**
	 * Sets the group flag and the reference name together; call it before finalAnalyse and before
	 * the inheritance caches are first read.
	 */
	public void setGroupRefName(String groupRefName) {
		_isGroupReference = true;
		_groupRefName = groupRefName;
		_refName = groupRefName;
	}
	public boolean hasUnnamedOptionalParent() {
		return _hasUnnamedOptionalParent;
	}
	public void markAsUnnamedOptionalParent() {
		_hasUnnamedOptionalParent = true;
	}

	/**
	 * Only stored here and returned by getAnonymousGroupIndex; it defaults to -1.
	 */
	public void setAnonymousGroupIndex(int groupIndex) {
		_anonymousGroupIndex = groupIndex;
		
	}
	/**
	 * Computed once and cached, from the flags and the reference name as they stand at the first
	 * call.
	 */
	public boolean hasExtension() {
	    if (_hasExtension == -1) {
	        boolean hasExtension = false;
	        // For a global type node, any complex type counts as having an extension, except one
	        // that is a type reference derived by restriction or extension and is anonymous.
	        // Simple types give false.
	        if (this.isGlobalType()) {
                XSTypeDefinition type = null;
                switch (_node.getType()) {
                case XSConstants.ELEMENT_DECLARATION:
                    XSElementDeclaration element = (XSElementDeclaration)_node;
                    type = element.getTypeDefinition();
                    break;
                case XSConstants.TYPE_DEFINITION:
                    type = (XSTypeDefinition)_node;
                    break;
                default: break;
                }	            
                //analyse the inheritance
	            
                if (type != null && type.getTypeCategory() ==XSTypeDefinition.COMPLEX_TYPE) {
                    XSComplexTypeDefinition complex = (XSComplexTypeDefinition)type;
                    // Example: a named complex type derived by extension, on a node flagged as a
                    // type reference, gives true; the same type anonymous gives false.
                    if (isReferenceToGlobalType() &&
                            complex.getBaseType() != null && 
                            (complex.getDerivationMethod() ==XSConstants.DERIVATION_RESTRICTION ||
                                    complex.getDerivationMethod() == XSConstants.DERIVATION_EXTENSION)) {
                        
                        hasExtension = !(complex.getAnonymous());
                    } else {
                        hasExtension = true;
                    }                

                }
	        } else {
	            // For nodes that are not global types, this branch repeats
	            // isReferenceWithNoExtension's test, so both methods return the same value for
	            // such nodes.
	            if ((isReferenceToGlobalElement() || isReferenceToGlobalType() || isReferenceToGlobalGroup())&& getRefName() != null) {// is referring to globals so we can try to get them right away
		            if (_groupRefName != null) {
						hasExtension = true;
					} else {
					    XSTypeDefinition type = null;
						switch (_node.getType()) {
						case XSConstants.ELEMENT_DECLARATION:
						    XSElementDeclaration element = (XSElementDeclaration)_node;
						    type = element.getTypeDefinition();
						    break;
						case XSConstants.TYPE_DEFINITION:
						    type = (XSTypeDefinition)_node;
						    break;
						default: break;
						}	            
						//analyse the inheritance
						if (type != null && type.getTypeCategory() ==XSTypeDefinition.COMPLEX_TYPE) {
						    XSComplexTypeDefinition complex = (XSComplexTypeDefinition)type;
						    if (isReferenceToGlobalType() &&
						            complex.getBaseType() != null && 
						            (complex.getDerivationMethod() ==XSConstants.DERIVATION_RESTRICTION ||
						                    complex.getDerivationMethod() == XSConstants.DERIVATION_EXTENSION)) {
						        
						        hasExtension = !(complex.getAnonymous());
				        } else {
			                    hasExtension = true;
			                }                

			            }
		            }
	            }
	        }
	        if (hasExtension) {
	            _hasExtension = 1;
	        } else {
	            _hasExtension = 0;
	        }

        }
	    return _hasExtension == 1;
	}
	/**
	 * Cached like hasExtension. Only nodes with a reference flag and a reference name can be true;
	 * without them the result is false.
	 */
	public boolean isReferenceWithNoExtension() {
	    if (_isRefWithNoExtension == -1) {
	        boolean usesNoEnhancedInheritance = false;
	        if ((isReferenceToGlobalElement() || isReferenceToGlobalType() || isReferenceToGlobalGroup())&& getRefName() != null) {// is referring to globals so we can try to get them right away
	            // A group reference always counts as a reference with no extension.
	            if (_groupRefName != null) {
					usesNoEnhancedInheritance = true;
				} else {
				    XSTypeDefinition type = null;
					switch (_node.getType()) {
					case XSConstants.ELEMENT_DECLARATION:
					    XSElementDeclaration element = (XSElementDeclaration)_node;
					    type = element.getTypeDefinition();
					    break;
					case XSConstants.TYPE_DEFINITION:
					    type = (XSTypeDefinition)_node;
					    break;
					default: break;
					}	            
					//analyse the inheritance
					if (type != null && type.getTypeCategory() ==XSTypeDefinition.COMPLEX_TYPE) {
					    XSComplexTypeDefinition complex = (XSComplexTypeDefinition)type;
					    // An element-reference flag, a missing base type or any other derivation
					    // method falls to the else branch and gives true.
					    if (isReferenceToGlobalType() &&
					            complex.getBaseType() != null && 
					            (complex.getDerivationMethod() ==XSConstants.DERIVATION_RESTRICTION ||
					                    complex.getDerivationMethod() == XSConstants.DERIVATION_EXTENSION)) {
					        
					        usesNoEnhancedInheritance = !(complex.getAnonymous());
			        } else {
		                    usesNoEnhancedInheritance = true;
		                }                

		            }
	            }
	            
	        }
	        if (usesNoEnhancedInheritance) {
	            _isRefWithNoExtension = 1;
	        } else {
	            _isRefWithNoExtension = 0;
	        }
	    }
	    return _isRefWithNoExtension == 1;
	}

    public int getAnonymousGroupIndex() {
        return _anonymousGroupIndex;
    }
    /**
     * The isGlobalX tests compare the code set in the constructor, so all of them are false for
     * local nodes.
     */
    public boolean isGlobalType() {
        return _globalTypeType == GLOBAL_TYPE;
    }
    public boolean isGlobalElement() {
        return _globalTypeType == GLOBAL_ELEMENT;
    }
    public boolean isGlobalAttribute() {
        return _globalTypeType == GLOBAL_ATTRIBUTE;
    }
    public boolean isGlobalAttributeGroup() {
        return _globalTypeType == GLOBAL_ATTRIBUTEGROUP;
    }
    public boolean isGlobalGroup() {
        return _globalTypeType == GLOBAL_GROUP;
    }
}
