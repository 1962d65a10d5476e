/*
 * Defines two parallel sets of string constants for translatable user-interface text. The NLS_
 * constants hold the lookup keys. The DEFAULT_ constants hold English fallback texts, each
 * normally pairing with the key constant whose name ends the same way. There are no methods, so
 * nothing here looks a key up or applies a fallback; callers combine the two sets themselves. Some
 * fallback texts carry one-based %1, %2, %3 placeholders or ${...} segments that must be filled in
 * or interpreted before display. Every value is a compile-time constant that the compiler copies
 * into each class using it, so a changed value reaches those classes only once they are
 * recompiled.
 */
package com.brirelin.core.util;

/**
 * Holds constants only. Every field of an interface is implicitly public, static and final, so the
 * modifiers written on each line add nothing. Code can refer to NLSKey.NAME or implement the
 * interface to use the names unqualified. Two constants that share one key string cannot carry
 * different texts in any table keyed by that string, so key values are kept distinct.
 */
public interface NLSKey {
	/**
	 * The value is "${" followed by the text of NLS_MARKER, but it is spelled out rather than
	 * built from NLS_MARKER, so the two literals must be edited together. In a string such as "a
	 * ${NLS_b", this marker starts at index 2 and NLS_MARKER at index 4; their lengths are 6 and
	 * 4.
	 */
	public static final String TEMPLATE_NLS_MARKER					= "${NLS_";
	public static final String NLS_MARKER							= "NLS_";
	
	/**
	 * Lower-case, matching what Boolean.toString produces. String.equals is case-sensitive, so
	 * "TRUE".equals(BOOLEAN_TRUE) is false, whereas Boolean.parseBoolean ignores case.
	 */
	public static final String BOOLEAN_TRUE							= "true";
	public static final String BOOLEAN_FALSE						= "false";
	
	/**
	 * Unlike most keys below, this value has no group prefix such as button_ or menu_item_, and no
	 * DEFAULT_ constant pairs with it.
	 */
	public static final String LANGUAGE 							= "language";
	/**
	 * The only key value here that ends with an underscore, and it has no DEFAULT_ partner; any
	 * text appended to it follows straight after that underscore.
	 */
	public static final String NLS_MESSAGE_CLASS 					= "message_class_";
	/**
	 * The keys from here to NLS_MESSAGE_DUPLICATE_ID pair with DEFAULT_MESSAGE_ texts near the end
	 * that carry numbered placeholders. A translation stored under one of these keys keeps its
	 * values in the right places only if it uses the same placeholder numbers.
	 */
	public static final String NLS_MESSAGE_MANDATORY_FIELD 			= "message_mandatory_field";
	public static final String NLS_MESSAGE_CARDINALITY_VIOLATION 	= "message_cardinality_violation";
	public static final String NLS_MESSAGE_INVALID_CODE 			= "message_invalid_code";
	public static final String NLS_MESSAGE_MISSING_KEY 				= "message_missing_key";
	public static final String NLS_MESSAGE_DUPLICATE_KEY 			= "message_duplicate_key";
	public static final String NLS_MESSAGE_DUPLICATE_ID				= "message_duplicate_id";
	/**
	 * This key and NLS_MESSAGE_PDF_WIZARD_CHOOSE_FILE are different strings whose fallbacks differ
	 * only by a trailing newline, so they are translated separately even though the English reads
	 * alike.
	 */
	public static final String NLS_MESSAGE_STORE_PDFXUI				= "message_store_pdfxui";
	public static final String NLS_MESSAGE_STORE_LOCATION_PDFXUI	= "message_store_location_pdfxui";
	public static final String NLS_MESSAGE_INVALID					= "message_invalid";
	/**
	 * No DEFAULT_ text in this interface pairs with this key.
	 */
	public static final String NLS_MESSAGE_OWNER_RESTRICTION 		= "message_owner_restriction";
	
	/**
	 * Both keys are camelCase with no group prefix. Their fallbacks, DEFAULT_DAYS_OF_WEEK and
	 * DEFAULT_MONTHS, are single strings that list every name separated by spaces, instead of
	 * using one key per name.
	 */
	public static final String NLS_DAYS_OF_WEEK						= "daysOfWeek";
	public static final String NLS_MONTHS							= "months";
	/**
	 * None of the keys from here through NLS_GOTO_PREV_YEAR has a DEFAULT_ partner in this
	 * interface.
	 */
	public static final String NLS_OPEN_MONTHS_MENU					= "openMonthsMenu";
	public static final String NLS_OPEN_YEARS_MENU					= "openYearsMenu";
	public static final String NLS_GOTO_TODAY						= "goToToday";
	public static final String NLS_GOTO_NEXT_MONTH					= "goToNextMonth";
	public static final String NLS_GOTO_NEXT_YEAR					= "goToNextYear";
	public static final String NLS_GOTO_PREV_MONTH					= "goToPrevMonth";
	public static final String NLS_GOTO_PREV_YEAR					= "goToPrevYear";
		
	/**
	 * Button key values use the prefix button_. The fallback for NLS_BUTTON_X is normally
	 * DEFAULT_BUTTON_X further down, though several entries break that pattern.
	 */
	public static final String NLS_BUTTON_CALENDAR 					= "button_calendar";
	/**
	 * These two values start with text_ although they sit among the button keys. Their fallbacks,
	 * DEFAULT_TEXT_ALL and DEFAULT_TEXT_SELECTED, sit inside the cell-property defaults block.
	 */
	public static final String NLS_TEXT_ALL							= "text_all";
	public static final String NLS_TEXT_SELECTED					= "text_selected";
	public static final String NLS_BUTTON_VALIDATE_PAGE				= "button_validate_page";
	public static final String NLS_BUTTON_SORT						= "button_sort";
	public static final String NLS_BUTTON_SORT_ASC					= "button_sort_asc";
	/**
	 * The key constant ends in _DES while its fallback constant is DEFAULT_BUTTON_SORT_DESC, so
	 * pairing the two by an identical suffix does not work for this entry.
	 */
	public static final String NLS_BUTTON_SORT_DES					= "button_sort_des";
		
	public static final String NLS_BUTTON_CANCEL					= "button_cancel";
	public static final String NLS_BUTTON_RESET						= "button_reset";
	public static final String NLS_BUTTON_CHANGE					= "button_change";
	/**
	 * The value "button_checkbox" is separate from the checkbox_ keys further down; its fallback
	 * is DEFAULT_BUTTON_CHECKBOX, "Checkbox".
	 */
	public static final String NLS_BUTTON_CHECKBOX					= "button_checkbox"; 
	public static final String NLS_BUTTON_CHOOSEFILE				= "button_choosefile"; 
	public static final String NLS_BUTTON_CLOSE						= "button_close";
	public static final String NLS_BUTTON_FIND						= "button_find"; 
	/**
	 * The fallbacks for this key and NLS_BUTTON_PREV end with a space ("next " and "previous "),
	 * so any text appended directly stays one space apart.
	 */
	public static final String NLS_BUTTON_NEXT						= "button_next"; 
	public static final String NLS_BUTTON_PREV						= "button_prev"; 
	public static final String NLS_BUTTON_ADD						= "button_add";
	public static final String NLS_BUTTON_CREATE					= "button_create";
	/**
	 * The fallbacks for these two are the bare lower-case words "before" and "after", not full
	 * phrases like the capitalised "Add" of DEFAULT_BUTTON_ADD.
	 */
	public static final String NLS_BUTTON_ADD_BEFORE				= "button_add_before";
	public static final String NLS_BUTTON_ADD_AFTER					= "button_add_after";
	public static final String NLS_BUTTON_COPY						= "button_copy";
	public static final String NLS_BUTTON_DELETE					= "button_delete";
	public static final String NLS_BUTTON_EDIT						= "button_edit";
	public static final String NLS_BUTTON_DOWN						= "button_down";
	public static final String NLS_BUTTON_UP						= "button_up";
	public static final String NLS_BUTTON_CREATE_RECURSION			= "button_create_recursion";
	public static final String NLS_BUTTON_DELETE_RECURSION			= "button_delete_recursion";
	/**
	 * The list_ buttons have keys separate from the plain button keys above. Each of their
	 * fallbacks embeds a ${ALT+letter} segment, which the plain ones do not.
	 */
	public static final String NLS_BUTTON_LIST_ADD					= "button_list_add";
	public static final String NLS_BUTTON_LIST_COPY					= "button_list_copy";
	public static final String NLS_BUTTON_LIST_DELETE				= "button_list_delete";
	public static final String NLS_BUTTON_LIST_EDIT					= "button_list_edit";
	public static final String NLS_BUTTON_LIST_DOWN					= "button_list_down";
	public static final String NLS_BUTTON_LIST_UP					= "button_list_up";
	public static final String NLS_BUTTON_COPY_CONTENT				= "button_copy_content";
	public static final String NLS_BUTTON_SEARCH_REFERENCES			= "button_search_references";
	public static final String NLS_BUTTON_PASTE_CONTENT				= "button_paste_content";
	public static final String NLS_BUTTON_DETAILS					= "button_details";
	/**
	 * The only button key value ending in _tooltiptext; its fallback is DEFAULT_BUTTON_DRAG_DROP.
	 */
	public static final String NLS_BUTTON_DRAG_DROP					= "button_drag_drop_tooltiptext"; 
	public static final String NLS_BUTTON_EXPORT_TO					= "button_export_to"; 
	/**
	 * The value uses the prefix prompt_ rather than button_. This key and the two export-page keys
	 * after it have no DEFAULT_ partner here.
	 */
	public static final String NLS_PROMPT_MASS_EXPORT				= "prompt_mass_export"; 
	public static final String NLS_BUTTON_EXPORT_CURRENT_PAGE		= "button_export_currentPage"; 
	public static final String NLS_BUTTON_EXPORT_ALL_PAGES			= "button_export_allPages"; 
	public static final String NLS_BUTTON_SEARCH					= "button_search";
	/**
	 * The constant name and the value use different words; the stored key is
	 * "button_show_timeline". No DEFAULT_ text pairs with it.
	 */
	public static final String NLS_BUTTON_SHOW_GANTT				= "button_show_timeline";
	public static final String NLS_BUTTON_EVALUATE					= "button_evaluate";
	public static final String NLS_BUTTON_EXIT						= "button_exit";
	public static final String NLS_BUTTON_GOTO						= "button_goto";
	public static final String NLS_BUTTON_NEW						= "button_new";
	public static final String NLS_BUTTON_NONE						= "button_none";
	public static final String NLS_BUTTON_DEFAULT					= "button_default";
	public static final String NLS_BUTTON_NO						= "button_no";
	public static final String NLS_BUTTON_YES						= "button_yes";
	public static final String NLS_BUTTON_OK						= "button_ok";
	public static final String NLS_BUTTON_OPEN						= "button_open";
	/**
	 * Neither commit tooltip key has a DEFAULT_ partner in this interface.
	 */
	public static final String NLS_BUTTON_COMMIT_TOOLTIP			= "button_commit_tooltip";
	public static final String NLS_BUTTON_COMMIT_CANCEL_TOOLTIP		= "button_commit_cancel_tooltip";
	public static final String NLS_BUTTON_OVERVIEW					= "button_overview";
	public static final String NLS_BUTTON_PRETTYPRINT				= "button_prettyPrint";
	public static final String NLS_BUTTON_PRINT						= "button_print";
	public static final String NLS_BUTTON_SUBMIT					= "button_submit"; 
	public static final String NLS_BUTTON_REMOVE					= "button_remove"; 
	public static final String NLS_BUTTON_REMOVEALL_SELECTED		= "button_removeall_selected"; 
	public static final String NLS_BUTTON_SAVE						= "button_save";
	public static final String NLS_BUTTON_SAVEAS					= "button_saveas";
	public static final String NLS_BUTTON_SAVETOXUIEDITOR			= "button_saveToXuiEditor";
	public static final String NLS_BUTTON_SELECT					= "button_select";
	public static final String NLS_BUTTON_SELECT_ALL				= "button_select_all";
	public static final String NLS_BUTTON_EMBED						= "button_embed";
	public static final String NLS_BUTTON_FORMULA					= "button_formula";
	public static final String NLS_BUTTON_SET						= "button_set";
	/**
	 * After button_, the find-and-replace values switch to camelCase (button_findNext,
	 * button_matchCase). DEFAULT_BUTTON_FINDNEXT through DEFAULT_BUTTON_MATCHWORD hold their
	 * fallbacks.
	 */
	public static final String NLS_BUTTON_FINDNEXT					= "button_findNext";
	public static final String NLS_BUTTON_FINDPREVIOUS				= "button_findPrevious";
	public static final String NLS_BUTTON_REPLACE					= "button_replace";
	public static final String NLS_BUTTON_REPLACEALL				= "button_replaceAll";
	public static final String NLS_BUTTON_SEARCHDOWN				= "button_searchDown";
	public static final String NLS_BUTTON_SEARCHUP					= "button_searchUp";
	public static final String NLS_BUTTON_MATCHCASE					= "button_matchCase";
	public static final String NLS_BUTTON_MATCHWORD					= "button_matchWord";
	public static final String NLS_BUTTON_CREATE_PDF				= "button_create_pdf";
	public static final String NLS_BUTTON_CREATE_HTML2PDF			= "button_create_html2pdf";
	public static final String NLS_BUTTON_RUN_FORM					= "button_run_form";
	public static final String NLS_BUTTON_HISTORY					= "button_history";
	/**
	 * Every toolbox key has a fallback except the last one, NLS_BUTTON_TOOLBOX_CHECK, which has
	 * none here.
	 */
	public static final String NLS_BUTTON_TOOLBOX_ADD				= "button_toolbox_add";
	public static final String NLS_BUTTON_TOOLBOX_DELETE			= "button_toolbox_delete";
	public static final String NLS_BUTTON_TOOLBOX_CHANGE			= "button_toolbox_change";
	public static final String NLS_BUTTON_TOOLBOX_COPY				= "button_toolbox_copy";
	public static final String NLS_BUTTON_TOOLBOX_EDIT				= "button_toolbox_edit";
	public static final String NLS_BUTTON_TOOLBOX_UP				= "button_toolbox_up";
	public static final String NLS_BUTTON_TOOLBOX_DOWN				= "button_toolbox_down";
	public static final String NLS_BUTTON_TOOLBOX_USERDEFINED		= "button_toolbox_userDefined";
	public static final String NLS_BUTTON_TOOLBOX_EDITINGTYPE		= "button_toolbox_editingType";
	public static final String NLS_BUTTON_TOOLBOX_LIST				= "button_toolbox_list";
	public static final String NLS_BUTTON_TOOLBOX_CHECK				= "button_toolbox_check";
	
