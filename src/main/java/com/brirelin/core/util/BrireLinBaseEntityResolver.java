package com.brirelin.core.util;

import com.brirelin.core.dom.DBDOMInput;
import com.brirelin.core.util.io.FileHelper;

import java.util.HashMap;
import java.util.Map;

import org.apache.xerces.util.DOMEntityResolverWrapper;
import org.apache.xerces.xni.XMLResourceIdentifier;
import org.w3c.dom.ls.LSResourceResolver;

/**
 * Class resolving entities. Additionally it stores base locations and resolved inputs
 * into internal maps for later access.
 *
 */
public abstract class BrireLinBaseEntityResolver extends DOMEntityResolverWrapper
{
  /**
   * This internal class is used to define the location of a resource: its key,
   * the key of its base resource and a basepath. Each of them may be <code>null</code>.
   */
  protected class ResourceLocation
  {
    /**
     * Each of these may be null.
     */
    protected String _key;
    protected String _baseKey;
    protected String _basePath;

    public ResourceLocation(String key, String baseKey, String basePath)
    {
      _key = key;
      _baseKey = baseKey;
      _basePath = basePath;
    }

    public String getBasePath()
    {
      return _basePath;
    }

    public String getBaseKey()
    {
      return _baseKey;
    }

    public String getKey()
    {
      return _key;
    }
  }

  protected Map _baseLocations = null;
  protected Map _resolvedLocations = null;

  /**
   * Base Constructor
   */
  public BrireLinBaseEntityResolver()
  {
    super();
    _baseLocations = new HashMap();
    _resolvedLocations = new HashMap();
  }

  /**
   * Constructor wrapping the passed resource resolver.
   * @param resolver  the resource resolver to wrap
   */
  public BrireLinBaseEntityResolver(LSResourceResolver resolver)
  {
    super(resolver);
    _baseLocations = new HashMap();
    _resolvedLocations = new HashMap();
  }

  public ResourceLocation getBaseLocation(Object id)
  {
    return (ResourceLocation)_baseLocations.get(id);
  }

  public DBDOMInput getResolvedInput(Object id)
  {
    return (DBDOMInput)_resolvedLocations.get(id);
  }

  public void putResolvedInput(String inputKey, DBDOMInput input)
  {
    _resolvedLocations.put(inputKey, input);
  }

  /**
   * Returns the location previously stored under key, or null if there was none.
   */
  public Object setBaseLocation(String key, String parentKey, String basePath)
  {
    return _baseLocations.put(key, new ResourceLocation(key, parentKey, basePath));
  }

  public Map getBaseLocations()
  {
    return _baseLocations;
  }

  public String createBaseKey(XMLResourceIdentifier resourceIdentifier)
  {
    // Built from the base system id, i.e. the referencing document. A null namespace gives the
    // prefix "null:".
    String key = resourceIdentifier.getNamespace() + ":" + FileHelper.getFileName(resourceIdentifier.getBaseSystemId());
    return key;
  }

  public String createKey(XMLResourceIdentifier resourceIdentifier)
  {
    // Keyed by namespace and bare file name only, so same-named files in different directories
    // share a key.
    String key = resourceIdentifier.getNamespace() + ":" + FileHelper.getFileName(resourceIdentifier.getLiteralSystemId());
    return key;
  }

  public abstract String getBasePath();

  public void cleanUp()
  {

  }

}
