/*
 * Holds the UI definition attached to one type: the xui type it came from, the XPath it applies
 * to, and the style, behaviour and key/value properties read from that xui type. The constructor
 * builds behaviour from rules or logging and, unless told to defer, reads xpath, style, behaviour
 * and properties through initializeProperties; finishInitialization runs a deferred read once.
 * reinitialize either rereads an xui type or copies another definition's values, update merges
 * style and behaviour, and release drops all references and marks the definition released.
 * getTargetType finds the user-facing type the definition targets, and hasModifiedChild reports
 * whether any definition below was loaded from a file.
 */
package com.brirelin.core.xui;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.util.BrireLinProperties;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

public class XUIDefinition implements XUITypes, Serializable {

    /**
     * Set by initializeProperties and by the copying branch of reinitialize, and cleared by
     * reinitialize(null); hasModifiedChild returns true from it.
     */
    private boolean _hasBeenInitializedFromFile;

    /**
     * Guards finishInitialization so the deferred read of properties happens at most once.
     */
    private boolean _lateBuilt = false;

    /**
     * True if the definition is global (its XPath starts with "global:").
     */
    protected boolean _isGlobal;

    /**
     * True if this definition is inherited.
     */
    private boolean _isInherited;

    /**
     * True if this xui definition is just a template.
     */
    private boolean _isTemplate;

    /**
     * The XPath this definition is applied to.
     */
    private String _xuiXPath;

    /**
     * On which position inside the type hierarchy is this definition applied.
     */
    private Type _type;

    /**
     * Where is the xui:type define in its XUI file or document.
     */
    private Type _xuiType;

    /**
     * Created lazily by getStyle with no style type when none was read from the xui type.
     */
    private StyleDefinition _styleDefinition;

    private BehaviourDefinition _behaviourDefinition;

    /**
     * Stays null until a properties list with entries is read or copied.
     */
    private Properties _properties;

    private boolean _released = false;

    public XUIDefinition(Type type, Type xuiType) {
        this(type, xuiType, false, false);
    }

    public XUIDefinition(Type type, Type xuiType, boolean isInherited) {
        this(type, xuiType, isInherited, false);
    }

    public XUIDefinition(Type type, Type xuiType, boolean isInherited, boolean isTemplate) {
        this(type, xuiType, isInherited, isTemplate, false, false);
    }

    /**
     * dontBuild defers initializeProperties until finishInitialization. isGlobal is kept only when
     * an xui type is given, and initializeProperties later recomputes it from the xpath prefix.
     * Behaviour is built here when its rule child has entries or it defines logging.
     */
    public XUIDefinition(Type type, Type xuiType, boolean isInherited, boolean isTemplate, boolean dontBuild, boolean isGlobal) {
        _type = type;
        _xuiType = xuiType;
        _isInherited = isInherited;
        _isTemplate = isTemplate;
        _lateBuilt = !dontBuild;

        if (_xuiType != null) {
            _isGlobal = isGlobal;

            // initialize behavior
            Type behaviour = _xuiType.getDirectChild("behaviour");

            if (behaviour != null) {
                if (behaviour.getDirectChild("rule").getDirectChildrenSize() > 0) {
                    _behaviourDefinition = new BehaviourDefinition(this, behaviour);
                } else if (BehaviourDefinition.definesLogging(behaviour)) {
                    _behaviourDefinition = new BehaviourDefinition(this, behaviour);
                }
            }

            if (!dontBuild) {
                initializeProperties();
                // Copies the style's serializable flag onto the type; when no style was read, this
                // comes from the default style that getStyle creates.
                type.setSerializable(getStyle().getSerializable());
            }
        }
        _lateBuilt = !dontBuild;
    }

    public BehaviourDefinition getBehaviour() {
        return _behaviourDefinition;
    }

    private Document getDOM() {
        return _type.getDOM();
    }

    public StyleDefinition getStyle() {
        if (_styleDefinition == null) {
            _styleDefinition = new StyleDefinition(this, (Type) null);
        }
        return _styleDefinition;
    }

    /**
     * @return type representing in DOM the type the xui is targeting to
     */
    public Type getTargetType() {
        // Inside a DOM whose root is named "XUI", the nearest "component" ancestor is used;
        // otherwise the type itself is used.
        Type componentParent = null;
        if (getType().getDOM().getRootType().getName().equals("XUI")) {
            componentParent = getType().getParent("component");
        } else {
            componentParent = getType();
        }

        if (componentParent != null) {
            Type userType = (Type) componentParent.getUserObject();
            if (userType == null) {
                // Falls back to the first user object found on the component's ancestors.
                userType = (Type) getUserObject(componentParent);
            }

            if (userType == null && getType().getDOM().getEditor() != null) {
                Document targetDom = getType().getDOM().getEditor().getTargetDOM();
                if (targetDom != null) {
                    String xuiXPath = componentParent.getDirectChildValue("xpath");
                    if (xuiXPath != null) {
                        if (xuiXPath.startsWith("global:")) {
                            // Turns a global path into an absolute one, so "global:order/item"
                            // becomes "/order/item" before it is evaluated against the editor's
                            // target DOM.
                            xuiXPath = "/" + xuiXPath.substring(7);
                        }
                        userType = TypePathExecuter.getInstance().getTypeForXPath(targetDom.getRootType(), xuiXPath);
                    }
                }
            }
            return userType;
        }
        return null;
    }