	/**
	 * The checkbox values mix case after the prefix (checkbox_className, checkbox_threadName).
	 * Their fallbacks are the DEFAULT_CHECKBOX_ constants.
	 */
	public static final String NLS_CHECKBOX_CLASSNAME				= "checkbox_className";
	public static final String NLS_CHECKBOX_DATE					= "checkbox_date";
	public static final String NLS_CHECKBOX_PRIORITY				= "checkbox_priority";
	public static final String NLS_CHECKBOX_THREADNAME				= "checkbox_threadName";
	public static final String NLS_CHECKBOX_MESSAGE					= "checkbox_message";
	
	
	/**
	 * The constant name and the value use different wording; the stored key is the value shown.
	 * The fallback constant DEFAULT_DIALOG_ABOUTJAXFRONT follows the constant name.
	 */
	public static final String NLS_DIALOG_ABOUTJAXFRONT 			= "dialog_aboutBrirelin";
	public static final String NLS_DIALOG_FILENOTFOUND 				= "dialog_fileNotFound";
	public static final String NLS_DIALOG_FILESELECTION 			= "dialog_fileselection";
	/**
	 * Its fallback, DEFAULT_DIALOG_PREVIEW, ends with " - ", leaving a separator open at the end.
	 */
	public static final String NLS_DIALOG_PREVIEW 					= "dialog_preview";
	public static final String NLS_DIALOG_SAVE						= "dialog_save"; 
	public static final String NLS_DIALOG_EXIT						= "dialog_exit"; 
	public static final String NLS_DIALOG_TOKENCHOOSER				= "dialog_tokenChooser"; 
	public static final String NLS_DIALOG_TRANSFORMATIONCONTROLLER	= "dialog_transformationController";
	public static final String NLS_DIALOG_MAINTAIN_NLS 				= "dialog_maintainNLS"; 
	/**
	 * The constant name reads PREFERNECES, and its English text is
	 * DEFAULT_DIALOG_BRIRELIN_PREFERENCES. The key "dialog_brirelinPreferences" is a different
	 * string from the "dialog_brirelin_preferences_..." keys further down.
	 */
	public static final String NLS_DIALOG_BRIRELIN_PREFERNECES		= "dialog_brirelinPreferences";
	public static final String NLS_DIALOG_FORMULA_EDITOR 			= "dialog_formulaEditor";
	public static final String NLS_DIALOG_ACTION_EDITOR 			= "dialog_actionEditor";
	public static final String NLS_DIALOG_XUI_COMPONENT_EDITOR 		= "dialog_xuiComponentEditor";
	public static final String NLS_DIALOG_PDF_CREATOR_WIZARD 		= "dialog_pdfCreatorWizard";
	public static final String NLS_DIALOG_INFO						= "dialog_info";
	public static final String NLS_DIALOG_ERROR						= "dialog_error";
	public static final String NLS_DIALOG_WARNING					= "dialog_warning";
	public static final String NLS_DIALOG_DELETION_CONFIRMATION		= "dialog_deletion_confirmation";
	/**
	 * The value lacks the dialog_ prefix that the other dialog keys carry; its fallback is
	 * DEFAULT_DIALOG_KEY_REFERENCES.
	 */
	public static final String NLS_DIALOG_KEY_REFERENCES			= "key_references";
	public static final String NLS_DIALOG_FINDREPLACE				= "dialog_findAndReplace";
	public static final String NLS_DIALOG_FIND						= "dialog_find";
	public static final String NLS_DIALOG_DETAILS					= "dialog_details"; 

	/**
	 * Label key values use the prefix label_; their fallbacks are the DEFAULT_LABEL_ constants.
	 */
	public static final String NLS_LABEL_COLLECTIONS 				= "label_collections";
	public static final String NLS_LABEL_CONNECTION 				= "label_connection";
	public static final String NLS_LABEL_TOKENCHOOSER 				= "label_tokenChooser";
	public static final String NLS_LABEL_RESULT 					= "label_result";
	public static final String NLS_LABEL_FORMULA 					= "label_formula";
	public static final String NLS_LABEL_HELP 						= "label_help";
	public static final String NLS_LABEL_PLUGIN 					= "label_plugin";
	public static final String NLS_LABEL_SELECTED_PLUGIN 			= "label_selected_plugin";
	/**
	 * The constant name is singular but the value is the plural "label_functions"; the fallback
	 * DEFAULT_LABEL_FUNCTION is "Functions".
	 */
	public static final String NLS_LABEL_FUNCTION 					= "label_functions";
	public static final String NLS_LABEL_METHODS 					= "label_methods";
	public static final String NLS_LABEL_ID_NLS 					= "label_id_nls";
	public static final String NLS_LABEL_VALUE_NLS 					= "label_value_nls";
	public static final String NLS_LABEL_CONSTRUCTORS 				= "label_constructors";
	public static final String NLS_LABEL_SELECTEDMETHOD 			= "label_selectedMethod";
	public static final String NLS_LABEL_PLAINTEXT 					= "label_plainText";
	public static final String NLS_LABEL_MESSAGE_NLS_BEAN 			= "label_messageNLSBean";
	public static final String NLS_LABEL_UNASSIGNED					= "label_unassigned";
	public static final String NLS_LABEL_ASSIGNED					= "label_assigned";
	public static final String NLS_LABEL_DELETE_ROW 				= "label_delete_row";
	public static final String NLS_LABEL_REMOVE_CELLS_AT_ROW 		= "label_remove_cells_at_row";
	public static final String NLS_LABEL_ADD_NEW_ROW_AFTER 			= "label_add_new_row_after";
	public static final String NLS_LABEL_ADD_NEW_ROW_BEFORE 		= "label_add_new_row_before";
	public static final String NLS_LABEL_DELETE_COL 				= "label_delete_col";
	public static final String NLS_LABEL_REMOVE_CELLS_AT_COL 		= "label_remove_cells_at_col";
	public static final String NLS_LABEL_ADD_NEW_COL_AFTER 			= "label_add_new_col_after";
	public static final String NLS_LABEL_ADD_NEW_COL_BEFORE 		= "label_add_new_col_before";
	public static final String NLS_LABEL_DELETE_CELL 				= "label_delete_cell";
	/**
	 * The constant name ties this key to find-and-replace, but the value is the generic
	 * "label_options", so any other use of "label_options" shares its translated text.
	 */
	public static final String NLS_LABEL_FINDREPLACE_OPTIONS		= "label_options";
	public static final String NLS_LABEL_FINDWHAT					= "label_findWhat";
	public static final String NLS_LABEL_REPLACEWITH				= "label_replaceWith";
	public static final String NLS_LABEL_FREETEXT_OTHER				= "label_freeTextOther";

