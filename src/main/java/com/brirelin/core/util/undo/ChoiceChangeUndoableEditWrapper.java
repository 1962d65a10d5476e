/*
 * Records a change of which alternative a choice type has chosen, keeping the old and new chosen
 * types only as XPath location strings. Undo and redo resolve the target with evalTargetType, then
 * look up the stored path from the target document's root type through TypePathExecuter. They pass
 * the result, even when it is null, to setChoosenType with BrireLinUndoManager.class as the
 * caller, all between startBlocking and stopBlocking. Afterwards the view is updated and the
 * manager's listeners are notified, as in the other edit wrappers.
 */
package com.brirelin.core.util.undo;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.util.BrireLinProperties;

import java.io.PrintWriter;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Event class 
 */ 
public class ChoiceChangeUndoableEditWrapper extends BrireLinUndoableEditWrapper {

  private String _oldVType = null;
  private String _newVType = null;

  public ChoiceChangeUndoableEditWrapper( BrireLinUndoManager manager, Object eventSource, Type target, Type newValue, Type oldValue, boolean isTemporary ) {
    super( manager, target );
    _sourceType = eventSource;
    // Only the path is kept, and undo and redo look it up again in the current document; a null
    // chosen type is kept as a null path.
    _oldVType = (oldValue == null ? null : oldValue.getXPathLocation());
    _newVType = (newValue == null ? null : newValue.getXPathLocation() );
  }
  /**
   * Builds the edit directly from path strings, for example when the values are already known only
   * by their XPath.
   */
  public ChoiceChangeUndoableEditWrapper( BrireLinUndoManager manager, Object eventSource, String target, String newValueXPath, String oldValueXPath ) {
    super( manager, target );
    _sourceType = eventSource;
    _oldVType = oldValueXPath;
    _newVType = newValueXPath;
  }


  /**
   * Drops the stored paths along with the base class state once the edit is discarded.
   */
  public void die() {
    super.die();
    _oldVType = null;
    _newVType = null;
  }



  public String getPresentationName() {
    return "Shit";
  }



  public void redo() throws CannotRedoException {
    super.redo();


    Type tt = evalTargetType();
    if ( tt != null ) {
      startBlocking();
      // The lookup starts at the root type of _targetDOM. When it finds nothing, a warning is
      // logged if warnings are enabled, and nvT is still passed on as null.
      Type nvT = TypePathExecuter.getInstance().getTypeForXPath(_targetDOM.getRootType(),_newVType,false,false,false,false,true);
      if (nvT == null && LogRegistry.getInstance().logWarnings() )
        LogRegistry.getInstance().warn(getClass(),"redo cant find new choicetype:" + _newVType);
      ((AbstractType)tt).setChoosenType(BrireLinUndoManager.class,nvT,false,true);
      stopBlocking();
      visualizeRedo( tt );
      _manager.fireUndoableEditUpdate( new UndoableEditEvent( tt, this ) );
    }
  }

  public void undo() throws CannotUndoException {

    super.undo(); // throws CannotUndoException when this edit cannot be undone
    Type tt = evalTargetType();
    if ( tt != null ) {
      startBlocking();
      // Uses the same lookup as redo, but with the path of the previously chosen type.
      Type nvT = TypePathExecuter.getInstance().getTypeForXPath(_targetDOM.getRootType(),_oldVType,false,false,false,false,true);
      // The warning here depends on BrireLinProperties.LOG_ENABLED; either way, a null nvT is
      // still set as the chosen type.
      if (nvT == null && BrireLinProperties.LOG_ENABLED )
        LogRegistry.getInstance().warn(getClass(),"undo cant find old choicetype:" + _oldVType);
      ((AbstractType)tt).setChoosenType(BrireLinUndoManager.class,nvT,false,true);
      stopBlocking();
      visualizeUndo( tt );
      // The event is fired only when the target resolved, after the choice and view are restored.
      _manager.fireUndoableEditUpdate( new UndoableEditEvent( tt, this ) );
    }
  }

  public void serialize( PrintWriter writer ) {
    super.serialize(writer);
    // Written as the oldValue and newValue elements parseEventObject reads. A null path is left
    // out and read back as null.
    if ( _oldVType != null ) writer.print("<oldValue>" + _oldVType + "</oldValue>");
    if ( _newVType != null ) writer.print("<newValue>" + _newVType + "</newValue>");

  }
}
