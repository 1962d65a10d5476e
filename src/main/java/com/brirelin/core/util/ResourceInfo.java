/*
 * ResourceInfo holds one form's resource locations (schema, instance data, UI, PDF UI and dbm
 * file) together with its metadata: names, dates, tenant (mandant) ids and flags. Locations arrive
 * either as ready LSInput objects through the first constructor or as strings through the second.
 * The get...Input methods turn string locations into DBDOMInput objects on first use and cache
 * them in the matching fields. Their system IDs are prefixed by getID(), which reads the mandant,
 * so the mandant, mandant ID and system context should be set before any input is built.
 * buildDBMURL resolves a dbm URL and falls back to the shared eform_base.dbm.
 */
package com.brirelin.core.util;

import com.brirelin.core.dom.DBDOMInput;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.util.io.FileHelper;
import com.brirelin.core.xpath.W3CXPathExecuterImpl;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.xml.transform.TransformerException;

import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.w3c.dom.Document;
import org.w3c.dom.ls.LSInput;

public class ResourceInfo implements Cloneable {

    private static final String CONST_DBM = "dbm";

    private static final String CONST_XML = "xml";

    private static final String CONST_UUID = "UUID";

    private static final String CONST_PDF = "pdf";

    private static final String CONST_XUI = "xui";

    private static final String CONST_SLASH = "/";

    private static final String CONST_XSD = "xsd";

    public static final String EFORM_BASE_DBM = "eform_base.dbm";

    public static final String DOM_PROPERTY_RESOURCE_INFO = "resourceInfo";

    public static final String DOM_PROPERTY_INFO_LINK = "infoLink";
    
    public static final String FORM_INFO_HTML = "formInfo.html";

    /**
     * The reserved Mandantname for System Resources
     */
    public final static String SYSTEM_MANDANT = "SYSTEM";

    public final static String SYSTEM_MANDANT_ID = "0";

    public static final String RESOURCES = "resources";

    /**
     * Evaluates to "resources/SYSTEM", the folder that holds the system resources, including the
     * fallback dbm.
     */
    public final static String RESOURCES_INTERNAL = RESOURCES + "/"
            + SYSTEM_MANDANT;

    /**
     * Evaluates to "resources/SYSTEM/eform_base.dbm"; buildDBMURL puts realPath and "/" in front
     * of it.
     */
    public static final String EFORM_BASE_DBM_LOCATION = RESOURCES_INTERNAL
            + "/" + EFORM_BASE_DBM;

    private String _formID;

    private String _groupUUID;

    private String _groupID;

    private String _appGroupID;

    private String _rootNode;

    private String _xsd;

    private String _xml;

    private String _xui;

    private String _xuiPDF;

    private String _dbm;

    private String _domActionControllerClass;

    /**
     * Cached inputs: each one is set by the first constructor, by its setter or by the first call
     * to its get...Input method, and is reused afterwards.
     */
    private LSInput _xsdInput;

    private LSInput _xmlInput;

    private LSInput _xuiInput;

    private LSInput _xuiPdfInput;

    private LSInput _dbmInput;
    
    private XMLEntityResolver _entityResolver;

    private String _name;
    
    private String _formVersion;

    private String _category;

    private String _customController;

    private String _resourceMandant;
    
    private String _resourceMandantID;
    
    private String _resourceSystemContext;
    
    private String _basePath;
    
    private String _systemBaseURI;

    private boolean _active;

    private Date _startDate;

    private Date _expirationDate;

    /**
     * Form definition DOM, queried by getFormIDFromResourceDOM and isUsingOwnDefinition; it may be
     * null.
     */
    private Document _resourceDOM;

    /**
     * Set to true only by buildDBMURL when it falls back to the base dbm, and never reset to
     * false.
     */
    private boolean _useStandardDBM;

    private boolean _isSystemForm;
    
    private boolean _isPublicForm;
    
    private boolean _showInfoBanner;
    
    private String _infoBanner;

    private String[][] _fieldAccessRights;
    
    private boolean _pessimisticLock;
    
    private boolean _useCustomButtonControls;
    
    private String _notificationSourceGroup;

