/*
 * Holds a named, selectable field identified by an id. Equality and hash code use only the id, and
 * a null name falls back to the id.
 */
package com.brirelin.core.util.search;

public class EqualityField
{
  public String _name;
  public boolean _selected;
  public String _id;
  
   public EqualityField(String id, String name, boolean selected)
   {
     _id = id;
     if (name == null)
       _name = id;
     else
       _name = name;
     _selected = selected;
   }
  
  public int hashCode()
  {
    return _id == null ? 0 : _id.hashCode();
  }

  public boolean equals(Object obj)
  {
    if (obj instanceof EqualityField)
      return ((EqualityField)obj)._id.equals(_id);
    return false;
  }    
}
