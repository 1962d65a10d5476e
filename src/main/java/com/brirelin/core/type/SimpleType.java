/*
 * Models a single leaf value, meaning an element's text, an attribute or an element's simple
 * content, kept as a string in _value. Its data type comes from the schema simple type unless an
 * actAs method has set an override, and that type drives how setValue normalizes input, how
 * getDisplayValue formats output and which typed object getMathValueTyped hands to the expression
 * parser. Values arrive through bind from instance XML or through setValue, which normalizes,
 * stores, records undo and dirty state, fires a property change, validates and notifies the
 * key/keyref manager. getValue fills an unset value lazily from fixed, style, enumeration and
 * schema defaults and caches it, and serialize writes the value back out as XML. Whether the node
 * is a key, a keyref or both is worked out on first use and cached in _keyType.
 */
package com.brirelin.core.type;

import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.BrireLinPropertyChangeEvent;
import com.brirelin.core.dom.SerializationModifier;
import com.brirelin.core.keyRef.KeyContextWrapper;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.SchemaComplexType;
import com.brirelin.core.schema.SchemaKeyRef;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.schema.impl.KeyContainer;
import com.brirelin.core.schema.impl.KeyRefDefinition;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.EmptyUnmodifiableList;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinDateTools;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.xui.GlobalDefinition;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.core.xui.XUIDefinition;

import java.beans.PropertyChangeEvent;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import org.nfunk.jep.function.TypeObject;
import org.nfunk.jep.type.NULL;
import org.w3c.dom.Element;

/**
 * Implements TypeObject so the expression evaluator can ask getMathValueTyped for a typed value
 * instead of the raw string.
 */
public class SimpleType extends AbstractType implements ISimpleType, TypeObject {

	/**
	 * One shared empty list serves as the child list of every simple type, because a leaf never
	 * has child types.
	 */
	private static final List EMPTY_VECTOR = (List)new EmptyUnmodifiableList();

	/**
	 * Placeholder texts used by getDefaultNullValue when an unset value must still be written:
	 * DATETIME_ZERO is appended to the current ISO date, TIME_ZERO stands in for times,
	 * ZERO_NUMBER for numbers, and BOOLEAN_FALSE for booleans (getValue and getUserDefaultValue
	 * use it too).
	 */
	private static final String DATETIME_ZERO = "T00:00:00";
	private static final String TIME_ZERO = "00:00";
	private static final String BOOLEAN_FALSE = "false";
	private static final String ZERO_NUMBER = "0";
	private static final String NOT_SET = "";

	/**
	 * Null means the value has not been resolved yet; getValue writes the resolved default into
	 * this field, so reading can change it.
	 */
	private String _value;
	/**
	 * When non-null this code replaces the schema's primitive type in getPrimitiveDataType and in
	 * the isBoolean/isDate/isTime/isDateTime/isDuration/isString checks.
	 */
	private Integer _actAsDataType;
	/**
	 * Marker text compared by isColor, isPassword, isHTMLContent and isVisualizer; actAs
	 * overwrites it on every call, and null clears it.
	 */
	protected String _extendedType;
	/**
	 * Static, so every SimpleType instance shares this one field; release on any instance resets
	 * it for all of them.
	 */
	private static List _list;

	private SimpleType _contextKeyRefType;

	// "" (by reference) marks an original value that has not been recorded yet
	private String _origValue = "";

	/**
	 * Class caches filled on first use through classForName; bind and setValue compare the trigger
	 * or event source against these Class objects by identity.
	 */
	static Class userEventClass;
	static Class keyContainerClass;

	/**
	 * A null schema node skips the simple-content check, which would otherwise dereference it.
	 */
	public SimpleType(SchemaNode schemaElement) {
		super(schemaElement);
		_typeClassification = Type.SimpleType;
		if (schemaElement != null) {
			checkForSimpleContent(schemaElement);
		}
	}

	public void actAsBoolean() {
		actAs(null, (short) 3);
	}

	public void actAsColor() {
		actAs("Color", (short) 2);
	}

	public void actAsDate() {
		actAs(null, (short) 10);
	}

	public void actAsTime() {
		actAs(null, (short) 9);
	}

	public void actAsPassword() {
		actAs("password", (short) 2);
	}

	public void actAsHTML() {
		actAs("html", (short) 2);
	}

	public void actAsDateTime() {
		actAs(null, (short) 8);
	}

	public void actAsInt() {
		actAs(null, (short) 4);
	}

	/**
	 * Stores the same code as actAsInt, so the two methods behave identically.
	 */
	public void actAsInteger() {
		actAs(null, (short) 4);
	}
	
	public void actAsDouble() {
		actAs(null, (short) 6);
	}

	public void actAsString() {
		actAs(null, (short) 2);
	}

	public void actAsVisualizer() {
		actAs("Visualizer", (short) 2);
	}

	/**
	 * Both the marker and the code are replaced together. For example, actAsPassword stores
	 * "password" with the code that actAsString uses, so isPassword and isString both become true.
	 */
	public void actAs(String extendedType, short dataType) {

		_extendedType = extendedType;
		_actAsDataType = new Integer(dataType);
	}

	/**
	 * Copies the serializable flag and the value from another simple type only when both report
	 * the same primitive data type; any other type is ignored. When the trigger is the user-event
	 * Class object and the style is selection-only, nothing is copied.
	 */
	public void bind(Object trigger, Type type) {

		if(trigger == (userEventClass == null ? (userEventClass = classForName("com.brirelin.core.dom.BrireLinUserEvent")) : userEventClass) ) {
			if(getStyle().isSelectionOnly()) {
				return;
			}
		}

		// The cast to SimpleType relies on type.isSimple() having returned true first in the same
		// condition.
		if (type.isSimple() && getPrimitiveDataType() == ((SimpleType) type).getPrimitiveDataType()) {
			_serializable = ((SimpleType) type)._serializable;
			setValue(((SimpleType) type).getValue());
		}
	}

	/**
	 * Takes the binding mode from the application properties, but an XUI instance always binds in
	 * full-overwrite mode. With no DOM attached, the mode is false.
	 */
	public void bind(Document DOM, Element instanceElement) {

		boolean bindOnylAvailable = false;

		if (getDOM() != null) {
			bindOnylAvailable = BrireLinProperties.getInstance(getDOM().getAppContext()).isBindingOnlyAvailable();

			// in XUIDOMInstance the binding mode must be ALWAYS be == 0
			// this means the xui document must always overwrite all values!
			if (getDOM().isXUIDOMInstance()) {
				bindOnylAvailable = false;
			}
		}

		bind(DOM, instanceElement, bindOnylAvailable);
	}

	/**
	 * After the base binding, reads the value in this order: the serialized element for anyType,
	 * the attribute named after this type, the mixed-content text for simple content, and
	 * otherwise the element text. Abstract types hand the element on to their derived types
	 * instead.
	 */
	public void bind(Document DOM, Element instanceElement, boolean bindOnlyAvailable) {

		super.bind(DOM, instanceElement, bindOnlyAvailable);

		if (isAbstract()) {
			bindDerivate(DOM, instanceElement);
		} else {
			String value = null;

			if (this.isAnyType()) {
				value = DOMHelper.serializeElement(instanceElement);
				// remove start and end tag ....
				if (value != null) {
					// Strips the literal "<name>" and "</name>" texts so only the inner markup
					// stays; for element a, "<a><b>x</b></a>" leaves "<b>x</b>".
					value = TextTools.replace(value, "<" + instanceElement.getNodeName() + ">", "");
					value = TextTools.replace(value, "</" + instanceElement.getNodeName() + ">", "");
				}
			} else if (isAttribute()) {
				if (instanceElement != null) {
					value = instanceElement.getAttribute(getName());
				}
			} else if (isSimpleContent() && instanceElement != null) {
				value = DOMHelper.getMixedContentText(instanceElement);
			} else if (instanceElement != null) {

				String text = DOMHelper.getText(instanceElement);
				if (text != null) {
					value = text;
				}

				// Under an abstract parent, an xsi:type attribute equal to this type's name makes
				// this type the parent's chosen derivation.
				if (getParent() != null && getParent().isAbstract()) {
					String concreteDerrivationName = instanceElement.getAttribute("xsi:type");
					if (concreteDerrivationName != null && concreteDerrivationName.equals(this.getName())) {
						getParent().setChoosenType(this, true);
					}
				}
			}

			// das ist ein besonderer Kram, wenn ein "child.simpleType" ein anonymes Kind ist ...
			// (liefert einen wert vom Parent element!! )
			// The element is matched by its local name, as the data may use another prefix than the serialization name.
			if (instanceElement != null && !isAttribute() && getParent() != null && getParent().isAnonymous() && !instanceElement.getNodeName().substring(instanceElement.getNodeName().indexOf(':') + 1).equals(getName())) {
				// Example: for type name "code", element "ns:code" has local name "code" and keeps
				// its value, while element "other" drops it to null.
				value = null;
			}

			// Soft binding overwrites only a value that is empty or still equal to the default, so
			// a value the user has already entered survives a rebind. Bound values are stored as
			// temporary changes with locale conversion off.
			if (getDOM().getGlobalDefinition().isSoftBinding()) {
				if (_value == null || _value.length() == 0 || _value.equals(this.getDefaultValue())) {
					this.setValue(null, value, true, false);
				}
			} else {
				this.setValue(null, value, true, false);
			}
		}
	}

