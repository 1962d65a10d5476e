/*
 * Keeps an undo history for a bound document, capped at 50 edits, and adds listener notification,
 * compound grouping, a separate index-based "macro" undo/redo cursor, and XML save and load. Each
 * add...Event method builds an edit wrapper and hands it to the private addEdit. That method
 * either puts the edit into the history and notifies listeners, or appends it to the compound edit
 * opened by startCompoundEdit and closed by stopCompoundEdit. undo and redo block input while they
 * run, so changes caused by replaying an edit are not recorded as new edits. serializeUndoManager
 * writes the history as an UndoList of Event elements, and createFromSerialize rebuilds it through
 * parseEventObject by matching each element's eventClass attribute.
 */
package com.brirelin.core.util.undo;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Vector;

import javax.swing.event.EventListenerList;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Element;

public class BrireLinUndoManager extends UndoManagerWrapper{
private static final long serialVersionUID = -496173452759318550L;
/**
 * Listeners reached by fireUndoableEditUpdate; EventListenerList stores them as class/listener
 * pairs keyed by the lazily loaded UndoableEditListener class.
 */
protected EventListenerList listenerList = new EventListenerList();
  protected Document _dom;
  /**
   * Cursor for the macro methods: macroRedo replays the edit at this index and macroUndo replays
   * the one before it. It starts at 0, discardAllEdits sets it to -1, and undo() and redo() never
   * move it.
   */
  int _next=0;
  /**
   * Non-null only between startCompoundEdit and stopCompoundEdit or abortCompoundEdit; while set,
   * new edits are collected here instead of entering the history.
   */
  private CompoundEditWrapper _compoundEdit;
  /**
   * Raw block flag; callers should test isBlocked, which ignores this flag while the document is
   * binding.
   */
  private boolean _blockInput;
  /**
   * Set only for the duration of undo() and redo(), so code reacting to the replayed change can
   * ask isUndoing or isRedoing.
   */
  private boolean _isUndoing = false;
  private boolean _isRedoing = false;
  
  /**
   * Passes edits from outside sources to the one-argument addEdit inherited from
   * UndoManagerWrapper; this method itself makes no isBlocked check, no compound grouping and no
   * fireUndoableEditUpdate call.
   */
  public void undoableEditHappened(UndoableEditEvent e) {
    var ue = e.getEdit();
    addEdit(ue);
  }
  
  /**
   * The document must be non-null, because isBlocked dereferences it on every add, undo and redo.
   */
  public BrireLinUndoManager(Document dom){
    super();
    _dom = null;
    _compoundEdit = null;
    _blockInput = false;
    
    _dom = dom;
    setLimit(50);

  }
  
  public synchronized void addPropertyChangeEditEvent(Object eventSource,SimpleType target,String newValue,String oldValue)
  {
    // Every add...Event method checks isBlocked before building its wrapper, so nothing is
    // constructed while undo or redo replays a change.
    if(!isBlocked())
    {
    var edit = new PropertyChangeUndoableEditWrapper(this,eventSource,target,newValue,oldValue);
    addEdit(eventSource,target,edit);
    }
  }

  public synchronized void addListChangeEditEvent(Object eventSource,ListType target,Type listItem,int index,short action)
  {
    if(!isBlocked())
    {
    
    var edit = new ListUndoableEditWrapper(this,eventSource,target,listItem,index,action);
    addEdit(eventSource,target,edit);
    
    }
  }


  public synchronized void addListItemMovedEvent(Object eventSource,ListType target,int from,int to)
  {
    if(!isBlocked())
    {
    
    var edit = new ListMoveUndoableEditWrapper(this,eventSource,target,from,to);
    addEdit(eventSource,target,edit);
    
    }
  }

  public synchronized void addListSortEvent(Object eventSource,ListType target,int direction,int inverseDirection,String actionName)
  {
    if(!isBlocked())
    {
    
    var edit = new ListSortUndoableEditWrapper(this,eventSource,target,direction,inverseDirection,actionName);
    addEdit(eventSource,target,edit);
    
    }
  }

  /**
   * isTemporary is handed to the choice wrapper unchanged.
   */
  public synchronized void addChoiceChangeUndoableEditEvent(Object eventSource,Type target,Type newValue,Type oldValue,boolean isTemporary)
  {
    if(!isBlocked())
    {
    var edit = new ChoiceChangeUndoableEditWrapper(this,eventSource,target,newValue,oldValue,isTemporary);
    addEdit(eventSource,target,edit);
    }
  }
  
