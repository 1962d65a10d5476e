/*
 * Records the move of a list entry between two indexes as an undoable edit. Undo and redo each
 * resolve the target with evalTargetType and skip the move when it is null. Otherwise they swap
 * between startBlocking and stopBlocking, call visualizeUndo or visualizeRedo, and then send the
 * manager an event.
 */
package com.brirelin.core.util.undo;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;

import java.io.PrintWriter;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * The move of a list entry from one index to another (ListType.swap). Undo moves it back.
 */
public class ListMoveUndoableEditWrapper extends BrireLinUndoableEditWrapper {

  private int _from;
  private int _to;

  public ListMoveUndoableEditWrapper( BrireLinUndoManager manager, Object eventSource, ListType target, int from, int to ) {
    super( manager, target );
    _sourceType = eventSource;
    _from = from;
    _to = to;
  }

  public ListMoveUndoableEditWrapper( BrireLinUndoManager manager, Object eventSource, String target, int from, int to ) {
    super( manager, target );
    _sourceType = eventSource;
    _from = from;
    _to = to;
  }

  public String getPresentationName() {
    return _undoName;
  }

  public void undo() throws CannotUndoException {
    super.undo();
    Type tt = evalTargetType();
    if ( tt != null ) {
      // The arguments are reversed from redo, so with from 2 and to 5, undo calls swap(5, 2) and
      // redo calls swap(2, 5).
      startBlocking();
      ((ListType) tt).swap( _to, _from );
      stopBlocking();
      visualizeUndo( tt );
      // The event is built only after the list has changed; its source is the target and its edit
      // is this object.
      _manager.fireUndoableEditUpdate( new UndoableEditEvent( tt, this ) );
    }
  }

  public void redo() throws CannotRedoException {
    super.redo();
    Type tt = evalTargetType();
    if ( tt != null ) {
      startBlocking();
      ((ListType) tt).swap( _from, _to );
      stopBlocking();
      visualizeRedo( tt );
      _manager.fireUndoableEditUpdate( new UndoableEditEvent( tt, this ) );
    }
  }

  public void serialize( PrintWriter writer ) {
    super.serialize( writer );
    // Both indexes are written after the base class's output, each in its own element.
    writer.print( "<listFromIndex>" );
    writer.print( _from );
    writer.print( "</listFromIndex>" );
    writer.print( "<listToIndex>" );
    writer.print( _to );
    writer.print( "</listToIndex>" );
  }
}
