package com.brirelin.core.type;

/**
 * Class modeling a Exception which has thrown whenever there are problems
 * with remove/add operations on ListType
 *
 */
public class ListModificationException extends Exception
{
  /**
   * Static definitions of list operations		
   */
  public final static int ADD = 0;
  /**
   * Operation codes, printed as plain numbers by getMessage; constructors without an operation
   * leave it at 0, which reads as ADD.
   */
  public final static int REMOVE = 1;
  public final static int MOVE = 2;
  
  /**
   * list (target) of the performed operation
   */
  private Type _list;

  /**
   * list item (source) of the performed operation 
   */
  private Type _listItem;

  /**
   * List operation peformed
   */
  private int _operation;

  /** 
   * Constructs a <code>ListModificationException</code> with no 
   * specified detail message. 
   */ 
  public ListModificationException()
  {
    // Operation stays 0 and list and item stay null.
    super();
  }
  
  /** 
   * Constructs a <code>ListModificationException</code> with the 
   * specified detail message. 
   * 
   * @param   aMessage   the detail message.
   */ 
  public ListModificationException(String aMessage)
  {
    super(aMessage);
  }

  /** 
   * Constructs a <code>ListModificationException</code> with the 
   * specified detail message. 
   * 
   * @param   anOperation   List operation done
   * @param   anItem   list item (source) which threw the exception
   * @param   aList   list (target) which threw the exception
   * @param   aMessage the detail message
   */ 
  public ListModificationException(int anOperation, Type anItem, ListType aList, String aMessage)
  {
    super(aMessage);
    _operation = anOperation;
    _list = aList;
    _listItem = anItem;
  }
  
  /** 
   * Constructs a <code>ListModificationException</code> with the 
   * specified cause. 
   * 
   * @param   anOperation   List operation done
   * @param   anItem   list item (source) which threw the exception
   * @param   aList   list (target) which threw the exception
   * @param   cause the thrown exception
   */ 
  public ListModificationException(int anOperation, Type anItem, ListType aList, Throwable cause)
  {
    // Without a message, Throwable takes cause.toString() as the detail message, or null when
    // cause is null.
    super(cause);
    _operation = anOperation;
    _list = aList;
    _listItem = anItem;
  }
  
  /** 
   * Constructs a <code>ListModificationException</code> with the 
   * specified cause. 
   * 
   * @param   cause the thrown exception
   */ 
  public ListModificationException(Throwable cause)
  {
    super(cause);
  }
  
  /** 
   * Constructs a <code>ListModificationException</code> with the 
   * specified detail message and cause.
   * 
   * @param   aMessage   the detail message.
   * @param   cause the thrown exception
   */ 
  public ListModificationException(String aMessage, Throwable cause)
  {
    super(aMessage, cause);
  }

  /** 
   * Returns the list (target) which threw the exception
   * 
   * @return  list which threw the exception
   */ 
  public Type getList()
  {
    return _list;
  }

  /** 
   * Returns the list item (source) which threw the exception
   * 
   * @return  list item which threw the exception
   */ 
  public Type getListItem()
  {
    return _listItem;
  }

  /** 
   * Returns the operation type of the exception
   * 
   * @return  operation type of the exception
   */ 
  public int getOperation()
  {
    return _operation;
  }

  /** 
   * Returns the detail message
   * 
   * @return  message string
   */ 
  public String getMessage()
  {
    // Parts are joined without separators: message "failed", operation 1 and no list or item give
    // "failedoperation:1 on list: with item:".
    StringBuffer message = new StringBuffer();
    // A null detail message is appended as the text null.
    message.append(super.getMessage());
    message.append("operation:");
    message.append(_operation);
    message.append(" on list:");
    // A missing list or item prints as nothing rather than null.
    message.append(_list != null ? _list.getXPathLocation() : "");
    message.append(" with item:");
    message.append(_listItem != null ? _listItem.getXPathLocation() : "");
    return message.toString();
  }

}
