package com.brirelin.core.xpath;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.VectorHelper;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.transform.TransformerException;

import org.jaxen.JaxenException;
import org.jaxen.UnresolvableException;
import org.jaxen.XPath;
import org.jaxen.XPathSyntaxException;
import org.w3c.dom.Element;

/**
 * This class is responsible for every XPath related operation on the BrireLin Type tree.
 */
public class XPathExecuterImpl {
  /**
   * These static counters are shared by every call and both engines. counter also counts calls
   * that end early or hit the cache.
   */
  public static int cacheHitCounter = 0;
  public static int naviCacheHitCounter = 0;
  public static long timeConsumption = 0;
  public static int counter = 0;

  /**
   * This method executes the given xpath and returns a List with the type results.
   * @param xpath <code>String</code> the query
   * @param type <code>Type</code> the contextNode
   * @param editingTypeInlcuded <code>boolean</code>
   * @param listTypeInlcuded <code>boolean</code>
   * @param traverseEditingType <code>boolean</code>
   * @param serializableTypesOnly <code>boolean</code>
   * @return <code>List</code>
   * @throws TransformerException
   */

  public List processXPath(String xpath, Type type, boolean editingTypeInlcuded, boolean listTypeInlcuded,
                           boolean traverseEditingType, boolean serializableTypesOnly) throws TransformerException
  {
    // Each shorter overload passes false for the next parameter, down to the ten-argument method.
    return processXPath(xpath, type, editingTypeInlcuded, listTypeInlcuded, traverseEditingType, serializableTypesOnly, false);
  }

  public List processXPath(String xpath, Type type, boolean editingTypeInlcuded, boolean listTypeInlcuded,
                           boolean traverseEditingType, boolean serializableTypesOnly, boolean buildLazyChoices) throws TransformerException
  {
    return processXPath(xpath, type, editingTypeInlcuded, listTypeInlcuded, traverseEditingType, serializableTypesOnly, buildLazyChoices, false);
  }

  /**
   * Utility-method to add namespace-mappings from the xsd (or whatever delivers them) to the jaxen-xpath
   * @param typeXpath the jaxen-xpath engine
   * @param mapping mapping with the namespace-iri as key and a prefix as value
   * @throws JaxenException if adding of the namespace goes wrong
   */
  private void addNamespacesToXpath(XPath typeXpath, Hashtable mapping) throws JaxenException {
    // The mapping's keys are namespace URIs and its values are prefixes, which is why the pair is
    // swapped for addNamespace(prefix, uri).
    Enumeration entries = mapping.keys();
    while (entries.hasMoreElements()) {
      Object uri = entries.nextElement();
      Object prefix = mapping.get(uri);
      typeXpath.addNamespace(prefix.toString(), uri.toString());
    }
  }

  public List processXPath(String xpath, Type type, boolean editingTypeInlcuded, boolean listTypeInlcuded
                           , boolean traverseEditingType, boolean serializableTypesOnly, boolean buildLazyChoices, boolean idOnly) throws TransformerException {
    return processXPath(xpath, type, editingTypeInlcuded, listTypeInlcuded, traverseEditingType, serializableTypesOnly, buildLazyChoices, idOnly, false);
  }

  public List processXPath(String xpath, Type type, boolean editingTypeInlcuded, boolean listTypeInlcuded
                           , boolean traverseEditingType, boolean serializableTypesOnly, boolean buildLazyChoices, boolean idOnly, boolean choosenOnly) throws TransformerException {
    return processXPath(xpath, type, editingTypeInlcuded, listTypeInlcuded, traverseEditingType, serializableTypesOnly, buildLazyChoices, idOnly, choosenOnly, false);
  }

