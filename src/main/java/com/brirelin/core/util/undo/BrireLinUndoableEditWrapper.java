/*
 * Base for edits that record their target as an XPath into the document, so they can be written
 * out and rebuilt. The Type constructor captures the XPath, relative XPath, DOM and label, while
 * the string constructor, used when parsing, takes the DOM from the manager and uses empty names.
 * undo and redo here only log; macroUndo and macroRedo call them. evalTargetType resolves the
 * stored XPath against the DOM's root type. startBlocking and stopBlocking bracket the rule
 * engine, and visualizeUndo and visualizeRedo request focus once per compound edit.
 */
package com.brirelin.core.util.undo;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.util.IntroSpectionHelper;

import java.io.PrintWriter;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

public abstract class BrireLinUndoableEditWrapper implements BrireLinUndoableEdit {
    /**
     * Set by die(), after which canUndo and canRedo both return false.
     */
    protected boolean dead = false;
    protected boolean _significant = true;
    protected boolean _isInCompoundEdit = false;

    protected Object _sourceType = null;
    protected Document _targetDOM = null;
    protected String _targetTypeXPath = null;
    protected String _relativeTargetTypeXPath = null;
    protected String _action = null;
    protected String _undoName;
    protected String _redoName;
    protected BrireLinUndoManager _manager = null;
    /**
     * Rule-engine state seen by startBlocking, so stopBlocking releases only a block that this
     * edit set.
     */
    boolean wasRuleEngineBlocked = false;

    /**
     * First/last markers set through setFirst/setLast; visualizeUndo and visualizeRedo use them to
     * focus once per compound edit.
     */
    protected boolean _isLast;
    protected boolean _isFirst;
    
    public BrireLinUndoableEditWrapper(BrireLinUndoManager manager,Type targetType) {
        super();
        _manager = manager;
        _targetTypeXPath = targetType.getXPathLocation();
        _relativeTargetTypeXPath = DOMHelper.getRelativeXPathLocation(targetType);
        _targetDOM = targetType.getDOM();
        _redoName = targetType.getStyle().getLabelText();
        _undoName = _redoName;
    }
    /**
     * The relative XPath stays null here, and the DOM comes from the manager, so the manager's
     * document must be set.
     */
    public BrireLinUndoableEditWrapper(BrireLinUndoManager manager,String targetTypeXPath) {
        super();
        _manager = manager;
        _targetTypeXPath = targetTypeXPath;
        _targetDOM = manager._dom;
        _redoName = "";
        _undoName = "";
    }
    
    
    


    /**
     * canRedo and canUndo depend only on the dead flag, not on whether the edit was already undone
     * or redone.
     */
    public boolean canRedo() {
        return (dead == true) ? false : true;
    }

    public boolean canUndo() {
        return (dead == true) ? false : true;
    }

    public void die() {
        dead = true;
    }

    /**
     * Logs the target XPath only when info logging is enabled; no document change happens at this
     * level.
     */
    public void undo() throws CannotUndoException {
    		if (LogRegistry.getInstance().logInfos()) {
				LogRegistry.getInstance().info(this.getClass(),"undo:"+_targetTypeXPath);
    		}    	
    }
    public void redo() throws CannotRedoException {
    		if (LogRegistry.getInstance().logInfos()) {
				LogRegistry.getInstance().info(this.getClass(),"redo:"+_targetTypeXPath);
    		}    	
    }
    
    public void macroUndo()  throws CannotUndoException
    {
        undo();
    }
    
     public void macroRedo()
    {
        redo();
    }

    public boolean isSignificant() {
        return _significant;
    }
    
    public void setSignificant(boolean significant)
    {
        _significant = significant;
    }

    /**
     * Returning false from both addEdit and replaceEdit means the history never merges this edit
     * with a neighbour, so each stays a separate entry.
     */
    public boolean addEdit(UndoableEdit anEdit) {
          return false;
    }

    public boolean replaceEdit(UndoableEdit anEdit) {
        return false;
    }