	/**
	 * Menu title keys; their fallbacks are the DEFAULT_MENU_TITLE_ constants, listed there in a
	 * different order.
	 */
	public static final String NLS_MENU_TITLE_COMMAND				= "menu_title_command";
	public static final String NLS_MENU_TITLE_NLS					= "menu_title_nls";
	public static final String NLS_MENU_TITLE_FILE					= "menu_title_file";
	public static final String NLS_MENU_TITLE_OPEN_EXAMPLE			= "menu_title_open_example";
	public static final String NLS_MENU_TITLE_HELP					= "menu_title_help";
	public static final String NLS_MENU_TITLE_VIEW					= "menu_title_view";
	public static final String NLS_MENU_TITLE_EDIT					= "menu_title_edit";
	public static final String NLS_MENU_TITLE_PDF					= "menu_title_pdf";			
	public static final String NLS_MENU_TITLE_XMLDBMAPPER			= "menu_title_xmlDBMapper";
	public static final String NLS_MENU_TITLE_HTML					= "menu_title_html";

	/**
	 * Every menu item key from here to NLS_MENU_ITEM_SHOW_LOSTCOMPMANAGER has a DEFAULT_MENU_ITEM_
	 * fallback, though the defaults appear in a different order.
	 */
	public static final String NLS_MENU_ITEM_START_TOMCAT			= "menu_item_startTomcat";
	public static final String NLS_MENU_ITEM_STOP_TOMCAT			= "menu_item_stopTomcat";
	public static final String NLS_MENU_ITEM_RESET					= "menu_item_reset";
	public static final String NLS_MENU_ITEM_ADD					= "menu_item_add";
	public static final String NLS_MENU_ITEM_ABOUT					= "menu_item_about";
	public static final String NLS_MENU_ITEM_GENERAL_HELP			= "menu_item_general_help";
	public static final String NLS_MENU_ITEM_DESIGNER				= "menu_item_designer";
	public static final String NLS_MENU_ITEM_XMLDBMAPPER			= "menu_item_xmldbmapper";
	public static final String NLS_MENU_ITEM_NLSEXPORT				= "menu_item_exportNLS";
	public static final String NLS_MENU_ITEM_NLSIMPORT				= "menu_item_importNLS";
	/**
	 * The constant name reads GLOABL while the value is spelled "menu_item_show_global_types"; the
	 * fallback constant keeps the GLOABL spelling.
	 */
	public static final String NLS_MENU_ITEM_SHOW_GLOABL_TYPES		= "menu_item_show_global_types";
	public static final String NLS_MENU_ITEM_MAINTAIN_NLS			= "menu_item_maintainNLS";
	public static final String NLS_MENU_ITEM_GENERATE_DEFAULT_NLS	= "menu_item_generateDefaultNLS";
	public static final String NLS_MENU_ITEM_EXIT					= "menu_item_exit";
	public static final String NLS_MENU_ITEM_LICENSEMGR				= "menu_item_licensemgr";
	public static final String NLS_MENU_ITEM_OPEN					= "menu_item_open";
	public static final String NLS_MENU_ITEM_OPENRECENT				= "menu_item_openrecent";
	/**
	 * The constant name ends in mixed-case JAXForm while its fallback constant ends in upper-case
	 * JAXFORM, and Java identifiers are case-sensitive. Its fallback is "Manage", and the next
	 * key's fallback is a different text.
	 */
	public static final String NLS_MENU_ITEM_DEPLOY_JAXForm			= "menu_item_deploy_jaxform";
	public static final String NLS_MENU_ITEM_DEPLOY					= "menu_item_deploy";
	public static final String NLS_MENU_ITEM_SAVE					= "menu_item_save";
	public static final String NLS_MENU_ITEM_SAVEAS					= "menu_item_saveas";
	public static final String NLS_MENU_ITEM_RELEASEXUI				= "menu_item_releasexui";
	/**
	 * This key and NLS_MENU_ITEM_RELEASE_SCHEMA_CACHE are distinct strings,
	 * "menu_item_releaseschema" and "menu_item_releaseSchemaCache", yet both fallbacks read
	 * "Release Schema Cache", so one English label can be translated two ways.
	 */
	public static final String NLS_MENU_ITEM_RELEASESCHEMA			= "menu_item_releaseschema";
	public static final String NLS_MENU_ITEM_REMOVE					= "menu_item_remove";
	public static final String NLS_MENU_ITEM_CREATE_XUI				= "menu_item_create_xui"; 
	public static final String NLS_MENU_ITEM_CONDITIONAL_XUI		= "menu_item_conditional_xui";
	public static final String NLS_MENU_ITEM_REDEFINE_XUI			= "menu_item_redefine_xui";
	public static final String NLS_MENU_ITEM_DELETE_XUI				= "menu_item_delete_xui";
	public static final String NLS_MENU_ITEM_PREFERENCES			= "menu_item_preferences";
	public static final String NLS_MENU_ITEM_IMPORT_XUI				= "menu_item_import_xui";
	public static final String NLS_MENU_ITEM_RELOAD					= "menu_item_reload";
	public static final String NLS_MENU_ITEM_REFRESH				= "menu_item_refresh";
	public static final String NLS_MENU_ITEM_WELCOME				= "menu_item_welcome";
	public static final String NLS_MENU_ITEM_DEVMANUAL				= "menu_item_devmanual";
	/**
	 * The value is "menu_item_new", with no part matching the XUI in the constant name; it sits
	 * next to "menu_item_new_xsd".
	 */
	public static final String NLS_MENU_ITEM_NEW_XUI				= "menu_item_new";
	public static final String NLS_MENU_ITEM_NEW_XSD				= "menu_item_new_xsd";
	public static final String NLS_MENU_ITEM_COPY					= "menu_item_copy";
	public static final String NLS_MENU_ITEM_PASTE					= "menu_item_paste";
	public static final String NLS_MENU_ITEM_DELETE					= "menu_item_delete";
	public static final String NLS_MENU_ITEM_CUT					= "menu_item_cut";
	public static final String NLS_MENU_ITEM_UNDO					= "menu_item_undo"; 
	public static final String NLS_MENU_ITEM_REDO					= "menu_item_redo"; 
	public static final String NLS_MENU_ITEM_RESTART_TOMCAT			= "menu_item_restart_tomcat"; 
	public static final String NLS_MENU_ITEM_LINK_TO_FORUM			= "menu_item_link_to_forum";
	public static final String NLS_MENU_ITEM_LINK_TO_DOWNLOAD		= "menu_item_link_to_download";
	public static final String NLS_MENU_ITEM_RELEASE_NOTES			= "menu_item_release_notes";
	public static final String NLS_MENU_ITEM_RELEASE_SCHEMA_CACHE	= "menu_item_releaseSchemaCache";
	public static final String NLS_MENU_ITEM_GLOBAL_SETTINGS		= "menu_item_globalSettings";
	public static final String NLS_MENU_ITEM_GLOBAL_VAR_SETTINGS	= "menu_item_globalVarSettings";
	public static final String NLS_MENU_ITEM_PREVIEW				= "menu_item_preview"; 
	public static final String NLS_MENU_ITEM_PREVIEW_FROMFILE		= "menu_item_preview_fromfile"; 
	public static final String NLS_MENU_ITEM_NLS_PREVIEW			= "menu_item_nls_preview";
	public static final String NLS_MENU_ITEM_PREVIEW_HTML			= "menu_item_previewHtml";
	public static final String NLS_MENU_ITEM_SHOW_FORMULA_HELPER 	= "menu_item_showFormulaHelper"; 
	public static final String NLS_MENU_ITEM_SHOW_XML_SOURCE 		= "menu_item_showXmlSource";
	public static final String NLS_MENU_ITEM_WIZARD					= "menu_item_wizard";
	public static final String NLS_MENU_ITEM_SHOW_RULES				= "menu_item_showRules"; 
	public static final String NLS_MENU_ITEM_SHOW_RULEMANAGER		= "menu_item_showRuleManager";
	public static final String NLS_MENU_ITEM_SHOW_ACTIONMANAGER		= "menu_item_showActionManager";
	public static final String NLS_MENU_ITEM_SHOW_LOSTCOMPMANAGER	= "menu_item_showLostCompManager";

	/**
	 * Tooltip keys; their fallbacks are the DEFAULT_TOOLTIP_ constants.
	 */
	public static final String NLS_TOOLTIP_NEW_XUI_FILE 			= "tooltip_new_xui_file";
	public static final String NLS_TOOLTIP_OPEN_FILE				= "tooltip_open_file";
	public static final String NLS_TOOLTIP_RELOAD_FILE				= "tooltip_reload_file";
	public static final String NLS_TOOLTIP_SAVE_FILE				= "tooltip_save"; 
	public static final String NLS_TOOLTIP_SAVE_FILE_AS				= "tooltip_save_as"; 
	public static final String NLS_TOOLTIP_EXPERT_VIEW 				= "tooltip_expert_view";
	public static final String NLS_TOOLTIP_VORSCHAU 				= "tooltip_vorschau";
	public static final String NLS_TOOLTIP_CREATE_XUI_COMPONENT 	= "tooltip_create_xui_component";
	public static final String NLS_TOOLTIP_DELETE_XUI_COMPONENT 	= "tooltip_delete_xui_component";
	public static final String NLS_TOOLTIP_GLOBAL_VIEW 				= "tooltip_global_view";
	public static final String NLS_TOOLTIP_SHOW_XML_SOURCE			= "tooltip_xml_source";
	public static final String NLS_TOOLTIP_EXPAND_COLLAPSE			= "tooltip_expand_collapse"; 
	/**
	 * The constant names read RECURISON while the values spell recursion. Neither this key nor the
	 * next has a DEFAULT_ fallback here, unlike NLS_BUTTON_CREATE_RECURSION.
	 */
	public static final String NLS_TOOLTIP_CREATE_RECURISON			= "tooltip_create_recursion";
	public static final String NLS_TOOLTIP_DELETE_RECURISON			= "tooltip_delete_recursion";
	public static final String NLS_TOOLTIP_VALIDATE					= "tooltip_validate";
	/**
	 * These four values drop the tooltip_ prefix and use mixed case. Their fallbacks are
	 * DEFAULT_TOOLTIP_USER_SERIALIZATION through DEFAULT_TOOLTIP_SHOW_KEY_REFERENCES.
	 */
	public static final String NLS_TOOLTIP_USER_SERIALIZATION		= "serialize_Element";
	public static final String NLS_TOOLTIP_JUMPTO_KEY				= "jumpTo_Key";
	public static final String NLS_TOOLTIP_JUMPTO_KEYREFERENCE		= "jumpTo_KeyReference";
	public static final String NLS_TOOLTIP_SHOW_KEY_REFERENCES		= "show_KeyReferences";