    private boolean _isEsurvey = false;
    
    private HashMap<String, String> _names;
    private HashMap<String, String> _descriptions;
    private String[] _css;

    /**
     * Variant for inputs that are already open: the string locations stay null, so getXML, getDBM
     * and getXSD return null unless setters fill them, and the getters return the injected inputs.
     */
    public ResourceInfo(Document dom, String formID, String groupUUID,
            String groupID, LSInput xsdInput, LSInput xmlInput,
            LSInput xuiInput, LSInput xuiPdfInput, LSInput dbmInput, boolean isFileSystemLocation) {
        this._resourceDOM = dom;
        this._formID = formID;
        this._groupUUID = groupUUID;
        this._groupID = groupID;
        this._xsdInput = xsdInput;
        this._xmlInput = xmlInput;
        this._xuiInput = xuiInput;
        this._xuiPdfInput = xuiPdfInput;
        this._dbmInput = dbmInput;
    }

    /**
     * Variant for string locations: every input field starts null and is built lazily from these
     * names by the get...Input methods.
     */
    public ResourceInfo(final Document dom, final String formID,
            final String groupUUID, final String groupID, String xsd, String xml,
            String xui, String xuiPDF, String dbm) {
        _resourceDOM = dom;
        _formID = formID;
        _groupUUID = groupUUID;
        _groupID = groupID;
        _xsd = xsd;
        _xml = xml;
        _xui = xui;
        _xuiPDF = xuiPDF;
        _dbm = dbm;
    }

    public void setGeneratedXSD(String xsd) {
        // Prefixes the generated schema name with the form folder, e.g. formID "F1" and "gen.xsd"
        // give "/F1/gen.xsd".
        _xsd = getLocation(getFormID(), xsd);
    }

    public Object clone() throws CloneNotSupportedException {
        // Object.clone gives a shallow copy, so the DOM, the cached inputs, the maps and the
        // arrays are shared with the original.
        ResourceInfo clone = (ResourceInfo) super.clone();
        return clone;
    }

    public String getLocation(String formID, String resource) {
        // A null resource yields null; a null or empty formID returns the resource unchanged,
        // without a leading slash.
        if (resource != null) {
            if (formID != null && formID.length() != 0) {
                return CONST_SLASH + formID + CONST_SLASH + resource;
            }
            return resource;
        }
        return null;
    }

    public String getFormID() {
        return this._formID;
    }

    public String getFormIDFromResourceDOM() {
        if (_resourceDOM != null) {
            // Takes the form ID from the UUID element of the definition DOM rather than from the
            // constructor argument; returns null without a DOM.
            return DOMHelper.getDocElementValue(_resourceDOM, CONST_UUID);
        }
        return null;
    }

    public String getDBM() {
        return this._dbm;
    }

    public String getXML() {
        return this._xml;
    }

    public Document getResourceDOM() {
        return this._resourceDOM;
    }

    /**
     * use getXSDData() to read the file
     */
    public String getXSD() {
        return this._xsd;
    }

    public String getXUI() {
    	// When no UI location was given, it is derived from the schema by swapping ".xsd" for
    	// ".xui" (e.g. "order.xsd" becomes "order.xui") and stored, so a later setXSD does not
    	// change it.
    	if (this._xui == null) {
    		if (this._xsd != null)
    			this._xui = TextTools.replace(this._xsd, "." + CONST_XSD, "." + CONST_XUI);
    	}
        return this._xui;
    }

    public String getXUIPDF() {
        return this._xuiPDF;
    }

    public String toString() {
        StringBuffer infoString = new StringBuffer();
        infoString.append(StringUtil.newLine);
        infoString.append("formID:");
        infoString.append(_formID);
        infoString.append("  xsd:");
        infoString.append(_xsd);
        infoString.append("  xml:");
        infoString.append(_xml);
        infoString.append("  xui:");
        // Prints the raw field, which can still be null until getXUI has derived it.
        infoString.append(_xui);
        infoString.append(StringUtil.newLine);
        infoString.append("xuiPDF:");
        infoString.append(_xuiPDF);
        infoString.append("  DBM:");
        infoString.append(_dbm);
        infoString.append("  Base Path:");
        infoString.append(_basePath);
        infoString.append(StringUtil.newLine);
        return infoString.toString();
    }