  /** This method is the main-method for the XPathExecuter. Use this for all your xpath operation! */
  public List processXPath(String xpath, Type type, boolean editingTypeInlcuded, boolean listTypeInlcuded
          , boolean traverseEditingType, boolean serializableTypesOnly, boolean buildLazyChoices, boolean idOnly, boolean choosenOnly, boolean useXUINameSpace) throws TransformerException {
    // The optimized-engine setting selects the node walker (processXPathNew); otherwise the jaxen
    // path (processXPathOld) runs. In validation mode both engines run and types that
    // VectorHelper.difference reports are printed. Both calls pass doCache=false, so the
    // new-engine cache is neither read nor written in that mode.
    if (BrireLinProperties.getInstance().useOptimizedXpathEngine()) {
      List newResult = null;
      if (BrireLinProperties.getInstance().validateOptimizedXpathEngine()) {
        newResult = processXPathNew(xpath, type, editingTypeInlcuded, listTypeInlcuded, traverseEditingType, serializableTypesOnly, buildLazyChoices, idOnly, choosenOnly, useXUINameSpace, false);
        List oldResult = processXPathOld(xpath, type, editingTypeInlcuded, listTypeInlcuded, traverseEditingType, serializableTypesOnly, buildLazyChoices, idOnly, choosenOnly, useXUINameSpace, false);
        if (VectorHelper.difference(newResult, oldResult).size() > 0) {
          System.out.println("Is different xpath:" + xpath);
          List diff = VectorHelper.difference(newResult, oldResult);
          for (int i = 0; i < diff.size(); i++) {
            System.out.println(((Type) diff.get(i)).getXPathLocation());
          }
        }
      } else {
        // Only this branch lets processXPathNew read and write dom.xpCache.
        newResult = processXPathNew(xpath, type, editingTypeInlcuded, listTypeInlcuded, traverseEditingType, serializableTypesOnly, buildLazyChoices, idOnly, choosenOnly, useXUINameSpace, true);
      }
      return newResult;
    } else {
      return processXPathOld(xpath, type, editingTypeInlcuded, listTypeInlcuded, traverseEditingType, serializableTypesOnly, buildLazyChoices, idOnly, choosenOnly, useXUINameSpace, false);
    }
  }

