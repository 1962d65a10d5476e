/*
 * Records a switch of a type's user serialization flag so it can be undone and redone: undo
 * applies the old flag and redo the new one. Each one asks the type's visualizer, cast to
 * ComplexVisualizer, to turn serialization on or off. Both directions resolve the target with
 * evalTargetType and do nothing more when it is null. Otherwise they make the change between
 * startBlocking and stopBlocking, update the view and notify the manager's listeners. serialize
 * writes both flags after the base class payload.
 */
package com.brirelin.core.util.undo;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ComplexVisualizer;
import com.brirelin.core.ui.TypeVisualizerFactory;

import java.io.PrintWriter;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Event class 
 */
public class ChangeSerializationUndoableEditWrapper extends BrireLinUndoableEditWrapper {



  /**
   * Flag before the change, applied again by undo.
   */
  private boolean _oldV = false;
  private boolean _newV = false;


  /**
   * The parameter order is new value, then old value, the reverse of the field order.
   */
  public ChangeSerializationUndoableEditWrapper( BrireLinUndoManager manager, Object eventSource, Type target, boolean newValue, boolean oldValue ) {
    super( manager, target );
    _sourceType = eventSource;
    _oldV = oldValue;
    _newV = newValue;
  }
  /**
   * Same as the constructor above, but the target is given as a String for the base class to
   * handle.
   */
  public ChangeSerializationUndoableEditWrapper( BrireLinUndoManager manager, Object eventSource, String target, boolean newValue, boolean oldValue ) {
    super( manager, target );
    _sourceType = eventSource;
    _oldV = oldValue;
    _newV = newValue;
  }

  public String getPresentationName() {
    return "Shit";
  }



  public void redo() throws CannotRedoException {
    // The base class redo runs before anything changes, so if it throws, the visualizer is left
    // untouched.
    super.redo();
    Type tt = evalTargetType();
    if ( tt != null ) {
      startBlocking();
      if (_newV) {
        doSerialize(tt);
      }
      else {
        dontSerialize(tt);
      }
      stopBlocking();
      visualizeRedo( tt );
      // Listeners get an event whose source is the resolved type, sent only after the flag and the
      // view are updated.
      _manager.fireUndoableEditUpdate( new UndoableEditEvent( tt, this ) );

    }
  }


  public void undo() throws CannotUndoException {
    super.undo();
    Type tt = evalTargetType();
    if ( tt != null ) {
      startBlocking();
      if (_oldV) {
        doSerialize(tt);
      }
      else {
        dontSerialize(tt);
      }
      stopBlocking();
      visualizeUndo( tt );
      _manager.fireUndoableEditUpdate( new UndoableEditEvent( tt, this ) );
    }
  }

  public void serialize( PrintWriter writer ) {
    super.serialize(writer);
    // Written as the oldValue and newValue elements parseEventObject reads. For example,
    // switching serialization on gives <oldValue>false</oldValue><newValue>true</newValue>.
    writer.print( "<oldValue>" + _oldV + "</oldValue>" );
    writer.print( "<newValue>" + _newV + "</newValue>" );
  }


  /**
   * The visualizer is cast without a check, so the target's visualizer must be a
   * ComplexVisualizer; a null target is ignored.
   */
  public void dontSerialize( Type target ) {
    if ( target != null ) {
      ( ( ComplexVisualizer )( TypeVisualizerFactory.getInstance().getVisualizer( target )) ).doUserSerialization(false);
    }
  }
  public void doSerialize( Type target ) {
    if ( target != null ) {
      ( ( ComplexVisualizer )( TypeVisualizerFactory.getInstance().getVisualizer( target )) ).doUserSerialization(true);
    }
  }

}
