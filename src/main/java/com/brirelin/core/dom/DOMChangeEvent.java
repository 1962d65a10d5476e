package com.brirelin.core.dom;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;

import java.util.EventObject;

/**
 * A change of a Document or of one of its types. The kind is one bit (getType()), fixed by the
 * static factories. The source is the Document for document events and the Type (or list) for
 * node events.
 */
public class DOMChangeEvent extends EventObject {

    /** the document has been saved */
    private static final long SERIALIZED = 1;
    /** a node has been removed */
    private static final long REMOVE_NODE = 2;
    /** the document is about to be saved */
    private static final long ABOUT_TO_SERIALIZE = 4;
    /** the document is about to be validated */
    private static final long ABOUT_TO_VALIDATE = 8;
    /** the instance has been cancelled */
    private static final long CANCELLED = 32;
    /** the document has been validated */
    private static final long VALIDATED = 64;
    /** a named change of the document, see getChangeName() */
    private static final long GENERIC = 128;
    /** a list has finished binding its entries */
    private static final long FINISHED_BINDING = 256;
    /** a list has been sorted */
    private static final long SORTED = 512;
    /** two list entries have been swapped */
    private static final long SWAP_NODE = 1024;
    /** a subtree has been changed */
    private static final long TREE_CHANGED = 2048;
    /** a node has been added */
    private static final long ADD_NODE = 4096;
    /** the document has been persisted */
    private static final long PERSISTED = 8192;
    /** the XUI has been applied to the document */
    private static final long INITIALIZED = 32768;
    /** a list item has been selected */
    private static final long LIST_ITEM_SELECTED = 65536;
    /** a list item has been deselected */
    private static final long LIST_ITEM_DESELECTED = 131072;
    /** a value of the fingerprint has been changed, see getChangeName() */
    private static final long FINGERPRINT_CHANGED = 4194304;
    /** the content of a node has been changed */
    private static final long CHANGE_NODE = 67108864;
    /** no change at all */
    private static final long NULL = 0;

    private static final Object NULL_SOURCE = new Object();

    private long _type;

    private String _changeName;

    private int _subCode;

    private boolean _isTemporary;

    private String _oldValue;

    private String _newValue;

    private DOMChangeEvent(Object source, long type) {
        super(source);
        _type = type;
    }

    private DOMChangeEvent(Object source, long type, String changeName) {
        this(source, type);
        _changeName = changeName;
    }

    public static DOMChangeEvent DOM_CANCELLED(Document dom) {
        return new DOMChangeEvent(dom, CANCELLED);
    }

    public static DOMChangeEvent DOM_INITIALIZED(Document dom) {
        return new DOMChangeEvent(dom, INITIALIZED);
    }

    /**
     * A named change of the document, e.g. "typeVarChanged" with 1 for an added and 2 for a
     * removed variable.
     */
    public static DOMChangeEvent DOM_GENERIC(Document dom, String changeName, int subCode) {
        DOMChangeEvent event = new DOMChangeEvent(dom, GENERIC, changeName);
        event._subCode = subCode;
        return event;
    }

    public static DOMChangeEvent DOM_IS_ABOUT_TO_SERIALIZE(Document dom) {
        return new DOMChangeEvent(dom, ABOUT_TO_SERIALIZE);
    }

    public static DOMChangeEvent DOM_SERIALIZED(Document dom) {
        return new DOMChangeEvent(dom, SERIALIZED);
    }

    public static DOMChangeEvent DOM_IS_ABOUT_TO_VALIDATE(Document dom) {
        return new DOMChangeEvent(dom, ABOUT_TO_VALIDATE);
    }

    public static DOMChangeEvent DOM_VALIDATED(Document dom) {
        return new DOMChangeEvent(dom, VALIDATED);
    }

    public static DOMChangeEvent DOM_ADD_NODE(Type type) {
        return new DOMChangeEvent(type, ADD_NODE);
    }

    public static DOMChangeEvent DOM_REMOVE_NODE(Type type) {
        return new DOMChangeEvent(type, REMOVE_NODE);
    }

    /**
     * @param index the former position of the type in its list
     */
    public static DOMChangeEvent DOM_REMOVE_NODE(Type type, int index) {
        return new DOMChangeEvent(type, REMOVE_NODE);
    }

    public static DOMChangeEvent DOM_TREE_CHANGED(Type type) {
        return new DOMChangeEvent(type, TREE_CHANGED);
    }

    public static DOMChangeEvent DOM_SORTED(ListType list, Object comparator) {
        return new DOMChangeEvent(list, SORTED);
    }

    public static DOMChangeEvent DOM_FINISHED_BINDING(ListType list) {
        return new DOMChangeEvent(list, FINISHED_BINDING);
    }

    public static DOMChangeEvent DOM_SWAP_NODE(ListType list, int from, int to) {
        return new DOMChangeEvent(list, SWAP_NODE);
    }

    /**
     * A value of the fingerprint of the document has been changed; the change name is the key.
     */
    static DOMChangeEvent DOM_FINGERPRINT_CHANGED(Document dom, String key, String oldValue, String newValue) {
        DOMChangeEvent event = new DOMChangeEvent(dom, FINGERPRINT_CHANGED, key);
        event._oldValue = oldValue;
        event._newValue = newValue;
        return event;
    }

    /**
     * The event for changes that are no DOM events, e.g. property changes. Its source is a dummy
     * object, and no switch on the type code matches it.
     */
    public static DOMChangeEvent NULL_EVENT() {
        return new DOMChangeEvent(NULL_SOURCE, NULL);
    }

    /**
     * @return the former value of a changed fingerprint value
     */
    String getOldValue() {
        return _oldValue;
    }

    /**
     * @return the new value of a changed fingerprint value
     */
    String getNewValue() {
        return _newValue;
    }

    public long getType() {
        return _type;
    }

    public String getChangeName() {
        return _changeName;
    }

    /**
     * @return the sub code of a generic change, e.g. 1 for an added and 2 for a removed variable
     */
    public int getSubCode() {
        return _subCode;
    }

    public boolean isAddingNode() {
        return _type == ADD_NODE;
    }

    public boolean isRemovingNode() {
        return _type == REMOVE_NODE;
    }

    public boolean isChangingNode() {
        return _type == CHANGE_NODE;
    }

    public boolean isSwappingNode() {
        return _type == SWAP_NODE;
    }

    public boolean isSorted() {
        return _type == SORTED;
    }

    public boolean isFinishedBinding() {
        return _type == FINISHED_BINDING;
    }

    public boolean isListItemSelected() {
        return _type == LIST_ITEM_SELECTED;
    }

    public boolean isListItemDeselected() {
        return _type == LIST_ITEM_DESELECTED;
    }

    public boolean isFingerprintChanged() {
        return _type == FINGERPRINT_CHANGED;
    }

    public boolean isNullEvent() {
        return _type == NULL;
    }

    public boolean isPersistent() {
        return _type == PERSISTED;
    }

    public boolean isTemporary() {
        return _isTemporary;
    }

    public void setIsTemporary(boolean isTemporary) {
        _isTemporary = isTemporary;
    }

    public String toString() {
        return getClass().getName() + "[type=" + _type + (_changeName != null ? ",change=" + _changeName : "") + ",source=" + getSource() + "]";
    }
}