  public List processXPathOld(String xpath, Type type, boolean editingTypeInlcuded, boolean listTypeInlcuded
                           , boolean traverseEditingType, boolean serializableTypesOnly, boolean buildLazyChoices, boolean idOnly, boolean choosenOnly, boolean useXUINameSpace, boolean hideUnnamed)
      throws TransformerException
  {
    // Early returns skip the time accounting at the end, so only calls reaching the bottom add to
    // timeConsumption.
    long start = System.currentTimeMillis();
    counter++;

    List result = new Vector(); // the filtered results which go back to the caller
    List results = null; // the results from jaxen
    String secondXPKey = null; // the key 2nd level
    Type firstXPKey = null; // the key 1st level
    boolean listTypeOnly = false;
    boolean textTypeOnly = false;

    Document dom = null;

    try {
      // First, some base checks:
      if (type == null) {
        LogRegistry.getInstance().error(getClass(), "can't eval xpath. type is null!");
        // Null input is logged and answered with an empty list instead of an exception.
        return result;
      }
      if (type.getDOM() == null) {
        LogRegistry.getInstance().error(getClass(), "can't eval xpath. dom is null!");
        return result;
      }

      dom = type.getDOM();

      // A null or empty xpath yields an empty list. "." yields the context type without touching
      // the cache.
      if ((xpath == null) || (xpath.equals("")))
        return result; // no real xpath == no results
      if (xpath.equals(".")) {
        // special case for the context node
        result.add(type);
        return result;
      }

      // when traversing editing types, list- and editingtypes are always needed
      if (traverseEditingType) {
        listTypeInlcuded = true;
        editingTypeInlcuded = true;}

      // Both the lower-case and capitalized markers are accepted. If both appear, only "[list]" is
      // removed. The marker forces list and editing types in and turns editing-type traversal off.
      if (xpath.indexOf("[list]") > -1) {
        listTypeInlcuded = editingTypeInlcuded = true;
        traverseEditingType = false;
        listTypeOnly = true;
        xpath = TextTools.replace(xpath, "[list]", "");
      } else if (xpath.indexOf("[List]") > -1) {
        listTypeInlcuded = editingTypeInlcuded = true;
        traverseEditingType = false;
        listTypeOnly = true;
        xpath = TextTools.replace(xpath, "[List]", "");
      }

      // try the cache:
      if ((dom != null) && (dom.xpCache != null)){
        // This runs after the traverseEditingType override and the [list] stripping, so the key
        // holds the effective flags and the stripped xpath.
        Integer intCacheKey =		create2CacheKey(
                listTypeInlcuded,
                idOnly,
                editingTypeInlcuded,
                traverseEditingType,
                serializableTypesOnly,
                buildLazyChoices);
        // The second-level key is the number followed by the xpath, e.g. 21 and "a/b" give
        // "21a/b". The first level is the context Type itself.
        secondXPKey = (intCacheKey.intValue() + (choosenOnly ? 64 : 0) + (hideUnnamed ? 128 : 0)) + xpath;
        firstXPKey = type;

        Vector cacheResult = (Vector) dom.xpCache.get(firstXPKey,secondXPKey);
        if (cacheResult != null) {
          cacheHitCounter++;
          // Cache hits return before the timing code, so they add nothing to timeConsumption.
          return cacheResult;
        }
      }

      // no cache-hit ==> do the complicated stuff:
      DocumentNavigator navigator = new DocumentNavigator();
      navigator.setListTypeIncluded(listTypeInlcuded);
      navigator.setIDOnly(idOnly);
      navigator.setEditingTypeIncluded(editingTypeInlcuded);
      navigator.setEditingTypeTraversalOnly(traverseEditingType);
      navigator.setOnlySerializable(serializableTypesOnly);
      navigator.setBuildLazyChoices(buildLazyChoices);
      navigator.setChoosenOnly(choosenOnly);
      navigator.setHideUnnamed(hideUnnamed);

      XPath typeXpath = new TypeXPath(xpath, navigator);

      if (!BrireLinProperties.getInstance().ignoreNamespace()) {
        // add all namespace bindings (only from XUI since we are in the xui navigation case)
        if (type.getDOM() != null) {
          Hashtable nsMapps = null;
          if(useXUINameSpace) {
            nsMapps = type.getDOM().getXUINamespaceMappings();
          } else {
            nsMapps = type.getDOM().getXMLNamespaceMappings();
          }
          if (nsMapps != null && nsMapps.size() > 0) {
            addNamespacesToXpath(typeXpath, nsMapps);
          }
        }

      // The schema target namespace is bound to the empty prefix, so unprefixed step names match
      // elements in that namespace.
      if (type.getDOM() != null && type.getDOM().getSchema().getTargetNamespace() != null) {
        // Set the schema targetnamespace as defaultnamespace for the simplify matching
        typeXpath.addNamespace("", type.getDOM().getSchema().getTargetNamespace());
      }
    }

      results = typeXpath.selectNodes(type);

      // make really sure that the result list contains only real Type-objects (defence against
      // invalid xpaths....
      for (int i = 0; i < results.size(); i++) {
        Type aResultType = null;
        // A Document result, e.g. from "/", is replaced by its root type.
        if (results.get(i) instanceof Document) {
          aResultType = ((Document) results.get(i)).getRootType();
        } else {
          try {
            aResultType = (Type)results.get(i);
            // unwrap the dummy choice wrapper
            if (aResultType.getTypeClassification() == Type.DummyType) {
              XPathDummyChoiceTypeWrapper helper = (XPathDummyChoiceTypeWrapper) aResultType;
              aResultType = helper.getRealType(); // use the real type inside the wrapper
            }
          } catch (ClassCastException cc) {
            LogRegistry.getInstance().error(getClass(),
                "Xpath result is not a Type as expected! Check xPath definition:" + xpath);
            // A non-Type entry ends the call with the types collected so far. It skips both the
            // cache store and the time accounting.
            return result;
          }
        }


        // With the [list] marker, only list types survive, whatever else matched.
        if (listTypeOnly) {
          if (aResultType.isList())
            result.add(aResultType);
        }
        else if (textTypeOnly) {
          if (aResultType.isComposite()) {
            Type child = ((CompositeType)aResultType).getContentType();
            if (child != null) {
              result.add(child);
            }
          }
        }  else if (!aResultType.isList() && !aResultType.isEditingType()) {
          result.add(aResultType);
        } else if ((aResultType.isList()) && listTypeInlcuded ||
                (aResultType.isEditingType()) && editingTypeInlcuded)
          result.add(aResultType);
      };
    } catch (UnresolvableException unre) {
      LogRegistry.getInstance().error(getClass(), "XPath not resolvable (" + xpath + ") Reason:" +
                                      unre.getMessage());
    } catch (XPathSyntaxException xpse) {
      LogRegistry.getInstance().error(getClass(), "XPath-Syntax Error for (" + xpath + ") Reason:" +
                                      xpse.getMultilineMessage());
    } catch (JaxenException je) {
      LogRegistry.getInstance().error(getClass(), je);
    } catch (ClassCastException cc) {
      LogRegistry.getInstance().warn(getClass(),
          "Wrong result type! Get's not a BrireLin Type with xpath:" + xpath);
    } catch (Exception me) {
      LogRegistry.getInstance().warn(getClass(), "XPath Error for (" + xpath + ") Reason:" +
                                     me.getMessage());
    }

    // store it in the xp-cache...
    if ((dom != null) && (dom.xpCache != null)){
      // An evaluation that threw still reaches this point. Its empty or partial result is stored
      // under the same keys and returned by later calls. The early returns above never store
      // anything.
      dom.xpCache.put(firstXPKey, secondXPKey, result);
    }

    long stop = System.currentTimeMillis();
    timeConsumption += (stop - start);
    return result;
  }

