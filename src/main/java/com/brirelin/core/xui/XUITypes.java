/*
 * Gathers the string vocabulary that the XUI code shares: element and attribute names, the values
 * those attributes may take, event, scope, sort and print-mode names, a namespace URI, and three
 * int label-position codes. Every field is implicitly public, static and final, so code reads them
 * as XUITypes.NAME or, by implementing the interface, by simple name. Each is a compile-time
 * constant that javac copies into every class using it, so after a value changes, all dependent
 * classes must be recompiled or they keep the old text. Many constants hold the same string, so a
 * test against one also matches input meant for another.
 */
package com.brirelin.core.xui;

/**
 * Declares no methods, so implementing it adds no behaviour and only brings the constants into
 * scope. A field of the same name declared in an implementing class hides the inherited constant
 * inside that class.
 */
public interface XUITypes {

	/**
	 * When compared as an XML namespace name, this string must match character for character.
	 * Under XML Namespaces even a changed letter case or an added trailing slash gives a different
	 * namespace, so documents written with the old value would stop matching.
	 */
	public static final String UIS_XUI_TARGET_NAMESPACE="http://www.brirelin.com/xui";

	/**
	 * Like several keys further down, these three lack the UIS_ prefix, so a search for UIS_ names
	 * will not find them.
	 */
	public static final String SWT_SHELL = "swt-shell";
	public static final String DOM_DERIVATION_NAME_RESOLVER="DOM-DerivationNameResolver";
	/**
	 * String.equals is exact, so no-gradient, noGradient and no_gradient are three different keys,
	 * and only the hyphenated form equals this constant.
	 */
	public static final String CSS_STYLE_NO_GRADIENT="no-gradient";

	public static final String UIS_INCLUDED = "included";
	/**
	 * Inside XML text or an attribute value the ampersand has to be written as &amp;. A parser
	 * reading it back yields the single '&' this value holds.
	 */
	public static final String UIS_LOCKED_AND_NOTEDITABLE = "locked&notEditable";
	public static final String UIS_LOCKED_EXISTING_LISTITEM = "lockedExistingListItem";
	/**
	 * Upper-case NLS differs from the lower-case nls held by UIS_ELT_NLS; they match each other
	 * only under equalsIgnoreCase, not under equals.
	 */
	public static final String UIS_NLS = "NLS";
	/**
	 * The string formula is also held by UIS_ELT_FORMULA, UIS_ATT_TEXT_TYPE_FORMULA and
	 * UIS_ATT_PRINTING_FORMULA, so a test against any of them accepts the same text.
	 */
	public static final String UIS_MESSAGE_FORMULA = "formula";

	public static final String TEMPORARY = "temporary";
	/**
	 * The marker is seven characters long, so for text starting with it, substring(7) leaves the
	 * rest: for ${HTML}Hello that gives Hello. If this value is passed to String.replaceAll or
	 * Pattern as a regular expression, the dollar sign and braces are metacharacters, so
	 * Pattern.quote is needed for a literal match.
	 */
	public static final String UIS_NLS_HTML_IDENTIFIER = "${HTML}";

	public static final String UIS_ATT_ORIENTATION = "orientation";
	public static final String UIS_ATT_ALLOW_EMPTY = "allowEmpty";
	public static final String UIS_ATT_ALLOW_DESELECTION = "allowDeselection";
	public static final String UIS_ATT_ALLOW_FREETEXT = "allowFreeText";
	/**
	 * The string type is shared with UIS_ATT_GLOBAL_CAPTION_TYPE, UIS_ELT_EVENT_TYPE,
	 * UIS_ELT_CELL_TYPE and UIS_ELT_CAPTION_TYPE. Which one a caller means can only be told from
	 * context, never from the value.
	 */
	public static final String UIS_ATT_TYPE = "type";
	public static final String UIS_ATT_TRIGGER = "trigger";
	/**
	 * radioButton is also the value of UIS_ATT_GLOBAL_CHOICE_TYPE_RADIOBUTTONS,
	 * UIS_ATT_GLOBAL_ENUMERATION_TYPE_RADIOBUTTONS and UIS_ATT_LEAF_COMPONENT_RADIO_BUTTON.
	 * comboBox on the next line equals the two ..._TYPE_COMBOBOX constants of the choice and
	 * enumeration groups.
	 */
	public static final String UIS_STYLE_TYPE_RADIO = "radioButton";
	public static final String UIS_STYLE_TYPE_COMBOBOX = "comboBox";
	public static final String UIS_STYLE_TYPE_LIST = "list";
	/**
	 * listMultiselect begins with list, the value of UIS_STYLE_TYPE_LIST, so startsWith("list")
	 * matches both styles. Only equals keeps them apart.
	 */
	public static final String UIS_STYLE_TYPE_LIST_MULTIPLESELECT = "listMultiselect";
	/**
	 * The same horizontal and vertical strings appear again as the choice and enumeration
	 * orientation values, so one comparison serves all three orientation attributes.
	 */
	public static final String UIS_STYLE_HORIZONTAL = "horizontal";
	public static final String UIS_STYLE_VERTICAL = "vertical";
	/**
	 * Both the X and the P are upper-case, so isXpath or isxpath would not equal this attribute
	 * name.
	 */
	public static final String UIS_ATT_ISXPATH = "isXPath";
	public static final String UIS_ATT_LANGUAGE = "language";
	public static final String UIS_ATT_FORMAT_DECIMAL = "decimalFormat";
	public static final String UIS_ATT_FORMAT_DATE = "dateFormat";
	public static final String UIS_ATT_FORMAT_DATETIME = "dateTimeFormat";
	public static final String UIS_ATT_FORMAT_TIME = "timeFormat";
	/**
	 * Lower-case id also equals UIS_ELT_RESOURCES_ID but differs from UIS_ATT_KEY_ID, whose value
	 * is upper-case ID; equals treats them as different keys.
	 */
	public static final String UIS_ATT_ID = "id";
	public static final String UIS_ELT_OCCURRENCE = "occurrence";
	public static final String UIS_ELT_OCCURRENCE_APPLY_ON_DESCENDANTS = "applyOnDescendants";
	/**
	 * directDescendants and allDescendants reappear as the event-scope values and as the
	 * caption-indent values. A string read for one of these attributes therefore compares equal to
	 * the constants of the other two.
	 */
	public static final String UIS_ELT_OCCURRENCE_APPLY_ON_DIRECT_CHILDS = "directDescendants";
	public static final String UIS_ELT_OCCURRENCE_APPLY_ON_ALL_CHILDS = "allDescendants";
	public static final String UIS_ELT_OCCURRENCE_VISIBILITY = "visibility";
	/**
	 * always and never are also the printing values UIS_ATT_PRINTING_PRINTABLE_ALWAYS and _NEVER,
	 * and always is also UIS_ATT_ALWAYS.
	 */
	public static final String UIS_ELT_OCCURRENCE_VISIBILITY_ALWAYS = "always";
	public static final String UIS_ELT_OCCURRENCE_VISIBILITY_NEVER = "never";
	public static final String UIS_ELT_OCCURRENCE_VISIBILITY_DEPENDS_ON = "dependsOn";
	/**
	 * xpath is shared with UIS_ATT_XPATH and UIS_ELT_CELL_TYPE_XPATH; isXPath, which contains it
	 * in another case, does not equal it.
	 */
	public static final String UIS_ATT_OCCURRENCE_VISIBILITY_DEPENDS_ON_XPATH = "xpath";
	public static final String UIS_ELT_FORMULA_EXPRESSION = "formulaExpression";
	public static final String UIS_ELT_ICON_EXPRESSION = "iconExpression";

	//dialogs
	public static final String UIS_ELT_DIALOG = "dialog";
	public static final String UIS_ATT_DIALOG_BOUNDS = "dialogBounds";
	public static final String UIS_ATT_DIALOG_BUTTON_SEQUENCE = "dialogButtonSequence";
	public static final String UIS_EDIT_STEPS_UNBOUND = "unbound";

	/**
	 * These two alignment values are the same strings as UIS_ATT_LEFT and UIS_ATT_RIGHT further
	 * down.
	 */
	public static final String UIS_ATT_DIALOG_BUTTON_SEQUENCE_ALIGNMENT_LEFT = "left";
	public static final String UIS_ATT_DIALOG_BUTTON_SEQUENCE_ALIGNMENT_RIGHT = "right";

	public static final String UIS_ATT_USE_CHRON_ERROR_SEQUENCE = "useChronErrorSequence";
	public static final String UIS_ATT_SERIALIZE_DEFAULTS = "serializeDefaults";
	public static final String UIS_ATT_SERIALIZE_ATTRIBUTES = "serializeAttributes";
	public static final String UIS_ATT_EMAIL_COMMIT_XPATH = "emailCommitXPath";
	/**
	 * serializeEmptyMandatoryContent and validateEmptyMandatoryContent differ only in their first
	 * word, and a wrong value still compiles, so check the string when editing either one.
	 */
	public static final String UIS_ATT_SERIALIZE_EMPTY_MANDATORY_CONTENT = "serializeEmptyMandatoryContent";
	public static final String UIS_ATT_SERIALIZE_EXTENDEND_PI = "serializeExtendedPIInfo";
	public static final String UIS_ATT_USE_COMBO_ABSTRACT_CHOICE = "useComboSelectionForAbstractChoice";
	public static final String UIS_ATT_VALIDATE_EMPTY_MANDATORY_CONTENT = "validateEmptyMandatoryContent";
	public static final String UIS_ATT_SERIALIZE_SIMPLE_DEFAULT_NULL_VALUE = "isSerializingSimpleDefaultNullValue";

