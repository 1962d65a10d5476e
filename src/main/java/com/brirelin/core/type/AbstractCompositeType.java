package com.brirelin.core.type;

import com.brirelin.core.dom.BrireLinUserEvent;
import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.SerializationModifier;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.KeyRefException;
import com.brirelin.core.schema.SchemaComplexType;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.SchemaType;
import com.brirelin.core.util.BrireLinProperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Base of the group types (SimpleGroup, ComplexGroup): a type made of child types. The children
 * list holds the element children and the attribute children (SimpleTypes with isAttribute()), and
 * the simple-content child of a complex type with simple content.
 * <p>
 * A choice holder (isChoice()) keeps its options as children too, but only those created so far:
 * a clone made without choices (list items) creates an option on first use with
 * {@link #createChoiceType(String)}, cloned from the template or from the option's schema
 * prototype. Only the chosen option is serialized. The "None" entry of an optional choice is an
 * {@link EmptyType} that is never put into the children list. An abstract holder is a choice whose
 * options are the derived types of its schema type, selected by xsi:type.
 */
public abstract class AbstractCompositeType extends AbstractType implements CompositeType {

    private static final String XSI_NAMESPACE = "http://www.w3.org/2001/XMLSchema-instance";

    /** The live children list: elements, attributes and simple content. */
    private List _types;

    /** The lazily created "None" entry of an optional choice. */
    private EmptyType _emptyType;

    /** The default choice selection is tried once. */
    private boolean _choiceInitialized;

    /**
     * @param schemaElement the schema node this group is built from
     * @param types the child types (elements and attributes), kept as the live children list
     */
    public AbstractCompositeType(SchemaNode schemaElement, List types) {
        super(schemaElement);
        _types = types != null ? types : new Vector();
        for (int i = 0; i < _types.size(); i++) {
            ((Type) _types.get(i)).setParent(this);
        }
    }

    public boolean isComposite() {
        return true;
    }

    // ------------------------------------------------------------------ children

    public List getComposites() {
        return _types;
    }

    public List getDirectChildren() {
        return _types;
    }

    public int getDirectChildrenSize() {
        return _types.size();
    }

    /**
     * Never null: an empty list when no child has that name.
     */
    public List getDirectChildren(String name) {
        Vector found = new Vector();
        for (int i = 0; i < _types.size(); i++) {
            Type child = (Type) _types.get(i);
            if (matchesName(child, name)) {
                found.add(child);
            }
        }
        return found;
    }

    public List getAttributes() {
        Vector attributes = new Vector();
        for (int i = 0; i < _types.size(); i++) {
            Type child = (Type) _types.get(i);
            if (child.isAttribute()) {
                attributes.add(child);
            }
        }
        return attributes;
    }

    public boolean hasAttributes() {
        for (int i = 0; i < _types.size(); i++) {
            if (((Type) _types.get(i)).isAttribute()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the simple-content child ("text()"), or null
     */
    public SimpleType getContentType() {
        for (int i = 0; i < _types.size(); i++) {
            Type child = (Type) _types.get(i);
            if (isContentChild(child)) {
                return (SimpleType) child;
            }
        }
        return null;
    }

    public boolean hasOnlySimpleTypes() {
        for (int i = 0; i < _types.size(); i++) {
            if (!((Type) _types.get(i)).isSimple()) {
                return false;
            }
        }
        return true;
    }

    private static boolean isContentChild(Type child) {
        return child.isSimple() && !child.isAttribute() && ((SimpleType) child).isSimpleContent();
    }

    /**
     * Compares the local part; "@name" asks for an attribute.
     */
    private static boolean matchesName(Type child, String name) {
        if (name == null) {
            return false;
        }
        if (name.startsWith(FIELD_ADD)) {
            return child.isAttribute() && matchesName(child, name.substring(1));
        }
        String childName = child.getName();
        if (name.equals(childName)) {
            return true;
        }
        int colon = name.indexOf(':');
        return colon != -1 && name.substring(colon + 1).equals(childName);
    }

    /**
     * A null or empty namespace matches everything; otherwise the namespace URI or its prefix.
     */
    private boolean matchesNamespace(Type child, String namespace) {
        if (namespace == null || namespace.length() == 0) {
            return true;
        }
        String childNS = child.getSchemaElement() != null ? child.getNamespace() : null;
        if (namespace.equals(childNS)) {
            return true;
        }
        if (childNS != null && getDOM() != null && getDOM().getXMLNamespaceMappings() != null) {
            return namespace.equals(getDOM().getXMLNamespaceMappings().get(childNS));
        }
        return false;
    }

    public Type getDirectChild(String name) {
        return getDirectChild(name, null);
    }

    /**
     * The name comes first. Of several children with that name, the one in the namespace wins,
     * else the first. The chosen derivation of an abstract type answers to the name of its holder,
     * as XPath names it.
     */
    public Type getDirectChild(String name, String namespace) {
        Type first = null;
        for (int i = 0; i < _types.size(); i++) {
            Type child = (Type) _types.get(i);
            if (matchesName(child, name) || (child == _choosen && isAbstract() && matchesName(this, name))) {
                if (matchesNamespace(child, namespace)) {
                    return child;
                }
                if (first == null) {
                    first = child;
                }
            }
        }
        return first;
    }

    public Type getChild(String path) {
        return getChild(path, null);
    }

    /**
     * Searches the direct children first, then the descendants below composite children
     * (breadth first). A path "a/b" is followed step by step.
     */
    public Type getChild(String path, String namespace) {
        if (path == null) {
            return null;
        }
        int slash = path.indexOf(FIELD_SLASH);
        if (slash > 0) {
            Type step = getChild(path.substring(0, slash), namespace);
            return step != null ? step.getChild(path.substring(slash + 1), namespace) : null;
        }
        List level = new ArrayList();
        level.add(this);
        while (!level.isEmpty()) {
            List next = new ArrayList();
            for (int l = 0; l < level.size(); l++) {
                AbstractCompositeType composite = (AbstractCompositeType) level.get(l);
                Type found = composite.getDirectChild(path, namespace);
                if (found != null) {
                    return found;
                }
                for (int i = 0; i < composite._types.size(); i++) {
                    Object child = composite._types.get(i);
                    if (child instanceof AbstractCompositeType) {
                        next.add(child);
                    }
                }
            }
            level = next;
        }
        return null;
    }

    // ------------------------------------------------------------------ choices

    /**
     * The option names in schema order: the element names, "UNNAMED…" for anonymous groups, and
     * for an abstract holder the names of the derived types.
     */
    public String[] getRelevantChoiceNames() {
        if (!isChoice()) {
            return new String[0];
        }
        if (isAbstract()) {
            String[] derivedNames = getDerivedTypeNames();
            if (derivedNames != null) {
                return derivedNames;
            }
            List derived = getDerivedTypes();
            String[] names = new String[derived != null ? derived.size() : 0];
            for (int i = 0; i < names.length; i++) {
                names[i] = ((Type) derived.get(i)).getName();
            }
            return names;
        }
        SchemaNode[] options = getOptionNodes();
        List names = new ArrayList();
        for (int i = 0; i < options.length; i++) {
            names.add(options[i].getName());
        }
        return (String[]) names.toArray(new String[names.size()]);
    }

    /**
     * The schema nodes of the options, without the simple-content node.
     */
    private SchemaNode[] getOptionNodes() {
        SchemaType schemaType = getSchemaType();
        if (schemaType == null || schemaType.isSimple() || !(schemaType instanceof SchemaComplexType)) {
            return new SchemaNode[0];
        }
        SchemaNode[] elementSet = ((SchemaComplexType) schemaType).getElementSet();
        if (elementSet == null) {
            return new SchemaNode[0];
        }
        List options = new ArrayList();
        for (int i = 0; i < elementSet.length; i++) {
            SchemaNode node = elementSet[i];
            if (node != null && !(node.getSchemaType().isSimple() && node.getSchemaType().isMixedContent())) {
                options.add(node);
            }
        }
        return (SchemaNode[]) options.toArray(new SchemaNode[options.size()]);
    }

    public Set getChoiceNames() {
        Set names = new LinkedHashSet();
        String[] relevant = getRelevantChoiceNames();
        for (int i = 0; i < relevant.length; i++) {
            names.add(relevant[i]);
        }
        return names;
    }

    /**
     * @return the options created so far, in children order
     */
    public List getRelevantChoiceTypes() {
        Vector options = new Vector();
        for (int i = 0; i < _types.size(); i++) {
            Type child = (Type) _types.get(i);
            if (isChoiceOption(child)) {
                options.add(child);
            }
        }
        return options;
    }

    /**
     * A child is an option when this is a choice and the child is neither an attribute nor the
     * simple content; of an abstract holder only the derived types added for the instance data.
     */
    private boolean isChoiceOption(Type child) {
        if (!isChoice() || child.isAttribute() || isContentChild(child)) {
            return false;
        }
        if (isAbstract()) {
            return !isSchemaChild(child);
        }
        return true;
    }

    private boolean isSchemaChild(Type child) {
        SchemaType schemaType = getSchemaType();
        if (schemaType instanceof SchemaComplexType) {
            SchemaNode[] elementSet = ((SchemaComplexType) schemaType).getElementSet();
            for (int i = 0; elementSet != null && i < elementSet.length; i++) {
                if (elementSet[i] == child.getSchemaElement()) {
                    return true;
                }
            }
        }
        return false;
    }

    private Type findOption(String name) {
        for (int i = 0; i < _types.size(); i++) {
            Type child = (Type) _types.get(i);
            if (isChoiceOption(child) && matchesName(child, name)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Returns the option of that name, creating it (and adding it to the children in schema
     * order) when it does not exist yet. Unknown names give null.
     */
    public Type createChoiceType(String name) {
        if (!isChoice() || name == null) {
            return null;
        }
        Type option = findOption(name);
        if (option != null) {
            return option;
        }
        Type prototype = null;
        if (isAbstract()) {
            List derived = getDerivedTypes();
            for (int i = 0; derived != null && i < derived.size(); i++) {
                if (matchesName((Type) derived.get(i), name)) {
                    prototype = (Type) derived.get(i);
                    break;
                }
            }
        } else {
            SchemaNode optionNode = null;
            SchemaNode[] options = getOptionNodes();
            for (int i = 0; i < options.length; i++) {
                if (name.equals(options[i].getName())) {
                    optionNode = options[i];
                    break;
                }
            }
            if (optionNode == null) {
                return null;
            }
            Type template = getTemplate();
            if (template != this && template instanceof AbstractCompositeType) {
                prototype = ((AbstractCompositeType) template).findOption(name);
            }
            if (prototype == null) {
                prototype = optionNode.getSchemaType().hasBeenAnalysed() ? optionNode.getSchemaType().getType() : getSchemaElement().getSchema()
                        .getType(optionNode);
            }
        }
        if (prototype == null) {
            return null;
        }
        Document dom = getDOM();
        boolean wasBinding = dom != null && dom.isBinding();
        try {
            if (dom != null) {
                dom.setIsBinding(true);
            }
            option = prototype.deepClone(dom, false, false);
        } catch (CloneNotSupportedException ex) {
            LogRegistry.getInstance().error(getClass(), ex);
            return null;
        } finally {
            if (dom != null && !wasBinding) {
                dom.setIsBinding(false);
            }
        }
        if (option == null) {
            return null;
        }
        if (isAbstract()) {
            ((AbstractType) option).setAnonymous(true);
        }
        option.setParent(this);
        if (dom != null) {
            option.setDOM(dom);
        }
        _types.add(getOptionInsertIndex(name), option);
        markAsDirtyXPath();
        return option;
    }

    /**
     * Options are kept in schema order behind the attributes; derived types go to the end.
     */
    private int getOptionInsertIndex(String name) {
        String[] names = getRelevantChoiceNames();
        int rank = -1;
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                rank = i;
                break;
            }
        }
        if (isAbstract() || rank == -1) {
            return _types.size();
        }
        for (int i = 0; i < _types.size(); i++) {
            Type child = (Type) _types.get(i);
            if (isChoiceOption(child)) {
                for (int n = rank + 1; n < names.length; n++) {
                    if (names[n].equals(child.getName())) {
                        return i;
                    }
                }
            }
        }
        return _types.size();
    }

    public void createChoices() {
        String[] names = getRelevantChoiceNames();
        for (int i = 0; i < names.length; i++) {
            createChoiceType(names[i]);
        }
    }

    /**
     * Removes the created options (the chosen one included), as when "None" is chosen.
     */
    public void removeChoices() throws ListModificationException {
        List options = getRelevantChoiceTypes();
        for (int i = options.size() - 1; i >= 0; i--) {
            removeChild((Type) options.get(i));
        }
    }

    /**
     * @return the "None" entry of an optional choice, else null; it never enters the children
     */
    public EmptyType getEmptyType() {
        if (!isChoice() || isRequired()) {
            return null;
        }
        if (_emptyType == null) {
            _emptyType = new EmptyType(getSchemaElement(), getDOM());
            _emptyType.setParent(this);
        }
        return _emptyType;
    }

    /**
     * Finds the option of that name in the template, else below the editing type of the parent
     * list.
     */
    public Type getParentEditingTypeForName(String choiceName) {
        Type template = getTemplate();
        if (template != this && template instanceof AbstractCompositeType) {
            Type option = ((AbstractCompositeType) template).getDirectChild(choiceName);
            if (option != null) {
                return option;
            }
        }
        ListType parentList = getParentList();
        if (parentList != null && parentList.getEditingType() != null) {
            Type editingType = parentList.getEditingType();
            if (editingType.getName().equals(choiceName)) {
                return editingType;
            }
            return editingType.getChild(choiceName);
        }
        return null;
    }

    /**
     * Selects the style's default choice once, when the holder has a XUI definition and no choice
     * yet (AbstractType.notifyKeyRefChildsForCreation relies on this "check and initialize").
     */
    public Type getChoosenType() {
        if (_choosen == null && !_choiceInitialized && isChoice() && hasUIDefinition() && getDOM() != null && !getDOM().isBinding()) {
            _choiceInitialized = true;
            String defaultSelection = getStyle().getChoiceDefaultSelection();
            if (defaultSelection != null && defaultSelection.length() > 0) {
                Type option = createChoiceType(defaultSelection);
                if (option != null) {
                    setChoosenType(null, option, true, false, true);
                }
            }
        }
        return _choosen;
    }

    public boolean hasChoosenType() {
        return _choosen != null;
    }

    // ------------------------------------------------------------------ content

    public boolean hasEmptyContent(boolean checkSerializeDefaults, boolean checkDefaultValue) {
        if (getDOM() != null && getDOM().getSerializationModifier() != null && !getDOM().getSerializationModifier().serialize(this)) {
            return true;
        }
        if (!checkForEmptyContent()) {
            return true;
        }
        for (int i = 0; i < _types.size(); i++) {
            Type child = (Type) _types.get(i);
            if (isChoiceOption(child) && child != _choosen) {
                continue;
            }
            if (!((AbstractType) child).hasEmptyContent(checkSerializeDefaults, checkDefaultValue)) {
                return false;
            }
        }
        return true;
    }

    public String getDisplayValue() {
        if (isChoice()) {
            return _choosen != null ? _choosen.getDisplayValue() : "";
        }
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < _types.size(); i++) {
            String value = ((Type) _types.get(i)).getDisplayValue();
            if (value != null && value.length() > 0) {
                if (buf.length() > 0) {
                    buf.append(", ");
                }
                buf.append(value);
            }
        }
        return buf.toString();
    }

    /**
     * The children a form shows: the chosen option of a choice, the element children otherwise;
     * anonymous groups are replaced by their own representable types.
     */
    public List getAllRepresentableTypes() {
        Vector result = new Vector();
        List children = getVisibleChildCandidates();
        for (int i = 0; i < children.size(); i++) {
            Type child = (Type) children.get(i);
            if (!child.isRenderable()) {
                continue;
            }
            if (child.isAnonymous() && child instanceof AbstractCompositeType && !child.isChoice()) {
                result.addAll(((AbstractCompositeType) child).getAllRepresentableTypes());
            } else {
                result.add(child);
            }
        }
        return result;
    }

    public boolean hasOnlyOneVisibleChild() {
        int visible = 0;
        List children = getVisibleChildCandidates();
        for (int i = 0; i < children.size(); i++) {
            Type child = (Type) children.get(i);
            if (child.isRenderable() && child.getStyle().isVisibleAtRuntime()) {
                visible++;
            }
        }
        return visible == 1;
    }

    private List getVisibleChildCandidates() {
        List candidates = new Vector();
        if (isChoice()) {
            if (getChoosenType() != null) {
                candidates.add(getChoosenType());
            }
            return candidates;
        }
        for (int i = 0; i < _types.size(); i++) {
            Type child = (Type) _types.get(i);
            if (!child.isAttribute() && !isContentChild(child)) {
                candidates.add(child);
            }
        }
        return candidates;
    }

    // ------------------------------------------------------------------ recursion

    /**
     * Builds the children of a recursive element from the template (the schema prototype) of the
     * nearest ancestor of the same schema type, else from the prototype of the schema type. Data
     * bearing ancestors are not cloned, since a clone without data clears its source's values.
     */
    public void completeRecursion() throws CloneNotSupportedException {
        if (_types.size() > 0) {
            setRecursionBuilt(true);
            return;
        }
        Type source = null;
        String qName = getSchemaType().getQName();
        for (Type parent = getParent(); parent != null && source == null; parent = parent.getParent()) {
            Type template = parent.getTemplate();
            if (template != parent && template.isComposite() && template.getDirectChildrenSize() > 0 && parent.getSchemaElement() != null
                    && qName != null && qName.equals(parent.getSchemaType().getQName())) {
                source = template;
            }
        }
        if (source == null) {
            Type prototype = getSchemaType().getType();
            if (prototype != null && prototype != this && prototype.isComposite() && prototype.getDirectChildrenSize() > 0) {
                source = prototype;
            }
        }
        if (source != null) {
            List children = ((CompositeType) source).getComposites();
            for (int i = 0; i < children.size(); i++) {
                Type child = (Type) children.get(i);
                if (source.isChoice() && child != source.getChoosenType() && !child.isAttribute()) {
                    continue;
                }
                Type copy = child.deepClone(getDOM(), false, false);
                if (copy != null) {
                    copy.setParent(this);
                    _types.add(copy);
                }
            }
        }
        setRecursionBuilt(true);
    }

    // ------------------------------------------------------------------ binding

    /**
     * Copies the values of another type tree: children are matched by name (and kind), a choice
     * takes the source's chosen option. A user-triggered copy leaves selection-only types alone.
     */
    public void bind(Object trigger, Type source) {
        if (trigger == BrireLinUserEvent.class && getStyle().isSelectionOnly()) {
            return;
        }
        if (source == null || !source.isComposite()) {
            return;
        }
        _serializable = ((AbstractType) source)._serializable;

        if (isChoice()) {
            Type sourceChoice = source.getChoosenType();
            if (sourceChoice == null) {
                if (_choosen != null) {
                    setChoosenType(trigger, null, false, true);
                }
            } else {
                Type option = createChoiceType(sourceChoice.getName());
                if (option != null) {
                    if (option != _choosen) {
                        setChoosenType(trigger, option, false, true);
                    }
                    option.bind(trigger, sourceChoice);
                }
            }
        }

        List children = new ArrayList(_types);
        for (int i = 0; i < children.size(); i++) {
            Type child = (Type) children.get(i);
            if (isChoiceOption(child)) {
                continue;
            }
            List candidates = source.getDirectChildren(child.getName());
            for (int c = 0; candidates != null && c < candidates.size(); c++) {
                Type candidate = (Type) candidates.get(c);
                if (candidate.isAttribute() == child.isAttribute()) {
                    child.bind(trigger, candidate);
                    break;
                }
            }
        }
    }

    public void bind(Document dom, Element instanceElement) {
        boolean bindOnlyAvailable = false;
        if (getDOM() != null) {
            bindOnlyAvailable = BrireLinProperties.getInstance(getDOM().getAppContext()).isBindingOnlyAvailable();
            if (getDOM().isXUIDOMInstance()) {
                bindOnlyAvailable = false;
            }
        }
        bind(dom, instanceElement, bindOnlyAvailable);
    }

    /**
     * Binds the attributes and the simple content from the element itself, named children from
     * the child element of that name, lists from their first element (the list collects its
     * siblings), anonymous groups from the same element, a choice from the option found in the
     * data, and an abstract type from the derivation its xsi:type names.
     */
    public void bind(Document dom, Element instanceElement, boolean bindOnlyAvailable) {
        super.bind(dom, instanceElement, bindOnlyAvailable);
        Document d = getDOM();
        if (instanceElement != null && isRecursive() && !hasRecursionBeenBuilt()) {
            try {
                completeRecursion();
            } catch (CloneNotSupportedException e) {
            }
        }

        List children = new ArrayList(_types);
        for (int i = 0; i < children.size(); i++) {
            Type child = (Type) children.get(i);
            if (child.isAttribute() || isContentChild(child)) {
                child.bind(d, instanceElement, bindOnlyAvailable);
            }
        }

        if (isAbstract()) {
            bindDerivation(d, instanceElement, bindOnlyAvailable);
        } else if (isChoice()) {
            bindChoice(d, instanceElement, bindOnlyAvailable);
        } else {
            for (int i = 0; i < children.size(); i++) {
                Type child = (Type) children.get(i);
                if (!child.isAttribute() && !isContentChild(child)) {
                    bindChild(d, child, instanceElement, bindOnlyAvailable);
                }
            }
        }
    }

    private void bindChild(Document d, Type child, Element instanceElement, boolean bindOnlyAvailable) {
        Element childElement = null;
        if (child.isAnonymous() || (child.isList() && child.isAbstract())) {
            childElement = instanceElement;
        } else if (instanceElement != null) {
            childElement = DOMHelper.getChild(d.getSchema(), instanceElement, child.getName());
        }
        child.bind(d, childElement, bindOnlyAvailable);
    }

    private void bindChoice(Document d, Element instanceElement, boolean bindOnlyAvailable) {
        Element chosenElement = null;
        if (instanceElement != null) {
            chosenElement = TypeMatcher.getInstancFromPossibles(d.getSchema(), this, instanceElement);
        }
        Type option = null;
        if (chosenElement != null) {
            String elementName = chosenElement.getLocalName() != null ? chosenElement.getLocalName() : chosenElement.getNodeName();
            String[] names = getRelevantChoiceNames();
            String[] groupNames = TypeMatcher.buildPossibleGroupNames(this);
            for (int i = 0; i < names.length && option == null; i++) {
                String[] alternatives = groupNames[i] != null ? groupNames[i].split("\\|") : new String[0];
                for (int a = 0; a < alternatives.length; a++) {
                    if (alternatives[a].equals(elementName)) {
                        option = createChoiceType(names[i]);
                        break;
                    }
                }
            }
        }
        if (option != null) {
            setChoosenType(option, true);
            option.bind(d, option.isAnonymous() ? instanceElement : chosenElement, bindOnlyAvailable);
        } else if (_choosen != null) {
            setChoosenType(null, true);
        }
    }

    private void bindDerivation(Document d, Element instanceElement, boolean bindOnlyAvailable) {
        String derivationName = null;
        if (instanceElement != null) {
            derivationName = instanceElement.getAttributeNS(XSI_NAMESPACE, "type");
            if (derivationName == null || derivationName.length() == 0) {
                derivationName = instanceElement.getAttribute("xsi:type");
            }
        }
        Type derived = null;
        if (derivationName != null && derivationName.length() > 0) {
            derived = createChoiceType(derivationName.substring(derivationName.indexOf(':') + 1));
        }
        if (derived != null) {
            setChoosenType(derived, true);
            derived.bind(d, instanceElement, bindOnlyAvailable);
        } else {
            if (_choosen != null) {
                setChoosenType(null, true);
            }
            List children = new ArrayList(_types);
            for (int i = 0; i < children.size(); i++) {
                Type child = (Type) children.get(i);
                if (!child.isAttribute() && !isContentChild(child) && !isChoiceOption(child)) {
                    bindChild(d, child, instanceElement, bindOnlyAvailable);
                }
            }
        }
    }

    // ------------------------------------------------------------------ serialization

    /**
     * Writes &lt;name attributes&gt;children&lt;/name&gt;, or &lt;name attributes/&gt; without
     * content. Anonymous groups write their children only and a choice only its chosen option. With
     * writeName false (the root) the caller has written "&lt;name" and the namespace declarations
     * and writes the end tag itself: here the attributes, "&gt;" and the children are written.
     */
    public void serialize(StringBuffer sb, int indent, boolean writeName, boolean recursive, boolean serializeEmptyContent) {
        SerializationModifier serModifier = getDOM().getSerializationModifier();
        if (serModifier != null && !serModifier.serialize(this)) {
            return;
        }
        if (!writeName) {
            serializeAttributes(sb);
            sb.append(">");
            if (recursive) {
                serializeChildren(sb, indent, recursive, serializeEmptyContent);
            }
            return;
        }
        if (!serializeEmptyContent) {
            serializeEmptyContent = getGlobalDefinition().isSerializingEmptyContent() && isMandatoryAxis();
        }
        if (!serializeEmptyContent && !isSerializable()) {
            return;
        }
        if (!serializeEmptyContent && !isMandatoryAxis() && checkForEmptyContent() && hasEmptyContent(true, true)) {
            return;
        }
        if (isAnonymous()) {
            if (recursive) {
                serializeChildren(sb, indent, recursive, serializeEmptyContent);
            }
            return;
        }
        super.serialize(sb, indent, writeName, recursive, serializeEmptyContent);

        String name = getSerializationName();
        sb.append("\n");
        if (indent > 0) {
            makeIndent(sb, indent);
        }
        sb.append("<");
        sb.append(name);
        serializeAttributes(sb);
        int tagEnd = sb.length();
        sb.append(">");
        int contentStart = sb.length();
        if (recursive) {
            serializeChildren(sb, indent + 1, recursive, serializeEmptyContent);
        }
        if (sb.length() == contentStart) {
            sb.setLength(tagEnd);
            sb.append("/>");
        } else {
            if (sb.charAt(contentStart) == '\n') {
                sb.append("\n");
                if (indent > 0) {
                    makeIndent(sb, indent);
                }
            }
            sb.append("</");
            sb.append(name);
            sb.append(">");
        }
    }

    /**
     * The attribute children, and xsi:type for the chosen derivation of an abstract type.
     */
    private void serializeAttributes(StringBuffer sb) {
        if (isAbstract() && _choosen != null && isChoiceOption(_choosen)) {
            sb.append(" xsi:type=\"");
            sb.append(_choosen.getName());
            sb.append("\"");
        }
        for (int i = 0; i < _types.size(); i++) {
            Type child = (Type) _types.get(i);
            if (child.isAttribute() && child.isSimple()) {
                serializeAttribute(sb, (SimpleType) child);
            }
        }
    }

    private void serializeChildren(StringBuffer sb, int indent, boolean recursive, boolean serializeEmptyContent) {
        if (isChoice() && (!isAbstract() || (_choosen != null && isChoiceOption(_choosen)))) {
            // the simple content and the chosen option
            for (int i = 0; i < _types.size(); i++) {
                Type child = (Type) _types.get(i);
                if (child == _choosen || isContentChild(child)) {
                    child.serialize(sb, indent, true, recursive, serializeEmptyContent);
                }
            }
            return;
        }
        for (int i = 0; i < _types.size(); i++) {
            Type child = (Type) _types.get(i);
            if (!child.isAttribute() && !isChoiceOption(child)) {
                child.serialize(sb, indent, true, recursive, serializeEmptyContent);
            }
        }
    }

    // ------------------------------------------------------------------ cloning

    protected Object clone() throws CloneNotSupportedException {
        AbstractCompositeType clone = (AbstractCompositeType) super.clone();
        clone._types = new Vector();
        clone._emptyType = null;
        clone._choiceInitialized = false;
        clone._derivedTypes = null;
        clone._derivedTypesResolved = false;
        return clone;
    }

    public Type deepClone(Document dom, boolean cloneChoices, boolean includingData) throws CloneNotSupportedException {
        return deepClone(dom, cloneChoices, includingData, false, null, null);
    }

    /**
     * Clones the children into a new list. Options of a choice are cloned only with cloneChoices
     * (the chosen one also with includingData); the others are created on first use. With an
     * instance element only the element children present in it are cloned. The clone's template
     * is this type (or this type's template), unless keepTemplate keeps the template as it is.
     */
    public Type deepClone(Document dom, boolean cloneChoices, boolean includingData, boolean keepTemplate, SchemaNode schemaElement,
            Element instanceElement) throws CloneNotSupportedException {
        // as SimpleType: a prototype takes the DOM, a bound type keeps its own
        if (dom != null && getDOM() == null) {
            setDOM(dom);
        }
        AbstractCompositeType copy = (AbstractCompositeType) clone();
        if (dom != null) {
            copy.setDOM(dom);
        }
        if (!keepTemplate) {
            copy._template = getTemplate();
        }
        if (schemaElement != null) {
            copy.setSchemaElement(schemaElement);
        }
        for (int i = 0; i < _types.size(); i++) {
            Type child = (Type) _types.get(i);
            boolean isChosen = child == _choosen;
            if (isChoiceOption(child) && !cloneChoices && !(includingData && isChosen)) {
                continue;
            }
            Element childElement = null;
            if (instanceElement != null && !child.isAttribute() && !isContentChild(child)) {
                if (child.isAnonymous()) {
                    childElement = instanceElement;
                } else {
                    childElement = DOMHelper.getChild(child.getSchemaElement().getSchema(), instanceElement, child.getName());
                    if (childElement == null) {
                        continue;
                    }
                }
            }
            Type childCopy = child.deepClone(dom, cloneChoices, includingData, keepTemplate, null, childElement);
            if (childCopy == null) {
                continue;
            }
            childCopy.setParent(copy);
            copy._types.add(childCopy);
            if (includingData && isChosen) {
                copy._choosen = childCopy;
            }
        }
        return copy;
    }

    // ------------------------------------------------------------------ removal

    /**
     * Removes the child: its keys are deregistered, a DOM_REMOVE_NODE event is fired and the
     * child is released. A chosen option is unselected first.
     */
    public boolean removeChild(Type child) throws ListModificationException {
        int index = _types.indexOf(child);
        if (index == -1) {
            return false;
        }
        Document dom = getDOM();
        if (dom != null && !dom.isPasteMode()) {
            try {
                notifyKeyRefChildsForDeletion(child, false);
            } catch (KeyRefException ex) {
                throw new ListModificationException(ex);
            }
        }
        if (child == _choosen) {
            _choosen = null;
        }
        _types.remove(index);
        markAsDirtyXPath();
        if (dom != null && !dom.isBinding()) {
            dom.fireDOMChanged(DOMChangeEvent.DOM_REMOVE_NODE(child));
        }
        child.release();
        return true;
    }

    public void removeAll() throws ListModificationException {
        List children = new ArrayList(_types);
        for (int i = children.size() - 1; i >= 0; i--) {
            removeChild((Type) children.get(i));
        }
    }

    public void markAsDirtyXPath() {
        setDirtyXPath(true);
        for (int i = 0; i < _types.size(); i++) {
            ((Type) _types.get(i)).markAsDirtyXPath();
        }
    }

    /**
     * Children of a shared global editing type are left alone, as AbstractListType does.
     */
    public void release() {
        if (isReleased() || isDerivedFromGlobalEditingType(this)) {
            return;
        }
        Iterator iterator = new ArrayList(_types).iterator();
        while (iterator.hasNext()) {
            ((Type) iterator.next()).release();
        }
        _types.clear();
        if (_emptyType != null) {
            _emptyType.release();
            _emptyType = null;
        }
        super.release();
    }
}
