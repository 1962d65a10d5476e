package com.brirelin.core.schema;

import com.brirelin.core.rule.ConditionExpression;
import com.brirelin.core.schema.impl.XSDExceptionTranslator;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.xui.NLS;

/**
 * Validation failure on a Type or on a rule condition. _exceptionType chooses the default message
 * text. Classification and user acceptance decide how the failure is presented.
 */
@SuppressWarnings("serial")
public class ValidationException extends Exception {

  private Exception _exception;

  private ConditionExpression _condition;

  private Type _source;

  private String _messageText;

  private String _classification;

  private String _invalidCodeSetValue;

  private boolean _needsUserAcceptance = false;

  private boolean _showDialog = false;

  /**
   * Stays EXCEPTION_NOT_DEFINED for the condition and wrapped-exception constructors.
   */
  private int _exceptionType = EXCEPTION_NOT_DEFINED;

  public static final int EXCEPTION_NOT_DEFINED = -1;

  public static final int MANDATORY_EXCEPTION = 1;

  public static final int CARDINALITY_EXCEPTION = 2;

  public static final int DUPLICATE_KEY_EXCEPTION = 3;

  public static final int MISSING_KEY_EXCEPTION = 4;
  
  public static final int INVALID_CODESET_EXCEPTION = 5;

  public static final int DUPLICATE_ID_EXCEPTION = 6;

  /**
   * List change deltas: an added entry counts +1, a removed entry -1 and no change 0.
   */
  public static final int LIST_NO_CHANGE = 0;

  public static final int LIST_ADD_ENTRY = 1;

  public static final int LIST_REMOVE_ENTRY = -1;

  /**
   * Constructor for the ValidationException object
   */
  public ValidationException(ConditionExpression condition) {
    // Condition-only exception with no source. Message and user acceptance come from the
    // condition.
    super();
    this._condition = condition;
  }

  /**
   * User defined exception for validation purpose.
   *  
   *@param source               the source type.
   *@param needingUserAcceptance true, if the exception needs user acceptance       - otherwise false.
   *param  showDialog           true, if the dialog should be shown to the user  
   */
  public ValidationException(Type source, boolean needingUserAcceptance, boolean showDialog, boolean isMandatoryException, String classification) {
    // messageText is null, so getMessage falls through to the style, condition or default texts.
    this(source, (String) null, needingUserAcceptance, showDialog, isMandatoryException, classification);
  }

  /**
   * User defined exception for mandatory exception.
   *  
   *@param source               the source type.
   *@param needingUserAcceptance true, if the exception needs user acceptance       - otherwise false.
   *param  showDialog           true, if the dialog should be shown to the user  
   */
  public ValidationException(Type source, boolean needingUserAcceptance, boolean showDialog, boolean isMandatoryException) {
    this(source, needingUserAcceptance, showDialog, isMandatoryException, null);
  }

  /**
   * User defined exception for validation purpose.
   * 
   * @param source               The source element.
   * @param needingUserAcceptance true, if the exception needs user acceptance       - otherwise false.
   * param showDialog           true, if the dialog should be shown to the user.
   */
  public ValidationException(Type source, boolean needingUserAcceptance, boolean showDialog) {
    this(source, needingUserAcceptance, showDialog, false);
  }

  /**
   * User defined exception for validation purpose.
   * 
   * @param source               The source element.
   * @param needingUserAcceptance true, if the exception needs user acceptance       - otherwise false.
   */
  public ValidationException(Type source, boolean needingUserAcceptance) {
    this(source, needingUserAcceptance, false);
  }

  /**
   * Exception which occured, while creating a value. The exception message
   * will be arranged in advance and should be readable by human beeings ;-)
   *  
   *@param source         The exception's source.
   *@param e              The exception raised while creating the value.
   */
  public ValidationException(Type source, Exception e, String classification) {
    // Wraps a failure raised while creating a value, and getMessage translates it. A source is
    // needed because getMessage reads its style.
    super(e);
    this._source = source;
    this._exception = e;
    this._classification = classification;
  }

