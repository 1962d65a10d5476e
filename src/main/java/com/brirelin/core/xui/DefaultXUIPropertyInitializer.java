/*
 * Walks a XUI schema type tree recursively and gathers each simple type's default value into a
 * two-key table, keyed by a branch path and the property path below it. The public entry starts at
 * the root with an undefined branch. The branch is set on reaching one of three known XPath
 * locations and is then passed unchanged to all descendants. Composite children and a list's
 * editing type are visited.
 */
package com.brirelin.core.xui;

import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.DoubleKeyHashtable;
import com.brirelin.core.util.DoubleKeyHashtableUnsynced;
import com.brirelin.core.util.TextTools;

import java.util.Iterator;

/**
 * Collects the default values of the XUI schema properties.
 */
public class DefaultXUIPropertyInitializer {

	public static final int UNDEFINED_BRANCH = -1;
	public static final int COMPONENT_STYLE_BRANCH = 0;
	public static final int COMPONENT_BEHAVIOR_BRANCH = 1;
	public static final int GLOBAL_STYLE_BRANCH = 2;
	public static final int GLOBAL_BEHAVIOR_BRANCH = 3;
	public static final int GLOBAL_GENERAL_BRANCH = 4;
	public static final int GLOBAL = 5;

	public DoubleKeyHashtable initializeDefaultProperties(Type xuiSchemaRootType) {
		DoubleKeyHashtable defaultContainer = new DoubleKeyHashtableUnsynced();
		initializeDefaultProperties(defaultContainer, xuiSchemaRootType, UNDEFINED_BRANCH);
		return defaultContainer;
	}

	private void initializeDefaultProperties(DoubleKeyHashtable defaultContainer, Type type, int branchType) {
		// default values are stored keyed by the branch path and the property path relative to it
		String xpathLoc = type.getXPathLocation();
		int relPathSplit = 0;
		// Detection runs only while the branch is still undefined, so a nested node cannot switch
		// it.
		if (xpathLoc != null && branchType == UNDEFINED_BRANCH) {
			if (xpathLoc.equals("/XUI/global")) {
				branchType = GLOBAL;
			} else if (xpathLoc.equals("/XUI/component/style")) {
				branchType = COMPONENT_STYLE_BRANCH;
			} else if (xpathLoc.equals("/XUI/component/behaviour")) {
				branchType = COMPONENT_BEHAVIOR_BRANCH;
			}
		}
		if (type.isSimple()) {
			switch (branchType) {
				case COMPONENT_STYLE_BRANCH :
					relPathSplit = "/XUI/component/style".length();
					break;
				case COMPONENT_BEHAVIOR_BRANCH :
					relPathSplit = "/XUI/component/behaviour".length();
					break;
				case GLOBAL :
					relPathSplit = "/XUI/global".length();
					break;
				// Outside a known branch the key splits at the last slash: "/a/@c" gives index 2,
				// and the stripped "/a/c" yields "/a" and "c".
				default :
					relPathSplit = xpathLoc.lastIndexOf("/");
			}
			SimpleType st = (SimpleType) type;
			String xpath = TextTools.replace(st.getXPathLocation(), "@", "");
			if (st.getDefaultValue() != null) {
				// Example: "/XUI/global/@font" becomes "/XUI/global/font"; splitting at 11 gives
				// "/XUI/global" and "font". Simple types without a default add nothing.
				defaultContainer.put(xpath.substring(0, relPathSplit), xpath.substring(relPathSplit + 1), st.getDefaultValue());
			}
		} else if (type.isComposite()) {
			Iterator childIterator = ((CompositeType) type).getComposites().iterator();
			while (childIterator.hasNext()) {
				initializeDefaultProperties(defaultContainer, (Type) childIterator.next(), branchType);
			}
		} else if (type.isList()) {
			initializeDefaultProperties(defaultContainer, ((ListType) type).getEditingType(), branchType);
		}
	}

}
