package com.brirelin.core.xui;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TabbableView;
import com.brirelin.core.ui.TypeVisualizerFactory;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Form (table) layout information holding rows, columns and cells.
 */

public class FormLayoutInfo implements LayoutInfo, Cloneable {

	// private members

	private List _rows;
	/**
	 * Rows and columns hold Double size definitions added through addRow/addColumn.
	 */
	private List _columns;
	private String[] _rowCSS = null;
	private String[] _colCSS = null;
	/**
	 * Set to null by release(), which is why the readers below check for null.
	 */
	private List<TableCell> _cells;
	private List _additionalTypes = null;

	/**
	 * Starts true, and release() sets it back to true.
	 */
	private boolean _isOptional = true;

	private String _id;

	/**
	 * Public constructor
	 */
	public FormLayoutInfo() {
		this._rows = new Vector();
		this._columns = new Vector();
		this._cells = new Vector<TableCell>();
	}

	/**
	 * Adds cell.
	 * @param cell cell
	 */
	public void addCell(TableCell cell) {
		this._cells.add(cell);
	}

	/**
	 * Test whether {@link Type} is physically contained in to this {@link FormLayoutInfo}.
	 * @param type test {@link Type}
	 * @return contained in layout?
	 */
	public boolean holds(Type type) {
		// Only cells whose label type is "xpath" take part; cells of other label types never
		// match.
		if (this._cells != null) {
			Iterator iterator = this._cells.iterator();
			while (iterator.hasNext()) {
				TableCell cell = (TableCell)iterator.next();
				if (cell.getLabelType().equals("xpath")) {
					Type xpathRef = cell.getXPathReferencedType();
					if (xpathRef != null && type != null) {
						if (xpathRef == type || (xpathRef.isList() && ((ListType)xpathRef).getList().contains(type))) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Adds an additional {@link Type} which should be for example not shown in the table
	 * representationt of the referenced cell element but should to the subsequent forms.
	 *
	 * @param type
	 */
	public void addAdditionalCellType(Type type) {
		if (this._additionalTypes == null) {
			this._additionalTypes = new Vector();
		}
		this._additionalTypes.add(type);
	}

	/**
	 * Returns a new Vector on each call: xpath-referenced types in cell order, followed by the
	 * additional types.
	 */
	public List getCellTypes() {
		Vector result = new Vector();
		if (this._cells != null) {
			Iterator iterator = this._cells.iterator();
			while (iterator.hasNext()) {
				TableCell cell = (TableCell)iterator.next();
				if (cell.getLabelType().equals("xpath")) {
					Type xpathRef = cell.getXPathReferencedType();
					if (xpathRef != null) {
						result.add(xpathRef);
					}
				}
			}
		}
		if (this._additionalTypes != null) {
			result.addAll(this._additionalTypes);
		}
		return result;
	}

	/**
	 * Searches for type referenced with XPath which is derived or equal to containing type.
	 * Nested form layouts are searched recursively.
	 * @param type type to search for
	 * @return contains
	 */
	public boolean contains(Type type) {
		if (this._cells != null) {
			Iterator iterator = this._cells.iterator();
			while (iterator.hasNext()) {
				TableCell cell = (TableCell)iterator.next();
				if (cell.getLabelType().equals("xpath")) {
					Type xpathRef = cell.getXPathReferencedType();
					if (xpathRef != null && type != null) {
						// Simple references match by identity only. Complex references are
						// searched through nested table layouts, the selected tab's layout,
						// derivation from a choice or list, and finally the direct children.
						if (!xpathRef.isSimple()) {
							XUIDefinition xuiDef = xpathRef.getXUIDefinition(false);
							if (xuiDef != null) {
								if (xuiDef.getStyle().isTableLayout() && xuiDef.getStyle().getLayoutManager() instanceof FormLayoutInfo) {
									FormLayoutInfo nestedLayout = (FormLayoutInfo)xuiDef.getStyle().getLayoutManager();
									boolean found = nestedLayout.contains(type);
									if (found) {
										return found;
									}
								} else {
                                    if(xuiDef.getStyle().isTabHolder()){
                                        // Only the currently selected tab is searched, and only
                                        // when a visualizer for the tab holder exists.
                                        TabbableView tabView = (TabbableView)TypeVisualizerFactory.getInstance().getVisualizer(xuiDef.getType(), false);
                                        if(tabView != null){
                                            Type selectedTabType = tabView.getSelectedTabType();
                                            if(selectedTabType != null){
                                                XUIDefinition tabXUIDef = selectedTabType.getXUIDefinition(false);
                                                if(tabXUIDef != null && tabXUIDef.getStyle().getLayoutManager() instanceof FormLayoutInfo){
                                                    FormLayoutInfo nestedLayout = (FormLayoutInfo)tabXUIDef.getStyle().getLayoutManager();
                                                    boolean found = nestedLayout.contains(type);
                                                    if (found) {
                                                        return found;
                                                    }
                                                }
                                            }
                                        }
                                        
                                    }else if (xpathRef.isChoice() || xpathRef.isList()) {
										// a type derived from a referenced choice or list counts as contained
										boolean found = type.isDerivedFrom(xpathRef);
										if (found) {
											return found;
										}
									}
                                    // Reached for non-table definitions even when the tab or
                                    // choice/list checks above found nothing.
                                    boolean found = xpathRef.getDirectChildrenSize()>0 && xpathRef.getDirectChildren().contains(type);
									if (found) {
										return found;
									}
									
								}
							} else {
							    boolean found = xpathRef.getDirectChildrenSize()>0 && xpathRef.getDirectChildren().contains(type);
								if (found) {
									return found;
								}
							}
						} else {
							if (xpathRef == type) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Adds a column double value.
	 * @param columnDef column double value
	 */
	public void addColumn(Double columnDef) {
		this._columns.add(columnDef);
	}

	/**
	 * Adds a row double value.
	 * @param rowDef row double value
	 */
	public void addRow(Double rowDef) {
		this._rows.add(rowDef);
	}

	/**
	 * Returns the List of two dimensional cells.
	 * @return List of cells
	 */
	public List getCells() {
		return this._cells;
	}

	/**
	 * Returns the List of columns.
	 * @return List of columns
	 */
	public List getColumns() {
		return this._columns;
	}

	/**
	 * Returns the additional form information.
	 * @return form id
	 */
	public String getId() {
		return this._id;
	}

	/**
	 * Returns the List of rows.
	 * @return List of rows
	 */
	public List getRows() {
		return this._rows;
	}

	/**
	 * Checks whether is optional or not.
	 * @return is optional
	 */
	public boolean isOptional() {
		return this._isOptional;
	}

	/**
	 * Sets the additional form information.
	 * @param id id
	 */
	public void setId(String id) {
		this._id = id;
	}

	/**
	 * Sets the optional information.
	 * @param isOptional is optional
	 */
	public void setIsOptional(boolean isOptional) {
		this._isOptional = isOptional;
	}

	/**
	 * Rows, columns, CSS arrays and additional types stay shared with the original; only the cells
	 * are cloned, each bound to ownerType.
	 */
	public FormLayoutInfo clone(Type ownerType) {
		FormLayoutInfo info = null;
		try {
			info = (FormLayoutInfo)this.clone();
			List clonedCells = new Vector();
			info._cells = clonedCells;
			if (this.getCells() != null) {
				Iterator iterator = this.getCells().iterator();
				while (iterator.hasNext()) {
					TableCell cell = (TableCell)iterator.next();
					clonedCells.add(cell.clone(ownerType));
				}
			}
		} catch (CloneNotSupportedException ex) {
			// never happens since we are controlling this class
		}
		return info;
	}

	/**
	 * After release, getCells/getRows/getColumns return null, and addCell/addRow/addColumn can no
	 * longer be used. Shared lists are dropped rather than cleared, so clones keep theirs. The CSS
	 * arrays are left in place.
	 */
	public void release() {
		if (this._cells != null) {
			for (int c=0; c<this._cells.size(); c++) {
				TableCell tCell = this._cells.get(c);
				if (tCell != null) {
					tCell.release();
				}
			}
			this._cells = null;
    	}
		this._columns = null;
		this._rows = null;
		this._additionalTypes = null;
		this._id = null;
		this._isOptional = true;
	}

	/**
	 * Sets the column CSS style definitions.
	 * @param colCSS
	 */
	public void setColCSS(String[] colCSS) {
		this._colCSS = colCSS;
	}

	/**
	 * Sets the row CSS style definitions.
	 * @param rowCSS
	 */
	public void setRowCSS(String[] rowCSS) {
		this._rowCSS = rowCSS;
	}

	/**
	 * Returns the column CSS style definitions.
	 */
	public String[] getColCSS() {
		return this._colCSS;
	}

	/**
	 * Returns the row CSS style definitions.
	 */
	public String[] getRowCSS() {
		return this._rowCSS;
	}

}
