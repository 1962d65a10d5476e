/*
 * Defines string constants that locate settings in an XUI configuration document, written in
 * XPath-like slash notation. Absolute paths start at /XUI under the component style, component
 * behaviour or global sections, while most others are relative fragments such as mode/visible that
 * the _FULL constants attach under /XUI/component/style. Many constants are built by concatenating
 * a shorter one, so changing a parent constant moves every path derived from it. As interface
 * fields they are implicitly public, static and final compile-time constants, visible in any type
 * that implements this interface.
 */
package com.brirelin.core.xui;

/**
 *  Interface containing all the XUI elements paths
 *
 */

public interface XUIElementPaths extends XUITypes {
	/**
	 * Root for component style settings; every _FULL constant below and STYLE_CSS start with it,
	 * so changing it relocates all of them.
	 */
	final String FULL_STYLE_DEFINITION_PATH = "/XUI/component/style";
	/**
	 * Same location as FULL_BEHAVIOUR_DEFINITION_PATH but without the leading slash, so it reads
	 * as a relative step instead of starting at the document root.
	 */
	final String BEHAVIOUR_DEFINITION_PATH = "XUI/component/behaviour";
	final String FULL_BEHAVIOUR_DEFINITION_PATH = "/XUI/component/behaviour";
	final String GLOBAL_DEFINITION = "/XUI/global";

	final String CAPTION_USERMODIFIEDSERIALIZATION = "caption/userModifiedSerialization";
	final String CAPTION_USERMODIFIEDSERIALIZATION_COLLAPSED = CAPTION_USERMODIFIEDSERIALIZATION
			+ "/@collapsed";
	final String CAPTION_INDENT_APPLYONDESC = "caption/indent/applyOnDescendants";
	final String CAPTION_INDENT_APPLYONDESC_APPLYON = CAPTION_INDENT_APPLYONDESC
			+ "/applyCaptionIndentOn";
	final String CAPTION_INDENT_APPLYONDESC_INDENTNESTED = CAPTION_INDENT_APPLYONDESC
			+ "/nestedIndent";
	final String CAPTION_INDENT_APPLYONDESC_NESTED = CAPTION_INDENT_APPLYONDESC
			+ "/nestedIndent";
	final String CAPTION_INDENT_VALUE = "caption/indent/value";
	final String CAPTION_STYLE = "caption/style";
	final String CAPTION_STYLE_HEADERIMAGE = CAPTION_STYLE + "/headerImage";
	final String CAPTION_STYLE_OCCURRENCE = CAPTION_STYLE + "/occurrence";
	final String CAPTION_STYLE_OCCURRENCE_APPLYONDESC = CAPTION_STYLE_OCCURRENCE
			+ "/applyOnDescendants";
	final String CAPTION_STYLE_OCCURRENCE_VISIBILITY = CAPTION_STYLE_OCCURRENCE
			+ "/visibility";
	final String CAPTION_STYLE_OCCURRENCE_VISIBILITY_DEPENDSON = CAPTION_STYLE_OCCURRENCE_VISIBILITY
			+ "/dependsOn";
	final String CAPTION_STYLE_OCCURRENCE_VISIBILITY_DEPENDSON_XPATH = CAPTION_STYLE_OCCURRENCE_VISIBILITY_DEPENDSON
			+ "/xpath";
	/**
	 * Type settings nest one level below CAPTION_STYLE, giving caption/style/type,
	 * caption/style/type/collapsed and caption/style/type/expandIfContainsData.
	 */
	final String CAPTION_STYLE_TYPE = CAPTION_STYLE + "/type";
	final String CAPTION_STYLE_TYPE_INITIALLY_COLLAPSED = CAPTION_STYLE_TYPE + "/collapsed";
	final String CAPTION_STYLE_TYPE_EXPAND_IF_CONTAINS_DATA = CAPTION_STYLE_TYPE + "/expandIfContainsData";
		
