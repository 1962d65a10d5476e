/*
 * Callback that receives a JFileChooser and the return value of its dialog.
 */
package com.brirelin.core.util.io;

import javax.swing.JFileChooser;

public interface FileChooseAction {
  public void handleSelection( JFileChooser chooser, int returnVal);
}
