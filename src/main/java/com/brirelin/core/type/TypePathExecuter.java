package com.brirelin.core.type;

import com.brirelin.core.dom.Document;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.xpath.XPathExecuterImpl;

import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.transform.TransformerException;

/**
 * Resolves xpath expressions against a type tree.
 */
public class TypePathExecuter {
    
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static TypePathExecuter _singleton = null;

    /**
     * Predicate starting character
     */
    private static final String PREDICATE_START = "[";

    /**
     * Predicate ending character
     */
    private static final String PREDICATE_END = "]";

    /**
     * Predicate pointing to the list type instead of a composite within the list
     */
    public static final String PREDICATE_LIST = "list";

    /**
     * Literal "[list]".
     */
    private static final String PREDICATE_LIST_IDENTIFIER = PREDICATE_START + PREDICATE_LIST + PREDICATE_END;

    /**
     * Indicates sub path starts and ends in a new xpath sequence
     */
    private static final String PREDICATE_PATH_SEPARATOR = "/";

    /**
     * @param rootType
     * @param xpath
     */
    public static ListType getIndexedComponentListType(Type rootType, String xpath) {
        // the xpath must end with [list] this is necessary for the list type otherwise the
        // expected type would be the type of the indexed list component and not the list itself 
        String listPredicate = PREDICATE_LIST_IDENTIFIER;
        // For example, "/a[2]/b[3][list]" becomes "/a[2]/b[3]", then "/a[2]/b", then "/a/b", and
        // finally "/a/b[list]". After "[list]" is removed, a "[" must remain, otherwise substring
        // throws StringIndexOutOfBoundsException.
        xpath = TextTools.replace(xpath, listPredicate, "");
        int lastIndex = xpath.lastIndexOf(PREDICATE_START);
        // strip off the last predicate
        xpath = xpath.substring(0, lastIndex);
        String relativeXPath = TypePathExecuter.getRelativeXPathLocation(xpath);
        relativeXPath = relativeXPath + listPredicate;
        List result = TypePathExecuter.getInstance().processXPath(rootType, relativeXPath);
        // Any result count other than exactly one yields null. A single hit is cast to ListType.
        if (result.size() == 1) {
            return (ListType) result.get(0);
        } else {
            return null;
        }
    }

    /**
     * @return the one and only singleton instance
     */
    public static TypePathExecuter getInstance() {
        if (_singleton == null) {
            _singleton = new TypePathExecuter();
            return _singleton;
        } else {
            return _singleton;
        }
    }

    /**
     * @param xpath
     * @return the xpath without predicates, except for the list predicate
     */
    public static String getRelativeXPathLocation(String xpath) {
        // Splitting on "[" and "]" makes tokens alternate between path and predicate, starting
        // with path, so even counters are path segments. For example, "/a[1]/b[list]" gives
        // "/a/b[list]". An empty xpath returns null.
        StringTokenizer st = new StringTokenizer(xpath, "[]");
        String token = null;
        int counter = 0;
        String newXPath = null;
        while (st.hasMoreElements()) {
            token = st.nextToken();
            // path segments between predicates are kept as they are
            if (counter % 2 == 0) {
                if (counter > 0) {
                    newXPath = newXPath + token;
                } else {
                    newXPath = token;
                }
            } else if (token.equals(PREDICATE_LIST)) {
                // of all predicates only the list predicate is kept
                newXPath = newXPath + PREDICATE_LIST_IDENTIFIER;
            }
            counter++;
        }
        return newXPath;
    }

