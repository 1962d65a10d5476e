/*
 * Wraps a Xerces simple type definition and copies its built-in kind, enumeration values, first
 * pattern and single-valued facets into plain fields during construction; the getters expose these
 * fields and the setters can overwrite them afterwards. The constructor runs initialize, which
 * records the built-in kind before it reads the facets, because the length facet handler asks
 * isNumber. Every type test goes through getPrimitiveDataType, which copies the recorded kind into
 * a cache on first use. Absent or unparsable integer facets stay at -1 and absent bounds stay at
 * NaN. validate hands the value to Xerces, either against a built-in type the source names or
 * against this type's own declaration.
 */
package com.brirelin.core.schema.impl;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.StringUtil;

import java.util.Hashtable;

import org.apache.xerces.impl.dv.xs.XSSimpleTypeDecl;
import org.apache.xerces.impl.xs.XSWildcardDecl;
import org.apache.xerces.xs.StringList;
import org.apache.xerces.xs.XSAnnotation;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSFacet;
import org.apache.xerces.xs.XSMultiValueFacet;
import org.apache.xerces.xs.XSObject;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSSimpleTypeDefinition;
import org.apache.xerces.xs.XSTypeDefinition;
import org.apache.xerces.xs.XSWildcard;

public class SchemaSimpleTypeImpl extends SchemaComplexTypeImpl implements
		SchemaSimpleType {

	/**
	 * -1 means the kind has not yet been copied from _orgPrimitiveDataType; getPrimitiveDataType
	 * fills it on the first call.
	 */
	private int _primitiveDataType = -1;
	private int _orgPrimitiveDataType;
	private String _choices[];
	/**
	 * -1 means no bound; a facet whose value is not numeric also leaves -1 here.
	 */
	private long _minLength = -1;
	private long _maxLength = -1;
	/**
	 * NaN means the bound is absent or its facet value did not parse as a floating-point string.
	 */
	private double _minInclValue = Double.NaN;
	private double _minExclValue = Double.NaN;
	private double _maxInclValue = Double.NaN;
	private double _maxExclValue = Double.NaN;
	private int _totalDigits = -1;
	private int _fractionDigits = -1;
	private short _whitespace = -1;
	private String _regularExpression = null;
	private boolean _isAnyType;

	public SchemaSimpleTypeImpl(XSTypeDefinition node, XMLSchema schema,
			SchemaNode element) {
		// Delegates with a null namespace and a null name.
		this(null, null, node, schema, element);
	}

	public SchemaSimpleTypeImpl(String nameSpace, String name,
			XSTypeDefinition node, XMLSchema schema, SchemaNode element) {
		super(nameSpace, name, node, schema, element);
		// initialize casts the definition to XSSimpleTypeDefinition, so passing a complex type
		// definition fails here with a ClassCastException.
		initialize(node);
	}

	public String getBaseName() {
		return "";
	}

	public String[] getChoices() {
		return _choices;
	}

	public int getPrimitiveDataType() {
		if (_primitiveDataType == -1)
			initializePrimitiveDataType();

		return _primitiveDataType;
	}

	private void initializePrimitiveDataType() {
		_primitiveDataType = _orgPrimitiveDataType;
	}

	private void initialize(XSTypeDefinition node) {
		XSSimpleTypeDefinition simpleType = (XSSimpleTypeDefinition) node;
		// This must run before initDefaultFacets. A length facet calls isNumber, which caches the
		// kind through getPrimitiveDataType, so an earlier call would cache the default 0 for
		// good.
		_orgPrimitiveDataType = simpleType.getBuiltInKind();
		initializeChoices();
		initializeRegularExpression();
		initAnyType();
		initDefaultFacets();
	}

	private void initializeChoices() {
		XSSimpleTypeDefinition simpleType = (XSSimpleTypeDefinition) _node;
		/*
		 * choice facet (Enumeration)
		 */
		if (simpleType.isDefinedFacet(XSSimpleTypeDefinition.FACET_ENUMERATION)) {
			// Only facets of the enumeration kind are used, and the array is rebuilt for each one
			// found, so the last enumeration facet wins.
			XSObjectList list = simpleType.getMultiValueFacets();
			for (int i = 0; i < list.getLength(); i++) {
				XSMultiValueFacet facet = (XSMultiValueFacet) list.item(i);
				if (facet.getFacetKind() == XSSimpleTypeDefinition.FACET_ENUMERATION) {
					StringList values = facet.getLexicalFacetValues();
					// Values stay in declaration order; getEnumerationAnnotation depends on this
					// to pair annotation i with choice i.
					_choices = new String[values.getLength()];
					for (int j = 0; j < values.getLength(); j++) {
						_choices[j] = values.item(j);
					}
				}
			}
		}
	}

	/*
	 * facet regular expression
	 */
	private void initializeRegularExpression() {
		XSSimpleTypeDefinition simpleType = (XSSimpleTypeDefinition) _node;
		if (simpleType.isDefinedFacet(XSSimpleTypeDefinition.FACET_PATTERN)) {
			XSObjectList list = simpleType.getMultiValueFacets();
			for (int i = 0; i < list.getLength(); i++) {
				XSMultiValueFacet facet = (XSMultiValueFacet) list.item(i);
				if (facet.getFacetKind() == XSSimpleTypeDefinition.FACET_PATTERN) {
					StringList values = facet.getLexicalFacetValues();
					if (values.getLength() > 0) {
						// Only the first pattern of a pattern facet is kept, and a later pattern
						// facet overwrites it.
						_regularExpression = values.item(0);
					}
				}
			}
		}
	}

	public boolean isAttribute() {
		// This depends on the owning schema node's component type, not on this type definition.
		return _schemaElement.getNode().getType() == XSConstants.ATTRIBUTE_DECLARATION;
	}

	public boolean isChoice() {
		// An empty enumeration array counts as no choice.
		return _choices != null && getChoices().length > 0;
	}

	public boolean isGroup() {
		return false;
	}

	public boolean isSimple() {
		return true;
	}

	public void validate(SimpleType source, String value)
			throws ValidationException {
		try {
			// When the source names a data type to act as, the value is checked only against that
			// global built-in type; if the lookup returns null, the value passes unchecked.
			if (source.getActAsDataType() != null) {
				// validate against the overriding built-in type
				XSObject node = XMLSchemaImpl
						.getGlobalXSDInternalTypes(source.getActAsDataType());
				if (node != null) {
					((XSSimpleTypeDecl) node).validate(value, null, null);
				}
			} else {
				// A declaration with no base type, or no declaration at all, lets any value pass.
				if (_node != null && _node.getBaseType() != null) {
					((XSSimpleTypeDecl) _node).validate(value, null, null);
				}
			}
		} catch (Exception ex) {
			// Any failure, including a ClassCastException from a node that is not an
			// XSSimpleTypeDecl, is wrapped with the source.
			throw new ValidationException(source, ex, "error");
		}
	}

	public boolean hasRegularExpression() {
		return _regularExpression != null;
	}

	/**
	 * For example "5" gives 5, while null or "abc" gives -1, the same value that marks no bound.
	 */
	private long getFacetLongValueFor(String value) {
		if (value != null && StringUtil.isNumeric(value)) {
			return Long.parseLong(value);
		} else {
			return -1;
		}
	}

	private int getFacetIntValueFor(String value) {
		if (value != null && StringUtil.isNumeric(value)) {
			return Integer.parseInt(value);
		} else {
			return -1;
		}
	}

	/**
	 * For example "2.5" gives 2.5, while a string that StringUtil rejects gives NaN, the same
	 * value as an absent bound.
	 */
	private double getFacetDoubleValueFor(String value) {
		if (value != null && StringUtil.isFloatString(value)) {
			return Double.parseDouble(value);
		} else {
			return Double.NaN;
		}
	}

	private void initFacetMinLength(XSFacet facet, String value) {
		_minLength = getFacetLongValueFor(value);
	}

	/**
	 * The length facet sets both bounds on a non-numeric type, so length 8 on a string type gives
	 * min 8 and max 8; a numeric type only gets the minimum.
	 */
	private void initFacetLength(XSFacet facet, String value) {
		_minLength = getFacetLongValueFor(value);
		if (!isNumber()) {
			_maxLength = getFacetLongValueFor(value);
		}
	}

	private void initFacetMaxLength(XSFacet facet, String value) {
		_maxLength = getFacetLongValueFor(value);
	}

	public long getMaxLength() {
		return _maxLength;
	}

	public long getMinLength() {
		return _minLength;
	}

	private void initDefaultFacets() {
		XSSimpleTypeDefinition simpleType = (XSSimpleTypeDefinition) _node;
		// getFacets returns only the single-valued facets; enumeration and pattern are read
		// separately. Facets with a null lexical value and kinds not listed below are skipped.
		XSObjectList list = simpleType.getFacets();

		if (list != null) {
			int fcount = list.getLength();
			for (int i = 0; i < fcount; i++) {
				XSFacet facet = (XSFacet) list.item(i);
				String value = facet.getLexicalFacetValue();
				if (value != null) {
					switch (facet.getFacetKind()) {
					case XSSimpleTypeDefinition.FACET_LENGTH:
						initFacetLength(facet, value);
						break;
					case XSSimpleTypeDefinition.FACET_MININCLUSIVE:
						_minInclValue = getFacetDoubleValueFor(value);
						break;
					case XSSimpleTypeDefinition.FACET_MINEXCLUSIVE:
						_minExclValue = getFacetDoubleValueFor(value);
						break;
					case XSSimpleTypeDefinition.FACET_MAXLENGTH:
						initFacetMaxLength(facet, value);
						break;
					case XSSimpleTypeDefinition.FACET_MINLENGTH:
						initFacetMinLength(facet, value);
						break;
					case XSSimpleTypeDefinition.FACET_MAXEXCLUSIVE:
						_maxExclValue = getFacetDoubleValueFor(value);
						break;
					case XSSimpleTypeDefinition.FACET_MAXINCLUSIVE:
						_maxInclValue = getFacetDoubleValueFor(value);
						break;
					case XSSimpleTypeDefinition.FACET_WHITESPACE:
						initFacetWhitespace(facet, value);
						break;
					case XSSimpleTypeDefinition.FACET_TOTALDIGITS:
						_totalDigits = getFacetIntValueFor(value);
						break;
					case XSSimpleTypeDefinition.FACET_FRACTIONDIGITS:
						_fractionDigits = getFacetIntValueFor(value);
						break;
					}
				}
			}
		}
	}

	private void initFacetWhitespace(XSFacet facet, String value) {
		// Matching ignores case; any other value leaves _whitespace at -1.
		if ("collapse".equalsIgnoreCase(value)) {
			_whitespace = org.apache.xerces.impl.dv.XSSimpleType.WS_COLLAPSE;
		} else if ("preserve".equalsIgnoreCase(value)) {
			_whitespace = org.apache.xerces.impl.dv.XSSimpleType.WS_PRESERVE;
		} else if ("replace".equalsIgnoreCase(value)) {
			_whitespace = org.apache.xerces.impl.dv.XSSimpleType.WS_REPLACE;
		}
	}

	/**
	 * This covers decimal, float and double as well as the built-in integer kinds, signed and
	 * unsigned.
	 */
	public boolean isNumber() {
		int dataType = getPrimitiveDataType();
		switch (dataType) {
		case XSConstants.DECIMAL_DT:
		case XSConstants.FLOAT_DT:
		case XSConstants.DOUBLE_DT:
		case XSConstants.INTEGER_DT:
		case XSConstants.NONPOSITIVEINTEGER_DT:
		case XSConstants.NEGATIVEINTEGER_DT:
		case XSConstants.LONG_DT:
		case XSConstants.INT_DT:
		case XSConstants.SHORT_DT:
		case XSConstants.BYTE_DT:
		case XSConstants.NONNEGATIVEINTEGER_DT:
		case XSConstants.UNSIGNEDLONG_DT:
		case XSConstants.UNSIGNEDINT_DT:
		case XSConstants.UNSIGNEDSHORT_DT:
		case XSConstants.UNSIGNEDBYTE_DT:
		case XSConstants.POSITIVEINTEGER_DT:
			return true;
		}
		return false;
	}

	/**
	 * Decimal counts as floating here, although isFloat and isDouble do not include it.
	 */
	public boolean isFloatingNumber() {
		int dataType = getPrimitiveDataType();
		switch (dataType) {
		case XSConstants.DECIMAL_DT:
		case XSConstants.FLOAT_DT:
		case XSConstants.DOUBLE_DT:
			return true;
		}
		return false;
	}

	public boolean isFloat() {
		return getPrimitiveDataType() == XSConstants.FLOAT_DT;
	}

	public boolean isDouble() {
		return getPrimitiveDataType() == XSConstants.DOUBLE_DT;
	}

	public boolean isDate() {
		return getPrimitiveDataType() == XSConstants.DATE_DT;
	}

	public boolean isDateTime() {
		return getPrimitiveDataType() == XSConstants.DATETIME_DT;
	}

	public boolean isDuration() {
		return getPrimitiveDataType() == XSConstants.DURATION_DT;
	}

	public boolean isString() {
		if (getPrimitiveDataType() == 0) {
			return true;
		} else {
			return getPrimitiveDataType() == XSConstants.STRING_DT
					|| getPrimitiveDataType() == XSConstants.NAME_DT;
		}
	}

	public boolean isID() {
		return getPrimitiveDataType() == XSConstants.ID_DT;
	}

	public boolean isTime() {
		return getPrimitiveDataType() == XSConstants.TIME_DT;
	}

	public boolean isAnyType() {
		return _isAnyType;
	}

	private void initAnyType() {
		_isAnyType = false;
		// This is true only when the owning node is a wildcard constrained to any namespace; other
		// wildcard constraints and non-wildcard nodes give false.
		if (_schemaElement.getNode().getType() == XSConstants.WILDCARD) {
			XSWildcardDecl wc = (XSWildcardDecl) _schemaElement.getNode();
			int constraint = wc.getConstraintType();
			if (XSWildcard.NSCONSTRAINT_ANY == constraint) {
				_isAnyType = true;
			}
		}

	}

	public boolean isBoolean() {
		return getPrimitiveDataType() == XSConstants.BOOLEAN_DT;
	}

	public String getRegularExpression() {
		return _regularExpression;
	}

	public double getMaxInclValue() {
		return _maxInclValue;
	}

	public double getMaxExclValue() {
		return _maxExclValue;
	}

	public double getMinInclValue() {
		return _minInclValue;
	}

	public int getFractionDigits() {
		return _fractionDigits;
	}

	public int getTotalDigits() {
		return _totalDigits;
	}

	public short getWhitespace() {
		return _whitespace;
	}

	public double getMinExclValue() {
		return _minExclValue;
	}

	public Hashtable getEnumerationAnnotation(String enumeration) {
		// The result is null when there is no XSSimpleTypeDecl, no matching annotated value, or
		// when extraction fails.
		if (_node == null || !(_node instanceof XSSimpleTypeDecl))
			return null;

		XSSimpleTypeDecl stDecl = (XSSimpleTypeDecl) _node;
		XSObjectList list = stDecl.enumerationAnnotations;
		XSObject object = null;
		for (int i = 0; i < list.getLength(); i++) {
			object = list.item(i);
			// A null entry means that enumeration value has no annotation; it is skipped, but the
			// index still lines up with getChoices.
			if (object == null)
				continue;
			String enumName = getChoices()[i];
			// With duplicate values, the first one whose annotation extracts successfully is
			// returned; a failed extraction moves on to later entries.
			if (enumName != null && enumName.equals(enumeration)) {
				try {
					return DOMHelper.extractAnnotation((XSAnnotation) object);
				} catch (Throwable e) {
					// ignore the exception if extraction of annotation fails
				}
			}
		}

		return null;
	}

	/**
	 * The setters only change the cached fields. validate still checks against the Xerces
	 * declaration, so an overridden bound has no effect on it.
	 */
	public void setMinLength(long minLength) {
		_minLength = minLength;
	}

	public void setMaxLength(long maxLength) {
		_maxLength = maxLength;
	}

	public void setMinInclValue(double minInclValue) {
		_minInclValue = minInclValue;
	}

	public void setMinExclValue(double minExclValue) {
		_minExclValue = minExclValue;
	}

	public void setMaxInclValue(double maxInclValue) {
		_maxInclValue = maxInclValue;
	}

	public void setMaxExclValue(double maxExclValue) {
		_maxExclValue = maxExclValue;
	}

	public void setTotalDigits(int totalDigits) {
		_totalDigits = totalDigits;
	}

	public void setFractionDigits(int fractionDigits) {
		_fractionDigits = fractionDigits;
	}

	public void setWhitespace(short whitespace) {
		_whitespace = whitespace;
	}

	public void setRegularExpression(String regularExpression) {
		_regularExpression = regularExpression;
	}
}
