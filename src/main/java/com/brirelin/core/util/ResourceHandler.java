/*
 * Holds one static table of ResourceWrapper entries keyed by string, each holding an ImageIcon, a
 * type label and an internalized flag. putResource decodes image bytes into an icon and stores it.
 * The lookup and release methods scan the table and filter by type, by the internalized flag or by
 * both. createByteArray goes the other way: it draws an icon into an image and encodes that image
 * with ImageIO. Callers share everything through getInstance().
 */
package com.brirelin.core.util;

import com.brirelin.core.log.LogRegistry;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class ResourceHandler {
  
  /**
   * Static, so every ResourceHandler sees the same entries.
   */
  private static Hashtable _resources;
  
  private static ResourceHandler _instance;
  
  /**
   * Synchronized so that concurrent first calls create only one instance.
   */
  public static synchronized ResourceHandler getInstance() {
    if (_instance == null)
      _instance = new ResourceHandler();
    return _instance;
  }
  
  private Hashtable getResources() {
    if (_resources == null)
      _resources = new Hashtable();
    return _resources;
  }
  
  public void removeResource(String key) {
    if (key != null)
      getResources().remove(key);
  }
  
  public Enumeration getResourceWrappers() {
    return getResources().elements();
  }
  
  /**
   * Collects matches into a new Vector, so later table changes do not affect the returned
   * enumeration. A null type matches nothing, because equals(null) is false.
   */
  public Enumeration getResourceWrappers(String type) {
    Enumeration wraps = getResources().elements();
    ResourceWrapper element;
    Vector found = new Vector();
    while(wraps.hasMoreElements()) {
      element = (ResourceWrapper) wraps.nextElement();
      if (element.getType().equals(type))
        found.add(element);
    }
    return found.elements();
  }

  public void releaseResources()
  {
    getResources().clear();
  }

  /**
   * Ids are gathered first and removed afterwards, so the table is not changed while it is being
   * enumerated. The wrapper's id is used as the key; putResource builds the wrapper with its own
   * key.
   */
  public void releaseResources(String type)
  {
    Vector result = new Vector();
    ResourceWrapper element;
    Enumeration entries = getResources().elements();
    while(entries.hasMoreElements()) {
      element = (ResourceWrapper) entries.nextElement();
      if (element.getType().equals(type))
        result.add(element.getId());
    }
    for (int r=0;r<result.size();r++)
    {
      getResources().remove(result.get(r));
    }
  }

  /**
   * Uses the entry key directly rather than the wrapper id.
   */
  public void releaseInternalizedResources()
  {
    Vector result = new Vector();
    Object key;
    ResourceWrapper value;
    Map.Entry element;
    Iterator entries = getResources().entrySet().iterator();
    while(entries.hasNext())
    {
      element = (Map.Entry) entries.next();
      key = element.getKey();
      value = (ResourceWrapper)element.getValue();
      if (value.isInternalized())
        result.add(key);
    }
    for (int r=0;r<result.size();r++)
    {
      getResources().remove(result.get(r));
    }
  }

  public void releaseInternalizedResources(String type)
  {
    Vector result = new Vector();
    Object key;
    ResourceWrapper value;
    Map.Entry element;
    Iterator entries = getResources().entrySet().iterator();
    while(entries.hasNext())
    {
      element = (Map.Entry) entries.next();
      key = element.getKey();
      value = (ResourceWrapper)element.getValue();
      if (value.isInternalized() && value.getType().equals(type))
        result.add(key);
    }
    for (int r=0;r<result.size();r++)
    {
      getResources().remove(result.get(r));
    }
  }

  /**
   * Overwrites any entry with the same key. The type is only a label and is not checked against
   * the image bytes.
   */
  public void putResource(String key,String type,byte[] value,boolean internalized)
  {
	    ImageIcon newIcon = new ImageIcon(value);
	    getResources().put(key,new ResourceWrapper(key,newIcon,type,internalized));
  }

  public static byte[] createByteArray(ImageIcon icon,String type)
  {
    // Takes the icon's size; ARGB keeps transparency.
    BufferedImage bi = new BufferedImage(icon.getIconWidth(),icon.getIconHeight(),BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2 = bi.createGraphics();
    try {
      g2.drawImage(icon.getImage(), 0, 0, null);
    } finally {
      // In finally, so the graphics context is released even if drawing throws.
      g2.dispose();
    }
    
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try {
      // The type names the ImageIO format, such as "png". If no writer exists, ImageIO.write
      // returns false and the array comes back empty. On IOException the error is logged and
      // whatever bytes were already written are returned.
      ImageIO.write(bi,type,baos);
    } catch (IOException e) {
        LogRegistry.getInstance().error(ResourceHandler.class,e);
    }
    return baos.toByteArray();
  }


}
