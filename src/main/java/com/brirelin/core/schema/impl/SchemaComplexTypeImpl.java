/*
 * Wraps one Xerces schema component (a type definition, an unnamed model group or an attribute
 * group) and exposes its children as SchemaNode arrays. Each constructor first records name,
 * namespace, schema and owning schema node, then attaches the parser node and calls initialize(),
 * which derives the abstract, base name, group and choice flags and the choice occurrence bounds.
 * The attribute and element sets are built lazily on first access. The element set flattens
 * unnamed non-choice groups through checkForXSDGroups, which returns parallel lists in a
 * SchemaParticleList, and may append a synthetic simple-content node. countSubNodes walks element
 * sets recursively with a stack that stops repeated types, and release() drops the parser
 * references.
 */
package com.brirelin.core.schema.impl;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.SchemaComplexType;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.schema.SchemaType;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.TextTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import org.apache.xerces.impl.dv.xs.XSSimpleTypeDecl;
import org.apache.xerces.xs.XSAttributeGroupDefinition;
import org.apache.xerces.xs.XSAttributeUse;
import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSModelGroup;
import org.apache.xerces.xs.XSObject;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSParticle;
import org.apache.xerces.xs.XSTerm;
import org.apache.xerces.xs.XSTypeDefinition;
import org.apache.xerces.xs.XSWildcard;

/**
 * Default implementation of the <tt>SchemaComplexType</tt> interface.
 */
public class SchemaComplexTypeImpl implements SchemaComplexType, Serializable {
	/**
	 * Stays null until addRecursiveElement is first called, so getRecursiveElements can return
	 * null.
	 */
	private SchemaNode[] _recursiveElements = null;
	protected Type _type;
	protected boolean _isSimpleContent = false;
	protected boolean _isGroup = false;
	protected boolean _isAttributeGroup = false;
	protected boolean _isAbstract = false;
	protected boolean _isAnonymous = false;
	protected int _simpleContentIndex = -1;
	protected String _baseName;
	protected String _nameSpace;
	private String _name;
	protected String _qName;
	protected boolean _isChoice;
	/**
	 * -1 means no bound was recorded; these are set only when initialize finds a choice
	 * compositor.
	 */
	protected int _choiceMin = -1;
	protected int _choiceMax = -1;
	protected boolean _isRecursion;
	protected SchemaSimpleType _simpleContent;

	/**
	 * _node is stored before initialize runs because initialize reads the particle of a type
	 * definition through _node rather than through its parameter.
	 */
	public SchemaComplexTypeImpl(String nameSpace, String name,
			XSTypeDefinition node, XMLSchema schema, SchemaNode element) {
		this(nameSpace, name, schema, element);

		this._node = node;
		if (node != null) {
			initialize(node);
		}
	}

	public SchemaComplexTypeImpl(String nameSpace, String name,
			XSModelGroup unnamedNode, XMLSchema schema, SchemaNode element) {
		this(nameSpace, name, schema, element);

		// initialize casts this node to XSModelGroup and sets _isGroup, since it is not a type
		// definition.
		this._unnamedNode = unnamedNode;

		if (unnamedNode != null) {
			initialize(unnamedNode);
		}
	}

	public SchemaComplexTypeImpl(String nameSpace, String name,
			XSAttributeGroupDefinition attrGroup, XMLSchema schema,
			SchemaNode element) {
		this(nameSpace, name, schema, element);
		// Set before initialize so that initialize skips abstract and compositor detection and
		// forces both _isAbstract and _isChoice to false.
		_isAttributeGroup = true;

		if (attrGroup != null) {
			initialize(attrGroup);
		}
	}

	/**
	 * Sets only the identity fields; every other constructor delegates here first and then
	 * attaches its parser node.
	 */
	public SchemaComplexTypeImpl(String nameSpace, String name,
			XMLSchema schema, SchemaNode element) {
		super();

		setName(name);
		this._nameSpace = nameSpace;
		this._schemaElement = element;
		this._schema = schema;
	}

	/**
	 * With a null name, initialize takes the name from the node.
	 */
	public SchemaComplexTypeImpl(XSTypeDefinition node, XMLSchema schema,
			SchemaNode element) {
		this(null, null, node, schema, element);
	}

