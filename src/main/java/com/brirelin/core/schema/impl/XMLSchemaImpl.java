/*
 * Wraps a Xerces schema model as the program's schema. Construction puts every top-level element,
 * type, attribute, attribute group and group definition into per-kind tables of SchemaNodes keyed
 * by qualified name, resolves them, and then derives the target namespace. Lookups by kind and
 * name search those tables in a fixed order and retry an unqualified name in the target namespace.
 * The root element, chosen by name or by a reference analysis, is turned into a prototype Type by
 * a depth-first walk that drives a TreeWalkingElementAnalyser and marks recursive complex types.
 * Documents are created from that Type. Keys, derived types, code tables and editing types sit in
 * caches that are filled on demand and that release clears together.
 */
package com.brirelin.core.schema.impl;

import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.SchemaComplexType;
import com.brirelin.core.schema.SchemaKey;
import com.brirelin.core.schema.SchemaKeyRef;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.SchemaType;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.Type;
import com.brirelin.core.xpath.schema.SchemaXPathExecuterImpl;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.xml.transform.TransformerException;

import org.apache.xerces.impl.xs.SchemaGrammar;
import org.apache.xerces.impl.xs.SchemaSymbols;
import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.apache.xerces.xs.StringList;
import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSModel;
import org.apache.xerces.xs.XSModelGroup;
import org.apache.xerces.xs.XSModelGroupDefinition;
import org.apache.xerces.xs.XSNamedMap;
import org.apache.xerces.xs.XSObject;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSParticle;
import org.apache.xerces.xs.XSSimpleTypeDefinition;
import org.apache.xerces.xs.XSTerm;
import org.apache.xerces.xs.XSTypeDefinition;
import org.w3c.dom.ls.LSInput;

/**
 * XMLSchema built from a Xerces XSModel. It holds the global entities as SchemaNodes (keyed
 * "namespace:name"), the keys and key references, the namespace mapping, and it builds the
 * prototype Type tree that new Documents are cloned from.
 */
public class XMLSchemaImpl implements XMLSchema {

    /**
     * Kind a caller passes to getGlobalEntity to look through all global elements and types.
     */
    public static final short ANY_GLOBAL_KIND = (short) -32307;

    /**
     * Source of all components; the global tables, group names, namespaces and the
     * target-namespace instance are all read from it.
     */
    private XSModel _model;
    private URL _url;
    /**
     * Location that getURL falls back to only when the constructor found no URL, as for a schema
     * built from a string.
     */
    private URL _base;
    private String _rootName;
    /**
     * Maps namespace URI to prefix; init replaces null with an empty table, so getNamespacePrefix
     * can always query it.
     */
    private Hashtable _namespaceMapping;
    /**
     * Attributes of the schema document's root element, read here by name ("targetNamespace",
     * "xmlns").
     */
    private Map _schemaRootAttributes;
    private String _targetNamespace;
    private boolean _isXUISchema = false;
    private boolean _keepInMemory = false;
    private boolean _synced = false;
    private Document _scDom;

    /**
     * Both are computed on first use and reset by setRootName and release; _rootType is always
     * built from _rootElement.
     */
    private SchemaNode _rootElement;
    private Type _rootType;

    /**
     * One table per component kind, each keyed by qualified name. _globalEntities merges them, and
     * a name used by several kinds keeps the entry of the last table merged in.
     */
    private Hashtable _globalElements = new Hashtable();
    private Hashtable _globalTypes = new Hashtable();
    private Hashtable _globalAttributes = new Hashtable();
    private Hashtable _globalAttributeGroups = new Hashtable();
    private Hashtable _globalGroups = new Hashtable();
    private Hashtable _globalEntities = new Hashtable();
    /**
     * Identity map from model group to group name, built on the first getGroupQName call and
     * dropped by release.
     */
    private Map _groupNames;

    /**
     * Filled through registerKey and registerKeyRef; registering the same string again replaces
     * the earlier constraint.
     */
    private Hashtable _keys = new Hashtable();
    private Hashtable _keyRefs = new Hashtable();
    /**
     * Keys and key references already wired to their field nodes.
     */
    private Set _wiredKeys = Collections.newSetFromMap(new IdentityHashMap());

    /**
     * Identity map from a derived type's SchemaNode to the prototype Type built for it, so that
     * each one is built only once.
     */
    private Map _derivedTypes = new IdentityHashMap();
    private CodeTables _codeTables;
    private Hashtable _codeTablesByName;
    private Hashtable _editingTypeCache;

    /**
     * Shared by all instances; it is filled once, under the class lock, in
     * getGlobalXSDInternalTypes.
     */
    private static Hashtable _builtInTypes;

