package com.brirelin.core.ui;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.XMLSchemaPositionSorter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * a TreeNode per BrireLin is a
 * node in a tree which gets a Type at construction. This class holds
 * information about how to represent data in the tree style. Therefore with
 * every instance of TreeNode there is a Type in background which holds
 * important information about the underlying elements.
 */
public class TreeNode extends DefaultMutableTreeNode implements PropertyChangeListener {

	/*
	 * Reference to the treemodel.
	 */
	protected TreeModel _model;

	/*
	 * Tooltip for the tree component.
	 */
	protected String _toolTip;

	/*
	 * Name Entries are renewed when the DOM has been updated.
	 */
	protected String _name;

	/*
	 * Reference to the Document behind the whole tree.
	 */
	protected Document _DOM;

	/*
	 * Type behind this node of the tree. Similar to the UserObject.
	 */
	protected Type _smartType;

	/*
	 * Icon for this Tree Node.
	 */
	protected Icon _icon;
	
	protected Boolean _isCheckBoxSelected;
	
	
	/**
	 * Starting at -1 makes the first call recompute for any non-negative DOM timestamp.
	 */
	protected long lastUpdateNameTS = -1;
	protected long lastUpdateTTTS = -1;

	/**
	 * TreeNode Constructor.
	 *
	 * @param userObject
	 */
	public TreeNode(Object userObject) {
		// This constructor leaves type, document and model unset; getVisualName() then returns an
		// empty name.
		super(userObject);
	}

	/**
	 * TreeNode Constructor
	 */
	public TreeNode(TreeModel model, Type smartType) {
		// The type is both the user object and _smartType. The style listener keeps the icon
		// current and is removed in releaseNode().
		super(smartType);
		_model = model;
		_DOM = smartType.getDOM();
		_smartType = smartType;
		if(smartType.getStyle().getTreeIcon() != null){
			ImageIcon img = BrireLinProperties.getImageIcon(_DOM.getFingerPrint().getXUIURL(),smartType.getStyle().getTreeIcon());
			if(img != null){
				setIcon(img);
			}
		}
		smartType.getStyle().addPropertyChangeListener(this);
	}

	/**
	 * changes the type of the treeNode
	 * @param smartType to set
	 */
	public void setType(Type smartType) {
		if (_smartType != null) {
			_smartType.getStyle().getPropertyChangeSupport().removePropertyChangeListener(this);
		}
		_smartType = smartType;
		lastUpdateNameTS = -1;
		lastUpdateTTTS = -1;
		_toolTip = null;
		if (smartType != null) {
			ImageIcon img = null;
			if (smartType.getStyle().getTreeIcon() != null) {
				img = BrireLinProperties.getImageIcon(smartType.getDOM().getFingerPrint().getXUIURL(),smartType.getStyle().getTreeIcon());
			}
			setIcon(img);
			smartType.getStyle().addPropertyChangeListener(this);
		}
	}

	/**
	 * get the xpath of a node in the tree
	 *
	 * @return xpath
	 * @see #getXPathLocation(StringBuffer, int, boolean, boolean)
	 */
	public String getXPath() {
		StringBuffer xpathHolder = new StringBuffer();

		// The walk starts at level 0 with prefixed names, and anonymous names are included.
		getXPathLocation(xpathHolder,0,true,true);

		return xpathHolder.toString();
	}