	/**
	 * Narrows the element to this type's named child, then binds every derived type with that
	 * child; a null element passes null to each of them.
	 */
	private void bindDerivate(Document DOM, Element instanceElement) {

		Iterator iterator = getDerivedTypes().iterator();
		if (instanceElement != null) {
			instanceElement = DOMHelper.getChild(getDOM().getSchema(), instanceElement, getName());
		}

		while (iterator.hasNext()) {
			Type derrivateType = (Type) iterator.next();

			derrivateType.bind(DOM, instanceElement);
		}
	}

	/**
	 * When the schema node has a concrete complex type that carries simple content, the node
	 * itself is switched to that simple type, so later getSchemaType calls on it see a simple
	 * type.
	 */
	protected void checkForSimpleContent(SchemaNode schemaElement) {

		if (schemaElement.hasType() && !schemaElement.getSchemaType().isAbstract() && !schemaElement.getSchemaType().isSimple()) {

			SchemaSimpleType schemaSimpleType;

			schemaSimpleType = ((SchemaComplexType) schemaElement.getSchemaType()).getSimpleContent();
			if (schemaSimpleType != null) {
				schemaSimpleType.setIsSimpleContent(false);
				schemaElement.setSchemaType(schemaSimpleType);
			}
		}
	}

	/**
	 * _keyType goes back to -1 so the clone works out its key/keyref role again in its own
	 * document.
	 */
	public Object clone() throws CloneNotSupportedException {

		SimpleType clone = (SimpleType) super.clone();

		clone._actAsDataType = _actAsDataType;
		clone._value = _value;
		clone._isAttribute = _isAttribute;
		clone._extendedType = _extendedType;
		clone._contextKeyRefType = _contextKeyRefType;
		clone._keyType = -1;

		return clone;
	}

	/**
	 * A leaf has no named children, so both getDirectChild overloads and both getChild overloads
	 * return null.
	 */
	public Type getDirectChild(String name) {
		return null;
	}

    public Type getDirectChild(String name, String namespace)
    {
        return null;
    }
    
	/**
	 * Returns an empty array instead of null, so callers can read length directly.
	 */
	public String[] getEnumeration() {

		StyleDefinition style = getStyle();
		String[] choices = style.getEnumeration();

		if (choices == null) {
			choices = new String[0];
		}

		return choices;
	}

	/**
	 * Falls back to a table built from the plain enumeration used for both columns when no code
	 * enumeration exists. For an external enumeration in a single-line component that allows an
	 * empty choice and is not a multi-select list, a "" row is put first unless column 0 already
	 * holds "".
	 */
	public String[][] getChoices() {

		String[][] choices = getStyle().getCodeEnumeration();
		String[] enumChoices = this.getStyle().getEnumeration();

		if ((choices == null) && (enumChoices != null)) {

			choices = ArrayUtil.meltArray(enumChoices, enumChoices);
		}

		// single-line external enumerations that allow an empty choice get an empty entry in front

		if (enumChoices != null && getStyle().isUsingExternalEnumeration()) {

			boolean addEmptyChoice = getStyle().getMultiLineNumberComponent() == 1 && getStyle().allowEmptyChoice() && !getStyle().isEnumerationAsListBoxMultipleSelect()
					&& ArrayUtil.contains(choices, 0, "") == -1;

			if (addEmptyChoice) {
				choices = ArrayUtil.addTo2DimArrayY(new String[][] { { "", "" } }, choices);
			}
		}
		return choices;
	}

	public List getDirectChildren() {
		return getList();
	}

	/**
	 * Reports 0 while the shared list field is still unset, without creating it.
	 */
	public int getDirectChildrenSize() {
		if (_list == null) {
			return 0;
		} else {
			return getList().size();
		}
	}

	public List getDirectChildren(String name) {
		return getList();
	}

	/**
	 * Starts from the schema default. Only if that is null, a UI definition exists and the
	 * enumeration is non-empty, it tries the style's leaf default, and then, for choices, the
	 * choice default selection followed by the enumeration default selection.
	 */
	public String getDefaultValue() {

		String defaultValue = getSchemaElement().getDefaultValue();

		if (defaultValue == null && hasUIDefinition()) {
			if (this.getEnumeration().length > 0) {

				defaultValue = getStyle().getLeafDefaultValue();

				if ((defaultValue == null) && isChoice()) {

					defaultValue = getStyle().getChoiceDefaultSelection();

					if (defaultValue == null) {
						defaultValue = getStyle().getLeafEnumerationDefaultSelection();
					}
				}
			}
		}
		return defaultValue;
	}

	/**
	 * Wraps the display value only when the model value equals a non-empty default; null affixes
	 * count as "". Example: model "5", default "5", display "5.00", prefix "(" and postfix ")"
	 * give "(5.00)".
	 */
	public static String createVisibleDefaultValue(String modelValue, String defaultValue, String displayValue, String defPrefix, String defPostfix) {
		String value;
		
		value = displayValue;
		if (defaultValue != null && defaultValue.length() > 0) {
			if (defaultValue.equals(modelValue)) {
				value  = (defPrefix != null ? defPrefix : "") + displayValue + (defPostfix != null ? defPostfix : "");
			}
		}
		
		return value;
	}

    public String getFixedValue()
    {
        return getSchemaElement().getFixedValue();
    }

    /**
     * Lazily points the shared static field at the empty list.
     */
    private List getList() {

		if (_list == null) {
			_list = EMPTY_VECTOR;
		}

		return _list;
	}

	/**
	 * Converts the string value for the expression evaluator. A null value becomes the parser's
	 * NULL marker, and booleans give Boolean.TRUE only for exactly "true". Codes 4 and 6 give
	 * Double, 5 gives Float, 30 and 34 give a truncated Integer and 33 a Long, so "12.7" under
	 * code 30 yields 12. A non-numeric string under any numeric code throws NumberFormatException
	 * to the caller.
	 */
	public Object getMathValueTyped() {

		String result = getValue();

		this.getStyle();

		if (result == null) {
			return NULL._null;
		}

		int basicType = this.getPrimitiveDataType();
		Double deResult = null;

		switch (basicType) {
			case 3 :
				if (result.equals("true"))
					return Boolean.TRUE;
				else
					return Boolean.FALSE;

			case 4 :
				return new Double(result);

			case 5 :
				deResult = new Double(result);
				return new Float(deResult.floatValue());

			case 6 :
				return new Double(result);

			case 30 :
				deResult = new Double(result);
				return new Integer(deResult.intValue());

			// the following types are only checked to be numeric, the string value itself is returned
			case 32 :
				// Each code enters the chain at its own label and falls through to the break under
				// case 36, parsing the same string again at every step; only a parse failure
				// changes the outcome, by throwing.
				deResult = new Double(result);
				deResult.intValue();
			case 37 :
				deResult = new Double(result);
				deResult.intValue();
			case 31 :
				deResult = new Double(result);
				deResult.intValue();
			case 42 :
				deResult = new Double(result);
				deResult.intValue();
			case 35 :
				deResult = new Double(result);
				deResult.shortValue();
			case 39 :
				deResult = new Double(result);
				deResult.intValue();
			case 38 :
				deResult = new Double(result);
				deResult.longValue();
			case 40 :
				deResult = new Double(result);
				deResult.shortValue();
			case 41 :
				deResult = new Double(result);
				deResult.intValue();
			case 36 :
				deResult = new Double(result);
				deResult.intValue();
				break;

			case 33 :
				deResult = new Double(result);
				return new Long(deResult.longValue());

			case 34 :
				deResult = new Double(result);
				return new Integer(deResult.intValue());

			default :
				break;
		}

		return result;

	}