   /** Evaluates the xpath with the node walker and falls back to jaxen if the walker can't handle it. */
  public List processXPathNew(String xpath, Type type, boolean editingTypeInlcuded, boolean listTypeInlcuded
          , boolean traverseEditingType, boolean serializableTypesOnly, boolean buildLazyChoices, boolean idOnly, boolean choosenOnly, boolean useXUINameSpace, boolean doCache)
      throws TransformerException
  {
    long start = System.currentTimeMillis();
    counter++;

    List result = new Vector(); // the filtered results which go back to the caller
    List results = null; // the best results from nodewalker or jaxen
    String secondXPKey = null; // the key 2nd level
    Type firstXPKey = null; // the key 1st level
    boolean listTypeOnly = false;
    boolean textTypeOnly = false;

    Document dom = null;

    try {
      // First, some base checks:
      if (type == null) {
        LogRegistry.getInstance().error(getClass(), "can't eval xpath. type is null!");
        return result;
      }
      if (type.getDOM() == null) {
        LogRegistry.getInstance().error(getClass(), "can't eval xpath. dom is null!");
        return result;
      }

      dom = type.getDOM();

      if ((xpath == null) || (xpath.equals("")))
        return result; // no real xpath == no results
      if (xpath.equals(".")) {
        // special case for the context node ==> you found ME!
        result.add(type);
        return result;
      }

      // special case with var-names: a mapped variable directly returns its type
      if (dom.hasVarToTypeMapping()) {
        Type varValueType = dom.getVarToTypeMapping().get(xpath);
        if (varValueType != null) {
          result.add(varValueType);
          return result;
        }
      }

      // when traversing editing types, list- and editingtypes are always needed
      if (traverseEditingType) {
        listTypeInlcuded = true;
        editingTypeInlcuded = true;}

      if (xpath.indexOf("[list]") > -1) {
        listTypeInlcuded = editingTypeInlcuded = true;
        traverseEditingType = false;
        listTypeOnly = true;
        xpath = TextTools.replace(xpath, "[list]", "");
      } else if (xpath.indexOf("[List]") > -1) {
        listTypeInlcuded = editingTypeInlcuded = true;
        traverseEditingType = false;
        listTypeOnly = true;
        xpath = TextTools.replace(xpath, "[List]", "");
      }

      // try the cache:
      if (doCache && (dom != null) && (dom.xpCache != null)){
        Integer intCacheKey =		create2CacheKey(
                listTypeInlcuded,
                idOnly,
                editingTypeInlcuded,
                traverseEditingType,
                serializableTypesOnly,
                buildLazyChoices);
        secondXPKey = (intCacheKey.intValue() + (choosenOnly ? 64 : 0) + (useXUINameSpace ? 128 : 0)) + xpath;
        firstXPKey = type;

        Vector cacheResult = (Vector) dom.xpCache.get(firstXPKey,secondXPKey);
        if (cacheResult != null) {
          cacheHitCounter++;
          return cacheResult;
        }
      }

      // no cache-hit ==> do the complicated stuff:

      Hashtable nsMapps = null;
      Map nsPrefixMaps = null;
      // Namespace maps stay null when namespaces are ignored, and the walker is then built with a
      // null prefix map.
      if (!BrireLinProperties.getInstance().ignoreNamespace() && type.getDOM() != null) {
        if(useXUINameSpace) {
          nsMapps = type.getDOM().getXUINamespaceMappings();
          nsPrefixMaps = type.getDOM().getXUIPrefixNamespaceMappings();
        } else {
          nsMapps = type.getDOM().getXMLNamespaceMappings();
          // the walker reads prefix -> uri, the inverse of the XML mapping
          if (nsMapps != null) {
            nsPrefixMaps = new HashMap();
            for (Object entry : nsMapps.entrySet()) {
              nsPrefixMaps.put(((Map.Entry) entry).getValue(), ((Map.Entry) entry).getKey());
            }
          }
        }
      }
      // The node walker is tried first. An XPathError makes this call fall back to jaxen with an
      // equivalent DocumentNavigator. Other exceptions go to the outer handlers.
      try {
        XPNodeWalker xpNodeWalker = new XPNodeWalker(nsPrefixMaps);
        // The walker receives the trimmed xpath, while the jaxen fallback below receives it
        // untrimmed.
        results = xpNodeWalker.walkTypeXpath(xpath.trim(), type, traverseEditingType, editingTypeInlcuded, listTypeInlcuded, serializableTypesOnly, true, choosenOnly);
      } catch (XPathError xpe) {
        // processXPathNew takes no hideUnnamed argument, so the fallback navigator keeps its own
        // default for it.
        DocumentNavigator navigator = new DocumentNavigator();
        navigator.setListTypeIncluded(listTypeInlcuded);
        navigator.setIDOnly(idOnly);
        navigator.setEditingTypeIncluded(editingTypeInlcuded);
        navigator.setEditingTypeTraversalOnly(traverseEditingType);
        navigator.setOnlySerializable(serializableTypesOnly);
        navigator.setBuildLazyChoices(buildLazyChoices);
        navigator.setChoosenOnly(choosenOnly);

        XPath typeXpath = new TypeXPath(xpath, navigator);

        if (!BrireLinProperties.getInstance().ignoreNamespace()) {
          // add all namespace bindings (only from XUI since we are in the xui navigation case)
          if (type.getDOM() != null && nsMapps != null && nsMapps.size() > 0) {
            addNamespacesToXpath(typeXpath, nsMapps);
          }

          if (type.getDOM() != null && type.getDOM().getSchema().getTargetNamespace() != null) {
            // Set the schema targetnamespace as defaultnamespace for the simplify matching
            typeXpath.addNamespace("", type.getDOM().getSchema().getTargetNamespace());
          }
        }

        results = typeXpath.selectNodes(type);
      }


      // make really sure that the result list contains only real Type-objects (defence against
      // invalid xpaths....
      for (int i = 0; i < results.size(); i++) {
        Type aResultType = null;
        if (results.get(i) instanceof Document) {
          aResultType = ((Document) results.get(i)).getRootType();
        } else {
          try {
            aResultType = (Type)results.get(i);
            // unwrap the dummy choice wrapper
            if (aResultType.getTypeClassification() == Type.DummyType) {
              XPathDummyChoiceTypeWrapper helper = (XPathDummyChoiceTypeWrapper) aResultType;
              aResultType = helper.getRealType(); // use the real type inside the wrapper
            }
          } catch (ClassCastException cc) {
            LogRegistry.getInstance().error(getClass(),
                "Xpath result is not a Type as expected! Check xPath definition:" + xpath);
            return result;
          }
        }


        if (listTypeOnly) {
          if (aResultType.isList())
            result.add(aResultType);
        }
        else if (textTypeOnly) {
          if (aResultType.isComposite()) {
            Type child = ((CompositeType)aResultType).getContentType();
            if (child != null) {
              result.add(child);
            }
          }
        }  else if (!aResultType.isList() && !aResultType.isEditingType()) {
          result.add(aResultType);
        } else if ((aResultType.isList()) && listTypeInlcuded ||
                (aResultType.isEditingType()) && editingTypeInlcuded)
          result.add(aResultType);
      };
    } catch (UnresolvableException unre) {
      LogRegistry.getInstance().error(getClass(), "XPath not resolvable (" + xpath + ") Reason:" +
                                      unre.getMessage());
    } catch (XPathSyntaxException xpse) {
      LogRegistry.getInstance().error(getClass(), "XPath-Syntax Error for (" + xpath + ") Reason:" +
                                      xpse.getMultilineMessage());
    } catch (JaxenException je) {
      LogRegistry.getInstance().error(getClass(), je);
    } catch (ClassCastException cc) {
      LogRegistry.getInstance().warn(getClass(),
          "Wrong result type! Get's not a BrireLin Type with xpath:" + xpath);
    } catch (Exception me) {
      LogRegistry.getInstance().warn(getClass(), "XPath Error for (" + xpath + ") Reason:" +
                                     me.getMessage());
    }

    // store it in the xp-cache...
    if (doCache && (dom != null) && (dom.xpCache != null)){
      dom.xpCache.put(firstXPKey, secondXPKey, result);
    }

    long stop = System.currentTimeMillis();
    timeConsumption += (stop - start);
    return result;
  }