	final String CAPTION_STYLE_ALLOW_COPY_PASTE = CAPTION_STYLE + "/allowCopyPaste";
	final String CAPTION_STYLE_TYPE_SEPARATOR_STYLE = CAPTION_STYLE_TYPE
			+ "/separator/style";
	/**
	 * Relative fragments need a '/' inserted before joining the style root; here the result is
	 * /XUI/component/style/caption/style/type/separator/style.
	 */
	final String CAPTION_STYLE_TYPE_SEPARATOR_STYLE_FULL = FULL_STYLE_DEFINITION_PATH + "/" + CAPTION_STYLE_TYPE_SEPARATOR_STYLE;
	final String CHOICE_DEFAULTSELECTION = "choice/defaultSelection";
	final String CHOICE_DEFAULTSELECTION_FULL = FULL_STYLE_DEFINITION_PATH + "/" + CHOICE_DEFAULTSELECTION;
	final String CHOICE_ORIENTATION = "choice/orientation";
	final String CHOICE_SINGLECHOICEANDSERIALIZE = "choice/singleChoiceAndSerialize";
	final String CHOICE_TYPE = "choice/type";
	final String CHOICE_ENABLED = "choice/enabled";
	/**
	 * HELP and the key, keyRef and treeEntry paths begin with a slash, so they can be appended to
	 * a base path directly, as ISENUMERATIONTYPE is below, whereas slashless fragments need a '/'
	 * inserted the way the other _FULL constants do.
	 */
	final String HELP = "/help";
	
	final String KEY_CONTEXT = "/key/context";
	final String KEY_CONTEXT_LOCATION = KEY_CONTEXT+"/location";
	final String KEY_CONTEXT_DIALOG_BUTTONSEQUENCE = KEY_CONTEXT+"/dialog/dialogButtonSequence";	
	final String KEY_CONTEXT_DIALOG_LOCATION = KEY_CONTEXT+"/dialog/dialogLocation";
	
	/**
	 * Both keyRef paths end in a formulaExpression element, one under condition and one under
	 * selectionLineInfo.
	 */
	final String KEYREF_CONDITION_FORMULAEXPRESSION = "/keyRef/condition/formulaExpression";
	final String KEYREF_SELECTIONLINEINFO_FORMULAEXPRESSION = "/keyRef/selectionLineInfo/formulaExpression";
	
