package com.brirelin.core.xui;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import org.nfunk.jep.type.NULL;

/**
 *	A list view column information object, which covers all data of the column.
 * <p>
 * <b>Important</b> : here one might consider moving line info calculation to the adapter and model
 * level. Line info belongs to rendering. For that the XUIManger should adopt all calculation and
 * formula management otherwise it would be very complicated to migrate to other rendering systems.
**/
public class ColumnInfo implements Serializable, Cloneable {
	/**
	 * Type this column belongs to. It is used for the NLS header lookup, tooltips, the context
	 * formula and evalHolder; copy(Type) gives the copy a different holder.
	 */
	protected Type _holder;

	// column alignment
 	public static final int ALIGN_LEFT	 = 0;
 	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT  = 2;

	public static final int ALIGN_BOTTOM = 0;
	public static final int ALIGN_MIDDLE = 1;
	public static final int ALIGN_TOP    = 2;
	// --

	private String _name; // the name of the column, intern the key to NLS
	private int _index; // the index in column array
	private Vector _formulaExpressions; // the formula expression, see FormulaExpression
	private Vector _iconExpressions; // the formula icon expression, see FormulaExpression
	private int _lineWidth; // the width in characters
	private int _hAlign;
	private int _vAlign;
	private String _lineInfoExpression; // the line info expression
	private String _cssStyle; // the CSS column display style
	private String _cssHeaderStyle; // the CSS header display style
	private String _iconExpression; // the icon expression

	private boolean _isUsingDefaultRendering = false; // default rendering
    private boolean _allowContextNavigation = false; // allows a navigation into (direct) context
    private String _contextFormulaExpressionString; // the formula to determine the next context
    private boolean _editorAlwaysVisible = false; // forces the editor to be always visible

    private FormulaExpression _contextFormulaExpression;	// the real formula object for the context

	/**
	 * Private constructor for copying {@link ColumnInfo}s.
	 */
	private ColumnInfo() {
	}

	/**
	 * Creates a non XUI-controlled standard {@link ColumnInfo}.
	 * 
	 * @param holder the {@link Type holder} for e.g. rendering information
	 * @param index the column index
	 * @param name the name of the column
	 */
	public ColumnInfo(Type holder, int index, String name) {
		this(holder, index, name, null);
	}

	/**
	 * A list view column information object, which covers just the line info and column idx of the column.
	 * @param iLineInfo the line info entry for the column
	 * @param index the column index
	 * @param name the name of the column
	 */
	public ColumnInfo(Type holder, int index, String name, String iLineInfo) {
		// Defaults: no icon expression, line width -1, no context navigation, editor not forced
		// visible, no context formula.
		this(holder, index, name, iLineInfo, null, -1, false, false, null);
	}
	
