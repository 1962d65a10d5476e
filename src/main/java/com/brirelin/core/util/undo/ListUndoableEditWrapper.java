package com.brirelin.core.util.undo;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.AbstractListType;
import com.brirelin.core.type.ListModificationException;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.StringUtil;

import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.w3c.dom.Element;

/**
 * An entry added to (action 2) or removed from (action 1) a list. The entry is kept as its XML,
 * taken when the edit is recorded, so it can be created again at its index.
 */
public class ListUndoableEditWrapper extends BrireLinUndoableEditWrapper {

  private static final short ACTION_ADD = 2;

  private static final String XSI_DECLARATION = "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"";

  private String _newValueType = null;
  private int _listItemIndex;
  private short _listAction;

  public ListUndoableEditWrapper( BrireLinUndoManager manager, Object eventSource, ListType target, Type listItem, int index, short action ) {
    super( manager, target );
    _sourceType = eventSource;
    _newValueType = serializeType( listItem );
    _listItemIndex = index;
    _listAction = action;
  }

  /**
   * @param newValueType the XML of the entry
   */
  public ListUndoableEditWrapper( BrireLinUndoManager manager, Object eventSource, String target, String newValueType, int index, short action ) {
    super( manager, target );
    _sourceType = eventSource;
    _newValueType = newValueType;
    _listItemIndex = index;
    _listAction = action;
  }

  public String getPresentationName() {
    return _undoName;
  }

  public void undo() throws CannotUndoException {
    super.undo();
    Type tt = evalTargetType();
    if ( tt != null ) {
      startBlocking();
      if ( _listAction == ACTION_ADD ) {
        removeEntry( (ListType) tt );
      } else {
        addEntry( (ListType) tt );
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
      if ( _listAction == ACTION_ADD ) {
        addEntry( (ListType) tt );
      } else {
        removeEntry( (ListType) tt );
      }
      stopBlocking();
      visualizeRedo( tt );
      _manager.fireUndoableEditUpdate( new UndoableEditEvent( tt, this ) );
    }
  }

  /**
   * Creates the entry at its index and binds the kept XML to it.
   */
  private void addEntry( ListType list ) {
    Type entry = list.addNewChild( _listItemIndex );
    Element data = parseType( _targetDOM, _newValueType );
    if ( entry != null && data != null ) {
      DOMHelper.performLateBind( entry, data );
    }
  }

  private void removeEntry( ListType list ) {
    try {
      ((AbstractListType) list).delete( BrireLinUndoManager.class, _listItemIndex, false, false );
    } catch ( ListModificationException e ) {
      LogRegistry.getInstance().error( getClass(), e );
    }
  }

  public void serialize( PrintWriter writer ) {
    super.serialize( writer );
    if ( _newValueType != null ) {
      writer.print( "<newValueType>" );
      writer.print( StringUtil.escapeXML( _newValueType ) );
      writer.print( "</newValueType>" );
    }
    writer.print( "<listItemIndex>" );
    writer.print( _listItemIndex );
    writer.print( "</listItemIndex>" );
    writer.print( "<listAction>" );
    writer.print( _listAction );
    writer.print( "</listAction>" );
  }

  /**
   * @return the XML of the type with its content, null for no type
   */
  static String serializeType( Type type ) {
    if ( type == null ) {
      return null;
    }
    StringBuffer sb = new StringBuffer();
    type.serialize( sb, 0, true, true, false );
    return sb.toString().trim();
  }

  /**
   * Parses XML written by {@link #serializeType(Type)}, declaring the document's namespace
   * prefixes around it.
   *
   * @return the element of the type, null for empty XML or when it cannot be parsed
   */
  static Element parseType( Document dom, String xml ) {
    if ( xml == null || xml.length() == 0 ) {
      return null;
    }
    StringBuffer sb = new StringBuffer( "<undoType" );
    Vector declarations = DOMHelper.getNamespaceDeclarations( dom.getXMLNamespaceMappings(), false, false, dom.getDefaultNamespace() );
    if ( declarations == null ) {
      declarations = new Vector();
    }
    if ( !declarations.contains( XSI_DECLARATION ) ) {
      declarations.add( XSI_DECLARATION );
    }
    for ( int i = 0; i < declarations.size(); i++ ) {
      sb.append( ' ' ).append( declarations.get( i ) );
    }
    sb.append( '>' ).append( xml ).append( "</undoType>" );
    try {
      return DOMHelper.getFirstChild( DOMHelper.createDocument( sb.toString() ).getDocumentElement() );
    } catch ( Exception e ) {
      LogRegistry.getInstance().error( ListUndoableEditWrapper.class, e );
      return null;
    }
  }
}