  private static XPathExecuterImpl _singleton = null;

  private XPathExecuterImpl() {};

  /**
   * The instance is created lazily on the first call and then reused.
   */
  public static XPathExecuterImpl getInstance() {
    if (_singleton == null) {
      _singleton = new XPathExecuterImpl();
    } else
      return _singleton;
    return _singleton;
  }


  /**
   * Evaluates the xpath on an xsd form type graph, hiding unnamed nodes.
   * @param xpath <code>String</code> the query
   * @param type <code>Type</code> the contextNode
   * @return <code>List</code> with the results
   */
  public List processXPathXSDForm(String xpath, Type type)
  {
    try {
      // Goes straight to the jaxen engine with hideUnnamed=true and every other flag false,
      // regardless of the optimized-engine setting.
      return processXPathOld(xpath, type, false, false, false, false, false, false, false, false,  true);

    }
    catch (TransformerException te) {
      LogRegistry.getInstance().warn(getClass(), te.getMessage());
      return new Vector(0);
    }
  }

  /**
   * Return the 1st found Type for the xpath on an xsd form type graph.
   *
   * @param xpath <code>String</code>
   * @param type <code>Type</code>
   * @return <code>Type</code>, or <code>null</code> if nothing was found
   */
  public Type getTypeForXPathXSDForm(String xpath, Type type)
  {
    try {
      // Same evaluation as processXPathXSDForm. Only the first match is returned, and null is
      // returned when nothing matches or a TransformerException occurs.
      List found = processXPathOld(xpath, type, false, false, false, false, false, false, false, false,  true);
      if ((found == null) || (found.size() <= 0))
        return null;
      else
        return (Type)found.get(0);
    }
    catch (TransformerException te) {
      LogRegistry.getInstance().warn(getClass(), te.getMessage());
      return null;
    }
  }