	/**
	 * Builds a flat list from the group's direct particles. Named group references, and any nested
	 * group when either compositor is a choice, are kept whole with index -1; other nested unnamed
	 * groups are spliced in particle by particle, each group taking the next number 1, 2, and so
	 * on. For a sequence of a, unnamed sequence s(b, c) and group ref g, the items are [a, b, c,
	 * g], the indices [-1, 1, 1, -1] and the holders [a, s, s, g], and g is mapped to its group
	 * QName.
	 */
	private SchemaParticleList checkForXSDGroups(XSModelGroup modelGroup) {
		XSObjectList list = modelGroup.getParticles();
		Vector newList = new Vector();
		Hashtable groupRefs = null;
		List schemaNodes = new Vector();

		int unnamedSequenceCounter = 0;
		ArrayList unnamedSequenceCounterList = new ArrayList();

		for (int i = 0; i < list.getLength(); i++) {
			// retrieve the XSOBject
			XSObject item = list.item(i);

			if (item.getType() == XSConstants.PARTICLE) {
				XSTerm term = ((XSParticle) item).getTerm();
				if (term.getType() == XSConstants.MODEL_GROUP) {
					XSModelGroup group = (XSModelGroup) term;

					// A non-null name means the nested group comes from a named group definition;
					// its particle is kept whole and mapped to that name so the element set can
					// label it.
					String groupRefName = ((XMLSchemaImpl) getSchemaElement()
							.getSchema()).getGroupQName(group);
					if (groupRefName != null) {
						if (groupRefs == null)
							groupRefs = new Hashtable();

						addItemToParticleList(-1, unnamedSequenceCounterList,
								newList, schemaNodes, item, item);

						groupRefs.put(item, groupRefName);
					} else {
						if (group.getCompositor() == XSModelGroup.COMPOSITOR_CHOICE
								|| modelGroup.getCompositor() == XSModelGroup.COMPOSITOR_CHOICE) {
							addItemToParticleList(-1, unnamedSequenceCounterList,
									newList, schemaNodes, item, item);
						} else {
							// flatten the unnamed group into this list
							XSObjectList particles = group.getParticles();
							if (particles.getLength() > 0) {
								// The counter advances only for non-empty groups, so an empty
								// unnamed group uses up no index.
								unnamedSequenceCounter++;
							}

							for (int j = 0; j < particles.getLength(); j++) {
								// The holder is the enclosing particle, not the inner item;
								// initializeElementSet recognises spliced entries by holder !=
								// item.
								addItemToParticleList(
										unnamedSequenceCounter,
										unnamedSequenceCounterList,
										newList,
										schemaNodes,
										particles.item(j), item);
							}
						}
					}
				} else {
					// add term
					addItemToParticleList(-1, unnamedSequenceCounterList,
							newList, schemaNodes, item, item);
				}
			} else {
				// add the item if its not a particle
				addItemToParticleList(-1, unnamedSequenceCounterList, newList,
						schemaNodes, item, item);
			}

		}

		// groupRefs stays null when no named group was found.
		return new SchemaParticleList(newList, groupRefs, schemaNodes,
				unnamedSequenceCounterList);
	}

	/**
	 * Appends to all three lists in step, so index i refers to the same entry in each.
	 */
	private void addItemToParticleList(int counter,
			ArrayList unnamedSequenceList, Vector list, List schemaNodes,
			XSObject item, XSObject holder) {
		list.add(item);
		schemaNodes.add(holder);
		unnamedSequenceList.add(new Integer(counter));
	}

	/**
	 * @return The attributes of an <tt>SchemaNode</tt> instance.
	 */
	public SchemaNode[] getAttributeSet() {
		// Built on first call and cached afterwards.
		if (_attributeSet == null) {
			initializeAttributeSet();
		}

		return _attributeSet;
	}

	public String getBaseName() {
		return _baseName;
	}

	public SchemaNode[] getElementSet() {
		if (_elementSet == null) {
			initializeElementSet();
		}

		return _elementSet;
	}

	/**
	 * Returns the QName of the node.
	 */
	public String getQName() {
		// Cached after the first call, so later changes to the name or namespace are not
		// reflected.
		if (_qName == null)
			_qName = createQName(_nameSpace, getName());

		return _qName;
	}

	/**
	 * @return Returns the _node.
	 */
	public Object getParserXSDNode() {
		return _node;
	}

	public void addRecursiveElement(SchemaNode element) {
		if (_recursiveElements == null)
			_recursiveElements = new SchemaNode[0];

		// Called for its side effect of building the element set, and any simple content, before
		// the element is recorded.
		getElementSet();
		_recursiveElements = (SchemaNode[]) ArrayUtil
				.addToArray(SchemaNode.class, _recursiveElements, element);
	}

