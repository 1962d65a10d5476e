package com.brirelin.core.util.undo;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.StringUtil;

import java.io.PrintWriter;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * The change of a simple type's value. Undo sets the old value again, redo the new one.
 */
public class PropertyChangeUndoableEditWrapper extends BrireLinUndoableEditWrapper {

  private String _oldValue = null;
  private String _newValue = null;

  public PropertyChangeUndoableEditWrapper( BrireLinUndoManager manager, Object eventSource, SimpleType target, String newValue, String oldValue ) {
    super( manager, target );
    _sourceType = eventSource;
    _oldValue = oldValue;
    _newValue = newValue;
  }

  /**
   * Rebuilds the edit from its serialized form; the target is found by its XPath on undo/redo.
   */
  public PropertyChangeUndoableEditWrapper( BrireLinUndoManager manager, Object eventSource, String target, String newValue, String oldValue ) {
    super( manager, target );
    _sourceType = eventSource;
    _oldValue = oldValue;
    _newValue = newValue;
  }

  public String getPresentationName() {
    return _undoName;
  }

  public void undo() throws CannotUndoException {
    super.undo();
    Type tt = evalTargetType();
    if ( tt != null ) {
      setValue( tt, _oldValue );
      visualizeUndo( tt );
      _manager.fireUndoableEditUpdate( new UndoableEditEvent( tt, this ) );
    }
  }

  public void redo() throws CannotRedoException {
    super.redo();
    Type tt = evalTargetType();
    if ( tt != null ) {
      setValue( tt, _newValue );
      visualizeRedo( tt );
      _manager.fireUndoableEditUpdate( new UndoableEditEvent( tt, this ) );
    }
  }

  /**
   * The stored values are model values, so no locale conversion is applied.
   */
  private void setValue( Type target, String value ) {
    startBlocking();
    ((SimpleType) target).setValue( BrireLinUndoManager.class, value, false, false );
    stopBlocking();
  }

  /**
   * A null value is left out and read back as null.
   */
  public void serialize( PrintWriter writer ) {
    super.serialize( writer );
    if ( _oldValue != null ) {
      writer.print( "<oldValue>" );
      writer.print( StringUtil.escapeXML( _oldValue ) );
      writer.print( "</oldValue>" );
    }
    if ( _newValue != null ) {
      writer.print( "<newValue>" );
      writer.print( StringUtil.escapeXML( _newValue ) );
      writer.print( "</newValue>" );
    }
  }
}