    public XMLSchemaImpl(XSModel model, LSInput input, String rootName, Hashtable namespaceMapping, Hashtable schemaRootAttributes) {
        // A system id that is not a valid URL only logs a warning: _url stays null and getURL
        // falls back to _base.
        if (input != null && input.getSystemId() != null) {
            try {
                _url = new URL(input.getSystemId());
            } catch (Exception ex) {
                if (LogRegistry.getInstance().logWarnings()) {
                    LogRegistry.getInstance().warn(getClass(), "no URL for system id " + input.getSystemId());
                }
            }
        }
        init(model, rootName, namespaceMapping, schemaRootAttributes);
    }

    public XMLSchemaImpl(XSModel model, URL url, String rootName, Hashtable namespaceMapping, Hashtable schemaRootAttributes) {
        _url = url;
        init(model, rootName, namespaceMapping, schemaRootAttributes);
    }

    /**
     * The order of the last two calls matters: without a targetNamespace attribute,
     * initTargetNamespace takes the namespace of the root element, so the global tables must
     * already be filled.
     */
    private void init(XSModel model, String rootName, Hashtable namespaceMapping, Hashtable schemaRootAttributes) {
        _model = model;
        _rootName = rootName;
        _namespaceMapping = namespaceMapping != null ? namespaceMapping : new Hashtable();
        _schemaRootAttributes = schemaRootAttributes != null ? schemaRootAttributes : new Hashtable();
        initGlobalEntities();
        _targetNamespace = initTargetNamespace();
    }

    // ------------------------------------------------------------------ global entities

    /**
     * Creates a global SchemaNode for every top-level component outside the XML Schema namespace.
     * All nodes exist before any of them resolves its references (finalAnalyse).
     */
    private void initGlobalEntities() {
        // Every created node is kept in creation order so that all of them can be finalised once
        // every table is complete.
        List created = new ArrayList();
        // Types are registered first, and the loop below resolves their schema types before any
        // finalAnalyse runs.
        addGlobals(XSConstants.TYPE_DEFINITION, _globalTypes, created);
        addGlobals(XSConstants.ELEMENT_DECLARATION, _globalElements, created);
        addGlobals(XSConstants.ATTRIBUTE_DECLARATION, _globalAttributes, created);
        addGlobals(XSConstants.ATTRIBUTE_GROUP, _globalAttributeGroups, created);
        addGlobals(XSConstants.MODEL_GROUP_DEFINITION, _globalGroups, created);
        // A global type takes its schema type from its own declaration: resolved first, a derived
        // type would borrow the schema type of its base and lose its own content.
        Iterator types = _globalTypes.values().iterator();
        while (types.hasNext()) {
            ((SchemaNode) types.next()).getSchemaType();
        }
        // finalAnalyse runs only after every kind has been registered, so a reference to any
        // global component can be found, whatever its kind.
        for (int i = 0; i < created.size(); i++) {
            ((SchemaNodeImpl) created.get(i)).finalAnalyse();
        }
        // The merge order decides which entry wins when one qualified name is used by several
        // kinds: types are merged last, then elements, and they override the earlier entries.
        _globalEntities.putAll(_globalAttributes);
        _globalEntities.putAll(_globalAttributeGroups);
        _globalEntities.putAll(_globalGroups);
        _globalEntities.putAll(_globalElements);
        _globalEntities.putAll(_globalTypes);
    }

    private void addGlobals(short kind, Hashtable table, List created) {
        XSNamedMap map = _model.getComponents(kind);
        for (int i = 0; i < map.getLength(); i++) {
            XSObject object = map.item(i);
            // Components of the XML Schema namespace itself, such as the built-in types, are left
            // out of the tables.
            if (SchemaSymbols.URI_SCHEMAFORSCHEMA.equals(object.getNamespace())) {
                continue; // the built-in types are not entities of this schema
            }
            SchemaNodeImpl node = new SchemaNodeImpl(object, this, 1, 1, null, true);
            // Every table key comes from createQName, so callers must look names up in the same
            // qualified form.
            table.put(SchemaComplexTypeImpl.createQName(object.getNamespace(), object.getName()), node);
            created.add(node);
        }
    }

    /**
     * The kind is the caller's own node kind: an element looks up global types and elements, an
     * attribute global simple types and attributes, a group reference the group definitions, and
     * ANY_GLOBAL_KIND all global elements and types. The name is "namespace:name"; a name without
     * namespace is also tried in the target namespace.
     */
    public SchemaNode getGlobalEntity(short nodeType, String name) {
        // A null name finds nothing.
        if (name == null) {
            return null;
        }
        // The tables are tried in the order listed. For an element, a type and an element that
        // share a qualified name resolve to the type.
        switch (nodeType) {
            case XSConstants.ATTRIBUTE_DECLARATION:
                return lookup(name, new Hashtable[] {_globalTypes, _globalAttributes});
            case XSConstants.ELEMENT_DECLARATION:
                return lookup(name, new Hashtable[] {_globalTypes, _globalElements});
            case XSConstants.TYPE_DEFINITION:
                return lookup(name, new Hashtable[] {_globalTypes});
            case XSConstants.ATTRIBUTE_GROUP:
                return lookup(name, new Hashtable[] {_globalAttributeGroups, _globalTypes});
            case XSConstants.MODEL_GROUP_DEFINITION:
            case XSConstants.MODEL_GROUP:
                return lookup(name, new Hashtable[] {_globalGroups});
            // ANY_GLOBAL_KIND and every kind not listed above search all five tables, with
            // elements first.
            default:
                return lookup(name, new Hashtable[] {_globalElements, _globalTypes, _globalGroups,
                    _globalAttributeGroups, _globalAttributes});
        }
    }

