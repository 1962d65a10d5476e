package com.brirelin.core.xpath;

import com.brirelin.core.dom.Document;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.impl.SchemaNodeImpl;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jaxen.DefaultNavigator;
import org.jaxen.NamedAccessNavigator;
import org.jaxen.XPath;
import org.jaxen.saxpath.SAXPathException;

/**
 * Jaxen navigator over the Type tree of a Document. It answers the axes as XPNodeWalker walks
 * them: the document node is the Document and its only child is the root type; a list child stands
 * for its items, followed by the list itself and its editing type when those are included.
 * Non-attribute Types are elements, attribute Types are attributes.
 * <p>
 * Named child and attribute steps come through the NamedAccessNavigator methods, which know
 * whether the step was prefixed. jaxen asks getElementNamespaceUri(Object) only, so without them a
 * prefixed step would never match an element of the schema's target namespace.
 */
public class DocumentNavigator extends DefaultNavigator implements NamedAccessNavigator {

    private boolean _listTypeIncluded = false;
    private boolean _idOnly = false;
    private boolean _editingTypeIncluded = false;
    private boolean _editingTypeTraversalOnly = false;
    private boolean _onlySerializable = false;
    private boolean _buildLazyChoices = false;
    private boolean _choosenOnly = false;
    private boolean _hideUnnamed = false;

    public DocumentNavigator() {
    }

    public void setListTypeIncluded(boolean b) {
        _listTypeIncluded = b;
    }

    /**
     * Only instance values: list types and editing types (the templates) are left out.
     */
    public void setIDOnly(boolean b) {
        _idOnly = b;
    }

    public void setEditingTypeIncluded(boolean b) {
        _editingTypeIncluded = b;
    }

    /**
     * Lists are stepped through by their editing type only; their items are left out.
     */
    public void setEditingTypeTraversalOnly(boolean b) {
        _editingTypeTraversalOnly = b;
    }

    public void setOnlySerializable(boolean b) {
        _onlySerializable = b;
    }

    /**
     * Choice options that are not created yet appear as XPathDummyChoiceTypeWrapper.
     */
    public void setBuildLazyChoices(boolean b) {
        _buildLazyChoices = b;
    }

    /**
     * A choice shows only its chosen option.
     */
    public void setChoosenOnly(boolean b) {
        _choosenOnly = b;
    }

    /**
     * Anonymous "UNNAMED..." groups are stepped through: their children take their place.
     */
    public void setHideUnnamed(boolean b) {
        _hideUnnamed = b;
    }

    // ---------------------------------------------------------------- axes

    public Object getDocumentNode(Object contextNode) {
        if (contextNode instanceof Document) {
            return contextNode;
        }
        if (contextNode instanceof Type) {
            return ((Type) contextNode).getDOM();
        }
        return null;
    }

    public Iterator getChildAxisIterator(Object contextNode) {
        return getChildren(contextNode).iterator();
    }

    public Iterator getChildAxisIterator(Object contextNode, String localName, String namespacePrefix, String namespaceURI) {
        boolean prefixed = namespacePrefix != null && namespacePrefix.length() > 0;
        List found = new ArrayList();
        List children = getChildren(contextNode);
        for (int i = 0; i < children.size(); i++) {
            Object child = children.get(i);
            if (isElement(child) && localName.equals(getElementName(child))
                && matchesNamespaceURIs(namespaceURI, getElementNamespaceUri(child, prefixed))) {
                found.add(child);
            }
        }
        return found.iterator();
    }

    public Iterator getAttributeAxisIterator(Object contextNode) {
        return getAttributes(contextNode).iterator();
    }

    public Iterator getAttributeAxisIterator(Object contextNode, String localName, String namespacePrefix, String namespaceURI) {
        List found = new ArrayList();
        List attributes = getAttributes(contextNode);
        for (int i = 0; i < attributes.size(); i++) {
            Object attr = attributes.get(i);
            if (localName.equals(getAttributeName(attr))
                && matchesNamespaceURIs(namespaceURI, getAttributeNamespaceUri(attr))) {
                found.add(attr);
            }
        }
        return found.iterator();
    }

    /**
     * At most one node, as XPNodeWalker.handleParentNode steps up; the root type has none.
     */
    public Iterator getParentAxisIterator(Object contextNode) {
        if (!(contextNode instanceof Type)) {
            return Collections.EMPTY_LIST.iterator();
        }
        Type parent = ((Type) contextNode).getParent();
        if (_editingTypeTraversalOnly && parent != null && parent.isList()) {
            parent = parent.getParent();
        }
        while (parent != null && ((!_listTypeIncluded && parent.isList()) || (_hideUnnamed && isUnnamed(parent)))) {
            parent = parent.getParent();
        }
        if (parent == null) {
            return Collections.EMPTY_LIST.iterator();
        }
        return Collections.singletonList(parent).iterator();
    }