	public static final String UIS_ATT_USEANNOTATION_HELP = "useAnnotationAsHelp";

	public static final String UIS_ATT_USERESTRICTIVE_PAGING = "useRestrictivePaging";
	public static final String UIS_ATT_HIDE_PAGE_NAVIGATION = "hidePageNavigation";
	
	/**
	 * cssStyle is shared with UIS_ATT_LABEL_CSS_STYLE and UIS_ATT_CSS_STYLE, while the odd, even
	 * and header variants each carry their own prefix.
	 */
	public static final String UIS_ATT_LAYOUT_USE_ZEBRA = "useZebra";
	public static final String UIS_ATT_LAYOUT_CSS_TABLE_STYLE = "cssStyle";
	public static final String UIS_ATT_LAYOUT_CSS_STYLE_ODD = "oddCssStyle";
	public static final String UIS_ATT_LAYOUT_CSS_STYLE_EVEN = "evenCssStyle";
	public static final String UIS_ATT_LAYOUT_CSS_STYLE_HEADER = "headerCssStyle";


	public static final String UIS_ATT_USEANNOTATION_INTOOLTIP = "useAnnotationInTooltip";
	public static final String UIS_ATT_MARK_ALL_ONFOCUS = "markAllOnFocus";
	public static final String UIS_ATT_SHOW_ONLY_MANDATORY_ELEMENTS = "showOnlyMandatoryElements";
	public static final String UIS_ATT_AUTOMATIC_TABBED_CHILDRENVIEW = "automaticTabbedChildrenView";

	public static final String UIS_ATT_ADD_LIST_ITEM_AFTER = "addListItemAfter";
	public static final String UIS_ATT_HIDE_EDITOR_PANEL = "hideEditorPanel";
	public static final String UIS_ATT_AUTOCREATE_MINOCCUR_LISTITEMS = "autoCreateMinOccurListItems";
	public static final String UIS_ATT_AUTOCREATE_MAXOCCUR_LISTITEMS = "autoCreateMaxOccurListItems";
	public static final String UIS_ATT_SINGLECHOICE_AND_SERIALIZE = "singleChoiceAndSerialize";
	
	public static final String UIS_ATT_USE_QUICK_CHOOSER_LISTENTRIES = "useQuickChooserForListEntries";

	public static final String UIS_ATT_DIVIDER_LOCATION = "dividerLocation";
	public static final String UIS_ATT_NAME = "name";
	public static final String UIS_ATT_URL = "url";
	public static final String UIS_ATT_STRING = "string";
	public static final String UIS_ATT_SCREEN_SIZE = "screenSize";
	public static final String UIS_ATT_USE_OPTIONAL_CHECKBOX = "useOptionalCheckBox";
	public static final String UIS_ATT_SHOW_TREELIST_CONTAINER = "showTreeListContainer";
	/**
	 * The value is visible, not showTree, and is also held by UIS_ATT_VISIBLE, both leaf
	 * visibility constants and UIS_ATT_TABLE_VISIBILITY.
	 */
	public static final String UIS_ATT_SHOW_TREE = "visible";
	public static final String UIS_ATT_TREE_ROOT = "rootXPath";
	public static final String UIS_ATT_TREE_SELECTION = "selectionXPath";
	public static final String UIS_ATT_INITIAL_EXPAND_DEPTH = "initialExpandDepth";
	public static final String UIS_ATT_VERSION_NO = "versionNo";
	public static final String UIS_ATT_HEIGHT = "height";
	public static final String UIS_ATT_XPATH = "xpath";
	public static final String UIS_ATT_LABEL_SHOW = "show";
	/**
	 * maxLength, held two lines below, is a prefix of maxLengthString and
	 * maxLengthStringMultiLine. A startsWith test on it matches all three attributes, so equals is
	 * needed to tell them apart.
	 */
	public static final String UIS_ATT_MAX_LENGTH_STRING = "maxLengthString";
	public static final String UIS_ATT_MAX_FRACTION_DIGITS = "maxFractionDigits";
	public static final String UIS_ATT_MAX_LENGTH = "maxLength";
	public static final String UIS_ATT_MAX_LENGTH_STRING_MULTILINE = "maxLengthStringMultiLine";
	public static final String UIS_ATT_SHOW_ATTRIBUTES = "showAttributes";
	public static final String UIS_ATT_SHOW_FIXEDVALUE = "showFixedValue";

	public static final String UIS_ATT_USE_ERROR_SOUND = "useErrorSound";
	
	//USERMODIFIEDSERIALIZATION
	public static final String UIS_ATT_USERMODIFIEDSERIALIZATION = "userModifiedSerialization/text()";
	/**
	 * Holds the bare element name. The constant above it appends a /text() step in XPath form,
	 * which selects the element's text children rather than the element. The same bare name is
	 * also UIS_ELT_CAPTION_USERMODIFIEDSERIALIZATION.
	 */
	public static final String UIS_ATT_USERMODIFIEDTABSERIALIZATION = "userModifiedSerialization";
	
	public static final String UIS_ATT_SHOW_OPTIONALBORDER_CONTROL = "showOptionalControl";
	
	public static final String UIS_ATT_DEFAULT_TREE_ENTRY_FOR_HEADERS = "defaultTreeEntry";
	

	/**
	 * Upper-case XUI; UIS_PDF_ELT_XUI holds PDF_XUI, which ends with this string but does not
	 * equal it.
	 */
	public static final String UIS_ELT_XUI = "XUI";
	public static final String UIS_ELT_GENERAL = "general";
	
	public static final String UIS_ELT_FILTER = "filter";
	public static final String UIS_ATT_USE_NAVIGATION_KEYS = "useNavigationKeys";
	
	public static final String UIS_ATT_COLLAPSE_OPTIONAL_BORDERS = "collapseOptionalControl";
	public static final String UIS_ATT_HINT_TEXT = "hintText";
	public static final String UIS_ATT_HINT_ISFORMULA = "hintIsFormula";
	public static final String UIS_ATT_HINT_COLOR = "hintColor";
	public static final String UIS_ATT_HINT_ISBOLD = "hintIsBold";
	/**
	 * The attribute name here is applyIndentOn, while UIS_ELT_CAPTION_INDENT_APPLY_ON holds
	 * applyCaptionIndentOn. The three values that follow, label, component and both, are shared
	 * with other label and component constants.
	 */
	public static final String UIS_ATT_APPLY_CAPTION_INDENT_ON = "applyIndentOn";
	public static final String UIS_ATT_APPLY_CAPTION_INDENT_ON_LABEL = "label";
	public static final String UIS_ATT_APPLY_CAPTION_INDENT_ON_COMPONENT = "component";
	public static final String UIS_ATT_APPLY_CAPTION_INDENT_ON_BOTH = "both";

	public static final String UIS_ATT_GLOBAL_CAPTION_ALLOW_COPY_PASTE = "allowCopyPaste";
	/**
	 * Another constant whose value is type; see UIS_ATT_TYPE.
	 */
	public static final String UIS_ATT_GLOBAL_CAPTION_TYPE = "type";	
	public static final String UIS_ATT_GLOBAL_CAPTION_HIDE_UNNAMED = "hideUnnamed";
	public static final String UIS_ATT_GLOBAL_CAPTION_HIDE_ONLYONE_VISIBLE_CHILD = "hideIfOnlyOneVisibleChild";
	
	public static final String UIS_ATT_GLOBAL_CAPTION_TYPE_BORDER = "border";
	public static final String UIS_ATT_GLOBAL_CAPTION_TYPE_HEADER = "header";
	/**
	 * separator_modern and separator_classic are also the values of the cell separator and
	 * children-view constants, so all three groups accept the same strings.
	 */
	public static final String UIS_ATT_GLOBAL_CAPTION_TYPE_SEPARATOR_MODERN = "separator_modern";
	public static final String UIS_ATT_GLOBAL_CAPTION_TYPE_SEPARATOR_HORIZONTAL = "separator_horizontal";
	/**
	 * separator_vertical is shared only with UIS_CHILDREN_VIEW_SEPARATOR_VERTICAL;
	 * separator_horizontal appears nowhere else in this interface.
	 */
	public static final String UIS_ATT_GLOBAL_CAPTION_TYPE_SEPARATOR_VERTICAL = "separator_vertical";
	public static final String UIS_ATT_GLOBAL_CAPTION_TYPE_SEPARATOR_CLASSIC = "separator_classic";
	
	/**
	 * The choice group and the enumeration group use different attribute names, choiceType and
	 * enumerationType, but accept the same value strings: comboBox, radioButton, horizontal and
	 * vertical.
	 */
	public static final String UIS_ATT_GLOBAL_CHOICE_TYPE = "choiceType";
	public static final String UIS_ATT_GLOBAL_CHOICE_TYPE_COMBOBOX = "comboBox";
	public static final String UIS_ATT_GLOBAL_CHOICE_TYPE_RADIOBUTTONS = "radioButton";
	public static final String UIS_ATT_GLOBAL_CHOICE_ORIENTATION = "choiceOrientation";
	public static final String UIS_ATT_GLOBAL_CHOICE_ORIENTATION_HORIZONTAL = "horizontal";
	public static final String UIS_ATT_GLOBAL_CHOICE_ORIENTATION_VERTICAL = "vertical";
	public static final String UIS_ATT_GLOBAL_CHOICE_DEFVAL_PREFIX = "defaultValuePrefix";
	public static final String UIS_ATT_GLOBAL_CHOICE_DEFVAL_POSTFIX = "defaultValuePostfix";
	