	/**
	 * A list view column information object, which covers all data of the column.
	 * <p>
	 * <b>Important</b> : here one might consider moving line info calculation to the adapter and model
	 * level. Line info belongs to rendering. For that the XUIManger should adopt all calculation and
	 * formula management otherwise it would be very complicated to migrate to other rendering systems.
	 * <p>
	 * 
	 * @param iLineInfo the line info entry for the column
	 * @param name the name of the column
	 * @param index the column index
	 * @param iconExpression the icon expression for the column
	 * @param lineWidth the line length for the column
	 * @param allowContextNavigation allows the navigation into the "direct" children
	 * @param editorAlwaysVisible forces the editor to be always visible
	 * @param contextFormExType the context form expression, which allows the user to compute
	 * the context form expression shown in the detailed view page 
	 */
	public ColumnInfo(
		Type holder,
		int index,
		String name,
		String iLineInfo,
		String iconExpression,
		int lineWidth, 
		boolean allowContextNavigation, 
		boolean editorAlwaysVisible,
		String contextFormExType) {
		// hAlign -1 matches no ALIGN_ constant, so getHAlign falls back to "left". Vertical
		// alignment defaults to middle, and no CSS styles are set.
		this(holder, index, name, iLineInfo, iconExpression, lineWidth, allowContextNavigation, editorAlwaysVisible, contextFormExType, -1, ALIGN_MIDDLE, null, null);
	}
	/**
	 * A list view column information object, which covers all data of the column.
	 * <p>
	 * <b>Important</b> : here one might consider moving line info calculation to the adapter and model
	 * level. Line info belongs to rendering. For that the XUIManger should adopt all calculation and
	 * formula management otherwise it would be very complicated to migrate to other rendering systems.
	 * <p>
	 * 
	 * @param iLineInfo the line info entry for the column
	 * @param name the name of the column
	 * @param index the column index
	 * @param iconExpression the icon expression for the column
	 * @param lineWidth the line length for the column
	 * @param allowContextNavigation allows the navigation into the "direct" children
	 * @param editorAlwaysVisible forces the editor to be always visible
	 * @param contextFormExType the context form expression, which allows the user to compute
	 * the context form expression shown in the detailed view page
	 * @param hAlign value
	 * @param vAlign value
	 * @param cssHeaderStyle the CSS header style
	 * @param cssStyle the CSS style
	 */
	public ColumnInfo(
		Type holder,
		int index,
		String name,
		String iLineInfo,
		String iconExpression,
		int lineWidth, 
		boolean allowContextNavigation, 
		boolean editorAlwaysVisible,
		String contextFormExType,
		
		int hAlign,
		int vAlign,
		String cssHeaderStyle,
		String cssStyle) {
		
		// The formula and icon vectors are not created here; their getters create them on first
		// use.
		setHolder(holder);
		_index = index;
		this._name = name;
		_lineWidth = lineWidth;
		_hAlign = hAlign;
		_vAlign = vAlign;
		_cssStyle = cssStyle;
		_cssHeaderStyle = cssHeaderStyle;
		_allowContextNavigation = allowContextNavigation;
		_contextFormulaExpressionString = contextFormExType;
	 	_editorAlwaysVisible = editorAlwaysVisible;
		_lineInfoExpression = iLineInfo;
		_iconExpression = iconExpression;
	}
	
	/**
	 * Icon entries are added in step with formula entries, so that icon index i belongs to formula
	 * index i as read in evalFormulaObject. When _iconExpression is null, no icon entry is added.
	 */
	public void addFormulaExpression(FormulaExpression aFormulaExpression) {
		getFormulaExpressions().add(aFormulaExpression);
		if (_iconExpression!=null) {
			getIconExpressions().add(
					new FormulaExpression(
							aFormulaExpression.getSource(),
							_iconExpression,
							false,
							false)
			);
		}
	}
	
	/**
	 * Set CSS style.
	 * 
	 * @param cssStyle The cssStyle to set.
	 */
	public void setCSSStyle(String cssStyle) {
		_cssStyle = cssStyle;
	}

	/**
	 * Returns CSS style.
	 * 
	 * @return String
	 */
	public String getCSSStyle() {
		return _cssStyle;
	}
	
	/**
	 * Set CSS header style.
	 * 
	 * @param cssStyle The cssStyle to set.
	 */
	public void setCSSHeaderStyle(String cssStyle) {
		_cssHeaderStyle = cssStyle;
	}

	/**
	 * Returns CSS header style.
	 * 
	 * @return String
	 */
	public String getCSSHeaderStyle() {
		return _cssHeaderStyle;
	}
		
	/**
	 * Returns the lazily created context <code>FormulaExpression</code> which could be used for 
	 * a new detailed view
	 * @return FormulaExpression
	 */
	public FormulaExpression getContextFormulaExpression() {
		// Built once from the holder and the string as they are at the first call. Later setHolder
		// calls do not rebuild it, and copy() shares this object with the copy.
		if (_contextFormulaExpression==null) _contextFormulaExpression = new FormulaExpression(_holder, _contextFormulaExpressionString);
		return _contextFormulaExpression;
	}
	