	/**
	 * This and LIST_LABELCOMPONENT_STARTELEMENT are the prefixes for the composite and list label
	 * settings further down; the leaf label settings use literal leaf/label strings instead.
	 */
	final String LAYOUT_LABELCOMPONENT_STARTELEMENT = "layout/labelComponent";
	final String LEAF_COMPONENT = "leaf/component";
	final String LEAF_COMPONENT_BOOLEANVISUALIZER = LEAF_COMPONENT
			+ "/booleanVisualizer";
	final String LEAF_COMPONENT_HREF = LEAF_COMPONENT + "/href";
	final String LEAF_COMPONENT_MASK = LEAF_COMPONENT + "/mask";
	final String LEAF_COMPONENT_SHOWASLABEL = LEAF_COMPONENT
			+ "/showAsLabel";
	final String LEAF_COMPONENT_MASK_ALLOWINVALID = LEAF_COMPONENT_MASK
			+ "/allowInvalid";
	/**
	 * Repeats the mask segment, so the value is leaf/component/mask/mask, a mask child inside the
	 * mask element.
	 */
	final String LEAF_COMPONENT_MASK_MASK = LEAF_COMPONENT_MASK + "/mask";
	final String LEAF_COMPONENT_MASK_OVERWRITEMODE = LEAF_COMPONENT_MASK
			+ "/overwriteMode";
	final String LEAF_COMPONENT_MASK_PLACEHOLDER = LEAF_COMPONENT_MASK
			+ "/placeHolder";
	final String LEAF_COMPONENT_MASK_VALIDCHARS = LEAF_COMPONENT_MASK
			+ "/validCharacters";
	final String LEAF_COMPONENT_MASKCOMMITONVALIDEND = LEAF_COMPONENT_MASK
			+ "/commitOnValidEnd";
	final String LEAF_COMPONENT_MASKINVALIDCHARS = LEAF_COMPONENT_MASK
			+ "/invalidCharacters";
	final String LEAF_COMPONENT_MULTILINE = LEAF_COMPONENT
			+ "/multiLine";
	final String LEAF_COMPONENT_MULTILINE_COLSIZE = LEAF_COMPONENT
			+ "/multiLineColSize";
	final String LEAF_COMPONENT_MAX_LENGTH = LEAF_COMPONENT
	+ "/maxLength";
	final String LEAF_COMPONENT_SHOWBACKLINKBUTTON = LEAF_COMPONENT
			+ "/showBackLinkButton";
	final String LEAF_COMPONENT_SHOWDETAILSBUTTON = LEAF_COMPONENT
			+ "/showDetailsButton";
	final String LEAF_COMPONENT_SHOWNEWBUTTON = LEAF_COMPONENT
			+ "/showNewButton";
	final String LEAF_COMPONENT_TIMEFORMAT = LEAF_COMPONENT
			+ "/timeFormat";
	final String LEAF_COMPONENT_USEGROUPDELIM= LEAF_COMPONENT
			+ "/useGroupingDelimiters";
	final String LEAF_COMPONENT_VALUE_DATATYPE = LEAF_COMPONENT
			+ "/value/dataType";
	final String LEAF_COMPONENT_VALUE_ENUMERATION = LEAF_COMPONENT
			+ "/value/enumeration";
	/**
	 * Yields leaf/component/value/enumeration/codeSet, whose class, name and url children follow;
	 * the allowInvalidCodes and showErrorForInvalidCode paths sit directly under enumeration, not
	 * under codeSet.
	 */
	final String LEAF_COMPONENT_VALUE_ENUMERATION_CODESET = LEAF_COMPONENT_VALUE_ENUMERATION
			+ "/codeSet";
	final String LEAF_COMPONENT_VALUE_ENUMERATION_CODESET_CLASS = LEAF_COMPONENT_VALUE_ENUMERATION_CODESET
			+ "/class";
	final String LEAF_COMPONENT_VALUE_ENUMERATION_CODESET_NAME = LEAF_COMPONENT_VALUE_ENUMERATION_CODESET
			+ "/name";
	final String LEAF_COMPONENT_VALUE_ENUMERATION_CODESET_URL = LEAF_COMPONENT_VALUE_ENUMERATION_CODESET
			+ "/url";
	final String LEAF_COMPONENT_VALUE_ENUMERATION_CODESETALLOWINVALIDCODES = LEAF_COMPONENT_VALUE_ENUMERATION
			+ "/allowInvalidCodes";
	final String LEAF_COMPONENT_VALUE_ENUMERATION_CODESETSHOWERRORFORINVALIDCODE = LEAF_COMPONENT_VALUE_ENUMERATION
			+ "/showErrorForInvalidCode";
	final String LEAF_COMPONENT_VALUE_ENUMERATION_DEFAULT = LEAF_COMPONENT_VALUE_ENUMERATION
			+ "/defaultSelection";
	/**
	 * Joins the style root and the relative default with a '/', giving
	 * /XUI/component/style/leaf/component/value/enumeration/defaultSelection.
	 */
	final String LEAF_COMPONENT_VALUE_ENUMERATION_DEFAULT_FULL = FULL_STYLE_DEFINITION_PATH  + "/" + LEAF_COMPONENT_VALUE_ENUMERATION_DEFAULT;
	final String LEAF_COMPONENT_VALUE_ENUMERATION_ORIENTATION = LEAF_COMPONENT_VALUE_ENUMERATION
			+ "/orientation";
	final String LEAF_COMPONENT_VALUE_ENUMERATION_ALLOW_EMPTY = LEAF_COMPONENT_VALUE_ENUMERATION
			+ "/allowEmpty";
	final String LEAF_COMPONENT_VALUE_ENUMERATION_ALLOW_DESELCTION = LEAF_COMPONENT_VALUE_ENUMERATION
			+ "/allowDeselection";
	final String LEAF_COMPONENT_VALUE_ENUMERATION_ALLOW_FREETEXT = LEAF_COMPONENT_VALUE_ENUMERATION
			+ "/allowFreeText";
	final String LEAF_COMPONENT_VALUE_ENUMERATION_TYPE = LEAF_COMPONENT_VALUE_ENUMERATION
			+ "/type";
	/**
	 * Starts with a slash and is not derived from LEAF_COMPONENT_VALUE_ENUMERATION_TYPE, so the
	 * full form below joins without a separator and comes out as
	 * /XUI/component/style/isEnumerationType.
	 */
	final String LEAF_COMPONENT_VALUE_ENUMERATION_TYPE_ISENUMERATIONTYPE = "/isEnumerationType";
	final String LEAF_COMPONENT_VALUE_ENUMERATION_TYPE_ISENUMERATIONTYPE_FULL = FULL_STYLE_DEFINITION_PATH  + LEAF_COMPONENT_VALUE_ENUMERATION_TYPE_ISENUMERATIONTYPE;
	final String LEAF_COMPONENT_VALUE_SERIALIZECONTENTCDATA = LEAF_COMPONENT
			+ "/value/serializeContentAsCDATA";
	final String LEAF_COMPONENT_VALUE_ENABLE_EDITABLECOMBOBOX = LEAF_COMPONENT
	+ "/value/enableEditableComboBox";
	final String LEAF_COMPONENT_VALUE_SINGLE_DEFAULT = LEAF_COMPONENT
			+ "/value/singleValue/defaultValue";
	/**
	 * Resolves to /XUI/component/style/leaf/component/value/singleValue/defaultValue.
	 */
	final String LEAF_COMPONENT_VALUE_SINGLE_DEFAULT_FULL = FULL_STYLE_DEFINITION_PATH  + "/" + LEAF_COMPONENT_VALUE_SINGLE_DEFAULT;
	
	
	
	
	/**
	 * Prefix for the list label and list component settings defined further down.
	 */
	final String LIST_LABELCOMPONENT_STARTELEMENT = "list/labelComponent";
	final String MODE_CHILDRENVIEW = "mode/childrenView";
	final String MODE_DISPLAYVALUE = "mode/displayValue";
	final String MODE_EDITABLE = "mode/editable";
	final String MODE_EDITABLE_TEMPORARY = "mode/editable/temporary";
	final String MODE_ISREQUIRED = "mode/isRequired";
	/**
	 * Gives /XUI/component/style/mode/isRequired; the other mode fragments have only the relative
	 * form.
	 */
	final String MODE_ISREQUIRED_FULL = FULL_STYLE_DEFINITION_PATH  + "/" + MODE_ISREQUIRED;
	/**
	 * Built straight from the absolute style root, so it has no relative counterpart.
	 */
	final String STYLE_CSS = FULL_STYLE_DEFINITION_PATH+"/cssStyle";
	final String MODE_APPLY_VIEWHOLDER = "mode/viewHolderApplyOnDirectDescendants";
	/**
	 * Resolves to /XUI/component/style/mode/viewHolderApplyOnDirectDescendants.
	 */
	final String MODE_APPLY_VIEWHOLDER_FULL = FULL_STYLE_DEFINITION_PATH + "/" + MODE_APPLY_VIEWHOLDER;
	final String MODE_MANDATORYEXPRESSION = "mode/mandatoryExpression";
	final String MODE_MESSAGE_CLASSIFICATION = "mode/message/classification";
	final String MODE_MESSAGE_NEEDUSERACCEPTANCE = "mode/message/needsUserAcceptance";
	final String MODE_READONLY = "mode/readonly";
	final String MODE_SERIALIZE = "mode/serialize";
	final String MODE_VIEWHOLDER = "mode/viewHolder";
	final String MODE_VISIBLE = "mode/visible";
	