	public static final String UIS_ATT_GLOBAL_ENUMERATION_TYPE = "enumerationType";
	public static final String UIS_ATT_GLOBAL_ENUMERATION_TYPE_COMBOBOX = "comboBox";
	public static final String UIS_ATT_GLOBAL_ENUMERATION_TYPE_RADIOBUTTONS = "radioButton";
	public static final String UIS_ATT_GLOBAL_ENUMERATION_ORIENTATION = "enumerationOrientation";
	public static final String UIS_ATT_GLOBAL_ENUMERATION_ORIENTATION_HORIZONTAL = "horizontal";
	public static final String UIS_ATT_GLOBAL_ENUMERATION_ORIENTATION_VERTICAL = "vertical";
	
	/**
	 * topIndent and bottomIndent are reused by the header, border, separator, tab and component
	 * spacing constants near the end, while leftIndent and rightIndent appear only here.
	 */
	public static final String UIS_ATT_GLOBAL_TOP_INDENT = "topIndent";
	public static final String UIS_ATT_GLOBAL_BOTTOM_INDENT = "bottomIndent";
	public static final String UIS_ATT_GLOBAL_LEFT_INDENT = "leftIndent";
	public static final String UIS_ATT_GLOBAL_RIGHT_INDENT = "rightIndent";
	
	
	
	public static final String UIS_ELT_MESSAGE = "message";
	public static final String UIS_ELT_MESSAGE_CLASSIFICATION = "classification";
	public static final String UIS_ELT_MESSAGE_NEEDSUSERACCEPTANCE = "needsUserAcceptance";

	public static final String UIS_ELT_MESSAGE_VALIDATION = "validationMessage";
	/**
	 * Both values end in a hyphen, so appending a suffix forms a longer key: rule-main- plus 1
	 * gives rule-main-1. Neither value is a prefix of the other.
	 */
	public static final String UIS_ELT_MESSAGE_RULE_MAINPARAM = "rule-main-";
	public static final String UIS_ELT_MESSAGE_RULE_INVERSEPARAM = "rule-inverse-";
	public static final String UIS_ELT_NLS = "nls";
	public static final String UIS_ELT_CONTENT = "content";
	public static final String UIS_ELT_GLOBAL = "global";
	public static final String UIS_ELT_STYLE = "style";
	public static final String UIS_ELT_LABEL = "label";
	
	/**
	 * The log scope attribute holds scope, the same string as UIS_ATT_SCOPE.
	 */
	public static final String  UIS_ELT_LOG  = "log";	
	public static final String UIS_ATT_LOG_LEVEL = "level";
	public static final String UIS_ATT_LOG_SCOPE = "scope";
	public static final String UIS_ELT_BEHAVIOUR = "behaviour";
	public static final String UIS_ELT_PROPERTIES = "properties";
	public static final String UIS_ELT_NAVIGATION = "navigation";
	public static final String UIS_ELT_COMPONENT = "component";
	public static final String UIS_ELT_VAR = "var";
	public static final String UIS_ELT_RULE = "rule";
	public static final String UIS_ELT_EVENT = "event";
	/**
	 * Event type uses the shared value type; see UIS_ATT_TYPE.
	 */
	public static final String UIS_ELT_EVENT_TYPE = "type";
	public static final String  UIS_ATT_DOES_CONCERN_NONESERIALIZABLE_SOURCE = "doesConcernNoneSerializableSource";
	public static final String  UIS_ATT_DOES_CONCERN_ONLY_VISIBLE_SOURCE = "doesConcernOnlyVisibleSource";
	public static final String  UIS_ATT_SCOPE_INCLUDE_TARGET = "includeActionTarget";

	public static final String  UIS_ATT_CODESET = "codeSet";
	
	public static final String UIS_ELT_FORMULA = "formula";
	public static final String UIS_ATT_OPERATOR = "operator";
	public static final String UIS_ATT_VALUE = "value";
	
	/**
	 * action is also UIS_ELT_USER_ACTION and UIS_ELT_BUTTON_TYPE_ACTION; mainAction and
	 * inverseAction contain it only with a capital A.
	 */
	public static final String UIS_ELT_ACTION = "action";
	public static final String UIS_ELT_MAIN_ACTION= "mainAction";
	public static final String UIS_ELT_INVERSE_ACTION= "inverseAction";
	public static final String UIS_ATT_TARGET = "target";
	public static final String UIS_ELT_SPLIT_PANEL = "splitPanel";
	/**
	 * propertyChange is also the value of UIS_EVENT_TYPE_PROPERTY_CHANGE, so the element name and
	 * the event type cannot be told apart by string.
	 */
	public static final String UIS_ELT_CHANGE = "propertyChange";
	public static final String UIS_ELT_JAVA_ACTION = "javaActionImpl";
	public static final String UIS_ELT_UIACTION = "uiAction";
	public static final String UIS_ELT_GENERALACTION = "generalAction";	
	/**
	 * The URL part is upper-case in all three attribute names; dataUrl would not equal dataURL.
	 */
	public static final String UIS_ATT_DATA_URL = "dataURL";
	public static final String UIS_ATT_SCHEMA_URL = "schemaURL";
	public static final String UIS_ATT_UIS_URL = "uisURL";	
	public static final String UIS_ELT_COPY  = "copy";
	public static final String UIS_ELT_LABELID = "labelId";
	public static final String UIS_ELT_LOAD_SCHEMA = "loadSchema";
	public static final String UIS_ELT_REMOVE_SCHEMA = "removeSchema";
	
	public static final String UIS_ATT_MANDATORY_EXPRESSION = "mandatoryExpression";
	public static final String UIS_ATT_LABEL_VISIBLE = "labelVisible";
	public static final String UIS_ATT_LABEL_COLUMN_WIDTH = "labelColumnWidth";
	public static final String UIS_ATT_COMPONENT_COLUMN_WIDTH = "componentColumnWidth";

	public static final String UIS_ELT_TABLE_LAYOUT = "tableLayout";
	public static final String UIS_ELT_SPLITTER_LAYOUT  = "splitterLayout";
	public static final String UIS_ELT_PAGE_LAYOUT = "pageLayout";
	public static final String UIS_ELT_PAGING = "paging";
	public static final String UIS_ELT_LAYOUT = "layout";
	public static final String UIS_ELT_LABEL_COMPONENT = "labelComponent";
	public static final String UIS_ELT_USER_ACTIONS = "userActions";
	public static final String UIS_ELT_USER_ACTION = "action";
	public static final String UIS_ELT_ROW = "row";
	public static final String UIS_ELT_COLUMN = "column";
	public static final String UIS_ELT_CELL = "cell";

	//workflow identifier ${workflowID:BF} 
	public static final String UIS_CELL_CUSTOM_WORKFLOW_MARKER = "${workflowID:";
		
	/**
	 * The cell kinds that follow include image, link, text and barCode, which are the same strings
	 * as the UIS_ATT_TEXT_TYPE_ values. label is shared with UIS_ATT_TEXT_TYPE_LABEL and several
	 * label constants.
	 */
	public static final String UIS_ELT_CELL_TYPE = "type";
	public static final String UIS_ELT_CELL_TYPE_XPATH  = "xpath";
	public static final String UIS_ELT_CELL_TYPE_IMAGE  = "image";
	public static final String UIS_ELT_CELL_TYPE_LINK  = "link";
	public static final String UIS_ELT_CELL_TYPE_TEXT  = "text";
	public static final String UIS_ELT_CELL_TYPE_LABEL  = "label";
	public static final String UIS_ELT_CELL_TYPE_BUTTON  = "button";
	public static final String UIS_ELT_CELL_TYPE_BARCODE  = "barCode";	
	/**
	 * Button kinds; ruleRef equals UIS_ATT_CELL_RULEREF, and class equals UIS_ATT_CLASS and
	 * UIS_ELT_LEAF_VALUE_ENUMARATION_CODESET_CLASS.
	 */
	public static final String UIS_ELT_BUTTON_TYPE_CLASS = "class";
	public static final String UIS_ELT_BUTTON_TYPE_ACTION = "action";
	public static final String UIS_ELT_BUTTON_TYPE_RULE  = "ruleRef";  
	public static final String UIS_ELT_BUTTON_TYPE_SELECTOR   = "selector";
	public static final String UIS_ELT_CELL_TYPE_EDITING_TYPE  = "editingType";
	
	public static final String UIS_ATT_CLASS_NAME ="className";
	public static final String UIS_ATT_BUTTON_NAME ="buttonName";
	public static final String UIS_ATT_INCLUDE_ONLY_SERIALIZALBE_NODES="includeOnlySerializableNodes";
	public static final String UIS_ATT_ACTION_FIRE_CHANGE="fireChange";
	
	
	
	
	public static final String UIS_ATT_CELL_SEPARATOR_CLASSIC="separator_classic";
	/**
	 * label_multiline is a suffix of separator_label_multiline, held three lines below, so
	 * endsWith or contains on the shorter value matches both.
	 */
	public static final String UIS_ATT_CELL_TYPE_LABEL_MULTI_LINE = "label_multiline";
	public static final String UIS_ATT_CELL_TYPE_CUSTOM_AREA = "customArea";
	public static final String UIS_ATT_CELL_SEPARATOR_MODERN="separator_modern";
	public static final String UIS_ATT_CELL_SEPARATOR_LABEL_MULTI_LINE="separator_label_multiline";
	/**
	 * isSelector differs from selector, the value of UIS_ELT_BUTTON_TYPE_SELECTOR; equals treats
	 * them as separate keys.
	 */
	public static final String UIS_ATT_IS_SELECTOR="isSelector";
	