    public void setName(String name) {
        this._name = name;
    }

    public void setCategory(String category) {
        this._category = category;
    }

    public String getName() {
        return this._name;
    }

    public String getCategory() {
        return this._category;
    }

    /**
     * currently not yet implemented
     */
    public void initFromProcessingInstructions() {
    }

    public String getGroupUUID() {
        return this._groupUUID;
    }

    public String getGroupID() {
        return this._groupID;
    }

    public String getApplicationGroupID() {
        return _appGroupID;
    }

    public void setApplicationGroupID(String id) {
        _appGroupID = id;
    }

    /**
     * tries to build a DBM URL. Falls back to the standard eform base DBM if
     * no form specific DBM can be located. This method can be called multiple
     * times but creates a new DBMURL with each call.
     */
    public URL buildDBMURL(String realPath, String resourceBase) {

        URL DBMURL = null;

        // An explicit dbm location is preferred; without one the name is derived from the schema
        // location.
        String relDBMLocation = getDBM();

        // With a resourceBase, each candidate URL is checked for existence; without one, only a
        // null URL from getUserURL leads to the fallback.
        if (resourceBase != null) {
            if (relDBMLocation == null) {
                String xsdToDBM = getXSD();

                // E.g. "/F1/order.xsd" becomes "/F1/order.dbm".
                xsdToDBM = StringUtil.replace(xsdToDBM, "." + CONST_XSD,
                        "." + CONST_DBM);

                /**
                 * if xsd.dbm does not exist -> use EFormBaseDBM
                 */
                DBMURL = URLHelper.getUserURL(resourceBase + xsdToDBM);
                if (DBMURL == null || !URLHelper.urlResourceExist(DBMURL)) {
                    // Fallback to the shared base dbm, e.g. realPath "/app" gives
                    // "/app/resources/SYSTEM/eform_base.dbm"; the flag lets callers see through
                    // isUsingStandardDBM that this happened.
                    DBMURL = URLHelper.getUserURL(realPath + CONST_SLASH
                            + EFORM_BASE_DBM_LOCATION);
                    _useStandardDBM = true;
                }
            } else {
                URL posDBMURL = URLHelper.getUserURL(resourceBase + relDBMLocation);
                
                // if custom dbm does not exists use EFormBaseDBM
                if (posDBMURL == null || !URLHelper.urlResourceExist(posDBMURL)) {
                    DBMURL = URLHelper.getUserURL(realPath + CONST_SLASH
                            + EFORM_BASE_DBM_LOCATION);
                    _useStandardDBM = true;
                } else {
                    DBMURL = posDBMURL;
                }

            }
        } else {
            if (relDBMLocation == null) {
                String xsdToDBM = getXSD();

                xsdToDBM = StringUtil.replace(xsdToDBM, "." + CONST_XSD,
                        "." + CONST_DBM);

                // No existence check here, so a URL that getUserURL can build is returned even if
                // nothing is behind it.
                DBMURL = URLHelper.getUserURL(realPath + xsdToDBM);
                if (DBMURL == null) {
                    DBMURL = URLHelper.getUserURL(realPath + CONST_SLASH
                            + EFORM_BASE_DBM_LOCATION);
                    _useStandardDBM = true;
                }
            } else {
                DBMURL = URLHelper.getUserURL(realPath + relDBMLocation);
                if (DBMURL == null) {
                    DBMURL = URLHelper.getUserURL(realPath + CONST_SLASH
                            + EFORM_BASE_DBM_LOCATION);
                    _useStandardDBM = true;
                }

            }
        }


        return DBMURL;
    }

    public boolean isUsingStandardDBM() {
        return _useStandardDBM;
    }

    /**
     * use with care, if you don't know why you should use this, probably this
     * method should not be called.
     * 
     * @param xui
     */
    public void setXUI(String xui) {
        this._xui = xui;
    }

    public void setXSD(String xsd) {
        this._xsd = xsd;
    }

