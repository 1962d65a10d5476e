package com.brirelin.core.type;

import com.brirelin.core.error.ConditionalError;
import com.brirelin.core.error.UserError;
import com.brirelin.core.error.ValidationError;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.ConditionExpression;
import com.brirelin.core.rule.Rule;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.util.sort.FastQSort;

import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Used as controller for any Errors related to a Document with at least
 * one Type. It calls the markError() and resetError() at the Error
 * objects referenced and informs the ValidationChangeListener about
 * added and removed errors.
 */

public class ErrorController
{
  /**
   * Head of the listener chain built by ValidationChangeEventMulticaster; null while no listener
   * is registered, and events are then dropped.
   */
  protected transient ValidationChangeListener aValidationChangeListener;
  /**
   * Maps each error holder Type to a Vector of its errors; putError keeps equal errors out of the
   * same Vector.
   */
  private Hashtable _errors;
  /**
   * When set, getErrors returns this table instead of _errors, so all reads and writes go to it.
   */
  private Hashtable _errorsDelegate;
  /**
   * ValidationExceptions collected while the DOM is binding, keyed by Type; a later exception for
   * the same Type replaces the earlier one.
   */
  private Hashtable _unhandledValidationExceptions;
  /**
   * While true, addError discards new errors; the removal methods do not check it.
   */
  private boolean _blocked = false;

  /**
   * Reference to the controller
   */
  private TypeController _controller;

  /**
   * Create the ErrorController
   */
  public ErrorController(TypeController controller)
  {
    _controller = controller;
  }
  // ~ Methods ---------------------------------------------------------------

  /**
   * Add an error object to the controller. If there is an error object with exactly the same properties
   * the error will not be added again. Up on Error raising the ValidationChangeListener are informed.
   * @param error to be added
   */
  public void addError(com.brirelin.core.error.Error error)
  {
    addError(error, true);
  }

  public void addValidationChangeListener(ValidationChangeListener newListener)
  {
    aValidationChangeListener = ValidationChangeEventMulticaster.add(aValidationChangeListener, newListener);
  }

  /**
   * Adds an error object to this controller, unless the controller is blocked.
   * If there is an error object with exactly the same properties the error will not be added again.
   * A newly added error is marked if it should be marked.
   * @param error, the error to be added
   * @param shouldFireEvent, the boolean to indicate the listeners on validationChange if the new error should be fired,
   * or not.
   */
  public void addError(com.brirelin.core.error.Error error, boolean shouldFireEvent)
  {
    // A blocked controller neither stores nor marks the error and fires no event.
    if (_blocked)  return;
    
    // Only a newly stored error is marked, so an error equal to one already held is not marked
    // again.
    if (putError(error) && error.shouldMarkError())
    {
      error.markError();
    }
    
    // The event is fired even when the error was a duplicate and nothing was stored.
    if (shouldFireEvent)
    {
    fireValidationChanged(ValidationChangeEvent.exceptionOccured(error));
    }

  }

  /**
   * Put an error in the Hashtable of Error objects for the corresponding Type controlled by this ErrorController
   */
  private boolean putError(com.brirelin.core.error.Error aError)
  {
    Vector errors = null;
    // The holder's Vector is created on first use; contains() compares with equals, so a new but
    // equal error counts as a duplicate.
    if ((errors = (Vector) getErrors().get(aError.getErrorHolder())) == null)
    {
      errors = new Vector();
      getErrors().put(aError.getErrorHolder(), errors);
    }
    if (!errors.contains(aError))
    {
      errors.add(aError);
      return true;
    }
    return false;
  }

  public void removeMandatoryAndCardinalityValidationErrors()
  {
    removeMandatoryAndCardinalityValidationErrors(null);
  }

  /**
   * A null type removes mandatory and cardinality errors of every holder; otherwise only those
   * held by that exact Type. No events are fired.
   */
  public void removeMandatoryAndCardinalityValidationErrors(Type type)
  {

    // walks copies, because removeError shrinks the holder's Vector and drops emptied holders
    Enumeration errors = new Vector(getErrors().values()).elements();
    while (errors.hasMoreElements())
    {
      Vector typeErrorList = new Vector((Vector) errors.nextElement());

      // One Type can have more than one errors..Take all
      for (int i = 0; i < typeErrorList.size(); i++)
      {

        com.brirelin.core.error.Error error = (com.brirelin.core.error.Error) typeErrorList.get(i);
        if (error.isMandatoryError() || error.isCardinalityError())
        {
          if (type == null)
            removeError(error, false);
          else if (error.getErrorHolder() == type)
            removeError(error, false);
        }
      }
    }

  }