	public SchemaNode[] getRecursiveElements() {
		return _recursiveElements;
	}
	
	/**
	 * Attributes are searched first, so an attribute wins when an attribute and an element share a
	 * name; null when nothing matches.
	 */
	public SchemaNode getChild(String name) {
		SchemaNode[] attribs = getAttributeSet();
		
		int aCount = attribs.length;
		for (int i = 0; i < aCount; i++) {
			if (attribs[i].getName().equals(name))
				return attribs[i];
		}

		SchemaNode[] elems = getElementSet();

		int eCount = elems.length;
		for (int i = 0; i < eCount; i++) {
			if (elems[i].getName().equals(name))
				return elems[i];
		}
		
		return null;
	}

	/**
	 * @return The content of an <tt>SchemaNode</tt> instance.
	 */
	public SchemaSimpleType getSimpleContent() {
		return _simpleContent;
	}

	public Type getType() {
		return _type;
	}

	public boolean hasBeenAnalysed() {
		// A type counts as analysed once setType has given it a non-null Type.
		return (_type != null);
	}

	/**
	 * Analyses the entity.
	 */
	private void initialize(XSObject node) {
		if (node != null) {
			if (!(isGroup() || isAttributeGroup())) {
				if (!isSimple()) {
					// For an element declaration only the abstract flag is taken; the base name is
					// read only from complex type definitions.
					if (node.getType() == XSConstants.ELEMENT_DECLARATION) {
						// the type needs to decide about it is abstract or not.
						_isAbstract = ((XSElementDeclaration) node)
								.getAbstract();
					} else if (node.getType() == XSConstants.TYPE_DEFINITION) {
						XSComplexTypeDefinition complex = (XSComplexTypeDefinition) node;
						_isAbstract = complex.getAbstract();

                        if (complex.getDerivationMethod() == XSConstants.DERIVATION_EXTENSION
								|| complex.getDerivationMethod() == XSConstants.DERIVATION_RESTRICTION) {
							// The base name is recorded only for extension or restriction, and
							// without its namespace.
							_baseName = complex.getBaseType().getName();
						}
					}
				}
			} else {
				_isAbstract = false;
			}

			// update the name
			if (getName() == null) {
				// A namespaced name is built as namespace:name from the namespace URI, not a
				// prefix; for example urn:x and T give urn:x:T.
				if ((node.getNamespace() != null)
						&& (node.getNamespace().length() > 0)) {
					// that won't work for AttributeGroups which get analyzed
					// lately, but since at name of the group will not be used
					// to resolve the groupreference, this part is never used.
					setName(new StringBuffer().append(node.getNamespace())
							.append(":").append(node.getName()).toString());
				} else {
					setName(node.getName());
				}
			}

			// Set isChoice if any
			if (!isSimple()) {

                if (!isGroup() && !isAttributeGroup() || _isAbstract) {

                }

                //create xsd choice
				if (isAbstract()) {
					// An abstract type is always flagged as a choice, ahead of any compositor
					// check.
					_isChoice = true;
				} else if (isAttributeGroup()) {
					_isChoice = false;
				} else if (!isGroup()) {
					XSModelGroup group = null;

					// The particle is read from _node, which the constructor assigned before
					// calling initialize.
					if (node.getType() == XSConstants.TYPE_DEFINITION) {
						// complex type find underlying MODEL_GROUP of the
						// COMPLEX_TYPE
						XSParticle particle = ((XSComplexTypeDefinition) _node)
								.getParticle();

						if (particle != null) {
							XSTerm term = particle.getTerm();

							if (term.getType() == XSConstants.MODEL_GROUP) {
								group = (XSModelGroup) term;
							}
						}
					} else {
						// must be group...
						group = (XSModelGroup) node;
						// Any node that is not a type definition is treated as a model group here
						// and marks this instance as a group.
						_isGroup = true;
					}

                    if (group != null) {
                        // we have a choice only if the underlying model group is a
                        // choice
						_isChoice = (group.getCompositor() == XSModelGroup.COMPOSITOR_CHOICE);

						// get the minOccurs and maxOccurs information from our
						// node.
						if (_isChoice
								&& node.getType() == XSConstants.TYPE_DEFINITION) {
							// A choice type takes its bounds from its own particle, while a choice
							// group takes them from the schema node that refers to it.
							XSParticle particle = ((XSComplexTypeDefinition) _node)
									.getParticle();

							if (particle != null) {
								_choiceMin = particle.getMinOccurs();
								_choiceMax = particle.getMaxOccurs();
							}
						} else if (_isChoice
								&& node.getType() == XSConstants.MODEL_GROUP) {
							// get the information from the xsdelement which
							// links to
							// this group...
							_choiceMin = _schemaElement.getMinOccurs();
							_choiceMax = _schemaElement.getMaxOccurs();
						}
					}
				}
			}
		}

		// A name starting with UNNAMED marks an artificial node; this runs even when node is null,
		// so a name must already be set.
		_isAnonymous = getName().startsWith("UNNAMED");
	}