	/**
	 * The constant name says PAGEING while the value says paging; the fallback constant is
	 * DEFAULT_MESSAGE_PAGING_HAS_ERRORS.
	 */
	public static final String NLS_MESSAGE_PAGEING_HAS_ERRORS 		= "message_paging_hasErrors";
	public static final String NLS_MESSAGE_PAGE_VALID		 		= "message_page_valid";
	public static final String NLS_MESSAGE_DOM_HAS_ERRORS 			= "message_dom_hasErrors";
	public static final String NLS_MESSAGE_DOM_NOT_VALID 			= "message_dom_not_valid";
	public static final String NLS_MESSAGE_DOM_VALID 				= "message_dom_valid";
	public static final String NLS_MESSAGE_FILENOTFOUND				= "message_fileNotFound"; 
	public static final String NLS_MESSAGE_LOADWARNING				= "message_loadwarning";
	public static final String NLS_MESSAGE_SAVE						= "message_save"; 
	public static final String NLS_MESSAGE_EXIT						= "message_exit";
	public static final String NLS_MESSAGE_ROOT_IS					= "message_rootIs";
	public static final String NLS_MESSAGE_ROOT_NOT_DEFINED 		= "message_rootNotDefined";
	public static final String NLS_MESSAGE_XPATHBEAN_HELPTEXT 		= "message_xpathBeanHelpText";
	public static final String NLS_MESSAGE_PDF_WIZARD_CHOOSE_FILE 	= "message_pdfWizardChooseFile";
	public static final String NLS_MESSAGE_PDF_WIZARD_STORAGE_INFO 	= "message_pdfWizardStorageInfo";
	public static final String NLS_MESSAGE_XUI_COMPONENT_NOT_FOUND 	= "message_xuiComponentNotFound";
	public static final String NLS_MESSAGE_TABLE_CATEGORY			= "message_table_category";
	public static final String NLS_MESSAGE_TABLE_DESCRIPTION 	= "message_table_description";
	public static final String NLS_MESSAGE_TABLE_CONTEXT			= "message_table_context"; 
	/**
	 * The value "message_deletion_confirmation" differs from NLS_DIALOG_DELETION_CONFIRMATION only
	 * in its prefix; the two remain separate keys.
	 */
	public static final String NLS_MESSAGE_ASK_FOR_DELETION 		= "message_deletion_confirmation"; 
	/**
	 * Both fallbacks end with a colon and read as consecutive parts of one notice: first the
	 * object that cannot be deleted, then the contexts that reference it.
	 */
	public static final String NLS_MESSAGE_CONTEXT_ITEM_DELETION_WARNING = "message_context_item_deletion_warning";
	public static final String NLS_MESSAGE_USE_OF_CONTEXT_ITEMS = "message_context_items_usage";
	public static final String NLS_MESSAGE_DRAG_AND_DROP_NOTALLOWED = "message_drag_and_drop_notallowed";
	public static final String NLS_MESSAGE_TYPE_ALREADY_VISUALIZED 	= "message_type_already_visualized";
	/**
	 * Neither survey message key has a DEFAULT_ fallback in this interface.
	 */
	public static final String NLS_MESSAGE_ESURVEY_LASTSAVE			= "message_esurvey_lastsave";
	public static final String NLS_MESSAGE_ESURVEY_SUBMITTED		= "message_esurvey_submitted";
	
	
	/**
	 * Key values with the prefix fui_. Their fallbacks are the DEFAULT_FUI_ constants, and every
	 * cell one is phrased as "Create ...".
	 */
	public static final String NLS_FUI_NEW_PAGE						= "fui_new_page";
	public static final String NLS_FUI_DELETE_PAGE					= "fui_delete_page";
	public static final String NLS_FUI_CELL_HEADER					= "fui_cell_header";
	public static final String NLS_FUI_CELL_CUSTOM_AREA				= "fui_cell_customArea";
	public static final String NLS_FUI_CELL_LABEL					= "fui_cell_label";
	public static final String NLS_FUI_CELL_SEPARATOR_CLASSIC		= "fui_cell_sep_classic";
	public static final String NLS_FUI_CELL_SEPARATOR_MODERN		= "fui_cell_sep_modern";
	public static final String NLS_FUI_CELL_SEPARATOR_VERTICAL		= "fui_cell_sep_vertical";
	public static final String NLS_FUI_CELL_IMAGE					= "fui_cell_image";
	public static final String NLS_FUI_CELL_LINK					= "fui_cell_link";
	public static final String NLS_FUI_CELL_TEXT					= "fui_cell_text";
	public static final String NLS_FUI_CELL_BARCODE					= "fui_cell_barCode";
	public static final String NLS_FUI_CELL_BUTTON					= "fui_cell_button";
	
	public static final String NLS_FUI_DIALOG_COLUMNS 				= "fui_dialog_columns";
	public static final String NLS_FUI_DIALOG_ROWS 					= "fui_dialog_rows";
	public static final String NLS_FUI_DIALOG_DEFAULT_LAYOUT 		= "fui_dialog_default_layout";
	public static final String NLS_FUI_DIALOG_CONFIRMATION 			= "fui_dialog_confirmation";
	public static final String NLS_FUI_DIALOG_OVERWRITE_QUESTION	= "fui_dialog_overwrite_question";
	
	public static final String NLS_FUI_PROPERTY						= "fui_property";
	public static final String NLS_FUI_VALUE						= "fui_value";
		
	/**
	 * Cell-property keys. The constant prefix is NLS_CELL_PROP_, but the values start with
	 * fui_cell_prop_.
	 */
	public static final String NLS_CELL_PROP_TYPE					= "fui_cell_prop_type"; 
	public static final String NLS_CELL_PROP_TEXT					= "fui_cell_prop_text";
	public static final String NLS_CELL_PROP_NAME					= "fui_cell_prop_name";		
	public static final String NLS_CELL_PROP_CLASS					= "fui_cell_prop_class"; 
	public static final String NLS_CELL_PROP_GRIDX					= "fui_cell_prop_gridx"; 
	public static final String NLS_CELL_PROP_GRIDY					= "fui_cell_prop_gridy";
	public static final String NLS_CELL_PROP_HALIGN					= "fui_cell_prop_halign";		
	public static final String NLS_CELL_PROP_VALIGN					= "fui_cell_prop_valign"; 
	public static final String NLS_CELL_PROP_ROWSPAN				= "fui_cell_prop_rowspan"; 
	public static final String NLS_CELL_PROP_COLSPAN				= "fui_cell_prop_colspan"; 
	public static final String NLS_CELL_PROP_COLUMN					= "fui_cell_prop_column";
	public static final String NLS_CELL_PROP_MODE					= "fui_cell_prop_mode"; 
	public static final String NLS_CELL_PROP_WIDTH					= "fui_cell_prop_width";
	public static final String NLS_CELL_PROP_PATH					= "fui_cell_prop_path";		
	public static final String NLS_CELL_PROP_XPATH					= "fui_cell_prop_xpath";
	public static final String NLS_CELL_PROP_FORMULA				= "fui_cell_prop_formula"; 
	public static final String NLS_CELL_PROP_LINK					= "fui_cell_prop_link";
	public static final String NLS_CELL_PROP_RULE					= "fui_cell_prop_rule";		
	public static final String NLS_CELL_PROP_ROW					= "fui_cell_prop_row";
	public static final String NLS_CELL_PROP_HEIGHT					= "fui_cell_prop_height";
	public static final String NLS_CELL_PROP_FONT_NAME				= "fui_cell_prop_font_name"; 
	public static final String NLS_CELL_PROP_FONT_SIZE				= "fui_cell_prop_font_size";
	public static final String NLS_CELL_PROP_FONT_STYLE				= "fui_cell_prop_font_style";
	public static final String NLS_CELL_PROP_FONT_COLOR 			= "fui_cell_prop_font_color";
	/**
	 * From here through NLS_CELL_PROP_TARGET the values drop the prop_ part (for example
	 * fui_cell_focusIndex), so they do not share the prefix of their neighbours.
	 */
	public static final String NLS_CELL_PROP_FOCUSINDEX 			= "fui_cell_focusIndex";
	public static final String NLS_CELL_PROP_CSS_STYLE 				= "fui_cell_css_style";
	public static final String NLS_CELL_PROP_NLS_KEY 				= "fui_cell_nls_key";
	public static final String NLS_CELL_PROP_CSS_ELEMENT_STYLE 		= "fui_cell_css_element_style";
	public static final String NLS_CELL_PROP_TARGET 				= "fui_cell_target";
	/**
	 * The constant name lacks PROP, yet the value carries fui_cell_prop_; its fallback
	 * DEFAULT_CELL_BUTTONTYPE is "Action".
	 */
	public static final String NLS_CELL_BUTTONTYPE					= "fui_cell_prop_buttontype";
	public static final String NLS_CELL_PROP_AREA_ID				= "fui_cell_prop_area_id";

	/**
	 * DEFAULT_URL_IMAGE reads "No file has been selected !". It differs from
	 * DEFAULT_MESSAGE_LOADWARNING in spacing and in the number of exclamation marks, and the two
	 * sit under different keys.
	 */
	public static final String NLS_URL_IMAGE						= "url_image"; 
	public static final String NLS_URL_IMAGE_TITLE					= "url_image_title";
	
	/**
	 * The fallbacks for the first four keys are named DEFAULT_USER_MESSAGE_..., while the fifth is
	 * DEFAULT_USERMESSAGES_SEARCH_FINISHED, so the fallback names do not follow one pattern.
	 */
	public static final String NLS_USERMESSAGES_NOTHING_SELECTED	= "usermessages_nothing_selected"; 
	public static final String NLS_USERMESSAGES_ERROR				= "usermessages_error"; 
	public static final String NLS_USERMESSAGES_WARNING				= "usermessages_warning"; 
	public static final String NLS_USERMESSAGES_INFO				= "usermessages_info";
	public static final String NLS_USERMESSAGES_SEARCH_FINISHED		= "usermessages_searchFinished";
	
	/**
	 * The value "searchEntries_found" has no group prefix; its fallback carries the count as %1.
	 */
	public static final String NLS_SEARCH_NAVIGATION_RESULT			= "searchEntries_found"; 

	public static final String NLS_TABS_FILE						= "tabs_file"; 
	public static final String NLS_TABS_WSDL						= "tabs_wsdl"; 
	public static final String NLS_TABS_JAXFORM						= "tabs_jaxform"; 

	public static final String NLS_TEXT_COLLAPSE 					= "text_collapse";
	public static final String NLS_TEXT_EXPAND 						= "text_expand";

	public static final String NLS_TREE_RULES 						= "tree_rules";
	public static final String NLS_TREE_GLOBAL_TYPES 				= "tree_global_types";
	public static final String NLS_TREE_XML_SCHEMA	 				= "tree_xmlschema";
	public static final String NLS_TREE_ROOT_NAME	 				= "tree_root_name";
	
	/**
	 * Its fallback ends with ": ", so a name appended directly follows the colon and space.
	 */
	public static final String NLS_CLASS_RESOLVER_INFO				= "class_resolver_info";
	