    public void setDOMActionControllerClass(String domActionControllerClassname) {
        _domActionControllerClass = domActionControllerClassname;
    }
    
    public String getDOMActionControllerClass() {
        return _domActionControllerClass;
    }

    /**
     * @return true if this formDescriptor uses it's own def.xml, otherwise
     *         false, also if null is passed as resourceDOM.
     */
    public boolean isUsingOwnDefinition() {

        boolean isUsingOwnDefinition = false;

        if (this._resourceDOM != null) {
            try {

                // The absolute XPath is evaluated against the document element; any matching
                // OwnDefinition node makes the result true.
                List ownDefinitions = W3CXPathExecuterImpl.getInstance().processXPath(
                        _resourceDOM.getDocumentElement(),
                        "/FormDefinition/Resource/OwnDefinition");

                if (ownDefinitions.size() > 0) {
                    isUsingOwnDefinition = true;
                }

            } catch (TransformerException e) {
            }
        }

        // A failing XPath evaluation leaves the result false, the same as having no DOM.
        return isUsingOwnDefinition;
    }

    public LSInput getDbmInput() {
        String dbmLoc = getDBM();
        // Built only once; a value passed to setDbmInput or to the constructor takes precedence.
        if (_dbmInput == null) {
            if (this.getDBM() != null) {
                dbmLoc = getDBM();
            } else {
                // Without an explicit dbm the schema path gets its last ".xsd" replaced, so getXSD
                // must then be non-null, or convertPathExtension fails on null.
                dbmLoc = convertPathExtension(getXSD(), "." + CONST_XSD,
                        "." + CONST_DBM);
            }
        	
            // E.g. mandant "M1", form "F1" and "order.dbm" give the system ID
            // "resources/M1/F1/order.dbm", typed "dbm".
            _dbmInput = getDBDOMInput(buildSystemID(getID(), dbmLoc),
                    CONST_DBM);
        }
        return _dbmInput;
    }

    public static boolean inputExist(LSInput input) {
        // Existence here means only that the input supplies a character stream; input itself must
        // not be null.
        Reader aReader = input.getCharacterStream();
        return aReader != null;
    }
    
    public LSInput getXmlInput() {
        if (_xmlInput == null && this.getXML() != null) {
            
            // The file extension of the XML name becomes the input type, with "xml" used when none
            // is found.
            String extension = FileHelper.getFileNameExtension(getXML(), false);
            _xmlInput = getDBDOMInput(buildSystemID(getID(), this.getXML()), 
                    extension != null ? extension : CONST_XML);
        }
        return _xmlInput;
    }
    
   
    public LSInput getXsdInput() {

        // Only a missing input with a known schema location leads to building one; otherwise the
        // cached or injected input, possibly null, is returned.
        if (_xsdInput == null && this.getXSD() != null) {


            String systemID = null;
            String mandantID = this.getResourceMandantID();
            String mandantName = this.getResourceMandant();
            
            // If the XSD already contains the correct ID, we know the resource is already internalized 
            if (this.getXSD() != null && this.getXSD().indexOf(RESOURCES + CONST_SLASH) != -1) {
            	systemID = this.getXSD();
            	// When TextTools.countCharBetween over the whole path with '/' and 'U' returns 1,
            	// the input is built for the SYSTEM mandant instead of the form's own mandant.
            	if (TextTools.countCharBetween(this.getXSD(), 0, this.getXSD().length(), '/', 'U') == 1) {
            		mandantID = SYSTEM_MANDANT_ID;
            		mandantName = SYSTEM_MANDANT;
            	}
            } else {
            	// Build a new ID
            	systemID = buildSystemID(getID(), this.getXSD());

            }
            // The static factory is called directly so that the possibly switched mandant values
            // are used instead of this object's own.
            DBDOMInput input = getDBDOMInput(systemID, CONST_XSD, mandantID, mandantName, this.getResourceSystemContext(), _formVersion, _systemBaseURI);
           
        	// Keeps the unprefixed schema location on the input next to its system ID.
        	input.setXSDResourceItemName(this.getXSD());
        	_xsdInput = input;
        }

        return _xsdInput;
    }

