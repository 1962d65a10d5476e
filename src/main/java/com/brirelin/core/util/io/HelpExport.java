package com.brirelin.core.util.io;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.LanguageEnhancedProperties;
import com.brirelin.core.util.MapHelper;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.util.csv.CsvWriter;
import com.brirelin.core.util.sort.FastQSort;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Class to export help properties to csv
 */
public class HelpExport {

 private String[] _languages = null;
 private URL _xuiLocationPath = null;
 private String _defaultLanguage = null;
 private Writer _destination = null;
 private Hashtable _nlsContent;
 /**
  * Used by both CSV exports; the XML export ignores it.
  */
 private char _separator = ';';
 
 /**
   * Call this to extract the contents of the existing and
   * languages specific property files and write them as
   * csv to the given destination, which is closed afterwards.
   * @return an empty buffer
   * @throws IOException
   */
  private StringBuffer extractNLS(Writer destination) throws IOException {
  	Hashtable langProps = null;
  	StringBuffer result = new StringBuffer();
  	// A null _nlsContent means the bundles are read through URLs built from _xuiLocationPath;
  	// otherwise the given strings are parsed.
  	if(_nlsContent==null)
  		langProps = getFilePropteries(buildLanguageFileURLS(this._languages));
  	else
  		langProps = getFilePropteriesFromString(_nlsContent);
  	
  	// The default language must have an entry here, otherwise the next line throws a
  	// NullPointerException. Only its keys become rows.
  	LanguageEnhancedProperties masterLangProperty = (LanguageEnhancedProperties) langProps.get(_defaultLanguage);
  	
  	Iterator masterLangPropertyKeys = masterLangProperty.keySet().iterator();

  	CsvWriter writer = new CsvWriter(destination,this.getSeparator());

  	// Write HEADER
  	String[] header = new String[_languages.length + 1];
  	header[0] = "id";
  	System.arraycopy(_languages,0,header,1,_languages.length);
  	// The header is written before the quoting settings below, so only data rows use the '"' text
  	// qualifier.
  	writer.writeRecord(header);
  	// Quotes inside a text are doubled (mode 1), the escaping HelpImport's reader reads.
  	writer.setEscapeMode(1);
  	writer.setTextQualifier('\"');
  	writer.setUseTextQualifier(true);

  	// DATA
  	int r=0;
  	while(masterLangPropertyKeys.hasNext()){
  		Vector values = new Vector();
  		r++;
  		String propKey = (String) masterLangPropertyKeys.next();
  		values.add(propKey);
 		// find properties for individual languages
  		for (int i = 0; i < _languages.length;i++) {
  			LanguageEnhancedProperties aLangProp =(LanguageEnhancedProperties) langProps.get(this._languages[i]);
  			// A language with no properties object adds no cell, so that row ends up shorter than
  			// the header.
  			if(aLangProp!=null){
  				String asinglePropValue = (String) aLangProp.get(propKey);
  				// The "<n.a.>" placeholder marks a key missing in a language; the XML export turns
  				// it back into an empty value.
  				values.add( asinglePropValue!=null ? asinglePropValue : "<n.a.>" );
  			}	
 		}
  		// write row
  		writer.writeRecord(ArrayUtil.toStringArray(values));
   	}

	// The caller's writer is flushed and closed here, so the caller must not write to it
	// afterwards.
	destination.flush();
	destination.close();	
   	return result;
  }  
  