	/**
	 * Sets a fixed digit limit per integer-like code, and a smaller schema totalDigits limit
	 * replaces it; for example, code 35 gives 5, and with totalDigits 4 it gives 4. The result -1
	 * means no limit.
	 */
	public int getMaxDigits() {

		long maxRestrictDigits = ((SchemaSimpleType) this.getSchemaType()).getTotalDigits();
		int maxDigits = -1;

		int basicType = this.getPrimitiveDataType();
		switch (basicType) {
			case 4 :
			case 5 :
			case 6 :
				maxDigits = -1;
				break;

			case 30 :
			case 31 :
			case 32 :
			case 34 :
			case 37 :
			case 39 :
			case 42 :
				maxDigits = 10;
				break;

			case 33 :
			case 38 :
				maxDigits = 19;
				break;

			case 35 :
			case 40 :
				maxDigits = 5;
				break;

			case 36 :
			case 41 :
				maxDigits = 3;
				break;

			default :
				maxDigits = -1;
				break;
		}

		if (maxRestrictDigits != -1 && maxRestrictDigits < maxDigits) {
			maxDigits = (int) maxRestrictDigits;
		}

		return maxDigits;
	}

	/**
	 * These three codes also control exponent conversion in getValue and stop handleDotZero from
	 * stripping ".0".
	 */
	public boolean isFloatingNumber() {
		int basicType = this.getPrimitiveDataType();
		switch (basicType) {
			case 4 :
			case 5 :
			case 6 :
				return true;
		}

		return false;
	}

    /**
     * An override wins. A non-simple schema type reports 2, which is the code actAsString stores.
     */
    public int getPrimitiveDataType()
    {
        if(_actAsDataType != null)
            return _actAsDataType.intValue();

        if(getSchemaType().isSimple())
            return getSimpleSchemaType().getPrimitiveDataType();
		else
			return 2;
    }


    /**
     * Returns the raw field without filling in defaults, so unlike getValue it can return null for
     * an unset value.
     */
    public String getPlainValue() {
		return _value;
	}

	/**
	 * A non-null field is returned at once. Otherwise each fallback below runs only while the
	 * value is still null or empty, and the winner is cached in _value, so later changes to
	 * defaults are not seen.
	 */
	public String getValue() {
		if (_value != null) {
			return _value;
		}

		XUIDefinition xuiDefinition = this.getXUIDefinition(false);

		if (_value == null || _value.length() == 0) {
			// The schema's fixed value is the first fallback.
			_value = this.getSchemaElement().getFixedValue();
		}

		if (xuiDefinition != null) {
			StyleDefinition style = xuiDefinition.getStyle();

			if ((_value == null || _value.length() == 0)) {
				_value = style.getLeafDefaultValue();
			}

			if (_value == null || _value.length() == 0) {

				// For an enumeration, an explicit default selection comes first. Otherwise, when
				// an empty choice is not allowed and the widget is neither radio buttons nor a
				// multi-select list, the first cell of the first choice row is taken.
				if (style.isEnumeration()) {

					String defaultSelection = style.getLeafEnumerationDefaultSelection();

					if (defaultSelection != null) {
						_value = defaultSelection;
					} else if (!style.allowEmptyChoice()) {

						if (style.getEnumeration() != null && style.getEnumeration().length > 0) {

							if (!style.isEnumerationAsRadioButton() && !style.isEnumerationAsListBoxMultipleSelect()) {
								_value = getChoices()[0][0];
							}
						}
					}
				}
			}
		}

		if (_value == null || _value.length() == 0) {
			_value = getDefaultValue();
		}

		// An empty boolean stays null when it is shown as unselected radio buttons, and becomes
		// "false" when it is on a mandatory axis.
		if ((_value == null || _value.length() == 0) && isBoolean()) {

			if(xuiDefinition != null && xuiDefinition.getStyle().isBooleanViewRadioButtonUnselected()) {
				_value = null;
			} else if (this.isMandatoryAxis(false)) {
				_value = BOOLEAN_FALSE;
			}
		}

		// Floating values written in exponent form are rewritten through TextTools; if that
		// throws, an info message is logged and the value is kept as it was.
		if (isFloatingNumber()) {
			try {
				_value = TextTools.convertExponentialValue(_value);
			} catch (NumberFormatException ex) {
				if (LogRegistry.getInstance().logInfos()) {
					LogRegistry.getInstance().info(getClass(), "Unable to convert exponential value: " + _value);
				}
			}
		}

		return _value;
	}

	public boolean isUsingDefaultValue() {
		return isUsingDefaultValue(true);
	}

	/**
	 * An empty value counts as a default. Otherwise the value is compared with the schema default,
	 * the fixed value, the style's leaf default (only when checkXuiDefault is set), the
	 * enumeration default selection and finally getDefaultValue().
	 */
	public boolean isUsingDefaultValue(boolean checkXuiDefault) {

		if (_value == null || _value.length() == 0) {
			return true;
		}

		XUIDefinition xuiDefinition = this.getXUIDefinition(false);
		StyleDefinition style = null;

		if (_value.equals(getSchemaElement().getDefaultValue())) {
			return true;
		}

		if (_value.equals(getSchemaElement().getFixedValue())) {
			return true;
		}

		if (xuiDefinition != null) {

			style = xuiDefinition.getStyle();

			if (style != null) {

				if (checkXuiDefault && _value.equals(style.getLeafDefaultValue())) {
					return true;
				}

				if (style.isEnumeration()) {
					String defaultSelection = style.getLeafEnumerationDefaultSelection();
					if (defaultSelection != null && _value.equals(defaultSelection)) {
						return true;
					}
				}
			}
		}

		if (_value.equals(getDefaultValue())) {
			return true;
		}

		return false;
	}

	// we do not allow choices with simple types ... so derivatives will not have 
	// choice childs ... Type.getchildrenForValidation() works well this way ;-).

	protected List initializeDerivedTypes() {

		if (this.getParent() != null && this.getParent().isList()) {
			getParent().getSchemaType();
		} else {
			getSchemaType();
		}

		// Derived types are looked up by the schema node's reference name.
		return initializeDerivedTypes(getSchemaElement().getRefName());
	}

	/**
	 * When an override is set, it alone decides, even if the schema type is boolean.
	 */
	public boolean isBoolean() {
		if (_actAsDataType != null) {
			return _actAsDataType.intValue() == 3;
		}

		if (getSchemaType().isSimple()) {
			return getSimpleSchemaType().isBoolean();
		} else {
			return false;
		}
	}

	/**
	 * Also true for any leaf whose XUI style is an enumeration, which enables the choice branch in
	 * getDefaultValue for such leaves.
	 */
	public boolean isChoice() {

		boolean typeChoice = super.isChoice();

		if (typeChoice) {
			return true;
		} else {
			XUIDefinition xuiDef = this.getXUIDefinition(false);
			return xuiDef != null && xuiDef.getStyle().isEnumeration();
		}

	}

	public boolean isColor() {

		this.getSchemaElement().getRefName();
		return _extendedType != null && _extendedType.equals("Color");
	}

	public boolean isPassword() {
		return _extendedType != null && _extendedType.equals("password");
	}

	public boolean isHTMLContent() {
		return _extendedType != null && _extendedType.equals("html");
	}

	public boolean isDate() {
		if (_actAsDataType != null) {
			return _actAsDataType.intValue() == 10;
		}

		if (getSchemaType().isSimple()) {
			return getSimpleSchemaType().isDate();
		} else {
			return false;
		}
	}

	public boolean isDateTime() {
		if (_actAsDataType != null) {
			return _actAsDataType.intValue() == 8;
		}

		if (getSchemaType().isSimple()) {
			return getSimpleSchemaType().isDateTime();
		} else {
			return false;
		}
	}