	public static final String UIS_ATT_LABEL_TYPE = "labelType";
	public static final String UIS_ATT_TEXT_TYPE_LABEL = "label";
	/**
	 * customArea equals UIS_ATT_CELL_TYPE_CUSTOM_AREA above, so cell types and label types accept
	 * this same value.
	 */
	public static final String UIS_ATT_TEXT_TYPE_CUSTOM_AREA = "customArea";

	public static final String UIS_ATT_TEXT_TYPE_HEADER = "header";
	public static final String UIS_ATT_TEXT_TYPE_FORMULA = "formula";
	/**
	 * separator is a prefix of every separator_ value above, so startsWith("separator") would
	 * match those too. It is also the value of UIS_ELT_CAPTION_SEPARATOR.
	 */
	public static final String UIS_ATT_TEXT_TYPE_SEPERATOR = "separator";
	public static final String UIS_ATT_TEXT_TYPE_IMAGE = "image";
	public static final String UIS_ATT_TEXT_TYPE_LINK  = "link";
	public static final String UIS_ATT_TEXT_TYPE_TEXT  = "text";
	public static final String UIS_ATT_TEXT_TYPE_BARCODE  = "barCode";
	
	/**
	 * The value contains a space, and XML names may not contain whitespace. It therefore cannot
	 * appear as an element or attribute name, only as text or as an attribute value.
	 */
	public static final String UIS_ATT_TEXT_MODULE = "text module";
	
	
	
	
	public static final String UIS_ATT_OPTIONAL = "optional";
	public static final String UIS_ATT_DIMENSION = "dimension";
	public static final String UIS_ATT_LABEL = "label";
	public static final String UIS_ATT_VALIDATION_ERROR_MESSAGE = "validationErrorMessage";
	public static final String UIS_ATT_CLASS = "class";
	public static final String UIS_ATT_RENDERER = "renderer";
	public static final String UIS_ATT_IDREF = "idRef";
	public static final String UIS_ATT_METHODNAME = "methodName";
	/**
	 * Font keys reuse generic strings: name is shared with UIS_ATT_NAME and the code-set name,
	 * size with UIS_ATT_LEAF_COMPONENT_SIZE, and style with UIS_ELT_STYLE and the caption style
	 * constants.
	 */
	public static final String UIS_ELT_LABEL_FONT = "font";
	public static final String UIS_ATT_LABEL_FONT_NAME = "name";
	public static final String UIS_ATT_LABEL_FONT_SIZE = "size";
	public static final String UIS_ATT_LABEL_FONT_STYLE = "style";
	public static final String UIS_ATT_LABEL_FONT_COLOR = "color";
	
	public static final String UIS_ATT_LABEL_CSS_STYLE = "cssStyle";
	public static final String UIS_ATT_LABEL_NLS_KEY = "nlsKey";
	public static final String UIS_ATT_LIST_CSS_HEADER_STYLE = "cssHeaderStyle";
	public static final String UIS_ATT_LABEL_AREA_ID = "areaID";
	public static final String UIS_ATT_CELL_FOCUSINDEX = "focusIndex";
	public static final String UIS_ATT_CELL_RULEREF = "ruleRef";
	public static final String UIS_ATT_CSS_STYLE = "cssStyle";
	/**
	 * Mixed case with a capital I; plugin would not equal plugIn.
	 */
	public static final String  UIS_ELT_PLUGIN = "plugIn";
	public static final String UIS_ELT_FORMULA_EXPRESSIONS = "formulaExpressions";
	public static final String UIS_ELT_CONDITION = "condition";
	public static final String UIS_ELT_USE_EVENT_SOURCE_ASBASE = "useEventSourceAsBase";
	public static final String UIS_ATT_USE_ACTION_TARGET_ASBASE = "useActionTargetAsBase";

	public static final String UIS_ATT_SHOW_ERROR = "showError";
	public static final String UIS_ATT_USE_INVERSE = "useInverse";
	public static final String UIS_ATT_SCOPE = "scope";
	/**
	 * The execution-mode values are the UIS_ENUM_EXECMODE_ constants further down.
	 */
	public static final String UIS_ATT_EXECUTION_MODE = "executionMode";
	
	/**
	 * change is a prefix of changeAndInitialization, so a startsWith test matches both event
	 * types; equals keeps them distinct.
	 */
	public static final String UIS_EVENT_TYPE_CHANGE = "change";
	public static final String UIS_EVENT_TYPE_VISUALIZED = "visualized";
	public static final String UIS_EVENT_TYPE_ONCREATION ="onCreation";
	public static final String UIS_EVENT_TYPE_COMMIT ="commit";
	public static final String UIS_EVENT_TYPE_CHANGE_AND_INITIALIZATION = "changeAndInitialization";
	public static final String UIS_EVENT_TYPE_PROPERTY_CHANGE = "propertyChange";
	/**
	 * structureChange is a prefix of the four variants, the (add) and (remove) forms below and the
	 * (addNode) and (removeNode) forms near the end. startsWith("structureChange") matches all
	 * five; only equals selects one. The variants contain spaces and parentheses, so they cannot
	 * serve as XML names.
	 */
	public static final String UIS_EVENT_TYPE_STRUCTURE_CHANGE = "structureChange";

	public static final String UIS_EVENT_TYPE_STRUCTURE_CHANGE_ADD = "structureChange (add)";
	public static final String UIS_EVENT_TYPE_STRUCTURE_CHANGE_REMOVE = "structureChange (remove)";
	 
	/**
	 * aboutToSerialize, aboutToPersist and aboutToValidate share the prefix aboutTo; aboutGoNext
	 * and aboutGoPrevious do not.
	 */
	public static final String UIS_EVENT_ABOUT_TO_SERIALIZE = "aboutToSerialize";
	public static final String UIS_EVENT_TYPE_SAVE = "save";
	public static final String UIS_EVENT_TYPE_PERSISTENT = "persistent";
	public static final String UIS_EVENT_TYPE_ABOUT_TO_PERSISTENT = "aboutToPersist";
	public static final String UIS_EVENT_TYPE_ABOUT_TO_VALIDATE = "aboutToValidate";
	public static final String UIS_EVENT_DOM_INITIALIZED = "domInitialized";
	public static final String UIS_EVENT_DOM_DELETED = "domDeleted";
	public static final String UIS_EVENT_GO_NEXT = "goNext";
	public static final String UIS_EVENT_ABOUT_GO_NEXT = "aboutGoNext";
	public static final String UIS_EVENT_GO_PREVIOUS="goPrevious";
	public static final String UIS_EVENT_ABOUT_GO_PREVIOUS = "aboutGoPrevious";
	public static final String UIS_EVENT_LIST_ITEM_SELECTED = "listItemSelected";
	public static final String UIS_EVENT_LIST_ITEM_DESELECTED = "listItemDeselected";
	public static final String UIS_EVENT_DEPRICATED_INITIALIZED ="initialization";
	
	
	public static final String UIS_EVENT_TYPE_COPY_CONTENT ="copyContent";
	public static final String UIS_EVENT_TYPE_PASTE_CONTENT ="pasteContent";
	
	
	
	
	
	
	
	
	
	/**
	 * source is a prefix of sourceOnly, sourceAndReferencedNodes and the three sourceAnd... values
	 * below. A startsWith test on source would accept all of them, so scopes must be compared with
	 * equals.
	 */
	public static final String UIS_EVENT_SCOPE_SOURCE = "source";
	public static final String UIS_EVENT_SCOPE_SOURCE_AND_REFNODES = "sourceAndReferencedNodes";
	public static final String UIS_EVENT_SCOPE_SOURCEONLY = "sourceOnly";
	public static final String UIS_EVENT_SCOPE_DIRECT_DESCENDANTS = "directDescendants";
	public static final String UIS_EVENT_SCOPE_ALL_DESCENDANTS = "allDescendants";
	
	public static final String UIS_EVENT_SCOPE_SOURCE_AND_DIRECTDESCENDANTS = "sourceAndDirectDescendants";
	public static final String UIS_EVENT_SCOPE_SOURCE_AND_ALLDESCENDANTS = "sourceAndAllDescendants";
	public static final String UIS_EVENT_SCOPE_SOURCE_AND_SIBLINGS= "sourceAndSiblings";
	/**
	 * all is a prefix of allDescendants, so the same equals rule applies.
	 */
	public static final String UIS_EVENT_SCOPE_ALL = "all";
	/**
	 * parent is also UIS_VIEW_HOLDER_PARENT; directParent is a separate value.
	 */
	public static final String UIS_EVENT_SCOPE_PARENT = "parent";
	public static final String UIS_EVENT_SCOPE_DIRECT_PARENT= "directParent";


	/**
	 * The eight classification values, including ok further down, are pairwise distinct, so each
	 * string maps to exactly one constant.
	 */
	public static final String UIS_ENUM_CLASSIFICATION_ERROR = "error";
	public static final String UIS_ENUM_CLASSIFICATION_FATAL  = "fatal";
	public static final String UIS_ENUM_CLASSIFICATION_INCOMPLETE = "incomplete";
	public static final String UIS_ENUM_CLASSIFICATION_INFO = "info";
	public static final String UIS_ENUM_CLASSIFICATION_WARNING = "warning";
	public static final String UIS_ENUM_CLASSIFICATION_HINT = "hint";	
	public static final String UIS_ENUM_CLASSIFICATION_QUESTION = "question";
	