  /**
   * Construct a ValidationException from a plain text
   *  
   *@param source               the source Type.
   *@param messageText         the message as plain text.
   *@param needingUserAcceptance true, if the exception needs user acceptance.
   *@param  showDialog           true, if the dialog should be shown to the user  
   */
  public ValidationException(Type source, String messageText, boolean needingUserAcceptance, boolean showDialog, boolean isMandatoryException, String classification) {
    super();
    this._source = source;
    this._messageText = messageText;
    this._classification = classification;
    this._showDialog = showDialog;
    this._needsUserAcceptance = needingUserAcceptance;
    // Every flag-based constructor ends here, so each starts as MANDATORY_EXCEPTION when the flag
    // is set. The factory methods overwrite the type afterwards.
    this._exceptionType = isMandatoryException ? MANDATORY_EXCEPTION : EXCEPTION_NOT_DEFINED;
  }

  /**
   * Mandatory exception.
   *
   * @param source          the source element.
   */
  public ValidationException(Type source) {
	// Mandatory failure that needs no user acceptance and shows no dialog.
	this(source, false, false, true);
  }

  /**
   * Creates a new mandatory exception.
   * @param source        The mandatory type.
   * @return the new exception.
   */
  public static ValidationException createMandatoryException(Type source) {
    // "incomplete" marks missing input, unlike the "error" used for wrong values.
    ValidationException e = new ValidationException(source, false, false);
    e._exceptionType = MANDATORY_EXCEPTION;
    e.setClassification("incomplete");
    return e;
  }

  /**
   * Creates a new list cardinality exception.
   * @param source          The list type.
   * @return the new exception.
   */
  public static ValidationException createCardinalityException(ListType source) {
    // Cardinality failures need user acceptance (true). Mandatory failures do not.
    ValidationException e = new ValidationException(source, true, false);
    e._exceptionType = CARDINALITY_EXCEPTION;
    e.setClassification("incomplete");
    return e;
  }

  /**
   * Creates a new invalid code set value exception.
   * @param source          The code set simple type.
   * @param invalidValue    The invalid value of the code set.
   * @return the new exception.
   */
  public static ValidationException createInvalidCodeSetCodeException(SimpleType source, String invalidValue) {
    ValidationException e = new ValidationException(source, false, false);
    e._exceptionType = INVALID_CODESET_EXCEPTION;
    e._invalidCodeSetValue = invalidValue;
    e.setClassification("error");
    return e;
  }

  /**
   * Creates a new duplication key exception.
   * @param source          The code set simple type.
   * @param invalidValue    The invalid value of the code set.
   * @return the new exception.
   */
  public static ValidationException createDuplicateKeyException(SimpleType source, String invalidValue) {
    // The message text is built at creation from invalidValue. The type is set afterwards, because
    // the constructor leaves it undefined.
    ValidationException e = new ValidationException(source, getDuplicateKeyMessage(source, invalidValue), false, false, false, "error");
    e._exceptionType = DUPLICATE_KEY_EXCEPTION;
    return e;
  }

  /**
   * Creates a new missing key exception.
   * @param source          The code set simple type.
   * @param invalidValue    The invalid value of the code set.
   * @return the new exception.
   */
  public static ValidationException createMissingKeyException(SimpleType source, String invalidValue) {
    ValidationException e = new ValidationException(source, getMissingKeyMessage(source, invalidValue), false, false, false, "error");
    e._exceptionType = MISSING_KEY_EXCEPTION;
    return e;
  }

  /**
   * Creates a new duplicate id exception.
   * @param source          The id simple type.
   * @param invalidValue    The invalid value of the code set.
   * @return the new exception.
   */
  public static ValidationException createDuplicateIDException(SimpleType source, String invalidValue) {
    ValidationException e = new ValidationException(source, getDuplicateIDMessage(source, invalidValue), false, false, false, "error");
    e._exceptionType = DUPLICATE_ID_EXCEPTION;
    return e;
  }

  /**
   * Gets the condition attribute of the ValidationException object
   * 
   * @return    The condition value
   */
  public ConditionExpression getCondition() {
    return _condition;
  }

