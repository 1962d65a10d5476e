package com.brirelin.core.util.io.cvsexport;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.DocumentCreationException;
import com.brirelin.core.schema.SchemaCreationException;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.MapHelper;
import com.brirelin.core.util.csv.CsvWriter;
import com.brirelin.core.xpath.W3CXPathExecuterImpl;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.xerces.xni.parser.XMLParseException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;
import org.xml.sax.SAXException;

public class CSVW3CDocumentExporter
{

 /**
   * Exports a DOM with simple elements to an array of Strings that hold values
   * of the element tag names
   * <p>
   */
   public static String[] exportFlatten(Document dom,
                                        boolean withHeader,
                                        Map<String,Integer> colNames,
                                        Map codeTables,
                                        boolean varMode)
     throws XMLParseException, SAXException, IOException
  {
    // The row has one slot per column. Slots whose column matches no leaf element stay null.
    String[] aRow = new String[colNames.size()];
    getFlatten(dom.getDocumentElement(),aRow,colNames,codeTables,varMode);
    return aRow;
  }


 /**
   * Exports a DOM with simple elements to an array of Strings that hold values
   * of the element values found in the @param colNames map
   * <p>
   */
   public static String[] exportFlattenByXPath(Document dom,
                                               boolean withHeader,
                                               Map<String,String> colNames,
                                               Map<String,Integer> nameToColMap,
                                               Map codeTables)
     throws XMLParseException, SAXException, IOException
  {
    // The row length equals the number of XPath entries, so every position in nameToColMap must be
    // below colNames.size().
    String[] aRow = new String[colNames.size()];
    getFlattenByXPath(dom.getDocumentElement(),aRow,colNames,nameToColMap,codeTables);
    return aRow;
  }
 
   public static String[] exportFlattenByXPath(com.brirelin.core.dom.Document dom,
                                               boolean withHeader,
                                               Map<String,String> colNames,
                                               Map<String,Integer> nameToColMap,
                                               Map codeTables)
     throws XMLParseException, SAXException, IOException
  {
    String[] aRow = new String[colNames.size()];
    // This variant reads values through the root type of the framework document instead of the W3C
    // element tree.
    getFlattenByXPath(dom.getRootType(),aRow,colNames,nameToColMap,codeTables);
    return aRow;
  }
  

 /**
   * Retrieves a map of header names derived from the element tag names in the order of their
   * occurence inside the document tree, each mapped to its column position.
   * If equal names are found, a suffix "_" and the column number is added to the header name.
   * <p>
   */
  public static Map<String,Integer> getFlattenHeader(Document dom,
                                            List colNames,
                                            boolean varMode)
    throws XMLParseException, SAXException, IOException
  {
    
    Map<String,Integer> columnNames = null;
    int pos[] = ArrayUtil.addToGrowArray((int[]) null,0,10);

    // Without a column list, headers are collected in depth-first document order. They come from
    // leaf tag names, or in varMode from the variable processing instructions.
    if (colNames==null)
    {
      Vector flatHeaders = new Vector();
      getFlattenHeaders(dom.getDocumentElement(),flatHeaders,varMode,pos);
      colNames = flatHeaders;
    }
     
    // Duplicate names get a suffix, so every column keeps a distinct key in insertion order.
    return toMap(colNames,false,true);
  }
 
  /**
   * Maps each list entry to its list index, keeping list order. Entries must be Strings. A null
   * list gives an empty map only when emptyIfNull is true; otherwise size() throws
   * NullPointerException.
   */
  public static Map toMap(List what, boolean emptyIfNull, boolean posAsValue) 
  {
    if (what==null && emptyIfNull) return new HashMap(2);
    int l = what.size();
    Map result = new LinkedHashMap(l);
    for (int i=0; i<l; i++)
    {
      Object key = what.get(i);
      String aKey = (String) key;
      // Example: ["a","b","a"] gives a->0, b->1, a_2->2. The suffix is the list index of the
      // repeated entry.
      if (result.containsKey(key)) aKey += "_" + i;  //allocate new key if name is allready in use
      result.put(aKey,i);
    }
    return result;    
  }
 