    private List getChildren(Object contextNode) {
        List result = new ArrayList();
        if (contextNode instanceof Document) {
            Type root = ((Document) contextNode).getRootType();
            if (root != null) {
                result.add(root);
            }
            return result;
        }
        if (!(contextNode instanceof Type)) {
            return result;
        }
        Type type = (Type) contextNode;
        if (type.isList()) {
            // a list reached as a node of its own has its items (and its editing type) as
            // children, never itself
            ListType list = (ListType) type;
            if (!_editingTypeTraversalOnly) {
                for (int i = 0; i < list.size(); i++) {
                    addChild(result, (Type) list.get(i));
                }
            }
            if (_editingTypeIncluded && !_idOnly) {
                addToResult(result, list.getEditingType());
            }
            return result;
        }
        List children = null;
        if (_choosenOnly && type.isChoice()) {
            children = new ArrayList(1);
            if (type.getChoosenType() != null) {
                children.add(type.getChoosenType());
            }
        } else if (type.getDirectChildrenSize() > 0) {
            children = type.getDirectChildren();
        } else {
            children = Collections.EMPTY_LIST;
        }
        for (int i = 0; i < children.size(); i++) {
            addChild(result, (Type) children.get(i));
        }
        if (_buildLazyChoices && !_choosenOnly && type.isChoice() && type instanceof CompositeType) {
            addLazyChoices(result, (CompositeType) type);
        }
        if (type instanceof CompositeType && !type.isSimple()) {
            Type content = ((CompositeType) type).getContentType();
            if (content != null && !result.contains(content)) {
                addToResult(result, content);
            }
        }
        return result;
    }

    private void addChild(List result, Type child) {
        if (child == null || child.isAttribute()) {
            return;
        }
        if (child.isList()) {
            addListChild(result, (ListType) child);
        } else if (_hideUnnamed && isUnnamed(child)) {
            result.addAll(getChildren(child));
        } else {
            addToResult(result, child);
        }
    }

    private void addListChild(List result, ListType list) {
        if (!_editingTypeTraversalOnly) {
            for (int i = 0; i < list.size(); i++) {
                addChild(result, (Type) list.get(i));
            }
        }
        if (!_idOnly) {
            if (_listTypeIncluded) {
                addToResult(result, list);
            }
            if (_editingTypeIncluded) {
                addToResult(result, list.getEditingType());
            }
        }
    }

    /**
     * Options of the choice holder that have no Type yet.
     */
    private void addLazyChoices(List result, CompositeType holder) {
        String[] names = holder.getRelevantChoiceNames();
        if (names == null || holder.getSchemaElement() == null) {
            return;
        }
        for (int i = 0; i < names.length; i++) {
            if (holder.getDirectChildrenSize() > 0 && holder.getDirectChildren(names[i]).size() > 0) {
                continue;
            }
            SchemaNode option = holder.getSchemaElement().getSubElement(names[i]);
            if (option != null) {
                result.add(new XPathDummyChoiceTypeWrapper(holder, option));
            }
        }
    }

    private List getAttributes(Object contextNode) {
        List result = new ArrayList();
        if (contextNode instanceof Type && !(contextNode instanceof XPathDummyChoiceTypeWrapper)) {
            Type type = (Type) contextNode;
            if (type.getDirectChildrenSize() > 0 && !type.isList()) {
                List children = type.getDirectChildren();
                for (int i = 0; i < children.size(); i++) {
                    Type child = (Type) children.get(i);
                    if (child != null && child.isAttribute()) {
                        addToResult(result, child);
                    }
                }
            }
        }
        return result;
    }

    private void addToResult(List result, Type type) {
        if (type == null) {
            return;
        }
        if (_idOnly && type.isEditingType()) {
            return;
        }
        if (_onlySerializable && !(type instanceof XPathDummyChoiceTypeWrapper) && !type.isSerializable()) {
            return;
        }
        result.add(type);
    }

    private static boolean isUnnamed(Type type) {
        return type.getName() != null && type.getName().startsWith(SchemaNodeImpl.UNNAMED_ELEMENT);
    }

    // ---------------------------------------------------------------- names and namespaces

    /**
     * A derived type answers the name of its parent, as XPNodeWalker compares it.
     */
    public String getElementName(Object element) {
        Type type = (Type) element;
        if (!(type instanceof XPathDummyChoiceTypeWrapper) && type.isDerived() && type.getParent() != null) {
            return type.getParent().getName();
        }
        return type.getName();
    }