	public static final String UIS_ENUM_CLASSIFICATION_OK = "ok";
	/**
	 * clientAndServer begins with client, the value of UIS_ENUM_EXECMODE_CLIENT, so
	 * startsWith("client") matches both modes.
	 */
	public static final String  UIS_ENUM_EXECMODE_CLIENTANDSERVER = "clientAndServer";
	public static final String UIS_ENUM_EXECMODE_CLIENT = "client";
	public static final String UIS_ENUM_EXECMODE_SERVER = "server";
	/**
	 * text is also held by UIS_ELT_CELL_TYPE_TEXT and UIS_ATT_TEXT_TYPE_TEXT.
	 */
	public static final String UIS_ELT_MESSAGE_TEXT = "text";
	public static final String UIS_ELT_PARAM = "param";
	public static final String UIS_ATT_LABELSPACE = "labelSpace";
	/**
	 * position equals UIS_ATT_POSITION further down, so the two names read and write the same
	 * attribute.
	 */
	public static final String UIS_ATT_POS = "position";
	public static final String UIS_ATT_SELECTION = "selection";
	public static final String UIS_ELT_VIRTUAL_COMPONENTPOSITION = "virtualComponentPosition";
	public static final String UIS_LAYOUT_DEFAULT = "default";
	
	//textarea-size
	public static final String UIS_SIZE_LONG = "long";
	/**
	 * middle is also UIS_ATT_MIDDLE, and multi on the next lines is also UIS_MULTI_SELECTION.
	 */
	public static final String UIS_SIZE_MIDDLE = "middle";
	public static final String UIS_SIZE_SHORT = "short";
	public static final String UIS_SIZE_MULTI = "multi";
	
	
	
	
	
	
	public static final String UIS_ELT_MODE = "mode";
	public static final String UIS_ATT_READONLY = "readonly";
	public static final String UIS_ATT_VISIBLE  = "visible";
	public static final String UIS_ATT_DATE_MODE = "dateMode";
	/**
	 * multiLine is also held by both leaf multiLine constants, and multiLineColSize by
	 * uIS_ATT_LEAF_COMPONENT_MULTILINE_COLSIZE.
	 */
	public static final String UIS_ATT_MODE_MULTILINE = "multiLine";
	public static final String UIS_ATT_MODE_MULTILINE_COLSIZE = "multiLineColSize";
	public static final String UIS_ATT_MODE_CHILDREN_VIEW= "childrenView";
	
	/**
	 * The value here is header, the same string as UIS_ATT_GLOBAL_CAPTION_TYPE_HEADER, not serial,
	 * which UIS_ELT_SERIAL holds. A comparison with this constant therefore matches header.
	 */
	public static final String UIS_CHILDREN_VIEW_SERIAL = "header";
	public static final String UIS_CHILDREN_VIEW_TAB = "tab";
	public static final String UIS_CHILDREN_VIEW_SEPARATOR_CLASSIC = "separator_classic";
	public static final String UIS_CHILDREN_VIEW_SEPARATOR_MODERN="separator_modern";
	public static final String UIS_CHILDREN_VIEW_SEPARATOR_VERTICAL="separator_vertical";

	
	/**
	 * viewHolder is a prefix of viewHolderApplyOnDirectDescendants, so startsWith on it matches
	 * both attribute names.
	 */
	public static final String UIS_ATT_MODE_VIEW_HOLDER = "viewHolder";
	public static final String UIS_ATT_MODE_VIEW_HOLDER_APPLY_ON_DIRECT_DESCENDANTS = "viewHolderApplyOnDirectDescendants";
	
	public static final String UIS_VIEW_HOLDER_PARENT = "parent";
	public static final String UIS_VIEW_HOLDER_SELF = "self";
	
	
	
	public static final String UIS_ATT_MODE_ISREQUIRED = "isRequired";
	public static final String UIS_ATT_MODE_DISPLAY_VALUE = "displayValue";
	/**
	 * editable is also UIS_ATT_EDITABLE, and defaultSelection, three lines below, is also
	 * UIS_ATT_LEAF_VALUE_ENUMERATION_DEFAULT_SELECTION.
	 */
	public static final String UIS_ATT_MODE_EDITABLE = "editable";
	public static final String UIS_ATT_MODE_SERIALIZE = "serialize";
	public static final String UIS_ELT_CHOICE = "choice";
	public static final String UIS_ATT_CHOICE_DEFAULT_SELECTION = "defaultSelection";
	public static final String UIS_ATT_CHOICE_AVAILABLE = "choiceAvailable";


	
	
	/**
	 * TREEENTRIES REGION
	 */
    
	public static final String UIS_ELT_TREE_ENTRY  = "treeEntry";
	/**
	 * label, icon, link and target are generic strings used by other groups as well, such as leaf
	 * labels, cell types and actions.
	 */
	public static final String UIS_ELT_TREE_ENTRY_LABEL = "label";
	public static final String UIS_ELT_TREE_ENTRY_ICON  = "icon";
	public static final String UIS_ELT_TREE_ENTRY_LINK  = "link";
	public static final String UIS_ELT_TREE_ENTRY_LINK_TARGET  = "target";
	public static final String UIS_ELT_TREE_ENTRY_POPUP_CLASS = "popUpClass";
	public static final String UIS_ATT_TREE_ENTRY_ISFOCUSABLE = "isFocusable";
	/**
	 * showAsOptional and showChildrenAsOptional differ in their middle word, so neither is a
	 * prefix of the other.
	 */
	public static final String UIS_ATT_TREE_ENTRY_SHOW_AS_OPTIONAL = "showAsOptional";
	public static final String UIS_ELT_TREE_ENTRY_SHOW_SEARCH = "showSearch";
	public static final String UIS_ATT_TREE_ENTRY_SHOW_CHILDS_OPTIONAL="showChildrenAsOptional";
	
	
	/**
	 * CAPTION REGION
	 */
	
	public static final String UIS_ELT_CAPTION  = "caption";
	public static final String UIS_ELT_INDENT = "indent";
	/**
	 * value is shared with UIS_ATT_VALUE and UIS_ELT_LEAF_COMPONENT_VALUE.
	 */
	public static final String UIS_ATT_CAPTION_INDENT_VALUE = "value";
	public static final String UIS_ATT_CAPTION_INDENT_NESTED = "nestedIndent";
	public static final String UIS_ELT_CAPTION_INDENT_APPLY_ON_DESCENDANTS = "applyOnDescendants";
	public static final String UIS_ELT_CAPTION_USERMODIFIEDSERIALIZATION = "userModifiedSerialization";
	/**
	 * collapsed is also UIS_ATT_CAPTION_INITIALLY_COLLAPSED.
	 */
	public static final String UIS_ELT_CAPTION_USERMODIFIEDSERIALIZATION_COLLAPSED = "collapsed";


	public static final String UIS_ELT_CAPTION_INDENT_DIRECT_DESCENDANTS  = "directDescendants";
	public static final String UIS_ELT_CAPTION_INDENT_ALL_DESCENDANTS  = "allDescendants";		
	public static final String UIS_ELT_CAPTION_INDENT_APPLY_ON = "applyCaptionIndentOn";
	public static final String UIS_ELT_CAPTION_STYLE = "style";
	public static final String UIS_ATT_CAPTION_HEADER_IMAGE = "headerImage";	
	public static final String UIS_ELT_CAPTION_TYPE  = "type"; 	
	/**
	 * border equals UIS_ATT_GLOBAL_CAPTION_TYPE_BORDER, and header, a few lines down, equals
	 * UIS_ATT_GLOBAL_CAPTION_TYPE_HEADER.
	 */
	public static final String UIS_ELT_CAPTION_BORDER  = "border"; 
	public static final String UIS_ATT_CAPTION_BORDER_STYLE  = "style";
	public static final String UIS_ATT_CAPTION_INITIALLY_COLLAPSED = "collapsed";
	public static final String UIS_ATT_CAPTION_EXPAND_IF_CONTAINS_DATA = "expandIfContainsData";
	public static final String UIS_ELT_CAPTION_HEADER  = "header";
	public static final String UIS_ELT_CAPTION_SEPARATOR = "separator";
	public static final String UIS_ATT_CAPTION_SEPARATOR_STYLE  = "style";;
	/**
	 * Separator style values are the bare modern and classic, while the caption type values above
	 * carry a separator_ prefix, so separator_modern does not equal this constant.
	 */
	public static final String UIS_ATT_CAPTION_SEPARATOR_MODERN  = "modern";
	public static final String UIS_ATT_CAPTION_SEPARATOR_CLASSIC  = "classic";
	public static final String UIS_ELT_CAPTION_TITLE  = "title";
	
	/**
	 * Leaf REGION
	 */
	
	public static final String UIS_ELT_LEAF  = "leaf";
	public static final String UIS_ELT_LEAF_LABEL = "label";
	/**
	 * visible, columnWidth and indent recur for leaf components and elsewhere; the leaf label and
	 * leaf component constants hold identical strings.
	 */
	public static final String UIS_ATT_LEAF_LABEL_VISIBLE  = "visible";
	public static final String UIS_ATT_LEAF_LABEL_COLUMN_WIDTH = "columnWidth";
	public static final String UIS_ATT_LEAF_LABEL_INDENT = "indent";
	public static final String UIS_ATT_LEAF_LABEL_USE_UNDERLINE = "useUnderline";
	
	public static final String UIS_ATT_LEAF_VALUE_SERIALIZE_CONTENT_CDATA = "serializeContentAsCDATA";