  /**
   * Fires validation changes for this typecontroller
   * 
   */
  protected void fireValidationChanged(ValidationChangeEvent event)
  {
    if (aValidationChangeListener == null)
      return;
    aValidationChangeListener.validationChanged(event);
  }

  /**
   * Gets the errors registered for the given type.
   * 
   * @param source
   *          The type Object corresponding the error
   * @return errors, returns the assigned type error as vector
   */
  public Vector getErrorsForType(Type source)
  {
    // Returns null when the type has no errors.
    return (Vector) getErrors().get(source);
  }

  /**
   * Never returns null: an empty Vector when the type has no error of that type.
   */
  public Vector getErrorsForType(Type source, int errorType)
  {
    Vector typeErrors = getErrorsForType(source);
    Vector result = new Vector();
    if (typeErrors != null)
    {
      for (int i = 0; i < typeErrors.size(); i++)
      {
        com.brirelin.core.error.Error aTypeError = (com.brirelin.core.error.Error) typeErrors.get(i);
        if (aTypeError.getErrorType() == errorType)
          result.add(aTypeError);
      }
    }
    return result;
  }

  /**
   * Internal Hashtable for errorhandling over this controller. If a delegate Hashtable is set, the delegate is
   * returned.
   * 
   * @return error
   */
  public Hashtable getErrors()
  {
    // A set delegate hides any entries in _errors until the delegate is set back to null.
    if (_errorsDelegate != null)
    {
      return _errorsDelegate;
    }
    if (_errors == null)
    {
      _errors = new Hashtable();
    }
    return _errors;
  }

  /**
   * Returns errors associated to the specified classification (source of error).
   * 
   * @param errorClassification
   *          Classification to be queried.
   * @return A Vector with all related errors or null
   */
  public Vector getErrorsForClassification(String errorClassification)
  {
    Vector classifiedErrors = null;
    // Returns null, not an empty Vector, when the classification is null, empty, or matched by no
    // error.
    if (errorClassification != null && errorClassification.length() > 0)
    {
      Hashtable validationErrors = getErrors();
      Enumeration errorLists = validationErrors.elements();
      while (errorLists.hasMoreElements())
      {
        // Every Type holds a Vector of its errors
        Enumeration errors = ((Vector) errorLists.nextElement()).elements();
        while (errors.hasMoreElements())
        {
          com.brirelin.core.error.Error validationError = (com.brirelin.core.error.Error) errors.nextElement();
          if (validationError != null)
          {
            String classification = validationError.getClassification();
            if (classification != null && classification.equals(errorClassification))
            {
              if (classifiedErrors == null)
              {
                classifiedErrors = new Vector();
              }
              classifiedErrors.add(validationError);
            }
          }
        }
      }
    }

    return classifiedErrors;
  }
  
  public boolean hasPageErrors(Type type, boolean isVisible)
  {
    // Validates the selected tab's page on each call rather than reading the stored errors.
    return type.getDOM().validatePageErrors(type, type.getStyle().getSelectedTabIdx(),isVisible).size()>0;
  }

  public boolean hasValidationErrors()
  {
    // True as soon as one holder has an entry; removeError drops a holder when its last error
    // goes.
    if (getErrors().size() > 0)
    {
      return true;
    }
    return false;
  }

  /**
   * Clean up
   */
  public void release()
  {
    // Clearing the delegate also empties that table for anyone else holding it, since it is kept
    // by reference.
    if (_errors != null)
    {
      _errors.clear();
      _errors = null;
    }
    if (_errorsDelegate != null)
    {
      _errorsDelegate.clear();
      _errorsDelegate = null;
    }
    _unhandledValidationExceptions = null;
  }

  /**
   * Set the internal Hashtable for errorhandling over this controller.
   * 
   * @param errorsDelegate
   */
  public void setErrorsDelegate(Hashtable errorsDelegate)
  {
    // Stored by reference, not copied; see release for the effect of clearing it.
    _errorsDelegate = errorsDelegate;
  }