	/**
	 * Appends the xpath of this node to the buffer, recursing into the parent nodes first.
	 *
	 * @param xpathHolder
	 * @param currentLevel
	 * @param prefixed
	 * @param uNameIncluded
	 * @see #getXPath()
	 */
	private int getXPathLocation(StringBuffer xpathHolder,int currentLevel,boolean prefixed,boolean uNameIncluded) {
		String currentName = null;

		Type currentEN = getType();
		if (prefixed) {
			currentName = currentEN.getSerializationName();
		} else {
			currentName = currentEN.getName();
		}
		
		if (!uNameIncluded && currentEN.isAnonymous()) {
			currentName = null;
		}

		TreeNode xParentTN = (TreeNode) getParent();
		if (xParentTN != null && xParentTN.getType()!=null && xParentTN.getType().getSchemaElement()!=null) {
			Type parentType = xParentTN.getType();

			// The level rises while recursing up and falls on each return, so it is back at 0 for
			// the node the path was requested for. For a list node N below R/P, the result is
			// "/R/P/N[list]"; lists above the requested node add no name.
			currentLevel++;
			currentLevel = xParentTN.getXPathLocation(xpathHolder,currentLevel,prefixed,uNameIncluded);

			String parentTypeN = null;
			if (prefixed) {
				parentTypeN = ((AbstractType) parentType).getSerializationName();
			} else  {
				parentTypeN = ((AbstractType) parentType).getName();
			}
			if (!uNameIncluded && parentType.isAnonymous()) {
				parentTypeN = null;
			}

			if (currentName != null) {
				if (currentEN.isAttribute()) {
					xpathHolder.append("/").append("@").append(currentName);
				} else if (!currentEN.isList()) {
					xpathHolder.append("/").append(currentName);
				} else if (currentEN.isList() && currentLevel == 0) {
					xpathHolder.append("/").append(currentName).append("[list]");	
				}
			}

			if (parentType.isList()) {
				boolean xFound = false;
				
				// position in the parent list
				List plist = currentEN.getParentList();
				int asize = plist.size();

				for (int b = 0; b < asize; b++) {
					if (currentEN == plist.get(b)) {
						xFound = true;
						// XPath positions are one-based, so the first list entry gives [1].
						xpathHolder.append("[").append(b + 1).append("]");
						break;
					}
				}

				// position not found
				if (parentTypeN != null && currentEN.isAttribute() && !xFound && !currentEN.isEditingType()) {
					xpathHolder.append("@").append(parentTypeN);
				}
			}
		} else if (currentName != null) {
			xpathHolder.append("/").append(currentName);
		}
		currentLevel--;
		return currentLevel;
	}

	public Icon getIcon() {
		return _icon;
	}

	/**
	 * Gets Position of the tn component in the tree.
	 *
	 * @param tn
	 *            TreeNode
	 */
	public int getPosition(TreeNode tn) {
		// An empty child list yields position 0.
		if (children() == null)
		 {
			return getChildCount();
		}

		Enumeration childs = children();

		TreeNode c = null;
		int position = -1;
		int i = 0;

		XMLSchemaPositionSorter sorter = getSorter();
		
		while (childs.hasMoreElements()) {
			c = (TreeNode) childs.nextElement();
			// The new node goes before the first child the sorter rates it greater than. With no
			// such child it is appended.
			boolean greater = sorter.compare(tn.getType(), c.getType());
			if (greater) {
				position = i;
				break;
			}
			i++;
		}
		if (position == -1) {
			position = getChildCount();
		}
		return position;
	}

	public Type getType() {
		return _smartType;
	}
	
	/**
	 * Gets label name for the TreeNode in the TreeView.
	 *
	 * @return the name
	 */
	public String getVisualName() {

		String name = "";
		if (getType()==null) {
			_name = name;
			return name;
		}
		// The label is cached and recomputed only after the document has changed since the last
		// computation.
		if(lastUpdateNameTS < _DOM.getLastDomUpdateTimeStamp()) {
			lastUpdateNameTS = _DOM.getLastDomUpdateTimeStamp();
			if (isRoot() && getType().getClass().getName().equals("com.brirelin.swing.ui.editor.NavigationTree$RootType")) {
				name = "root";
				_name = name;
				return name;
			}
	
			name = getType().getStyle().getTreeLabelText();
			if (name == null) {
				name = getType().getName();
			} 
			
			
			// The global list ending is added only when the label is the plain type name and no
			// formula defines it.
			if (getType().isList() && !getType().getStyle().hasTreeLabelFormulaExpression() && name.equals(getType().getName() )) {
				/**
				 * in case of NON-formula Expressions: 
				 * If we have a List, we add the global tree list ending to the name
				 */
				if (getType().getDOM()!=null) {
					String toEnd = getType().getDOM().getGlobalDefinition().getGlobalTreeListEnding();
					if (toEnd!=null) {
						name += toEnd;
					}
				}
			}
			
			_name = name;
		}
		return _name;
	}
	