	public static final String UIS_ATT_LEAF_VALUE_UIS_ATT_LEAF_VALUE_DATATYPE = "dataType";
	public static final String UIS_ATT_LEAF_VALUE_ENABLE_EDITABLE_COMBOBOX = "enableEditableComboBox";
	
	public static final String UIS_ATT_LEAF_LABEL_MULTILINE = "multiLine";
	/**
	 * icon is a prefix of iconPosition on the next line.
	 */
	public static final String UIS_ATT_LEAF_LABEL_ICON = "icon";
	public static final String UIS_ATT_LEAF_LABEL_ICON_POSITION = "iconPosition";
	public static final String UIS_ATT_LEAF_HREF = "href";
	
	
	
	public static final String UIS_ELT_LEAF_COMPONENT  = "component";
	public static final String UIS_ATT_LEAF_COMPONENT_VISIBLE = "visible";
	public static final String UIS_ATT_LEAF_COMPONENT_COLUMN_WIDTH  = "columnWidth";
	public static final String UIS_ATT_LEAF_COMPONENT_INDENT   = "indent";
	/**
	 * size is also UIS_ATT_LABEL_FONT_SIZE.
	 */
	public static final String UIS_ATT_LEAF_COMPONENT_SIZE  = "size";	
	public static final String UIS_ATT_LEAF_COMPONENT_BOOLEAN_VISUALIZER = "booleanVisualizer";
	public static final String UIS_ATT_LEAF_COMPONENT_USEGROUPINGDELIM = "useGroupingDelimiters";
	public static final String UIS_ATT_LEAF_COMPONENT_MULTILINE = "multiLine";  
	public static final String uIS_ATT_LEAF_COMPONENT_MULTILINE_COLSIZE = "multiLineColSize";
	/**
	 * showNewButton is also UIS_ATT_SHOW_NEW_BUTTON.
	 */
	public static final String UIS_ATT_LEAF_COMPONENT_SHOW_NEWBUTTON = "showNewButton";
	public static final String UIS_ATT_LEAF_COMPONENT_SHOW_DETAILSBUTTON = "showDetailsButton";
	public static final String UIS_ATT_LEAF_COMPONENT_SHOW_BACKLINKBUTTON = "showBackLinkButton";	
	/**
	 * timeFormat equals UIS_ATT_FORMAT_TIME.
	 */
	public static final String  UIS_ATT_LEAF_COMPONENT_TIME_FORMAT = "timeFormat";
	public static final String  UIS_ATT_LEAF_COMPONENT_CHECK_BOX = "checkBox";
	public static final String  UIS_ATT_LEAF_COMPONENT_RADIO_BUTTON = "radioButton";
	/**
	 * radioButtonUnselected begins with radioButton, the value on the line above, so startsWith
	 * matches both.
	 */
	public static final String  UIS_ATT_LEAF_COMPONENT_RADIO_BUTTON_UNSELECTED= "radioButtonUnselected";
	public static final String UIS_ATT_LEAF_COMPONENT_RADIO_BUTTON_3STATE = "threeStateButton";

	
	public static final String UIS_ELT_LEAF_COMPONENT_VALUE = "value";
	public static final String UIS_ELT_LEAF_COMPONENT_SINGLE_VALUE = "singleValue";
	public static final String UIS_ATT_LEAF_COMPONENT_SINGLE_DEFAULT_VALUE = "defaultValue";
	
	
	/**
	 * This element name and UIS_ELT_LEAF_COMPONENT_MASK_MASK both hold mask.
	 */
	public static final String UIS_ELT_LEAF_COMPONENT_MASK = "mask"; 
	public static final String UIS_ELT_LEAF_COMPONENT_SHOWASLABEL = "showAsLabel";
	public static final String UIS_ELT_LEAF_COMPONENT_MASK_MASK = "mask";
	public static final String UIS_ELT_LEAF_COMPONENT_MASK_VALIDCHARS  = "validCharacters"; 
	public static final String UIS_ELT_LEAF_COMPONENT_MASK_INVALIDCHARS  = "invalidCharacters"; 
	public static final String UIS_ELT_LEAF_COMPONENT_MASK_PLACEHOLDER  = "placeHolder";
	public static final String UIS_ELT_LEAF_COMPONENT_MASK_ALLOWINVALID  = "allowInvalid";
	public static final String UIS_ELT_LEAF_COMPONENT_MASK_COMMITONVALIDEND = "commitOnValidEnd";  // ie. autotab
	public static final String UIS_ELT_LEAF_COMPONENT_MASK_OVERWRITEMODE  = "overwriteMode";

	
	public static final String UIS_ELT_LEAF_VALUE_ENUMERATION = "enumeration";
	public static final String UIS_ELT_LEAF_VALUE_ISENUMERATIONTYPE = "isEnumerationType";
	
	public static final String UIS_ATT_LEAF_VALUE_ENUMERATION_DEFAULT_SELECTION = "defaultSelection";
	public static final String UIS_ELT_LEAF_VALUE_ENUMERATION_XMLRESOURCE = "xmlResource";
	public static final String UIS_ELT_LEAF_VALUE_ENUMERATION_SIMPLE_LIST_IMPL = "implementation";
	/**
	 * codeSet equals UIS_ATT_CODESET; url, four lines below, equals UIS_ATT_URL.
	 */
	public static final String UIS_ELT_LEAF_VALUE_ENUMERATION_CODESET = "codeSet";	
	public static final String UIS_ATT_LEAF_VALUE_ENUMERATION_CODESET_NAME =  "name";
	public static final String UIS_ATT_LEAF_VALUE_ENUMERATION_CODESET_ALLOW_INVALID_CODES = "allowInvalidCodes";
	public static final String UIS_ATT_LEAF_VALUE_ENUMERATION_CODESET_SHOW_ERROR_FOR_INVALID_CODE =  "showErrorForInvalidCode";  
	public static final String UIS_ELT_LEAF_VALUE_ENUMERATION_CODESET_URL = "url";

	public static final String UIS_ELT_LEAF_VALUE_ENUMERATION_XMLRESOURCE_KEYXPATH = "keyFieldXPath";
	public static final String UIS_ELT_LEAF_VALUE_ENUMERATION_XMLRESOURCE_SERIALIZEASXLINK = "serializeAsXLink";	
	public static final String UIS_ELT_LEAF_VALUE_ENUMERATION_XMLRESOURCE_DESCXPATH = "keyFieldDescXPath";
	public static final String UIS_ELT_LEAF_VALUE_ENUMERATION_XMLRESOURCE_LABELXPATH = "labelXPath";
	public static final String UIS_ELT_LEAF_VALUE_ENUMARATION_CODESET_CLASS = "class";
	
	/**
	 * selection is also UIS_ATT_SELECTION.
	 */
	public static final String UIS_ELT_LEAF_VALUE_ENUMERATION_SELECTION = "selection";	
	
	

	public static final String UIS_ELT_KEY = "key";
	public static final String UIS_ELT_KEY_CONTEXT  = "context";
	public static final String UIS_ELT_KEY_CONTEXT_LOCATION  = "location";
	public static final String UIS_ATT_KEY_CONTEXT_DIALOG_LOCATION = "dialogLocation";
	public static final String UIS_ATT_KEY_CONTEXT_DIALOG_SIZE  = "dialogSize"; 
	public static final String UIS_ATT_KEY_CONTEXT_DIALOG_OK_BUTTON_ALIGNMENT = "okButtonAlignment";
	public static final String UIS_ATT_KEY_CONTEXT_DIALOG_CANCEL_BUTTON_ALIGNMENT = "cancelButtonAlignment";
	public static final String UIS_ATT_KEY_CONTEXT_DIALOG_OK_BUTTON_POSITION = "okButtonPosition";
	
	/**
	 * Upper-case ID; see UIS_ATT_ID for the lower-case form.
	 */
	public static final String UIS_ATT_KEY_ID = "ID";
	
	
	
	public static final String UIS_ELT_KEYREF = "keyRef";
	public static final String UIS_ELT_KEYREF_SELECTION_LINEINFO = "selectionLineInfo";
	/**
	 * condition is also UIS_ELT_CONDITION.
	 */
	public static final String UIS_ELT_KEYREF_CONDITION = "condition";  
	
	
	/**
	 * list is also UIS_STYLE_TYPE_LIST.
	 */
	public static final String UIS_ELT_LIST = "list";
	public static final String UIS_ATT_SHOW_SEQUENCE_NUMBERING = "showSequenceNumbering";
	public static final String UIS_ATT_COLUMN_WIDTH = "columnWidth";
	/**
	 * visibleRowCount differs from visibleListItems, the value of
	 * UIS_ATT_GLOBAL_VISIBLE_ROW_COUNT.
	 */
	public static final String UIS_ATT_VISIBLE_ROW_COUNT = "visibleRowCount";
	public static final String UIS_ATT_ALLOW_REORDERING  = "allowReOrdering";
	public static final String UIS_ATT_ALLOW_SORTING = "allowSorting";
	public static final String UIS_ATT_AUTO_COLUMN_FIT = "allowAutoColFit";
	public static final String UIS_ATT_HISTORY_MODE= "isHistoryMode";
	public static final String UIS_ATT_LIST_ADD_CSS_STYLE = "addCssStyle";
	