	public boolean isDuration() {
		if (_actAsDataType != null) {
			return _actAsDataType.intValue() == 7;
		}

		if (getSchemaType().isSimple()) {
			return getSimpleSchemaType().isDuration();
		} else {
			return false;
		}
	}

	/**
	 * Override codes 4, 5, 6, 33 and 36 return true; any other override falls back to the schema
	 * check, unlike isBoolean or isDate. So actAsString on a decimal schema type still reports a
	 * number.
	 */
	public boolean isNumber() {

		if (_actAsDataType != null) {

			switch(_actAsDataType.intValue()) {
				case 4:
				case 5:
				case 6:
				case 33:
				case 36:
					return true;
				default:
					break; // do nothing just continue
			}
		}

		if (getSchemaType().isSimple()) {
			return getSimpleSchemaType().isNumber();
		} else {
			return false;
		}
	}

	public boolean isAnyType() {

		if (getSchemaType().isSimple()) {
			return getSimpleSchemaType().isAnyType();
		} else {
			return false;
		}
	}

	/**
	 * Simple content is detected through the schema type's mixed-content flag.
	 */
	public boolean isSimpleContent() {
		return getSchemaType().isMixedContent();
	}

	public boolean isSimple() {
		return true;
	}

	/**
	 * A non-simple schema type counts as a string.
	 */
	public boolean isString() {
		
		if (_actAsDataType != null) {
			return _actAsDataType.intValue() == 2;
		}
		
		if (!getSchemaType().isSimple()) {
			return true;
		}
		
		return getSimpleSchemaType().isString();
	}

	/**
	 * Null sorts before any value. Two numbers compare numerically, and everything else compares
	 * as strings, so "9" against "10" gives -1 for numbers but a positive result as text.
	 * Non-numeric text in a number type makes Double.parseDouble throw. Both values go through
	 * getValue, which may fill in defaults.
	 */
	public int compareValue(SimpleType with) {

		String valueString = getValue();
		String withString = with.getValue();

		if (valueString == null && withString == null) {
			return 0;
		} else if (valueString == null) {
			return -1;
		} else if (withString == null) {
			return 1;
		}

		if (isNumber() && with.isNumber()) {

			double selfValue = Double.parseDouble(valueString);
			double withValue = Double.parseDouble(withString);

			if (selfValue == withValue) {
				return 0;
			} else if (selfValue < withValue){
				return -1;
			} else {
				return 1;
			}
		} 
		
		return getValue().compareTo(with.getValue());
	}

	public boolean isTime() {
		if (_actAsDataType != null) {
			return _actAsDataType.intValue() == 9;
		}

		if (getSchemaType().isSimple()) {
			return getSimpleSchemaType().isTime();
		} else {
			return false;
		}
	}

	public boolean isVisualizer() {
		return _extendedType != null && _extendedType.equals("Visualizer");
	}

	/**
	 * Resets the static list shared by all instances and drops this node's value before the base
	 * release.
	 */
	public void release() {

		_list = EMPTY_VECTOR;
		_contextKeyRefType = null;

		_value = null;

		super.release();
	}

	/**
	 * Without a parent nothing happens and false is returned; with a parent the value is cleared
	 * whether or not the parent removed the child.
	 */
	public boolean remove() throws ListModificationException {

		boolean removed = false;

		if (getParent() != null) {
			removed = getParent().removeChild(this);
			_value = null;
		}
		return removed;
	}

	public void removeAll() {
		//do nothing!
	}

	public boolean removeChild(Type child) {
		// ignore ... !
		return false;
	}

	/**
	 * Writes an xlink:href pointing at the code set URL with an xpointer that selects the current
	 * value; URL "codes.xml", pointer "//code" and value "A" give
	 * xlink:href="codes.xml#xpointer(//code[.=A])".
	 */
	private void addXLink(StringBuffer sb) {

		if (this.getStyle().serializeAsXLink()) {
			sb.append(" xlink:");
			sb.append("href=");
			sb.append("\"");
			sb.append(this.getStyle().getCodeSetURL());
			sb.append("#xpointer(");
			sb.append(this.getStyle().getCodeSetXPointer());
			sb.append("[.=" + this.getValue() + "])");
			sb.append("\"");
		}
	}
	
	/**
	 * A serialization modifier can veto the node entirely. Empty content is forced for mandatory
	 * nodes when the global definition asks for it, and tagStartIndex marks where this node's
	 * output begins, so the modifier can edit the start tag.
	 */
	public void serialize(StringBuffer sb, int indent, boolean writeName, boolean recursive, boolean serializeEmptyContent) {

        SerializationModifier serModifier = getDOM().getSerializationModifier();
        
        if (serModifier != null) {
            if (!serModifier.serialize(this)) {
                return;
            }
        }
		
		super.serialize(sb, indent, writeName, recursive, serializeEmptyContent);

		if (serializeEmptyContent == false) {
			serializeEmptyContent = getDOM().getGlobalDefinition().isSerializingEmptyContent() && this.isMandatoryAxis();
		}

		int tagStartIndex = sb.length();

		if (serializeEmptyContent || isSerializable()) {

			String name = getSerializationName();
			String value = getValue();

			// A null value is written as "", except when empty content is forced or this node is
			// the chosen member of a choice parent and the global definition enables default null
			// values; then getDefaultNullValue is written.
			if (value == null) {

				value = "";

				// check if the type is part of the Choice.
				// if it is and if the current choosen element.
				
				if((serializeEmptyContent || 
					((this.getParent().isChoice()) && (this.getParent().getChoosenType() == this)))
					&& getDOM().getGlobalDefinition().isSerializingSimpleDefaultNullValue()
					) {

					value = this.getDefaultNullValue();
				}
			}

			// anyType content is appended as it is, with no tags or escaping, matching the inner
			// markup that bind stored.
			if (isAnyType()) {
				serializeExtendedPI(sb, indent);
				sb.append(value);
			} else {

				// The value is either wrapped in CDATA or has its entities replaced, never both.
				if (this.getStyle().isSerializableAsCDATA()) {
					value = "<![CDATA[" + value + "]]>";
				} else {
					value = TextTools.replaceGlobalEntities(value);
				}

				serializeExtendedPI(sb, indent);

				// Simple content goes out bare, inside the parent's element, with no tag of its
				// own.
				if (isSimpleContent()) {
					sb.append(value);
				} else {
					if (writeName && !isAnonymous()) {
						sb.append("\n");
						if (indent > 0)
							makeIndent(sb, indent);

						// An empty value produces a self-closing tag on a new indented line and
						// returns, so no closing tag follows; name "code" gives <code/>.
						if (value.length() == 0) {
							sb.append("<");
							sb.append(name);
							if(serModifier != null) {
	                            serModifier.modifyStartTag(this, sb, tagStartIndex);
	                        }
							this.addXLink(sb);
							sb.append("/>");
							return;
						} else {
							sb.append("<");
							sb.append(name);
							if(serModifier != null) {
	                            serModifier.modifyStartTag(this, sb, tagStartIndex);
	                        }
							this.addXLink(sb);
							sb.append(">");
						}
					}
					
					// A modifier, when present, writes the value instead of the plain append.
					if(serModifier != null) {
						serModifier.modifySimpleTagValue(this, value, sb);
					} else {
						sb.append(value);
					}
					
					if (writeName && !isAnonymous()) {
						sb.append("</");
						sb.append(name);
						sb.append(">");
					}
				}
			}
		}
	}

	// no processing instruction is written; always returns null
	private String serializeExtendedPI(StringBuffer value, int indent) {

		String piVal = null;

		return piVal;
	}

	/**
	 * Both overloads translate through the style's code set; this one uses the resolved value.
	 */
	public String translateToCodeSetValue() {
		return getStyle().translateToCodeSetValue(this, this.getValue());
	}

	public String translateToCodeSetValue(String value) {
		return getStyle().translateToCodeSetValue(this, value);
	}
	

	/**
	 * Returns null when the style names no code set, "" when the value is empty, and otherwise the
	 * entry parameter for the document's language. getCodeSetHelp follows the same rules for the
	 * help text.
	 */
	public String getCodeSetParam() {

		String codeset = this.getStyle().getCodeSetName();
		String value = getValue();

		if (codeset == null) {
			return null;
		} else {
			if (value == null || value.equals("")) {
				return "";
			}
			value = getDOM().getSchema().getCodeTables().getEntryParam(this, codeset, value, getDOM().getLanguage());
		}
		return value;
	}