  /**
   * Removes all errors from this ErrorController
   * 
   */
  public void removeAllErrors(boolean fireEvent)
  {
    // There can be Type objects which have more than one errors. So take all
    Enumeration errors;
    // Each error goes through removeError, so marks are reset and events fire as for a single
    // removal.
    Enumeration errorKeys = new Vector(getErrors().keySet()).elements();
    while (errorKeys.hasMoreElements())
    {
      Object errorKey = errorKeys.nextElement();
      errors = new Vector((Vector) getErrors().get(errorKey)).elements();
      while (errors.hasMoreElements())
      {
        com.brirelin.core.error.Error aError = (com.brirelin.core.error.Error) errors.nextElement();
        removeError(aError, fireEvent);
      }
    }
  }

  public void removeErrors(List errors)
  {
    // Each removal fires an event; the overload below can suppress them.
    Iterator errIt = errors.iterator();
    while (errIt.hasNext())
    {
      removeError((com.brirelin.core.error.Error) errIt.next());
    }
  }

  public void removeErrors(List errors, boolean shouldFireEvent)
  {
    Iterator errIt = errors.iterator();
    while (errIt.hasNext())
    {
      removeError((com.brirelin.core.error.Error) errIt.next(), shouldFireEvent);
    }
  }

  public void removeValidationChangeListener(ValidationChangeListener newListener)
  {
    EventListener listener = ValidationChangeEventMulticaster.remove(aValidationChangeListener, newListener);
    aValidationChangeListener = (ValidationChangeListener) listener;
  }

  /**
   * Removes an error object from this controller, if there are any errors registered. Only the error with exactly
   * the same properties will be removed. The ValidationChangeListener will be informed that the type is not in a
   * error state anymore.
   * 
   * @param error
   *          error to be removed
   */
  public void removeError(com.brirelin.core.error.Error error)
  {
    // Does nothing, not even fire an event, when no errors are stored at all.
    if (getErrors().size() > 0)
    {
      removeError(error, true);
    }
  }

  /**
   * Removes the conditional error of the given rule and condition for the source type.
   * 
   * @param rule
   * @param condition
   * @param sourceType
   */
  public void removeConditionalError(Rule rule, ConditionExpression condition, Type sourceType)
  {
    if (getErrors().size() > 0)
    {
      // A new ConditionalError serves as the search key; it is matched against stored errors with
      // equals.
      removeError(new ConditionalError(rule, condition, sourceType), true);
    }
  }

  public void removeUserError(Object identifierObject, Type sourceType)
  {
    if (getErrors().size() > 0)
    {
      removeError(new UserError(identifierObject, sourceType), true);
    }
  }

  public void removeValidationError(Type sourceType)
  {
    if (getErrors().size() > 0)
    {
      // The key carries no exception, so what it removes depends on how ValidationError.equals
      // treats that.
      removeError(new ValidationError(null, sourceType), true);
    }
  }

  /**
   * Removes an error object from this controller. Only the error with exactly the same properties will be
   * removed; in paste mode all errors of the error holder are removed. If no errors are left for the error holder,
   * the error is reset. The ValidationChangeListener can be informed that the type is not in a error state anymore.
   * 
   * @param error
   *          error to be removed
   * @param shouldFireEvent
   *          the boolean to indicate the listeners on validationChange, if the error removal should be fired, or not.
   * 
   */
  public void removeError(com.brirelin.core.error.Error error, boolean shouldFireEvent)
  {
    // The error counter for the special ErrorHolder of error
    int typeErrorCount = 0;

    // Get all the errors for the special Type (can be more than one)
    Vector errors = getErrorsForType(error.getErrorHolder());
    // An unknown holder means nothing is removed, reset or fired.
    if (errors != null)
    {
      // Check any error object bound to the Type if it is the same, the to
      // remove
      // errorobject. Removing from the Vector: error.equals(thrownError)
      for (int i = errors.size() - 1; i >= 0; i--)
      {
        // The loop runs backwards so remove(i) does not shift entries not yet visited.
        com.brirelin.core.error.Error aError = (com.brirelin.core.error.Error) errors.get(i);
        // In paste mode every error of the holder is removed, not only the equal one.
        if (getController().getDom().isPasteMode() || aError.equals(error))
          errors.remove(i);
      }

      // Count remaining errors whose holder is the same object as the removed error's holder.
      Enumeration registeredErrors = errors.elements();
      while (registeredErrors.hasMoreElements())
      {
        com.brirelin.core.error.Error element = (com.brirelin.core.error.Error) registeredErrors.nextElement();
        // Check if there are errors registered for the ErrorHolder than they could exist in different representation, check
        // the errors sources
        if (element.getErrorHolder() == error.getErrorHolder())
        {
          typeErrorCount++;
        }
      }

      // If there are no such errors, delete the type too
      if (typeErrorCount == 0)
      {
        // The holder's entry is dropped and the passed error reset only when none remain.
        getErrors().remove(error.getErrorHolder());
        error.resetError();
      }
      if (shouldFireEvent)
      {
        // Fired whenever the holder had an entry, even if no stored error matched.
        fireValidationChanged(ValidationChangeEvent.exceptionResolved(error));
      }
    }
  }