    public Type getType() {
        return _type;
    }

    public Type getXUIType() {
        return _xuiType;
    }

    /**
     * An xpath child on the xui type overrides the stored value on every call. Otherwise the
     * type's own location is stored once and returned on later calls.
     */
    public String getXUIXPath() {
        String xuiTypeXPath = null;

        // we prefer the xpath defined in the xui:component it, if not
        // available we
        // go with the definition.
        if (getXUIType() != null && (xuiTypeXPath = getXUIType().getDirectChildValue("xpath")) != null) {
            setXUIXPath(xuiTypeXPath);
        }

        // use as a fallback strategy the type's xpath as xui xpath
        if (_xuiXPath == null) {
            setXUIXPath(getType().getXPathLocation());
        }
        return _xuiXPath;
    }

    /**
     * True only for a non-global xpath that differs from the type's location and is not explained
     * by list-item addressing through an editing type.
     */
    public boolean hasUserModifiedXUIXPath() {
        return getXUIXPath() != null &&
        // / get rid of the special global xpath definitions here.
                getXUIXPath().startsWith("global:") == false
                // check if the user has modified the xui xpath
                && getType().getXPathLocation().equals(getXUIXPath()) == false &&
                // is used inside list or composite
                // which is addressed along its editing type
                // so it is not really a user change.
                isAddressedByEditingType() == false;
    }