  /**
   * Gets the message attribute of the ValidationException object
   * 
   * @return    The message value
   */
  public String getMessage() {
    // Precedence: first the translated wrapped exception, then explicit text, then the style
    // message for simple sources, then the condition's message, then the default text for the
    // type. Returns null when none of these applies.
    String message = null;
    if (_exception != null) {
      message = XSDExceptionTranslator.getMessage(getSource(), _exception);
      // Requires a non-null source whenever an exception is wrapped.
      String vm = getSource().getStyle().getValidationErrorMessage();
      // A style message equal to the element's name is not treated as a custom message.
      if (vm != null && !vm.equals(getSource().getName())) {
        message = vm;
      }
    } else if (_messageText != null) {
      message = _messageText;
    }
    if (message != null) {
      return message;
    }

    if (getSource() != null && getSource().isSimple()) {
      if (getSource().getStyle().getValidationErrorMessage() != null) {
        return getSource().getStyle().getValidationErrorMessage();
      }
    }

    // Reached only when there is no wrapped exception, no explicit text and no style message.
    if (getCondition() != null) {
      return getCondition().getMessage().getText();
    }

    if (getSource() != null) {
      // Duplicate key, missing key and duplicate ID have no case here, because their factories
      // already supply the text.
      switch (_exceptionType) {
        case MANDATORY_EXCEPTION:
          message = getMandatoryException(getSource());
          break;
        case CARDINALITY_EXCEPTION:
          // The cast depends on createCardinalityException having been given a ListType.
          message = getCardinalityExceptionMessage((ListType) getSource());
          break;
        case INVALID_CODESET_EXCEPTION:
          message = getInvalidCodeSetExceptionMessage((SimpleType) getSource(), _invalidCodeSetValue);
          break;
      }
      if (message != null) {
        return message;
      }
    }
    return message;
  }

  /**
   * Gets the needingUserAcceptance attribute of the ValidationException object
   * 
   * @return    The needingUserAcceptance value
   */
  public boolean isNeedingUserAcceptance() {
    // When a condition is present it alone decides, even if it says no acceptance is needed.
    if (getCondition() != null) {
      return getCondition().getMessage().isNeedingUserAcceptance();
    }
    // The style flag can only force acceptance on. Otherwise the flag from the constructor
    // decides.
    if (getSource() != null && getSource().getStyle().isValidationErrorNeedingUserAcceptance()) {
      return true;
    }
    return this._needsUserAcceptance;
  }

  public boolean isMandatoryException() {
    return this._exceptionType == MANDATORY_EXCEPTION;
  }

  public boolean isCardinalityException() {
    return this._exceptionType == CARDINALITY_EXCEPTION;
  }

  public boolean isMissingKeyException() {
    return this._exceptionType == MISSING_KEY_EXCEPTION;
  }

  public boolean isDuplicateKeyException() {
    return this._exceptionType == DUPLICATE_KEY_EXCEPTION;
  }

  public boolean isDuplicateIDException() {
    return this._exceptionType == DUPLICATE_ID_EXCEPTION;
  }
  
  
  /**
   * Gets the exceptionType attribute of the ValidationException object
   * 
   * @return    The exceptionType value
   */
  public int getExceptionType() {
    return this._exceptionType;
  }

  public boolean isShowingDialog() {
    return this._showDialog;
  }

  /**
   * Gets the classification attribute of the ValidationException object
   * 
   * @return    The classification value
   */
  public String getClassification() {
    // Resolved on first call and cached: "error" by default, or the style classification for
    // simple sources. Style changes after that first call are not seen.
    if (_classification == null) {
      _classification = "error";
      if (getSource() != null && getSource().isSimple()) {
        String classification = getSource().getStyle().getValidationErrorClassification();
        if (classification != null) {
          _classification = classification;
        }
      }
    }
    return _classification;
  }

  /**
   * Sets the classification attribute of the ValidationException object
   * 
   * @param classification  The new classification value
   */
  public void setClassification(String classification) {
    this._classification = classification;
  }

  /**
   * Gets the occuredException attribute of the ValidationException object
   * 
   * @return    The occuredException value
   */
  public Exception getOccuredException() {
    return _exception;
  }

