/*
 * Keeps an undoable edit for a recursive element that was expanded or deleted, together with the
 * element's XML from serializeType. Undo tears down a created recursion and rebuilds a deleted
 * one; redo does the opposite. A rebuild completes the recursion if needed, binds the kept XML,
 * registers keys and key references, and may create views. A teardown fires a DOM remove event,
 * notifies key references, and removes the views and then the children. Both steps run between
 * startBlocking and stopBlocking.
 */
package com.brirelin.core.util.undo;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.KeyRefException;
import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListModificationException;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.RecursionVisualizer;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.StringUtil;

import java.io.PrintWriter;
import java.util.List;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.w3c.dom.Element;

/**
 * The expansion (action 2) or deletion (action 1) of a recursive element, see
 * com.brirelin.core.type.Recursion. The element is kept as its XML, taken when the edit is
 * recorded, so its children can be built and filled again.
 */
public class RecursionEventUndoableEditWrapper extends BrireLinUndoableEditWrapper {

  private static final short ACTION_CREATED = 2;

  private String _newValueType = null;
  private short _recursionAction;

  public RecursionEventUndoableEditWrapper( BrireLinUndoManager manager, Object eventSource, Type recursionType, short action ) {
    super( manager, recursionType );
    _sourceType = eventSource;
    // serializeType gives null for a null type. parseType then also returns null, so
    // buildRecursion binds nothing.
    _newValueType = ListUndoableEditWrapper.serializeType( recursionType );
    _recursionAction = action;
    // _action holds the action number as text, for example "2" for a creation.
    _action = String.valueOf( action );
  }

  /**
   * @param newValueType the XML of the recursive element
   */
  public RecursionEventUndoableEditWrapper( BrireLinUndoManager manager, Object eventSource, String target, String newValueType, short action ) {
    super( manager, target );
    _sourceType = eventSource;
    _newValueType = newValueType;
    _recursionAction = action;
    _action = String.valueOf( action );
  }

  public String getPresentationName() {
    return _undoName;
  }

  public void undo() throws CannotUndoException {
    super.undo();
    Type tt = evalTargetType();
    if ( tt != null ) {
      startBlocking();
      // Any action other than 2 counts as a deletion, so undo rebuilds for action 1 and for every
      // other value.
      if ( _recursionAction == ACTION_CREATED ) {
        removeRecursion( (CompositeType) tt );
      } else {
        buildRecursion( (AbstractCompositeType) tt );
      }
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
      if ( _recursionAction == ACTION_CREATED ) {
        buildRecursion( (AbstractCompositeType) tt );
      } else {
        removeRecursion( (CompositeType) tt );
      }
      stopBlocking();
      visualizeRedo( tt );
      _manager.fireUndoableEditUpdate( new UndoableEditEvent( tt, this ) );
    }
  }

  /**
   * Builds the children, binds the kept XML to them and, when the edit came from a recursion
   * view, creates their views in its context.
   */
  private void buildRecursion( AbstractCompositeType type ) {
    // completeRecursion runs only when the recursion has not been built yet. A
    // CloneNotSupportedException is logged, and the bind below still runs.
    if ( !type.hasRecursionBeenBuilt() ) {
      try {
        type.completeRecursion();
      } catch ( CloneNotSupportedException e ) {
        LogRegistry.getInstance().error( getClass(), e );
      }
    }
    Element data = ListUndoableEditWrapper.parseType( _targetDOM, _newValueType );
    if ( data != null ) {
      DOMHelper.performLateBind( type, data );
    }
    // This runs after the bind whether or not any data was bound, so it covers the values just
    // bound.
    type.getDOM().getKeyKeyRefManager().registerAllKeyAndKeyRefs( type );
    // Views are made only when the edit's source is a RecursionVisualizer, in that visualizer's
    // context; any other source gets no views here.
    if ( _sourceType instanceof RecursionVisualizer ) {
      TypeVisualizerFactory.getInstance().createVisualizerFor( type, ((RecursionVisualizer) _sourceType).getContext(), false );
    }
  }

  /**
   * Removes the children and their views, as Recursion.deleteRecursion does.
   */
  private void removeRecursion( CompositeType type ) {
    // The remove event and the key reference notice come first, while the children are still
    // attached.
    type.getDOM().fireDOMChanged( DOMChangeEvent.DOM_REMOVE_NODE( type ) );
    try {
      ((AbstractType) type).notifyKeyRefChildsForDeletion( type, true );
    } catch ( KeyRefException e ) {
      LogRegistry.getInstance().error( getClass(), e );
    }
    TypeVisualizerFactory.getInstance().removeVisualizerStructure( type, false );
    List childs = type.getComposites();
    // Children are visited from the last index down, so the indexes still to visit stay valid if a
    // removal shrinks the list. A failed removal is logged and the loop goes on.
    for ( int c = childs.size() - 1; c >= 0; c-- ) {
      try {
        ((Type) childs.get( c )).remove();
      } catch ( ListModificationException e ) {
        LogRegistry.getInstance().error( getClass(), e );
      }
    }
  }

  /**
   * The action is written by the base class.
   */
  public void serialize( PrintWriter writer ) {
    super.serialize( writer );
    // Null XML is left out of the output.
    if ( _newValueType != null ) {
      writer.print( "<newValueType>" );
      writer.print( StringUtil.escapeXML( _newValueType ) );
      writer.print( "</newValueType>" );
    }
  }
}
