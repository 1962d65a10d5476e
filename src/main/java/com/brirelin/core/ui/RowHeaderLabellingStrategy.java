package com.brirelin.core.ui;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;

/**
 * RowHeaderLabellingStrategy is an abstract class for strategy objects deciding the labelling of the row header labels of a panel in which a list is edited.<br>
 * <br>
 * A concrete strategy is created by its class name via {@link #create(String, ListType)}. If no class name is given or the class can not be
 * instantiated, a PrimitiveRowHeaderLabellingStrategy is used.
 */
public abstract class RowHeaderLabellingStrategy {
	protected ListType _model;
	
	/**
	 * creates the row header labelling strategy of the given class name, if none is given or it can not be created, the PrimitiveRowHeaderLabellingStrategy will be created
	 * @param rowHeaderLabellingStrategyClassName
	 * @param model
	 * @return the strategy, with the model set
	 */
	public static RowHeaderLabellingStrategy create(String rowHeaderLabellingStrategyClassName, ListType model) {
		RowHeaderLabellingStrategy result = null;
		try {
			if (rowHeaderLabellingStrategyClassName == null || rowHeaderLabellingStrategyClassName.length() == 0) {
				result = new PrimitiveRowHeaderLabellingStrategy();
			} else {
				// The class must extend this class and have a public no-argument constructor.
				// Otherwise the cast or the instantiation throws, and the catch falls back to the
				// primitive strategy.
				result = (RowHeaderLabellingStrategy)Class.forName(rowHeaderLabellingStrategyClassName).newInstance();
			}
		} catch (Exception e) {
			// Every failure ends here, including an unknown name or a class of the wrong type, so
			// create never returns null.
			result = new PrimitiveRowHeaderLabellingStrategy();
			if (LogRegistry.getInstance().logWarnings()) {
				LogRegistry.getInstance().warn(
					result.getClass(),
					"Row Header Labelling Strategy could not be created, creating default" + e.getClass().getName() + e.getMessage());
			}
		}
		// The model is set after construction because strategies are built reflectively through
		// the no-argument constructor. The fallback strategy gets the model too.
		result.setModel(model);
		return result;
	}
	
	/**
	 * Specifies an appropriate row header for a given element of the list
	 * 
	 * @param element the element of the list
	 * @return the row Header
	 */
	public abstract String getRowHeader(Type element);
	
	/**
	 * Specifies the appropriate width for this strategy in pixels.
	 * 
	 * @return the width
	 */
	public abstract int getWidth();
	
	/**
	 * Tells whether the headers should be switched when list entries are moved.
	 * 
	 * @return true by default
	 */
	public boolean shouldSwitchHeadersOnMove() {
		return true;
	}

	/**
	 * Internal method which sets the model accordingly.
	 *  
	 * @param model
	 */
	protected void setModel(ListType model) {
		_model = model;
	}
	

	/**
	 * @return whether this is a primitive strategy, false by default
	 */
	public boolean isPrimitive() {
		return false;
	}

}