  /**
   * Call this to extract the merged keys of all
   * languages specific property files and write them as
   * csv to the given writer, which is closed afterwards.
   * @return an empty buffer
   * @throws IOException
   */
  private StringBuffer extractMergedNLS(Writer osw) throws IOException {
  	Hashtable langProps = null;
  	StringBuffer result = new StringBuffer();
  	if(_nlsContent==null)
  		langProps = getFilePropteries(buildLanguageFileURLS(this._languages));
  	else
  		langProps = getFilePropteriesFromString(_nlsContent);
  	
  	LanguageEnhancedProperties masterLangProperty = (LanguageEnhancedProperties) langProps.get(_defaultLanguage);
  	
  	// This is the union of the keys of every language, so keys missing from the default language
  	// are exported too. Hashtable order is unspecified, so rows come out unsorted.
  	Hashtable allKeys = new Hashtable();
  	Enumeration registeredProps = langProps.keys();
  	while (registeredProps.hasMoreElements()) {
		Object aRegNLSPropKey = registeredProps.nextElement();
		allKeys.putAll(MapHelper.toMap(((Hashtable)langProps.get(aRegNLSPropKey)).keys()));
	}
  	Enumeration masterLangPropertyKeys = allKeys.keys();

  	CsvWriter writer = new CsvWriter(osw,this.getSeparator());
  	  	
  	// Unlike extractNLS, the quoting is set before the header, so the header is quoted the same
  	// way as the data.
  	writer.setEscapeMode(1);
  	writer.setTextQualifier('\"');
  	writer.setUseTextQualifier(true);  	

  	// HEADER
  	String[] header = new String[_languages.length + 1];
  	header[0] = "id";
  	System.arraycopy(_languages,0,header,1,_languages.length);
  	writer.writeRecord(header);

  	// DATA
  	int r=0;
  	while(masterLangPropertyKeys.hasMoreElements()){
  		Vector values = new Vector();
  		r++;
  		String propKey = (String) masterLangPropertyKeys.nextElement();
  		values.add(propKey);
 		// find properties for individual languages
  		for (int i = 0; i < _languages.length;i++) {
  			LanguageEnhancedProperties aLangProp =(LanguageEnhancedProperties) langProps.get(this._languages[i]);
  			if(aLangProp!=null){
  				String asinglePropValue = (String) aLangProp.get(propKey);
  				values.add( asinglePropValue!=null ? asinglePropValue : "<n.a.>" );
  			}	
 		}
  		// write row
  		writer.writeRecord(ArrayUtil.toStringArray(values));
   	}
  	
	osw.flush();
	osw.close();				
  	 	
   	return result;
  }    
	
  /**
   * Call this to extract the merged keys of all
   * languages specific property files as a grid xml document,
   * sorted by key.
   * @return a buffer representing the dataset, caution large document size
   * @throws IOException
   */
  private StringBuffer extractMergedNLSAsGridXML() throws IOException {
  	Hashtable langProps = null;
  	StringBuffer xml = new StringBuffer();
  	xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
  	xml.append("<grid>");
  	xml.append("<definition>");
  	
  	if(_nlsContent==null)
  		langProps = getFilePropteries(buildLanguageFileURLS(this._languages));
  	else
  		langProps = getFilePropteriesFromString(_nlsContent);
  	
  	LanguageEnhancedProperties masterLangProperty = (LanguageEnhancedProperties) langProps.get(_defaultLanguage);
  	
  	Hashtable allKeys = new Hashtable();
  	Enumeration registeredProps = langProps.keys();
  	while (registeredProps.hasMoreElements()) {
		Object aRegNLSPropKey = registeredProps.nextElement();
		// Only the keys are used later, so it does not matter which language's value wins for a
		// shared key.
		allKeys.putAll(((java.util.Map)langProps.get(aRegNLSPropKey)));
	}
  	
  	Enumeration masterLangPropertyKeys = allKeys.keys();
  	// Sorting makes the XML row order stable, unlike the CSV exports.
  	String[] sortedKeys = getSortedKeys(allKeys);
 	
  	// DATA
  	int r=0;
  	for (int k = 0; k < sortedKeys.length; k++) {
  		Vector values = new Vector();
  		r++;
  		String propKey = sortedKeys[k];
  		values.add(propKey);
 		// find properties for individual languages
  		for (int i = 0; i < _languages.length;i++) {
  			LanguageEnhancedProperties aLangProp =(LanguageEnhancedProperties) langProps.get(this._languages[i]);
  			if(aLangProp!=null){
  				String asinglePropValue = (String) aLangProp.get(propKey);
  				values.add( asinglePropValue!=null ? asinglePropValue : "<n.a.>" );
  			}	
 		}
  		
  		String[] row = ArrayUtil.toStringArray(values);
  		// The escaped key is reused as the id in every attribute of the row and its cells.
  		String id = StringUtil.escapeXML(row[0]);
  		xml.append("<row name=\""+id+"\" id=\""+id+"\">");
  		for (int i = 1; i < row.length; i++) {
  		
  			String value = row[i];
  			// row[0] is the key, so cell i belongs to _languages[i-1]. This holds only while every
  			// language contributes exactly one cell.
  			String language = this._languages[i-1];
  			if("<n.a.>".equals(value))
  				value = "";
  			else{
  				value = StringUtil.escapeXML(row[i]);
  				value = StringUtil.escapeHTML(value);
  			}
  			xml.append("<col id=\""+language+"\" name=\""+language+"\" >");
  			xml.append("<v colID=\""+id+"\" rowID=\""+id+"\" gridID=\""+id+"\" name=\""+id+"\" >"+value+"</v>");
  			xml.append("</col>");
  		}
  		xml.append("</row>");
  		
   	}

   	xml.append("</definition>");
   	xml.append("</grid>");   	 	
   	return xml;
  }      
 