	/**
	 * Returns the cell line information at a certain line idx.
	 * 
	 * @param idx the index of the line
	 * @return Object the line info object to the column idx and the line idx
	 */
	public Object evalFormulaObject(int idx) {
		// An index outside 0..size-1 yields "" rather than null, so the cell renders empty.
		Object eval = null;
		// line range check
		if (idx >= getFormulaExpressions().size() || idx<0)
			return "";
		try {
			FormulaExpression fe;
			boolean useKeyRefFormula = false;
			fe = (FormulaExpression) getFormulaExpressions().elementAt(idx);
			// REFERENCE SUPPORT : if ref is set - use FE which shows candidate info
			if (fe.getSource()!=null && (fe.getSource().isKeyRef())) {
				Type referencedKey = ((SimpleType)fe.getSource()).getReferencedKeyType();
				if (referencedKey!=null) {
					String lineInfoFE = fe.getSource().getParent().getXUIDefinition().getStyle().getKeyRefSelectionLineInfoFE();
					if (lineInfoFE!=null) {
						fe = new FormulaExpression(referencedKey, lineInfoFE);
						useKeyRefFormula = true;
					}
				}
			}
			// With no expression but an icon expression set, eval stays null and only the icon is
			// shown.
			if (fe.getExpression() != null) {
				eval = fe.evaluateObject();
			} else if (fe.getSource() != null && getIconExpression() == null) {
				// value without any expression
				eval = fe.getSource().getDisplayValue();
			}
			// REFERENCE SUPPORT : if ref is set - store value
			if (useKeyRefFormula) {
				// The result is cached on the row's own formula, not the temporary key-ref one, so
				// getCachedValue(idx) finds it later. It is cached before the NULL mapping below,
				// so it may be NULL._null.
				fe = (FormulaExpression) getFormulaExpressions().elementAt(idx);
				fe.setCachedResult(eval);
			}
			// The JEP null marker is shown as an empty cell.
			if (eval==NULL._null)
				eval = "";
			if (getIconExpressions().size()>0) {
				// icon FE support
				FormulaExpression iconExpression = (FormulaExpression) getIconExpressions().elementAt(idx);
				if (iconExpression!=null && iconExpression.getExpression()!=null) {
					// Icon results take the shape {"ICON", iconValue, cellValue}; slot 0 marks the
					// array as an icon cell.
					Object[] newEval = new Object[3];
					newEval[0] = "ICON";
					newEval[1] = iconExpression.evaluateObject();
					newEval[2] = eval;
					eval = newEval;
				}
			}
		} catch (FormulaException e) {
			// A FormulaException is logged and eval is returned as far as it was computed. That is
			// null if the cell formula failed, or the cell value if only the icon formula failed.
			LogRegistry.getInstance().error(getClass(), e.getMessage());
			// some formula problems might stop LaF rendering !!	
		} catch (RuntimeException re) {
		}
		return eval;
	}
	
	/**
	 * Returns the raw line info expression string, not the evaluated expressions from
	 * getFormulaExpressions().
	 */
	public String getFormulaExpression() {
		return _lineInfoExpression;
	}
	public String getIconExpression() {
		return _iconExpression;
	}
	
	public Vector getFormulaExpressions() {
		if (_formulaExpressions==null) setFormulaExpressions(new Vector());
		return _formulaExpressions;
	}
	
	public Vector getIconExpressions() {
		if (_iconExpressions==null) _iconExpressions = new Vector();
		return _iconExpressions;
	}
	
	/**
	 * Returns the cell line width
	 * @return int
	 */
	public int getLineWidth() {
		return _lineWidth;
	}
	
	/**
	 * Returns the exact horizontal align constant defined by ALIGN_...
	 * @return int
	 */
	public int getHorizontalAlign() {
		return _hAlign;
	}
	
	/**
	  * Returns the exact vertical align constant defined by ALIGN_...
	  * @return int
	  */
	public int getVerticalAlign() {
		return _vAlign;
	}
	
	/**
	 * Sets the cell line width. 
	 * @param lineWidth int
	 */
	public void setLineWidth(int lineWidth) {
		_lineWidth = lineWidth;
	}
	
	/**	
	 * Sets the cell horizontal align. 
	 * @param align int
	 */
	public void setHorizontalAlign(int align) {
		_hAlign = align;
	}
	
	/**
	 * Sets the cell vertical align. 
	 * @param align int
	 */
	public void setVerticalAlign(int align) {
		_vAlign = align;
	}
	