    public String getXSDData() throws IOException {
        // Needs either a schema location or an injected input, since getXsdInput returns null
        // otherwise.
        Reader xsdReader = getXsdInput().getCharacterStream();

        return FileHelper.readAsString(xsdReader);
    }

    public String getXUIData() throws IOException {
        // Like getXSDData; getXuiInput returns null when neither a UI location nor a derivable
        // schema location nor an injected input exists.
        Reader xuiReader = this.getXuiInput().getCharacterStream();
        
        return FileHelper.readAsString(xuiReader);
    }

    /**
     * Joins the tenant prefix and a name with exactly one slash at the boundary, e.g.
     * "resources/M1/F1/" and "order.xsd" give "resources/M1/F1/order.xsd"; both arguments must be
     * non-null.
     */
    private String buildSystemID(String pathPrefix, String name) {

        // might be a modified or inline location
        if (name.startsWith(pathPrefix)) {
            return name;
        }

        // Add the separating "/" if missing
        if (pathPrefix.endsWith(CONST_SLASH))
            return pathPrefix + name;
        else
            return pathPrefix + CONST_SLASH + name;
    }

    private String convertPathExtension(String path, String oldExtension,
            String newExtension) {
        String result = path;

        // Only the last occurrence counts and everything after it is dropped, e.g. "a.xsd.v2"
        // gives "a.dbm"; without a match the path comes back unchanged.
        int lastI = result.lastIndexOf(oldExtension);
        if (lastI >= 0) {
            result = result.substring(0, lastI) + newExtension;
        }

        return result;
    }

    public String getID() {
        // Gives "resources/<mandant>/<formID>/" or, without a formID, "resources/<mandant>/"; a
        // null mandant is concatenated as the text "null".
        return getFormID() != null ? RESOURCES + "/" + getResourceMandant() + "/" + getFormID() + "/" : RESOURCES + "/" + getResourceMandant() + "/";
    }

    public LSInput getXuiInput() {
        // getXUI may derive the location from the schema here, which also stores it in _xui.
        if (_xuiInput == null && this.getXUI() != null) {
            DBDOMInput input = getDBDOMInput(buildSystemID(getID(),this.getXUI()), CONST_XUI);
            _xuiInput = input;
        }
        return _xuiInput;
    }

    public LSInput getXuiPdfInput() {
        if (_xuiPdfInput == null && this.getXUIPDF() != null) {
            // The PDF layout is typed "pdf", not by its file extension.
            DBDOMInput input = getDBDOMInput(buildSystemID(getID(), this.getXUIPDF()), CONST_PDF);
        	
            _xuiPdfInput = input;
        }
        return _xuiPdfInput;
    }
    
    /**
     * @param systemID
     * @param type The type of the resource. If null, the file extension of the systemID is used.
     */
    public DBDOMInput getDBDOMInput(String systemID, String type) {
        // Fills the tenant, system context, version and base URI from this object, so they must be
        // set before the call.
        return getDBDOMInput(systemID, type, getResourceMandantID(), getResourceMandant(), 
        		getResourceSystemContext(), _formVersion, _systemBaseURI);
    }
    
    /**
     * @param systemID
     * @param type The type of the resource. If null, the file extension of the systemID is used.
     * @param mandantID
     * @param mandantName
     * @param systemContext
     */
    public static DBDOMInput getDBDOMInput(String systemID, String type, String mandantID, String mandantName, 
    		String systemContext, String version, String baseURI) {
    	
    	// The implementation is created by class name through IntroSpectionHelper and cast to
    	// DBDOMInput.
    	DBDOMInput input = (DBDOMInput) IntroSpectionHelper.createObject(
                "com.brirelin.persistency.connection.DBDOMInputImpl", (List) null);
        
    	// Set the mandant parameters
        input.setMandantId(mandantID);
        input.setMandant(mandantName);
        input.setSystemContext(systemContext);
        input.setVersion(version);
        input.setBaseURI(baseURI);
        input.setSystemId(systemID);
        
        // A null type falls back to the extension of the system ID, e.g.
        // "resources/M1/F1/order.xsd" gives "xsd".
        if (type == null)
        	type = FileHelper.getFileNameExtension(systemID, false);
        
        input.setType(type);
        
    	return input;
    }
    
