/*
 * Reports CSV failures as an IOException, with an optional message.
 */
package com.brirelin.core.util.csv;

import java.io.IOException;

public class CSVException extends IOException {
  public CSVException() {
    super();
  }

  public CSVException(String s) {
    super(s);
  }
}