  /**
   * Returns the text of the first result. It returns <code>null</code>, if the xpath does not find a value.
   * @param dom the W3C document
   * @param xpath String
   * @return String
   */
  public static String getValueFromW3CDOM(org.w3c.dom.Document dom, String xpath)
  {
    String value = null;
    try {
      // The first match is cast to Element, so the xpath has to select elements. A
      // TransformerException is swallowed and the result stays null.
      List foundList = W3CXPathExecuterImpl.getInstance().processXPath(dom.getDocumentElement(), xpath);
      if (foundList.size() > 0) {
        value = DOMHelper.getText((Element)foundList.get(0));
      }
    } catch (TransformerException te) {
      ;
    }
    return value;
  }

  /**
   * Packs the six flags into distinct bits, so each combination maps to its own value from 0 to
   * 63. For example, listTypeIncluded + editingTypeIncluded + onlySerializable gives 1 + 4 + 16 =
   * 21. choosenOnly, useXUINameSpace and hideUnnamed take no part in it; processXPathNew adds the
   * first two to its cache key.
   */
  public static Integer create2CacheKey(
    boolean listTypeIncluded,
    boolean idOnly,
    boolean editingTypeIncluded,
    boolean editingTypeTraversalOnly,
    boolean onlySerializable,
    boolean buildLazyChoices
  ) {
    int key = 0;
    if (listTypeIncluded) key += 1;
    if (idOnly) key += 2;
    if (editingTypeIncluded) key += 4;
    if (editingTypeTraversalOnly) key += 8;
    if (onlySerializable) key += 16;
    if (buildLazyChoices) key += 32;

    return new Integer(key);
  }
}