    public String[] getCSS() {
        return this._css;
    }
    
    public void setCSS(String[] css) {
        this._css = css;
    }

    public void setDbmInput(LSInput input) {
        this._dbmInput = input;
    }

    public void setXmlInput(LSInput input) {
        this._xmlInput = input;
    }

    public void setXsdInput(LSInput input) {
        this._xsdInput = input;
    }

    public boolean isSystemForm() {
        return this._isSystemForm;
    }

    public void setXuiInput(LSInput input) {
        this._xuiInput = input;
    }

    public void setXuiPdfInput(LSInput pdfInput) {
        this._xuiPdfInput = pdfInput;
    }
    
    private void setEntityResolver(XMLEntityResolver resolver) {
        this._entityResolver = resolver;
    }
    
    /**
     * Builds or returns the default entity resolver.
     */
    public XMLEntityResolver getEntityResolver() {
        
        // Created once and cached; the resolver is built by class name with this ResourceInfo as
        // its constructor argument, then wrapped in a BrireLinXMLCatalogResolver.
        if (_entityResolver == null) {
            
            Class[] params = { getClass() };
            Object[] parVals = { this };
            
            BrireLinBaseEntityResolver resolver = (BrireLinBaseEntityResolver)IntroSpectionHelper.createObject(                    
                    "com.brirelin.persistency.BrireLinEntityResolver", params, parVals);
            setEntityResolver(new BrireLinXMLCatalogResolver(resolver));
        }
        return _entityResolver;
    }

    public void setActive(boolean active) {
        this._active = active;
    }
    
    public void setExpirationDate(Date expiryDate) {
        this._expirationDate = expiryDate;
    }
    
    public void setStartDate(Date startDate) {
    	this._startDate = startDate;
    }

    public HashMap<String, String> getNames() {
    	return _names;
    }
    public HashMap<String, String> getDescription() {
    	return _descriptions;
    }
    
    public void setNames(HashMap<String, String> names) {
    	_names = names;
    }
    
    public void setDescriptions(HashMap<String, String> descriptions) {
    	_descriptions = descriptions;
    }
    
    public boolean isActive() {
        return _active;
    }
    
    public Date getExpirationDate() {
        return _expirationDate;
    }
    
    public boolean isExpired() {
        // The check runs against the current time: a start date in the future or an expiration
        // date in the past yields true, e.g. a start date of tomorrow counts as expired even
        // without an expiration date; when both dates are null the result is false.
        if (_expirationDate != null) {
        	
        	// Treat based on start and expire date
        	if (_startDate != null) {
        		Date now = new Date();
        		if (_startDate.after(now))
        			return true;
        	}
        	// Date.before is strict, so an expiration equal to the current millisecond does not
        	// count as expired yet.
        	if (_expirationDate.before(new Date()))
        		return true;
        } else {
        	// Still check if the start date is OK
        	if (_startDate != null) {
        		Date now = new Date();
        		if (_startDate.after(now))
        			return true;
        	}
        }
        return false;
    }
    
    public String getResourceMandant() {
        return _resourceMandant;
    }

    public String getResourceMandantID() {
        return _resourceMandantID;
    }

    public void setResourceMandant(String mandant) {
        // Once set, the mandant can only be set again to an equal value; any other value,
        // including null, throws a NullPointerException whose message holds the old value.
        if (_resourceMandant != null && !_resourceMandant.equals(mandant)) {
            throw new NullPointerException("not modifiable" +
                    _resourceMandant);
        }
        _resourceMandant = mandant;
    }
    
    public void setResourceMandantID(String id) {
        // Same write-once rule as setResourceMandant, applied to the mandant ID.
        if (_resourceMandantID != null && !_resourceMandantID.equals(id)) {
            throw new NullPointerException("not modifiable" +
                    _resourceMandantID);
        }
        _resourceMandantID = id;
    }
    