 /**
   * Flatten the document into a row of the column names.
   * <p>
   */
  public static void getFlatten(Element aType,
                                String[] row,
                                Map<String,Integer> colNames,
                                Map codeTables,
                                boolean varMode)
  {
    // Only leaf elements produce values. Inner elements just recurse into their children in order.
    List<Element> childs = DOMHelper.getChildren((XMLSchema) null,aType);
    int maxChilds = childs.size();

    if (maxChilds==0)
    {
      String colName = evalColName(aType,varMode);
      String value = DOMHelper.getText(aType);
      // Missing text becomes the marker "<n.a>" and is never looked up in a code table.
      if (value == null)
        value = "<n.a>";
      else
        if (codeTables != null) {
        // Outside varMode the code set name is the tag name, so codeTables is then keyed by tag
        // name. In varMode it is the codeSetName of the preceding brirelin-var instruction.
        String codeName = evalCodeSet(aType, varMode);

        if (codeName != null) {
          Map codes = (Map) codeTables.get(codeName);

          if (codes != null && value != null) {
            String codeValue = (String) codes.get(value);

            // Values with no entry in the code table are written unchanged.
            if (codeValue != null)
              value = codeValue;
          }
        }
      }
        
       
      // Leaves whose name is not a column are dropped. A name that repeats fills the next free one
      // of its columns ("name", then "name_5", "name_8" as getFlattenHeader numbers them), so each
      // occurrence keeps its own cell.
      if (colNames.containsKey(colName)) {
        int pos = colNames.get(colName).intValue();
        for (Map.Entry<String,Integer> col : colNames.entrySet())
          if (row[pos] == null) break;
          else if (row[col.getValue()] == null && col.getKey().matches(java.util.regex.Pattern.quote(colName) + "_[0-9]+"))
            pos = col.getValue();
        row[pos] = value;
      }
      return;
    }

    for (int a = 0; a < maxChilds; a++)
    {
      getFlatten(childs.get(a),row,colNames,codeTables,varMode);
    }
  }
 
   /**
    * Fills one cell per colNames entry by evaluating its XPath against the element.
    */
   public static void getFlattenByXPath(Element aElem,
                                        String[] row,
                                        Map<String,String> colNames,
                                        Map<String,Integer> nameToColMap,
                                        Map codeTables)
  {
    // Map colNames --> maps variable names to XPath Strings
    // Map nameToColMap --> maps variable names to the column Position in the csv row
    // row[] -- the current derived csv row (String Tokens)
    // extract the values from the xml document for each colname
    
    Iterator colMap = colNames.entrySet().iterator();
    Map.Entry aMapped;
    int pos = 0;
    
    while(colMap.hasNext()) {
      aMapped = (Map.Entry) colMap.next();
      String varName = (String) aMapped.getKey();
      String xPath = (String) aMapped.getValue();
      String value = "";
      // An entry with a null name or XPath yields an empty string cell.
      if (varName!=null && xPath!=null) {
          value = W3CXPathExecuterImpl.getInstance().getElementValue(aElem,xPath,true);
      }
      // Without nameToColMap the cell is the entry's iteration position. With it, every name must
      // be present or unboxing throws NullPointerException.
      int aPos = pos;
      if (nameToColMap!=null)
        aPos = nameToColMap.get(varName).intValue();
      row[aPos] = value;
      pos++;
    }
  }

   public static void getFlattenByXPath(Type aType,
                                        String[] row,
                                        Map<String,String> colNames,
                                        Map<String,Integer> nameToColMap,
                                        Map codeTables)
   {
    // Map colNames --> maps variable names to XPath Strings
    // Map nameToColMap --> maps variable names to the column Position in the csv row
    // row[] -- the current derived csv row (String Tokens)
    // extract the values from the document for each colname
    
    Iterator colMap = colNames.entrySet().iterator();
    Map.Entry aMapped;
    int pos = 0;
    
    while(colMap.hasNext()) {
      aMapped = (Map.Entry) colMap.next();
      String varName = (String) aMapped.getKey();
      String xPath = (String) aMapped.getValue();
      String value = "";
      if (varName!=null && xPath!=null) {
        Type valType = aType.getDOM().getType(xPath);
        if (valType != null) {
          // Simple types give their value, replaced by its code set value when one exists. Complex
          // types give their display value. An unresolved path leaves an empty string.
          if (valType.isSimple()) {
          value = ((SimpleType)valType).getValue();
          if (value != null) {
            String transValue = ((SimpleType)valType).translateToCodeSetValue(value);
            if (transValue != null)
              value = transValue;
            }
          } else value = valType.getDisplayValue();
        }
      }
      int aPos = pos;
      if (nameToColMap!=null)
        aPos = nameToColMap.get(varName).intValue();
      row[aPos] = value;
      pos++;
    }
  }

 
 