  /**
   * The combined dataset is returned sorted
   * @param all
   * @return
   */
  private String[] getSortedKeys(Hashtable all){

		// The array is sized from size(), which matches the number of keys the enumeration yields.
		String sortedKeys[] = new String[all.size()];
  	Enumeration allKeys = all.keys();
		int i = 0;
		while (allKeys.hasMoreElements()) {
			sortedKeys[i] = (String) allKeys.nextElement();
			i++;
		}
		FastQSort.sortArray(sortedKeys,FastQSort.getStringComparator());
		return sortedKeys;
  }
  
  public static void export(File dest,URL mainLanguageURL,String language,char separator) throws IOException{
  	// Missing arguments or an empty language make this a silent no-op rather than an error.
  	if(dest!=null && mainLanguageURL!=null && language!=null && !language.equals(""))
  		getInstance(dest,mainLanguageURL,language,separator).doExport();
  }

  public static void exportMerged(Writer dest,Hashtable nlsContent,String language,String languages[],char separator) throws IOException{
  	if(dest!=null && nlsContent!=null && language!=null && !language.equals("")) 
  		getInstance(dest,nlsContent,language,languages,separator).doMergedExport();
  }  
  
  public static StringBuffer exportMergedXML(Hashtable nlsContent,String language,String languages[]) throws IOException{
  	if(nlsContent!=null && language!=null && !language.equals("")) 
  		return getInstance((Writer)null,nlsContent,language,languages).extractMergedNLSAsGridXML();
  	// Null is returned for missing arguments or an empty language.
  	return null;
  }  
  
  /**
   * Here's the business logic of the NLS export
   * @throws IOException
   */
  private void doExport() throws IOException{
  	try{
  		extractNLS(_destination).toString();
  	}
  	finally{
  		_destination.close();
  	}
  }

  /**
   * Here's the business logic of the NLS export
   * @throws IOException
   */
  private void doMergedExport() throws IOException{
  	extractMergedNLS(_destination).toString();
  }  

  /**
   * Only runs when an instance has been acquired.
   * Initializes parameters.
   * @param dest
   * @param mainLanguageURL
   * @param language
   * @param separator
   * @throws FileNotFoundException
   */
  private void inititialize(File dest,URL mainLanguageURL,String language,char separator) throws FileNotFoundException{
  	this._xuiLocationPath = mainLanguageURL;
  	this._defaultLanguage = language;
  	// The file-based export always uses the configured languages; there is no way to pass a list.
  	this._languages = BrireLinProperties.getInstance().getLanguages();
  	// Opening the file here means a bad destination fails in the constructor, before any bundle is
  	// read. No charset is given, so the platform default is used.
  	this._destination = new OutputStreamWriter(new FileOutputStream(dest));
  	this._separator = separator; 
  }

  /**
   * Only runs when an instance has been acquired.
   * Initializes parameters.
   * @param dest
   * @param nlsContent
   * @param language
   * @param languages
   */
  private void inititialize(Writer dest,Hashtable nlsContent,String language,String[] languages){
	setNLSContent(nlsContent);
	this._defaultLanguage = language;
	
	// A null list falls back to the configured languages.
	if(languages==null)	
  		this._languages = BrireLinProperties.getInstance().getLanguages();
  	else
	     this._languages = languages;
  	
  	this._destination = dest;
  }