  /**
   * Removes all errors, which belong to a specific errorholder Type.
   * 
   * @param errorHolder
   */
  public void removeError(Type errorHolder)
  {
    // Releases each error and drops the holder's entry, with no reset and no event, unlike
    // removeError(Error, boolean).
    Vector errors = getErrorsForType(errorHolder);
    if (errors != null)
    {
      for (int i = errors.size() - 1; i >= 0; i--)
      {
        com.brirelin.core.error.Error aError = (com.brirelin.core.error.Error) errors.get(i);
        
        aError.release();
      }
      getErrors().remove(errorHolder);
    }
  }

  /**
   * Maintains the Error state. All errors, which are dangling, bacause of the type, will be removed
   * 
   * @param removedType
   *          The Type which attachment for the error has to be checked.
   */
  public void maintainErrors(Type removedType)
  {

    // Removes errors held by removedType or a type derived from it, and errors raised by
    // removedType elsewhere; each removal fires an event.
    // walks copies, because removeError shrinks the holder's Vector and drops emptied holders
    Enumeration allErrors = new Vector(getErrors().values()).elements();
    com.brirelin.core.error.Error error = null;
    Type source = null;

    // Main Check for the error - should be removed or not?
    while (allErrors.hasMoreElements())
    {
      Vector errors = new Vector((Vector) allErrors.nextElement());
      for (int e = 0; e < errors.size(); e++)
      {
        error = (com.brirelin.core.error.Error) errors.get(e);
        Type errorRaiser = error.getRaiser();
        source = error.getErrorHolder();

        // Remove the error registered for the particular Type
        if (source == removedType || source.isDerivedFrom(removedType))
        {
          removeError(error, true);
          // Remove all errors which not belong to the removed subtree but were raised by the removed type
        }
        else if (!(errorRaiser == null) && !(removedType == null) && errorRaiser == removedType)
        {
          removeError(error, true);
        }
      }
    }
    // Removal of all dependent errors - at least for the rules
    Iterator iterator = _controller.getRules().values().iterator();
    // source still holds the last visited error's holder, so the rule pass below runs only if at
    // least one error was visited.
    Vector rulesToRemove = new Vector();
    if (source != null)
    {
      while (iterator.hasNext())
      {
        Rule rule = (Rule) iterator.next();
        if (rule.getSource() == null)
        {
          rulesToRemove.add(rule);
        }
        else if (rule.getSource() == removedType || rule.getSource().isDerivedFrom(removedType))
        {
          rulesToRemove.add(rule);
          if (rule.getCondition() != null)
          {
            // The conditional error is looked up with removedType as its source Type.
            removeConditionalError(rule, rule.getCondition(), removedType);
          }
        }
      }
    }
  }

  /**
   * Gets the controller this ErrorController belongs to
   * 
   * @return Typecontroller
   */
  public TypeController getController()
  {
    return _controller;
  }

  /**
   * Create and fire the validation error for the given Type
   * 
   */
  private void createAndFireValidationError(Type type, ValidationException exception)
  {
    // A null type or exception is ignored and nothing is added.
    if (type == null)
      return;
    if (exception == null)
      return;

    ValidationError validationError = new ValidationError(exception, type);
    addError(validationError);
  }

