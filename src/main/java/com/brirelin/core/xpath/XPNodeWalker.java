package com.brirelin.core.xpath;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.DocumentCreationException;
import com.brirelin.core.schema.SchemaCreationException;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.EmptyUnmodifiableList;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XPNodeWalker {
	Map _nsMappings = null;

	public XPNodeWalker() {
	}

	public XPNodeWalker(Map nsMappings) {
		_nsMappings = nsMappings;
	}

	/**
	 * @param xpath
	 *            A xpath expression
	 * @param start
	 *            The type where the start point for evaluation must be
	 * @param traverseOnlyEditingType
	 *            Do exclude the listType with the current xpath stepping. Used only for '..' stepping
	 * 
	 * @return A list of Types describing the results of the xpath expression
	 */
	public List<Type> walkTypeXpath(String xpath, Type start, boolean traverseOnlyEditingType, boolean edTypeIncluded,
			boolean listTypeIncluded, boolean onlySerializable, boolean checkExp, boolean choosenOnly) throws XPathError {
		if (start == null) {
			// This shared list is unmodifiable; callers must not add to it.
			return EMPTY_LIST;
		}

		XPNode xnode = null;
		if (xpath.startsWith("/")) {
			// An absolute path always starts from the document root; the given start is used only
			// to reach its DOM.
			start = start.getDOM().getRootType();
			// check if the next node in path is the same as our start-node
			// if so skip this node, else return empty enumeration

			// the root itself is requested
			if (xpath.equals("/*")) {
				ArrayList<Type> result = new ArrayList<Type>(1);
				result.add(start);
				return result;
			}

			// The root is the only top-level type, so a leading "*" step always matches and is
			// only consumed.
			if (xpath.startsWith("/*")) {
				// skip the next node (it can be ignored)
				xnode = XPathNodeExtractor.tokenizeNext(xpath, xnode, checkExp, _nsMappings, true);
			} else {
				// path matches to the tree - skip the first node
				if (!xpath.startsWith("//")) {
					xnode = XPathNodeExtractor.tokenizeNext(xpath, xnode, checkExp, _nsMappings, true);
					// An absolute path must name the root as its first step; any other name yields
					// an empty list.
					if (!compareNode(xnode.getNodeName(), xnode.getNodeNSpace(), false, start)) {
						return EMPTY_LIST;
					}
				}
			}
		}

		ArrayList<Type> toProcess = new ArrayList<Type>();
		addToResult(toProcess, start, onlySerializable);
		ArrayList<Type> processResult = new ArrayList<Type>();
		
		// Starts as true so that a path with no steps after the root, such as "/purchaseOrder",
		// returns the start type itself.
		boolean hadResult = true; 
		
		while ((xnode = XPathNodeExtractor.tokenizeNext(xpath, xnode, checkExp,_nsMappings, true)) != null) {			
			hadResult = false;
			boolean consumeNextToken = false;
			// what to do with the last type in the path			
			for (int tp = 0; tp < toProcess.size(); tp++) {
				// check if we have nothing (result is empty)
				if (toProcess.size() == 0) {
					// empty results need empty return
					if (!hadResult) {
						toProcess.clear();
					}
					return processResult;
				}

				start = toProcess.get(tp);

				switch(xnode.getNodeType()) {
				
					case XPNode.SELF: //"." 
						addToResult(processResult, handleSameNode(start), onlySerializable);
						break;
					case XPNode.TEXT:
						// Types that are not composite add nothing for this step.
						if (start.isComposite()) {							
							addToResult(processResult, ((CompositeType) start).getContentType(), onlySerializable);
						}
						break;
					case XPNode.ASTERIX: //the child -node is '*' we simply get all elements
						getAsterixChilds(start, traverseOnlyEditingType, edTypeIncluded, listTypeIncluded,
								processResult, onlySerializable, false, choosenOnly);
						break;
	
					case XPNode.ATTR_ASTERIX:
						// the child -node is '@' we simply get all attribute nodes
						getAsterixChilds(start, traverseOnlyEditingType, edTypeIncluded, listTypeIncluded,
								processResult, onlySerializable, true, choosenOnly);
						break;
	
					case XPNode.PARENT: //"..", we have to handle the parent node (calculate it!)
						// The parent replaces start only for this type; the next type in toProcess
						// is read fresh at the top of the loop.
						start = handleParentNode(start, traverseOnlyEditingType, listTypeIncluded);
						addToResult(processResult, start, onlySerializable);
						break;
						
					case XPNode.ALL_DESCENDANTS: //"//"
						XPNode allXnode = XPathNodeExtractor.tokenizeNext(xpath, xnode, checkExp, false);						
						handleGetAllNode(start, allXnode, traverseOnlyEditingType, edTypeIncluded, listTypeIncluded,
								processResult, onlySerializable, true, choosenOnly);						
						// The flag is read only once, after every type of this step has been
						// searched, so the token following '//' is skipped once and is not applied
						// again as a child step.
						consumeNextToken = true;
						break;
						
					default:												
						if (xnode.getNodeExpression() != null) {
							handleExpressionNode(start, xnode, traverseOnlyEditingType, edTypeIncluded, listTypeIncluded,
									processResult, onlySerializable, choosenOnly);
						} else {							
							handleNamedNode(start, xnode, traverseOnlyEditingType, edTypeIncluded, listTypeIncluded,
									processResult, onlySerializable, choosenOnly);
						}		
				}
			}
			if (consumeNextToken) {
				//we simply eat the next token (already respected)
				XPathNodeExtractor.tokenizeNext(xpath, xnode, checkExp,true);
			}
			
			// get the results in the toProcess-Array ready to process with the next token
			if (processResult.size() > 0) {
				// The two lists are swapped rather than copied: the matches of this step become
				// the input of the next one, and the old input list is cleared and reused as the
				// next output buffer. When a step matches nothing, the path has no result, so
				// toProcess is emptied and hadResult stays false.
				ArrayList<Type> tlist = toProcess;
				toProcess = processResult;
				processResult = tlist;
				processResult.clear();				
				hadResult = true;
			} else {
				toProcess.clear();
			}
		}
		// If the last step matched nothing, the types still held from an earlier step are
		// discarded, so a path that fails at any final step returns an empty list.
		if (!hadResult) {
			toProcess.clear();
		}
		return toProcess;
	}

	/**
	 * @param traverseOnlyEditingType
	 *            Do exclude the listType with the current xpath stepping. Used only for '..' stepping
	 */
	private void getAsterixChilds(Type start, boolean traverseOnlyEditingType, boolean includeEditingType,
			boolean listTypeIncluded, ArrayList processResult, boolean onlySerializable, boolean attrMode,
			boolean choosenOnly) {
		// Only the selected branch of a choice is added, not its alternatives.
		if (choosenOnly && start.isChoice()) {
			addToResult(processResult, start.getChoosenType(), onlySerializable);
		} else if (start.getDirectChildrenSize() > 0) {
			List childs = start.getDirectChildren();
			for (int c = 0; c < childs.size(); c++) {
				Type child = (Type) childs.get(c);
				if (attrMode) {
					if (child.isAttribute()) {
						addToResult(processResult, child, onlySerializable);
					}
				} else if (!child.isAttribute()) {
					if (child.isList()) {
						// Items are added first, then the list itself, then its editing type;
						// later steps see them in this order.
						processResult.addAll((ListType) child);
						if (listTypeIncluded) {
							addToResult(processResult, child, onlySerializable);
						}
						if (includeEditingType) {
							addToResult(processResult, ((ListType) child).getEditingType(), onlySerializable);
						}						
					} else {										
						addToResult(processResult, child, onlySerializable);
					}
				}
			}
		}
	}
	
	public ArrayList<XPNode> createXPathNodes(String xpath, Type start) throws XPathError {
		ArrayList<XPNode> result = new ArrayList<XPNode>(); 
		XPNode xnode = null;
		if (xpath.startsWith("/")) {
			start = start.getDOM().getRootType();			
			// we do not have a "//" at the beginning of path
			if (!xpath.startsWith("//")) {
				xnode = XPathNodeExtractor.tokenizeNext(xpath, xnode, false,_nsMappings, true);
				if (!compareNode(xnode.getNodeName(), xnode.getNodeNSpace(), false, start)) {
					// Null, not an empty list, signals that the first step does not name the root.
					return null;
				}
			}						
		}		
		// For a relative path or one starting with "//", the first element is null because no root
		// step was read.
		result.add(xnode);
		while ((xnode = XPathNodeExtractor.tokenizeNext(xpath, xnode,false, _nsMappings, true)) != null) {
			result.add(xnode);
		}		
		return result;		
	}

	/**
	 * Shared by every walker; it stays empty because it cannot be modified.
	 */
	static final private EmptyUnmodifiableList EMPTY_LIST = new EmptyUnmodifiableList(); 

	public static void main(String[] args) throws SchemaCreationException, MalformedURLException, DocumentCreationException, XPathError {
		Document aDom = DOMBuilder.getInstance().build(null, new URL("file:/c:/temp/po.xsd"), 
				new URL("file:/c:/temp/po.xml"), null, null);
			
		XPNodeWalker xpw = new XPNodeWalker();
		List result = null;
		// The first call runs before timing starts, so the timed loop excludes one-off setup cost.
		result = xpw.walkTypeXpath("/purchaseOrder/item", aDom.getRootType(), false, true, true, false, true, true);
		long start = System.currentTimeMillis();
		for(int i=0; i < 100000;i++) {
			result = xpw.walkTypeXpath("/purchaseOrder/item[2]/product/billTo2", aDom.getRootType(), false, true, true, false, true, true);
		}
		long stop = System.currentTimeMillis();
		System.out.println(stop-start + " " + ArrayUtil.toString(result.toArray()));
		// Times the same path through Document.getType for comparison with the loop above.
		for(int i=0; i < 100000;i++) {
			aDom.getType("/purchaseOrder/item[2]/product/billTo2");
		}
		long stop2 = System.currentTimeMillis();
		System.out.println(stop2-stop + "");
	}

	// **************** Helper Methods *************************************

	// **************** handle different types of nodes *************************************
	/**
	 * Handles the "go to parent" request
	 * 
	 * @param start
	 *            The start type for calculation
	 * @param traverseOnlyEditingType
	 *            Do exclude the listType of the current 'start' from an
	 *            upcoming stepping ('..'). Used only for '..' stepping
	 * @return: The rezult of parent stepping or null
	 */
	public Type handleParentNode(Type start, boolean traverseOnlyEditingType, boolean ltIncluded) {
		// Returns null for the root; addToResult then drops it. Example: an item inside list L
		// inside P has L as parent; with ltIncluded false, P is returned.
		Type parent = start.getParent();
		// Skips a single list level only; the loop below skips every list ancestor.
		if (traverseOnlyEditingType && (parent != null) && (parent.isList()))
			parent = parent.getParent();
		if (!ltIncluded) {
			//extract to include also the listType
			while (parent != null && parent.isList()) {
				parent = parent.getParent();
			}
		}
		return parent;
	}

	/**
	 * Handles the request for the node itself (".")
	 * 
	 * @param start
	 * @return
	 */
	public static Type handleSameNode(Type start) {
		return start;
	}

	/**
	 * Handles the namedNode staff, (ie is attribute? is wildcard '*' ?)
	 * 
	 * @return true if added to result, else false
	 */
	public boolean handleNamedNode(Type start, XPNode xNode, boolean traverseOnlyEditingType, boolean edTypeIncluded,
			boolean listTypeIncluded, ArrayList result, boolean onlySerializable, boolean choosenOnly) {
		Type child = null;
		boolean added = false;
		if (xNode.isAttr()) {
			//handle attributes
			if (xNode.isAsterix()) {
				List allChilds = start.getDirectChildren();
				for (int c = allChilds.size() - 1; c >= 0; c--) {
					//count down for prio reasons.
					Type aChild = (Type) allChilds.get(c);
					added |= handleAttrNamedNodeChild(traverseOnlyEditingType, edTypeIncluded, listTypeIncluded,
							result, aChild, onlySerializable, choosenOnly);
				}
			} else {
				child = start.getDirectChild(xNode.getNodeName(), xNode.getNodeNSpace());
				added = handleAttrNamedNodeChild(traverseOnlyEditingType, edTypeIncluded, listTypeIncluded, result,
						child, onlySerializable, choosenOnly);
			}
		} else {
			// handle elements
			if (xNode.isAsterix()) {
				List allChilds = null;
				if (start.isList()) {
					// For a list, the wildcard steps over the list's items rather than its direct
					// children.
					allChilds = (List) start;
				} else {
					allChilds = start.getDirectChildren();
				}
				for (int c = 0; c < allChilds.size(); c++) {
					added |= handleElementNamedNodeChild(traverseOnlyEditingType, edTypeIncluded,
							listTypeIncluded, result, (Type) allChilds.get(c), onlySerializable, choosenOnly);
				}
			} else {				
				 //handle allItems too!!!
				if (start.isList()) {
						// Uses getAllChilds, so every matching descendant of the editing type is
						// collected, not only its direct children.
						if (edTypeIncluded) 
							getAllChilds(((ListType) start).getEditingType(), xNode, result, traverseOnlyEditingType, edTypeIncluded, listTypeIncluded, onlySerializable, false, choosenOnly);						
						else {
					 	 	List allChilds = start.getDirectChildren();
					 	 	for (int c = allChilds.size() - 1; c >= 0; c--) {
							 	//count down for priority reasons.
							 	Type aLChild = (Type) allChilds.get(c);
							 	added |= handleElementNamedNodeChild(traverseOnlyEditingType, edTypeIncluded, listTypeIncluded,
								 	result, aLChild, onlySerializable, choosenOnly);
						 	}
					 	}
				}
				else {
					child = start.getDirectChild(xNode.getNodeName(), xNode.getNodeNSpace());
					added = handleElementNamedNodeChild(traverseOnlyEditingType, edTypeIncluded, listTypeIncluded, result, child, onlySerializable, choosenOnly);
				}
			}
		}
		return added;
	}

	private boolean handleElementNamedNodeChild(boolean traverseOnlyEditingType, boolean edTypeIncluded,
			boolean listTypeIncluded, ArrayList result, Type child, boolean onlySerializable, boolean choosenOnly) {
		boolean added = false;
		if (child != null && !child.isAttribute()) {
			//hanlde only if we have elements
			if (child.isList()) {
				// With traverseOnlyEditingType, the list's items and the list itself are left out
				// and only the editing type can be added. Items are added without the
				// onlySerializable check.
				if (!traverseOnlyEditingType) {
					//we add all items in the list to the result(they are handles as candidates for furhter processing in the walk)
					added = result.addAll((List) child);
					if (listTypeIncluded) { //we add also the listType itself
						added |= addToResult(result, child, onlySerializable);
					}
				}				
				if (edTypeIncluded) {
					child = ((ListType) child).getEditingType(); //editing type is the template for all items
					added |= addToResult(result, child, onlySerializable);
				}
				
			} else { //we add a single child too the result.
				added = addToResult(result, child, onlySerializable);
			}
		}
		return added;
	}

	private boolean handleAttrNamedNodeChild(boolean traverseOnlyEditingType, boolean edTypeIncluded,
			boolean listTypeIncluded, ArrayList result, Type child, boolean onlySerializable, boolean choosenOnly) {
		boolean added = false;
		if (child != null && child.isAttribute()) {
			//hanlde only if we have an attribute
			if (child.isList()) {
				if (!traverseOnlyEditingType) {
					//we should consider the list itself too
					added = result.addAll((List) child);
					if (listTypeIncluded) {
						added |= addToResult(result, child, onlySerializable);
					}
				}
				if (edTypeIncluded) {
					child = ((ListType) child).getEditingType();
					added |= addToResult(result, child, onlySerializable);
				}
			} else
				added = (addToResult(result, child, onlySerializable));
		}
		return added;
	}

	/**
	 * Null children are ignored. Returns whether the type was added, which the named-node handlers
	 * combine into their result.
	 */
	private static boolean addToResult(ArrayList result, Type child, boolean onlySerializable) {
		if (child != null) {
			// test if only serializables should be in the result
			if (onlySerializable) {
				if (child.isSerializable()) {
					return result.add(child);
				}
				return false;
			} else
				return result.add(child);
		}
		return false;
	}

	/**
	 * Handles the '//' step by collecting all matching descendants
	 */
	public void handleGetAllNode(Type start, XPNode xNode, boolean traverseOnlyEditingType, boolean edTypeIncluded,
			boolean listTypeIncluded, ArrayList result, boolean onlySerializable, boolean isStart, boolean choosenOnly) {
		getAllChilds(start, xNode, result, traverseOnlyEditingType, edTypeIncluded, listTypeIncluded,
				onlySerializable, isStart, choosenOnly);

	}

	/**
	 * Handles expression nodes: looks up the list child with the given name
	 * and adds either the list itself or the indexed item to the result.
	 * 
	 * @param start
	 *            The type, where the expression element is to be found
	 * @param xNode
	 *            The xnode describing the expression and element
	 */
	public void handleExpressionNode(Type start, XPNode xNode, boolean traverseOnlyEditingType,
			boolean edTypeIncluded, boolean listTypeIncluded, ArrayList result, boolean onlySerializable, boolean choosenOnly) {
		boolean returnList = false;
		boolean returnIndexed = false;
		// Only node types 1 and 7 produce a result here; any other type leaves both flags false
		// and nothing is added.
		switch(xNode.getNodeType()) {
			case XPNode.EXPRESSION_LIST:
				returnList = true;
				break;
			
			case XPNode.INDEXED:
				returnIndexed = true;
				break;
		}			
		Object list = start.getDirectChild(xNode.getNodeName(), xNode.getNodeNSpace());
		Object child = null;
		if (list != null && ((Type) list).isList()) {
			if (returnList) {
				child = (Type) list;
			} else if (returnIndexed) {
				// Converts the 1-based XPath position to a list index, e.g. "item[2]" gives 1. A
				// position outside the list, or a child that is not a list, adds nothing.
				int pos = xNode.getNodeIDX() - 1;
				if((pos >= 0) && (pos < ((List) list).size())) {
					child = (Type)((List)list).get(pos);
				}
			}
		}
		addToResult(result, (Type) child, onlySerializable);
	}

	/**
	 * Iterate over all childrens and add this whose qnames equal to the
	 * xNode.getNodeQName() to the result
	 */
	public void getAllChilds(Type aStartType, XPNode xNode, List result, boolean traverseOnlyEditingType,
			boolean includeEditingType, boolean listTypeIncluded, boolean onlySerializable, boolean isStart, boolean choosenOnly) {
		List childs = null;
		String name = xNode.getNodeName();
		String ns = xNode.getNodeNSpace();
		boolean addAll = xNode.isAsterix();
		boolean isAttribute = xNode.isAttr();
		//		calculate children, if the current type has any				
		if (aStartType.isList()) {
			childs = (List) aStartType;
		} else if (choosenOnly && aStartType.isChoice()) {
			// With choosenOnly, only the selected branch of a choice is searched; an unselected choice
			// contributes no descendants.
			Type choosenType = aStartType.getChoosenType();
			if (choosenType != null) {
				childs = ArrayUtil.createListContaining(choosenType);				
			} else {
				childs = EMPTY_LIST;
			}
		} else if (aStartType.getDirectChildrenSize() > 0) {
			childs = aStartType.getDirectChildren();
		} else {
			childs = new ArrayList();
		}
		// we simply iterate over all children and store matches to the result
		for (int c = 0; c < childs.size(); c++) {
			//recursively get all (1...N) children too
			Type aType = (Type) childs.get(c);
			getAllChilds(aType, xNode, result, traverseOnlyEditingType, includeEditingType, listTypeIncluded, onlySerializable,
					false, choosenOnly);
		}
		
		//get all children from the list too
		if (aStartType.isList()) {
			// we should consider the list itself
			if (listTypeIncluded && compareNode(name, ns, addAll, aStartType)) {
				addToResult(result, aStartType, onlySerializable, isAttribute);
			}
			if (includeEditingType) {
				getAllChilds(((ListType) aStartType).getEditingType(), xNode, result, traverseOnlyEditingType, 
						includeEditingType, listTypeIncluded, onlySerializable, false, choosenOnly);
			}
		} else {
			// store the current children when matches
			if (compareNode(name, ns, addAll, aStartType)) {
				// check if there is an index attached to this node. if so, we have to 
				// check if the index is equal to the position of the type in the listType (if exist)
				if (xNode.isIndexdNode()) {
					if (aStartType.getParent() != null && aStartType.getParent().isList()) {
						// XPath positions are 1-based: "item[2]" matches the type at index 1 of
						// its parent list. A type whose parent is not a list never matches an
						// indexed step.
						if (aStartType.getParentList().indexOf(aStartType) == xNode.getNodeIDX() -1) {
							addToResult(result, aStartType, onlySerializable, isAttribute);
						}
					}
				} else {
					addToResult(result, aStartType, onlySerializable, isAttribute);
				}
			}
		}
	}

	private boolean compareNode(String nodeName, String nameSpace, boolean matchesAnyName, Type aType) {
		boolean nameMatch = false;
		String aTypeName = aType.getName();
		// A derived type is matched by the name of its parent, so a step naming the base element
		// also finds its derived variants.
		if (aType.isDerived()) { //everything that is derived, must have the same name, how as it's base type (besides the xsi:type overrideing). so, lets get it!
			aTypeName = aType.getParent().getName();
		}
		nameMatch = matchesAnyName || nodeName.equals(aTypeName);
		if(!nameMatch) return false;
		
		//ok, the names are equal, so let's see if the namespaces match too
		String nodeUri = getElementNamespaceUri(aType, nameSpace != null);
		// One side having a namespace while the other has none is a mismatch; null and the empty
		// string both count as having no namespace.
		if (hasNamespace(nameSpace) != hasNamespace(nodeUri)) {
			return false;
		}
		
		if (nameMatch) {
			return matchesNamespaceURIs(nameSpace,nodeUri);
		}
		return false;
	}

	public String getElementNamespaceUri(Type aNodeType, boolean defaultStepIsPrefixed) {
		// Global types always compare as having no namespace.
		if(aNodeType.isGlobal()) return null;
		// A prefixed step always compares against the type's namespace. An unprefixed step treats
		// global elements, global references and types in the schema's target namespace as having
		// no namespace.
		if(defaultStepIsPrefixed || 
				!(aNodeType.getSchemaElement().isGlobalReference() ||
				aNodeType.getSchemaElement().isGlobal() ||
				(aNodeType.getNamespace() == aNodeType.getDOM().getSchema().getTargetNamespace()))) 
			return aNodeType.getNamespace();
		return null;
	}

	/** 
	 * Compares two namespace URIs
	 * @param uri1
	 * @param uri2
	 * @return true if both are equal
	 */ 
	protected boolean matchesNamespaceURIs(String uri1, String uri2) {
		// Covers both arguments being null; after this a null argument only equals the empty
		// string.
		if(uri1 == uri2) return true;
		if(uri1 == null) return uri2.length() == 0;
		if(uri2 == null) return uri1.length() == 0;
		return uri1.equals(uri2);
	}

	private boolean hasNamespace(String uri) {
		return uri != null && uri.length() > 0;
	}
	
	private static boolean addToResult(List result, Type aType, boolean onlySerializable, boolean xpIsAttriute) {
		if (onlySerializable) {
			if (aType.isSerializable() && xpIsAttriute == aType.isAttribute()) {
				return result.add(aType);
			}
			return false;
		} else {
			// A type is added only when its attribute flag equals the step's, so "//@x" never
			// returns elements and "//x" never returns attributes.
			if (xpIsAttriute == aType.isAttribute())
			return result.add(aType);
			return false;
		}
	}

	public Map getNSMappings() {
		return _nsMappings;
	}

}