  /**
   * Only runs when an instance has been acquired.
   * Initializes parameters.
   * @param dest
   * @param nlsContent
   * @param language
   * @param languages
   * @param separator
   */
  private void inititialize(Writer dest,Hashtable nlsContent,String language,String[] languages,char separator){
	setNLSContent(nlsContent);
	this._defaultLanguage = language;
	
	if(languages==null)	
  		this._languages = BrireLinProperties.getInstance().getLanguages();
  	else
	     this._languages = languages;
  	
  		this._destination = dest;
  		this._separator = separator; 
  }  
  
  /**
   * Get an hashtable of property instances, that represent
   * the nls files. The nls files are loaded from the
   * given URLs, keyed by language.
   * @param langURLS
   * @return
   */
  private Hashtable getFilePropteries(Hashtable langURLS){
  	Enumeration urlKeys = langURLS.keys();
  	Hashtable result = new Hashtable();
  	while(urlKeys.hasMoreElements()){
  		String aKey = (String)urlKeys.nextElement();
  		String lang = URLHelper.getLanguage(aKey);
  		URL  urlToProp = (URL)langURLS.get(aKey);
  		LanguageEnhancedProperties aLangProp = new LanguageEnhancedProperties();
  		// load the properties file
  		InputStreamReader propIn = null;
  		try{
  			propIn = 
  				new InputStreamReader(BrireLinProperties.getInstance().getURLResolver().resolveURL(
  						urlToProp),BrireLinProperties.getDefaultFileEncoding() );
			aLangProp.load(propIn);

			// Several entries that map to the same language are merged. Because Hashtable order is
			// unspecified, which value wins for a shared key is unspecified too.
			if(result.get(lang)!=null)
				((LanguageEnhancedProperties)result.get(lang)).putAll(aLangProp);
			else
				result.put(lang,aLangProp);

			propIn.close();
  		}
  		catch(IOException e){
  			LogRegistry.getInstance().error(getClass(),"Can't find URL:"+urlToProp.toExternalForm()+
  					" building default!");
  			// A bundle that cannot be read counts as empty, so every cell of that language shows
  			// "<n.a.>".
  			result.put(lang,new LanguageEnhancedProperties());
  		}
  		finally{
  			FileHelper.closeStream(propIn);
  		}
  	}  	
  	return result;
  }
  
  /**
   * Get an hashtable of property instances, that represent
   * the nls contents. The contents are given as strings,
   * keyed by language.
   * @param langURLS
   * @return
   */
  private Hashtable getFilePropteriesFromString(Hashtable langURLS){
  	Enumeration urlKeys = langURLS.keys();
  	Hashtable result = new Hashtable();
  	// Initialize loaderdatabase by languages
  	for (int i = 0; _languages !=null && i < _languages.length; i++){
  		LanguageEnhancedProperties aLangProp = new LanguageEnhancedProperties();
  		result.put(_languages[i],aLangProp);
  	}  	  	
  	
  	// Keys of the content table are language keys and values are properties text in load() format.
  	while(urlKeys.hasMoreElements()){
  		String aKey = (String)urlKeys.nextElement();
  		String nlsContent = (String)langURLS.get(aKey);
  		String lang = URLHelper.getLanguage(aKey);
  		LanguageEnhancedProperties aLangProp = new LanguageEnhancedProperties();
  		// load the properties file
  		try{
  			StringReader reader = new StringReader(nlsContent);
			aLangProp.load(reader);

			if(result.get(lang)!=null)
				((LanguageEnhancedProperties)result.get(lang)).putAll(aLangProp);
			else
				result.put(lang,aLangProp);

			reader.close();
  		}
  		catch(IOException e){
  			LogRegistry.getInstance().error(getClass(),"Can't find URL:"+aKey+
  					" building default!");
  			result.put(aKey,new LanguageEnhancedProperties());
  		}
  	}  	
  	return result; 
  }  

  private Hashtable getNLSContent(){
  	return this._nlsContent;
  }

