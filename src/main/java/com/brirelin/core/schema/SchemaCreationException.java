package com.brirelin.core.schema;

/**
 * Unchecked, so builders and schema code can throw it without declaring it.
 */
public class SchemaCreationException extends RuntimeException {

  private Throwable _occuredException;

  /**
   * Constructor for the SchemaCreationException object
   */
  public SchemaCreationException(String message) {
    super(message);
  }

  /**
   * Constructor for the SchemaCreationException object
   */
  public SchemaCreationException(Exception e) {
    super(e);
    this._occuredException = e;
  }

  /**
   * Gets the message attribute of the SchemaCreationException object
   * 
   * @return    The message value
   */
  public String getMessage() {
    // When built from an exception, that exception's message replaces this one, even if it is
    // null.
    if (_occuredException != null) {
      return _occuredException.getMessage();
    } else {
      return super.getMessage();
    }
  }

}