  public synchronized void addChangeSerializationUndoableEditEvent(Object eventSource,Type target,boolean newValue,boolean oldValue)
  {
    if(!isBlocked())
    {
    var edit = new ChangeSerializationUndoableEditWrapper(this,eventSource,target,newValue,oldValue);
    addEdit(eventSource,target,edit);
    }
  }
  
  public synchronized void addRecursionEventUndoableEditWrapper(Object eventSource,Type recursionType,short action)
  {
    if(!isBlocked())
    {
    var edit = new RecursionEventUndoableEditWrapper(this,eventSource,recursionType,action);
    addEdit(eventSource,recursionType,edit);
    }
  }

  /**
   * The paste wrapper takes oldValue before newValue, the reverse of this method's parameter
   * order, and isTemporary is not passed on.
   */
  public synchronized void addPasteUndoableEditEvent(Object eventSource,Type target,String newValue,String oldValue,boolean isTemporary)
  {
    if(!isBlocked())
    {
    var edit = new PasteUndoableEditWrapper(this,eventSource,target,oldValue,newValue);
    addEdit(eventSource,target,edit);
    }
  }

  
  
  /**
   * Uses target as the event source when eventSource is null. Outside a compound edit, the edit is
   * stored through super.undoableEditHappened and then sent to this class's listeners. Inside one,
   * it is only flagged and appended, and listeners hear nothing until stopCompoundEdit reports the
   * whole group.
   */
  private void addEdit(Object eventSource,Type target, BrireLinUndoableEditWrapper edit)
  {
    if(!isBlocked())
    {
    if (_compoundEdit == null)
    {
      super.undoableEditHappened(new UndoableEditEvent(eventSource==null?target:eventSource,edit));
      fireUndoableEditUpdate(new UndoableEditEvent(eventSource==null?target:eventSource,edit));
    }else{
      edit.setIsInCompoundEdit(true);
      _compoundEdit.addEdit(edit);
    }
    }
  }
  
  
  
  public void addUndoableEditListener(UndoableEditListener l) {
    // The listener class is loaded by name once and cached in a static field; the same key must be
    // used for add, remove and lookup.
    listenerList.add(undoableEditListenerClass ==null?(undoableEditListenerClass = loadClass("javax.swing.event.UndoableEditListener")):undoableEditListenerClass, l);
  }
  
  

  public void removeUndoableEditListener(UndoableEditListener l) {
    listenerList.remove(undoableEditListenerClass ==null?(undoableEditListenerClass = loadClass("javax.swing.event.UndoableEditListener")):undoableEditListenerClass, l);
  }
  
 
  public UndoableEditListener[] getUndoableEditListeners() {
    return (UndoableEditListener[])listenerList.
        getListeners(
        undoableEditListenerClass ==null?(undoableEditListenerClass = loadClass("javax.swing.event.UndoableEditListener")):undoableEditListenerClass);
  }
  

  /**
   * The array holds alternating class/listener entries, so i steps by 2 from the last pair. The
   * most recently added listener is therefore notified first.
   */
  protected void fireUndoableEditUpdate(UndoableEditEvent e) {
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == (undoableEditListenerClass ==null?(undoableEditListenerClass = loadClass("javax.swing.event.UndoableEditListener")):undoableEditListenerClass)) {
        ( (UndoableEditListener)listeners[i + 1]).undoableEditHappened(e);
      }
    }
  }
  
  
  /**
   * Ignored while blocked. A second start while a compound edit is open does nothing, so the first
   * stop closes the whole group.
   */
  public void startCompoundEdit() {
    if(!isBlocked())
    {
        if (_compoundEdit == null)
    _compoundEdit = new CompoundEditWrapper(this);
    }
  }
  public boolean isInCompoundEditState()
  {
      return _compoundEdit != null;
  }
  

/**
 * Does nothing when onlyLastSignificant is false. When it is true, undo() runs only if the last
 * edit step is significant.
 */
