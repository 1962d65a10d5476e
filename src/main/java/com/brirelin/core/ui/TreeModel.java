package com.brirelin.core.ui;

import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.XMLSchemaPositionSorter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Swing tree model whose nodes mirror Type objects. The tree is built at construction from the
 * root type, skipping hidden types and the subtrees of unchosen choice alternatives.
 */
public class TreeModel extends DefaultTreeModel {

	protected Type _rootType;
	protected Type _xuiRootType;

	/*
	 * Lazily created sorter used to determine the positions of new nodes.
	 */
	protected XMLSchemaPositionSorter _sorter;

	public TreeModel(Type root) {
		this(root,null);
	}

	/**
	 * @param root
	 */
	public TreeModel(DefaultMutableTreeNode root, Type type,Type xuiType) {
		super(root);
		this._rootType = type;
		this._xuiRootType = xuiType;
		buildTree();
	}
	
	public TreeModel(Type type, Type xuiType) {
		// The root node cannot be given this model before the superclass constructor runs, so it
		// starts with a null model and is linked in buildTree().
		this(new TreeNode(null, type), type, xuiType);
		((TreeNode)getRoot()).setModel(this);
	}
	
	protected void buildTree() {
		TreeNode _rootElementNode = (TreeNode)getRoot();
		_rootElementNode.setModel(this);
		if (_xuiRootType!=null) {
			// The XUI root type only acts as a switch here; the XUI type is read from the root
			// node's own type.
			Type xuiComponent = _rootElementNode.getType().getXUIDefinition().getXUIType();
			if (xuiComponent!=null) {
				xuiComponent.setUserObject(_rootElementNode.getType());
			}
		}
		buildTree(_rootElementNode, _rootType);
	}

	/**
	 * we build up the tree with this operation
	 * therefore we take the StartType as new root
	 * 
	 * @param rootTN
	 * @param rootT
	 */
	public void buildTree(TreeNode rootTN,Type rootT) {
		List childsList = null;

		if (rootT.isComposite()) {
			childsList = ((CompositeType) rootT).getComposites();
		}

		// -1 means the parent node computes the position by schema order. List children keep list
		// order instead and count up from 0.
		int nextPos = -1;
		if (rootT.isList()) {
			childsList = ((ListType)rootT).getList();
			nextPos = 0;
		}

		if (childsList != null) {
			Iterator it = childsList.iterator();
			while (it.hasNext()) {
				Type t = (Type) it.next();
				buildTree(rootTN, t, rootT, true, true, nextPos);
				if (nextPos!=-1) {
					nextPos++;
				}
			}
		}

	}