    /**
     * First an exact match across the tables in order; only if every table misses is the name
     * retried in the target namespace.
     */
    private SchemaNode lookup(String name, Hashtable[] tables) {
        for (int i = 0; i < tables.length; i++) {
            Object found = tables[i].get(name);
            if (found != null) {
                return (SchemaNode) found;
            }
        }
        // Example: with target namespace "urn:a", the name "order" misses in the first pass and is
        // retried as the qualified form of "urn:a" and "order". A name already starting with
        // "urn:a:" skips the retry, and so does a null or empty target namespace.
        if (_targetNamespace != null && _targetNamespace.length() > 0 && !name.startsWith(_targetNamespace + ":")) {
            String qualified = SchemaComplexTypeImpl.createQName(_targetNamespace, name);
            for (int i = 0; i < tables.length; i++) {
                Object found = tables[i].get(qualified);
                if (found != null) {
                    return (SchemaNode) found;
                }
            }
        }
        return null;
    }

    /**
     * The global entity the node refers to (by its ref name and reference kind); for a global
     * node without reference, the node's own entry.
     */
    public SchemaNode getGlobalEntity(SchemaNode node) {
        if (node == null) {
            return null;
        }
        String refName = node.getRefName();
        if (refName != null) {
            SchemaNode found = null;
            // The checks run in a chain: a group reference, then a type reference, then an element
            // reference. Each one is tried only if the earlier ones found nothing, and the final
            // fallback searches every table.
            if (node.isReferenceToGlobalGroup()) {
                found = lookup(refName, new Hashtable[] {_globalGroups});
            }
            if (found == null && node.isReferenceToGlobalType()) {
                found = lookup(refName, new Hashtable[] {_globalTypes});
            }
            if (found == null && node.isReferenceToGlobalElement()) {
                // An element reference also searches groups and attributes, so a name found there
                // is returned even though it is not an element.
                found = lookup(refName, new Hashtable[] {_globalElements, _globalGroups, _globalAttributes});
            }
            if (found == null) {
                found = getGlobalEntity(ANY_GLOBAL_KIND, refName);
            }
            return found;
        }
        // A global node without a reference is looked up again, by its qualified name, in the
        // table of its own component kind.
        if (node.isGlobal() && node.getNode() != null) {
            Hashtable table = getGlobalTable(node.getNode().getType());
            return table == null ? null : lookup(node.getQName(), new Hashtable[] {table});
        }
        return null;
    }

    /**
     * The table of the global components of one XSConstants kind.
     */
    private Hashtable getGlobalTable(short kind) {
        // Kinds without a table, such as a plain model group, give null, which makes
        // getGlobalEntity(SchemaNode) return null for such nodes.
        switch (kind) {
            case XSConstants.ELEMENT_DECLARATION:
                return _globalElements;
            case XSConstants.TYPE_DEFINITION:
                return _globalTypes;
            case XSConstants.ATTRIBUTE_DECLARATION:
                return _globalAttributes;
            case XSConstants.ATTRIBUTE_GROUP:
                return _globalAttributeGroups;
            case XSConstants.MODEL_GROUP_DEFINITION:
                return _globalGroups;
            default:
                return null;
        }
    }

    public boolean isGlobalEntity(short nodeType, String name) {
        return getGlobalEntity(nodeType, name) != null;
    }

    /**
     * The live table is returned, so release clears what callers hold.
     */
    public Map getGlobalEntities() {
        return _globalEntities;
    }

    public Map getGlobalElements() {
        return _globalElements;
    }

    /**
     * "namespace:name" of the named group whose model group is the given one (a group reference
     * shares that object), or null for an unnamed group.
     */
    public String getGroupQName(XSModelGroup group) {
        // Built only once. An identity map is used because callers pass the very model group
        // object that the group definition (or a reference to it) yields.
        if (_groupNames == null) {
            Map names = new IdentityHashMap();
            XSNamedMap map = _model.getComponents(XSConstants.MODEL_GROUP_DEFINITION);
            for (int i = 0; i < map.getLength(); i++) {
                XSModelGroupDefinition definition = (XSModelGroupDefinition) map.item(i);
                // If two definitions shared one model group object, the later one in the model's
                // order would win.
                names.put(definition.getModelGroup(),
                    SchemaComplexTypeImpl.createQName(definition.getNamespace(), definition.getName()));
            }
            _groupNames = names;
        }
        return (String) _groupNames.get(group);
    }