	/**
	 * altColFitMethod does not start with allowAutoColFit, so the two names share no prefix.
	 */
	public static final String UIS_ATT_AUTO_COLUMN_FIT_METHOD= "altColFitMethod";
	/**
	 * filter is also UIS_ELT_FILTER.
	 */
	public static final String UIS_ATT_FILTER  = "filter";
	public static final String UIS_ATT_SELECTION_MODE = "selectionMode";
	public static final String UIS_ATT_STARTUP_SELECTION = "startupSelection";
	/**
	 * multi is shared with UIS_SIZE_MULTI.
	 */
	public static final String UIS_SINGLE_SELECTION = "single";
	public static final String UIS_MULTI_SELECTION = "multi";
	public static final String UIS_NONE_SELECTION  = "none";
	
	
	
	public static final String UIS_ATT_USE_ZEBRA_LOOK = "useZebraLook";
	public static final String UIS_ATT_SELECTION_ONLY  = "selectionOnly";
	public static final String UIS_ATT_UNIQUE_LIST_ITEM_ID_PATH  = "uniqueListItemIDPath";
	
	/**
	 * table is also UIS_LAYOUT_TABLE and UIS_ATT_PRINTING_LIST_PRINT_MODE_TABLE; table_pdf and
	 * tableAndSerial start with it, so only equals distinguishes them.
	 */
	public static final String UIS_ELT_TABLE = "table";
	public static final String UIS_ELT_TABLE_PDF = "table_pdf";
	
	public static final String UIS_ATT_DIRECTION = "direction";
	public static final String UIS_ATT_SHOW_BUTTONS ="showButtons";
	public static final String UIS_ATT_SHOW_NEW_BUTTON ="showNewButton";
	public static final String UIS_ATT_SHOW_COPY_BUTTON ="showCopyButton";
	public static final String UIS_ATT_SHOW_DELETE_BUTTON ="showDeleteButton";
	public static final String UIS_ATT_SHOW_EDIT_BUTTON ="showEditButton";
	public static final String UIS_ATT_USE_DELETION_CONFIRMATION="useDeletionConfirmation";
	public static final String UIS_ATT_DELETION_CONFIRMATION_MESSAGE="deletionConfirmationMessage";
	/**
	 * These are upper-case with an underscore, so as_row or AsRow would not equal them.
	 */
	public static final String UIS_DIRECTION_AS_ROW = "AS_ROW";
	public static final String UIS_DIRECTION_AS_COLUMN = "AS_COLUMN";
	
	public static final String UIS_ATT_TABLE_POSITION = "tablePosition";
	public static final String UIS_POSITION_NORTH = "north";
	public static final String UIS_POSITION_SOUTH = "south";
	public static final String UIS_POSITION_EAST = "east";
	public static final String UIS_POSITION_WEST= "west";
	public static final String UIS_ATT_COLUMN_HEADER_XPATH_STRATEGY = "columnHeaderLabellingStrategy";
	public static final String UIS_ATT_SHOW_HEADER ="showHeader";
	public static final String UIS_ATT_SHOW_BORDER ="showBorder";
	public static final String UIS_ATT_IS_TABLE_FLIPPABLE_ON_THE_FLY="allowTableFlippingOnTheFly";
	
	public static final String UIS_ATT_TABLE_MODEL_CLASS="tableModelClass";
	public static final String UIS_ATT_CELL_RENDERER_CLASS="cellRendererClass";
	
	
	public static final String UIS_ELT_EDIT_MODE = "editMode";
	public static final String UIS_ELT_PANEL = "panel";
	public static final String UIS_ELT_LINE_INFO  = "lineInfo";
	public static final String UIS_ATT_WIDTH ="width";
	public static final String UIS_ATT_H_ALIGN ="hAlign";
	public static final String UIS_ATT_V_ALIGN ="vAlign";
	public static final String UIS_ATT_EDITOR_ALWAYS_VISIBLE ="editorAlwaysVisible";
	/**
	 * toolTip has a capital T, while UIS_ATT_CLASSIFICATION_TOOL_TIP holds tooltip; equals treats
	 * them as different keys.
	 */
	public static final String UIS_ELT_LINE_INFO_TOOLTIP  = "toolTip";
	public static final String UIS_ELT_LINE_INFO_KEYCONTEXT ="keyContext";
	public static final String UIS_ATT_ALLOW_CONTEXT_NAVIGATION="allowContextNavigation";
	/**
	 * serial is also UIS_ATT_PRINTING_LIST_PRINT_MODE_SERIAL, and tab is also
	 * UIS_CHILDREN_VIEW_TAB.
	 */
	public static final String UIS_ELT_SERIAL = "serial";
	public static final String UIS_ELT_TAB = "tab";
	public static final String UIS_ELT_PAGE_TITLE_FORMULA = "pageTitleFormula";
	public static final String UIS_ATT_TABLE_VISIBILITY  = "visible";
	/**
	 * Layout names table, splitter and grid; the default layout name is UIS_LAYOUT_DEFAULT.
	 */
	public static final String UIS_LAYOUT_TABLE = "table";
	public static final String UIS_LAYOUT_SPLITTER = "splitter";
	/**
	 * Five characters including the dollar sign, which is a regular-expression metacharacter if
	 * the value is used as a pattern.
	 */
	public static final String UIS_KEYWORD_THIS = "$this";
	public static final String UIS_LAYOUT_GRID = "grid";
	public static final String UIS_ELT_AREA = "area";
	public static final String UIS_ELT_SNAPLINE = "snapLine";
	/**
	 * left and right equal the dialog button alignment values, and middle equals UIS_SIZE_MIDDLE.
	 */
	public static final String UIS_ATT_TOP = "top";
	public static final String UIS_ATT_MIDDLE = "middle";
	public static final String  UIS_ATT_BOTTOM = "bottom";
	public static final String UIS_ATT_LEFT = "left";
	public static final String UIS_ATT_CENTER = "center";
	public static final String UIS_ATT_RIGHT = "right";
	public static final String UIS_ATT_MARGIN = "margin";
	public static final String UIS_ATT_POSITION = "position";
	public static final String UIS_ATT_SPACE = "space";
	
	
	public static final String UIS_ATT_USE_SEPARATOR="useSeparator";
	/**
	 * These values begin with show, not use, so search by value when tracing where an attribute is
	 * read.
	 */
	public static final String UIS_ATT_USE_BACKWARD_BUTTON ="showBackwardButton";
	public static final String UIS_ATT_USE_FORWARD_BUTTON ="showForwardButton";
	public static final String UIS_ATT_SYSTEM_EXIT_ONCLOSE ="systemExitOnClose";
	public static final String UIS_ATT_USE_PLUGINS ="usePlugins";
	public static final String UIS_ATT_USE_STATUS_BAR ="showStatusBar";
	public static final String UIS_ATT_SHOW_ERROR_SUMMARY ="showErrorSummary";
	
	public static final String UIS_ATT_DISPLAY_ERROR_TEXT="displayErrorText";
	public static final String UIS_ATT_USE_BUTTON_BAR ="showButtonBar";
		
	public static final String UIS_ATT_VERTICAL_SCROLLBAR_POLICY = "verticalScrollBarPolicy";
	public static final String UIS_ATT_HORIZONTAL_SCROLLBAR_POLICY = "horizontalScrollBarPolicy";
	/**
	 * The three global indents all hold indent, as do the leaf indent constants and
	 * UIS_ELT_INDENT.
	 */
	public static final String UIS_ATT_GLOBAL_LABEL_INDENT = "indent";
	public static final String UIS_ATT_GLOBAL_COMPONENT_INDENT = "indent";
	public static final String UIS_ATT_GLOBAL_CAPTION_INDENT = "indent";
	public static final String UIS_ATT_GLOBAL_NESTED_INDENT = "nestedIndent";


	public static final String UIS_ATT_ALLOW_SAVING_WITH_ERRORS  = "allowSavingWithErrors";	
	public static final String UIS_ATT_HIDE_REQUIRED_STATE = "hideRequiredState";
	public static final String UIS_ATT_RIGHT_SIDE_DISPLAY = "rightSideErrorDisplay";
	public static final String UIS_ATT_GLOBAL_CODESET_URL ="globalCodeSetUrl";
	public static final String UIS_ATT_MODE_LABELPOSITION = "labelPosition";


	public static final String UIS_ELT_VIRTUAL_COMPONENT = "virtualComponent";
	
	public static final String  UIS_ELT_SEARCH = "search";
	public static final String  UIS_ELT_RESULT = "result";
	public static final String UIS_ATT_PAGESIZE = "pageSize";
	public static final String UIS_ATT_QUERY = "query";
	
	public static final String UIS_ATT_EDITABLE = "editable";
	public static final String UIS_ATT_ENABLED = "enabled";
	public static final String UIS_ATT_SOURCE = "source";
	/**
	 * Color and Visualizer start with a capital letter while password and html are lower-case;
	 * equals is case-sensitive, so color would not match.
	 */
	public static final String UIS_TYPE_COLOR = "Color";
	public static final String UIS_TYPE_PASSWORD = "password";
	public static final String UIS_TYPE_HTML = "html";
	public static final String UIS_TYPE_VISUALIZER = "Visualizer";

	
	public static final String UIS_ATT_SCHEMA_REQUIRED_FIELD_COLOR="schemaRequiredColor";
	public static final String UIS_ATT_APPLICATION_REQUIRED_FIELD_COLOR="applicationRequiredColor";

	public static final String UIS_ATT_OPTIONAL_FIELD_COLOR="optionalColor";
	public static final String  UIS_ATT_HEADER_TEXT_COLOR ="textColor";
	public static final String  UIS_ATT_HEADER_START_COLOR ="startColor"; 
	public static final String UIS_ATT_HEADER_END_COLOR ="endColor";
		