	public String getCodeSetHelp() {

		String codeset = this.getStyle().getCodeSetName();
		String value = getValue();

		if (codeset == null) {
			return null;
		} else {
			if (value == null || value.equals("")) {
				return "";
			}
			value = getDOM().getSchema().getCodeTables().getEntryHelp(this, codeset, value, getDOM().getLanguage());
		}
		return value;
	}

	/**
	 * For booleans a trailing ".0" is stripped, then "1" and "0" become "true" and "false", so
	 * "1.0" gives "true". Non-floating numbers also lose ".0", so "42.0" gives "42", while
	 * floating types keep it.
	 */
	private String handleDotZero(String newValue) {

		if (newValue != null) {
			
			if (this.isBoolean()) {

				if (newValue.endsWith(".0")) {
					newValue = newValue.substring(0, newValue.length() - 2);
				}

				if (newValue.equals("1")) {
					newValue = "true";
				} else if (newValue.equals("0")) {
					newValue = "false";
				}
			}
			
			if (this.isNumber() && newValue.endsWith(".0") && !this.isFloatingNumber()) {
				newValue = newValue.substring(0, newValue.length() - 2);
			}
		}

		return newValue;
	}

	/**
	 * This overload and the next two only fill in defaults: no event source, locale conversion on
	 * and no call stack.
	 */
	public void setValue(String newValue, boolean isTemporary) {

		setValue(null, newValue, isTemporary);

	}

	public void setValue(Object eventSource, String newValue, boolean isTemporary) {

		setValue(eventSource, newValue, isTemporary, true);
	}

	public void setValue(Object eventSource, String newValue, boolean isTemporary, boolean localeConversion) {

		setValue(eventSource, newValue, isTemporary, localeConversion, null);
	}

	public void setValue(Object eventSource, String newValue, boolean isTemporary, boolean localeConversion, Stack callStack) {

		String oldValue = null;

		// Whitespace handling runs before the change check, so the comparison sees the restricted
		// form.
		newValue = applyWhiSpRestrict(newValue);

		//also fire the event even if the new value is null!!!
		if (!this.isReleased() && hasChanged(oldValue = getValue(), newValue)) {
			// Reached only for a live node whose restricted value differs from getValue(). Because
			// getValue may first resolve a default, setting exactly that default fires no event.
			GlobalDefinition gDef = getDOM().getGlobalDefinition();
			try {


				// "" is turned into null, so an empty string and no value are stored the same way.
				if (newValue != null && newValue.length() == 0) {
					newValue = null;
				}

				newValue = handleDotZero(newValue);

				try {

					// Normalization picks the first matching type in this order: number, date,
					// date-time, time, boolean. Numbers are converted from locale form only when
					// localeConversion is set and a decimal format exists. Non-ISO dates and times
					// are parsed with the global formats, and unparseable input is kept unchanged.
					if (newValue != null) {
						if (isNumber()) {
							if (gDef.getDecimalFormat() != null) {
								if (localeConversion) {
									newValue = TextTools.convertNumbersToNative(newValue, gDef.getDecimalFormat().getDecimalFormatSymbols());
								}
								newValue = gDef.convertExponentialValue(newValue);
							}
						} else if (isDate()) {
							if (!BrireLinDateTools.isISODate(newValue)) {
								String parsedValue = BrireLinDateTools.formatToISODate(gDef.getDateFormat(), newValue);
								newValue = (parsedValue != null && parsedValue.length() > 0 ? parsedValue : newValue);
							}
						} else if (isDateTime()) {
							if (!BrireLinDateTools.isISODateTime(newValue)) {
								
								// A date-time starting with "null" has that prefix replaced by
								// today's date in the global date format before parsing, so "null
								// 10:30" becomes the formatted current date followed by " 10:30".
								if (newValue.startsWith("null")) {	// domain value ...
									newValue = newValue.replaceFirst("null", gDef.getDateFormat().format(new Date()));
								}
								
								String parsedValue = BrireLinDateTools.formatToISODateTime(gDef.getDateTimeFormat(), newValue, ((SchemaSimpleType) getSchemaType()).hasRegularExpression());
								newValue = (parsedValue != null && parsedValue.length() > 0 ? parsedValue : newValue);
							}
						} else if (isTime()) {
							if (!BrireLinDateTools.isISOTime(newValue)) {
								String parsedValue = BrireLinDateTools.formatToISOTime(gDef.getTimeFormat(), newValue);
								newValue = (parsedValue != null && parsedValue.length() > 0 ? parsedValue : newValue);
							} else if (newValue.endsWith(".00")) {
								// An ISO time ending in ".00" loses the suffix, so "10:30:00.00"
								// becomes "10:30:00".
								newValue = newValue.substring(0, newValue.length() - 3);
							}
						} else if (isBoolean()) {
							if ("1".equals(newValue)) {
								newValue = "true";
							} else if ("0".equals(newValue)) {
								newValue = "false";
							}
						}
					}

				} catch (Exception e) {
				}

				// Stored even when a conversion above threw, because the exception is swallowed
				// and the value keeps whatever form it had reached.
				_value = newValue;

				// Normalization can make the new value equal the old one; entering "5.0" for a
				// non-floating number holding "5" only stores "5" again, with no event.
				if (hasChanged(oldValue, newValue)) {

					boolean isBinding = getDOM().isBinding();

					// While binding, no dirty tracking or undo entry is recorded.
					if (!isBinding) {

						if (!getDOM().getController().isBlockDirtyChange()) {
							// The "" marker is compared by reference, so only the first recorded
							// change captures the original value; later edits keep that baseline.
							if (this._origValue == "") {
								_origValue = oldValue;
							}

							// The flag is raised only when the new value differs from the recorded
							// original; this path never lowers it.
							if (hasChanged()) {
								setHasChanged(true);
							}
						}
						getDOM().getUndoManager().addPropertyChangeEditEvent(eventSource, this, newValue, oldValue);
					}

					// Any earlier validation error is cleared before listeners run and before the
					// new validation.
					getDOM().getController().getErrorController().removeValidationError(this);

					String changeType = "propertyChange";
					if (isTemporary) {
						changeType = "propertyChange_temporary";
					}
					// The node itself is the event source when none is given. Temporary changes
					// use a separate property name, so listeners can tell them apart.
					PropertyChangeEvent event = new BrireLinPropertyChangeEvent(eventSource == null ? this : eventSource, this, changeType, oldValue, newValue, callStack);
					getPropertyChangeSupport().firePropertyChange(event);

					// The value is read back because a listener may have set it again through a
					// nested setValue.
					newValue = _value;

					// Validation runs only outside binding and only for a non-null value; a
					// failure jumps to the catch below.
					if (!isBinding && newValue != null) {
						this.validate(newValue, false);
					}

					// The key/keyref manager is not notified during binding, in paste mode, or
					// when the event source is the KeyContainer Class object itself.
					if (!isBinding && eventSource != (keyContainerClass == null ? (keyContainerClass = classForName("com.brirelin.core.schema.impl.KeyContainer")) : keyContainerClass) && !getDOM().isPasteMode()) {

						if (isKey()) {
							getDOM().getKeyKeyRefManager().keyChanged(this);
						}

						if (isKeyRef()) {
							getDOM().getKeyKeyRefManager().keyRefChanged(this);
						}
					}
				}
			} catch (ValidationException ex) {
				// By this point the value is stored and the event has fired, so an invalid value
				// stays in place and is only reported to the error controller.
				getDOM().getController().getErrorController().handleValidationException(this, ex);
			}
		}
	}