	/**
	 * Builds the tree below the given node, filtering out types which are not shown in the tree.
	 * For a choice only the chosen type is added.
	 * 
	 * @param rootTN
	 * @param rootT
	 * @param parent
	 * @param addingPermitted
	 * @param checkRepresented whether to check if the type is represented as a tree node
	 * @param intendedPos
	 * @return false if the type is not shown in the tree, true otherwise
	 */
	public boolean buildTree(TreeNode rootTN, Type rootT, Type parent, boolean addingPermitted, boolean checkRepresented, int intendedPos) {
		TreeNode newTN = null;
		boolean addingPermittedNext = true;
		boolean isChoice = false;
		
		if (rootT.hasUIDefinition()) {
			// A type with a UI definition that is invisible at runtime is skipped with all its
			// descendants, unless it is shown as an optional (checkbox) entry.
			if (!rootT.getStyle().isTreeEntryShowAsOptional() && !rootT.getStyle().isVisibleAtRuntime()) {
				return false;
			}
		}
		
		if (rootT.hasUIDefinition()) {
			// Only "never" combined with "apply on all descendants" prunes the whole subtree here.
			if (rootT.getStyle().isTreeEntryNever() && rootT.getStyle().isTreeEntryApplyOnAllDescendants()) {
				return false;
			}
		}
		
		// Lists and choices pass the caller's permission on to their children; any other type
		// grants permission to its children again. isChoice is assigned only when the type is not
		// a list.
		if (rootT instanceof ListType || (rootT instanceof CompositeType && (isChoice=((CompositeType)rootT).isChoice()))) {
			addingPermittedNext = addingPermitted;
		}
		
		// check if this node is represented in the tree
		boolean represent;
		if (!checkRepresented) { // without the check it is always shown
			represent = true;
		} else {
			represent = rootT.isRepresentedAsTreeNode();
		}

		if (represent) {
			newTN = new TreeNode(this,rootT);

			// With no fixed position, the node goes where the schema-order sorter puts it among
			// the existing siblings.
			if (intendedPos==-1) {
				intendedPos = rootTN.getPosition(newTN);
			}

			// if we are in a choice AND the current Type has a choice as a
			// parent
			if (parent instanceof CompositeType && rootT.hasUnChoosenChoiceParent()) {
				// if we are in our choosen Type we want to add the node,
				// the childs are attached to this node
				if (rootT.equals(parent.getChoosenType())) {
					if (addingPermitted) {
						insertNodeInto(newTN,rootTN,intendedPos);
					}
					// The children of the chosen type attach below its node even when that node
					// was not inserted.
					rootTN = newTN;
				}
				// if we are not in our choosen Type, the childs are not added
				else {
					// Children of an unchosen alternative are still visited but never inserted.
					addingPermittedNext = false;
				}
			} else {
				// A list without a visible container node gets no node, so its entries attach
				// directly to the enclosing node.
				if (addingPermitted && (!rootT.isList() || rootT.getDOM().isShowingTreeListContainer())) {
					insertNodeInto(newTN,rootTN, intendedPos);
					rootTN = newTN;
				}
			}					
		}		
		List childsList = null;

		if (rootT.isComposite()) {
			childsList = ((CompositeType) rootT).getComposites();
		}
		int nextPos = -1;
		if (rootT.isList()) {
			childsList = ((ListType) rootT).getList();
			nextPos = 0;
		}
		
		if (childsList != null) {
			List childs = childsList;
			for (int i = 0; i < childs.size(); i++) {
				Type t = (Type) childs.get(i);
				boolean added = true;
				if (isChoice) {
					Type choosenChoice = ((CompositeType)rootT).getChoosenType();
					// Only the chosen alternative is descended into, by identity. It receives the
					// choice's parent, not the choice itself.
					if (choosenChoice!=null && choosenChoice==t) {
						// a choice in a tree is an anonymous node, so call must be with rootTN instead of newTN
						added = buildTree(rootTN, choosenChoice, parent, addingPermitted, true, nextPos);
					}
				} else {
					// a choice in a tree is an anonymous node, so call must be with rootTN instead of newTN
					added = buildTree(rootTN,t, rootT, addingPermittedNext, true, nextPos);
				}
				// The position advances only for children that were not skipped. For example, in a
				// three-entry list whose second entry is hidden, the shown entries get positions 0
				// and 1.
				if (added && nextPos!=-1) {
					nextPos++;
				}
			}
		}
		// False comes only from the two early exits; a type that is not represented still counts
		// as added.
		return true;
	}

	/**
	 * @param t
	 * @return the tree node of the given type or null
	 */
	public TreeNode getNode(Type t) {
		return getNode(t,(TreeNode)getRoot());
	}

	/**
	 * Depth-first identity search from the given node; the first match wins, and each call walks
	 * up to the whole tree.
	 */
	private TreeNode getNode(Type t, TreeNode current){
		if (current.getType()==t) {
			return current;
		}
		int childCount = current.getChildCount();
		for (int i=0;i<childCount;i++) {
			TreeNode tn = (TreeNode)current.getChildAt(i);
			TreeNode res = getNode(t, tn);
			if (res!=null) {
				return res;
			}
		}
		return null;
	}

	/**
	 * A new node is inserted into the tree, if it is relevant for the tree in the UI. It is checked,
	 *  if the parent is a list which is not shown in the tree, if yes, so the new node is inserted to the next parent represented in the tree.
	 * @param t the new node to insert into the tree, if other relevant
	 */
	public void insertNode(Type t){
		// Inserts are ignored while the document is in paste mode.
		if (t !=null && !t.getDOM().isPasteMode()) {
			Type parent = t.getParent();
			if (parent!=null) {
				Type treeParent = t.getParent().getRepresentedTreeNodeParent();
				// A list without a visible container has no node, so the search goes one
				// represented level higher.
				if (treeParent.isList() && !t.getDOM().isShowingTreeListContainer()) {
					treeParent = treeParent.getParent().getRepresentedTreeNodeParent();
				}
				TreeNode parentNode = getNode(treeParent);
				// Nothing is built if the type already has a node, which keeps the tree free of
				// duplicates.
				if (parentNode!=null && getNode(t)==null) {
					t.getStyle().setTreeEntry(true);
					buildTree(parentNode, t, t.getParent(), true, true, -1);
				}
			}
		}
	}

	/**
	 * A node is moved in the tree, if it is relevant for the tree in the UI. 
	 * @param source preRemove, old position
	 * @param target postInsert, the new position
	 */
	public void moveNode(Type source, Type target){
		TreeNode sourceNode = getNode(source);
		TreeNode targetNode = getNode(target);
		if (sourceNode != null && targetNode != null) {

			//source node is the node, which should be moved
			//target node is the place for the source node
			TreeNode parent = (TreeNode)targetNode.getParent();
			int where = parent.getIndex(targetNode);
			insertNodeInto(sourceNode,parent,where);
			reload(parent);
		}
	}