public synchronized void  undo(boolean onlyLastSignificant) throws CannotUndoException
  {
      if(onlyLastSignificant)
    {
        if(getLastEditStep().isSignificant())
        {
          undo();
        }
    }
  }
  


  /**
   * The previous block state is read before blocking, and in finally the block is lifted only if
   * it was not set before, so a block held by the caller survives. Because isBlocked reports false
   * while the document is binding, a raw block set during binding is cleared afterwards.
   */
  public synchronized void undo() throws CannotUndoException {
    _isUndoing = true;
    boolean wasBlocked = isBlocked();
    blockInput(true);
    try{
      super.undo();
    }finally
    {
        if(!wasBlocked)
        {
          blockInput(false);
        }
        _isUndoing = false;
    }
  }

  /**
   * Walks the edit list from newest to oldest and calls macroUndo on each wrapper or compound
   * edit, skipping other edit types. It moves neither the history's own position nor _next.
   */
  public synchronized void undoAll() throws CannotUndoException {
    for(int e=edits.size()-1;e>=0;e--){
      var edit = edits.get(e);
      if(edit instanceof CompoundEditWrapper)
      {
        var compVersion = (CompoundEditWrapper) edit;
          compVersion.macroUndo();
      }else if (edit instanceof BrireLinUndoableEditWrapper){
        var wrapperEdit = (BrireLinUndoableEditWrapper) edit;
        wrapperEdit.macroUndo();
      }
  }
  
}



  /**
   * Mirrors undo(): input stays blocked while the edit is replayed, and the earlier block state is
   * restored afterwards.
   */
  public synchronized void redo() throws CannotRedoException {
    _isRedoing = true;
    boolean wasBlocked = isBlocked();
    blockInput(true);
    try{
    super.redo();
    }finally
    {
    if(!wasBlocked)
    {
        blockInput(false);
    }
    _isRedoing = false;
    }
  }

  /**
   * Closes the open group, stores it as a single history entry through super.addEdit, then
   * notifies listeners once, with the compound edit's DOM as the event source. The group is
   * dropped afterwards so the next start opens a fresh one.
   */
  public void stopCompoundEdit() {
    if(!isBlocked())
    {
        if (_compoundEdit != null) {
    _compoundEdit.end();
    if(!isBlocked())
    {
      super.addEdit(_compoundEdit);
    }
      fireUndoableEditUpdate(new UndoableEditEvent(_compoundEdit._targetDOM,_compoundEdit));
    _compoundEdit = null;
    }
  }
  }
  
  /**
   * Drops the open group without storing it; the edits collected in it are not undone.
   */
  public void abortCompoundEdit() {
    if(!isBlocked())
    {
        if (_compoundEdit != null) {
          _compoundEdit.end();
          _compoundEdit = null;
      }
    }
  }
  
  public void blockInput(boolean b) {
    _blockInput = b;
  }

  public boolean isBlocked() {
    // input is never treated as blocked while the document is binding
    return _blockInput && !_dom.isBinding();
  }

 
  /**
   * Discards all edits and drops the reference to the document.
   */
  public void release() {
    discardAllEdits();
    _dom = null;
  }
    
  
  /**
   * Serializes the current history into a string, producing the same markup as the file variants.
   */
  public String serializeUndoManager(){
      var sw = new StringWriter();
      serializeUndoManager(new PrintWriter(sw));
      return sw.toString();
  }
  
  public void serializeUndoManager(PrintWriter writer){
      serializeUndoManager(writer,edits);
  }
 
  /**
   * The eventClass attribute holds the runtime class name that parseEventObject matches on. An
   * edit that is not a BrireLinUndoableEdit is written as an empty Event.
   */
  public void serializeUndoManager(PrintWriter writer,List editList){
    
    writer.print("<UndoList>");
    
    // Events are written in list order, which createFromSerialize reproduces when it appends them
    // again.
    for(var e=0;e<editList.size();e++)
    {
        var aEdit = editList.get(e);
        writer.print("<Event eventClass=\""+aEdit.getClass().getName()+"\">");        

        if(aEdit instanceof BrireLinUndoableEdit)
        {
        var jUndo = (BrireLinUndoableEdit)aEdit;
           jUndo.serialize(writer);
        }   
        writer.print("</Event>");
    }
    
      writer.print("</UndoList>");
      
    
  }
  
  
  /**
   * Writes the whole current history to the file, closing the writer once serialization returns.
   */
  public void serializeUndoManager(File location) throws IOException{
      var fw = new FileWriter(location);
      serializeUndoManager(new PrintWriter(fw));
      fw.close();
  }
  
  public void serializeUndoManager(File location,List editList) throws IOException{
      var fw = new FileWriter(location);
      serializeUndoManager(new PrintWriter(fw),editList);
      fw.close();
  }
  
  /**
   * Appends the parsed events to the existing edit list without clearing it. It bypasses addEdit,
   * so there is no block check, no listener call and no update of _next.
   */
  public void createFromSerialize(org.w3c.dom.Document serialDom){
      var sEdits = new Vector();
      var eventList = DOMHelper.getChildren(null,serialDom.getDocumentElement(),"Event");
      for(var e=0;e<eventList.size();e++)
      {
          var event = (Element)eventList.get(e);
          edits.add(parseEventObject(this,null,_dom,event,sEdits));
    }
      
      
      
  }
  
  
  
  @SuppressWarnings("unchecked")