    /**
     * @param xpath the path to be checked
     * @return true if an array or component index is used otherwise false
     */
    public static boolean isAddressingIndexedComponent(String xpath) {

        boolean isAddressingIndexedComponent = false;

        // True only if every bracketed predicate is an integer. The first non-integer predicate
        // returns false, and a path without brackets returns false. For example, "/a[1]/b[2]"
        // gives true and "/a[1]/b[@x]" gives false. Each "[" needs a later "]".
        int lastIndex = xpath.indexOf("[");
        while (lastIndex != -1) {
            xpath = xpath.substring(lastIndex + 1, xpath.length());
            String indexArea = xpath.substring(0, xpath.indexOf("]"));
            if (StringUtil.isInteger(indexArea)) {
                isAddressingIndexedComponent = true;
            } else {
                isAddressingIndexedComponent = false;
                break;
            }
            lastIndex = xpath.indexOf("[");
        }
        return isAddressingIndexedComponent;
    }

    /**
     * @param xpath the path to be checked
     * @return true if an array or component index is used otherwise false
     */
    public static boolean isLastAddressingIndexedComponent(String xpath) {
        boolean isAddressingIndexedComponent = false;
        // Only a predicate after the last "/" counts. For example, "/a/b[1]" gives true and
        // "/a[1]/b" gives false. If "]" is missing after that "[", substring throws.
        int lastIndexPathSeparator = xpath.lastIndexOf(PREDICATE_PATH_SEPARATOR);
        int lastIndexStart = xpath.lastIndexOf(PREDICATE_START);
        if (lastIndexStart != -1 && lastIndexStart > lastIndexPathSeparator) {
            int lastIndexEnd = xpath.indexOf(PREDICATE_END, lastIndexStart);
            String indexArea = xpath.substring(lastIndexStart + 1, lastIndexEnd);
            if (StringUtil.isNumeric(indexArea)) {
                isAddressingIndexedComponent = true;
            } else {
                isAddressingIndexedComponent = false;
            }
        }
        return isAddressingIndexedComponent;
    }

    /**
     * Returns the type the xpath points to.
     * 
     * @param rootType
     * @param xpath
     * @return null if no type can be resolved otherwise reference to the relevant type
     */
    public Type getTypeForXPath(Type rootType, String xpath) {
        return getTypeForXPath(rootType, xpath, false);
    }

    /**
     * Returns the type the xpath points to.
     * 
     * @param rootType
     * @param xpath
     * @param isEditingTypeIncluded
     * @return null if no type can be resolved otherwise reference to the relevant type
     */
    public Type getTypeForXPath(Type rootType, String xpath, boolean isEditingTypeIncluded) {
        return getTypeForXPath(rootType, xpath, isEditingTypeIncluded, false);
    }

    /**
     * Returns the type the xpath points to.
     * 
     * @param rootType
     * @param xpath
     * @param isEditingTypeIncluded
     * @param isListTypeIncluded
     * @return null if no type can be resolved otherwise reference to the relevant type
     */
    public Type getTypeForXPath(Type rootType, String xpath, boolean isEditingTypeIncluded,
            boolean isListTypeIncluded) {
        // Only the first hit is returned. An empty or null result gives null.
        List list = processXPath(rootType, xpath, isEditingTypeIncluded, isListTypeIncluded,false);
        if (list != null && list.size() > 0) {
            return (Type) list.get(0);
        } else {
            return null;
        }
    }

    /**
     * Returns the type the xpath points to.
     * 
     * @param rootType
     * @param xpath
     * @param isEditingTypeIncluded
     * @param isListTypeIncluded
     * @return null if no type can be resolved otherwise reference to the relevant type
     */
    public Type getTypeForXPath(Type rootType, String xpath, boolean isEditingTypeIncluded,
            boolean isListTypeIncluded, boolean edTypeTraversal, boolean serializableOnly, boolean buildLazyChoices) {
        List list = processXPath(rootType, xpath, isEditingTypeIncluded, isListTypeIncluded, edTypeTraversal,
                serializableOnly, buildLazyChoices);
        if (list != null && list.size() > 0) {
            return (Type) list.get(0);
        } else {
            return null;
        }
    }

    /**
     * Returns the element pointed by the xpath.
     * 
     * @param rootType
     * @param path
     * @return list containing type references
     */
    public List processXPath(Type rootType, String path) {
        return processXPath(rootType, path, false);
    }