  /**
   * Constructs the cardinality exception message.
   *   
   * @return the message as string.
   */
  private static String getCardinalityExceptionMessage(ListType type) {
    String xuiMessage = type.getStyle().getValidationErrorMessage();
    String maxOccurs = String.valueOf(type.getMaxOccurs());
    String minOccurs = String.valueOf(type.getMinOccurs());
    // -1 means unbounded and is shown as "*". Example: min 1 and max -1 give "…more than * items
    // or less than 1 items."
    if (type.getMaxOccurs() == -1) {
      maxOccurs = "*";
    }
    String label = type.getStyle().getLabelText();
    // Lists are named by their caption title, not by their label.
    if (type.isList()) {
      label = type.getStyle().getCaptionTitleLabel();
    }

    // The order must match the placeholders: %1 label, %2 maximum, %3 minimum.
    String[] vars = new String[] { label, maxOccurs, minOccurs };
    if (xuiMessage == null) {
      xuiMessage = 
        GUIComponentNLS.getInstance()
          .getNLSText(type.getDOM(), "message_cardinality_violation", "The list (%1) may not have more than %2 items or less than %3 items.", vars);
    } else {
      // A custom style message gets the same %1 to %3 variables.
      xuiMessage = NLS.replaceVariables(xuiMessage, vars);
    }
    return xuiMessage;
  }

  private static String getInvalidCodeSetExceptionMessage(SimpleType type, String invalidValue) {
    String codeSet = type.getStyle().getCodeSetName();
    // %1 is the current value, %2 the invalid value and %3 the code set name.
    return GUIComponentNLS.getInstance().getNLSText(type.getDOM(), "message_invalid_code", "The value (%1 - %2) is not a valid code for codeSet: %3.",  new String[]{type.getValue(), invalidValue, codeSet});
  }

  private static String getDuplicateKeyMessage(SimpleType type, String invalidValue) {
    return GUIComponentNLS.getInstance().getNLSText(type.getDOM(), "message_duplicate_key", "Duplicate key. The key (%1) is already used", new String[] {invalidValue});
  }

  private static String getMissingKeyMessage(SimpleType type, String invalidValue) {
    return GUIComponentNLS.getInstance().getNLSText(type.getDOM(), "message_missing_key", "Missing key. The key (%1) doesn't exist in reference list and was removed", new String[] {invalidValue});
  }

  private static String getDuplicateIDMessage(SimpleType type, String invalidValue) {
    return GUIComponentNLS.getInstance().getNLSText(type.getDOM(), "message_duplicate_id", "Duplicate id. The id (%1) is already used", new String[] {invalidValue});
  }

  /**
   * Ermittelt den mandatory Exceptionstext. */
  public static String getMandatoryException(Type type) {
    // The label text must not be null, because length() is called on it.
    String params[] = new String[] { type.getStyle().getLabelText() };

    // With an empty label, no path prefix is built.
    if (params[0].length() > 0) {
      ListType parList = type.getParentList();
      Type parType = type.getParent();
      //Nur wenn Caption vorhanden (ab da wird eigener Title auch gesetzt):
      if (	(parList != null && parList.getStyle().hasCaption())
              || (parType != null && parType.getStyle().hasCaption())	) {

        StringBuilder msgtext = new StringBuilder();
        if (parList != null) {
          //List-Item
          //Es existiert das UI8-Attribut <List editing="xyz">, also muss dieser Name zum geforderten Type passen:
          Type listEntry = type.getParent(parList.getEditingType().getName());
          String captionTitle = parList.getStyle().getCaptionTitleLabel();
          if (captionTitle == null) {
            captionTitle = "";
          }
          msgtext.append(captionTitle);
          // The variable name is preferred. Otherwise the 1-based position is shown, e.g. caption
          // "Orders", third entry and label "Date" give "Orders[3] > Date". An entry not found in
          // the list gives "[0]".
          if (type.getVarName() != null) {
            msgtext.append(" ");
            msgtext.append(type.getVarName());
            msgtext.append(" ");
          } else {
            msgtext.append("[");
            msgtext.append(parList.getList().indexOf(listEntry) + 1);
            msgtext.append("]");
          }
          msgtext.append(" > ");
          msgtext.append(type.getStyle().getLabelText());
          String msgArray[] = { msgtext.toString()};
          params = msgArray;

        } else {
          //real Element:
          String captionTitle = parType.getStyle().getCaptionTitleLabel();
          // Without a caption title, the plain label is kept.
          if (captionTitle != null) {
            msgtext.append(captionTitle);
            msgtext.append(" > ");
            msgtext.append(params[0]);
            params[0] = msgtext.toString(); 
          }
        }
      }
    }//if mit params.length>0:

    return GUIComponentNLS.getInstance().getNLSText(type.getDOM(), "message_mandatory_field", "The Field %1 is mandatory.", params);
  }

  public Type getSource() {
    return _source;
  }
}