	/**
	 * The license keys do not share one value prefix: "enter_license" and "request_license_key"
	 * lack license_, and the product key's value is spelled "license_produkt".
	 */
	public static final String NLS_LICENSE_ENTER_LICENSE 			= "enter_license";
	public static final String NLS_LICENSE_REQUEST_LICENSE 			= "request_license_key";
	public static final String NLS_LICENSE_PRODUCT 					= "license_produkt";
	public static final String NLS_LICENSE_VERSION 					= "license_version";
	public static final String NLS_LICENSE_CUSTOMER 				= "license_customer";
	public static final String NLS_LICENSE_EXPIRES 					= "license_expires";
	public static final String NLS_LICENSE_WISH_EVALUATE_CLICK 		= "license_wish_evaluate";
	public static final String NLS_LICENSE_RECEIVED_KEY_CODE 		= "license_received_key_code";
	public static final String NLS_LICENSE_MANAGER_TITLE 			= "license_manager_title";
	public static final String NLS_LICENSE_MANAGER_INFORMATION 		= "license_manager_information";

	/**
	 * Unlike every other key here, these three values are slash-separated paths rather than
	 * underscore keys. Their fallbacks are DEFAULT_STYLE, DEFAULT_BEHAVIOUR and
	 * DEFAULT_PROPERTIES.
	 */
	public static final String NLS_STYLE							= "/XUI/component/style_caption";
	public static final String NLS_BEHAVIOUR						= "/XUI/component/behaviour_caption"; 
	public static final String NLS_PROPERTIES						= "/XUI/component/properties_caption";

	/**
	 * The four tab keys add a _tab_ segment to the info key's prefix. Each of the five has a
	 * fallback among the preference defaults near the end.
	 */
	public static final String NLS_BRIRELIN_PREFERENCES_INFO		= "dialog_brirelin_preferences_info";
	public static final String NLS_BRIRELIN_PREFERENCES_TAB_PREFERENCES	= "dialog_brirelin_preferences_tab_preferences";
	public static final String NLS_BRIRELIN_PREFERENCES_TAB_FUNCTIONS		= "dialog_brirelin_preferences_tab_functions";
	public static final String NLS_BRIRELIN_PREFERENCES_TAB_PLUGINS		= "dialog_brirelin_preferences_tab_plugins";
	public static final String NLS_BRIRELIN_PREFERENCES_TAB_ACTIONS		= "dialog_brirelin_preferences_tab_actions";
	
	/**
	 * Only this key has a fallback here, the upper-case DEFAULT_JAXFORMS_DEPLOYMENT; the print and
	 * search keys below it have none.
	 */
	public static final String NLS_JAXFORMS_DEPLOYMENT				= "jaxforms_deployment"; 
	public static final String NLS_JAXFORMS_PRINTCONTENT			= "jaxforms_printContent"; 
	public static final String NLS_JAXFORMS_SEARCH_COLUMN_CHOOSER	= "jaxforms_search_columnChooser";
	public static final String NLS_JAXFORMS_SEARCH_REFRESH			= "jaxforms_search_refresh";
	public static final String NLS_JAXFORMS_SEARCH_CLEAR_SORT		= "jaxforms_search_clear_sort";
	
	/**
	 * Unlike the %n messages, these three carry no placeholder; each one is a fragment, and their
	 * fallbacks are "Printed on:", "Page" and "of".
	 */
	public static final String NLS_PDF_PRINT_INFO_PRINTED_ON		= "pdf_print_info_printed_on";
	public static final String NLS_PDF_PAGE_INFO_PAGE				= "pdf_page_info_page";
	public static final String NLS_PDF_PAGE_INFO_OF					= "pdf_page_info_of";

	/**
	 * Survey button keys; their fallbacks are the lower-case DEFAULT_BUTTON_ESURVEY_ constants at
	 * the end.
	 */
	public static final String NLS_BUTTON_ESURVEY_RESPONDENTS					= "button_esurvey_respondents";
	public static final String NLS_BUTTON_ESURVEY_RESPONDENT_DATA				= "button_esurvey_respondentData";
	public static final String NLS_BUTTON_ESURVEY_SUBMITTED_FORMS				= "button_esurvey_submittedForms";

	/**
	 * Placeholders are numbered from 1 and written %1, %2, %3. They are not java.util.Formatter
	 * specifiers such as %s or %1$s. Replacing %1 with "Name" gives "The Field Name is mandatory."
	 */
	public static final String DEFAULT_MESSAGE_MANDATORY_FIELD 					= "The Field %1 is mandatory.";
	/**
	 * %2 is the upper bound and %3 the lower bound. With %1 = "Phones", %2 = 5 and %3 = 1, the
	 * text reads "The list (Phones) may not have more than 5 items or less than 1 items."
	 */
	public static final String DEFAULT_MESSAGE_CARDINALITY_VIOLATION 			= "The list (%1) may not have more than %2 items or less than %3 items.";
	/**
	 * Takes three values in the order shown. With %1 = "DE", %2 = "Germany" and %3 = "countries",
	 * it reads "The value (DE - Germany) is not a valid code for codeSet: countries."
	 */
	public static final String DEFAULT_MESSAGE_INVALID_CODE 					= "The value (%1 - %2) is not a valid code for codeSet: %3.";
	public static final String DEFAULT_MESSAGE_MISSING_KEY 						= "Missing key. The key (%1) doesn't exist in reference list and was removed";
	/**
	 * The duplicate-key and duplicate-id texts differ in only one word, and each takes a single
	 * %1.
	 */
	public static final String DEFAULT_MESSAGE_DUPLICATE_KEY 					= "Duplicate key. The key (%1) is already used";
	public static final String DEFAULT_MESSAGE_DUPLICATE_ID						= "Duplicate id. The id (%1) is already used";

	/**
	 * Splitting at single spaces yields 7 names, with "Sun" at index 0 and "Sat" at index 6. A
	 * translation that changes the count or the order changes which name sits at each index.
	 */
	public static final String DEFAULT_DAYS_OF_WEEK							= "Sun Mon Tue Wed Thu Fri Sat";
	/**
	 * Splitting at spaces yields 12 names with "January" at index 0, so month number n sits at
	 * index n - 1; for example, index 4 is "May".
	 */
	public static final String DEFAULT_MONTHS								= "January February March April May June July August September October November December";
	public static final String DEFAULT_MESSAGE_STORE_PDFXUI					= "Choose a file name to store the PDF-XUI";
	/**
	 * Contains an embedded \n, so it spans two lines when shown as is;
	 * DEFAULT_MESSAGE_PDF_WIZARD_STORAGE_INFO has nearly the same words.
	 */
	public static final String DEFAULT_MESSAGE_STORE_LOCATION_PDFXUI		= "(The pdf xui will be stored relative to the \n underlying XML Schema file location:";
	public static final String DEFAULT_MESSAGE_INVALID						= "invalid";

	public static final String DEFAULT_FUI_NEW_PAGE							= "Create a new page";
	public static final String DEFAULT_FUI_DELETE_PAGE						= "Delete page";
	public static final String DEFAULT_FUI_CELL_HEADER						= "Create a header";
	public static final String DEFAULT_FUI_CELL_CUSTOM_AREA					= "Create a custom area";
	public static final String DEFAULT_FUI_CELL_LABEL						= "Create a label";
	public static final String DEFAULT_FUI_CELL_SEPARATOR_CLASSIC			= "Create a separator (classic)";
	public static final String DEFAULT_FUI_CELL_SEPARATOR_MODERN			= "Create a separator (modern)";
	public static final String DEFAULT_FUI_CELL_SEPARATOR_VERTICAL			= "Create a vertical separator";
	public static final String DEFAULT_FUI_CELL_IMAGE						= "Create an image";
	public static final String DEFAULT_FUI_CELL_LINK						= "Create a link";
	public static final String DEFAULT_FUI_CELL_TEXT						= "Create a free floating text";
	public static final String DEFAULT_FUI_CELL_BARCODE						= "Create a bar code";
	public static final String DEFAULT_FUI_CELL_BUTTON						= "Create a button";
	
	/**
	 * Fallbacks for the layout dialog keys; the overwrite question is a full sentence ending in a
	 * question mark.
	 */
	public static final String DEFAULT_FUI_DIALOG_COLUMNS					= "Columns";
	public static final String DEFAULT_FUI_DIALOG_ROWS						= "Rows";
	public static final String DEFAULT_FUI_DIALOG_DEFAULT_LAYOUT			= "New Default Layout";
	public static final String DEFAULT_FUI_DIALOG_CONFIRMATION				= "Overwrite layout confirmation";
	public static final String DEFAULT_FUI_DIALOG_OVERWRITE_QUESTION		= "Do you want to overwrite the current layout?";
	
	public static final String DEFAULT_FUI_PROPERTY							= "Property";
	public static final String DEFAULT_FUI_VALUE							= "Value";
	
	/**
	 * Fallbacks for the cell-property keys. DEFAULT_CELL_PROP_GRIDX and DEFAULT_CELL_PROP_GRIDY
	 * are the single letters "X" and "Y".
	 */
	public static final String DEFAULT_CELL_PROP_TYPE						= "Type"; 
	public static final String DEFAULT_CELL_PROP_TEXT						= "Text";
	public static final String DEFAULT_CELL_PROP_NAME						= "Name";		
	public static final String DEFAULT_CELL_PROP_CLASS						= "Class"; 
	public static final String DEFAULT_CELL_PROP_GRIDX						= "X"; 
	public static final String DEFAULT_CELL_PROP_GRIDY						= "Y";
	public static final String DEFAULT_CELL_PROP_HALIGN						= "H.Align";		
	public static final String DEFAULT_CELL_PROP_VALIGN						= "V.Align"; 
	public static final String DEFAULT_CELL_PROP_ROWSPAN					= "Row Span"; 
	public static final String DEFAULT_CELL_PROP_COLSPAN					= "Col Span";
	/**
	 * Pairs with NLS_CELL_BUTTONTYPE, whose value is "fui_cell_prop_buttontype", although it sits
	 * among the prop defaults.
	 */
	public static final String DEFAULT_CELL_BUTTONTYPE						= "Action";
	public static final String DEFAULT_CELL_PROP_COLUMN						= "Column"; 
	public static final String DEFAULT_CELL_PROP_MODE						= "Mode"; 
	public static final String DEFAULT_CELL_PROP_WIDTH						= "Width";
	public static final String DEFAULT_CELL_PROP_PATH						= "Path";		
	public static final String DEFAULT_CELL_PROP_XPATH						= "XPath";
	public static final String DEFAULT_CELL_PROP_FORMULA					= "Formula"; 
	public static final String DEFAULT_CELL_PROP_LINK						= "Link";
	public static final String DEFAULT_CELL_PROP_RULE						= "Rule";		
	public static final String DEFAULT_CELL_PROP_ROW						= "Row";
	public static final String DEFAULT_CELL_PROP_HEIGHT						= "Height";
	public static final String DEFAULT_CELL_PROP_FONT_NAME					= "Font Name"; 
	public static final String DEFAULT_CELL_PROP_FONT_SIZE					= "Font Size";
	public static final String DEFAULT_CELL_PROP_FONT_STYLE					= "Font Style";
	public static final String DEFAULT_CELL_PROP_FONT_COLOR 				= "Font Color";
	/**
	 * The only cell-property fallback written in upper case.
	 */
	public static final String DEFAULT_CELL_PROP_FOCUSINDEX					= "FOCUS INDEX";
	public static final String DEFAULT_CELL_PROP_CSS_STYLE					= "CSS Style";
	public static final String DEFAULT_CELL_PROP_NLS_KEY					= "NLS Key";
	public static final String DEFAULT_CELL_PROP_CSS_ELEMENT_STYLE			= "CSS Style (label)";
	public static final String DEFAULT_CELL_PROP_TARGET 					= "Link target";
	/**
	 * Fallbacks for NLS_TEXT_ALL and NLS_TEXT_SELECTED, placed here among the cell properties;
	 * both are lower-case.
	 */
	public static final String DEFAULT_TEXT_ALL								= "all";
	public static final String DEFAULT_TEXT_SELECTED						= "selected";
	public static final String DEFAULT_CELL_PROP_AREA_ID					= "Area ID";