	/**
	 * Printing settings are plain relative literals with no shared prefix constant, so renaming
	 * the printing element means editing each one.
	 */
	final String PRINTING_CHOICEASHEADER= "printing/printChoiceAsHeader";
	final String PRINTING_LISTPRINTMODE = "printing/listPrintMode";
	final String PRINTING_PRINTABLE = "printing/printable";
	final String PRINTING_FORMULA= "printing/formula";
	final String PRINTING_LABEL_ONLY = "printing/printLabelOnly";
	final String PRINTING_FORCE_PAGE_BREAK ="printing/forcePageBreak";
	
	/**
	 * Each treeEntry path repeats the /treeEntry prefix as a literal; only the dependsOn path is
	 * composed from another constant.
	 */
	final String TREEENTRY_ICON = "/treeEntry/icon";
	final String TREEENTRY_LINK = "/treeEntry/link";
	final String TREEENTRY_LINK_TARGET = "/treeEntry/target";
	final String TREEENTRY_LABEL = "/treeEntry/label";
	final String TREEENTRY_OCCURRENCE_ISFOCUSABLE = "/treeEntry/occurrence/isFocusable";
	final String TREEENTRY_OCCURRENCE_SHOWCHILDSOPTIONAL = "/treeEntry/occurrence/showChildrenAsOptional";
	final String TREEENTRY_OCCURRENCE_SHOWOPTIONAL = "/treeEntry/occurrence/showAsOptional";
	final String TREEENTRY_OCCURRENCE_VISIBILITY = "/treeEntry/occurrence/visibility";
	final String TREEENTRY_OCCURRENCE_VISIBILITY_APPLYONDESC = "/treeEntry/occurrence/applyOnDescendants";
	/**
	 * Derived from the visibility path, giving /treeEntry/occurrence/visibility/dependsOn.
	 */
	final String TREEENTRY_OCCURRENCE_VISIBILITY_DEPENDSON = TREEENTRY_OCCURRENCE_VISIBILITY+"/dependsOn";
	final String TREEENTRY_POPUPCLASS = "/treeEntry/popUpClass";
	final String TREEENTRY_SHOW_SEARCH = "/treeEntry/showSearch";
	
