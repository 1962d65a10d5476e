package com.brirelin.core.util.io.cvsexport;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.DocumentCreationException;
import com.brirelin.core.schema.SchemaCreationException;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.util.io.FileHelper;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.xerces.xni.parser.XMLParseException;
import org.xml.sax.SAXException;

/**
 * <code>CSVDocumentExporter</code> handles the export of a given list of
 * xml documents into the flatten (spreadsheet) representation:
 * each row - documents; each column - document elements
 * <p>
 * Example:
 * dom -
 * <doc>
 *   <element>some</element>
 *   <list>
 *     <relation/>
 *     <relation/>
 *   </list>
 * </doc>
 *
 * instances -
 * <doc>
          <list>
          <relation>a</relation>
          </list>
      </doc>,

    <doc>
          <list>
          <relation>b</relation>
          <relation>c</relation>
          </list>
          <element>dd</element>
          </doc>,

          ...

      will produce some thing like:
 * <csv>
 *   <header row>
       <column>element</column>
       <column>list/relation[0]</column>
       <column>list/relation[1]</column>
       </header>
       <document row>
       <column></column> - NULL instnace value
       <column>a</column>
       <column></column> - empty edited list position
       </document>
       <document row>
       <column>some</column>
       <column>b</column>
       <column>c</column>
       </document>
      </csv>
 * </p>
 */
public class CSVDocumentExporter {
	
	// number of columns used for lists without an upper bound
	private static int maxListSize = 10;

	/**
	 * Gets a flatten representation of the given dom xml document,
	 * the retuned Vector contain several rows, each row represents
	 * one flatten xml document.
	 * 
	 * @see CSVDocumentExporter#exportFlatten(Document,List, boolean)
	 */
	public static List exportFlatten(Document dom,String[] instances,
									 boolean withHeader)
		throws XMLParseException, SAXException, IOException{
		return exportFlatten(dom,ArrayUtil.toList(instances),withHeader);
	}
		

	/**
	 * Gets a flatten representation of the given dom xml document,
	 * the retuned Vector contain several rows, each row represents
	 * one flatten xml document.
	 *
	 * @param instances - xml serialized dom strings
	 * @param withHeader <code>true</code> - first row in result represents headers
	 * otherwise headers are ignored
	 * @return	List of rows
	 */
	public static List exportFlatten(Document dom,List instances,boolean withHeader)
		throws XMLParseException, SAXException, IOException{
		Vector result = new Vector();
		if (withHeader) {
			Vector flatHeaders = new Vector();
			getFlattenHeaders(dom.getRootType(),flatHeaders);
			result.add(flatHeaders);
		}
		
		for (int i = 0; i < instances.size(); i++) {
			dom.bind(DOMHelper.createDocument((String)(instances.get(i))));
			Vector flat = new Vector();
			getFlatten(dom.getRootType(),flat);
			
			result.add(flat);
		}
		return result;
	}
	
	public static void getFlatten(Type type,Vector result) {
		if (type.isSimple()) {
			String value = ((SimpleType)type).getValue();
			if (value==null) value="";
			result.add(value);return;
		}
		
		if (type.isChoice()) {
			((CompositeType)type).createChoices();
		}
		
		if (type.isList()) {
			ListType list = (ListType)type;
			getFlatten(list,result);
			return;
		}
		
		List childs = type.getDirectChildren();
		int maxChilds = childs.size();
		for (int index = 0; index < maxChilds; index++) {
			getFlatten((Type)(childs.get(index)),result);
		}
	}
	
	public static void getFlatten(ListType type,Vector result) {
		List childs = type.getDirectChildren();
		int maxChilds = childs.size();
		int emptyChilds = 0;
		int tableSize   = type.getMaxOccurs();
		if (tableSize==-1) tableSize=maxListSize;
		if (maxChilds >= tableSize) {
			maxChilds = tableSize;
		} else {
			emptyChilds = tableSize - maxChilds;
		}
		
		for (int index = 0; index < maxChilds; index++) {
			getFlatten((Type)(childs.get(index)),result);
		}
		
		// fill the remaining list positions with empty columns
		for (int emptyIndex=0;emptyIndex < emptyChilds;emptyIndex++) {
			getFlatten(type.getEditingType(),result);
		}
	}
	
	/**
	 * Collects the headers (variable ids) of the flatten representation
	 * of the given type into the result.
	 */
	public static void getFlattenHeaders(Type type,Vector result) {
		if (type.isSimple()) {
			result.add(Document.generateVarID((SimpleType)type));
			return;
		}
		
		if (type.isChoice()) {
			((CompositeType)type).createChoices();
		}
		
		if (type.isList()) {
			ListType list = (ListType)type;
			getFlattenHeaders(list,result);
			return;
		}
		
		List childs = type.getDirectChildren();
		for (int index = 0; index < childs.size(); index++) {
			getFlattenHeaders((Type)(childs.get(index)),result);
		}
	}
	