    public String getRedoPresentationName() {

        return _redoName;
    }
    public String getUndoPresentationName() {
        return _undoName;
    }
    
    
    
    
    /**
     * Writes only action, targetType and the source's class name. parseEventObject reads
     * targetType back and uses the manager as the source instead.
     */
    public void serialize(PrintWriter writer)
    {
        if (_action != null) {
            writer.print("<action>");
            writer.print(_action);
            writer.print("</action>");
        }
        if (_targetTypeXPath != null) {
           
            writer.print("<targetType>");
            writer.print(_targetTypeXPath);
            writer.print("</targetType>");
        }
        if(_sourceType != null)
        {
        writer.print("<sourceType>");
            writer.print(_sourceType.getClass().getName());
            writer.print("</sourceType>");
        }
        
    }
    
    
    
    /**
     * Skipped without a DOM; otherwise it records the current rule-engine state before blocking.
     */
    public void startBlocking()
    {
         if(_targetDOM != null)
         {
            wasRuleEngineBlocked = _targetDOM.isRuleEngineBlocked();
            if(!wasRuleEngineBlocked)
            {
                _targetDOM.setRuleEngineBlocked(true);
            }
         }
    }
    
    /**
     * Must follow startBlocking on the same instance; it unblocks only when the engine was
     * unblocked before, so a block held elsewhere survives.
     */
    public void stopBlocking()
    {
        if(_targetDOM != null)
        {
            if(!wasRuleEngineBlocked)
            {
                _targetDOM.setRuleEngineBlocked(false);
            }
        }
    }
    
    public void setIsInCompoundEdit(boolean inCompoundEdit)
    {
        _isInCompoundEdit = inCompoundEdit;
    }
    
    /**
     * Inside a compound edit, only the edit marked first requests focus; outside one, every undo
     * does. The focus helper is called by class name through reflection, so this class has no
     * compile-time reference to it.
     */
    public void visualizeUndo(Type type){
        if(_isInCompoundEdit)
        {
            if(_isFirst)
            {
                IntroSpectionHelper.callFunktion("com.brirelin.swing.ui.tools.FocusHelper",new Class[]{},new Object[]{},"focus",new Class[]{typeClass ==null?(typeClass = loadClass("com.brirelin.core.type.Type")):typeClass},new Object[]{type});
            }
        }else{
         IntroSpectionHelper.callFunktion("com.brirelin.swing.ui.tools.FocusHelper",new Class[]{},new Object[]{},"focus",new Class[]{typeClass ==null?(typeClass = loadClass("com.brirelin.core.type.Type")):typeClass},new Object[]{type});
        }
    }
  /**
   * Same as visualizeUndo, but inside a compound edit only the edit marked last requests focus.
   */
  public void visualizeRedo(Type type){
      if(_isInCompoundEdit)
      {
          if(_isLast)
          {
              IntroSpectionHelper.callFunktion("com.brirelin.swing.ui.tools.FocusHelper",new Class[]{},new Object[]{},"focus",new Class[]{typeClass ==null?(typeClass = loadClass("com.brirelin.core.type.Type")):typeClass},new Object[]{type});
          }
      }else{
       IntroSpectionHelper.callFunktion("com.brirelin.swing.ui.tools.FocusHelper",new Class[]{},new Object[]{},"focus",new Class[]{typeClass ==null?(typeClass = loadClass("com.brirelin.core.type.Type")):typeClass},new Object[]{type});
      }
    }
  
  
  


  
  public void setLast(boolean isLast){
      _isLast = isLast;
  }
  
     public void setFirst(boolean isFirst){
      _isFirst = isFirst;
  }
     
     /**
      * Returns null when the XPath no longer matches; the error is logged only when info logging
      * is enabled.
      */
     public Type evalTargetType()
     {
        var tt = TypePathExecuter.getInstance().getTypeForXPath(_targetDOM.getRootType(),_targetTypeXPath);
        if(tt == null&&LogRegistry.getInstance().logInfos())
           {
            LogRegistry.getInstance().error(this.getClass(),"can't find undo target:"+_targetTypeXPath);
        
           }
        return tt;
     }
     public String getInfo()
     {
         return getClass().getName();
     }
     
  
     // Type class, resolved lazily by name
     static Class typeClass;
    
     /**
      * Same lazy lookup as the manager's: a missing class becomes a NoClassDefFoundError carrying
      * the original cause.
      */
     static Class loadClass(String className) {
        try {
          return Class.forName(className);
        } catch (java.lang.ClassNotFoundException ex) {
          throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(ex);
        }
      }

}
