/*
 * Holds settings shared by CSV handling: a Hashtable of column-variable substitutions and a Writer
 * for errors, each only stored and returned by its accessors.
 */
package com.brirelin.core.util.csv;

import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Hashtable;

public class CSV {
  private Hashtable _dbColVarSubst;
  private Writer _errorLogger; // errors are recorded to this logger

  /**
   * State flags and options for subclasses, starting false or null.
   */
  protected boolean preserveOpen = false;
  protected String fileName = null;
  protected boolean initialized = false;
  protected boolean closed = false;
  protected Charset charset = null;
  protected boolean useCustomRecordDelimiter = false;

  public CSV() {
  }

  public Hashtable getDbColVarSubst() {
    return _dbColVarSubst;
  }

  public void setDbColVarSubst(Hashtable dbColVarSubst) {
    _dbColVarSubst = dbColVarSubst;
  }

  public void setErrorLogger( Writer logger) {
    _errorLogger = logger;
  }

  public Writer getErrorLogger() {
    return _errorLogger;
  }
}
