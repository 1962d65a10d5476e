package com.brirelin.core.util;

import com.brirelin.core.type.Type;

/**
 * Orders Dom Types (or "key=value" strings) by their xpath: paths under the
 * root first decide the order, then the path depth, then the path text.
 *
 */
public class XPathSorter implements Sortable {
  private String _rootName; // xpath prefix of the current root element

  public XPathSorter( String rootName) {
    _rootName = rootName; 
  }

  /**
   * Returns false when the two are of different kinds, or either has no xpath. A path outside the
   * root against one inside returns true, then fewer '/' tokens returns true, then the lower
   * string.
   */
  public boolean compare( Object a, Object b) {
    String xpathA = null;
    String xpathB = null;
    boolean aIncluded = false;
    boolean bIncluded = false;

    // compare the keys only, the part before '='
    if ((a instanceof String) && (b instanceof String)) {
      String aString = (String) a;
      String bString = (String) b;
      // Each string must contain '='. Otherwise indexOf gives -1 and substring throws
      // StringIndexOutOfBoundsException.
      xpathA = aString.substring( 0, aString.indexOf("="));
      xpathB = bString.substring( 0, bString.indexOf("="));

    // handle Types
    } else {
      if ((a instanceof Type) && (b instanceof Type)) {
        Type A = (Type) a;
        Type B = (Type) b;
        aIncluded = A.isIncluded();
        bIncluded = B.isIncluded();
        xpathA = A.getDirectChildValue( "xpath");
        xpathB = B.getDirectChildValue( "xpath");
      } 
    }

    if ((xpathA == null) || (xpathB == null)) return false;

    // a path outside the root is ordered against one inside the root
    if (!xpathA.startsWith( _rootName) && xpathB.startsWith( _rootName)) return true;
    if (!xpathB.startsWith( _rootName) && xpathA.startsWith( _rootName)) return false;

    int tokensA = StringUtil.countTokens( xpathA, '/', false);
    int tokensB = StringUtil.countTokens( xpathB, '/', false);
    if (tokensA == tokensB) {
      int cp = xpathA.compareTo( xpathB);
      if (cp == 0) {
        // same path: the included flag decides
        if (aIncluded && !bIncluded) return true;
        if (!aIncluded && bIncluded) return false;
        // Equal paths with equal flags return true. Strings always land here, since their flags
        // stay false.
        return true;
      }
      return (cp < 0);
    }
    return (tokensA < tokensB);
  }
}
