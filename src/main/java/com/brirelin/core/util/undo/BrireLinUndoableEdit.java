/*
 * Extends Swing's UndoableEdit with XML output, first/last markers and an info string.
 */
package com.brirelin.core.util.undo;

import java.io.PrintWriter;

public interface BrireLinUndoableEdit extends javax.swing.undo.UndoableEdit
{
    public void serialize(PrintWriter writer);
    public void setLast(boolean isLast);
    public void setFirst(boolean isFirst);
    public String getInfo();
}