	public int getChoiceMinOccurs() {
		return _choiceMin;
	}

	public int getChoiceMaxOccurs() {
		return _choiceMax;
	}

	/**
	 * Analyses the entity attribute information set.
	 */
	private void initializeAttributeSet() {
		// Simple type definitions give a null list and therefore an empty set; attribute groups
		// read their attribute uses from the owning schema node's parser node.
		if (_node != null) {
			XSObjectList attributeList = null;
			if (_node.getTypeCategory() == XSTypeDefinition.COMPLEX_TYPE) {
				XSComplexTypeDefinition complexDecl = (XSComplexTypeDefinition) _node;
				attributeList = complexDecl.getAttributeUses();
			}
			initAttributes(attributeList);
		} else if (isAttributeGroup()) {
			initAttributes(((XSAttributeGroupDefinition) _schemaElement
					.getNode()).getAttributeUses());
		} else {
			_attributeSet = new SchemaNodeImpl[0];
		}
	}

	private void initAttributes(XSObjectList attributeList) {
		if (attributeList == null) {
			_attributeSet = new SchemaNode[0];
			return;
		}
		// One slot per attribute use, in the parser's order.
		_attributeSet = new SchemaNode[attributeList.getLength()];

		if (attributeList.getLength() > 0) {
			for (int i = 0; i < attributeList.getLength(); i++) {
				XSAttributeUse use = (XSAttributeUse) attributeList.item(i);

				// Attributes occur at most once; required ones get minOccurs 1, optional ones 0.
				Integer minOccurs = new Integer(0);
				Integer maxOccurs = new Integer(1);

				if (use.getRequired()) {
					minOccurs = new Integer(1);
				}

				String defaultValue = null;
				// The constraint type is either default or fixed, so at most one of the two values
				// is set.
				if (use.getConstraintType() == XSConstants.VC_DEFAULT) {
					defaultValue = use.getConstraintValue();
					// isSimple returns false in this class, so the exponent conversion only runs
					// in a subclass that overrides isSimple.
					if (isSimple()
							&& ((SchemaSimpleType) this).isFloatingNumber()) {
						defaultValue = TextTools
								.convertExponentialValue(defaultValue);
					}
				}
				String fixedValue = null;
				if (use.getConstraintType() == XSConstants.VC_FIXED) {
					fixedValue = use.getConstraintValue();
				}

				_attributeSet[i] = new SchemaNodeImpl(
						use.getAttrDeclaration(), _schema, minOccurs
								.intValue(), maxOccurs.intValue(),
						defaultValue, fixedValue, getSchemaElement());
			}
		}
	}