    /**
     * The built-in simple type of the given Xerces built-in kind (XSConstants.*_DT), or null.
     */
    public static synchronized XSObject getGlobalXSDInternalTypes(Integer builtInKind) {
        if (builtInKind == null) {
            return null;
        }
        // Built once for the whole JVM from Xerces's grammar for the XML Schema namespace; because
        // the method is static synchronized, concurrent first calls do not build it twice.
        if (_builtInTypes == null) {
            Hashtable types = new Hashtable();
            XSNamedMap map = SchemaGrammar.SG_SchemaNS.getComponents(XSConstants.TYPE_DEFINITION);
            for (int i = 0; i < map.getLength(); i++) {
                XSTypeDefinition definition = (XSTypeDefinition) map.item(i);
                if (definition.getTypeCategory() == XSTypeDefinition.SIMPLE_TYPE) {
                    Integer kind = Integer.valueOf(((XSSimpleTypeDefinition) definition).getBuiltInKind());
                    // If several built-in types report the same kind, the first in the map's order
                    // is kept.
                    if (!types.containsKey(kind)) {
                        types.put(kind, definition);
                    }
                }
            }
            _builtInTypes = types;
        }
        return (XSObject) _builtInTypes.get(builtInKind);
    }

    // ------------------------------------------------------------------ root and types

    public String getRootName() {
        return _rootName;
    }

    /**
     * Drops the root element and root type found for the previous name.
     */
    public void setRootName(String name) {
        // The comparison handles null. Setting the current name again keeps the cached root
        // element and its Type.
        if (name == null ? _rootName != null : !name.equals(_rootName)) {
            _rootName = name;
            _rootElement = null;
            _rootType = null;
        }
    }

    /**
     * The global element named rootName; without a name, the only global element, else the first
     * one that no other declaration refers to.
     */
    public SchemaNode getRootElement() {
        if (_rootElement == null && _globalElements.size() > 0) {
            // Sorting by local name makes the choice independent of the hashtable's iteration
            // order.
            List elements = sortedByName(_globalElements.values());
            if (_rootName != null) {
                // The local part follows the last colon: "ns:order" gives "order". A name without
                // a colon gives lastIndexOf -1, so the whole name is used.
                String local = _rootName.substring(_rootName.lastIndexOf(':') + 1);
                for (int i = 0; i < elements.size() && _rootElement == null; i++) {
                    SchemaNode element = (SchemaNode) elements.get(i);
                    // Either the full qualified name or the local name matches, and the first
                    // match in sorted order wins. A rootName that matches nothing leaves the root
                    // null, so getRootType returns null and createDocument throws.
                    if (_rootName.equals(element.getQName()) || local.equals(element.getName())) {
                        _rootElement = element;
                    }
                }
            } else if (elements.size() == 1) {
                _rootElement = (SchemaNode) elements.get(0);
            } else {
                // An element used through ref in another content model is taken to be a child.
                // Example: with globals "item" and "order" where order's content refers to item,
                // "item" is referenced, so "order" becomes the root even though "item" sorts
                // first.
                Set referenced = collectReferencedElements();
                for (int i = 0; i < elements.size() && _rootElement == null; i++) {
                    SchemaNode element = (SchemaNode) elements.get(i);
                    if (!referenced.contains(element.getNode())) {
                        _rootElement = element;
                    }
                }
                // When every global element is referenced somewhere, as in a cycle, the first one
                // by name is used.
                if (_rootElement == null) {
                    _rootElement = (SchemaNode) elements.get(0);
                }
            }
        }
        return _rootElement;
    }