public void write(String url){
      try{
         var testDom = DOMHelper.createDocument(new FileReader(url));
         
         createFromSerialize(testDom);
         var sw = new StringWriter();
         serializeUndoManager(new PrintWriter(sw));
         System.out.println(sw.toString());
      }catch(Exception e)
      {
          e.printStackTrace();
      }
  }
  
  
    
    public synchronized void discardAllEdits()
    {
        // With _next at -1, the no-argument macro methods do nothing (canMacroUndo needs at least
        // 1, canMacroRedo at least 0) until an index-taking macro method resets the cursor.
        _next = -1;
        super.discardAllEdits();
        
    }

  
  
  @SuppressWarnings("unchecked")
public static BrireLinUndoableEdit parseEventObject(BrireLinUndoManager manager,UndoableEdit edit,Document dom,Element event,List edits){
      BrireLinUndoableEdit editToAdd = null;
      
      var eventClass = event.getAttribute("eventClass");
      var targetTypeXPath = DOMHelper.getChildText(null,event,"targetType");
      
       if(eventClass.equals("com.brirelin.core.util.undo.PropertyChangeUndoableEditWrapper"))
       {
       var oldValue = DOMHelper.getChildText(null,event, "oldValue");
             var newValue = DOMHelper.getChildText(null,event, "newValue");
             editToAdd = new PropertyChangeUndoableEditWrapper(manager,manager,targetTypeXPath,newValue,oldValue);
       }else if (eventClass.equals("com.brirelin.core.util.undo.ChoiceChangeUndoableEditWrapper"))
       {
       var oldValue = DOMHelper.getChildText(null,event, "oldValue");
             var newValue = DOMHelper.getChildText(null,event, "newValue");
             editToAdd = new ChoiceChangeUndoableEditWrapper(manager,manager,targetTypeXPath,newValue,oldValue);
       }else if (eventClass.equals("com.brirelin.core.util.undo.CompoundEditWrapper"))
       {
           editToAdd = new CompoundEditWrapper(manager,event);
       }else if (eventClass.equals("com.brirelin.core.util.undo.ListMoveUndoableEditWrapper"))
       {
       var listFromIndex = DOMHelper.getChildText(null,event, "listFromIndex");
           var listToIndex = DOMHelper.getChildText(null,event, "listToIndex");
           editToAdd = new ListMoveUndoableEditWrapper(manager,manager,targetTypeXPath,Integer.parseInt(listFromIndex),Integer.parseInt(listToIndex));
       }else if (eventClass.equals("com.brirelin.core.util.undo.ListSortUndoableEditWrapper"))
       {
       var direction = DOMHelper.getChildText(null,event, "direction");
           var iDirection = DOMHelper.getChildText(null,event, "inverseDirection");
           var action = DOMHelper.getChildText(null,event, "action");
           editToAdd = new ListSortUndoableEditWrapper(manager,manager,targetTypeXPath,Integer.parseInt(direction),Integer.parseInt(iDirection),action);
       }else if (eventClass.equals("com.brirelin.core.util.undo.ListUndoableEditWrapper"))
       {
       var newValueType = DOMHelper.getChildText(null,event, "newValueType");
           var listItemIndex = DOMHelper.getChildText(null,event, "listItemIndex");
           var listAction = DOMHelper.getChildText(null,event, "listAction");
           editToAdd = new ListUndoableEditWrapper(manager,manager,targetTypeXPath,newValueType,Integer.parseInt(listItemIndex),Short.parseShort(listAction));
       }else if (eventClass.equals("com.brirelin.core.util.undo.RecursionEventUndoableEditWrapper"))
       {
       var newValueType = DOMHelper.getChildText(null,event, "newValueType");
           var listAction = DOMHelper.getChildText(null,event, "action");
           editToAdd = new RecursionEventUndoableEditWrapper(manager,manager,targetTypeXPath,newValueType,Short.parseShort(listAction));
       }else if (eventClass.equals("com.brirelin.core.util.undo.PasteUndoableEditWrapper"))
       {
       var oldValue = DOMHelper.getChildText(null,event, "oldValue");
           var newValue = DOMHelper.getChildText(null,event, "newValue");
           editToAdd = new PasteUndoableEditWrapper(manager,manager,targetTypeXPath,oldValue,newValue);
       }else if (eventClass.equals("com.brirelin.core.util.undo.ChangeSerializationUndoableEditWrapper"))
       {
        var oldValue = DOMHelper.getChildText(null,event, "oldValue");
            var newValue = DOMHelper.getChildText(null,event, "newValue");
            editToAdd = new ChangeSerializationUndoableEditWrapper(manager,manager,targetTypeXPath,Boolean.parseBoolean(newValue),Boolean.parseBoolean(oldValue));
       }
       
       
       
     return editToAdd;  
  }

    public boolean canMacroUndo()  throws CannotUndoException
    {
        // The four no-argument macro methods apply their index versions to the shared _next
        // cursor.
        return canMacroUndo(_next);
    }
    
    public boolean canMacroRedo()
    {
        return canMacroRedo(_next);
    }
    
      public void macroUndo()  throws CannotUndoException
    {
        macroUndo(_next);
    }
    
    public void macroRedo()
    {
        macroRedo(_next);
    }
    
    
    public boolean canMacroUndo(int from)  throws CannotUndoException
    {
      // True when an edit exists before from: from=0 gives false, from=3 gives true.
      if ((from-1)>=0)
      {
        return true;  
      }else{
          return false;
      }
    }
    
    public boolean canMacroRedo(int from)
    {
      // True when 0 <= from < edits.size(); for example, with 4 edits, from=4 gives false.
      if ((from>=0)&&(from<edits.size()))
      {
        return true;  
      }else{
          return false;
      }
    }
    
      public void macroUndo(int from)  throws CannotUndoException
    {
      if ((from-1)>=0)
      {
          
          // Pre-decrements, so from=3 replays edits[2] and leaves _next at 2. Edits of other types
          // are skipped, but the cursor still moves.
          var edit = edits.get(--from);
        if(edit instanceof CompoundEditWrapper)
        {
          var compVersion = (CompoundEditWrapper) edit;
          compVersion.macroUndo();
        }else if (edit instanceof BrireLinUndoableEditWrapper){
          var wrapperEdit = (BrireLinUndoableEditWrapper) edit;
          wrapperEdit.macroUndo();
        }
      _next = from;
          
      }
    }
    
    public void macroRedo(int from)
    {

      if ((from>=0)&&(from<edits.size()))
      {
        // Post-increments, so from=2 replays edits[2] and leaves _next at 3.
        var edit = edits.get(from++);
        if(edit instanceof CompoundEditWrapper)
        {
          var compVersion = (CompoundEditWrapper) edit;
          compVersion.macroRedo();
        }else if (edit instanceof BrireLinUndoableEditWrapper){
          var wrapperEdit = (BrireLinUndoableEditWrapper) edit;
          wrapperEdit.macroRedo();
        }
        
        
        _next = from;
        
      }
      
    }
    
   public int getNextEditIndex()
    {
        return _next;
    }
      
     /**
      * Equals the edit count, which is the largest value _next can reach through macroRedo.
      */
     public int getMaxEditIndex(){
         return edits.size();
         }
     
         public List getEditSteps(){
         // Returns a clone of the edit list, not the list itself.
         return (List)edits.clone();
     }
    
    public void addMacroEdit(UndoableEdit edit)
    {
        // Appends directly to the list, with no block check, compound grouping or listener
        // notification.
        edits.add(edit);
    }

        public boolean isUndoing()
        {
            return _isUndoing;
}
        
    public boolean isRedoing(){
        return _isRedoing;
    }
    
    // listener class, resolved lazily by name
    static Class undoableEditListenerClass;
    
    /**
     * Turns a missing class into a NoClassDefFoundError that carries the ClassNotFoundException as
     * its cause.
     */
    static Class loadClass(String className) {
        try {
          return Class.forName(className);
        } catch (java.lang.ClassNotFoundException ex) {
          throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(ex);
        }
      }

}