	/**
	 * Analyses the entity element information set.
	 */
	private void initializeElementSet() {
		XSModelGroup group = _unnamedNode;
		XSObject object = null;

		if (isAttributeGroup()) {
			// attribute groups does not have "elements" but only attributes.
			_elementSet = new SchemaNodeImpl[0];
		} else {
			// With no unnamed group, _node must be set here.
			if (group == null) {
				if (_node.getTypeCategory() == XSTypeDefinition.SIMPLE_TYPE) {
					_elementSet = new SchemaNode[0];
				} else {
					XSParticle particle = ((XSComplexTypeDefinition) _node)
							.getParticle();

					if (particle != null) {
						// For example a sequence with maxOccurs 3 yields one child spanning the
						// whole group, with minOccurs and maxOccurs taken from the particle.
						if (particle.getMaxOccurs() != 1) {
							_elementSet = new SchemaNodeImpl[1];
							_elementSet[0] = new SchemaNodeImpl(particle
                                    .getTerm(), _schema, particle.getMinOccurs(), particle
									.getMaxOccurs(), 1, getSchemaElement());

                            // not a choiceNode
                            _isChoice = false;

                            if (((XSComplexTypeDefinition) _node)
                                    .getContentType() == XSComplexTypeDefinition.CONTENTTYPE_MIXED){
                                //todo: verify if object = new XSSimpleTypeDecl() is the right solution
                                object = new XSSimpleTypeDecl();
                            }
                        } else {
							_elementSet = new SchemaNode[0];
							// Only a model group term is expanded; an element or wildcard term is
							// logged and leaves the set empty.
							if (particle.getTerm() instanceof XSModelGroup) {
								group = (XSModelGroup) particle.getTerm();
							} else if (particle.getTerm() instanceof XSElementDeclaration) {
								if (LogRegistry.getInstance().logWarnings())
									LogRegistry
											.getInstance()
											.warn(
													getClass(),
													new StringBuffer()
															.append(
																	"unable to create ComplexTypeImpl for: ")
															.append(_node
																	.getName())
															.toString());
							} else if (particle.getTerm() instanceof XSWildcard) {
								// a wildcard (any) group is ignored.
								if (LogRegistry.getInstance().logWarnings())
									LogRegistry
											.getInstance()
											.warn(
													getClass(),
													new StringBuffer()
															.append(
																	"unable to create ComplexTypeImpl for: ")
															.append(_node
																	.getName())
															.toString());
							}

                            if (((XSComplexTypeDefinition) _node)
                                    .getContentType() == XSComplexTypeDefinition.CONTENTTYPE_MIXED){
								//todo: verify if object = new XSSimpleTypeDecl() is the right solution
                                object = new XSSimpleTypeDecl();
                            }
                        }
					} else {
						if (_node.getTypeCategory() == XSTypeDefinition.COMPLEX_TYPE) {
							XSComplexTypeDefinition xsdComplexType = (XSComplexTypeDefinition) _node;

							// Simple content becomes a child node only when the type also has
							// attributes.
							if (xsdComplexType.getAttributeUses().getLength() > 0
                                    && xsdComplexType
									
                                    .getContentType() == XSComplexTypeDefinition.CONTENTTYPE_SIMPLE) {
								object = xsdComplexType.getSimpleType();
							}
						}

						_elementSet = new SchemaNode[0];
					}
				}
			}

			if (group != null) {
                SchemaParticleList list = checkForXSDGroups(group);
				// Sized to the flattened list, one child per entry.
				_elementSet = new SchemaNodeImpl[list.size()];

                if (list.size() > 0) {
                    Integer minOccurs = null;
                    Integer maxOccurs = null;
					// Numbers UNNAMED children 1, 2, and so on in order; each new node receives
					// the current value, which advances after each node whose name starts with
					// UNNAMED.
					int unnamedCounter = 1;

					for (int i = 0; i < list.size(); i++) {
						XSObject item = (XSObject) list.get(i);
						XSObject element = null;

                        if (item.getType() == XSConstants.PARTICLE) {
							XSParticle itemParticle = (XSParticle) item;
						
							minOccurs = new Integer(itemParticle.getMinOccurs());
                            maxOccurs = new Integer(itemParticle.getMaxOccurs());

                            // todo: verify if XSObject is the right solution
							XSTerm term = ((XSParticle) item).getTerm();
                            
							if (term.getType() == XSConstants.ELEMENT_DECLARATION) { 
								element = (XSObject) term;
							} else if (term.getType() == XSConstants.WILDCARD) {
								element = (XSObject) term;
							} else if (term.getType() == XSConstants.MODEL_GROUP) {
                                element = (XSObject) term;
							} else if (LogRegistry.getInstance().logWarnings()) {
								LogRegistry.getInstance().warn(getClass(),
										new StringBuffer().append(
												"unable to handle composition: ")
												.append(term.getName())
												.toString());
							}
						}

                        // The holder is the enclosing particle; it equals item unless the item was
                        // spliced out of an unnamed group.
                        XSParticle holder = (XSParticle)list.getSchemaNode(i);
						_elementSet[i] = new SchemaNodeImpl(element, _schema,
								minOccurs.intValue(), maxOccurs.intValue(), unnamedCounter, null, null,
								getSchemaElement(), false, false);

                        // the item was taken out of an unnamed group
                        if (holder != item) {
							// Records the spliced group's number, for example 1 for the first
							// unnamed sequence.
							_elementSet[i].setAnonymousGroupIndex(list
                                    .getAnonymousGroupIndex(i));
                            // A child required inside an optional unnamed group is flagged, for
                            // example group minOccurs 0 with child minOccurs 1, so that the
                            // group's optionality is kept.
                            if (holder.getMinOccurs() == 0
									&& ((XSParticle) item).getMinOccurs() > 0)
								_elementSet[i].markAsUnnamedOptionalParent();
                        }

                        if (_elementSet[i].getName().startsWith(
                                "UNNAMED")) {
                            // Only particles kept whole for a named group are found in the map;
                            // other UNNAMED children get no group name.
                            String groupRefName = list.getGroupRefName(item);
                            if (groupRefName != null)
                                ((SchemaNodeImpl) _elementSet[i])
                                        .setGroupRefName(groupRefName);

                            unnamedCounter++;
						}

						((SchemaNodeImpl) _elementSet[i]).finalAnalyse();
					}
				}
			}

            // check if the complex type is a mixed complexType
			if (object != null) {
				// Copies the existing children into an array one slot larger, leaving the last
				// slot for the simple-content node.
				SchemaNode[] elementSet = new SchemaNode[_elementSet.length + 1];

				for (int i = 0; i < _elementSet.length; i++) {
					elementSet[i] = _elementSet[i];
				}

                // todo: verify if the object is correct here
                SchemaNode mixedElement = new SchemaNodeImpl(object, _schema,
						0, 1, getSchemaElement());
				// setIsSimpleContent also marks that node's owning schema node optional.
				mixedElement.getSchemaType().setIsSimpleContent(true);

                // _simpleContent is assigned only here, so getSimpleContent returns null until the
                // element set has been built.
                _simpleContent = (SchemaSimpleType) mixedElement.getSchemaType();

                elementSet[_elementSet.length] = mixedElement;
                _elementSet = elementSet;
			}
		}
	}

