package com.brirelin.core.util.undo;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.StringUtil;

import java.io.PrintWriter;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * A paste onto a type. The content before and after the paste is kept as the type's XML; undo
 * binds the old content to the type again, redo the new one. Empty XML means empty content.
 */
public class PasteUndoableEditWrapper extends BrireLinUndoableEditWrapper {

  private String _oldValue = null;
  private String _newValue = null;

  /**
   * The old value comes before the new one here.
   */
  public PasteUndoableEditWrapper( BrireLinUndoManager manager, Object eventSource, Type target, String oldValue, String newValue ) {
    super( manager, target );
    _sourceType = eventSource;
    _oldValue = oldValue;
    _newValue = newValue;
  }

  public PasteUndoableEditWrapper( BrireLinUndoManager manager, Object eventSource, String target, String oldValue, String newValue ) {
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
      bind( tt, _oldValue );
      visualizeUndo( tt );
      _manager.fireUndoableEditUpdate( new UndoableEditEvent( tt, this ) );
    }
  }

  public void redo() throws CannotRedoException {
    super.redo();
    Type tt = evalTargetType();
    if ( tt != null ) {
      bind( tt, _newValue );
      visualizeRedo( tt );
      _manager.fireUndoableEditUpdate( new UndoableEditEvent( tt, this ) );
    }
  }

  private void bind( Type target, String xml ) {
    startBlocking();
    DOMHelper.performLateBind( target, ListUndoableEditWrapper.parseType( _targetDOM, xml ) );
    stopBlocking();
  }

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
