/*
 * Records a list sort as an undoable edit that keeps both the direction sorted and the direction
 * that undoes it. Undo and redo each resolve the target with evalTargetType and skip the sort when
 * it is null. Otherwise they sort by one of the two directions between startBlocking and
 * stopBlocking, then send the manager an event.
 */
package com.brirelin.core.util.undo;

import com.brirelin.core.type.AbstractListType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;

import java.io.PrintWriter;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * The sort of a list. Undo sorts it in the inverse direction, redo in the direction sorted.
 */
public class ListSortUndoableEditWrapper extends BrireLinUndoableEditWrapper {

  private int _direction;
  /**
   * The caller passes both directions; undo sorts by this value only and never derives it from
   * _direction.
   */
  private int _inverseDirection;

  /**
   * @param actionName the name of the sort action, kept as the edit's action
   */
  public ListSortUndoableEditWrapper( BrireLinUndoManager manager, Object eventSource, ListType target, int direction, int inverseDirection, String actionName ) {
    super( manager, target );
    _sourceType = eventSource;
    _direction = direction;
    _inverseDirection = inverseDirection;
    // Kept in the base class's _action, which getPresentationName prefers over _undoName whenever
    // it is not null.
    _action = actionName;
  }

  public ListSortUndoableEditWrapper( BrireLinUndoManager manager, Object eventSource, String target, int direction, int inverseDirection, String actionName ) {
    super( manager, target );
    _sourceType = eventSource;
    _direction = direction;
    _inverseDirection = inverseDirection;
    _action = actionName;
  }

  public String getPresentationName() {
    return _action != null ? _action : _undoName;
  }

  public void undo() throws CannotUndoException {
    super.undo();
    Type tt = evalTargetType();
    if ( tt != null ) {
      startBlocking();
      ((AbstractListType) tt).sort( _inverseDirection );
      stopBlocking();
      visualizeUndo( tt );
      _manager.fireUndoableEditUpdate( new UndoableEditEvent( tt, this ) );
    }
  }

  public void redo() throws CannotRedoException {
    super.redo();
    Type tt = evalTargetType();
    if ( tt != null ) {
      startBlocking();
      ((AbstractListType) tt).sort( _direction );
      stopBlocking();
      visualizeRedo( tt );
      _manager.fireUndoableEditUpdate( new UndoableEditEvent( tt, this ) );
    }
  }

  /**
   * The action name is written by the base class as the action element.
   */
  public void serialize( PrintWriter writer ) {
    super.serialize( writer );
    // Both directions are written as ints after the base class's output, each in its own element.
    writer.print( "<direction>" );
    writer.print( _direction );
    writer.print( "</direction>" );
    writer.print( "<inverseDirection>" );
    writer.print( _inverseDirection );
    writer.print( "</inverseDirection>" );
  }
}