	/**
	 * When the property says so, a value made only of spaces becomes null, both before and after
	 * the schema whitespace facet. Codes 16, 17 and 36 skip the facet, and non-simple schema types
	 * never apply it.
	 */
	private String applyWhiSpRestrict(String newValue) {

		if (newValue != null) {

			boolean spAsNull = false;
			spAsNull = BrireLinProperties.getInstance(getDOM().getAppContext()).handleOnlySpacesAsNull();

			if (spAsNull && newValue.trim().length() == 0) {
				return null;
			} else {

				if (getSchemaType().isSimple()) {

					switch (getPrimitiveDataType()) {

						case 16:
						case 17:
						case 36:
							break;

						default :
							newValue = TextTools.applyWhiteSpaceRestriction(newValue, ((SchemaSimpleType) getSchemaType()).getWhitespace());
					}
				}

				if (spAsNull && newValue.trim().length() == 0) {
					newValue = null;
				}
			}
		}
		return newValue;
	}

	/**
	 * A plain set is non-temporary, with locale conversion on.
	 */
	public void setValue(String newValue) {
		this.setValue(newValue, false);
	}

	/**
	 * Goes through getDisplayValue, so it may resolve defaults and format the value for the
	 * locale.
	 */
	public String toString() {
		return getDisplayValue();
	}

	/**
	 * Uses getPlainValue so printing does not resolve and cache a default.
	 */
	public String toInfoString() {

		String parentString;
		if (getParent() != null) {
			parentString = getParent().getXPathLocation();
		} else {
			parentString = "(no parent)";
		}

		StringBuffer sb = new StringBuffer();

		sb.append(getClass().getName());
		sb.append("\n");
		sb.append("Name:       ").append(getName()).append("\n");
		sb.append("Value:      ").append(getPlainValue()).append("\n");
		sb.append("XPath:      ").append(getXPathLocation()).append("\n");
		sb.append("Parent:     ").append(parentString).append("\n");
		sb.append("HashCode:   ").append(this.hashCode()).append("\n");
		sb.append("ID:         ").append(printId(getId())).append("\n");
		sb.append("isDerrived: ").append(isDerived()).append("\n");
		sb.append("isAbstract: ").append(isAbstract()).append("\n");
		sb.append("isReleased: ").append(isReleased());

		return sb.toString();
	}

	/**
	 * Appends "_" after every part, so {1, 4, 2} gives "1_4_2_" and an empty array gives "".
	 */
	public static String printId(short id[]) {

		StringBuffer result = new StringBuffer();

		for (int i = 0; i < id.length; i++) {

			result.append(id[i]);
			result.append("_");
		}

		return result.toString();
	}

	public String getDisplayValue() {
		return getDisplayValue(this.getValue());
	}

	/**
	 * A null value gives "". Booleans show the localized yes/no button texts, numbers follow the
	 * global decimal format and the grouping setting, and dates and times are parsed as ISO and
	 * formatted with the global formats. Any exception during formatting yields "".
	 */
	public String getDisplayValue(String value) {

		String result = value;

		if (result == null) {
			return "";
		}

		try {

			DecimalFormat dformat = getDOM().getGlobalDefinition().getDecimalFormat();
			boolean isUsingGroupDelim = getStyle().isUsingGroupingDelimiters();

			int basicType = this.getPrimitiveDataType();
			switch (basicType) {
			
				case 3:
					return "true".equals(result) ?  GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_yes", "Yes") : GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_no", "No");

				case 4:
					return TextTools.convertNumbersToView(result, dformat, isUsingGroupDelim);
					
				case 5:
					return TextTools.convertNumbersToView(result, dformat, isUsingGroupDelim);

				case 6:
					return TextTools.convertNumbersToView(result, dformat, isUsingGroupDelim);

				case 10:
					return getDOM().getGlobalDefinition().getDateFormat().format(BrireLinDateTools.isoDateFormat.parse(result));

				case 8:
					return getDOM().getGlobalDefinition().getDateTimeFormat().format(BrireLinDateTools.isoDateTimeFormat.parse(result));

				case 9:
					String s = null;
					// A style-specific time format is tried first; if it throws, the global time
					// format is used instead.
					if (getStyle().getTimeFormat() != null) {
						try {
							s = BrireLinDateTools.formatTo(BrireLinDateTools.isoTimeFormat, result, getStyle().getTimeFormat());
						} catch (Exception e) {
							s = getDOM().getGlobalDefinition().getTimeFormat().format(BrireLinDateTools.isoTimeFormat.parse(result));
						}
					} else {
						s = getDOM().getGlobalDefinition().getTimeFormat().format(BrireLinDateTools.isoTimeFormat.parse(result));
					}
					return s;

				case 33:
					return TextTools.convertNumbersToView(result, dformat, isUsingGroupDelim);

				case 38:
					return TextTools.convertNumbersToView(result, dformat, isUsingGroupDelim);

				default :
					// Other types get newlines turned into spaces and, when the style uses a code
					// set, the translated text whenever a translation exists.
					if (result.length() > 0) {
						result = String.valueOf(TextTools.replace(result,'\n',' '));
						if (this.getXUIDefinition().getStyle().isUsingCodeSet()) {
							String translation = translateToCodeSetValue(result);
							if (translation != null) {
								result = translation;
							}
						}
					}
                    break;
			}
			
		} catch (Exception e) {
			return "";
		}

