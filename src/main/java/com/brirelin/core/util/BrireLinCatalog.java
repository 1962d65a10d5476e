package com.brirelin.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.xml.resolver.Catalog;
import org.apache.xml.resolver.CatalogException;
import org.apache.xml.resolver.CatalogManager;

/**
 * Extension of the catalog class
 *
 */
public class BrireLinCatalog extends Catalog
{
  /**
   * Default constructor
   */
  public BrireLinCatalog()
  {
    super();
  }
  /**
   * Constructor
   */
  public BrireLinCatalog(CatalogManager manager)
  {
    super(manager);
  }

  /**
   * Parses the catalog from the stream, using a fixed base URL.
   */
  public synchronized void parseCatalog(String mimeType, InputStream is) throws IOException, CatalogException
  {
    // The base is reset on every parse, so relative catalog entries resolve against this fixed URL
    // rather than the stream's origin.
    base = new URL("http://catalog.example/forms");
    super.parseCatalog(mimeType, is);    
  }
}
