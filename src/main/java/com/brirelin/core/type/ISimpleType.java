package com.brirelin.core.type;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.Document;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.schema.impl.KeyContainer;
import com.brirelin.core.schema.impl.KeyRefDefinition;

import java.util.List;
import java.util.Stack;

import org.w3c.dom.Element;

/**
 * Interface for simple types
 */
public interface ISimpleType
{
    public final static String EMPTY_STRING = "";

    /** The special xPath expression use for all simpleContent Types */
    public final static String SIMPLE_CONTENT_TEXT = "text()";

    /**
     * The actAs methods switch the editing and display form of the value; actAs takes a visualizer
     * name and a primitive type code directly.
     */
    public void actAsBoolean();
    public void actAsColor();
    public void actAsDate();
    public void actAsPassword();
    public void actAsDateTime();
    public void actAsInt();
    public void actAsInteger();
    public void actAsDouble();
    public void actAsString();
    public void actAsVisualizer();
    public void actAs(String visualizerName, short primitive);

    public void bind(Object obj, Type visualizer);

    public void bind(Document newDOM, Element node);

    /**
     * Overload that lets the caller say whether key contexts are kept across the rebind.
     */
    public void bind(Document newDOM, Element node, boolean keepKeyContexts);

    public Object clone() throws java.lang.CloneNotSupportedException;

    public Type deepClone(Document newDOM, boolean includeEditingTypes,
        boolean setInitValue) throws java.lang.CloneNotSupportedException;

    /**
     * Get the first direct (no grandchild) child with the name
     * 
     * @param name
     * @return the type or null
     */
    public Type getDirectChild(String name);

    public Type getDirectChild(String name, String namespace_uri);

    /**
     * Get the enumeration values
     * 
     * @return the enumvalue list or null
     */
    public String[] getEnumeration();

    /**
     * Get all the direct children as a list
     * 
     * @return List containing all children
     */
    public List getDirectChildren();

    /**
     * Get all the children of the name as vector
     * 
     * @param name
     * @return List containing all children with name
     */
    public List getDirectChildren(String name);

    /**
     * Returns the default Value
     */
    public String getDefaultValue();

    /**
     * Returns the value of the element using fixed value if present
     */
    public String getFixedValue();

    /**
     * Translates the String value of the type into the mathematic equivalent of the type. If the type has no math
     * value, invalid value or no value it returns null
     */
    public Object getMathValueTyped();

    /**
     * true if type is a floatingNumber type (double or float)
     */
    public boolean isFloatingNumber();

    /**
     * Returns the used PrimitiveDatatype. NOT the corresponding Schematype here.
     */
    public int getPrimitiveDataType();

    /**
     * Return only the value of the SimpleContent Type as String. Used for Serializing a DOM whereby the Type value will
     * be set directly inside the caller sloting Type (Element Type)
     * 
     * @return value of the Element
     */
    public String getPlainValue();

    /**
     * Return the value of the SimpleContent Type as String. Used for stylesheet purposes
     * 
     * @return value of the Element
     */
    public String getValue();

    /**
     * Returns true if this type is relying on it's default value while serializing
     */
    public boolean isUsingDefaultValue();

    /**
     * Overload whose flag says whether a default value counts when deciding.
     */
    public boolean isUsingDefaultValue(boolean considerDefaultValue);

    public boolean isBoolean();
    
    public boolean isChoice();
    
    public boolean isColor();
    
    public boolean isPassword();

    public boolean isDate();

    public boolean isDateTime();

    public boolean isDuration();

    public boolean isNumber();

    public boolean isAnyType();

    public boolean isSimpleContent();

    public boolean isSimple();

    public boolean isString();

    /**
     * Try to compare value of this to target value for inequality. Performs mathematical calculation if
     * supported by the type. Result value matches the java.util.Comparator logic: 
     * -1 == smaller; 0 == equal; +1 == greater
     * 
     * @param compareTo
     * @return constants for value comparison
     */
    public int compareValue(SimpleType compareTo);

    public boolean isTime();

    public boolean isVisualizer();

    public void release();

    /**
     * Removes the Type, if the BaseType ist ListType.
     * 
     * @throws ListModificationException 
     */
    public boolean remove() throws ListModificationException;