	/**
	 * Indicates whether this node represents an artificial node for an anonmyous 
	 * substructure.
	 */
	public boolean isAnonymous() {
		return _isAnonymous;
	}

	public boolean isAbstract() {
		return _isAbstract;
	}

	private boolean isAttributeGroup() {
		return _isAttributeGroup;
	}

	public boolean isChoice() {
		return _isChoice;
	}

	public boolean isGroup() {
		return _isGroup;
	}

	/**
	 * Indicates whether this node represents a simple node.
	 */
	public boolean isSimple() {
		// Fixed to false in this class; initialize, initAttributes and countSubNodes branch on it.
		return false;
	}

	/**
	 * Indicates whether this node represents antity is simpleContent.
	 */
	public boolean isMixedContent() {
		return _isSimpleContent;
	}

	/**
	 * Besides setting the flag, marks the owning schema node optional.
	 */
	public void setIsSimpleContent(boolean simpleContentFlag) {
		_isSimpleContent = simpleContentFlag;

		if (_schemaElement != null) {
			_schemaElement.markAsOptional();
		}
	}

	/**
	 * @param type The type to set.
	 */
	public void setType(Type type) {
		this._type = type;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return new StringBuffer().append(getClass().getName()).append("\n")
				.append("Name: ").append(getQName()).append("\n").toString();
	}

	/**
	 * Clears references to parser objects, the schema and the cached sets; flags, names and
	 * recursion data are left untouched.
	 */
	public void release() {
		_type = null;
		_simpleContent = null;
		_node = null;
		_unnamedNode = null;
		_schema = null;
		_schemaElement = null;
		_elementSet = null;
		_attributeSet = null;
	}

	/**
	 * True only when the type has a name, has an owning schema node, and that schema finds a
	 * global entity for the node.
	 */
	public boolean isGlobal() {
		if (_schemaElement != null) {
			if (getName() == null)
				return false;

			if (_schemaElement.getSchema() != null
					&& _schemaElement.getSchema().getGlobalEntity(
							getSchemaElement()) != null)
				return true;
		}

		return false;
	}

	/**
	 * Counts element nodes at every depth, not attributes. For example, if A has children B and C,
	 * B has one simple child, and C's type is A, the result is 2 + 1 + 0 = 3.
	 */
	public int countSubNodes() {
		Stack nodeStack = new Stack();
		return countSubNodes(this, nodeStack);
	}