	/**
	 * Returns the horizontal align in CSS
	 * @return String
	 */
	public String getHAlign() {
		switch(_hAlign) {
			case ALIGN_LEFT 	: return "left";
			case ALIGN_CENTER 	: return "center";
			case ALIGN_RIGHT 	: return "right";
			default				: return "left";
		}
	}

	/**
	 * Returns the horizontal align in CSS but for header
	 * @return String
	 */
	public String getHAlignHeader() {
		switch(_hAlign) {
			case ALIGN_LEFT 	: return "left";
			case ALIGN_CENTER 	: return "center";
			case ALIGN_RIGHT 	: return "right";
			default				: return "left";
		}
	}
	
	/**
	 * Returns the vertical align in CSS
	 * @return String
	 */
	public String getVAlign() {
		switch(_vAlign) {
			case ALIGN_BOTTOM 	: return "bottom";
			case ALIGN_MIDDLE 	: return "middle";
			case ALIGN_TOP 		: return "top";
			// Unknown values map to "top" here, but to "middle" in getVAlignHeader.
			default				: return "top";
		}
	}

	/**
	 * Returns the vertical align in CSS but for headers
	 * @return String
	 */
	public String getVAlignHeader() {
		switch(_vAlign) {
			case ALIGN_BOTTOM 	: return "bottom";
			case ALIGN_MIDDLE 	: return "middle";
			case ALIGN_TOP 		: return "top";
			default				: return "middle";
		}
	}
	
	/**
	 * Returns the localized column name, or a default name if the localized value could
	 * not be found.
	 * @return String the column name
	 */
	public String getName() {
		String context = "lineInfo";
		return this.getName(context);
	}
	
	
	public String getNamePDF() {
		String context = "lineInfo_pdf";
		return this.getName(context);
	}
	
	
	private String getName(String context) {
		// For index 3 this yields "Header 3".
		String defaultName = "Header " + _index;
		// _name is overwritten on every call whenever a holder is set, so the name given to the
		// constructor is only returned when _holder is null.
		if (_holder != null) {
			if (this.isUsingDefaultRendering()) {
				// the caption title label is used
				_name = _holder.getXUIDefinition().getStyle().getCaptionTitleLabel();
			} else {
				// Column names are looked up on the parent list's XUI definition, keyed by the
				// index as text. For example, index 3 is looked up as "3" in context "lineInfo".
				Type parList = _holder.getParentList();
				if (parList == null)
					parList = _holder;
				_name = parList.getXUIDefinition().getStyle().getNLS(null, context, String.valueOf(_index), null);
				// no pdf column name found - fall back to the lineInfo column name
				if(_name == null && context !=null) {
					if (context.equals("lineInfo_pdf")) {
						// The PDF fallback calls getName() with context "lineInfo", which in turn
						// falls back to the caption title label. The contexts differ, so this
						// recursion ends after one level.
						_name = this.getName();
					} else {
						_name = _holder.getXUIDefinition().getStyle().getCaptionTitleLabel();
					}
				}
			}
		}
		if (_name == null)
			_name = defaultName;

		return _name;
	}
	
	/**
	 * A column can have a tooltip. Without specification here there is no tooltip. The tooltip is
	 * defined by @toolTip using same localization than columns.
	 *
	 * @param currentType the type a tooltip formula is evaluated on
	 */
	public String getToolTip(Type currentType) {
		String context = "toolTip";
		String defaultName = "Header " + _index;
		// A value equal to defaultName is treated as "not found". Text found under the plain index
		// is returned as-is, without formula evaluation.
		String toolTip = _holder.getXUIDefinition().getStyle().getNLS(defaultName, context, String.valueOf(_index), null);
		if (toolTip!=null && toolTip.equals(defaultName)) {
			// second try (using formula)
			toolTip = _holder.getXUIDefinition().getStyle().getNLS(defaultName, context, String.valueOf(_index)+"_formula", null);
			if (toolTip!=null && toolTip.equals(defaultName)) toolTip = null;
			else {
				FormulaExpression formulaExpression = new FormulaExpression(currentType, toolTip);
				if (formulaExpression!=null) {
					try {
						toolTip = formulaExpression.evaluate();
					} catch (FormulaException ex) {
						LogRegistry.getInstance().error(this.getClass(), ex.getMessage());
					}
				}
			}
		}
		// if we are using default renderers therefore tool tip is not defined by key
		if (isUsingDefaultRendering() && _holder!=null) toolTip = null;
		return toolTip;
	}	
	