	public static void getFlattenHeaders(Type type,Map<String, String> result) {
		if (type.isSimple()) {
			String varID = Document.generateVarID((SimpleType)type);
			result.put(varID, type.getName());
			return;
		}
		
		if (type.isChoice()) {
			((CompositeType)type).createChoices();
		}
		
		if (type.isList()) {
			ListType list = (ListType)type;
			getFlattenHeaders(list,result);
			return;
		}
		
		List childs = type.getDirectChildren();
		for (int index = 0; index < childs.size(); index++) {
			getFlattenHeaders((Type)(childs.get(index)),result);
		}
	}
	
	public static void getFlattenHeaders(ListType type,Map<String, String> result) {
		List childs = type.getDirectChildren();
		int maxChilds = childs.size();
		int emptyChilds = 0;
		int tableSize   = type.getMaxOccurs();
		if (tableSize==-1) tableSize=maxListSize;
		if (maxChilds >= tableSize) {
			maxChilds = tableSize;
		} else {
			emptyChilds = tableSize - maxChilds;
		}
		
		// create the missing list entries so each position gets a header
		for (int emptyIndex=0;emptyIndex < emptyChilds;emptyIndex++) {
			type.addNewChild();
		}
		
		for (int index = 0; index < tableSize; index++) {
			getFlattenHeaders((Type)(childs.get(index)),result);
		}
	}
	
	public static void getFlattenHeaders(ListType type,Vector result) {
		List childs = type.getDirectChildren();
		int maxChilds = childs.size();
		int emptyChilds = 0;
		int tableSize   = type.getMaxOccurs();
		if (tableSize==-1) tableSize=maxListSize;
		if (maxChilds >= tableSize) {
			maxChilds = tableSize;
		} else {
			emptyChilds = tableSize - maxChilds;
		}
		
		// create the missing list entries so each position gets a header
		for (int emptyIndex=0;emptyIndex < emptyChilds;emptyIndex++) {
			type.addNewChild();
		}
		
		for (int index = 0; index < tableSize; index++) {
			getFlattenHeaders((Type)(childs.get(index)),result);
		}
	}
	
	public static void main(String[] args)
		throws SchemaCreationException, DocumentCreationException, ValidationException, XMLParseException, SAXException, IOException {
		URL xsd = URLHelper.getUserURL("C:/Dokumente und Einstellungen/All Users/Dokumente/workspace_wdt_3_2/BrireLin Demo/examples/purchaseOrder/po.xsd");
		URL xui = URLHelper.getUserURL("C:/Dokumente und Einstellungen/All Users/Dokumente/workspace_wdt_3_2/BrireLin Demo/examples/purchaseOrder/po.xui");
		URL xml = URLHelper.getUserURL("C:/Dokumente und Einstellungen/All Users/Dokumente/workspace_wdt_3_2/BrireLin Demo/examples/purchaseOrder/po.xml");
	    
		Document dom = DOMBuilder.getInstance().build(null,xsd,xml,xui,null);
		Vector xmls  = new Vector();
		for (int i = 0; i < 10; i++) { 
			xmls.add(dom.serialize().toString());
		}
		
		exportFlatten("file://c:/temp/flatten.csv",dom,xmls);
	}
	
	public static void exportFlatten(String file,Document dom,List instances)
		throws XMLParseException, SAXException, IOException {
		FileHelper fh = new FileHelper(file);
		fh.writeIntoFile(exportFlatten(dom,instances).toString());
		fh.closeFileEntry();
	}
	
	public static StringBuffer exportFlatten(Document dom,List instances)
		throws XMLParseException, SAXException, IOException {
		StringBuffer result = new StringBuffer();
		
		List flattends = exportFlatten(dom,instances,true);
		
		for (int i = 0; i < flattends.size(); i++) {
			Vector elements = (Vector)flattends.get(i);
			StringBuffer resultLine = new StringBuffer();
			for (int j = 0; j < elements.size(); j++) {
				resultLine.append("\"");
				// a quote inside the value is doubled, so the field stays one field
				resultLine.append(((String)elements.get(j)).replace("\"", "\"\""));
				resultLine.append("\"");
				resultLine.append(";");
			}
			resultLine.append(StringUtil.newLine);
			result.append(resultLine.toString());
		}
		
		return result;
	}
}