    /**
     * Returns a List of Types nodes for the xpath expression.
     * 
     * @param rootType
     * @param path
     * @param isEditingTypeIncluded
     * @return list containing type references
     */
    public List processXPath(Type rootType, String path, boolean isEditingTypeIncluded) {
        return processXPath(rootType, path, isEditingTypeIncluded, false, false);
    }

    /**
     * @param rootType
     * @param path
     * @param isEditingTypeIncluded
     * @param isListTypeIncluded
     * @return list containing type references
     */
    public List processXPath(Type rootType, String path, boolean isEditingTypeIncluded, boolean isListTypeIncluded) {
        return processXPath(rootType, path, isEditingTypeIncluded, isListTypeIncluded, false);
    }


    /**
     * Executes the xpath The option isEditingTypeIncluded controls which types are stored in the list. The option
     * edTypeTraversal indicates to perform a traversal on the editing types rather on the real types. Called during the
     * build process edTypeTraversal must be true.
     * 
     * @param rootType
     * @param path
     * @param isEditingTypeIncluded
     * @param isListTypeIncluded
     * @param edTypeTraversal
     * @return list containing type references
     */
    public List processXPath(Type rootType, String path, boolean isEditingTypeIncluded, boolean isListTypeIncluded,
            boolean edTypeTraversal) {
    	return processXPath(rootType, path, isEditingTypeIncluded, isListTypeIncluded, edTypeTraversal, false);
    }
    
    public List processXPath(Type rootType, String path, boolean isEditingTypeIncluded, boolean isListTypeIncluded,
            boolean edTypeTraversal, boolean serializableOnly) {
    	return processXPath(rootType, path, isEditingTypeIncluded, isListTypeIncluded, edTypeTraversal, serializableOnly, false);
    }

    
    public List processXPath(Type rootType, String path, boolean isEditingTypeIncluded, boolean isListTypeIncluded,
            boolean edTypeTraversal, boolean serializableOnly, boolean buildLazyChoices) {
        return processXPath(rootType, path, isEditingTypeIncluded, isListTypeIncluded, edTypeTraversal,
        		serializableOnly, buildLazyChoices, false);
    }

    /**
     * "//" searches the whole document for every node named idName. On a TransformerException an
     * empty list is returned instead of null.
     */
    public List getAllIDs(Document dom, String idName, boolean onlySerializable){
    	List result = null;
    	try
		{
			result = XPathExecuterImpl.getInstance().processXPath("//" + idName, dom.getRootType(), false, false, false,
			        onlySerializable, false, true);
		} catch (TransformerException e)
		{
			e.printStackTrace();
			return new Vector();
		}
    	return result;
    }
    
    public List processXPath(Type rootType, String path, boolean isEditingTypeIncluded, boolean isListTypeIncluded,
            boolean edTypeTraversal, boolean serializableOnly, boolean buildLazyChoices, boolean cachedMode) {
        return processXPath(rootType, path, isEditingTypeIncluded, isListTypeIncluded, edTypeTraversal,
                serializableOnly, buildLazyChoices, cachedMode, false);
    }

    /**
     * Every processXPath overload ends here, with the omitted flags set to false. A
     * TransformerException yields an empty list, so callers cannot tell a malformed path from a
     * path with no match.
     */
    public List processXPath(Type rootType, String path, boolean isEditingTypeIncluded, boolean isListTypeIncluded,
            boolean edTypeTraversal, boolean serializableOnly, boolean buildLazyChoices, boolean cachedMode,
            boolean choosenOnly) {
        
        try {
            return XPathExecuterImpl.getInstance().processXPath(path, rootType, isEditingTypeIncluded,
                    isListTypeIncluded, edTypeTraversal, serializableOnly, buildLazyChoices, cachedMode, choosenOnly);
        } catch (TransformerException e) {
            e.printStackTrace();
            return new Vector(1);
        }
        
    }

}