	/**
	 * Contains no slash, so it is a plain name rather than a location in the document.
	 */
	final String VIEW_HOLDER_TYPE = "VIEW_HOLDER_TYPE";
	
	final String RULE_EVENT_SCOPE = "rule/event/scope";
	
	/**
	 * A literal equal to GLOBAL_DEFINITION plus /general, so unlike GLOBAL_STYLE below it does not
	 * follow a change to GLOBAL_DEFINITION.
	 */
	final String GENERAL = "/XUI/global/general";
	final String GLOBAL_STYLE = GLOBAL_DEFINITION + "/style";
	/**
	 * Composed from GLOBAL_DEFINITION, not GLOBAL_STYLE, so the value is /XUI/global/errorDisplay.
	 */
	final String GLOBAL_STYLE_ERRORDISPLAY= GLOBAL_DEFINITION + "/errorDisplay";
	final String GLOBAL_STYLE_LABEL = GLOBAL_STYLE + "/label";
	final String GLOBAL_STYLE_COMPONENT = GLOBAL_STYLE + "/component";
	final String GLOBAL_STYLE_CHOICEANDENUMERATION = GLOBAL_STYLE + "/choiceAndEnumeration";
	final String GLOBAL_STYLE_EDITORPANEL = GLOBAL_STYLE + "/editorPanel";
	final String GLOBAL_STYLE_NAVIGATIONTREE = GLOBAL_STYLE + "/navigationTree";
	
	
	/**
	 * A bare caption segment; GLOBAL_STYLE_CAPTION spells out its own caption step instead of
	 * using this constant.
	 */
	final String GLOABAL_CAPTION = "caption";
	final String GLOBAL_STYLE_CAPTION = GLOBAL_STYLE + "/caption";
	final String GLOBAL_CAPTION_BORDER= GLOBAL_STYLE_CAPTION + "/border";
	final String GLOBAL_CAPTION_HEADER= GLOBAL_STYLE_CAPTION + "/header";
	final String  GLOBAL_CAPTION_SEPARATOR= GLOBAL_STYLE_CAPTION + "/separator";
	final String GLOBAL_CAPTION_TAB = GLOBAL_STYLE_CAPTION + "/tab";
	/**
	 * Separator variants nest two levels under the caption, e.g.
	 * /XUI/global/style/caption/separator/classic.
	 */
	final String GLOBAL_CAPTION_SEPARATOR_CLASSIC = GLOBAL_CAPTION_SEPARATOR + "/classic";
	final String GLOBAL_CAPTION_SEPARATOR_MODERN = GLOBAL_CAPTION_SEPARATOR + "/modern";
	final String GLOBAL_STYLE_COMPONENT_COLUMNWIDTH = GLOBAL_STYLE_COMPONENT + "/width";
	final String GENERAL_LANGUAGE= GENERAL+"/language";
	final String GLOBAL_STYLE_NAVIGATIONTREE_SELECTION= GLOBAL_STYLE_NAVIGATIONTREE+"/selectionXPath";
	final String GLOBAL_STYLE_NAVIGATIONTREE_ROOT= GLOBAL_STYLE_NAVIGATIONTREE+"/rootXPath";
	