    private static List sortedByName(java.util.Collection nodes) {
        List list = new ArrayList(nodes);
        Collections.sort(list, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((SchemaNode) o1).getName().compareTo(((SchemaNode) o2).getName());
            }
        });
        return list;
    }

    /**
     * Global element declarations used through ref= in some content model.
     */
    private Set collectReferencedElements() {
        // Holds Xerces element declarations, which getRootElement compares against each node's
        // getNode().
        Set referenced = new HashSet();
        // The identity set makes each component be visited at most once, so recursive content
        // models end.
        Set visited = Collections.newSetFromMap(new IdentityHashMap());
        Iterator types = _globalTypes.values().iterator();
        while (types.hasNext()) {
            collectReferences(((SchemaNode) types.next()).getNode(), referenced, visited);
        }
        Iterator elements = _globalElements.values().iterator();
        while (elements.hasNext()) {
            // An anonymous element type is not in the global type table, so each global element's
            // own type is scanned as well.
            collectReferences(((XSElementDeclaration) ((SchemaNode) elements.next()).getNode()).getTypeDefinition(), referenced, visited);
        }
        return referenced;
    }

    private void collectReferences(XSObject object, Set referenced, Set visited) {
        // Set.add returns false for a component already visited, which stops the descent.
        if (object == null || !visited.add(object)) {
            return;
        }
        if (object instanceof XSComplexTypeDefinition) {
            XSParticle particle = ((XSComplexTypeDefinition) object).getParticle();
            if (particle != null) {
                collectReferences(particle.getTerm(), referenced, visited);
            }
        } else if (object instanceof XSModelGroup) {
            XSObjectList particles = ((XSModelGroup) object).getParticles();
            for (int i = 0; i < particles.getLength(); i++) {
                XSTerm term = ((XSParticle) particles.item(i)).getTerm();
                // A global element declaration met as a particle term is a ref. It is recorded but
                // not descended into, because its own type is scanned from the element loop. Local
                // elements and nested groups are descended.
                if (term instanceof XSElementDeclaration && ((XSElementDeclaration) term).getScope() == XSConstants.SCOPE_GLOBAL) {
                    referenced.add(term);
                } else {
                    collectReferences(term, referenced, visited);
                }
            }
        } else if (object instanceof XSElementDeclaration) {
            collectReferences(((XSElementDeclaration) object).getTypeDefinition(), referenced, visited);
        }
    }

    public Type getRootType() {
        // The Type is built once per root name; setRootName and release reset it.
        if (_rootType == null && getRootElement() != null) {
            _rootType = buildType(getRootElement());
        }
        return _rootType;
    }

    public Type buildType(SchemaNode rootNode) {
        // Every call uses a fresh analyser rooted at the node, so buildType always builds a new
        // Type, while getType(SchemaNode) reuses one that was already analysed.
        return getType(rootNode, new TreeWalkingElementAnalyser(rootNode));
    }

    /**
     * The Type already built for the node's schema type, else a newly built one.
     */
    public Type getType(SchemaNode rootNode) {
        // Reuses the Type of a schema type that has already been analysed instead of walking it
        // again.
        if (rootNode.getSchemaType().hasBeenAnalysed()) {
            return rootNode.getSchemaType().getType();
        }
        return buildType(rootNode);
    }

    /**
     * Walks the schema nodes below node depth first and lets the analyser build the Type of each
     * node after those of its attributes and elements. An element whose type is already being
     * built further up is marked recursive and not descended into.
     */
    public Type getType(SchemaNode node, TreeWalkingElementAnalyser analyser) {
        analyser.setIsAnalysingGlobalType(node.isGlobalType());
        return walk(node, analyser, false, new ArrayList());
    }

    /**
     * With isRecursion set, only the context and level are updated and analyse(true) is called
     * without descending, which is what ends a recursive walk.
     */
    private Type walk(SchemaNode node, TreeWalkingElementAnalyser analyser, boolean isRecursion, List typesOnPath) {
        analyser.setContext(node);
        analyser.increaseLevel();
        if (!isRecursion) {
            SchemaType schemaType = node.getSchemaType();
            // Attributes are analysed before the child elements of the same node.
            analyser.analyseAttributes();
            if (schemaType instanceof SchemaComplexType) {
                SchemaNode[] elements = ((SchemaComplexType) schemaType).getElementSet();
                // The path is tracked twice: by node in the analyser, and by schema type in
                // typesOnPath, compared by identity. Either one flags a recursion.
                analyser.addCurrentTypeToResolve(node);
                typesOnPath.add(schemaType);
                for (int i = 0; elements != null && i < elements.length; i++) {
                    SchemaNode child = elements[i];
                    analyser.increaseCounter();
                    // The node is pushed before the child is walked and popped afterwards to
                    // restore the analyser's context, because the child's walk calls setContext
                    // with its own nodes.
                    analyser.getCallStack().push(node);
                    // only a complex type can contain itself
                    boolean childRecursion = !child.isSimple()
                        && (analyser.containsCurrentTypeToResolve(child) || containsIdentical(typesOnPath, child.getSchemaType()));
                    if (childRecursion) {
                        child.getSchemaType().setRecursive(true);
                        schemaType.addRecursiveElement(child);
                    }
                    walk(child, analyser, childRecursion, typesOnPath);
                    analyser.setContext((SchemaNode) analyser.getCallStack().pop());
                }
                // Removes the entry added above before returning, so sibling subtrees do not see
                // each other's types as ancestors.
                typesOnPath.remove(typesOnPath.size() - 1);
                analyser.removeCurrentTypeToResolve(node);
            }
        }
        // analyse runs after the children, so each node's Type is built after those of its
        // attributes and elements.
        analyser.decreaseLevel();
        return analyser.analyse(isRecursion);
    }

    /**
     * Compares by identity rather than equals, so only the very same schema type object counts as
     * being on the path.
     */
    private static boolean containsIdentical(List list, Object object) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == object) {
                return true;
            }
        }
        return false;
    }

    public Type createTypeCopy(SchemaNode sourceType) {
        // Returns a deep clone of the node's Type, so the cached prototype stays as it is. The
        // result is null when there is no Type or when cloning fails, in which case the failure is
        // logged.
        Type type = getType(sourceType);
        if (type == null) {
            return null;
        }
        try {
            return type.deepClone(null, false, false);
        } catch (CloneNotSupportedException ex) {
            LogRegistry.getInstance().error(getClass(), ex);
            return null;
        }
    }

    public Document createDocument() {
        return createDocument(null);
    }

    public Document createDocument(Hashtable defaultValues) {
        Type rootType = getRootType();
        if (rootType == null) {
            // Example message: with rootName "order", "schema has no root element order".
            throw new IllegalStateException("schema has no root element" + (_rootName != null ? " " + _rootName : ""));
        }
        return new Document(this, rootType, defaultValues);
    }

    // ------------------------------------------------------------------ derived types

    /**
     * Prototype Types of the global complex types derived (by extension or restriction, directly
     * or further down) from the named type. Callers pass the qualified base name as first argument
     * and null as second.
     */
    public Set getDerivedTypes(String namespace, String typeName) {
        // With typeName null, the first argument is taken as the full qualified name. With both
        // given, createQName builds the qualified name from them.
        String qName = typeName == null ? namespace : SchemaComplexTypeImpl.createQName(namespace, typeName);
        // A LinkedHashSet keeps the name order produced by getDerivedTypeNodes.
        Set result = new LinkedHashSet();
        List nodes = getDerivedTypeNodes(qName);
        for (int i = 0; i < nodes.size(); i++) {
            SchemaNode node = (SchemaNode) nodes.get(i);
            // Types are cached by node identity, so each derived type is built only once until
            // release.
            Type type = (Type) _derivedTypes.get(node);
            if (type == null) {
                type = buildType(node);
                _derivedTypes.put(node, type);
            }
            result.add(type);
        }
        return result;
    }

    public String[] getDerivedTypeNames(String typeName) {
        List nodes = getDerivedTypeNodes(typeName);
        String[] names = new String[nodes.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((SchemaNode) nodes.get(i)).getName();
        }
        return names;
    }

    private List getDerivedTypeNodes(String qName) {
        List result = new ArrayList();
        // A base name that is not a global type gives an empty list.
        SchemaNode baseNode = getGlobalEntity(XSConstants.TYPE_DEFINITION, qName);
        if (baseNode == null) {
            return result;
        }
        XSTypeDefinition base = (XSTypeDefinition) baseNode.getNode();
        Iterator types = sortedByName(_globalTypes.values()).iterator();
        while (types.hasNext()) {
            SchemaNode node = (SchemaNode) types.next();
            XSTypeDefinition definition = (XSTypeDefinition) node.getNode();
            // The base itself, simple types and abstract complex types are skipped.
            if (definition == base || definition.getTypeCategory() != XSTypeDefinition.COMPLEX_TYPE
                || ((XSComplexTypeDefinition) definition).getAbstract()) {
                continue;
            }
            // Climbs the whole base chain, so indirect derivation counts. Example: with C
            // extending B and B extending A, asking for A checks B and then A for C, so C is
            // included.
            for (XSTypeDefinition t = definition.getBaseType(); t != null; t = t.getBaseType()) {
                if (t == base) {
                    result.add(node);
                    break;
                }
                // anyType is its own base, so without this check the loop would never end for a
                // type whose chain does not reach the base.
                if (t == t.getBaseType()) {
                    break; // anyType is its own base
                }
            }
        }
        return result;
    }

    // ------------------------------------------------------------------ keys

    public void registerKey(String key, SchemaKey sKey) {
        _keys.put(key, sKey);
    }

    public void registerKeyRef(String key, SchemaKeyRef sKeyRef) {
        _keyRefs.put(key, sKeyRef);
    }

    public SchemaKey getKey(String key) {
        return (SchemaKey) _keys.get(key);
    }

    public SchemaKeyRef getKeyRef(String keyRef) {
        return (SchemaKeyRef) _keyRefs.get(keyRef);
    }

    /**
     * Registers every key and key reference on its field nodes: each normalized selector path is
     * evaluated from the element the constraint is defined on, every schema node found gets the
     * key (putSchemaKey / putSchemaKeyRef), and that element becomes the key's selector. A key is
     * wired once; keys registered later (by types built on demand) are wired on the next call.
     */
    public synchronized void initializeXSDKeySystem(Document doc) {
        // Key references are appended after the keys and cast to SchemaKey as well; wireKey tells
        // them apart with instanceof.
        List constraints = new ArrayList(_keys.values());
        constraints.addAll(_keyRefs.values());
        for (int i = 0; i < constraints.size(); i++) {
            SchemaKey key = (SchemaKey) constraints.get(i);
            // The identity set accepts a key only the first time, so repeated calls wire only keys
            // registered since the previous call.
            if (_wiredKeys.add(key)) {
                wireKey(key);
            }
        }
    }

    private void wireKey(SchemaKey key) {
        SchemaNode element = key.getSchemaElement();
        String[] paths = key.getNormalizedSelectorXPath();
        // With null paths no field is wired, but the element is still added as the key's selector.
        for (int p = 0; paths != null && p < paths.length; p++) {
            try {
                // Each path is evaluated against the schema node of the defining element, not
                // against a document instance.
                List fields = SchemaXPathExecuterImpl.getInstance().processXPath(paths[p], null, element, true);
                for (int f = 0; fields != null && f < fields.size(); f++) {
                    SchemaNode field = (SchemaNode) fields.get(f);
                    if (key instanceof SchemaKeyRef) {
                        field.putSchemaKeyRef(element, (SchemaKeyRef) key);
                    } else {
                        field.putSchemaKey(element, key);
                    }
                }
                if (LogRegistry.getInstance().logInfos()) {
                    LogRegistry.getInstance().info(getClass(), "key " + key.getName() + ": " + paths[p] + " -> " + (fields == null ? 0 : fields.size()) + " field(s)");
                }
            } catch (TransformerException ex) {
                LogRegistry.getInstance().error(getClass(), "unable to resolve key " + key.getName() + " (" + paths[p] + "): " + ex.getMessage());
            }
        }
        key.addSelector(element);
    }

    // ------------------------------------------------------------------ namespaces

    /**
     * The target namespace as the Xerces String object, so that callers may compare it with ==
     * against the namespaces of the schema components.
     */
    private String initTargetNamespace() {
        String tns = (String) _schemaRootAttributes.get("targetNamespace");
        if (tns == null) {
            SchemaNode root = getRootElement();
            // Without the attribute, the namespace of the root element's declaration is used, or
            // null when there is no root element.
            return root == null || root.getNode() == null ? null : root.getNode().getNamespace();
        }
        StringList namespaces = _model.getNamespaces();
        for (int i = 0; i < namespaces.getLength(); i++) {
            // Returns the model's own string instance, which is what makes comparison with ==
            // work.
            if (tns.equals(namespaces.item(i))) {
                return namespaces.item(i);
            }
        }
        // When no namespace of the model equals it, the interned string is used instead.
        return tns.intern();
    }

    public String getTargetNamespace() {
        return _targetNamespace;
    }

    /**
     * The xmlns declaration of the schema document, if any.
     */
    public String getDefaultNamespace() {
        return (String) _schemaRootAttributes.get("xmlns");
    }

    public boolean isDefaultNamespace(String namespace) {
        if (namespace == null) {
            return false;
        }
        // A null namespace is never the default; otherwise both the xmlns value and the target
        // namespace count as the default.
        return namespace.equals(getDefaultNamespace()) || namespace.equals(getTargetNamespace());
    }

    public String getNamespacePrefix(String namespace) {
        if (namespace == null) {
            return null;
        }
        return (String) _namespaceMapping.get(namespace);
    }

    public StringList getNamespaceURIs() {
        return _model.getNamespaces();
    }

    public Vector getNamespaceDeclarations(String namespace) {
        return getNamespaceDeclarations(namespace, false);
    }

    /**
     * The declaration binding the namespace to its prefix (or as default namespace when it has no
     * prefix), plus the schema's default namespace declaration if asked for and no other default
     * namespace declaration is made.
     */
    public Vector getNamespaceDeclarations(String namespace, boolean includeDefaultNamespace) {
        Vector declarations = new Vector();
        // Example: "urn:a" with prefix "a" gives xmlns:a="urn:a". Without a prefix, and if it is
        // not the default namespace, it gives xmlns="urn:a". If it is the default namespace,
        // nothing is added here.
        if (namespace != null && namespace.length() > 0) {
            String prefix = getNamespacePrefix(namespace);
            if (prefix != null && prefix.length() > 0) {
                declarations.add("xmlns:" + prefix + "=\"" + namespace + "\"");
            } else if (!namespace.equals(getDefaultNamespace())) {
                declarations.add("xmlns=\"" + namespace + "\"");
            }
        }
        if (includeDefaultNamespace && getDefaultNamespace() != null) {
            String declaration = "xmlns=\"" + getDefaultNamespace() + "\"";
            // The default is added only if no unprefixed declaration came first, meaning the list
            // is empty or its first entry is prefixed.
            if (declarations.isEmpty() || ((String) declarations.get(0)).startsWith("xmlns:")) {
                declarations.add(declaration);
            }
        }
        return declarations;
    }

    /**
     * namespace uri -> prefix, never null.
     */
    public Hashtable getNamespaceMapping() {
        return _namespaceMapping;
    }

    public Map getSchemaRootNodeAttributes() {
        return _schemaRootAttributes;
    }

    // ------------------------------------------------------------------ location

    /**
     * The schema's URL; for a schema built from a string, the base given by setBase.
     */
    public URL getURL() {
        return _url != null ? _url : _base;
    }

    public void setBase(URL base) {
        _base = base;
    }

    /**
     * The URL up to and including its last "/", or null.
     */
    public String getLocationPath() {
        URL url = getURL();
        if (url == null) {
            return null;
        }
        String location = url.toExternalForm();
        // Example: "file:/s/x.xsd" gives "file:/s/". A form with no "/" gives lastIndexOf -1, and
        // so an empty string.
        return location.substring(0, location.lastIndexOf('/') + 1);
    }

    // ------------------------------------------------------------------ code tables

    public CodeTables getCodeTables() {
        if (_codeTables == null) {
            // Created on first use with this schema and reused until release.
            _codeTables = new CodeTables(this);
        }
        return _codeTables;
    }

    public CodeTables getCodeTables(XMLSchema builder, String messageClassKey, URL base) {
        return getCodeTables(builder, messageClassKey, base, null);
    }

    /**
     * Without a name the schema's own code tables; otherwise the tables read from the named codes
     * resource (relative to base), read once and kept by name.
     */
    public synchronized CodeTables getCodeTables(XMLSchema builder, String messageClassKey, URL base, XMLEntityResolver entityResolver) {
        if (messageClassKey == null) {
            return getCodeTables();
        }
        if (_codeTablesByName == null) {
            _codeTablesByName = new Hashtable();
        }
        CodeTables codeTables = (CodeTables) _codeTablesByName.get(messageClassKey);
        // Tables are read once per messageClassKey; later calls with the same key ignore their
        // base and resolver.
        if (codeTables == null) {
            codeTables = new CodeTables();
            // A null builder means this schema is used.
            codeTables.initialize(builder != null ? builder : this, messageClassKey, base, entityResolver);
            _codeTablesByName.put(messageClassKey, codeTables);
        }
        return codeTables;
    }

    // ------------------------------------------------------------------ editing type cache

    /**
     * Editing types by their absolute xpath location (AbstractType.getAbsoluteXPathLocation).
     */
    public Map getEditingTypeCache() {
        if (_editingTypeCache == null) {
            _editingTypeCache = new Hashtable();
        }
        return _editingTypeCache;
    }

    public void putEditingTypeCache(Type type) {
        // The cast requires an AbstractType. A second type at the same absolute location replaces
        // the first.
        getEditingTypeCache().put(((AbstractType) type).getAbsoluteXPathLocation(), type);
    }

    // ------------------------------------------------------------------ flags

    public boolean isXUISchema() {
        return _isXUISchema;
    }

    public void setXUISchema(boolean isXUISchema) {
        _isXUISchema = isXUISchema;
    }

    public boolean keepInMemory() {
        return _keepInMemory;
    }

    public void setKeepInMemory(boolean b) {
        _keepInMemory = b;
    }

    public void setSCDom(Document doc) {
        _scDom = doc;
    }

    public Document getSCDom() {
        return _scDom;
    }

    public void setSynced(boolean synced) {
        _synced = synced;
    }

    public boolean isSynced() {
        return _synced;
    }

    // ------------------------------------------------------------------ release

    /**
     * Drops the editing types cached for XUI definitions.
     */
    public void releaseGlobalXUIDefinitions() {
        // Clears only the editing-type cache; the next getEditingTypeCache call creates an empty
        // one.
        _editingTypeCache = null;
    }

    public void release() {
        // An identity set makes a node listed both in the merged table and in its kind table be
        // released only once.
        Set all = Collections.newSetFromMap(new IdentityHashMap());
        all.addAll(_globalEntities.values());
        all.addAll(_globalElements.values());
        all.addAll(_globalTypes.values());
        all.addAll(_globalAttributes.values());
        all.addAll(_globalAttributeGroups.values());
        all.addAll(_globalGroups.values());
        Iterator nodes = new ArrayList(all).iterator();
        while (nodes.hasNext()) {
            ((SchemaNode) nodes.next()).release();
        }
        // Once cleared, the schema has no globals: getRootElement returns null, so createDocument
        // throws.
        _globalEntities.clear();
        _globalElements.clear();
        _globalTypes.clear();
        _globalAttributes.clear();
        _globalAttributeGroups.clear();
        _globalGroups.clear();
        _keys.clear();
        _keyRefs.clear();
        _wiredKeys.clear();
        _derivedTypes.clear();
        _groupNames = null;
        _rootElement = null;
        _rootType = null;
        _scDom = null;
        _codeTables = null;
        _codeTablesByName = null;
        _editingTypeCache = null;
    }

    public String toString() {
        // An unknown URL shows as an empty string, and a null root name as "null".
        return getClass().getName() + "[" + (getURL() != null ? getURL().toExternalForm() : "") + ", root " + _rootName + "]";
    }
}