  /**
   * Fires all the errors which are unhandled
   * 
   */
  public void fireUnhandledValidationExceptions()
  {
    // The collected exceptions stay in the map after firing, so a later call adds them again.
    if (_unhandledValidationExceptions != null)
    {
      // create the error obj and fire the event
      Enumeration unhandErr = getUnhandledValidationExceptions().keys();
      while (unhandErr.hasMoreElements())
      {
        Type type = (Type) unhandErr.nextElement();
        ValidationException valEx = (ValidationException) getUnhandledValidationExceptions().get(type);
        createAndFireValidationError(type, valEx);
      }
    }
  }

  /**
   * Returns the unhandled ValidationExceptions container.
   */
  private Hashtable getUnhandledValidationExceptions()
  {
    if (_unhandledValidationExceptions == null)
      _unhandledValidationExceptions = new Hashtable();
    return _unhandledValidationExceptions;
  }

  /*
   * Handles the validation error exception caused by setting of a incorrect value on a simple element of a DOM.
   */
  public void handleValidationException(Type type, ValidationException exception)
  {
    if (type == null)
      return;
    if (exception == null)
      return;

    // While binding, only the latest exception per Type is kept until
    // fireUnhandledValidationExceptions turns them into errors.
    if (type.getDOM().isBinding())
    {
      /*
       * While binding, the exceptions are collected and processed later by fireUnhandledValidationExceptions
       */
      getUnhandledValidationExceptions().put(type, exception);
    }
    else
    {
      createAndFireValidationError(type, exception);
    }
  }

  /**
   * Returns a flat list across all holders; empty, never null.
   */
  public Collection getAllErrors()
  {
    List list = new Vector();
    if (hasValidationErrors())
    {
      Enumeration typeErrors = getErrors().elements();
      while (typeErrors.hasMoreElements())
      {
        Vector errors = (Vector) typeErrors.nextElement();
        list.addAll(errors);
      }
    }
    return list;
  }

  public Collection getOptimizedErrors()
  {
    List list = new Vector();
    if (hasValidationErrors())
    {
      Enumeration typeErrors = getErrors().elements();
      while (typeErrors.hasMoreElements())
      {
        Vector errors = (Vector) typeErrors.nextElement();
        // A holder with several errors reports only its non-XSD ones; a holder with a single error
        // reports it even if it is an XSD error.
        if (errors.size() > 1)
        {
          for (int e = 0; e < errors.size(); e++)
          {
            com.brirelin.core.error.Error aError = (com.brirelin.core.error.Error) errors.get(e);
            if (!aError.isXSDError())
            {
              list.add(aError);
            }
          }
        }
        else
        {
          list.addAll(errors);
        }
      }
    }
    return list;
  }

  public Collection getAllErrors(int errorType)
  {
    return getAllErrors(getErrors(), errorType);
  }

  /**
   * errorType -1 matches every type. The result is empty whenever this controller holds no errors,
   * whatever errorMap contains.
   */
  public Collection getAllErrors(Hashtable errorMap, int errorType)
  {
    List list = new Vector();
    if (hasValidationErrors())
    {
      Enumeration typeErrors = errorMap.elements();
      while (typeErrors.hasMoreElements())
      {
        Vector errors = (Vector) typeErrors.nextElement();
        for (int e = 0; e < errors.size(); e++)
        {
          com.brirelin.core.error.Error aError = (com.brirelin.core.error.Error) errors.get(e);
          if (errorType == -1 || aError.getErrorType() == errorType)
          {
            list.add(aError);
          }
        }
      }
    }
    return list;
  }

  public Collection getAllErrors(Comparator comparator)
  {
    // Sorts a copy, so the stored Vectors keep their order.
    Vector errorList = new Vector(getAllErrors());
    FastQSort sort = new FastQSort();
    try
    {
      // A failing sort is logged and the list is returned as it stands.
      sort.sort(errorList, comparator);
    }
    catch (Exception e)
    {
      LogRegistry.getInstance().error(this.getClass(), e.getMessage());
    }
    return errorList;
  }

  public Collection getOptimizedErrors(Comparator comparator)
  {
    Vector errorList = new Vector(getOptimizedErrors());
    FastQSort sort = new FastQSort();
    try
    {
      sort.sort(errorList, comparator);
    }
    catch (Exception e)
    {
      LogRegistry.getInstance().error(this.getClass(), e.getMessage());
    }
    return errorList;
  }

  /**
   * Only addError checks this flag, at the moment it is called.
   */
  public void setBlocked(boolean blocked) {
	this._blocked = blocked;
  }

  public boolean isBlocked() {
	return _blocked;
  }

}
