/*
 * Groups several undoable edits into one unit that is undone and redone together, written to and
 * rebuilt from a run of Event elements. The parsing constructor turns each Event child into an
 * edit with BrireLinUndoManager.parseEventObject, then closes the group with end, which marks the
 * last sub-edit; addEdit marks the first. undo, redo and their macro forms block the document's
 * error controller while the sub-edits run. Afterwards they unblock it only if it was not already
 * blocked before the call, a state carried in _wasErrorControllerBlocked.
 */
package com.brirelin.core.util.undo;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.List;

import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Element;

/**
 * CompoundEdit wrapper
 *
 */
public class CompoundEditWrapper extends CompoundEdit implements BrireLinUndoableEdit {


  /**
   * Error controller blocked state seen at the start of the latest undo or redo call; it decides
   * whether the controller is unblocked at the end.
   */
  private boolean _wasErrorControllerBlocked;
  // the _dom where the sub edits take place
  protected Document _targetDOM = null;
  protected BrireLinUndoManager _manager = null;


  /**
   * Leaves _manager and _targetDOM null, so undo and redo skip the error controller handling
   * entirely.
   */
  public CompoundEditWrapper() {

  }

  public CompoundEditWrapper( BrireLinUndoManager manager ) {
    _manager = manager;
    // Reads the manager's _dom field directly, so manager must not be null.
    _targetDOM = manager._dom;

  }


  public CompoundEditWrapper( BrireLinUndoManager manager, Element  serializedChilds ) {

    _manager = manager;
    _targetDOM = manager._dom;

    // Only Event children are read, and they are replayed in the order getChildren returns them.
    List eventList = DOMHelper.getChildren( null, serializedChilds, "Event" );

    for ( int e = 0; e < eventList.size(); e++) {
      Element event = (Element)eventList.get(e);
      // Added to edits directly, bypassing addEdit, so no parsed sub-edit is marked first.
      edits.add( BrireLinUndoManager.parseEventObject( manager, this, _targetDOM, event, null) );
    }

    // Closing the group marks the last parsed edit and, as with any CompoundEdit, stops further
    // edits from being absorbed.
    this.end();

  }



  public void serialize( PrintWriter writer ) {

    for (int i = 0; i < edits.size(); i++) {
      Object aEdit = edits.get(i);
      // Each sub-edit becomes an Event element named by its class, matching what the parsing
      // constructor reads. BrireLinUndoableEditWrapper sub-edits and nested compound edits write a payload.
      writer.print( "<Event eventClass=\"" + aEdit.getClass().getName()+ "\">");
      // Edits of any other class produce an empty Event element holding only their class name.
      if ( aEdit instanceof BrireLinUndoableEditWrapper )
        ( (BrireLinUndoableEditWrapper)aEdit ).serialize( writer );
      else if ( aEdit instanceof CompoundEditWrapper )
        ( (CompoundEditWrapper)aEdit ).serialize( writer );
      writer.print( "</Event>" );
    }
  }


  public void undo() throws CannotUndoException {
    if ( _targetDOM != null ) {
      // Error reports are suppressed while the sub-edits replay; the earlier state is remembered
      // so a block set by an outer caller is kept.
      _wasErrorControllerBlocked = _targetDOM.getController().getErrorController().isBlocked();
      _targetDOM.getController().getErrorController().setBlocked( true );
    }
    // CompoundEdit's own undo checks the edit state and undoes the sub-edits in reverse order.
    super.undo();
    if ( _targetDOM != null && !_wasErrorControllerBlocked )
      _targetDOM.getController().getErrorController().setBlocked( false );
  }

  public void redo() {
    if ( _targetDOM != null ) {
      _wasErrorControllerBlocked = _targetDOM.getController().getErrorController().isBlocked();
      _targetDOM.getController().getErrorController().setBlocked( true );
    }
    super.redo();
    if ( _targetDOM != null && !_wasErrorControllerBlocked )
      _targetDOM.getController().getErrorController().setBlocked( false );
  }





  /**
   * Undoes each sub-edit from last to first without CompoundEdit's state checks; with edits A, B
   * and C the order is C, B, A.
   */
  public void macroUndo() throws CannotUndoException {
    if ( _targetDOM != null ) {
      _wasErrorControllerBlocked = _targetDOM.getController().getErrorController().isBlocked();
      _targetDOM.getController().getErrorController().setBlocked( true );
    }
    for ( int i = edits.size(); i-- > 0; ) {
      UndoableEdit e = edits.elementAt(i);
      e.undo();
    }
    if ( _targetDOM != null && !_wasErrorControllerBlocked )
      _targetDOM.getController().getErrorController().setBlocked( false );
  }


  /**
   * Redoes the sub-edits from first to last, the reverse of macroUndo, also without CompoundEdit's
   * state checks.
   */
  public void macroRedo() {
    if ( _targetDOM != null ) {
      _wasErrorControllerBlocked = _targetDOM.getController().getErrorController().isBlocked();
      _targetDOM.getController().getErrorController().setBlocked( true );
    }
    Enumeration cursor = edits.elements();
    while( cursor.hasMoreElements() ) {
      ((UndoableEdit)cursor.nextElement()).redo();
    }
    if ( _targetDOM != null && !_wasErrorControllerBlocked )
      _targetDOM.getController().getErrorController().setBlocked( false );
  }


  public void end() {
    // An empty or null edit list marks nothing and just ends the group.
    if ( edits != null && edits.size() > 0 ) {
      Object last = edits.lastElement();
      if ( last != null && last instanceof BrireLinUndoableEdit ) {
        ((BrireLinUndoableEdit)last).setLast( true );
      }
    }
    super.end();
  }



  /**
   * Does nothing, so a compound edit nested in another ignores the first and last marks.
   */
  public void setLast( boolean b ) {

  }


  public boolean addEdit( UndoableEdit anEdit ) {
    // Only the first edit added to an empty group is marked first, and only if it is a
    // BrireLinUndoableEdit.
    if ( edits.size() == 0 && anEdit instanceof BrireLinUndoableEdit ) {
      ((BrireLinUndoableEdit)anEdit).setFirst( true );
    }
    return super.addEdit( anEdit );
  }


  public void setFirst( boolean b ) {

  }

  /**
   * Joins each sub-edit's info, or its class name, with no separator after the prefix; two plain
   * edits X and Y give "Compound edit:XY".
   */
  public String getInfo() {
    StringBuffer info = new StringBuffer();
    for (int i = 0; i < edits.size(); i++) {
      UndoableEdit aEdit = edits.get(i);
      if ( aEdit instanceof BrireLinUndoableEdit ) info .append(((BrireLinUndoableEdit)aEdit).getInfo());
      else info.append( aEdit.getClass().getName() );
    }
    return new StringBuffer( "Compound edit:" ).append(info.toString()).toString();
  }

}