	/**
	 * Each caption variant and the global style itself have their own bottomIndent child, e.g.
	 * /XUI/global/style/caption/header/bottomIndent.
	 */
	final String GLOBAL_CAPTION_HEADER_BOTTOMSPACE = GLOBAL_CAPTION_HEADER + "/bottomIndent";
	final String GLOBAL_CAPTION_SEPARATORMODERN_BOTTOMSPACE = GLOBAL_CAPTION_SEPARATOR_MODERN + "/bottomIndent";
	final String GLOBAL_CAPTION_SEPARATORCLASSIC_BOTTOMSPACE = GLOBAL_CAPTION_SEPARATOR_CLASSIC + "/bottomIndent";
	final String GLOABAL_CAPTION_TAB_BOTTOMSPACE = GLOBAL_CAPTION_TAB + "/bottomIndent";
	final String GLOBAL_STYLE_BOTTOMSPACE = GLOBAL_STYLE + "/bottomIndent";
	final String GLOBAL_STYLE_COMPONENT_BOOLEANVISUALIZER = GLOBAL_STYLE_COMPONENT +"/booleanType";
		
	/**
	 * Composite, list and leaf variants of each label setting share the same suffix, e.g.
	 * layout/labelComponent/label/visible, list/labelComponent/label/visible and
	 * leaf/label/visible.
	 */
	final String COMPOSITE_LABEL_VISIBLE = LAYOUT_LABELCOMPONENT_STARTELEMENT
			+ "/label/visible";
	final String LIST_LABEL_VISIBLE = LIST_LABELCOMPONENT_STARTELEMENT
	+ "/label/visible";
	final String LEAF_LABEL_VISIBLE = "leaf/label/visible";
	
	/**
	 * Choice label settings are flat children of choice rather than sitting under a labelComponent
	 * element.
	 */
	final String COMPOSITE_CHOICE_LABEL_VISIBLE = "choice/labelVisible";
	final String COMPOSITE_LABEL_COLUMNWIDTH = "choice/labelColumnWidth";
	final String COMPOSITE_COMPONENT_COLUMNWIDTH = "choice/componentColumnWidth";
	
	final String LIST_LABEL_COLUMNWIDTH = LIST_LABELCOMPONENT_STARTELEMENT
			+ "/label/columnWidth";
	final String LEAF_LABEL_COLUMNWIDTH = "leaf/label/columnWidth";
	final String COMPOSITE_LABEL_INDENT = LAYOUT_LABELCOMPONENT_STARTELEMENT
			+ "/label/indent";
	final String LIST_LABEL_INDENT = LIST_LABELCOMPONENT_STARTELEMENT
			+ "/label/indent";
	final String LEAF_LABEL_INDENT = "leaf/label/indent";
	final String COMPOSITE_LABEL_UNDERLINE = LAYOUT_LABELCOMPONENT_STARTELEMENT
			+ "/label/useUnderline";
	final String LIST_LABEL_UNDERLINE = LIST_LABELCOMPONENT_STARTELEMENT
			+ "/label/useUnderline";
	final String LEAF_LABEL_UNDERLINE = "leaf/label/useUnderline";
	final String COMPOSITE_LABEL_MULTI = LAYOUT_LABELCOMPONENT_STARTELEMENT
			+ "/label/multiLine";
	final String LIST_LABEL_MULTI = LIST_LABELCOMPONENT_STARTELEMENT
			+ "/label/multiLine";
	final String LEAF_LABEL_MULTI = "leaf/label/multiLine";
	
	/**
	 * These literals equal the matching prefix constant plus /component/visible or /visible, but
	 * are not composed from it, so they will not follow a change to those constants; the two
	 * column width paths below are composed.
	 */
	final String COMPOSITE_EDITORCOMPONENT_VISIBLE = "layout/labelComponent/component/visible";
	final String LIST_EDITORCOMPONENT_VISIBLE = "list/labelComponent/component/visible";
	final String LEAF_EDITORCOMPONENT_VISIBLE = "leaf/component/visible";
	final String LIST_COMPONENT_COLUMNWIDTH = LIST_LABELCOMPONENT_STARTELEMENT + "/component/columnWidth";
	final String LEAF_COMPONENT_COLUMNWIDTH = LEAF_COMPONENT + "/columnWidth";
}