	/**
	 * Gets tool tip for the TreeNode in the TreeView.
	 *
	 * @return the toolTip
	 */
	public String getToolTip() {

		// A tooltip, once found, is kept for good; a null tooltip is looked up again after each
		// document update.
		if(_toolTip == null && lastUpdateTTTS < _DOM.getLastDomUpdateTimeStamp()) {
			lastUpdateTTTS = _DOM.getLastDomUpdateTimeStamp();
			if (!getType().getClass().getName().equals("com.brirelin.swing.ui.editor.NavigationTree$RootType")) {
				_toolTip = getType().getStyle().getTreeEntryToolTip();
			}
		}
		return _toolTip;
	}

	/**
	 * get the help text for a TreeNode
	 */
	public String getHelpText() {
		return getHelpText(getType());
	}

	private String getHelpText(Type type) {
		if (type!=null) {
			String helpText = type.getStyle().getHelpText();
			// Without its own help text, the type defers to the nearest parent represented in the
			// tree; the top returns null.
			if (helpText==null && type.getParent()!=null) {
				Type nextTreeNodeType = type.getParent().getRepresentedTreeNodeParent();
				return getHelpText(nextTreeNodeType);
			} else {
				return helpText;
			}
		}
		return null;
	}

	/**
	 * Updates the icon on property change events
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		String nameIcon = getType().getStyle().getTreeIcon();
		if(!getType().isReleased()) {
			ImageIcon img = BrireLinProperties.getImageIcon(getType().getDOM().getFingerPrint().getXUIURL(),nameIcon);
			setIcon(img);
		}
	}

	/**
	 * Sets the icon.
	 */
	public void setIcon(ImageIcon icon) {
		_icon = icon;
	}

	public void setModel(TreeModel m) {
		_model = m;
	}

	private XMLSchemaPositionSorter getSorter() {
		return _model.getSorter();
	}

	public void releaseNode() {
		if (getType()!=null) {
			// Unregisters the listener added in the constructor.
			getType().getStyle().getPropertyChangeSupport().removePropertyChangeListener(this);
			if (getType().getStyle().hasTreeLabelFormulaExpression()) {
				getType().getDOM().getController().removePropertyChangeListener(this);
			}
		}
		_model = null;
		_toolTip = null;
		_DOM = null;
		_smartType = null;
		_icon = null;
		userObject = null;
	}
	
	public void release() {
		// This node is emptied first, then every child recursively. The children stay attached but
		// hold no type afterwards.
		releaseNode();
		if (getChildCount()>0) {
			Enumeration childs = children();
			while (childs.hasMoreElements()) {
				((TreeNode)childs.nextElement()).release();
			}
		}
	}

	/**
	 * Sets whether the checkbox is checked or not
	 * @param isSelected check box
	 */
	public void setIsCheckBoxSelected(boolean isSelected){
		// The explicit check state from here on overrides the style value. It drives visibility of
		// type and visualizer, serialization and the style flag together.
		_isCheckBoxSelected = new Boolean(isSelected);
		if(getType() != null){
			getType().setVisible(isSelected);
			TypeVisualizerFactory.getInstance().getVisualizer(getType()).setVisible(isSelected);
			getType().setSerializable(isSelected);
			getType().getStyle().setIsVisibleInOptionalTreeMode(isSelected);
		}
	}

	/**
	 * @return true if checked, false otherwise
	 */
	public boolean isCheckBoxSelected(){
		if(_isCheckBoxSelected != null){
			return  _isCheckBoxSelected.booleanValue();
		}

		// Until the checkbox is first set, the style's optional-tree visibility decides.
		return getType().getStyle().isVisibleInOptionalTreeMode();
	}

	/**
	 * @return true if this tree node is a optional node and the checkbox could be visible
	 */
	public boolean showCheckBox(){
		boolean showCheckbox = false;
		if(getType() != null){
			showCheckbox = getType().getStyle().isTreeEntryShowAsOptional();
		}

		return showCheckbox;
	}
	
	public List getChildren() {
		return this.children;
	}

}