	/**
	 * A node is removed from the tree, if it is relevant for the tree in the UI. 
	 */
	public void removeNode(Type t){
		if (!t.getDOM().isPasteMode()) {
			TreeNode tn = getNode(t);
			if (tn!=null) {
				removeNodeFromParent(tn);
			}
		}
	}

	/**
	 * Removes a node and releases it.
	 */
	public void removeNodeFromParent(DefaultMutableTreeNode node) {
		// The default removal releases the node and its subtree, clearing their types, so such a
		// node cannot be reinserted meaningfully.
		removeNodeFromParent(node, true);
	}

	public void removeNodeFromParent(DefaultMutableTreeNode node, boolean clearIt) {
		super.removeNodeFromParent(node);
		if(clearIt) {
			if (node instanceof TreeNode) {
				((TreeNode)node).release();
			}
		}
	}

	public void setIcon(Type t, String fileName){
		TreeNode tn = getNode(t);
		ImageIcon img = BrireLinProperties.getImageIcon(t.getDOM().getFingerPrint().getXUIURL(),fileName);
		if(tn != null){
			tn.setIcon(img);
			nodeChanged(tn);
		}
	}

	/**
	 * Moves a node to another position in the tree.
	 */
	public void swapNode(Type source, Type target){
		//source node is the node, which shall be moved
		//target node is the node where the source node should be placed.

		TreeNode sourceNode = getNode(source);
		TreeNode targetNode = getNode(target);
		if(sourceNode != null && targetNode != null ){
			TreeNode parent = (TreeNode)targetNode.getParent();
			int where = parent.getIndex(targetNode);
			// No release here: the node keeps its type and listeners because it is reinserted
			// right away.
			removeNodeFromParent(sourceNode, false); //sourceNode will be inserted in another place
			insertNodeInto(sourceNode, parent, where);
		}
	}

	/**
	 * Returns for each child of the root its depth plus two, for statistic purposes 
	 * 
	 * @return the depths
	 */
	public Integer[] getDepthStatistic() {
		TreeNode parentNode = (TreeNode)getRoot();
		Integer[] stat = new Integer[parentNode.getChildCount()];
		int i = 0;

		if(parentNode != null && parentNode.children() != null) {
			Enumeration childs = parentNode.children();
			TreeNode child = null;
			while(childs.hasMoreElements()) {
				child = (TreeNode)childs.nextElement();
				// Example: a child without children has depth 0 and is reported as 2.
				stat[i] = new Integer(child.getDepth()+2);
				i++;
			}
		}
		
		return stat;
	}

	public void release() {
		if (getRoot()!=null) {
			TreeNode tn = (TreeNode)getRoot();
			tn.release();
		}
		_sorter = null;
		_rootType = null;
		_xuiRootType = null;
	}

	public XMLSchemaPositionSorter getSorter() {
		if (_sorter==null) {
			// Created once with false and shared by all nodes through TreeNode.getSorter().
			_sorter = new XMLSchemaPositionSorter(false); 
		}
		return _sorter;
	}
	
	/**
	 * Adds the type of the node and recursively the types of all its child nodes to the result.
	 * @param nodeType
	 * @param result
	 *       
	 */
	private void addElementNode(TreeNode nodeType, List result, Type treeSelection) { 
		Type type = nodeType.getType();
		
		int length = nodeType.getChildCount();
		
		boolean isSelected = false;
		if (length == 0 && type==treeSelection) { 
			isSelected = true;
		}
		
		if (nodeType.isRoot() && !nodeType.getType().getStyle().isRepresentedAsTreeNode()) {
		}
		
		if (type.isRoot() && type.getStyle().isInTableLayoutContext()) {
			result.add(type);
		} else {
			result.add(type);
		}
		
		if (length != 0) {
			for (int i=0;i<length;i++) {
				TreeNode n = (TreeNode) nodeType.getChildAt(i);
				addElementNode(n, result, treeSelection);
			}
		} 	
    } 

	/**
	 * Returns a list of the types of all nodes of the current Tree
	 * 
	 * @param treeSelection
	 * @return the types of the tree nodes
	 */
	public List<Type> getTreeNodes(Type treeSelection) {
		// Types in pre-order, the root first, then each child's subtree in child order.
		ArrayList<Type> result = new ArrayList<Type>();
		addElementNode((TreeNode)getRoot(), result, treeSelection);
		return result;
	}


}