	/**
	 * @return boolean 
	 */
	public boolean isUsingDefaultRendering() {
		return _isUsingDefaultRendering;
	}
	
	/**
	 * @return boolean 
	 */
	public boolean isEditorAlwaysVisible() {
		return _editorAlwaysVisible;
	}
	
	/**
	 * @return boolean 
	 */
	public boolean isXUIcontrolled() {
		// The three-argument constructor passes no line info, so such columns report false.
		return _lineInfoExpression!=null;
	}
	
	
	/**
	 * Sets the new_formulaExpressions.
	 * @see #getFormulaExpressions()
	 * @param new_formulaExpressions The new_formulaExpressions to set
	 */
	public void setFormulaExpressions(Vector new_formulaExpressions) {
		_formulaExpressions = new_formulaExpressions;
	}
	
	/**
	 * Sets the formula expressions for the icon.
	 * @see #getIconExpressions()
	 * @param iconExpressions The Vector to set for icons
	 */
	public void setIconExpressions(Vector iconExpressions) {
		_iconExpressions = iconExpressions;
	}
	
	/**
	 * Sets the isUsingDefaultRendering.
	 * @param new_isUsingDefaultRendering The isUsingDefaultRendering to set
	 */
	public void setUsingDefaultRendering(boolean new_isUsingDefaultRendering) {
		_isUsingDefaultRendering = new_isUsingDefaultRendering;
	}
	
	/**
	 * Swaps a column from a position to a new one
	 * @param from
	 * @param to
	 */
	public void swapFormula(int from, int to) {
		// The icon expressions, kept in step with the formulas, move with them. The call returns
		// unchanged when there are no formulas or when to is no index of them.
		if (_formulaExpressions==null) return;
		if (_formulaExpressions.size()<=to) return;
		// The element is removed before it is inserted, so `to` refers to positions after the
		// removal. For example, size 4 with from 1 and to 3 moves the element to the last slot.
		Object o = _formulaExpressions.remove(from);
		_formulaExpressions.add(to, o);
		if (getIconExpressions().size()>0) getIconExpressions().add(to, getIconExpressions().remove(from));
	}
	
	/**
	 * Removes a FormulaExpression / iconExpression whose source has been released or removed.
	 * The source disposes {@link FormulaExpression}s but the column info still holds them.
	 * @param type released {@link Type}
	 * @param modus change modus, only 2 (removal) is handled
	 */
	public void updateLine(Type type, long modus) {
		
		// only removals are handled
		if (modus != 2L) return;
		
		// Scans from the end and stops at the first match, so each call removes at most one
		// formula and one icon entry. Released formulas match as well as ones whose source is, or
		// derives from, the given type.
		if (_formulaExpressions!=null) {
			for(int f=_formulaExpressions.size()-1; f>=0; f--) {
				FormulaExpression formula = (FormulaExpression) _formulaExpressions.elementAt(f);
				if (formula.isReleased() || (formula.getSource() == type || formula.getSource().isDerivedFrom(type))) {
					_formulaExpressions.remove(f);
					break;
				}
			}
		}
		if (_iconExpressions!=null) {
			for(int f=_iconExpressions.size()-1; f>=0; f--) {
				FormulaExpression formula = (FormulaExpression) _iconExpressions.elementAt(f);
				if (formula.isReleased() || (formula.getSource() == type || formula.getSource().isDerivedFrom(type))) {
					_iconExpressions.remove(f);
					break;
				}
			}
		}
	}

	/**
	 * Checks the context allowance.
	 * @return allow navigation
	 */
	public boolean allowContextNavigation() {
		return _allowContextNavigation;
	}

	/**
	 * Resets the formula expressions 
	 */
	public void reset() {
		// The vectors are cleared in place, so callers holding them from the getters see them
		// empty too.
		if (_iconExpressions != null) {
			_iconExpressions.clear();
		}
		if (_formulaExpressions != null) {
			_formulaExpressions.clear();
		}
	}