  /**
   * Adds all simple sub element names into the result parameter.
   */
  public static void getFlattenHeaders(Element aType,
                                       Vector result,
                                       boolean varMode,
                                       int[] pos)
  {
    // In varMode every element contributes, inner ones included, as long as a variable name is
    // found. Otherwise only leaves contribute, by tag name.
    List<Element> childs = DOMHelper.getChildren((XMLSchema) null,aType);
    int maxChilds = childs.size();
    
    if (varMode)
    {
      String colName = evalColName(aType, varMode);
      if (colName!=null)
        result.add(colName);
    } else
    {
      if (maxChilds==0)
      {
        String colName = evalColName(aType, varMode);
        if (colName!=null)
          result.add(colName);
        return;
      }
    }
    
    for (int a = 0; a < childs.size(); a++)
    {
      getFlattenHeaders(childs.get(a),result,varMode,pos);
    }
  }


  /**
   * Returns the column name, evaluated according to @param varMode.
   */
  private static String evalColName(Element aType, boolean varMode)
  {
    // In varMode the name is the variableName of the preceding brirelin-var instruction, or null
    // if there is none. Otherwise it is the tag name.
    String colName = null;
    Node pi = null;
    if (varMode)
    {
      pi = DOMHelper.searchPrevProcessingInstruction(aType,"brirelin-var");
      if (pi!=null)
        colName = DOMHelper.getProcessingInstructionValue((ProcessingInstruction) pi,"variableName");
    } else
    {
      colName = aType.getNodeName();
      if (colName == null)
        colName="<n.a>";
    }
    return colName;
  }

  /**
   * Returns the code set name, evaluated according to @param varMode.
   */
  private static String evalCodeSet(Element aType, boolean varMode)
  {
    String colName = null;
    Node pi = null;
    if (varMode)
    {
      pi = DOMHelper.searchPrevProcessingInstruction(aType,"brirelin-var");
      if (pi!=null)
        colName = DOMHelper.getProcessingInstructionValue((ProcessingInstruction) pi,"codeSetName");
    } else
    {
      colName = aType.getNodeName();
      if (colName == null)
        colName="<n.a>";
    }
    return colName;
  }


  /**
   * Writes one header record followed by the same flattened row 1000 times.
   */
  public static void main(String[] args)
    throws SchemaCreationException, DocumentCreationException,
    ValidationException, XMLParseException, SAXException, IOException
  {
    Document dom = DOMHelper.createDocument(new File("c:/temp/flatten.xml"));
    Map<String,Integer> colNames = getFlattenHeader(dom, null,false);
    CsvWriter writer = new com.brirelin.core.util.csv.CsvWriter("c:/temp/flatten.csv");
    writer.setForceQualifier(true);
    writer.setTextQualifier('\"');
    // Header keys come out in column order because toMap builds a LinkedHashMap.
    writer.writeRecord(MapHelper.toStringArrayForKey(colNames));
    for (int i=0; i<1000; i++)
    exportFlatten(dom,writer,colNames,null,false,null);
    writer.close();
  }
  
  public static void exportFlatten(Document dom,
                                   CsvWriter writer,
                                   Map<String,Integer> colNames,
                                   Map codeTables,
                                   boolean varMode,
                                   String[] addData)     
    throws XMLParseException, SAXException, IOException
 {
    String[] flattends = exportFlatten(dom,true,colNames,codeTables,varMode);
    // addData and the flattened cells are combined into one record.
    writer.writeRecord(ArrayUtil.addToArray(addData,flattends));
 }
  
  
 public static void exportFlattenByXPath(Document dom,
                                   CsvWriter writer,
                                   Map<String,String> colNames,
                                   Map<String,Integer> nameToColMap,
                                   Map codeTables,
                                   String[] addData)     
    throws XMLParseException, SAXException, IOException
 {
    String[] flattends = exportFlattenByXPath(dom,true,colNames,nameToColMap,codeTables);
    writer.writeRecord(ArrayUtil.addToArray(addData,flattends));
 }
  
 public static void exportFlattenByXPath(com.brirelin.core.dom.Document dom,
                                   CsvWriter writer,
                                   Map<String,String> colNames,
                                   Map<String,Integer> nameToColMap,
                                   Map codeTables,
                                   String[] addData)     
    throws XMLParseException, SAXException, IOException
 {
    String[] flattends = exportFlattenByXPath(dom,true,colNames,nameToColMap,codeTables);
    writer.writeRecord(ArrayUtil.addToArray(addData,flattends));
 }
  
}