	/**
	 * Lower-case, unlike most button fallbacks below.
	 */
	public static final String DEFAULT_BUTTON_CALENDAR					= "open calendar"; 
	public static final String DEFAULT_BUTTON_VALIDATE_PAGE				= "validate page"; 
	/**
	 * Both end with a space, so "next " followed by "page" yields "next page".
	 */
	public static final String DEFAULT_BUTTON_NEXT						= "next "; 
	public static final String DEFAULT_BUTTON_PREV						= "previous "; 
		
	public static final String DEFAULT_BUTTON_CANCEL					= "Cancel";
	public static final String DEFAULT_BUTTON_RESET						= "Reset";
	public static final String DEFAULT_BUTTON_CHANGE					= "Change";
	public static final String DEFAULT_BUTTON_CHECKBOX					= "Checkbox"; 
	public static final String DEFAULT_BUTTON_CHOOSEFILE				= "Choose a file"; 
	public static final String DEFAULT_BUTTON_CLOSE						= "Close";
	public static final String DEFAULT_BUTTON_FIND						= "Find"; 
	/**
	 * DEFAULT_BUTTON_SORT_DESC pairs with the key constant NLS_BUTTON_SORT_DES.
	 */
	public static final String DEFAULT_BUTTON_SORT						= "Sort";
	public static final String DEFAULT_BUTTON_SORT_ASC					= "Sort Asc";
	public static final String DEFAULT_BUTTON_SORT_DESC					= "Sort Desc";
		
	public static final String DEFAULT_BUTTON_COPY_CONTENT				= "copy content";
	public static final String DEFAULT_BUTTON_SEARCH_REFERENCES			= "Search references";
	public static final String DEFAULT_BUTTON_PASTE_CONTENT				= "paste content";
	/**
	 * Contains the segment ${e} inside the word, so this is not plain display text; shown
	 * unprocessed, it would include the dollar sign and braces.
	 */
	public static final String DEFAULT_BUTTON_DETAILS					= "D${e}tails";
	public static final String DEFAULT_BUTTON_DRAG_DROP					= "Drag this element with the mouse"; 
	public static final String DEFAULT_BUTTON_EXPORT_TO					= "Export to"; 
	
	public static final String DEFAULT_BUTTON_SEARCH					= "Search";
	public static final String DEFAULT_BUTTON_EVALUATE					= "Evaluate";
	public static final String DEFAULT_BUTTON_EXIT						= "Exit";
	public static final String DEFAULT_BUTTON_GOTO						= "Go to";
	/**
	 * There is no NLS_BUTTON_LIST key here. The nearest key, NLS_BUTTON_TOOLBOX_LIST, pairs with
	 * DEFAULT_BUTTON_TOOLBOX_LIST, "list".
	 */
	public static final String DEFAULT_BUTTON_LIST						= "List";
	public static final String DEFAULT_BUTTON_NEW						= "New";
	public static final String DEFAULT_BUTTON_NONE						= "None";
	public static final String DEFAULT_BUTTON_DEFAULT					= "Default";
	public static final String DEFAULT_BUTTON_NO						= "No";
	public static final String DEFAULT_BUTTON_YES						= "Yes";
	public static final String DEFAULT_BUTTON_OK						= "Ok";
	public static final String DEFAULT_BUTTON_OPEN						= "Open";
	public static final String DEFAULT_BUTTON_OVERVIEW					= "Overview";
	public static final String DEFAULT_BUTTON_PRETTYPRINT				= "Pretty-Print";
	public static final String DEFAULT_BUTTON_PRINT						= "Print";
	public static final String DEFAULT_BUTTON_SUBMIT					= "Submit"; 
	public static final String DEFAULT_BUTTON_REMOVE					= "Remove"; 
	public static final String DEFAULT_BUTTON_REMOVEALL_SELECTED		= "Remove all selected items"; 
	public static final String DEFAULT_BUTTON_SAVE						= "Save";
	public static final String DEFAULT_BUTTON_SAVEAS					= "Save As";
	public static final String DEFAULT_BUTTON_SAVETOXUIEDITOR			= "Save to XUI-Editor";
	public static final String DEFAULT_BUTTON_SELECT					= "Select";
	public static final String DEFAULT_BUTTON_SELECT_ALL				= "Select all";
	public static final String DEFAULT_BUTTON_EMBED						= "Embed";
	public static final String DEFAULT_BUTTON_FORMULA					= "Formula";
	public static final String DEFAULT_BUTTON_SET						= "Set";
	public static final String DEFAULT_BUTTON_ADD						= "Add";
	public static final String DEFAULT_BUTTON_CREATE					= "Create";
	public static final String DEFAULT_BUTTON_ADD_BEFORE				= "before";
	public static final String DEFAULT_BUTTON_ADD_AFTER					= "after";
	public static final String DEFAULT_BUTTON_COPY						= "Copy";
	public static final String DEFAULT_BUTTON_DELETE					= "Delete";
	public static final String DEFAULT_BUTTON_EDIT						= "Edit";
	public static final String DEFAULT_BUTTON_UP						= "up";
	public static final String DEFAULT_BUTTON_DOWN						= "down";
	/**
	 * Each text ends in a ${ALT+letter} segment. The six letters A, C, D, W, E and U are all
	 * different, and Down uses W rather than its own initial, which Delete already uses.
	 */
	public static final String DEFAULT_BUTTON_LIST_ADD					= "Add${ALT+A}";
	public static final String DEFAULT_BUTTON_LIST_COPY					= "Copy${ALT+C}";
	public static final String DEFAULT_BUTTON_LIST_DELETE				= "Delete${ALT+D}";
	public static final String DEFAULT_BUTTON_LIST_DOWN					= "Down${ALT+W}";
	public static final String DEFAULT_BUTTON_LIST_EDIT					= "Edit${ALT+E}";
	public static final String DEFAULT_BUTTON_LIST_UP					= "Up${ALT+U}";
	public static final String DEFAULT_BUTTON_CREATE_RECURSION			= "create Recursion";
	public static final String DEFAULT_BUTTON_DELETE_RECURSION			= "delete Recursion";
	public static final String DEFAULT_BUTTON_FINDNEXT					= "Find next";
	public static final String DEFAULT_BUTTON_FINDPREVIOUS				= "Find previous";
	public static final String DEFAULT_BUTTON_REPLACE					= "Replace";
	public static final String DEFAULT_BUTTON_REPLACEALL				= "Replace All";
	public static final String DEFAULT_BUTTON_SEARCHDOWN				= "Search Down";
	public static final String DEFAULT_BUTTON_SEARCHUP					= "Search Up";
	public static final String DEFAULT_BUTTON_MATCHCASE					= "Match case";
	public static final String DEFAULT_BUTTON_MATCHWORD					= "Match word";
	public static final String DEFAULT_BUTTON_CREATE_PDF				= "Create PDF";
	public static final String DEFAULT_BUTTON_CREATE_HTML2PDF			= "Create PDF based on html form";
	public static final String DEFAULT_BUTTON_RUN_FORM					= "Run form";
	public static final String DEFAULT_BUTTON_HISTORY					= "Show history";
	/**
	 * Toolbox fallbacks are lower-case, and all but the editing-type and list entries end with the
	 * word "button".
	 */
	public static final String DEFAULT_BUTTON_TOOLBOX_ADD				= "add button";
	public static final String DEFAULT_BUTTON_TOOLBOX_CHANGE			= "change button";
	public static final String DEFAULT_BUTTON_TOOLBOX_COPY				= "copy button";
	public static final String DEFAULT_BUTTON_TOOLBOX_DELETE			= "delete button";
	public static final String DEFAULT_BUTTON_TOOLBOX_DOWN				= "down button";
	public static final String DEFAULT_BUTTON_TOOLBOX_EDIT				= "edit button";
	public static final String DEFAULT_BUTTON_TOOLBOX_EDITINGTYPE		= "editing type";
	public static final String DEFAULT_BUTTON_TOOLBOX_LIST				= "list";
	public static final String DEFAULT_BUTTON_TOOLBOX_UP				= "up button";
	public static final String DEFAULT_BUTTON_TOOLBOX_USERDEFINED		= "user defined button";
	
	public static final String DEFAULT_CHECKBOX_CLASSNAME				= "Class name";
	public static final String DEFAULT_CHECKBOX_DATE					= "Date";
	public static final String DEFAULT_CHECKBOX_PRIORITY				= "Priority";
	public static final String DEFAULT_CHECKBOX_THREADNAME				= "Thread name";
	public static final String DEFAULT_CHECKBOX_MESSAGE					= "Message";
	
	
	public static final String DEFAULT_DIALOG_ABOUTJAXFRONT 			= "About BrireLin";
	public static final String DEFAULT_DIALOG_FILENOTFOUND 				= "File not found";
	public static final String DEFAULT_DIALOG_FILESELECTION 			= "File Selection";
	/**
	 * Ends with the separator " - ", so appending "a.xml" gives a title ending in "- a.xml".
	 */
	public static final String DEFAULT_DIALOG_PREVIEW 					= "XUIEditor - preview frame - ";
	public static final String DEFAULT_DIALOG_SAVE						= "Save"; 
	public static final String DEFAULT_DIALOG_EXIT						= "Exit"; 
	public static final String DEFAULT_DIALOG_TOKENCHOOSER				= "Token Chooser"; 
	public static final String DEFAULT_DIALOG_TRANSFORMATIONCONTROLLER	= "Transformation Controller";
	public static final String DEFAULT_DIALOG_FORMULA_EDITOR 			= "Formula Editor";
	public static final String DEFAULT_DIALOG_ACTION_EDITOR 			= "Action Editor";
	public static final String DEFAULT_DIALOG_MAINTAIN_NLS 				= "Maintain NLS"; 
	public static final String DEFAULT_DIALOG_BRIRELIN_PREFERENCES		= "BrireLin Preferences";
	public static final String DEFAULT_DIALOG_XUI_COMPONENT_EDITOR 		= "XUI Component Editor";
	public static final String DEFAULT_DIALOG_PDF_CREATOR_WIZARD 		= "PDF Creator Wizard";
	public static final String DEFAULT_DIALOG_INFO						= "Information";
	public static final String DEFAULT_DIALOG_ERROR						= "Error";
	public static final String DEFAULT_DIALOG_WARNING					= "Warning";
	public static final String DEFAULT_DIALOG_DELETION_CONFIRMATION		= "Delete Selected Item";
	public static final String DEFAULT_DIALOG_KEY_REFERENCES			= "Key references";
	public static final String DEFAULT_DIALOG_DETAILS					= "Details"; 
	public static final String DEFAULT_DIALOG_FINDREPLACE				= "Find and Replace";
	public static final String DEFAULT_DIALOG_FIND						= "Find";
	