	/**
	 * The vectors are duplicated, but their FormulaExpression elements, the context formula and
	 * the holder are shared with the original.
	 */
	protected Object clone() throws CloneNotSupportedException {
		ColumnInfo clone = (ColumnInfo)super.clone();
		if (this._iconExpressions != null) {
			clone._iconExpressions = (Vector)this._iconExpressions.clone();
		}
		if (this._formulaExpressions != null) {
			clone._formulaExpressions = (Vector)this._formulaExpressions.clone();
		}
		return clone;
	}

	public String toString() {
		StringBuffer toString = new StringBuffer();
		toString.append(" -> ColumnInfo Holder:"+this._holder.getXPathLocation()); 
		if (this._formulaExpressions != null) {
			for (int f=0; f<this._formulaExpressions.size(); f++) {
				toString.append("\n    .FormulaExpression Source:"+((FormulaExpression)this._formulaExpressions.get(f)).getSource().getXPathLocation());
			}
		}
		if (this._iconExpressions != null) {
			for (int f=0; f<this._iconExpressions.size(); f++) {
				toString.append("\n    .IconExpression Source:"+((FormulaExpression)this._iconExpressions.get(f)).getSource().getXPathLocation());
			}
		}
		return toString.toString();
	}

	/**
	 * Returns new creates {@link ColumnInfo} with {@link FormulaExpression}s
	 * lazily initialized.
	 * @param type the holder of the copied column info
	 * @return column info
	 */
	public ColumnInfo copy(Type type) {
		// Unlike clone(), the copy starts with no formula or icon expressions; they are created
		// empty on first access for the new holder. The context formula object is still shared.
		ColumnInfo copy = null;
		copy = new ColumnInfo();
		copy._allowContextNavigation = _allowContextNavigation;
		copy._contextFormulaExpression = _contextFormulaExpression;
		copy._contextFormulaExpressionString = _contextFormulaExpressionString;
		copy._editorAlwaysVisible = _editorAlwaysVisible;
		copy._iconExpression = _iconExpression;
		copy._index = _index;
		copy._isUsingDefaultRendering = _isUsingDefaultRendering;
		copy._lineInfoExpression = _lineInfoExpression;
		copy._lineWidth = _lineWidth;
		copy._hAlign = _hAlign;
		copy._vAlign = _vAlign;
		copy._cssStyle = _cssStyle;
		copy._cssHeaderStyle = _cssHeaderStyle;
		copy._name = _name;
		copy._formulaExpressions = null;
		copy.setHolder(type);
		copy._iconExpressions = null;
		return copy;
	}

	/**
	 * Returns the current {@link Type holder}.
	 * @return holder
	 */
	public Type getHolder() {
		return _holder;
	}

	/**
	 * Sets the holder.
	 * @param holder The holder to set
	 */
	protected void setHolder(Type holder) {
		this._holder = holder;
	}
	
	/**
	 * Returns detected holder.
	 * @return holder
	 */
	protected Type evalHolder() {
		Type eval = null;
		// Only line info expressions containing "node(" are resolved. Any exception yields null.
		if ((this._lineInfoExpression!=null && this._lineInfoExpression.length()>0) && this._lineInfoExpression.indexOf("node(")>=0) {
			try {
				HashSet refs = this._holder.getDOM().getController().getMathEvaluator().evaluateReferencedNodes(this._holder, this._lineInfoExpression, true);
				Iterator holderRefs = refs.iterator();
				// With several referenced nodes, the chosen one depends on HashSet iteration
				// order, which is unspecified.
				if (holderRefs.hasNext()) {
					eval = (Type) holderRefs.next();
				}
			} catch (Exception e) {
			}
		}
		return eval;
	}

	/**
	 * Returns cached value.
	 * @param index idx of column
	 * @return cached value
	 */
	public Object getCachedValue(int index) {
		// The index must be in range; elementAt throws here, whereas evalFormulaObject returns "".
		// A null cache triggers evaluation, which only stores its result for key-ref cells.
		Object result = ((FormulaExpression)this.getFormulaExpressions().elementAt(index)).getCachedResult();
		if (result == null) {
			result = this.evalFormulaObject(index);
		}
		return result;
	}
}
