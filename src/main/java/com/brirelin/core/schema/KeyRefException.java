package com.brirelin.core.schema;

import com.brirelin.core.type.Type;

import java.util.Vector;

/**
 * Checked exception for key reference failures. It can carry the offending references, and each of
 * them must be a Type for getReferenceXPaths to work.
 */
public class KeyRefException extends Exception {

  private Vector _references = null;

  /**
   * Constructor for the KeyRefException object
   */
  public KeyRefException() {
  }

  /**
   * Constructor for the KeyRefException object
   */
  public KeyRefException(String message) {
    super(message);
  }

  /**
   * Constructor for the KeyRefException object
   */
  public KeyRefException(String message, Vector references) {
    super(message);
    this._references = references;
  }

  /**
   * Constructor for the KeyRefException object
   */
  public KeyRefException(Throwable throwable) {
    super(throwable);
  }

  /**
   * Constructor for the KeyRefException object
   */
  public KeyRefException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * Gets the references attribute of the KeyRefException object
   * 
   * @return    The references value
   */
  public Vector getReferences() {
    return _references;
  }

  /**
   * Gets the referenceXPaths attribute of the KeyRefException object
   * 
   * @return    The referenceXPaths value
   */
  public Vector getReferenceXPaths() {
    // Always a new Vector, and empty when no references were given. An element that is not a Type
    // throws ClassCastException at the cast.
    Vector result = new Vector();
    if (_references != null) {
      for (int i = 0; i < _references.size(); i++) {
        result.add(((Type) _references.get(i)).getXPathLocation());
      }
    }
    return result;
  }

}