	public static final String DEFAULT_LABEL_COLLECTIONS 				= "Collections";
	public static final String DEFAULT_LABEL_CONNECTION 				= "Connection";
	/**
	 * A full sentence rather than the one- or two-word texts of the other labels.
	 */
	public static final String DEFAULT_LABEL_TOKENCHOOSER 				= "Choose which tokens should be displayed in the console";
	public static final String DEFAULT_LABEL_RESULT 					= "Result";
	public static final String DEFAULT_LABEL_FORMULA 					= "Formula";
	public static final String DEFAULT_LABEL_HELP 						= "Help";
	public static final String DEFAULT_LABEL_PLUGIN 					= "PlugIns";
	public static final String DEFAULT_LABEL_SELECTED_PLUGIN 			= "Selected PlugIn";
	public static final String DEFAULT_LABEL_FUNCTION 					= "Functions";
	public static final String DEFAULT_LABEL_METHODS 					= "Methods";
	public static final String DEFAULT_LABEL_ID_NLS 					= "Id";
	public static final String DEFAULT_LABEL_VALUE_NLS 					= "Value";
	public static final String DEFAULT_LABEL_CONSTRUCTORS 				= "Constructors";
	public static final String DEFAULT_LABEL_SELECTEDMETHOD 			= "Selected Method";
	public static final String DEFAULT_LABEL_PLAINTEXT 					= "Plain";
	public static final String DEFAULT_LABEL_MESSAGE_NLS_BEAN 			= "Message NLS Definition";
	public static final String DEFAULT_LABEL_UNASSIGNED					= "Unassigned";
	public static final String DEFAULT_LABEL_ASSIGNED					= "Assigned";
	public static final String DEFAULT_LABEL_DELETE_ROW 				= "Delete row";
	public static final String DEFAULT_LABEL_REMOVE_CELLS_AT_ROW 		= "Remove cells of this row";
	public static final String DEFAULT_LABEL_ADD_NEW_ROW_AFTER	 		= "Add a new row after this row";
	public static final String DEFAULT_LABEL_ADD_NEW_ROW_BEFORE 		= "Add a new row before this row";
	public static final String DEFAULT_LABEL_DELETE_COL 				= "Delete column";
	public static final String DEFAULT_LABEL_REMOVE_CELLS_AT_COL 		= "Remove cells of this column";
	public static final String DEFAULT_LABEL_ADD_NEW_COL_AFTER 			= "Add a new column after this column";
	public static final String DEFAULT_LABEL_ADD_NEW_COL_BEFORE 		= "Add a new column before this column";
	public static final String DEFAULT_LABEL_DELETE_CELL 				= "Delete cell";
	public static final String DEFAULT_LABEL_FINDREPLACE_OPTIONS		= "Options";
	public static final String DEFAULT_LABEL_FINDWHAT					= "Find what";
	public static final String DEFAULT_LABEL_REPLACEWITH				= "Replace with";
	/**
	 * Lower-case and ending with a colon, unlike the other label fallbacks.
	 */
	public static final String DEFAULT_LABEL_FREETEXT_OTHER				= "other:";

	public static final String DEFAULT_MENU_TITLE_FILE					= "File";
	public static final String DEFAULT_MENU_TITLE_OPEN_EXAMPLE			= "Open Sample";
	public static final String DEFAULT_MENU_TITLE_NLS					= "NLS";
	public static final String DEFAULT_MENU_TITLE_HELP					= "Help";
	public static final String DEFAULT_MENU_TITLE_VIEW					= "View";
	public static final String DEFAULT_MENU_TITLE_COMMAND				= "Command";
	public static final String DEFAULT_MENU_TITLE_EDIT					= "Edit";
	public static final String DEFAULT_MENU_TITLE_PDF					= "PDF";
	public static final String DEFAULT_MENU_TITLE_XMLDBMAPPER			= "XML DB-Mapping";
	public static final String DEFAULT_MENU_TITLE_HTML					= "HTML";
	
	public static final String DEFAULT_MENU_ITEM_START_TOMCAT			= "Start Tomcat";
	public static final String DEFAULT_MENU_ITEM_STOP_TOMCAT			= "Stop Tomcat";
	public static final String DEFAULT_MENU_ITEM_ADD					= "Add";
	public static final String DEFAULT_MENU_ITEM_RESET					= "Reset";
	public static final String DEFAULT_MENU_ITEM_ABOUT					= "About";
	public static final String DEFAULT_MENU_ITEM_GENERAL_HELP			= "General Help";
	public static final String DEFAULT_MENU_ITEM_NLSEXPORT				= "Export NLS";
	public static final String DEFAULT_MENU_ITEM_NLSIMPORT				= "Import NLS";
	public static final String DEFAULT_MENU_ITEM_SHOW_GLOABL_TYPES		= "Show Global Types";
	public static final String DEFAULT_MENU_ITEM_EXIT					= "Exit";
	public static final String DEFAULT_MENU_ITEM_LICENSEMGR				= "License Manager";
	public static final String DEFAULT_MENU_ITEM_OPEN					= "Open";
	public static final String DEFAULT_MENU_ITEM_OPENRECENT				= "Open Recent";
	/**
	 * These pair with NLS_MENU_ITEM_DEPLOY and NLS_MENU_ITEM_DEPLOY_JAXForm respectively; the
	 * constant whose name contains JAXFORM holds "Manage".
	 */
	public static final String DEFAULT_MENU_ITEM_DEPLOY					= "JAXForms";
	public static final String DEFAULT_MENU_ITEM_DEPLOY_JAXFORM			= "Manage";
	public static final String DEFAULT_MENU_ITEM_SAVE					= "Save";
	public static final String DEFAULT_MENU_ITEM_SAVEAS					= "Save as";
	public static final String DEFAULT_MENU_ITEM_RELEASEXUI				= "Release UI Cache";
	/**
	 * Same text as DEFAULT_MENU_ITEM_RELEASE_SCHEMA_CACHE below. Equal string literals are
	 * interned, so the two constants even refer to the same String object.
	 */
	public static final String DEFAULT_MENU_ITEM_RELEASESCHEMA			= "Release Schema Cache";
	public static final String DEFAULT_MENU_ITEM_REMOVE					= "Remove";
	public static final String DEFAULT_MENU_ITEM_CREATE_XUI				= "Create XUI Component";
	public static final String DEFAULT_MENU_ITEM_CONDITIONAL_XUI		= "Conditional XUI Components";
	public static final String DEFAULT_MENU_ITEM_REDEFINE_XUI			= "Redefine XUI Component";
	public static final String DEFAULT_MENU_ITEM_DELETE_XUI				= "Delete XUI Component"; 
	public static final String DEFAULT_MENU_ITEM_IMPORT_XUI				= "Import XUI Component";
	public static final String DEFAULT_MENU_ITEM_RELOAD					= "Reload";
	public static final String DEFAULT_MENU_ITEM_REFRESH				= "Refresh";
	public static final String DEFAULT_MENU_ITEM_DEVMANUAL				= "Developer Manual";
	public static final String DEFAULT_MENU_ITEM_WELCOME				= "Welcome";
	public static final String DEFAULT_MENU_ITEM_NEW_XUI				= "New XUI";
	public static final String DEFAULT_MENU_ITEM_NEW_XSD				= "New Schema";
	public static final String DEFAULT_MENU_ITEM_COPY					= "Copy";
	public static final String DEFAULT_MENU_ITEM_PASTE					= "Paste"; 
	public static final String DEFAULT_MENU_ITEM_DELETE					= "Delete"; 
	public static final String DEFAULT_MENU_ITEM_CUT					= "Cut";
	public static final String DEFAULT_MENU_ITEM_REDO					= "Redo";
	public static final String DEFAULT_MENU_ITEM_UNDO					= "Undo"; 
	public static final String DEFAULT_MENU_ITEM_RESTART_TOMCAT			= "Restart Tomcat"; 
	public static final String DEFAULT_MENU_ITEM_DESIGNER				= "Designer";
	/**
	 * Contains '<' and '>', which must be escaped wherever this text is written into HTML or XML
	 * markup.
	 */
	public static final String DEFAULT_MENU_ITEM_XMLDBMAPPER			= "XML <-> DB-Mapper";
	public static final String DEFAULT_MENU_ITEM_LINK_TO_FORUM			= "Online Forum";
	public static final String DEFAULT_MENU_ITEM_LINK_TO_DOWNLOAD		= "Check Latest Version";
	public static final String DEFAULT_MENU_ITEM_RELEASE_NOTES			= "Release Notes";
	public static final String DEFAULT_MENU_ITEM_RELEASE_SCHEMA_CACHE	= "Release Schema Cache";
	public static final String DEFAULT_MENU_ITEM_GLOBAL_SETTINGS		= "Global Settings";
	public static final String DEFAULT_MENU_ITEM_GLOBAL_VAR_SETTINGS	= "Global Variable Settings";												
	public static final String DEFAULT_MENU_ITEM_PREVIEW				= "Preview"; 
	public static final String DEFAULT_MENU_ITEM_PREVIEW_FROMFILE		= "Preview with file..."; 
	public static final String DEFAULT_MENU_ITEM_NLS_PREVIEW			= "NLS Preview";
	public static final String DEFAULT_MENU_ITEM_PREVIEW_HTML			= "Preview HTML";
	public static final String DEFAULT_MENU_ITEM_SHOW_FORMULA_HELPER 	= "Show Formula Helper"; 
	public static final String DEFAULT_MENU_ITEM_SHOW_XML_SOURCE 		= "Show XUI Syntax";
	public static final String DEFAULT_MENU_ITEM_WIZARD					= "Wizard"; 
	public static final String DEFAULT_MENU_ITEM_PREFERENCES			= "Preferences"; 
	public static final String DEFAULT_MENU_ITEM_MAINTAIN_NLS			= "Maintain NLS";
	public static final String DEFAULT_MENU_ITEM_GENERATE_DEFAULT_NLS  	= "Generate default NLS";
	public static final String DEFAULT_MENU_ITEM_SHOW_RULES				= "Show Rules"; 
	public static final String DEFAULT_MENU_ITEM_SHOW_RULEMANAGER		= "Rule Manager"; 
	public static final String DEFAULT_MENU_ITEM_SHOW_ACTIONMANAGER		= "Action Manager"; 
	public static final String DEFAULT_MENU_ITEM_SHOW_LOSTCOMPMANAGER	= "Lost Component Manager"; 
	
	
	public static final String DEFAULT_TOOLTIP_NEW_XUI_FILE				= "Generate a new xui file";
	public static final String DEFAULT_TOOLTIP_OPEN_FILE				= "Open a file";
	public static final String DEFAULT_TOOLTIP_RELOAD_FILE				= "Reload";
	public static final String DEFAULT_TOOLTIP_SAVE_FILE				= "Save current file"; 
	public static final String DEFAULT_TOOLTIP_SAVE_FILE_AS				= "Save a file with a different name"; 
	public static final String DEFAULT_TOOLTIP_EXPERT_VIEW 				= "Expert View";
	public static final String DEFAULT_TOOLTIP_VORSCHAU 				= "Preview with JavaSwingRenderer";
	public static final String DEFAULT_TOOLTIP_CREATE_XUI_COMPONENT		= "Create new XUI component";
	public static final String DEFAULT_TOOLTIP_DELETE_XUI_COMPONENT		= "Delete XUI component";
	public static final String DEFAULT_TOOLTIP_GLOBAL_VIEW				= "View set global attributes";
	public static final String DEFAULT_TOOLTIP_SHOW_XML_SOURCE			= "Show XML source";
	public static final String DEFAULT_TOOLTIP_EXPAND_COLLAPSE			= "expand / collapse Item"; 
	public static final String DEFAULT_TOOLTIP_VALIDATE					= "validate";
	public static final String DEFAULT_TOOLTIP_USER_SERIALIZATION		= "serialize Element";
	public static final String DEFAULT_TOOLTIP_JUMPTO_KEY				= "jump to key";
	public static final String DEFAULT_TOOLTIP_JUMPTO_KEYREFERENCE		= "jump to reference";
	public static final String DEFAULT_TOOLTIP_SHOW_KEY_REFERENCES		= "show all references";