	/**
	 * Membership uses the wrapper's equality, so which types count as the same depends on
	 * SchemaTypeComparatorWrapper.
	 */
	private boolean checkForRecursion(Stack stack, SchemaTypeComparatorWrapper schemaTypewrapper) {

        if (stack.contains(schemaTypewrapper)) {
			return true;
		}

		return false;
	}

	private int countSubNodes(SchemaType schemaType,
			Stack nodeStack) {

        int currentNo = 0;

		// Check if we already analyzed this SchemaType.
		SchemaTypeComparatorWrapper wrapper = new SchemaTypeComparatorWrapper(
				schemaType);
		// A type already on the current path counts 0; because it is popped on return, the same
		// type is still counted again on a sibling path.
		if (checkForRecursion(nodeStack, wrapper)) {
			return currentNo;
		}

		// OK push the SchemaType on the stack.
		nodeStack.push(wrapper);

		// Then it's not a recursive element, so count the sub nodes of a
		// complex type.
		if (!schemaType.isSimple()) {
			SchemaComplexType complexType = (SchemaComplexType) schemaType;
			SchemaNode[] elementSet = complexType.getElementSet();
			// Adds the direct children, then the counts beneath each child's type.
			currentNo += elementSet.length;

			for (int i = 0; i < elementSet.length; i++) {
				SchemaType aSubSchemaType = elementSet[i].getSchemaType();
				currentNo += countSubNodes(aSubSchemaType, nodeStack);
			}
		}

		// pop the SchemaType from the stack.
		nodeStack.pop();

		return currentNo;
	}

	public SchemaNode getSchemaElement() {
		return _schemaElement;
	}

	public boolean isEmptyComplexType() {
		// Always false when _node is null or not a complex type definition (SchemaSimpleTypeImpl
		// inherits this method).
		if (_node != null && _node.getType() == XSConstants.TYPE_DEFINITION && _node.getTypeCategory() == XSTypeDefinition.COMPLEX_TYPE) {
			XSComplexTypeDefinition complex = (XSComplexTypeDefinition) _node;
            //complex.getContentType() contains the information about 
            //the content of complexType(0=EMPTY, 1=SIMPLE, 2=ELEMENT, 3=MIXED)
            
			return complex.getContentType() == XSComplexTypeDefinition.CONTENTTYPE_EMPTY;
		} else {

            return false;
		}
	}

	public boolean isRecursive() {
		return _isRecursion;
	}

	private String[] _recElementNames = null;

	/**
	 * Built once and cached, so elements added later by addRecursiveElement are not reflected;
	 * empty when there are none.
	 */
	public String[] getRecursiveElementNames() {
		if (_recElementNames == null) {
			_recElementNames = new String[0];

			SchemaNode[] recursiveElements = getRecursiveElements();

			if (recursiveElements != null) {
				for (int i = 0; i < recursiveElements.length; i++) {
					_recElementNames = (String[]) ArrayUtil
							.addToArray(String.class, _recElementNames,
									recursiveElements[i].getName());
				}
			}


		}

		return _recElementNames;
	}

	public void setRecursive(boolean isRecursion) {
		_isRecursion = isRecursion;
	}

	public String getNamespace() {
		return _nameSpace;
	}

	public String getRefName() {
		return getSchemaElement().getRefName();
	}

	/**
	 * For example urn:x and T give urn:x:T; a null or empty namespace returns the name unchanged,
	 * even when the name is null.
	 */
	public static String createQName(String nameSpace, String name) {
		if ((nameSpace != null) && (nameSpace.length() > 0)) {
			return new StringBuffer().append(nameSpace).append(":").append(
					name).toString();
		}

		return name;
	}

    protected void setName(String name) {

        _name = name;
	}

    public String getName() {
		return _name;
	}

	/**
	 * Transient: the parser objects and the schema are not serialized, so they are null after
	 * deserialization.
	 */
	protected transient XSTypeDefinition _node;
	protected transient XSModelGroup _unnamedNode;
	protected transient XMLSchema _schema;
	protected SchemaNode _schemaElement;
	/**
	 * Null until the first getter call and again after release.
	 */
	private SchemaNode[] _elementSet;
	private SchemaNode[] _attributeSet;

	/**
	 * The prefix is resolved through the owning schema; null when there is no namespace.
	 */
	public String getNamespacePrefix() {

		if (getNamespace() != null)
			return ((XMLSchemaImpl) getSchemaElement().getSchema())
					.getNamespacePrefix(getNamespace());
		else
			return null;
	}

}