		return result;
	}

	/**
	 * Both public validate methods route a ValidationException to the error controller instead of
	 * throwing; this one skips the ID check, while validate(true) runs the ID check and skips the
	 * key checks.
	 */
	public void validate() {

		try {

			this.validate(getValue());

		} catch (ValidationException ex) {
			getDOM().getController().getErrorController().handleValidationException(this, ex);
		}
	}

	public void validate(boolean domIsValidating) {

		try {

			this.validate(getValue(), false, domIsValidating);

		} catch (ValidationException ex) {
			getDOM().getController().getErrorController().handleValidationException(this, ex);
		}
	}

	private void validate(String newValue) throws ValidationException {

		this.validate(newValue, false);
	}

	private void validate(String newValue, boolean allowEmptyValue) throws ValidationException {
		validate(newValue, allowEmptyValue, false);
	}

	/**
	 * Applies only to nodes whose schema type is a SchemaSimpleType. An optional empty value
	 * passes, and so does a required null, because every check below needs a non-null value.
	 * Facets are checked first, then code-set validity, which throws only when the style asks for
	 * it.
	 */
	private void validate(String newValue, boolean allowEmptyValue, boolean domIsValidating) throws ValidationException {

		if (getSchemaType() instanceof SchemaSimpleType) {

			if (!isRequired() && (newValue == null || newValue.length() == 0))
				return;

			if (!getSchemaType().isSimple()) {
				return;
			}

			SchemaSimpleType simpleType = (SchemaSimpleType) getSchemaType();

			if (newValue != null) {
				boolean isBinding = getDOM().isBinding();

				simpleType.validate(this, newValue);

				String codeSet = getStyle().getCodeSetName();

				if (codeSet != null) {
					String text = getDOM().getSchema().getCodeTables().getText(this, codeSet, newValue, getDOM().getLanguage());
					if (CodeTables.isValueInvalid(text, getDOM().getLanguage())) {
						if (getStyle().isEnumerationShowErrorForInvalidCodes()) {
							throw ValidationException.createInvalidCodeSetCodeException(this, text);
						}
					}
				}

				// Outside binding, edit-time validation checks that keyrefs resolve and that keys
				// are not duplicated, while DOM-wide validation checks ID uniqueness instead.
				if (!isBinding) {

					if (domIsValidating == false) {
						if (isKeyRef()) {
							this.checkKeyExist(newValue);
						}

						if (isKey()) {
							this.checkDuplicateKey(newValue);
						}
					}

					if (domIsValidating == true && this.getSchemaType().isSimple() && this.getSimpleSchemaType().isID()) {
						this.checkDuplicateID(newValue);
					}
				}
			}
		}
	}

	/**
	 * The lookup context comes from this node and the referenced key's schema element. A missing
	 * container or value throws the missing-key exception, and a node without a matching keyref
	 * definition is not checked at all.
	 */
	public void checkKeyExist(String keyValue) throws ValidationException {

		if (keyValue != null) {

			KeyRefDefinition refDef = getKeyRefDefinition();

			if (refDef != null) {

				SchemaKeyRef skr = refDef.getSchemakeyRef();

				KeyContextWrapper context = new KeyContextWrapper(KeyContainer.createContext(this, skr.getKey().getSchemaElement()));
				KeyContainer container = getDOM().getKeyKeyRefManager().getKeyContainer(getReferencedKeyName(), context);

				// referencedKeyExistException
				Type refKey = container != null ? container.getKeyTypeForValue(keyValue) : null;

				if (refKey == null) {
					throw ValidationException.createMissingKeyException(this, keyValue);
				}
			}
		}
	}

	/**
	 * Checks the raw field, without resolving defaults.
	 */
	public void checkKeyExist() throws ValidationException {
		this.checkKeyExist(_value);
	}

	/**
	 * Throws when any container holds more than one key node with this value; a single holder is
	 * accepted.
	 */
	public void checkDuplicateKey(String newValue) throws ValidationException {

		if (newValue != null) {

			List containers = getDOM().getKeyKeyRefManager().getKeyContainer(this, getSchemaElement().getSchemaKeys());
			for (int c = 0; c < containers.size(); c++) {
				KeyContainer container = (KeyContainer) containers.get(c);

				List foundKeys = container.getKeyTypesForValue(newValue);

				if (foundKeys != null && foundKeys.size() > 1) {
					throw ValidationException.createDuplicateKeyException(this, newValue);
				}
			}
		}
	}

	/**
	 * Compares this value with the raw values of every other serializable ID node of the same name
	 * and throws on the first match; this node is removed from the returned list first, so it
	 * never matches itself.
	 */
	public void checkDuplicateID(String newValue) throws ValidationException {

		List ids = TypePathExecuter.getInstance().getAllIDs(getDOM(), this.getName(), false);

		ids.remove(this);

		Iterator idIterator = ids.iterator();
		SimpleType aType;
		String currentValue;

		while (idIterator.hasNext()) {

			aType = (SimpleType) idIterator.next();

			if (aType.isSerializable(false)) {
				currentValue = aType.getPlainValue();

				if (newValue.equals(currentValue)) {
					throw ValidationException.createDuplicateIDException(this, newValue);
				}
			}
		}
	}

	/**
	 * Groups serializable ID nodes by display value and adds one exception, for the earlier
	 * holder, for each repeat; three nodes showing "X" give two entries. It returns the list and
	 * does not throw.
	 */
	public List checkForDuplicateID() throws ValidationException {

		List ids = TypePathExecuter.getInstance().getAllIDs(getDOM(), this.getName(), false);

		Vector duplicateIDs = new Vector();
		Type oldElement;
		Type aType;
		Hashtable allKeyType = new Hashtable();

		for (int i = 0; i < ids.size(); i++) {

			aType = (Type) ids.get(i);

			if (aType.isSerializable(false)) {
				oldElement = (Type) allKeyType.put(aType.getDisplayValue(), aType);

				if (oldElement != null) {
					duplicateIDs.add(ValidationException.createDuplicateIDException((SimpleType) oldElement, oldElement.getDisplayValue()));
				}
			}
		}

		return duplicateIDs;
	}

	/**
	 * A non-simple schema type gives Long.MIN_VALUE here, Long.MAX_VALUE from getMaxLength and
	 * false from hasRegularExpression; the range getters below cast without that check.
	 */
	public long getMinLength() {

		if (!getSchemaType().isSimple()) {
			return Long.MIN_VALUE;
		}

		return getSimpleSchemaType().getMinLength();

	}

	public double getMaxInclValue() {
		return this.getSimpleSchemaType().getMaxInclValue();
	}

	public double getMaxExclValue() {
		return this.getSimpleSchemaType().getMaxExclValue();
	}

	public double getMinInclValue() {
		return this.getSimpleSchemaType().getMinInclValue();
	}

	public int getTotalDigit() {
		return this.getSimpleSchemaType().getTotalDigits();
	}

	/**
	 * @return Returns the minExclusiv.
	 */
	public double getMinExclValue() {
		return this.getSimpleSchemaType().getMinExclValue();
	}

	public long getMaxLength() {

		if (!getSchemaType().isSimple()) {
			return Long.MAX_VALUE;
		}

		return getSimpleSchemaType().getMaxLength();

	}

	public boolean hasRegularExpression() {

		if (!getSchemaType().isSimple()) {
			return false;
		}

		return getSimpleSchemaType().hasRegularExpression();
	}

	public Type getChild(String name) {
		return null;
	}

	public Type getChild(String name, String nameSpace) {
		return null;
	}

	public String getReferencedKeyName() {

		if (this.isKeyRef()) {

			KeyRefDefinition refDef = getKeyRefDefinition();
			if (refDef != null) {
				return refDef.getKeyName();
			}
		}

		return null;
	}

	/**
	 * Finds the key node holding this keyref's raw value; the result is null when this is not a
	 * keyref, has no definition or container, or when no key holds the value.
	 */
	public Type getReferencedKeyType() {

		Type key = null;

		if (this.isKeyRef()) {
			KeyRefDefinition refDef = getKeyRefDefinition();

			if (refDef != null) {
				SchemaKeyRef skr = refDef.getSchemakeyRef();
				KeyContextWrapper context = new KeyContextWrapper(KeyContainer.createContext(this, skr.getKey().getSchemaElement()));
				KeyContainer keyContainer = getDOM().getKeyKeyRefManager().getKeyContainer(skr.getKeyName(), context);

				if (keyContainer != null) {
					key = keyContainer.getKeyTypeForValue(this.getPlainValue());
				}
			}
		}

		return key;
	}

	/**
	 * Uses the same context lookup as getReferencedKeyType but returns the container's holder
	 * list.
	 */
	public ListType evaluateKeyHolderList() {

		ListType key = null;

		if (this.isKeyRef()) {

			KeyRefDefinition refDef = getKeyRefDefinition();

			if (refDef != null) {
				SchemaKeyRef skr = refDef.getSchemakeyRef();
				KeyContextWrapper context = new KeyContextWrapper(KeyContainer.createContext(this, skr.getKey().getSchemaElement()));
				KeyContainer keyContainer = getDOM().getKeyKeyRefManager().getKeyContainer(skr.getKeyName(), context);

				if (keyContainer != null) {
					key = keyContainer.getHolderList();
				}
			}
		}

		return key;
	}

	public Type evaluatePossibleKeyType() {

		Type key = null;

		KeyContainer keyContainer = evaluatePossibleKeyContainer();

		if (keyContainer != null) {
			key = keyContainer.getPossibleKeyType();
		}

		return key;
	}

	public KeyContainer evaluatePossibleKeyContainer() {

		KeyContainer keyContainer = null;

		if (this.isKeyRef()) {

			KeyRefDefinition refDef = getKeyRefDefinition();

			if (refDef != null) {
				SchemaKeyRef skr = refDef.getSchemakeyRef();
				KeyContextWrapper context = new KeyContextWrapper(KeyContainer.createContext(this, skr.getKey().getSchemaElement()));
				keyContainer = getDOM().getKeyKeyRefManager().getKeyContainer(skr.getKeyName(), context);
			}
		}

		return keyContainer;
	}

	/**
	 * Returns the first keyref definition whose selector node is a parent of this node, or null.
	 */
	public KeyRefDefinition getKeyRefDefinition() {

		List refDefs = getSchemaElement().getSchemaKeyRefs();
		KeyRefDefinition refDef;

		for (int r = 0; r < refDefs.size(); r++) {
			refDef = (KeyRefDefinition) refDefs.get(r);

			if (KeyContainer.isSelectorParent(refDef.getSelectorNode(), this)) {
				return refDef;
			}
		}

		return null;
	}

	/**
	 * Null-safe inequality: two nulls are unchanged, and null against a value is a change.
	 */
	private boolean hasChanged(String oldValue, String newValue) {

		boolean hasChanged = false;

		if (newValue == null && oldValue != null) {
			hasChanged = true;
		} else if (newValue != null && oldValue == null) {
			hasChanged = true;
		} else if (newValue != null && !oldValue.equals(newValue)) {
			hasChanged = true;
		}

		return hasChanged;
	}

	public void domChanged(DOMChangeEvent event) {
	}

	/**
	 * Simple content reports "text()", and bind uses this name when it reads an attribute.
	 */
	public String getName() {
		if (isSimpleContent()) {
			return "text()";
		} else {
			return super.getName();
		}
	}

	public void markAsDirtyXPath() {
		this.setDirtyXPath(true);
	}

	/**
	 * The flag is ignored; both the serialize-defaults check and the default-value check are
	 * enabled.
	 */
	public boolean hasEmptyContent(boolean validationContext) {
		return hasEmptyContent(true, true);
	}

	/**
	 * A modifier veto, a failed checkForEmptyContent, an empty value or any fixed value all count
	 * as empty. A forced mandatory empty element or a required mandatory value while defaults are
	 * serialized counts as content, and otherwise a value equal to a default counts as empty.
	 */
	public boolean hasEmptyContent(boolean checkSerializeDefaults, boolean checkDefaultValue) {

		if(getDOM() != null && getDOM().getSerializationModifier() != null && getDOM().getSerializationModifier().serialize(this) == false) {
			return true;
		}
		
		boolean isEmpty = true;

		if (checkForEmptyContent()) {

			if (getDOM().getGlobalDefinition().isSerializingEmptyContent() && this.isRequired() && this.isMandatoryAxis(false)) {
				isEmpty = false;
			} else {

				String aValue = getValue();

				if (aValue == null || aValue.length() <= 0 || this.getFixedValue() != null) {
					isEmpty = true;
				} else {
					
					isEmpty = false;

					if (checkSerializeDefaults && getDOM().isSerializingDefaults() && this.isRequired() && this.isMandatoryAxis(false)) {
						isEmpty = false;
					} else if (checkDefaultValue && this.isUsingDefaultValue()) {
						isEmpty = true;
					} 
				}
			}
		}

		return isEmpty;
	}

	public void setIsAttribute(boolean isAttribute) {
		_isAttribute = isAttribute;
	}

    /**
     * Passes includeEditingType as false and null for the schema node and the element.
     */
    public Type deepClone(Document dom, boolean cloneChoices, boolean includingData, SchemaNode schemaNode, Element instanceElement) throws CloneNotSupportedException {
        return deepClone(dom, cloneChoices, includingData, false, null, null);
    }    
    
    public Type deepClone(Document dom, boolean cloneChoices, boolean includingData, boolean includeEditingType, SchemaNode schemaNode, Element instanceElement) throws CloneNotSupportedException {

		SimpleType clone;

		// This instance itself is modified before cloning. Without a DOM (a schema prototype) it
		// takes the new DOM; a bound type keeps its own, so a clone into another document leaves
		// the source in its document. Without includingData only the clone's value is cleared.
		if (dom != null && getDOM() == null) {
			setDOM(dom);
		}

		// The clone copies the value and type settings, and its DOM is set afterwards when one is
		// given.
		clone = (SimpleType) clone();

		if (includingData == false) {
			clone._value = null;
		}
		if (dom != null) {
			clone.setDOM(dom);
		}

		return clone;
	}

	/**
	 * Picks a type-specific placeholder for an unset value. A date returns the current ISO date
	 * directly and a date-time that date plus DATETIME_ZERO, skipping the enumeration step below.
	 * For other types, the first schema enumeration entry wins, so a number with schema
	 * enumeration {"7", "9"} gives "7".
	 */
	public String getDefaultNullValue() {

		String value = "";

        String[][] enums = (String[][])null;

		if (enums != null && enums.length > 0) {
			value = enums[0][0];
		} else {

			if (this.isNumber()) {
				value = ZERO_NUMBER;
			} else if (this.isBoolean()) {

				if(this.getStyle().isBooleanViewRadioButtonUnselected()) {
					value = NOT_SET;
				} else {
					value = BOOLEAN_FALSE;
				}
			} else if (this.isDate()) {
				return BrireLinDateTools.getCurrentISODate();
			} else if (this.isTime()) {
				value = TIME_ZERO;
			} else if (this.isDateTime()) {
				return BrireLinDateTools.getCurrentISODate() + DATETIME_ZERO;
			}
		}

		if (this.getStyle().getSchemaEnumeration() != null && this.getStyle().getSchemaEnumeration().length > 0) {
			value = this.getStyle().getSchemaEnumeration()[0];
		}

		return value;
	}

	// -1: not yet determined, 1: key, 2: key and keyref, 3: keyref
	private byte _keyType = -1;

	/**
	 * Returns 0 when the node is neither, 1 for a key, 3 for a keyref and 2 for both; isKey
	 * accepts 1 and 2, and isKeyRef accepts 2 and 3.
	 */
	private byte initKeyType() {

		byte type = 0;

		if (this.getSchemaElement().hasSchemaKeys() && this.getDOM().getKeyKeyRefManager().isKeyType(this, this.getSchemaElement().getSchemaKeys())) {

			type = 1;
		}

		if (this.getSchemaElement().hasSchemaKeyRefs() && this.getDOM().getKeyKeyRefManager().isKeyRefType(this, this.getSchemaElement().getSchemaKeyRefs())) {
			if (type == 1) {
				type = 2;
			} else {
				type = 3;
			}
		}

		return type;
	}

	/**
	 * Fills the cache on first call; the result stays fixed until a clone resets it.
	 */
	public boolean isKey() {
		if (_keyType == -1) {
			_keyType = initKeyType();
		}

		if (_keyType <= 2 && _keyType > 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isKeyRef() {
		if (_keyType == -1) {
			_keyType = initKeyType();
		}

		if (_keyType >= 2) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Throws ClassCastException for a non-simple schema type, which is why most callers check
	 * isSimple first.
	 */
	public SchemaSimpleType getSimpleSchemaType() {
		return ((SchemaSimpleType) getSchemaType());
	}

	/**
	 * Follows the same fallback chain as getValue but never writes _value, skips the first-choice
	 * fallback and does no exponent conversion.
	 */
	public String getUserDefaultValue() {

		String aDefault = this.getSchemaElement().getFixedValue();

		XUIDefinition xuiDefinition = this.getXUIDefinition(false);
		StyleDefinition style;

		if (xuiDefinition != null) {

			style = xuiDefinition.getStyle();

			if ((aDefault == null || aDefault.length() == 0)) {
				aDefault = style.getLeafDefaultValue();
			}

			if (aDefault == null || aDefault.length() == 0) {

				if (style.isEnumeration()) {

					String defaultSelection = style.getLeafEnumerationDefaultSelection();

					if (defaultSelection != null) {
						aDefault = defaultSelection;
					}
				}
			}
		}

		if (aDefault == null || aDefault.length() == 0) {
			aDefault = getDefaultValue();
		}

		if ((aDefault == null || aDefault.length() == 0) && isBoolean()) {

			if (xuiDefinition != null && xuiDefinition.getStyle().isBooleanViewRadioButtonUnselected()) {
				aDefault = null;
			} else if (this.isMandatoryAxis(false)) {
				aDefault = BOOLEAN_FALSE;
			}
		}

		return aDefault;
	}

    public Type deepClone(Document dom, boolean cloneChoices, boolean includingData) throws CloneNotSupportedException
    {
        return deepClone(dom, cloneChoices, includingData, null, null);
    }
		
    /**
     * The current value becomes the baseline, so hasChanged() reports false until the next change;
     * a null value makes getOriginalValue return null.
     */
    public void removeChanged() {
        _origValue = _value;
	}
    
    public String getOriginalValue() {
        // The reference check against the "" marker means no original has been recorded yet.
        if(_origValue == "") {
            return null;
        }
        
        return _origValue;
    }
	
    /**
     * False when no original is recorded, when it equals the current value, or when both are null.
     */
    public boolean hasChanged() {
        if(_origValue == "") {
            return false;
        } else if(_origValue != null && _origValue.equals(_value)) {
            return false;
        } else if(_value == _origValue) {
            return false;
        }
        
        return true;
    }
    
    public Integer getActAsDataType() {
        return _actAsDataType;
    }

    /*
     * Sneaky exception throwing that bypasses checks
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        // The cast to T is erased, so any Throwable leaves as it is without a throws clause; the
        // RuntimeException return type lets callers write "throw sneakyThrow(e)".
        throw (T) e;
    }

    /* Loads a class by name; a missing class is rethrown as NoClassDefFoundError */
    static Class classForName(String className) {
        // bind and setValue each cache the result in their own static field, so each name is
        // looked up only until that field is set.
        try {
            try {
                return java.lang.Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw sneakyThrow(new NoClassDefFoundError().initCause(e));
            }
        } catch (Throwable e) {
            /* Rethrow the exception */
            throw sneakyThrow(e);
        }
    }
}