	/**
	 * Ends with a colon; the problems it announces are not part of the text.
	 */
	public static final String DEFAULT_MESSAGE_PAGING_HAS_ERRORS 		= "Please solve the following problems:";
	public static final String DEFAULT_MESSAGE_PAGE_VALID	 			= "The page is correctly filled out";
	public static final String DEFAULT_MESSAGE_DOM_HAS_ERRORS 			= "Document has errors";
	public static final String DEFAULT_MESSAGE_DOM_NOT_VALID			= "Document is not valid";
	public static final String DEFAULT_MESSAGE_DOM_VALID 				= "Document is valid";
	/**
	 * The trailing space keeps an appended name apart: "File not found: " plus "a.xml" gives "File
	 * not found: a.xml".
	 */
	public static final String DEFAULT_MESSAGE_FILENOTFOUND				= "File not found: "; 
	public static final String DEFAULT_MESSAGE_LOADWARNING				= "No file has been selected!!";
	public static final String DEFAULT_MESSAGE_SAVE						= "Would you like to save your changes?"; 
	public static final String DEFAULT_MESSAGE_EXIT						= "Would you like to exit?";
	public static final String DEFAULT_MESSAGE_ROOT_IS					= "Root is";
	public static final String DEFAULT_MESSAGE_ROOT_NOT_DEFINED 		= "Root is not defined";
	public static final String DEFAULT_MESSAGE_XPATHBEAN_HELPTEXT 		= "Press CTRL+SPACE to get help (in node context start with '.' , '/' or '../')";
	/**
	 * Same words as DEFAULT_MESSAGE_STORE_PDFXUI plus a trailing \n.
	 */
	public static final String DEFAULT_MESSAGE_PDF_WIZARD_CHOOSE_FILE 	= "Choose a file name to store the PDF-XUI\n";
	/**
	 * Two literals joined with + still form one compile-time constant, folded to "...relative to
	 * the \nunderlying XML Schema file location: \n", with two line breaks, the last one at the
	 * very end.
	 */
	public static final String DEFAULT_MESSAGE_PDF_WIZARD_STORAGE_INFO 	= "The pdf xui will be stored relative to the \n" + "underlying XML Schema file location: \n";
	/**
	 * Ends with ": ", so an appended name follows the colon and space.
	 */
	public static final String DEFAULT_MESSAGE_XUI_COMPONENT_NOT_FOUND 	= "No XUI component found: ";
	public static final String DEFAULT_MESSAGE_TABLE_CATEGORY			= "Category";
	public static final String DEFAULT_MESSAGE_TABLE_DESCRIPTION 		= "Description";
	public static final String DEFAULT_MESSAGE_TABLE_CONTEXT			= "Navigation Tree Context";
	public static final String DEFAULT_MESSAGE_ASK_FOR_DELETION		 	= "Do you really want to delete the selected item?";
	/**
	 * Read together with DEFAULT_MESSAGE_USE_OF_CONTEXT_ITEMS, which follows it; both end with a
	 * colon.
	 */
	public static final String DEFAULT_MESSAGE_CONTEXT_ITEM_DELETION_WARNING	= "The following object cannot be deleted:";
	public static final String DEFAULT_MESSAGE_USE_OF_CONTEXT_ITEMS	= "It is still referenced in the following context(s):";
	public static final String DEFAULT_MESSAGE_DRAG_AND_DROP_NOTALLOWED = "Drag & drop not allowed for this type.";
	public static final String DEFAULT_MESSAGE_TYPE_ALREADY_VISUALIZED 	= "This component already exists in a table layout!";

	public static final String DEFAULT_URL_IMAGE						= "No file has been selected !";
	public static final String DEFAULT_URL_IMAGE_TITLE					= "Select a file";

	public static final String DEFAULT_USER_MESSAGE_NOTHING_SELECTED	= "Nothing selected !";

	public static final String DEFAULT_USERMESSAGES_SEARCH_FINISHED		= "Finished searching the document.";
	/**
	 * With %1 = 3 it reads "3 entries found.", and with %1 = 1 it reads "1 entries found.",
	 * because the text has no singular form.
	 */
	public static final String DEFAULT_SEARCH_NAVIGATION_RESULT			= "%1 entries found.";

	/**
	 * Each of these three has a space before the exclamation mark.
	 */
	public static final String DEFAULT_USER_MESSAGE_ERROR				= "Error !";
	public static final String DEFAULT_USER_MESSAGE_WARNING				= "Warning !";
	public static final String DEFAULT_USER_MESSAGE_INFO				= "Info !";

	public static final String DEFAULT_TABS_FILE						= "File";
	public static final String DEFAULT_TABS_WSDL						= "WSDL";
	public static final String DEFAULT_TABS_JAXFORM						= "JAXForm";

	public static final String DEFAULT_TREE_RULES 						= "Rules";
	public static final String DEFAULT_TREE_GLOBAL_TYPES 				= "Global Types";
	public static final String DEFAULT_TREE_XML_SCHEMA	 				= "XML Schema";
	public static final String DEFAULT_TREE_ROOT_NAME 					= "Root Node";

	public static final String DEFAULT_TEXT_COLLAPSE 					= "Collapse";
	public static final String DEFAULT_TEXT_EXPAND 						= "Expand";

	/**
	 * Appending an interface name such as "java.lang.Runnable" gives "Class has to implement Java
	 * interface: java.lang.Runnable".
	 */
	public static final String DEFAULT_CLASS_RESOLVER_INFO				= "Class has to implement Java interface: ";

	public static final String DEFAULT_LICENSE_ENTER_LICENSE 			= "Enter license";
	public static final String DEFAULT_LICENSE_REQUEST_LICENSE 			= "Request license";
	/**
	 * Each starts with a space and ends with a colon but no trailing space, so " Product:" plus
	 * "X" yields " Product:X".
	 */
	public static final String DEFAULT_LICENSE_PRODUCT 					= " Product:";
	public static final String DEFAULT_LICENSE_VERSION 					= " Version:";
	public static final String DEFAULT_LICENSE_CUSTOMER 				= " Customer:";
	public static final String DEFAULT_LICENSE_EXPIRES 					= " Expires:";
	/**
	 * Both are lower-case sentence fragments beginning with "if you".
	 */
	public static final String DEFAULT_LICENSE_WISH_EVALUATE_CLICK 		= "if you wish to evaluate/order BrireLin, click here";		
	public static final String DEFAULT_LICENSE_RECEIVED_KEY_CODE 		= "if you have received an email with a key-code, press here";
	public static final String DEFAULT_LICENSE_MANAGER_TITLE 			= "BrireLin License Manager";
	public static final String DEFAULT_LICENSE_MANAGER_INFORMATION	 	= "License Information";

	public static final String DEFAULT_STYLE							= "Style"; 
	public static final String DEFAULT_BEHAVIOUR						= "Behaviour"; 
	public static final String DEFAULT_PROPERTIES						= "Properties";

	/**
	 * The info text is a full sentence; the four tab fallbacks are single words, the plug-in one
	 * hyphenated.
	 */
	public static final String DEFAULT_BRIRELIN_PREFERENCES_INFO			= "Info: You need to restart the application after changes!";
	public static final String DEFAULT_BRIRELIN_PREFERENCES_TAB_PREFERENCES	= "Preferences";
	public static final String DEFAULT_BRIRELIN_PREFERENCES_TAB_FUNCTIONS	= "Functions";
	public static final String DEFAULT_BRIRELIN_PREFERENCES_TAB_PLUGINS		= "Plug-in";
	public static final String DEFAULT_BRIRELIN_PREFERENCES_TAB_ACTIONS		= "Actions";
	
	/**
	 * Upper-case, and the only fallback for the keys sharing this prefix.
	 */
	public static final String DEFAULT_JAXFORMS_DEPLOYMENT			= "DEPLOYMENT"; 

	/**
	 * "Printed on:" ends with a colon and no trailing space; "Page" and "of" are separate words
	 * without placeholders.
	 */
	public static final String DEFAULT_PDF_PRINT_INFO_PRINTED_ON	= "Printed on:";
	public static final String DEFAULT_PDF_PAGE_INFO_PAGE			= "Page";
	public static final String DEFAULT_PDF_PAGE_INFO_OF				= "of";

	/**
	 * Lower-case fallbacks for the three survey button keys.
	 */
	public static final String DEFAULT_BUTTON_ESURVEY_RESPONDENTS			= "respondents";
	public static final String DEFAULT_BUTTON_ESURVEY_RESPONDENT_DATA		= "respondent data";
	public static final String DEFAULT_BUTTON_ESURVEY_SUBMITTED_FORMS		= "submitted forms";
	
}