    /**
     * Serializes the Type as XML String into a StringBuffer. Example: <tag attr="attributeValue">childtag</tag> The
     * name of the type itself must also be included in the buffer.
     * 
     * @param buff
     * @param indent
     *            Specifies the indentation of the serialized tag, attributes and chilren. A value lesser then zero means
     *            the tag is written as a single line, otherwise the tag is written and a value equals to indent specifies
     *            how many tabs are to be written before the tag is written.
     * @param override
     *            sets the created serialization flag to override...
     * @param onlyRelevantTypes
     *            if this flag is set, the type string will only contain children which have a displayed editing type in
     *            their parentType
     * @param serializeOnlyDirtyTypes
     *            if this flag is set, only types which contain not default values will be serialized.
     */
    public void serialize(StringBuffer buff, int indent, boolean override, boolean onlyRelevantTypes, boolean serializeOnlyDirtyTypes);
    /**
     * Return the name of the translated key of code set. For e.g. USA = USA Austria = AUT
     * 
     * @return name of the code set param.
     */
    public String translateToCodeSetValue();

    /**
     * Return the code set param. USA = 1 Austria = 42
     * 
     * @return name of the code set param.
     */
    public String getCodeSetParam();

    /**
     * Return the code set help. USA = USA Austria = Austria
     * 
     * @return name of the code set help.
     */
    public String getCodeSetHelp();

    /**
     * Set a new Data value (String->$value) for the SimpleContentType which is leaf of the Type tree. This has to be the
     * SimpleContenType itself
     * 
     * @param value
     * @param keepKeyContexts
     */
    public void setValue(String value, boolean keepKeyContexts);

    /**
     * Set a new Data value for the SimpleContentType which is leaf of the Type tree. This has to be the SimpleContenType
     * itself
     * 
     * @param value
     * @param validate
     */
    public void setValue(Object value, String value2, boolean validate);

    /**
     * Overloads that each add one parameter to the previous form, first a userInput flag, then a
     * Stack history.
     */
    public void setValue(Object value, String formatKey, boolean userInput, boolean validate);

    public void setValue(Object value, String formatKey, boolean userInput, boolean validate, Stack history);

    public void setValue(String value);

    public String toString();

    public String getDisplayValue();

    public void validate();

    public void validate(boolean checkEmptyContent);

    /**
     * The key and ID checks report a failure by throwing ValidationException instead of returning
     * a flag.
     */
    public void checkKeyExist(String keyref) throws ValidationException;

    public void checkKeyExist() throws ValidationException;

    public void checkDuplicateKey(String xPath) throws ValidationException;

    public void checkDuplicateID(String id) throws ValidationException;

    /**
     * Unlike the other checks, this one also returns a List, so callers must handle both the
     * result and the exception.
     */
    public List checkForDuplicateID() throws ValidationException;

    /**
     * Length limits are long and value bounds double; a double holds integers exactly only up to
     * 2^53 (9007199254740992), so larger integer bounds lose precision.
     */
    public long getMinLength();

    public double getMaxInclValue();

    public double getMaxExclValue();

    public double getMinInclValue();

    public int getTotalDigit();

    public double getMinExclValue();

    public long getMaxLength();

    public boolean hasRegularExpression();

    public Type getChild(String path);
    
    /**
     * Same lookup as getChild(path), with a namespace supplied by the caller.
     */
    public Type getChild(String path, String userDefinedNamespace);

    /**
     * Key and keyref lookups: the referenced key's name and Type, and the list, Type and container
     * evaluated as possible key holders.
     */
    public String getReferencedKeyName();

    public Type getReferencedKeyType();

    public ListType evaluateKeyHolderList();

    public Type evaluatePossibleKeyType();

    public KeyContainer evaluatePossibleKeyContainer();

    public KeyRefDefinition getKeyRefDefinition();

    public void domChanged(DOMChangeEvent domChangeEvent);

    public String getName();

    public void markAsDirtyXPath();

    /**
     * Unlike CompositeType.hasEmptyContent, whose two flags are visibility and default value, the
     * flags here are validateRequired and considerDefaultValue.
     */
    public boolean hasEmptyContent(boolean validateRequired);

    public boolean hasEmptyContent(boolean validateRequired, boolean considerDefaultValue);

    public void setIsAttribute(boolean isAttribute);

    /**
     * This overload takes three boolean flags before the schema node; the one at the end takes
     * two. Miscounting the flags binds a call to the other overload.
     */
    public Type deepClone(Document newDOM, boolean includeEditingTypes,
        boolean evaluateMinOccurs, boolean useOnlyRequired, SchemaNode correspondingSchemaElement, Element correspondingNode)
        throws CloneNotSupportedException;

    public String getDefaultNullValue();

    public boolean isKey();

    public boolean isKeyRef();

    public SchemaSimpleType getSimpleSchemaType();
    
    public String getUserDefaultValue();
    
    public Type deepClone(Document newDOM, boolean used, boolean setDefaultValue, SchemaNode correspondingSchemaElement, Element correspondingNode) throws CloneNotSupportedException;

}