    public void setResourceSystemContext(String systemContext) {
        
        // Same write-once rule as the mandant setters, applied to the system context.
        if (_resourceSystemContext!= null && !_resourceSystemContext.equals(systemContext)) {
            throw new NullPointerException("not modifiable" +
                    _resourceSystemContext);
        }
        
        _resourceSystemContext = systemContext;
    }
    
    public String getResourceSystemContext() {
        return _resourceSystemContext;
    }

    /**
     * Computed on first use unless setBasePath already set it.
     */
    public String getBasePath() {
        // getID is taken once and kept, so if this runs before the mandant or form ID is set, the
        // stored path keeps the incomplete value.
        if (_basePath == null) {
            _basePath = getID();
        }
        return _basePath;
    }
    
    public void setBasePath(String basePath) {
        _basePath = basePath;
    }

    public void setSystemForm(boolean isSystemForm) {
        this._isSystemForm = isSystemForm;
    }

    public String getSystemBaseURI() {
        return _systemBaseURI;
    }

    public void setSystemBaseURI(String basePath) {
    	this._systemBaseURI = basePath;
    }
    
    public String getFormVersion() {
		return _formVersion;
	}

	public void setFormVersion(String version) {
		this._formVersion = version;
	}

    public void setIsPublic(boolean isPublic) {
    	this._isPublicForm = isPublic;
    }
    
    /* Indicates if this form is public. */
    public boolean isPublicForm() {
    	return this._isPublicForm;
    }
    
    public void setShowInfoBanner(boolean showBanner) {
    	this._showInfoBanner = showBanner;
    }
    
    public boolean showInfoBanner() {
    	return this._showInfoBanner;
    }
    
    public String getInfoBanner() {
    	return this._infoBanner;
    }

    public void setInfoBanner(String banner) {
    	this._infoBanner = banner;
    }
    
    public boolean isFormDefinitionForm() {
        // True only for a system form whose ID equals "FORM_DEFINITION_FORM", ignoring case.
        return isSystemForm() && "FORM_DEFINITION_FORM".equalsIgnoreCase(getFormID());
    }
    
    public boolean isEsurveyDefinitionForm() {
        // Same test as isFormDefinitionForm, with the ID "ESURVEY_DEFINITION_FORM".
        return isSystemForm() && "ESURVEY_DEFINITION_FORM".equalsIgnoreCase(getFormID());
    }
    
    public void setCustomController(String customController) {
    	this._customController = customController;
    }
    
    public String getCustomController() {
    	return this._customController;
    }
    public String getNotificationSourceGroup() {
    	return _notificationSourceGroup;
    }
    
    public void setNotificationSourceGroup(String group) {
    	this._notificationSourceGroup = group;
    }

	public String[][] getFieldAccessRights() {
		return this._fieldAccessRights;
	}

	public void setFieldAccessRights(String[][] fieldAccessRights) {
		this._fieldAccessRights = fieldAccessRights;
	}
	
	/**
	 * Defines if the form uses pessimistic locking.
	 */
	public void setPessimisticLock(boolean isPessimisticLock) {
		this._pessimisticLock = isPessimisticLock;
	}
	
	public boolean isPessimisticLock() {
		return this._pessimisticLock;
	}
	
	public void setRootNode(String rootNode) {
	    _rootNode = rootNode;
	}
	
	public String getRootNode() {
	    return _rootNode;
	}

	public void setUseCustomButtonControls(boolean useCustomButtonControls) {
		this._useCustomButtonControls = useCustomButtonControls;
	}
	
	public boolean useCustomButtonControls() {
		return this._useCustomButtonControls;
	}

	public boolean isEsurvey() {
		return _isEsurvey;
	}
	
	public void setIsEsurvey(boolean isEsurvey) {
		_isEsurvey = isEsurvey;
	}
	
	public Date getStartDate() {
		return _startDate;
	}
	
	public static boolean isEsurvey(com.brirelin.core.dom.Document dom) {
		// A missing property gives false; when present the property must be a Boolean, otherwise
		// the cast throws ClassCastException.
		return dom.getClientProperty("isEsurveyForm") != null &&
			(Boolean)dom.getClientProperty("isEsurveyForm");
	}
}