  private void setNLSContent(Hashtable content){
  	this._nlsContent = content;
  } 
  
/** Build a map of available NLS bundles. */
  private java.util.Hashtable buildLanguageFileURLS(String[] langs)
  {
    java.util.Hashtable languageURLS = new java.util.Hashtable();

    for (int i = 0; i < langs.length; i++) {
      String aLang = langs[i];

      URL aUrl = URLHelper.createNLSURL(this._xuiLocationPath, aLang);

      if(aUrl==null)
          try {
			aUrl = new URL(URLHelper.createNLSURLName(_xuiLocationPath,aLang));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

      languageURLS.put(aLang,aUrl);
    }


    return languageURLS;
  }
  
  
  /**
   * Factory method.
   * @param dest
   * @param mainLanguageURL
   * @param language
   * @param separator
   * @return
   * @throws FileNotFoundException 
   */
  private static HelpExport getInstance(File dest,URL mainLanguageURL,String language,char separator) throws FileNotFoundException{
  	return new HelpExport(dest,mainLanguageURL,language,separator);
  }

  /**
   * Factory method.
   * @param dest
   * @param nlsContent
   * @param language
   * @param languages
   * @return
   */
  private static HelpExport getInstance(Writer dest,Hashtable nlsContent,String language,String[] languages){
  	return new HelpExport(dest,nlsContent,language,languages);
  }
  
  /**
   * Factory method.
   * @param dest
   * @param nlsContent
   * @param language
   * @param languages
   * @param separator
   * @return
   */
  private static HelpExport getInstance(Writer dest,Hashtable nlsContent,String language,String[] languages,char separator){
  	return new HelpExport(dest,nlsContent,language,languages,separator);
  }   
  
  /**
   * Constructor only available through factory method.
   * @param dest
   * @param mainLanguageURL
   * @param language
   * @param separator
   * @throws FileNotFoundException 
   */
  private HelpExport(File dest,URL mainLanguageURL,String language,char separator) throws FileNotFoundException{
  	super();
  	inititialize(dest,mainLanguageURL,language,separator);
  }

  /**
   * Constructor only available through factory method.
   * @param dest
   * @param nlsContent
   * @param language
   * @param languages
   */
  private HelpExport(Writer dest,Hashtable nlsContent,String language,String[] languages){
  	super();
  	inititialize(dest,nlsContent,language,languages);
  }
  
  
  /**
   * Constructor only available through factory method.
   * @param dest
   * @param nlsContent
   * @param language
   * @param languages
   * @param separator
   */
  private HelpExport(Writer dest,Hashtable nlsContent,String language,String[] languages,char separator){
  	super();
  	inititialize(dest,nlsContent,language,languages,separator);
  }  
  
  public static void main(String[] args) throws IOException {
  	String de="key1=de\n"+
  				         "key2=c1\n"+
  				         "key3=c2\n"+
  				         "key4=c3\n";    
  	String fr="key1=fr\n"+
	         	            "key2=c1\n"+
	         	            "key3=c2\n"+
	         	            "key4=c3\n";
  	String en="key1=en\n"+
	         	            "key2=c1\n"+
	         	            "key3=c2\n"+
	         	            "key4=c3\n";  
	
    Hashtable content = new Hashtable();
    content.put("de",de);        
    content.put("en",en);        
    content.put("fr",fr);
    // The target is the first argument, else the sample path.
    File target = new File(args.length > 0 ? args[0] : "c:/temp/test.csv");
    FileOutputStream fos;
    try {
      fos = new FileOutputStream(target);
    } catch (FileNotFoundException e) {
      System.out.println("Can't write " + target + ": " + e.getMessage());
      return;
    }
    // The header is id, de, fr, en, it, br. For key1 the row is key1, de, fr, en, <n.a.>, <n.a.>,
    // because it and br have no content.
    exportMerged(new OutputStreamWriter(fos),content,"de",new String[]{"de","fr","en","it","br"},';');
    fos.close();
  }

public void setSeparator(char separator) {
	this._separator = separator;
}

public char getSeparator() {
	return _separator;
}
  
  
}