    /**
     * Searches recursively through composite children, or list items plus the list's editing type.
     * It stops at the first definition in the subtree that was initialized from a file.
     */
    public boolean hasModifiedChild() {
        if (hasBeenInitializedFromFile()) {
            return true;
        }

        List childsList = null;
        if (getType().isComposite()) {
            childsList = ((CompositeType) getType()).getComposites();
        }

        if (getType().isList()) {
            childsList = new Vector();
            childsList.addAll(((ListType) getType()).getList());
            childsList.add(((ListType) getType()).getEditingType());
        }

        if (childsList != null) {
            Iterator listIterator = childsList.iterator();
            while (listIterator.hasNext()) {
                Type child = (Type) listIterator.next();

                if (child.getXUIDefinition().hasModifiedChild()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasBeenInitializedFromFile() {
        return _hasBeenInitializedFromFile;
    }

    public void finishInitialization() {
        if (!_lateBuilt) {
            _lateBuilt = true;
            // Marks the definition late built even when the DOM is released, so the read is never
            // retried.
            if (!getDOM().isReleased()) {
                initializeProperties();
            }
        }
    }

    public boolean isLateBuilt() {
        return _lateBuilt;
    }

    private void initializeProperties() {
        _hasBeenInitializedFromFile = true;

        Type style;

        setXUIXPath(_xuiType.getDirectChildValue("xpath"));

        _xuiType.getDirectChildValue("id");

        // Overrides any global flag passed to the constructor.
        _isGlobal = _xuiXPath != null && _xuiXPath.startsWith("global:");

        // directly take the style
        style = _xuiType.getDirectChild("style");

        if (style != null) {
            _styleDefinition = new StyleDefinition(this, style);
        }

        // initialize behaviour
        Type behaviour = null;
        // Here behaviour is created only from rules, and only when the constructor did not already
        // build one.
        if (_behaviourDefinition == null && (behaviour = _xuiType.getDirectChild("behaviour")) != null
                && behaviour.getDirectChild("rule").getDirectChildrenSize() > 0) {
            _behaviourDefinition = new BehaviourDefinition(this, behaviour);
        }

        // initialize properties
        ListType props = (ListType) _xuiType.getDirectChild("properties");

        if (props != null && props.size() > 0) {
            initUserProperties(props);
        }
    }

    /**
     * Each list entry wraps a "property" child whose key and value children are stored; a repeated
     * key keeps the later value. Because Properties is a Hashtable, a missing key or value throws
     * NullPointerException.
     */
    private void initUserProperties(ListType props) {
        if (_properties == null) {
            _properties = new Properties();
        }

        Iterator iterator = props.iterator();

        while (iterator.hasNext()) {
            Type property = (Type) iterator.next();

            property = property.getDirectChild("property");

            _properties.put(property.getDirectChildValue("key"), property.getDirectChildValue("value"));
        }
    }

    public void reinitialize(Type xuiType) {
        _xuiType = xuiType;
        if (xuiType != null) {
            initializeProperties();
        } else {
            _hasBeenInitializedFromFile = false;
        }
    }

    /**
     * Rereads the source's xui type when the DOM keeps the XUI DOM in memory and that type exists;
     * otherwise copies the xpath, global flag, style, behaviour and properties. The copied
     * Properties uses the source's table as defaults, so getProperty falls through to it.
     */
    public void reinitialize(XUIDefinition xuiDefinition) {
        boolean isGlobal = xuiDefinition.isGlobal();
        if (getDOM().keepXUIDOMinMemory() && xuiDefinition.getXUIType() != null) {
            reinitialize(xuiDefinition.getXUIType());
        } else {
            _hasBeenInitializedFromFile = true;
            setXUIXPath(xuiDefinition.getXUIXPath());
            _isGlobal = isGlobal;

            // reinitialize style by copying
            _styleDefinition = new StyleDefinition(this, xuiDefinition.getStyle());

            if (xuiDefinition.getBehaviour() != null) {
                _behaviourDefinition = new BehaviourDefinition(this, xuiDefinition.getBehaviour());
            }

            if (xuiDefinition._properties != null) {
                _properties = new Properties(xuiDefinition._properties);
            }
        }
    }

    /**
     * The style is always merged. Behaviour is copied when this definition has none and merged
     * otherwise. The xpath and properties stay unchanged.
     */
    public void update(XUIDefinition xuiDefinition) {
        getStyle().update(xuiDefinition.getStyle());
        if (xuiDefinition.getBehaviour() != null) {
            if (_behaviourDefinition == null) {
                _behaviourDefinition = new BehaviourDefinition(this, xuiDefinition.getBehaviour());
            } else {
                getBehaviour().update(xuiDefinition.getBehaviour());
            }
        }
    }

    public void setXUIXPath(String path) {
        _xuiXPath = path;
    }

    /**
     * The xui type is itself released only when the XUI cache is off, the XUI editor is not
     * running and the type is not part of the XUI schema document; in every case the reference is
     * dropped. Afterwards _type is null, so methods that call getType cannot be used.
     */
    public void release() {
        if (_xuiType != null) {
            if (BrireLinProperties.getInstance(getDOM().getAppContext()).isUsingXUICache()
                    || getDOM().isRunningInXUIEditor() || _xuiType.getDOM() == DOMBuilder.getInstance().getXUISchemaDOM(getDOM().getAppContext()).getXUIDocument()) {
            } else {
                // release the xui type when it is neither cached nor
                // part of the XUI schema document
                _xuiType.release();
            }
            _xuiType = null;
        }

        if (_styleDefinition != null) {
            _styleDefinition.release();
            _styleDefinition = null;
        }

        if (_behaviourDefinition != null) {
            _behaviourDefinition.release();
            _behaviourDefinition = null;
        }

        _released = true;
        _type = null;
    }

    public void setType(Type type) {
        _type = type;
    }

    public boolean isGlobal() {
        return _isGlobal;
    }

    /**
     * Inherited definitions stay inherited unless the type is global and its own global xpath maps
     * to its location; for example, "global:order" becomes "/order", which matches location
     * "/order" and gives false.
     */
    public boolean isInherited() {
        if (_isInherited) {
            if (getType().isGlobal()) {
                // check for the changed type
                String origXPath = getType().getXUIDefinition().getXUIXPath();
                if (origXPath != null && origXPath.startsWith("global:")) {
                    String tempXPath = "/" + origXPath.substring(origXPath.indexOf(":") + 1, origXPath.length());
                    if (tempXPath.equals(getType().getXPathLocation())) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * True when the type's location addresses an indexed component and the xui xpath differs from
     * that location.
     */
    public boolean isAddressedByEditingType() {
        if (TypePathExecuter.isAddressingIndexedComponent(getType().getXPathLocation())
                && getType().getXPathLocation().equals(getXUIXPath()) == false) {
            return true;
        }
        return false;
    }

    public boolean isTemplate() {
        return _isTemplate;
    }

    /**
     * Walks up the parents recursively and returns the first user object that is not null, or null
     * at the root.
     */
    private Object getUserObject(Type type) {
        if (type.getUserObject() != null) {
            return type.getUserObject();
        } else if (type.getParent() != null) {
            return getUserObject(type.getParent());
        }
        return null;
    }

    public void setIsInherited(boolean isInherited) {
        _isInherited = isInherited;
    }

    public void setXUIType(Type xuiType) {
        _xuiType = xuiType;
    }

    public boolean isReleased() {
        return _released;
    }

    /**
     * Returns null whenever no properties were read or copied.
     */
    public String getProperty(String key) {
        if (_properties != null) {
            return _properties.getProperty(key);
        }
        return null;
    }
}