    public String getElementQName(Object element) {
        String prefix = null;
        SchemaNode node = ((Type) element).getSchemaElement();
        if (node != null) {
            prefix = node.getNamespacePrefix();
        }
        if (prefix != null && prefix.length() > 0) {
            return prefix + ":" + getElementName(element);
        }
        return getElementName(element);
    }

    /**
     * The namespace an unprefixed step sees.
     */
    public String getElementNamespaceUri(Object element) {
        return getElementNamespaceUri(element, false);
    }

    /**
     * As XPNodeWalker.getElementNamespaceUri: types outside the root tree have none; for an
     * unprefixed step global elements, global references and target-namespace types have none;
     * otherwise the type's namespace.
     */
    public String getElementNamespaceUri(Object element, boolean stepIsPrefixed) {
        Type type = (Type) element;
        // asking a lazy choice would create it; it lies where its holder lies
        if ((type instanceof XPathDummyChoiceTypeWrapper) ? type.getParent().isGlobal() : type.isGlobal()) {
            return null;
        }
        SchemaNode node = type.getSchemaElement();
        if (stepIsPrefixed || node == null) {
            return type.getNamespace();
        }
        String tns = type.getDOM() == null ? null : type.getDOM().getSchema().getTargetNamespace();
        if (node.isGlobalReference() || node.isGlobal() || (tns == null ? type.getNamespace() == null : tns.equals(type.getNamespace()))) {
            return null;
        }
        return type.getNamespace();
    }

    public String getAttributeNamespaceUri(Object attr) {
        return null;
    }

    public String getAttributeName(Object attr) {
        return ((Type) attr).getName();
    }

    public String getAttributeQName(Object attr) {
        return ((Type) attr).getName();
    }

    private static boolean matchesNamespaceURIs(String uri1, String uri2) {
        if (uri1 == uri2) {
            return true;
        }
        if (uri1 == null) {
            return uri2.length() == 0;
        }
        if (uri2 == null) {
            return uri1.length() == 0;
        }
        return uri1.equals(uri2);
    }

    public String getNamespacePrefix(Object ns) {
        return null;
    }

    // ---------------------------------------------------------------- node kinds

    public boolean isDocument(Object object) {
        return object instanceof Document;
    }

    public boolean isElement(Object object) {
        return object instanceof Type && !((Type) object).isAttribute() && !isText(object);
    }

    public boolean isAttribute(Object object) {
        return object instanceof Type && !(object instanceof XPathDummyChoiceTypeWrapper) && ((Type) object).isAttribute();
    }

    public boolean isNamespace(Object object) {
        return false;
    }

    public boolean isComment(Object object) {
        return false;
    }

    /**
     * The content type of a composite (simple or mixed content) is its text node.
     */
    public boolean isText(Object object) {
        if (object instanceof SimpleType) {
            Type parent = ((Type) object).getParent();
            return parent instanceof CompositeType && !parent.isSimple()
                && ((CompositeType) parent).getContentType() == object;
        }
        return false;
    }

    public boolean isProcessingInstruction(Object object) {
        return false;
    }

    // ---------------------------------------------------------------- string values

    public String getCommentStringValue(Object comment) {
        return "";
    }

    /**
     * A simple type's value; for a composite the values of its simple descendants, in order.
     */
    public String getElementStringValue(Object element) {
        StringBuffer buffer = new StringBuffer();
        appendValue(buffer, (Type) element);
        return buffer.toString();
    }

    private void appendValue(StringBuffer buffer, Type type) {
        if (type instanceof SimpleType) {
            String value = ((SimpleType) type).getValue();
            if (value != null) {
                buffer.append(value);
            }
        } else if (!(type instanceof XPathDummyChoiceTypeWrapper) && type.getDirectChildrenSize() > 0) {
            List children = type.getDirectChildren();
            for (int i = 0; i < children.size(); i++) {
                Type child = (Type) children.get(i);
                if (child != null && !child.isAttribute()) {
                    appendValue(buffer, child);
                }
            }
        }
    }

    public String getAttributeStringValue(Object attr) {
        return getElementStringValue(attr);
    }

    public String getNamespaceStringValue(Object ns) {
        return "";
    }

    public String getTextStringValue(Object text) {
        return getElementStringValue(text);
    }

    public XPath parseXPath(String xpath) throws SAXPathException {
        try {
            return new TypeXPath(xpath, this);
        } catch (Exception ex) {
            throw new SAXPathException(ex.getMessage());
        }
    }
}