	public static final String UIS_ATT_ERROR_MARKING_COLOR="errorColor";
	public static final String UIS_ATT_ERROR_ALTERNATIVE_ERROR_MARKER ="alternativeErrorMarker";
	/**
	 * The header, border, separator, tab and component spacing keys all reduce to topIndent or
	 * bottomIndent, apart from the innerBottomIndent and outerBottomIndent border pair. A change
	 * to one string therefore changes the key that all the others name.
	 */
	public static final String UIS_ATT_TOPSPACE_HEADER  ="topIndent";
	public static final String UIS_ATT_BOTTOMSPACE_HEADER ="bottomIndent";
	public static final String UIS_ATT_TOPSPACE_BORDER ="topIndent";
	public static final String UIS_ATT_INNERBOTTOMSPACE_BORDER ="innerBottomIndent";
	public static final String UIS_ATT_OUTERBOTTOMSPACE_BORDER ="outerBottomIndent";
	public static final String UIS_ATT_TOPSPACE_SEPARATOR_MODERN ="topIndent";
	public static final String UIS_ATT_BOTTOMSPACE_SEPARATOR_MODERN ="bottomIndent";
	public static final String UIS_ATT_TOPSPACE_SEPARATOR_CLASSIC="topIndent";
	public static final String UIS_ATT_BOTTOMSPACE_SEPARATOR_CLASSIC ="bottomIndent";

	public static final String UIS_ATT_TOPSPACE_TABS ="topIndent";
	public static final String UIS_ATT_BOTTOMSPACE_TABS="bottomIndent";
	public static final String UIS_ATT_TOPSPACE_COMPONENT ="topIndent";
	public static final String UIS_ATT_BOTTOMSPACE_COMPONENT="bottomIndent";
	public static final String UIS_ATT_GLOBAL_TREELIST_ENDING ="listEnding";
	
	
	public static final String UIS_ATT_SHOW_HELP_PANEL ="showHelpPanel";
	public static final String UIS_ATT_BOOLEAN_VISUALIZER_BUTTON_SEQUENCE = "booleanButtonSequence";

	public static final String UIS_ATT_BOOLEAN_DEFAULT_OPTION = "useDefaultBooleanOption";
    public static final String UIS_ATT_RADIOBUTTON_ALLOW_DESELECTION = "allowRadioButtonDeselection";
    public static final String UIS_ATT_LEAF_SIZE = "leafSize";
    public static final String UIS_ATT_BOOLEAN_VISUALIZER_TYPE = "booleanType";
    public static final String UIS_ATT_MIN_WORKSPACE_WIDTH = "minWorkspaceWidth";
    public static final String UIS_ATT_LABEL_INDENT_SPACE = "indentSpace";
    
    /**
     * The only int constants here are these three, holding 0, 1 and 2. They compare with ==, and
     * no value is shared.
     */
    public static final int  UIS_ATT_LABELPOSTION_CENTER = 0;
    public static final int UIS_ATT_LABELPOSTION_NORTH = 1;
    public static final int UIS_ATT_LABELPOSTION_SOUTH = 2;
    

	public static final String UIS_ATT_NODE_LOCATION = "nodeLocation";
	public static final String UIS_ATT_BACK_LINK = "backLink";
	
	

	/**
	 * Seven characters including the colon, so for a reference starting with it, substring(7)
	 * strips the prefix: global:main gives main.
	 */
	public static final String UIS_GLOBAL_XUI_REF = "global:";
	public static final String UIS_ATT_CLASSIFICATION_TOOL_TIP = "tooltip";
	
	
	/**
	 * visibleListItems is the global name; list-level code uses visibleRowCount.
	 */
	public static final String UIS_ATT_GLOBAL_VISIBLE_ROW_COUNT = "visibleListItems";
	
	
	/**
	 * PDF Configuration
	 */
	
	public static final String UIS_PDF_ELT_HEADER="header";
	/**
	 * footer; the header element just above holds header, shared with other header constants.
	 */
	public static final String UIS_PDF_ELT_FOOTER="footer";
	public static final String UIS_PDF_ELT_XUI="PDF_XUI";
	
	public static final String UIS_ELT_HELP= "help";
	public static final String UIS_ATT_HELP_LANGUAGE = "language";
	/**
	 * The help link attribute holds string, the same value as UIS_ATT_STRING, and the help
	 * language attribute equals UIS_ATT_LANGUAGE.
	 */
	public static final String UIS_ATT_HELP_LINK = "string";
	

	/**
	 * ascending is a prefix of ascendingByValue, ascendingByCode and ascendingByCodeAsNumber, and
	 * likewise for descending, so sort values must be compared with equals.
	 */
	public static final String UIS_SORT_ASCENDING="ascending";
	public static final String UIS_SORT_DESCENDING="descending";

	public static final String UIS_SORT_ASCENDING_BY_VALUE="ascendingByValue";
	public static final String UIS_SORT_DESCENDING_BY_VALUE="descendingByValue";

	public static final String UIS_SORT_ASCENDING_BY_CODE="ascendingByCode";
	public static final String UIS_SORT_DESCENDING_BY_CODE="descendingByCode";

	public static final String UIS_SORT_ASCENDING_BY_CODE_ASNUMBER="ascendingByCodeAsNumber";
	public static final String UIS_SORT_DESCENDING_BY_CODE_ASNUMBER="descendingByCodeAsNumber";

	/**
	 * Appending AsNumber to ascendingByCode gives ascendingByCodeAsNumber, and likewise for
	 * descendingByCode, so endsWith on this value matches exactly the two ..._ASNUMBER constants.
	 */
	public static final String UIS_SORT_ASNUMBER="AsNumber";

	
	public static final String UIS_ATT_SORT = "sort";

	

	public static final String UIS_ATT_REF="ref";
	public static final String UIS_ATT_PRIORITY = "priority";
		
	/**
	 * See UIS_EVENT_TYPE_STRUCTURE_CHANGE for how these node variants relate to the base event
	 * name.
	 */
	public static final String  UIS_EVENT_STRUCTURE_CHANGE_ADDNODE = "structureChange (addNode)";	
	public static final String  UIS_EVENT_STRUCTURE_CHANGE_REMOVENODE= "structureChange (removeNode)";
		
	//PRINTING
	public static final String UIS_ELT_PRINTING = "printing";
	public static final String UIS_ATT_PRINTING_PRINTABLE= "printable";
	public static final String UIS_ATT_PRINTING_LABEL_ONLY= "printLabelOnly";
	public static final String UIS_ATT_PRINTING_FORCE_PAGE_BREAK= "forcePageBreak";
	public static final String UIS_ATT_PRINTING_PRINTABLE_ALWAYS= "always";
	public static final String UIS_ATT_PRINTING_PRINTABLE_NEVER= "never";
	/**
	 * ifIsVisible is a prefix of ifIsVisibleAndSerializable, so a startsWith test on it matches
	 * both printing values.
	 */
	public static final String UIS_ATT_PRINTING_PRINTABLE_IFVISIBLE= "ifIsVisible";
	public static final String UIS_ATT_PRINTING_PRINTABLE_IFSERIALIZABLE= "ifIsSerializable";
	public static final String UIS_ATT_PRINTING_PRINTABLE_IFVISIBLE_ANDSERIALIZABLE= "ifIsVisibleAndSerializable";
	public static final String UIS_ATT_PRINTING_CHOICE_AS_HEADER="printChoiceAsHeader";
	public static final String UIS_ATT_PRINTING_FORMULA="formula";
	/**
	 * The three list print modes are serial, table and tableAndSerial; the last begins with table.
	 */
	public static final String UIS_ATT_PRINTING_LIST_PRINT_MODE="listPrintMode";
	public static final String UIS_ATT_PRINTING_LIST_PRINT_MODE_SERIAL="serial";
	public static final String UIS_ATT_PRINTING_LIST_PRINT_MODE_TABLE="table";
	public static final String UIS_ATT_PRINTING_LIST_PRINT_MODE_TABLE_AND_SERIAL="tableAndSerial";
	
 
	/**
	 * Upper-case keys with a PDF_ prefix; they are not element or attribute names of the UIS_
	 * group.
	 */
	public static final String PRINT_FOOTER_TEXT="PDF_FOOTER_TEXT";
	public static final String PRINT_INTERACTIVE_ELEMENTS="PDF_PRINT_INTERACTIVE_ELEMENTS";
	
	/**
	 * always is the same string as the visibility and printing always values.
	 */
	public static final String UIS_ATT_ALWAYS ="always";
		
	public static final String UIS_ELT_UNNAMED1 ="UNNAMED1";
	
	/**
	 * The resources id and content names equal UIS_ATT_ID and UIS_ELT_CONTENT.
	 */
	public static final String UIS_ELT_RESOURCES ="resources";
	public static final String UIS_ELT_RESOURCES_ID ="id";
	public static final String UIS_ELT_RESOURCES_CONTENT ="content";

	
   /**
    * Both keys lack the UIS_ prefix and are mixed case, so a case-sensitive search must use these
    * exact forms.
    */
   public static final String DEBUG_MODUS ="debugModus";   
   public static final String CLEAR_FILTER_RESISTENT ="clearFilterResistent";
   
   /**
    * The hyphenated, mixed-case value must be matched exactly under equals.
    */
   public static final String XUI_Editor_HTML= "XUI-Editor-HTML";
   /**
    * The hyphenated, lower-case value is a valid XML name.
    */
   public static final String PI_UI_STATE = "jax-ui-state";
}
