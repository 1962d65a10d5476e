package com.brirelin.core.type;

import com.brirelin.core.schema.SchemaNode;

import java.util.Iterator;

/**
 * In case of simpleList is used a type specific implementation for
 * the leaf elements.
 * @see com.brirelin.core.type.ListType
 * 
 */
public class SimpleTypeList extends AbstractListType {

    public SimpleTypeList(SchemaNode schemaElement, Type editingType) {
        super(schemaElement, editingType);

        _typeClassification = Type.SimpleTypeList;
    }

    /**
     * Add a new <code>SimpleType</code> with the specified content to the list
     * @param contentAsString a string representation of the content
     * @return the new <code>SimpleType</code>
     */
    public Type add(String contentAsString) {

        // The editing type must produce SimpleType children or this cast throws
        // ClassCastException.
        SimpleType newType = (SimpleType) addNewChild();

        newType.setValue(contentAsString);

        return newType;
    }

    /**
     * Changes the content of an existing <code>SimpleList</code> sub type 
     * @param type the type whose value should be changed
     * @param newContent the new value of the type
     */
    public void change(Type type, String newContent) {

        ((SimpleType) type).setValue(newContent);
    }

    /**
     * Returns all values of the contained <code>SimpleTypeLists</code> sub types.
     * @return An array of the values of the slaves
     * @see java.util.List
     */
    public String[] getValues() {
        Iterator iterator = getList().iterator();

        // The array length always equals the list size, and null child values become "", so no
        // slot is null.
        String[] values = new String[getList().size()];

        String value;

        int index = 0;

        while (iterator.hasNext()) {
            value = ((SimpleType) iterator.next()).getValue();

            values[index++] = value == null ? "" : value;
        }

        return values;
    }

    public boolean isPrimitiveTypeBoolean() {
    	return ((SimpleType) getEditingType()).isBoolean();
    }

    public boolean isPrimitiveTypeColor() {
    	return ((SimpleType) getEditingType()).isColor();
    }

    public boolean isPrimitiveTypeDate() {
    	return ((SimpleType) getEditingType()).isDate();
    }

    public boolean isPrimitiveTypeDuration() {
    	return ((SimpleType) getEditingType()).isDuration();
    }

    public boolean isPrimitiveTypeNumber() {
    	return ((SimpleType) getEditingType()).isNumber();
    }

    public boolean isPrimitiveTypeString() {
    	return ((SimpleType) getEditingType()).isString();
    }
    
    /*
     * Override the method for special handling of attributes 
     */
    public void serialize(StringBuffer sb, int depth, boolean format, boolean descendants, boolean serializeEmptyContent) {

        // Writes nothing unless the list is serializable, descendants are requested and at least
        // one entry exists.
        if (isSerializable() && descendants && size()> 0) {

            Iterator children = getList().iterator();

            Type child;
            
            while (children.hasNext()) {

                child = (Type) children.next();

                // An attribute child becomes its own self-closing element named after this list,
                // carrying just that attribute, e.g. <name attr="..."/>.
                if (child.isAttribute()) {
                    sb.append(new StringBuffer().append("<").append(getName()).toString());

                    serializeAttribute(sb, (SimpleType) child);

                    sb.append("/>");
                } else {
                    child.serialize(sb, depth, format, descendants, serializeEmptyContent);
                }
            }
        }
    }

    public boolean isUsingPredefinedSelection() {
    	return (getEditingType() !=null && getEditingType().getStyle().isUsingCodeSet())  ||
        getEditingType().getStyle().isEnumeration();
    }

    /**
     * Lists filled from an enumeration or code set never report cardinality violations.
     */
    protected boolean shouldFireCardinalityException() {
    	return !isUsingPredefinedSelection();
    }

    /*
     * Fills newly created entries with the predefined enumeration values.
     */
    public void autoCreateEntries() {

        // Recorded before super creates entries, so only the newly created ones get preset values.
        int startSize = size();

        super.autoCreateEntries();
        
        if (isUsingPredefinedSelection() && (startSize < size())) {

            String[] enums = getEnumeration();

            if (enums != null) {
                // Entry i receives enums[i]. For example, with startSize 1, size 3 and two enum
                // values, entry 1 gets enums[1] and entry 2 keeps its default.
                for (int i=startSize;i<size();i++) {

                    if (i < enums.length)
                        ((SimpleType) getList().get(i)).setValue(enums[i]);
                }
            } 
        }
    }

    /**
     * Returns null when there is neither an enumeration nor a non-empty code set name.
     */
    private String[] getEnumeration() {

        String[] enums = null;

        // An explicit enumeration takes precedence over a code set.
        if (getEditingType().getStyle().isEnumeration()) {
            
            enums = getEditingType().getStyle().getEnumeration();
            
        } else if (getEditingType().getStyle().isUsingCodeSet()) {
            
            // get enumeration from code table
            String codesetName = getEditingType().getStyle().getCodeSetName();

            if (codesetName != null && codesetName.length()> 0) {
                enums = getDOM().getSchema().getCodeTables().getItems(true,this, codesetName, getDOM().getLanguage());
            }
        }

        return enums;
    }
}
