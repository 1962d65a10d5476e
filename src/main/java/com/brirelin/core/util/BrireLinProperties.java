/*
 * Holds configuration as a Hashtable of string keys mapped mostly to Vectors of strings. It is
 * filled on first access from an XML file found through a system property, the user location or
 * the class path, then overlaid by a per-user XML file unless running as server. initProperties
 * walks the <property> elements, sends special keys through dispatchSpezial into fields (NLS
 * delimiter, localized patterns, recent files, GUI rectangles) and stores the rest. Typed getters
 * read a key's first value and apply their own defaults, some cached in fields that clearInstance
 * resets. save writes only keys marked mutable, the recent files and the GUI rectangles back to
 * the per-user file.
 */
package com.brirelin.core.util;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.jep.ArrayResult;
import com.brirelin.core.log.Log4JLogRegistry;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.log.Logger;
import com.brirelin.core.util.io.FileHelper;
import com.brirelin.core.xui.NLS;

import java.awt.Component;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.ImageIcon;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds the BrireLin configuration as string keys, mapped mostly to Vectors of values. It is
 * loaded lazily from brirelin.xml and a per-user file. There is one default instance plus one per
 * named context. Only keys marked mutable are written back by save().
 */
public class BrireLinProperties {
    /**
     * Placeholder in the configured per-user file name, replaced by getFileVersion() in
     * getLocalPropertyLocation, so each release reads its own per-user file.
     */
    private static final String CONST_VERSION_VARIABLE = "$version";
    /**
     * Placeholder in the per-user file name, replaced by the system property of the same name, or
     * removed when that property is unset.
     */
    private static final String CONST_DEPLOYMENT_TYPE = "$deployment";
    /**
     * createPropertyString splits each stored value on this separator, so a single value "a;b" is
     * saved as two <value> elements and read back as a two-element Vector.
     */
    public final static String CONST_FIELD_SEPARATOR = ";";
    public final static String CONST_FIELD_PARAM_SEPARATOR = ",";
    private static final String CONST_LICENCE_TXT = "licence.txt";
    private static final String XML_CONST_VALUE_END = "</value>";
    private static final String XML_CONST_VALUE = "<value>";
    private static final String XML_CONST_KEY = "<key>";
    private static final String XML_CONST_KEY_END = "</key>";
    private static final String XML_CONST_PROPERTY_END = "</property>";
    private static final String XML_CONST_PROPERTIES_END = "</properties>";
    private static final String CONST_TRUE = "true";
    private static final String CONST_VALUE = "value";
    private static final String CONST_MUTABLE = "mutable";
    private static final String CONST_KEY = "key";
    private static final String CONST_PROPERTY = "property";
    private static final String CONST_PROPERTIES = "properties";
    /**
     * Line separator of the running platform, placed between the lines of the XML that save()
     * writes.
     */
    private static final String CONST_NEWLINE = System
            .getProperty("line.separator");
    private static final String CONST_USER_DIR = System.getProperty("user.dir");
    private static final String CONST_USER_HOME = System
            .getProperty("user.home");
    /**
     * Licence text cached by getLicenceText for the life of the class; it stays null while
     * licence.txt cannot be found, so the lookup is retried on the next call.
     */
    private static String _license;
    /**
     * NLS tables per language name; static, so the default instance and every context instance
     * share it. getNLS adds an entry only after a successful load.
     */
    private static Hashtable _nls;
    private boolean _isRunningAsXuiEditor = false;
    private boolean _ignoreNamespace = false;
    /**
     * Cache for handleOnlySpacesAsNull: -1 means not read yet, 0 means false, 1 means true.
     */
    private int _handleOnlySpacesAsNull = -1;

    private boolean _ignoreXMLNamespaceDeclaration = false;
    /**
     * Default instance built lazily by getInstance(); registerProperties with a null context sets
     * it back to null so the next call builds a fresh one.
     */
    private static BrireLinProperties _singleton;
    /**
     * Instances per context name, created on demand by getInstance(String) or replaced by
     * registerProperties.
     */
    private static Hashtable _singletons;
    private LanguageEnhancedProperties _userProperties;
    /**
     * Main table, null until getProperties() loads it. Most values are Vectors whose first element
     * is what getValue returns. Some keys hold other objects: DOM handler class names as Strings,
     * the resolved URL resolver and the table-layout Queue.
     */
    private Hashtable _properties;
    /**
     * Keys that save() writes back. Each entry maps a key to itself, except the recent-file entry,
     * which updateLastFileProperties maps to the Vector of files.
     */
    private Hashtable _mutableProperties;
    /**
     * Date, time and number patterns keyed by property key and by the language attribute of each
     * value; filled by initLocalizedPatterns.
     */
    private DoubleKeyHashtable _localizedProperties = new DoubleKeyHashtableUnsynced();
    /**
     * Recent files in the order setLastFile appends them, so the entry set most recently is last.
     */
    private Vector _lastFiles;
    private URL _lastOpenedFolder;
    private String[] _languages;
    private char _nLSTagDelimiter = '%';
    /**
     * Component bounds keyed by component name. They are loaded from the brirelin.guiPersistency
     * property and written back by save() as that one property, with one value per entry.
     */
    private Hashtable _guiMetrics = new Hashtable();
    /**
     * Global switch shared by all instances; the brirelin.log.enabled key sets it, and
     * applyLogging sets it back to true.
     */
    public static boolean LOG_ENABLED = true;

    /**
     * First value of the log level property, replaced by "error" when that value is empty.
     */
    public String _logLevel = "error";
    private String[] _nlsLangSequence;
    public static final String PROPERTY_HTML_JAVASCRIPT_BRIRELIN = "jaxforms.html.brirelinJavaScript";
    public static final String PROPERTY_HTML_JAVASCRIPT_JAXFORMS = "jaxforms.html.jaxformsJavaScript";
    public static final String PROPERTY_HTML_STYLE_NAME_BRIRELIN = "jaxforms.html.brirelinStyleName";
    public static final String BRIRELIN_PROPERTY_LOCATION = "brirelin.properties";
    public static final String BRIRELIN_RESOURCE_BASE = "brirelin.resourceBase";
    public static final String PROPERTY_PROPERTY_FILE = "brirelin.propertyFile";
    public static final String PROPERTY_URL_BASE = "brirelin.urlbase";
    public static final String PROPERTY_IGNORE_NAMESPACE = "brirelin.ignoreNameSpace";
    public static final String PROPERTY_URL_RESOLVER = "brirelin.urlResolver";
    public static final String PROPERTY_USE_EMBEDDED_NLS = "brirelin.useEmbeddedNLS";
    public static final String PROPERTY_LANGUAGES = "brirelin.languages";
    public static final String PROPERTY_NLS_TAGDELiMITER = "brirelin.nlsTagDelimiter";
    public static final String PROPERTY_PATTERN_DATE_TIME = "brirelin.dateTime.pattern";
    public static final String PROPERTY_PATTERN_DATE = "brirelin.date.pattern";
    public static final String PROPERTY_PATTERN_TIME = "brirelin.time.pattern";
    public static final String PROPERTY_PATTERN_NUMBER_FORMAT = "brirelin.number.pattern";
    public static final String PROPERTY_LANGUAGE_COUNTRY = "brirelin.language.country";
    public static final String PROPERTY_LANGUAGE = "brirelin.language";
    public static final String PROPERTY_FORCEDLANGUAGE = "brirelin.forcedLanguage";
    public static final String PROPERTY_BIND_ONLY_AVAILABLE = "brirelin.bindOnlyAvailable";
    public static final String PROPERTY_DEFAULT_FILE_ENCODING = "brirelin.defaultFileEncoding";
    public static final String PROPERTY_DEFAULT_XMLFILE_ENCODING = "brirelin.defaultXMLFileEncoding";
    public static final String PROPERTY_USE_NLS = "brirelin.useNLS";
    public static final String PROPERTY_UI_FACTORY = "brirelin.uiFactory";
    public static final String PROPERTY_DIRECTORY_LOCATION = "brirelin.directory.location";
    public static final String PROPERTY_DIRECTORY_LOCATION_OFFLINE = "brirelin.directory.location.offline";
    public static final String PROPERTY_DIRECTORY_XSD = "brirelin.directory.xsd";
    public static final String PROPERTY_UI_USEGLOBALUIDEFINITIONS = "brirelin.ui.useGlobalUIDefinitions";
    public static final String PROPERTY_UI_USE_XUICACHE = "brirelin.ui.useXUICache";
    public static final String PROPERTY_UI_USE_XSDCACHE = "brirelin.ui.useXSDCache";
    public static final String PROPERTY_SERIALIZE_XSD_URL_RELATIVE = "brirelin.serialize.xsdURLRelative";
    public static final String PROPERTY_UI_USE_XUI_NAME_LOOKUP = "brirelin.ui.useXUINameLookup";
    public static final String PROPERTY_UI_USE_EDITINGTYPE_CACHE = "brirelin.useEditingTypeCache";
    public static final String PROPERTY_UI_USE_SQL_QUERY_CACHE = "brirelin.useSQLQueryCache";
    public static final String PROPERTY_UI_SQL_QUERY_CACHE_SURVIVE_TIME = "brirelin.SQLQueryCacheSurviveTime";
    public static final String PROPERTY_UI_USE_PERSISTENTIDGENERATOR = "brirelin.usePersistentIdGenerator";
    public static final String PROPERTY_UI_USE_OPTIMIZED_XPATH_ENGINE = "brirelin.useOptimizedXPathEngine";
    public static final String PROPERTY_UI_USE_XUI_PI_NAME_LOOKUP = "brirelin.ui.useXUIPiNameLookup";
    public static final String PROPERTY_XUI_VERSION_CHECK_DISABLED = "brirelin.xuiVersionCheckDisabled";
    public static final String PROPERTY_HTML_STYLE_NAME = "brirelin.html.styleName";
    public static final String PROPERTY_UI_DISPLAY_ERROR_TEXT = "brirelin.ui.displayErrorText";
    public static final String PROPERTY_HTML_USE_MDI = "brirelin.html.useMDI";
    public static final String PROPERTY_HTML_SHOW_MDI = "brirelin.html.showMDI";
    public static final String PROPERTY_HTML_USE_XSD_CONTROLLER_LOOKUP = "brirelin.html.useXSDControllerLookup";
    public static final String PROPERTY_HTML_SERVLET_IMAGE_ROOTPATH = "brirelin.html.servletImageRootPath";
    public static final String PROPERTY_UI_TOOLTIP_MAX_LENGTH = "brirelin.ui.tooltipMaxLength";
    public static final String PROPERTY_UI_ALLOW_CUSTOM_XUI = "brirelin.allowCustomXUI";
    public static final String PROPERTY_FONT_LABEL = "brirelin.labelFont";
    public static final String PROPERTY_FONT_CAPTION = "brirelin.captionFont";
    public static final String PROPERTY_FONT_HEADER = "brirelin.headerFont";
    public static final String PROPERTY_FONT_HEADER_MODERN = "brirelin.headerFontModern";
    public static final String PROPERTY_FONT_HEADER_CLASSIC = "brirelin.headerFontClassic";
    public static final String PROPERTY_FONT_TREEENTRY = "brirelin.treeEntryFont";
    public static final String PROPERTY_FONT_TREE_FOLDER = "brirelin.treeFolderFont";
    public static final String PROPERTY_FONT_TAB = "brirelin.tabFont";
    public static final String PROPERTY_FONT_TEXT = "brirelin.textFont";
    public static final String PROPERTY_FONT_HINT = "brirelin.hintFont";
    public static final String PROPERTY_FONT_MESSAGE = "brirelin.messageFont";
    public static final String PROPERTY_FONT_COMBOBOX = "brirelin.comboboxFont";
    public static final String PROPERTY_FONT_CHECKBOX = "brirelin.checkboxFont";
    public static final String PROPERTY_FONT_CHECKBOX_ITEM = "brirelin.checkboxItemFont";
    public static final String PROPERTY_FONT_BUTTON = "brirelin.buttonFont";
    public static final String PROPERTY_FONT_RADIOBUTTON = "brirelin.radioButtonFont";
    public static final String PROPERTY_FONT_LIST = "brirelin.listFont";
    public static final String PROPERTY_FONT_TITLEBORDER = "brirelin.titleBorderFont";
    public static final String PROPERTY_FONT_TABLE = "brirelin.tableFont";
    public static final String PROPERTY_FONT_POPUP = "brirelin.popupFont";
    public static final String PROPERTY_FONT_OPTIONPANE = "brirelin.optionPaneFont";
    public static final String PROPERTY_FONT_MENU = "brirelin.menuFont";
    public static final String PROPERTY_FONT_MENU_ITEM = "brirelin.menuItemFont";
    public static final String PROPERTY_GUI_PERSISTENCY = "brirelin.guiPersistency";
    public static final String PROPERTY_GUI_TOOLTIP_DELAY_TIME = "brirelin.tooltipDelayTime";
    public static final String PROPERTY_GUI_TOOLTIP_DISCARD_TIME = "brirelin.tooltipDiscardTime";
    public static final String PROPERTY_HTML_CONTROLLER = "brirelin.html.controller";
    public static final String PROPERTY_HTML_POPUP_ACTION = "brirelin.html.popUpAction";
    public static final String PROPERTY_HTML_POPUPANCHOR_ACTION = "brirelin.html.popUpAnchorAction";
    public static final String PROPERTY_SYSTEM_EXIT = "brirelin.systemExit";
    public static final String PROPERTY_ASK_FOREXIT = "brirelin.askForExit";
    public static final String PROPERTY_FUNCTIONS_FILE = "brirelin.functionsFile";
    /**
     * Name of the configuration file searched in the user location and on the class path. It is
     * not final, so setPROPERTY_DOC_URL must run before the first lazy load to have any effect.
     */
    public static String PROPERTY_DOC_URL = "brirelin.xml";
    public static final String PROPERTY_LICENSE_LOCATION = "brirelin.license.location";
    public static final String PROPERTY_HTML_LOCATION = "brirelin.html.location";
    public static final String PROPERTY_FILESHARE_TEMP_LOCATION = "brirelin.html.fileshare.templocation";
    public static final String PROPERTY_HTML_SERVER = "brirelin.html.server";
    public static final String XUIEDITOR_RELEASE_SCHEMA_CACHE = "xuiEditor.releaseSchemaCache";
    public static final String XUIEDITOR_GLOBAL_TYPE_SETTINGS = "xuiEditor.showGlobalTypes";
    public static final String XUIEDITOR_SHOW_RULES_TREE = "xuiEditor.showRulesTree";
    public static final String XUIEDITOR_LOOK_AND_FEEL = "xuiEditor.lookAndFeel";
    public static final String XUIEDITOR_FRAME_BOUNDS = "xuiEditor.frameBounds";
    public static final String XUIEDITOR_EXPERT_MODE = "xuiEditor.expertMode";
    public static final String XUIEDITOR_SORT_XUICOMPONENTS = "xuieditor.sortXUIDefinitions";
    public static final String XUIEDITOR_TREE_SHOW_INSTANCE_DATA = "xuiEditor.tree.showInstanceData";
    public static final String XUIEDITOR_TREE_USE_ELEMENT_NAME_ONLY = "xuiEditor.tree.useElementNameOnly";
    public static final String XUIEDITOR_FORMLAYOUT_ROW_DEF = "xuiEditor.formlayout.rowDef";
    public static final String XUIEDITOR_FORMLAYOUT_COL_DEF = "xuiEditor.formlayout.colDef";
    public static final String XUIEDITOR_FORMLAYOUT_HEADER_DEF = "xuiEditor.formlayout.headerDef";
    public static final String XUIEDITOR_FORMLAYOUT_SEPCLASS_DEF = "xuiEditor.formlayout.sepClassicDef";
    public static final String XUIEDITOR_FORMLAYOUT_SEPMODERN_DEF = "xuiEditor.formlayout.sepModernDef";
    public static final String PROPERTY_SMTP_SERVER = "brirelin.mail.smtpServer";
    public static final String PROPERTY_SMTP_SENDER_EMAIL = "brirelin.mail.smtpSenderEmail";
    public static final String PROPERTY_SMTP_USER = "brirelin.mail.smtpUser";
    public static final String PROPERTY_DEFAULT_VALUE_STARTMARKER = "brirelin.defaultValue.startMarker";
    public static final String PROPERTY_DEFAULT_VALUE_ENDMARKER = "brirelin.defaultValue.endMarker";
    public static final String PROPERTY_SMTP_PWD = "brirelin.mail.smtpPWD";
    public static final String PROPERTY_JNDI_MAIL_LOOKUP = "brirelin.jndiMailLookup";
    public static final String PROPERTY_SESSION_TIMEOUT = "brirelin.html.sessionTimeout";
    public static final String XUIEDITOR_XUI_SCHEMA = "xuiEditor.schema";
    public static final String XUIEDITOR_XUI_XUI = "xuiEditor.xui";
    public static final String XUIEDITOR_XUI_ROOT = "xuiEditor.root";
    public static final String PROPERTY_LOGGING_TOOL = "brirelin.logTool";
    public static final String PROPERTY_LOGGING_ENABLED = "brirelin.log.enabled";
    public static final String PROPERTY_LOGGING_LEVEL = "brirelin.log.level";
    public static final String PROPERTY_LAST_FILE = "brirelin.lastFile";
    public static final String PROPERTY_LAST_TABLELAYOUTS = "brirelin.lastTableLayouts";
    /**
     * Fallback for getDefaultFileEncoding and getDefaultXMLFileEncoding when their keys are unset.
     */
    public static final String BRIRELIN_PROPERTIES_FILE_ENCODING = "UTF-8";
    public static final String PROPERTY_LAST_FILE_COUNTER = "brirelin.lastFileCounter";
    /**
     * Factory class name that getUIFactoryClassName stores when none is configured, and that
     * isUsingDefaultUIFactory compares against.
     */
    private final String DEFAULT_FACTORY_CLASS_NAME = "com.brirelin.swing.ui.visualizers.JavaSwingFactory";
    /**
     * Platform default encoding, cached by getOSSystemEncoding on its first call.
     */
    private static String _oSSystemEncoding = null;
    public static final String PROPERTY_INFO_PANE_AT_END = "eclipse.infoPaneAtEnd";
    
    private URL _brirelinXMLURL;
    private boolean _nlsReadingFieldScope = false;
    /**
     * Static, so one flag serves every instance; null until read, then read as false unless
     * setIsRunningAsServer set it. When true, getProperties skips the per-user file.
     */
    private static Boolean _isRunningAsServer;
    /**
     * Lazily cached flags. Each is filled from its key on first use and then ignores later changes
     * to that key until clearInstance sets it back to null.
     */
    private Boolean _useGlobalUIDefinitions;
    private Boolean _useElementNameOnly;
    private Boolean _useEmbeddedNLS;
    private Boolean _useOptimizedXpathEngine = null;
    private Boolean _useEdTypeCache = null;
    private Boolean _usePersistentIDGenerator = null;
    private Boolean _useSQLQueryCache;
    /**
     * -1 means not computed yet; otherwise the milliseconds derived in getSQLQuerySurviveTime.
     */
    private int _sQLQueryCacheSurviveTime = -1;
    public static final String PROPERTY_SERIALIZEPREVIEW_INSAMEWINDOW = "brirelin.serializePreviewInSameWindow";
    public static final String PROPERTY_URL_COMMON_ADDITION = "url.common.addition";
    public static final String PROPERTY_USE_SECURE_PWD = "jaxforms.user.useSecurePWD";
    public static final String PROPERTY_PWD_PASSWORD_VALIDITY = "jaxforms.user.pwdValidity";
    public static final String PROPERTY_HTML_STYLE_NAME_JAXFORMS = "jaxforms.html.styleName";
    public static final String PROPERTY_USE_FEEDBACK = "jaxforms.useFeedback";
    private static final String PROPERTY_HANDLE_ONLY_SPACES_AS_NULL = "brirelin.handleOnlySpacesAsNull";
    /**
     * Context name that getInstance() redirects to when set; the no-argument accessor then returns
     * that context's instance instead of the default one.
     */
    private static String DEFAULT_CONTEXT = null;
    /**
     * Static switches shared by every instance; when off, they override the per-instance cache
     * properties.
     */
    private static boolean GLOBAL_USE_XUI_CACHE = true;
    private static boolean GLOBAL_USE_XSD_CACHE = true;
    private static boolean GLOBAL_USE_CODES_CACHE = true;
    /**
     * Set once registerProperties(null, url) has run. It stops the lazy load from reading the user
     * and class-path brirelin.xml.
     */
    private static boolean _registered = false;

    public final static String PROPERTY_MESSAGE_TABLE_CELL_RENDERER = "brirelin.messageTableCellRenderer";

    public static final String DEFAULT_FORMS_BRIRELIN_CSS = "?action=getCSS&id=brirelin.css";
    public static final String DEFAULT_FORMS_JAXFORMS_CSS = "?action=getCSS&id=jaxforms.css";
    public static final String DEFAULT_FORMS_BRIRELIN_JS = "?action=getJavaScript&id=brirelin.js";
    public static final String DEFAULT_FORMS_JAXFORMS_JS = "?action=getJavaScript&id=jaxforms.js";

    /**
     * Only sets the SAX driver system property. The configuration itself is read lazily on the
     * first access through getProperties().
     */
    public BrireLinProperties() {
        init();
    }

    public URL getBrireLinXMLURL() {
        return _brirelinXMLURL;
    }

    /**
     * Reads the per-user file into the same table when it exists. When the file is missing and the
     * instance runs as the editor, it looks for the previous release's file, copies it to the
     * current name and reads the copy. Any failure, including a null location, is only logged as a
     * warning.
     */
    private void initLocalProperties() {
        try {
            File propertiesFile = getLocalPropertyLocation();
            if (propertiesFile.exists()) {
                try {
                   System.out.println("BrireLin Property URL:"
                        + propertiesFile.toString());
                    initProperties(propertiesFile.toURL());
                } catch (Exception ex) {
                    System.err.println(ex.getMessage());
                }
            } else if (isRunningAsXUIEditor()) {
                // fall back to the property file of the previous version
                float version = Float.parseFloat("2.77");
                // Worked through: 2.77 minus 0.1 gives 2.67, so newVersion is "2_77.xml" and
                // oldVersion is "2_67" plus "0.xml", giving "2_670.xml". The old name is the
                // current file's URL with newVersion replaced by oldVersion. BigDecimal avoids
                // float rounding in the subtraction.
                BigDecimal previousVersion = new BigDecimal(Float.toString(version))
                        .subtract(new BigDecimal("0.1"));

                String newVersion = TextTools.replace("2.77", ".", "_")
                        + ".xml";
                String oldVersion = TextTools.replace(String
                        .valueOf(previousVersion), ".", "_")
                        + "0.xml";
                String oldFileName = TextTools.replace(propertiesFile.toURL()
                        .toExternalForm(), newVersion, oldVersion);

                // The rewritten URL string is resolved again through URLHelper.getUserURL. Only an
                // existing file is copied; without one the per-user settings stay empty.
                URL oldURL = URLHelper.getUserURL(oldFileName);
                File oldFile = new File(oldURL.getFile());
                if (oldFile.exists()) {
                    try {
                        FileHelper.copy(oldFile, propertiesFile);
                        System.out.println("BrireLin Property URL:"
                                + propertiesFile.toString());
                        initProperties(propertiesFile.toURL());
                    } catch (Exception ex) {
                        System.err.println(ex.getMessage());
                    }
                }
            }
        } catch (Throwable t) {
            LogRegistry.getInstance().warn(this.getClass(), t.getMessage());
        }
    }

    public static String getDefaultValuePostFix() {
        return "";
    }

    public static String getDefaultValuePreFix() {
        return "";
    }

    /**
     * Gives "2_77", the form inserted for $version in the per-user file name.
     */
    public static String getFileVersion() {
        String version = "2.77";
        version = StringUtil.replace(version, ".", "_");
        return version;
    }

    /**
     * The system property wins over the configured value. "$version" becomes "2_77", and
     * "$deployment" becomes the system property of that name, or "" if it is unset. The name is
     * resolved under user.home, so "brirelin_$version.xml" gives "<user.home>/brirelin_2_77.xml".
     * Returns null when no name is configured.
     */
    public File getLocalPropertyLocation() {
        File propertyFile = null;
        String localPropertyLocation = null;

        String systemProperty = System.getProperty(PROPERTY_PROPERTY_FILE);

        if (systemProperty == null) {
            localPropertyLocation = getValue(PROPERTY_PROPERTY_FILE);
        } else {
            localPropertyLocation = systemProperty;
        }

        if (localPropertyLocation != null) {
            String fileName = localPropertyLocation;
            if (fileName.indexOf(CONST_VERSION_VARIABLE) >= 0) {
                fileName = StringUtil.replace(fileName, CONST_VERSION_VARIABLE,
                        getFileVersion());
            }

            if (fileName.indexOf(CONST_DEPLOYMENT_TYPE) >= 0) {
                String systemDeploymentProperty = System
                        .getProperty(CONST_DEPLOYMENT_TYPE);
                if (systemDeploymentProperty == null) {
                    systemDeploymentProperty = "";
                }
                fileName = StringUtil.replace(fileName,
                        CONST_DEPLOYMENT_TYPE, systemDeploymentProperty);
            }
            // The configured name is always appended to the home directory, even when it looks
            // like an absolute path.
            String pathName = CONST_USER_HOME + File.separator + fileName;
            propertyFile = new File(pathName);
        }
        return propertyFile;
    }

    public void addProperty(String key, Object value) {
        addProperty(key, value, false);
    }

    /**
     * Appends the value to the key's Vector instead of replacing it, so repeated calls build a
     * multi-valued key while getValue still returns only the first value. An existing entry must
     * be a Vector for the cast to succeed. The mutable flag can only be switched on here, never
     * off.
     */
    public void addProperty(String key, Object value, boolean isMutable) {
        Vector temp;
        if (getProperties().containsKey(key)) {
            temp = (Vector) getProperties().get(key);
        } else {
            temp = new Vector();
        }
        temp.addElement(value);
        getProperties().put(key, temp);
        if (isMutable) {
            getMutableProperties().put(key, key);
        }
    }

    /**
     * Takes the part after the first underscore when there is one; otherwise maps a bare language
     * to a default country. "de_CH" gives "CH", "de" gives "DE", and an unlisted "es" falls back
     * to "US".
     */
    public static String parseCountry(String languageDefinition) {
        int uSPos = languageDefinition.indexOf("_");
        String country = null;
        if (uSPos >= 0) {
            country = languageDefinition.substring(uSPos + 1);
        } else if (languageDefinition.equals("en")) {
            country = Locale.US.getCountry();
        } else if (languageDefinition.equals("de")) {
            country = Locale.GERMANY.getCountry();
        } else if (languageDefinition.equals("fr")) {
            country = Locale.FRANCE.getCountry();
        } else if (languageDefinition.equals("it")) {
            country = Locale.ITALY.getCountry();
        } else {
            country = Locale.US.getCountry();
        }
        return country;
    }

    /**
     * Counterpart of parseCountry: "de_CH" gives "de", and a bare "de" is returned unchanged.
     */
    public static String parseLanguage(String languageDefinition) {
        int uSPos = languageDefinition.indexOf("_");
        String language = null;
        if (uSPos >= 0) {
            language = languageDefinition.substring(0, uSPos);
        } else {
            language = languageDefinition;
        }
        return language;
    }

    /**
     * Serializes one key for save(). Every value is split on ";" and each non-empty piece becomes
     * its own escaped <value>, so "a;b" is written as two values and "a;;b" also as two. The
     * element is always marked mutable, so the key is saved again after the next load.
     */
    private String createPropertyString(String key) {
        String indent = "        ";
        StringBuffer buffer = new StringBuffer();
        buffer.append("<property mutable=\"true\">");
        buffer.append(CONST_NEWLINE);
        buffer.append(indent);
        buffer.append(XML_CONST_KEY);
        buffer.append(StringUtil.escapeXML(key));
        buffer.append(XML_CONST_KEY_END);
        buffer.append(CONST_NEWLINE);
        List values = (List) getProperties().get(key);
        if (values != null) {
            for (int i = 0; i < values.size(); i++) {
                Object aValue = values.get(i);
                if (aValue != null) {
                    StringTokenizer valueTokenizer = new StringTokenizer(aValue
                            .toString(), CONST_FIELD_SEPARATOR);
                    while (valueTokenizer.hasMoreElements()) {
                        buffer.append(indent);
                        buffer.append(XML_CONST_VALUE);
                        buffer.append(StringUtil.escapeXML(valueTokenizer.nextElement().toString()));
                        buffer.append(XML_CONST_VALUE_END);
                        buffer.append(CONST_NEWLINE);
                    }
                }
            }
        }
        buffer.append(XML_CONST_PROPERTY_END);
        buffer.append(CONST_NEWLINE);
        return buffer.toString();
    }

    /**
     * Serializes the GUI rectangles as one property whose values read
     * "name:x=..,y=..,width=..,height=..", the shape dispatchSpezial parses back. Keys come from
     * _guiMetrics while values come from the given table, so both must be the same table, as
     * save() passes. An empty table gives an empty string, so no property is written.
     */
    private String createPropertyString(Hashtable properties, String key) {
        if (properties.size() > 0) {
            String indent = "        ";
            StringBuffer buffer = new StringBuffer();
            buffer.append("<property mutable=\"true\">");
            buffer.append(CONST_NEWLINE);
            buffer.append(indent);
            buffer.append(XML_CONST_KEY);
            buffer.append(key);
            buffer.append(XML_CONST_KEY_END);
            buffer.append(CONST_NEWLINE);
            Enumeration guiKeys = _guiMetrics.keys();
            while (guiKeys.hasMoreElements()) {
                String propertyKey = (String) guiKeys.nextElement();
                Object valObje = properties.get(propertyKey);
                buffer.append(indent);
                buffer.append(XML_CONST_VALUE);
                buffer.append(propertyKey);
                buffer.append(":");
                buffer.append(createPropertyRepresentationFromMem(valObje));
                buffer.append(XML_CONST_VALUE_END);
                buffer.append(CONST_NEWLINE);
            }
            buffer.append(XML_CONST_PROPERTY_END);
            buffer.append(CONST_NEWLINE);
            return buffer.toString();
        } else {
            return "";
        }
    }

    /**
     * Turns a Rectangle into the field list createRectangleFromFile reads: Rectangle(10, 20, 300,
     * 200) becomes "x=10,y=20,width=300,height=200". Any other object is written with toString().
     */
    public String createPropertyRepresentationFromMem(Object property) {
        if (property instanceof Rectangle) {
            Rectangle rprop = (Rectangle) property;
            return "x=" + rprop.x + "," + "y=" + rprop.y + "," + "width="
                    + rprop.width + "," + "height=" + rprop.height;
        } else {
            return property.toString();
        }
    }

    /**
     * Parses four comma-separated fragments by position and takes the text after each "=", without
     * checking the names. "x=10,y=20,width=300,height=200" gives Rectangle(10, 20, 300, 200).
     * Fewer than four fragments or non-numeric parts throw; dispatchSpezial catches and logs that.
     */
    public Rectangle createRectangleFromFile(String fileDefinition) {
        StringTokenizer rectDef = new StringTokenizer(fileDefinition, ",");
        String defFragment = rectDef.nextToken(); // x
        String x = defFragment.substring(defFragment.indexOf("=") + 1);
        defFragment = rectDef.nextToken(); // y
        String y = defFragment.substring(defFragment.indexOf("=") + 1);
        defFragment = rectDef.nextToken(); // width
        String width = defFragment.substring(defFragment.indexOf("=") + 1);
        defFragment = rectDef.nextToken(); // height
        String height = defFragment.substring(defFragment.indexOf("=") + 1);

        return new Rectangle(Integer.parseInt(x), Integer.parseInt(y),
                Integer.parseInt(width), Integer.parseInt(height));
    }

    /**
     * True only for the exact lowercase value "true"; "TRUE", a missing key and any other text
     * give false. systemExitOnClose and askForExit use Boolean parsing instead, which ignores
     * case.
     */
    public boolean getBooleanProperty(String key) {
        String value = getStringProperty(key);
        if ((value != null) && value.equals(CONST_TRUE)) {
            return true;
        }
        return false;
    }

    public String getLabelFontDefinition() {
        return getStringProperty(PROPERTY_FONT_LABEL);
    }

    public String getTabFontDefinition() {
        return getStringProperty(PROPERTY_FONT_TAB);
    }

    public String getCheckboxFontDefinition() {
        return getStringProperty(PROPERTY_FONT_CHECKBOX);
    }

    public String getCheckboxItemFontDefinition() {
        return getStringProperty(PROPERTY_FONT_CHECKBOX_ITEM);
    }

    public String getTableFontDefinition() {
        return getStringProperty(PROPERTY_FONT_TABLE);
    }

    public String getPopupFontDefinition() {
        return getStringProperty(PROPERTY_FONT_POPUP);
    }

    public String getOptionPaneFontDefinition() {
        return getStringProperty(PROPERTY_FONT_OPTIONPANE);
    }

    public String getMenuFontDefinition() {
        return getStringProperty(PROPERTY_FONT_MENU);
    }

    public String getMenuItemFontDefinition() {
        return getStringProperty(PROPERTY_FONT_MENU_ITEM);
    }

    public String getComboboxFontDefinition() {
        return getStringProperty(PROPERTY_FONT_COMBOBOX);
    }

    public List getLogLevels() {
        return null;
    }

    /**
     * Replaces the log level entry with the given list; applyLogging is not called, so the active
     * logger keeps its levels.
     */
    public void setLogLevels(List logLevels) {
        getProperties().put(PROPERTY_LOGGING_LEVEL, logLevels);
    }

    public String getButtonFontDefinition() {
        return getStringProperty(PROPERTY_FONT_BUTTON);
    }

    public String getListFontDefinition() {
        return getStringProperty(PROPERTY_FONT_LIST);
    }

    public char getNLSTagDelimiter() {
        return _nLSTagDelimiter;
    }

    public String getRadioButtonFontDefinition() {
        return getStringProperty(PROPERTY_FONT_RADIOBUTTON);
    }

    public String getHeaderFontDefinition() {
        return getStringProperty(PROPERTY_FONT_HEADER);
    }

    public String getHeaderFontModernDefinition() {
        return getStringProperty(PROPERTY_FONT_HEADER_MODERN);
    }

    public String getHeaderFontClassicDefinition() {
        return getStringProperty(PROPERTY_FONT_HEADER_CLASSIC);
    }

    public String getTitleBorderFontDefinition() {
        return getStringProperty(PROPERTY_FONT_TITLEBORDER);
    }

    public String getHintFontDefinition() {
        return getStringProperty(PROPERTY_FONT_HINT);
    }

    public String getMessageFontDefinition() {
        return getStringProperty(PROPERTY_FONT_MESSAGE);
    }

    public String getCaptionFontDefinition() {
        return getStringProperty(PROPERTY_FONT_CAPTION);
    }

    public String getTreeEntryFontDefinition() {
        return getStringProperty(PROPERTY_FONT_TREEENTRY);
    }

    public String getTreeEntryFolderFontDefinition() {
        return getStringProperty(PROPERTY_FONT_TREE_FOLDER);
    }

    public String getTextFieldFontDefinition() {
        return getStringProperty(PROPERTY_FONT_TEXT);
    }

    /**
     * Strips the dot from the release, so "2.77" gives "277". A result of only two digits, as a
     * release "2.7" would give, gets a trailing "0" and reads "270".
     */
    public String getDBVersionStoreName() {

        String version = TextTools.replace("2.77", ".", "");
        if (version.length() == 2) {
            version = version + "0";
        }
        return version;
    }

    /**
     * Synchronized on the class together with getInstance(String), so concurrent first calls build
     * only one default instance. When a default context is set, the call is delegated and
     * _singleton is left untouched.
     */
    public synchronized static BrireLinProperties getInstance() {
        if (DEFAULT_CONTEXT != null)
            return getInstance(DEFAULT_CONTEXT);

        if (_singleton == null) {
            _singleton = new BrireLinProperties();
        }
        return _singleton;
    }

    public static void setDefaultContext(String defaultContext) {
        DEFAULT_CONTEXT = defaultContext;
    }

    private static Hashtable getSingletons() {
        if (_singletons == null) {
            _singletons = new Hashtable();
        }
        return _singletons;
    }

    /**
     * A null context takes the default path. An unknown context gets a new instance that loads its
     * own configuration lazily, independent of the default instance, and is kept for later calls.
     */
    public synchronized static BrireLinProperties getInstance(String context) {
        if (context == null) {
            return getInstance();
        }

        BrireLinProperties props = (BrireLinProperties) getSingletons().get(context);
        if (props == null) {
            props = new BrireLinProperties();
            getSingletons().put(context, props);
        }
        return props;
    }

    /**
     * Stores the class name as a plain String under "xsd__xml", not in a Vector, so it can only be
     * read through getDOMHandler; getValue on that key would fail its Vector cast.
     */
    public void registerDOMHandler(String xsd, String xml, String className) {
        String key = xsd + "__" + xml;
        getProperties().put(key, className);
    }

    public String getDOMHandler(String xsd, String xml) {
        String key = xsd + "__" + xml;
        return (String) getProperties().get(key);
    }

    /**
     * True for any context once a default registration from a URL has happened. Otherwise true
     * when this context already has an instance, including one made lazily by getInstance(String).
     * The context must not be null, since Hashtable rejects null keys.
     */
    public static boolean hasBeenRegistered(String context) {
        return _registered || getSingletons().get(context) != null;
    }

    /**
     * Errors are printed and swallowed, so a failed registration keeps whatever state it reached.
     * With a null context the default instance is rebuilt: the normal lazy load runs first and the
     * dom is applied on top. If a default context is set, getInstance() resolves to that context,
     * and the dom lands there.
     */
    public static void registerProperties(String context, Document dom) {
        try {
            if (dom != null) {
                if (context == null) {
                    _singleton = null;
                    BrireLinProperties.getInstance().initProperties(dom);
                } else {
                    BrireLinProperties properties = new BrireLinProperties();
                    // Setting _properties first stops the new instance from loading brirelin.xml
                    // lazily. The table starts as a copy of the default instance's entries, and
                    // the dom only adds or replaces keys. Only the table is copied: the value
                    // Vectors are shared with the default instance, so addProperty on either side
                    // appends to both.
                    properties._properties = new Hashtable();
                    properties._properties.putAll(getInstance().getProperties());
                    properties.initProperties(dom);

                    getSingletons().put(context, properties);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the dom variant, a context instance gets an empty table here, so it holds only what
     * the url provides and none of the default instance's keys. Errors are printed and swallowed.
     */
    public static void registerProperties(String context, URL url) {
        try {
            if (url != null) {
                if (context == null) {
                    // _registered is set before getInstance() so the freshly built default
                    // instance skips the user and class-path brirelin.xml in its lazy load. The
                    // url is then read on top of whatever that load found.
                    _singleton = null;
                    _registered = true;
                    BrireLinProperties.getInstance().initProperties(url);
                } else {
                    BrireLinProperties properties = new BrireLinProperties();
                    properties._properties = new Hashtable();
                    properties.initProperties(url);

                    getSingletons().put(context, properties);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search comparing the key with each entry's XSD URL in external form. Entries without
     * a URL never match; the first match or null is returned.
     */
    public LastFile getLastFile(String key) {
        Iterator iterator = getLastFiles().iterator();
        LastFile found = null;
        LastFile toCompare = null;
        while (iterator.hasNext() && found == null) {
            toCompare = (LastFile) iterator.next();
            if ((toCompare.getXsdURL() != null)
                    && toCompare.getXsdURL().toExternalForm().equals(key)) {
                found = toCompare;
            }

        }
        return found;
    }

    /**
     * Number of recent files that save() keeps; 5 when the key is missing or not a number.
     */
    public int getLastFileCounter() {
        String counter = getStringProperty(PROPERTY_LAST_FILE_COUNTER);
        if (counter != null) {
            try {
                return Integer.parseInt(counter);
            } catch (NumberFormatException ex) {
                return 5;
            }
        } else {
            return 5;
        }

    }

    public Vector getLastFiles() {
        if (_lastFiles == null) {
            _lastFiles = new Vector();
        }
        return _lastFiles;
    }

    /**
     * Returns the stored Queue. When the entry is absent or of another type, it puts a new
     * Queue(10) under the key, so later calls get that same object.
     */
    public Queue getLastTableLayouts() {
        Object object = getProperties().get(PROPERTY_LAST_TABLELAYOUTS);
        Queue lastTLs = null;

        if (object instanceof Queue) {
            lastTLs = (Queue) object;
        } else {
            lastTLs = new Queue(10);
            getProperties().put(PROPERTY_LAST_TABLELAYOUTS, lastTLs);
        }

        return lastTLs;
    }

    public String getLicenseLocation() {
        return getStringProperty(PROPERTY_LICENSE_LOCATION);
    }

    private Hashtable getMutableProperties() {
        if (_mutableProperties == null) {
            _mutableProperties = new Hashtable();
        }
        return _mutableProperties;
    }

    /**
     * True once the language key is marked for saving, whether by setLanguage or by a mutable
     * entry in a loaded file, whatever its value.
     */
    public boolean hasLanguageBeenChoosen() {
        return getMutableProperties().get(PROPERTY_LANGUAGE) != null;
    }

    /**
     * Lazy loader for the main table. _properties is assigned before any file is read because
     * initProperties calls back into getProperties(); the non-null field stops that call from
     * starting a second load. Sources in order: the brirelin.properties system property, the user
     * URL of PROPERTY_DOC_URL, then the class-path resource. The last two are skipped after a URL
     * registration.
     */
    private Hashtable getProperties() {
        if (_properties == null) {
            _properties = new Hashtable();
            URL brirelinXML = null;

            String systemProperty = System
                    .getProperty(BRIRELIN_PROPERTY_LOCATION);
            try {
            if (systemProperty != null) {
                    brirelinXML = URLHelper.getUserURL(systemProperty);
                    InputStream tempStream = brirelinXML.openStream();
                    tempStream.close();
                    System.out.println("brirelin.xml loaded from: "
                            + systemProperty );
            }
            } catch (Exception e) {
                System.out.println("Unable to load brirelin.xml from: "
                        + systemProperty);
            }

            if (!_registered && (brirelinXML == null)) {
                try {
                    brirelinXML = URLHelper
                            .getUserURL(getPROPERTY_DOC_URL());
                    InputStream tempStream = brirelinXML.openStream();
                    tempStream.close();
                } catch (Exception e) {

                }
            }

            try {
                if (!_registered && (brirelinXML == null)) {
                    brirelinXML = URLHelper.getInternalURL(PROPERTY_DOC_URL);
                }

                // A read failure of the chosen file is caught at the end of this block, which then
                // also skips the per-user file.
                if (brirelinXML != null) {
                    System.out.println("BrireLin Property URL:"
                        + brirelinXML.toExternalForm());
                    initProperties(brirelinXML);
                }

                // The per-user file is read last, into the same table, so its keys replace those
                // that came from brirelin.xml.
                if (!isRunningAsServer()) {
                    initLocalProperties();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                LogRegistry.getInstance().error(this.getClass(),
                        "unable to locate brirelin.xml properties");
            }
        }
        return _properties;
    }

    /**
     * Opens the path as a URL first. When the URL is malformed (MalformedURLException is an
     * IOException) or gives no stream, it falls back to a class-path resource named by
     * URLHelper.extractFileName. Returns null when both fail.
     */
    public static InputStream getRessource(String propertyPath) {
        InputStream ressourceStream = null;

        try {
            ressourceStream = URLHelper.openStream(new URL(propertyPath));
        } catch (IOException e) {
        }

        if (ressourceStream == null) {
            ressourceStream = BrireLinProperties.class.getClassLoader()
                    .getResourceAsStream(URLHelper.extractFileName(propertyPath));
        }
        return ressourceStream;
    }

    public String getStringProperty(String key) {
        return getValue(key);
    }

    /**
     * Stores the default factory name when none is set. It is not marked mutable, so it applies to
     * this run but is not saved.
     */
    public String getUIFactoryClassName() {
        if (getStringProperty(PROPERTY_UI_FACTORY) == null) {
            this.setProperty(PROPERTY_UI_FACTORY,
                    DEFAULT_FACTORY_CLASS_NAME, false);
        }
        return getStringProperty(PROPERTY_UI_FACTORY);
    }

    public String getURLBase() {
        return getStringProperty(PROPERTY_URL_BASE);
    }

    /**
     * The created resolver is cached in the table under the key plus "_resolved". The class is
     * therefore instantiated once per table, and a later change of class name has no effect until
     * a reload. A List under that key is unwrapped to its first element. The class needs a public
     * no-argument constructor; any failure, including a class of the wrong type, logs a warning
     * and uses DefaultURLResourceResolver.
     */
    public URLResourceResolver getURLResolver() {
        Object urlResolverObj = getProperties().get(PROPERTY_URL_RESOLVER
                + "_resolved");
        URLResourceResolver urlResolver = null;

        if ((urlResolverObj instanceof List)
                && (((List) urlResolverObj).size() > 0)) {
            urlResolverObj = ((List) urlResolverObj).get(0);
        }

        if (urlResolverObj instanceof URLResourceResolver) {
            urlResolver = (URLResourceResolver) urlResolverObj;
        }

        if (urlResolver == null) {
            String urlResolverClassName = getStringProperty(PROPERTY_URL_RESOLVER);
            try {
                if (urlResolverClassName != null) {
                    Class urlResolverClass = Class.forName(urlResolverClassName);
                    urlResolver = (URLResourceResolver) urlResolverClass
                            .newInstance();
                } else {
                    urlResolver = new DefaultURLResourceResolver();
                }
            } catch (Throwable t) {
                if (LogRegistry.getInstance().logWarnings()) {
                    LogRegistry.getInstance().warn(
                            this.getClass(),
                            "Unable to instantiate own urlResolver: "
                                    + urlResolverClassName + " --> reason: "
                                    + t.getLocalizedMessage());
                }
                urlResolver = new DefaultURLResourceResolver();
            }
            getProperties().put(PROPERTY_URL_RESOLVER + "_resolved",
                    urlResolver);
        }

        return urlResolver;
    }

    public String getDirectoryXSD() {
        return getStringProperty(PROPERTY_DIRECTORY_XSD);
    }

    public String getDirectoryLocation() {
        return getStringProperty(PROPERTY_DIRECTORY_LOCATION);
    }

    public String getDirectoryLocationOffline() {
        return getStringProperty(PROPERTY_DIRECTORY_LOCATION_OFFLINE);
    }

    /**
     * Cached on the first call and not reset by clearInstance; without configured languages the
     * list is just "de". setLanguages replaces the cache directly.
     */
    public String[] getLanguages() {
        if (_languages == null) {
            Vector languages = getValues(PROPERTY_LANGUAGES);

            if ((languages != null) && (languages.size() > 0)) {
                _languages = new String[languages.size()];
                languages.toArray(_languages);
            } else {
                _languages = new String[] { "de" };
            }
        }
        return _languages;
    }

    public DoubleKeyHashtable getLocalizedProperties() {
        return _localizedProperties;
    }

    public void setLanguages(String[] languages) {
        _languages = languages;
    }

    public String getLanguage() {
        return getStringProperty(PROPERTY_LANGUAGE);
    }

    public String getLanguageCountry() {
        return getStringProperty(PROPERTY_LANGUAGE_COUNTRY);
    }

    public String getForcedLanguage() {
        return getStringProperty(PROPERTY_FORCEDLANGUAGE);
    }

    /**
     * 150 when the key is missing or not a number.
     */
    public int getToolTipMaxLength() {
        int max = 150;
        try {
            String toolTipMaxLengthString = getStringProperty(PROPERTY_UI_TOOLTIP_MAX_LENGTH);
            if (toolTipMaxLengthString != null) {
                max = Integer.parseInt(toolTipMaxLengthString);
            }
        } catch (Exception e) {

        }
        return max;
    }

    public String getHTMLMandantStyleName() {
        return getStringProperty(PROPERTY_HTML_STYLE_NAME);
    }

    public String getJAXFormsMandantHTMLStyleName() {
        String style = getStringProperty(PROPERTY_HTML_STYLE_NAME_JAXFORMS);
        return style;
    }

    public boolean showTreeInstanceData() {
        return getBooleanProperty(XUIEDITOR_TREE_SHOW_INSTANCE_DATA);
    }

    public boolean serializeXSDUrlRelative() {
        return getBooleanProperty(PROPERTY_SERIALIZE_XSD_URL_RELATIVE);
    }

    public void setSerializeXSDUrlRelative(boolean relative) {
        this.setProperty(PROPERTY_SERIALIZE_XSD_URL_RELATIVE, Boolean
                .toString(relative), false);
    }

    public boolean sortXUIDefinitions() {
        return getBooleanProperty(XUIEDITOR_SORT_XUICOMPONENTS);
    }

    public void setSortXUIDefinitions(boolean sort) {
        this.setProperty(XUIEDITOR_SORT_XUICOMPONENTS, sort + "", false);
    }

    /**
     * Cached after the first call; setting the key later has no effect until clearInstance.
     */
    public boolean useElementNameOnly() {
        if (_useElementNameOnly == null) {
            _useElementNameOnly = new Boolean(
                    getBooleanProperty(XUIEDITOR_TREE_USE_ELEMENT_NAME_ONLY));
        }
        return _useElementNameOnly.booleanValue();
    }

    /**
     * Cached like useElementNameOnly; setUseEmbeddedNLS updates the cache and the key together.
     */
    public boolean useEmbeddedNLS() {
        if (_useEmbeddedNLS == null) {
            _useEmbeddedNLS = new Boolean(
                    getBooleanProperty(PROPERTY_USE_EMBEDDED_NLS));
        }
        return _useEmbeddedNLS.booleanValue();
    }

    /**
     * Gzips the bytes in 1024-byte chunks. out.close() must run before toByteArray() because
     * closing writes the remaining compressed data and the gzip trailer into bos.
     */
    public static byte[] zip(byte[] value) throws IOException {
        int read = 0;
        byte[] data = new byte[1024];
        ByteArrayInputStream byteIn = new ByteArrayInputStream(value);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(bos);

        while ((read = byteIn.read(data, 0, 1024)) != -1) {
            out.write(data, 0, read);
        }
        byteIn.close();
        out.close();

        bos.close();
        bos.flush();
        return bos.toByteArray();
    }

    /**
     * Inflates data produced by zip. Input without a gzip header makes the GZIPInputStream
     * constructor throw an IOException before anything is read.
     */
    public static byte[] unZip(byte[] value) throws IOException {
        ByteArrayInputStream byteIn = new ByteArrayInputStream(value);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPInputStream zipIn = new GZIPInputStream(byteIn);

        byte[] rgb = new byte[1024];
        int readCounter = 0;
        try {
            while ((readCounter = zipIn.read(rgb)) > -1) {
                bos.write(rgb, 0, readCounter);
            }
        } finally {
            zipIn.close();
        }
        bos.flush();
        return bos.toByteArray();
    }

    /**
     * Debug helper that prints every key and value of the Swing UI defaults to standard output as
     * one block.
     */
    public static void printSwingDefaults() {
        String lineSep = System.getProperty("line.separator");
        UIDefaults uid = UIManager.getDefaults();
        Enumeration uidKeys = uid.keys();
        StringBuffer buff = null;
        buff = new StringBuffer();
        while (uidKeys.hasMoreElements()) {
            Object aKey = uidKeys.nextElement();
            Object aValue = uid.get(aKey);
            String str = "KEY: " + aKey + ", VALUE: " + aValue + lineSep;
            buff.append(str);
        }
        System.out.println(buff.toString());
    }

    /**
     * Debug helper that prints all JVM system properties to standard output as one block.
     */
    public static void printSystemProperties() {
        String lineSep = System.getProperty("line.separator");
        Properties props = System.getProperties();
        Enumeration uidKeys = props.keys();
        StringBuffer buff = null;
        buff = new StringBuffer();
        while (uidKeys.hasMoreElements()) {
            Object aKey = uidKeys.nextElement();
            Object aValue = props.get(aKey);
            String str = "KEY: " + aKey + ", VALUE: " + aValue + lineSep;
            buff.append(str);
        }
        System.out.println(buff.toString());
    }

    public String getHTMLServletLocation() {
        return getStringProperty(PROPERTY_HTML_LOCATION);
    }

    public String getFileShareTempLocation() {
        return getStringProperty(PROPERTY_FILESHARE_TEMP_LOCATION);
    }

    public void setFileShareTempLocation(String tempLocation) {
        setMutableProperty(PROPERTY_FILESHARE_TEMP_LOCATION, tempLocation);
    }

    public String getServletImageRootPath() {
        return getStringProperty(PROPERTY_HTML_SERVLET_IMAGE_ROOTPATH);
    }

    public String getHTMLController() {
        return getStringProperty(PROPERTY_HTML_CONTROLLER);
    }

    public String getSMTPServer() {
        return getStringProperty(PROPERTY_SMTP_SERVER);
    }

    public String getSMTPSenderEmail() {
        return getStringProperty(PROPERTY_SMTP_SENDER_EMAIL);
    }

    public String getSMTPUser() {
        return getStringProperty(PROPERTY_SMTP_USER);
    }

    public String getSMTPPWD() {
        return getStringProperty(PROPERTY_SMTP_PWD);
    }

    public String getHTMLPopUpAction() {
        return getStringProperty(PROPERTY_HTML_POPUP_ACTION);
    }

    public String getHTMLPopUpAnchorAction() {
        return getStringProperty(PROPERTY_HTML_POPUPANCHOR_ACTION);
    }

    /**
     * Falls back to the "html-renderer" folder under the working directory when the key is unset.
     */
    public String getHTMLServerLocation() {
        String location = getStringProperty(PROPERTY_HTML_SERVER);
        if (location == null) {
            location = System.getProperty("user.dir") + File.separator
                    + "html-renderer";
        }
        return location;
    }

    /**
     * Created once and seeded with the release "2.77" and the languages known at that moment.
     * Later setLanguages calls do not reach it until releaseUserProperties drops it.
     */
    public LanguageEnhancedProperties getUserProperties() {
        if (_userProperties == null) {
            _userProperties = new LanguageEnhancedProperties();
            _userProperties.put("BRIRELIN_VERSION", "2.77");
            _userProperties.put("LANGUAGES", new ArrayResult(getLanguages()));
        }
        return _userProperties;
    }

    public String getUserProperty(String key) {
        return getUserProperties().getProperty(key);
    }

    /**
     * Returns the first value as text, or null for a missing key or an empty Vector. The entry
     * must be a Vector; other objects stored under a key fail the cast.
     */
    public String getValue(String key) {
        Vector values = (Vector) getProperties().get(key);
        if (values != null && values.size() > 0) {
            return values.get(0).toString();
        } else {
            return null;
        }
    }

    public Vector getValues(String key) {
        return (Vector) getProperties().get(key);
    }

    /**
     * Only the editor keeps recent files. The first current entry, if any, is taken out, the
     * loaded entries are added in file order, and that entry is added back so it ends last:
     * current [D] with loaded [A, B] gives [A, B, D]. setLastFile removes earlier entries with the
     * same XSD URL.
     */
    private void initLastFiles(Vector values) {
        if (isRunningAsXUIEditor()) {
            if (values != null) {
                LastFile defaultLastFile = null;
                if (getLastFiles().size() > 0) {
                    defaultLastFile = (LastFile) getLastFiles().remove(0);
                }

                for (int i = 0; i < values.size(); i++) {
                    LastFile lastFile = new LastFile((String) values.get(i));
                    setLastFile(lastFile);
                }
                if (defaultLastFile != null) {
                    setLastFile(defaultLastFile);
                }
            }
        }
    }

    /**
     * Editor only. Each value is a comma list of URLs, and a malformed URL ends that value, so
     * "u1,bad,u3" enqueues only u1. The result replaces any stored queue, and the key is marked
     * for saving.
     */
    private void initLastTableLayouts(Vector values) {
        if (isRunningAsXUIEditor()) {
            Queue lastTLs = new Queue(10);
            if (values != null) {
                for (int i = 0; i < values.size(); i++) {
                    try {
                        String tll = (String) values.get(i);
                        StringTokenizer st = new StringTokenizer(tll, ",");
                        while (st.hasMoreElements()) {
                            lastTLs.enqueue(new URL(st.nextToken()));
                        }
                    } catch (MalformedURLException e) {
                    }
                }
            }
            getProperties().put(PROPERTY_LAST_TABLELAYOUTS, lastTLs);
            getMutableProperties().put(PROPERTY_LAST_TABLELAYOUTS,
                    PROPERTY_LAST_TABLELAYOUTS);
        }
    }

    /**
     * Sets the JVM-wide org.xml.sax.driver property to the Xerces parser, through reflection, when
     * nothing is set. Failures such as a security refusal are ignored.
     */
    private void init() {
        String saxDriverProperty = null;
        try {
            saxDriverProperty = System.getProperty("org.xml.sax.driver");
        } catch (Throwable t) {
        }
        if (saxDriverProperty == null) {
            try {
                Class stringClass = Class.forName("java.lang.String");
                Class.forName("java.lang.System").getMethod("setProperty",
                        new Class[] { stringClass, stringClass }).invoke(null,
                        new Object[] { "org.xml.sax.driver",
                                "org.apache.xerces.parsers.SAXParser" });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reads the first <properties> element and every <property> below it at any depth. Values
     * without a child node are skipped in both the value list and the language list, so their
     * indices stay aligned for initLocalizedPatterns. Ordinary keys replace any existing entry, so
     * a later source overrides an earlier one. mutable="true" adds the key to the save set, and
     * this method never removes one. A null dom does nothing.
     */
    synchronized private void initProperties(Document dom)
            throws org.apache.xerces.xni.parser.XMLParseException,
            SAXException, IOException {
        NodeList nodes = null;
        if (dom != null) {
            nodes = dom.getElementsByTagName(CONST_PROPERTIES);
            if (nodes != null && nodes.getLength() > 0) {
                Element properties = (Element) nodes.item(0);
                NodeList childs = properties
                        .getElementsByTagName(CONST_PROPERTY);
                for (int i = 0; i < childs.getLength(); i++) {
                    Node property = childs.item(i);
                    if (property.getNodeType() == Node.ELEMENT_NODE) {
                        NodeList keys = ((Element) property)
                                .getElementsByTagName(CONST_KEY);
                        String mutable = ((Element) property)
                                .getAttribute(CONST_MUTABLE);
                        NodeList values = ((Element) property)
                                .getElementsByTagName(CONST_VALUE);
                        Vector temp = new Vector();
                        Vector tempLangs = new Vector();

                        for (int j = 0; j < values.getLength(); j++) {
                            if ((values.item(j) != null)
                                    && (values.item(j).getFirstChild() != null)) {
                                tempLangs.addElement(((Element) values.item(j))
                                        .getAttribute("language"));
                                temp.addElement(values.item(j).getFirstChild()
                                        .getNodeValue());
                            }
                        }

                        if (keys != null && keys.getLength() > 0) {
                            String keyValue = keys.item(0).getFirstChild()
                                    .getNodeValue();
                            // Values of keys ending in "PWD" are logged as "*****".
                            System
                                    .out
                                    .println("Initialize BrireLin Property: "
                                            + keyValue
                                            + " value: "
                                            + (keyValue.endsWith("PWD") ? "*****" : temp));
                            // Special keys are consumed by dispatchSpezial and not stored under
                            // their own name, except the log level, which dispatchSpezial stores
                            // itself.
                            if (!dispatchSpezial(keyValue, temp, tempLangs)) {
                                getProperties().put(keyValue, temp);
                            }
                            if ((mutable != null)
                                    && (mutable.equals(CONST_TRUE))) {
                                getMutableProperties().put(keyValue, keyValue);
                            }
                        }
                    }
                }
            }

            // The recent-file key is consumed by dispatchSpezial, so an empty Vector is put here.
            // updateLastFileProperties later fills that Vector in place and acts only when it
            // exists.
            Vector lastFiles = (Vector) _properties.get(PROPERTY_LAST_FILE);
            if (lastFiles == null) {
                _properties.put(PROPERTY_LAST_FILE, new Vector());
            }
        }
    }

    /**
     * Parses the document at the URL and hands it to initProperties(Document); a null stream gives
     * a null document, and nothing is read.
     */
    synchronized private void initProperties(URL propertyLocation)
            throws org.apache.xerces.xni.parser.XMLParseException,
            SAXException, IOException {
        System.out.println("init properties from:" + propertyLocation.toExternalForm());

        Document dom = null;
        
        InputStream is = URLHelper.openStream(propertyLocation);
        if (is != null) {
            dom = DOMHelper.createDocument(is);
        }
        initProperties(dom);
    }

    /**
     * Stores value i under the key and the language attribute of value i: <value
     * language="de">dd.MM.yyyy</value> becomes (key, "de") -> "dd.MM.yyyy". This relies on
     * initProperties keeping both lists the same length.
     */
    private void initLocalizedPatterns(String key, Vector values, Vector langs) {
        for (int i = 0; i < values.size(); i++) {
            String entry = (String) values.get(i);
            String langEntry = (String) langs.get(i);
            this._localizedProperties.put(key, langEntry, entry);
        }
    }

    /**
     * Passes all configured values as levels to the current logger. It also turns the global log
     * switch back on, even if brirelin.log.enabled turned it off earlier in the same file.
     */
    private void applyLogging(String keyValue, Vector values) {
        String[] logLevels = ArrayUtil.toStringArray(values);

        Logger logger = LogRegistry.getInstance().getLogger();

        LOG_ENABLED = true;

        if (logger instanceof Log4JLogRegistry) {
            ((Log4JLogRegistry) logger).setLogLevels(logLevels);
        } else {
            logger.setLogLevels(logLevels);
        }
    }

    /**
     * Handles keys whose values go into fields instead of the table, and returns true for them so
     * initProperties does not store them. A key with no values is never dispatched and is stored
     * as an empty Vector. An exception inside a branch is logged and leaves the result false.
     */
    private boolean dispatchSpezial(String keyValue, Vector values, Vector langs) {
        boolean dispatched = false;
        try {
            if (values.size() > 0) {
                if (keyValue.equals(PROPERTY_NLS_TAGDELiMITER)) {
                    // An empty value keeps the current delimiter, but the key still counts as
                    // handled.
                    if (values.firstElement().toString().length() > 0) {
                        _nLSTagDelimiter = values.firstElement().toString()
                                .charAt(0);
                    }
                    dispatched = true;
                } else if (keyValue.equals(PROPERTY_IGNORE_NAMESPACE)) {
                    // Compared ignoring case, unlike getBooleanProperty.
                    _ignoreNamespace = "true".equalsIgnoreCase(values.get(0)
                            .toString());
                    dispatched = true;
                } else if (keyValue.equals(PROPERTY_LAST_FILE)) {
                    initLastFiles(values);
                    dispatched = true;
                } else if (keyValue.equals(PROPERTY_PATTERN_DATE)) {
                    initLocalizedPatterns(keyValue, values, langs);
                    dispatched = true;
                } else if (keyValue.equals(PROPERTY_PATTERN_TIME)) {
                    initLocalizedPatterns(keyValue, values, langs);
                    dispatched = true;
                } else if (keyValue.equals(PROPERTY_PATTERN_DATE_TIME)) {
                    initLocalizedPatterns(keyValue, values, langs);
                    dispatched = true;
                } else if (keyValue.equals(PROPERTY_PATTERN_NUMBER_FORMAT)) {
                    initLocalizedPatterns(keyValue, values, langs);
                    dispatched = true;
                } else if (keyValue.equals(PROPERTY_LAST_TABLELAYOUTS)) {
                    initLastTableLayouts(values);
                    dispatched = true;
                } else if (keyValue.equals(PROPERTY_LOGGING_ENABLED)) {
                    // Compared ignoring case; applyLogging switches this back on when a log level
                    // key follows.
                    LOG_ENABLED = "true".equalsIgnoreCase(values.get(0)
                            .toString());
                    dispatched = true;
                } else if (keyValue.equals(PROPERTY_LOGGING_LEVEL)) {
                    // Stores the values itself before applying them, so the level list stays
                    // readable through getValues while the logger is updated.
                    if (values.size() > 0) {
                        _logLevel = values.get(0).toString();
                        if ((_logLevel == null) || (_logLevel.equals(""))) {
                            _logLevel = "error";
                        }
                        getProperties().put(keyValue, values);
                        applyLogging(keyValue, values);
                    }
                    dispatched = true;
                } else if (keyValue.equals(PROPERTY_GUI_PERSISTENCY)) {
                    // Each value reads "name:x=..,y=..,width=..,height=..":
                    // "mainFrame:x=10,y=20,width=300,height=200" puts Rectangle(10, 20, 300, 200)
                    // under "mainFrame". A line without ":" throws. Entries parsed before it stay,
                    // and the whole Vector is then stored as an ordinary property.
                    for (int i = 0; i < values.size(); i++) {
                        String propLine = (String) values.get(i);
                        int valueStartPos = propLine.indexOf(":");
                        String key = propLine.substring(0, valueStartPos);
                        _guiMetrics.put(key, createRectangleFromFile(propLine
                                .substring(valueStartPos + 1)));
                    }
                    dispatched = true;
                }
            }
        } catch (Exception e) {
            LogRegistry.getInstance().error(this.getClass(), e);
        }
        return dispatched;
    }

    public boolean isRunningAsXUIEditor() {
        return _isRunningAsXuiEditor;
    }

    public boolean isUsingDefaultUIFactory() {
        return getStringProperty(PROPERTY_UI_FACTORY).equals(
                DEFAULT_FACTORY_CLASS_NAME);
    }

    /**
     * Deletes the per-user file and forgets which keys are mutable. The next save() then writes
     * only keys marked again after this call, the recent files and the GUI rectangles. A file that
     * cannot be written is reported and kept, but the marks are cleared anyway.
     */
    public void cleanupUserProperties() {
        try {
            File propertyFile = getLocalPropertyLocation();
            removeFile(propertyFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        getMutableProperties().clear();
    }

    public void releaseUserProperties() {
        _userProperties = null;
    }

    /**
     * Throws only when the file exists but is not writable; a missing file is not an error.
     */
    public void removeFile(File file) throws IOException {
        if (file.exists()) {
            if (!file.canWrite()) {
                throw new IOException(
                        "Can't write file:" + file.toURL().toExternalForm());
            } else {
                file.delete();
            }
        }
    }

    /**
     * Writes the per-user file from scratch. The old file is deleted first and the recent-file
     * list is copied into the table. Then each mutable key and finally the GUI rectangles are
     * written inside a <properties> root in the default XML encoding. Keys set without the mutable
     * flag are not saved, and Hashtable enumeration gives the keys no fixed order in the file.
     */
    public void save() throws IOException {

        File propertyFile = getLocalPropertyLocation();
        LogRegistry.getInstance().log(this.getClass(),
                        "UPDATE PROPERTIES: " + propertyFile.getPath());
        removeFile(propertyFile);
        updateProperties();
        StringBuffer buffer = new StringBuffer();
        buffer
                .append("<?xml version=\"1.0\" encoding=\""
                        + BrireLinProperties.getDefaultXMLFileEncoding()
                        + "\"?>\n");
        buffer
                .append("<"
                        + CONST_PROPERTIES
                        + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"property.xsd\">");
        buffer.append(CONST_NEWLINE);
        Enumeration mutableProps = getMutableProperties().keys();
        while (mutableProps.hasMoreElements()) {
            Object keyObject = mutableProps.nextElement();
            if (keyObject != null) {
                buffer.append(createPropertyString(keyObject.toString()));
            }
        }

        // Written after the mutable keys, as a single brirelin.guiPersistency property.
        buffer.append(this.createPropertyString(_guiMetrics,
                PROPERTY_GUI_PERSISTENCY));

        buffer.append(XML_CONST_PROPERTIES_END);
        DOMHelper.write(buffer, propertyFile);
    }

    /**
     * Ignores null. An entry with the same XSD URL is removed first, so reopening a file moves it
     * to the end, the most recent position. Entries without a URL are always appended.
     */
    public void setLastFile(LastFile lastFile) {
        if (lastFile != null) {
            if (lastFile.getXsdURL() != null) {
                LastFile found = getLastFile(lastFile.getXsdURL()
                        .toExternalForm());
                if (found != null) {
                    getLastFiles().remove(found);
                }
            }
            getLastFiles().add(lastFile);
        }
    }

    public void setLicenseLocaction(String fileLocation) {
        setProperty(PROPERTY_LICENSE_LOCATION, fileLocation, false, true);
    }

    /**
     * Enabling embedded NLS also switches the XUI cache property on; disabling leaves that
     * property unchanged. Neither key is marked for saving.
     */
    public void setUseEmbeddedNLS(boolean useEmbeddedNLS) {
        _useEmbeddedNLS = new Boolean(useEmbeddedNLS);
        this.setProperty(PROPERTY_USE_EMBEDDED_NLS, String
                .valueOf(useEmbeddedNLS), false, false);
        if (useEmbeddedNLS) {
            setUsingXUICache(true);
        }
    }

    public void setRunningAsXUIEditor(boolean runningAsXUIEditor) {
        _isRunningAsXuiEditor = runningAsXUIEditor;
    }

    public void setProperty(String key, Object value) {
        setProperty(key, value, false);
    }

    private void setProperty(String key, Object value, boolean allowMultiple) {
        setProperty(key, value, allowMultiple, false);
    }

    /**
     * With allowMultiple the value is appended through addProperty; otherwise the key is replaced
     * by a one-element Vector. isMutable only adds the key to the save set.
     */
    private void setProperty(String key, Object value, boolean allowMultiple,
            boolean isMutable) {
        Vector tempVector;
        if (allowMultiple) {
            addProperty(key, value);
        } else {
            tempVector = new Vector();
            tempVector.add(value);
            getProperties().put(key, tempVector);
        }
        if (isMutable) {
            getMutableProperties().put(key, key);
        }
    }

    public void setUIFactoryClassName(String className) {
        setProperty(PROPERTY_UI_FACTORY, className, false);
    }

    public boolean allowCustomXUI() {
        return getBooleanProperty(PROPERTY_UI_ALLOW_CUSTOM_XUI);
    }

    public void setURLBase(String urlBase) {
        setProperty(PROPERTY_URL_BASE, urlBase, false);
    }

    /**
     * Rebuilds the URL from the path of its file part, so only the local path is kept. Null is
     * ignored, and on failure the error is logged and the previous value kept.
     */
    public void setLastOpenedFolder(URL lastOpenedFolder) {
        if (lastOpenedFolder != null) {
            try {
                _lastOpenedFolder = new File(new File(lastOpenedFolder
                        .getFile()).getPath()).toURL();
            } catch (MalformedURLException e) {
                LogRegistry.getInstance().error(this.getClass(), e);
            }
        }
    }

    /**
     * Defaults to the working directory on first use.
     */
    public URL getLastOpenedFolder() {
        if (_lastOpenedFolder == null) {
            try {
                _lastOpenedFolder = new File(new File(CONST_USER_DIR)
                        .getPath()).toURL();
            } catch (MalformedURLException e) {
                LogRegistry.getInstance().error(this.getClass(), e);
            }
        }
        return _lastOpenedFolder;
    }

    public void setUserProperty(String key, String value) {
        getUserProperties().setProperty(key, value);
    }

    public void setUserProperties(Map values) {
        getUserProperties().putAll(values);
    }

    /**
     * Reads _properties directly, without the lazy load, so the table must already be loaded. A
     * missing key gives true; otherwise Boolean parsing applies, so only "true" in any case gives
     * true.
     */
    public boolean systemExitOnClose() {
        if (_properties.containsKey(PROPERTY_SYSTEM_EXIT)) {
            String value = getStringProperty(PROPERTY_SYSTEM_EXIT);
            if (value != null) {
                Boolean booleanValue = new Boolean(value);
                return booleanValue.booleanValue();
            }
        }
        return true;
    }

    /**
     * Same rule as systemExitOnClose: true unless the key holds something other than "true"
     * ignoring case.
     */
    public boolean askForExit() {
        if (_properties.containsKey(PROPERTY_ASK_FOREXIT)) {
            String value = getStringProperty(PROPERTY_ASK_FOREXIT);
            if (value != null) {
                Boolean booleanValue = new Boolean(value);
                return booleanValue.booleanValue();
            }
        }
        return true;
    }

    public void setAskForExit(boolean ask) {
        this.setProperty(PROPERTY_ASK_FOREXIT, ask + "", false);
    }

    /**
     * Copies recent files, newest first, into the Vector that initProperties put under the key,
     * capped at getLastFileCounter(). Seven files A..G with the default 5 are stored as G, F, E,
     * D, C. An empty list unmarks the key so nothing is saved; a missing Vector leaves the key as
     * it was.
     */
    private void updateLastFileProperties() {
        if (!getLastFiles().isEmpty()) {
            Vector sort = new Vector();
            for (int i = getLastFiles().size() - 1; i >= 0; i--) {
                sort.add(getLastFiles().get(i));
            }

            Vector lastFiles = (Vector) _properties.get(PROPERTY_LAST_FILE);
            if (lastFiles != null) {
                lastFiles.removeAllElements();
                int index = Math.min(getLastFileCounter(), sort.size());
                // start with last Opened
                for (int i = 0; i < index; i++) {
                    lastFiles.add(sort.get(i));
                }
                getMutableProperties().put(PROPERTY_LAST_FILE, lastFiles);
            }
        } else {
            getMutableProperties().remove(PROPERTY_LAST_FILE);
        }
    }

    private void updateProperties() {
        updateLastFileProperties();
    }

    public NLS getNLS() {
        return getNLS(null);
    }

    /**
     * The language defaults to getLanguage(). Loads "xui_" + language + ".nls" from the class path
     * ("de" reads xui_de.nls), decoded with the default instance's file encoding. Only successful
     * loads are cached in the static table; a missing file or read error returns an empty NLS, and
     * the next call tries again.
     */
    public NLS getNLS(String language) {
        if (language == null) {
            language = getLanguage();
        }

        if (_nls == null) {
            _nls = new Hashtable();
        }

        NLS nls = (NLS) _nls.get(language);

        if (nls == null) {
            nls = new NLS();
            String nlsFileName = "xui_" + language + ".nls";
            URL nlsURL = URLHelper.getInternalURL(nlsFileName);
            if (nlsURL != null) {
                InputStreamReader nlsReader = null;
                try {
                    nlsReader = new InputStreamReader(getRessource(nlsURL
                            .toString()), BrireLinProperties
                            .getDefaultFileEncoding());
                    nls.load(nlsReader);
                    _nls.put(language, nls);
                } catch (IOException ex) {
                    if (LogRegistry.getInstance().logWarnings()) {
                        LogRegistry.getInstance().warn(
                                BrireLinProperties.class,
                                "unable to load NLS (" + nlsFileName
                                        + ") --> using default language (en) instead");
                    }
                } finally {
                    FileHelper.closeStream(nlsReader);
                }
            }
        }

        return nls;
    }

    /**
     * Reads licence.txt from the class path once and caches it statically; a read error caches a
     * fixed message instead.
     */
    public static String getLicenceText() {
        if (_license == null) {
            ClassLoader cl = BrireLinProperties.class.getClassLoader();
            URL textURL = cl.getResource(CONST_LICENCE_TXT);
            if (textURL != null) {
                try {
                    InputStream is = URLHelper.openStream(textURL);
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(is));
                    char[] data = new char[is.available()];
                    int ch;
                    int index = 0;
                    while (true) {
                        ch = in.read();
                        if (ch == -1)
                            break;
                        data[index] = (char) ch;
                        index++;
                    }
                    _license = new String(data, 0, index);
                    in.close();
                } catch (IOException ex) {
                    _license = "no licence text available.";
                }
            }
        }
        return _license;
    }

    /**
     * Replaces the value and marks the key, so save() writes it to the per-user file.
     */
    public void setMutableProperty(String key, String value) {
        setProperty(key, value, false, true);
    }

    /**
     * Only stops the key from being saved; its value stays in the table until a reload.
     */
    public void removeMutableProperty(String key) {
        getMutableProperties().remove(key);
    }

    public boolean isUsingGlobalUIDefinitions() {
        if (_useGlobalUIDefinitions == null) {
            _useGlobalUIDefinitions = new Boolean(
                    getBooleanProperty(PROPERTY_UI_USEGLOBALUIDEFINITIONS));
        }
        return _useGlobalUIDefinitions.booleanValue();
    }

    /**
     * Sets only the cache; the key itself is neither changed nor saved.
     */
    public void setUsingGlobalUIDefinitions(boolean use) {
        _useGlobalUIDefinitions = new Boolean(use);
    }

    /**
     * The static switch can only turn the cache off; with the switch on, the key must be exactly
     * "true".
     */
    public boolean isUsingXUICache() {
        if (!GLOBAL_USE_XUI_CACHE)
            return false;
        return getBooleanProperty(PROPERTY_UI_USE_XUICACHE);
    }

    public static boolean isUsingCodesCacheGlobal() {
        return GLOBAL_USE_CODES_CACHE;
    }

    /**
     * Defaults to true: it is false only when the static switch is off or the key holds something
     * other than "true".
     */
    public boolean isUsingXSDCache() {
        if (!GLOBAL_USE_XSD_CACHE)
            return false;
        String value = getStringProperty(PROPERTY_UI_USE_XSDCACHE);
        if (value != null) {
            if (!value.equals("true"))
                return false;
            else
                return true;
        }
        // default value is true
        return true;

    }

    public boolean isUsingMDI() {
        return getBooleanProperty(PROPERTY_HTML_USE_MDI);
    }

    public boolean displayErrorText() {
        return getBooleanProperty(PROPERTY_UI_DISPLAY_ERROR_TEXT);
    }

    public boolean isUsingFeedback() {
        return getBooleanProperty(PROPERTY_USE_FEEDBACK);
    }

    public boolean isShowingMDI() {
        return getBooleanProperty(PROPERTY_HTML_SHOW_MDI);
    }

    public boolean isUsingXSDControllerLookup() {
        return getBooleanProperty(PROPERTY_HTML_USE_XSD_CONTROLLER_LOOKUP);
    }

    public static void setUsingXUICacheGlobal(boolean useCache) {
        GLOBAL_USE_XUI_CACHE = useCache;
    }

    public static void setUsingCODESCacheGlobal(boolean useCache) {
        GLOBAL_USE_CODES_CACHE = useCache;
    }

    public static void setUsingXSDCacheGlobal(boolean useCache) {
        GLOBAL_USE_XSD_CACHE = useCache;
    }

    /**
     * This setter and those below it store the value without the mutable flag, so the choice lasts
     * only for this run.
     */
    public void setUsingXUICache(boolean useXUICache) {
        this.setProperty(PROPERTY_UI_USE_XUICACHE, String
                .valueOf(useXUICache), false);
    }

    public void setUsingXSDCache(boolean useCache) {
        this.setProperty(PROPERTY_UI_USE_XSDCACHE, String.valueOf(useCache),
                false);
    }

    public void setUsingMDI(boolean useMDI) {
        this.setProperty(PROPERTY_HTML_USE_MDI, String.valueOf(useMDI), false);
    }

    public void setDisplayErrorText(boolean display) {
        this.setProperty(PROPERTY_UI_DISPLAY_ERROR_TEXT,
                String.valueOf(display), false);
    }

    public void setShowingMDI(boolean show) {
        this.setProperty(PROPERTY_HTML_SHOW_MDI, String.valueOf(show), false);
    }

    public void setHTMLController(String domHandlerClass) {
        this.setProperty(PROPERTY_HTML_CONTROLLER, domHandlerClass, false);
    }

    public void setUsingXSDControllerLookup(boolean useXSDControllerLookup) {
        this.setProperty(PROPERTY_HTML_USE_XSD_CONTROLLER_LOOKUP, String
                .valueOf(useXSDControllerLookup), false);
    }

    public void setNLSTagDelimiter(char tagDelimiter) {
        _nLSTagDelimiter = tagDelimiter;
    }

    /**
     * JDK based encoding of file.encoding property
     * 
     * @return String encoding
     */
    public static String getOSSystemEncoding() {
        // Cached after the first call; a reader built without a charset reports the platform
        // default encoding.
        if (_oSSystemEncoding == null) {
            _oSSystemEncoding = new InputStreamReader(new ByteArrayInputStream(
                    new byte[0])).getEncoding();
        }
        return _oSSystemEncoding;
    }

    /**
     * Reads the instance getInstance() returns, whatever instance the caller works with; an unset
     * key gives UTF-8.
     */
    public static String getDefaultFileEncoding() {
        String encoding = getInstance().getStringProperty(
                PROPERTY_DEFAULT_FILE_ENCODING);
        encoding = encoding != null ? encoding
                : BRIRELIN_PROPERTIES_FILE_ENCODING;
        return encoding;
    }

    /**
     * Stores the bounds under the component name. For a component inside a parent, the position is
     * made relative to the parent's bounds and negative offsets become 0. Bounds (150, 120, 200,
     * 100) in a parent at (100, 100) are stored as (50, 20, 200, 100). Windows and parentless
     * components keep their own bounds.
     */
    public void putGUIMetrics(Component comp) {
        Rectangle compBounds = comp.getBounds();
        if ((!(comp instanceof java.awt.Window))
                && (comp.getParent() != null)) {
            Rectangle parentBounds = comp.getParent().getBounds();
            int minX = compBounds.x - parentBounds.x;
            int minY = compBounds.y - parentBounds.y;
            int width = compBounds.width;
            int height = compBounds.height;
            compBounds = new Rectangle(minX < 0 ? 0 : minX, minY < 0 ? 0
                    : minY, width, height);
            System.out.println(compBounds);
        }
        _guiMetrics.put(comp.getName(), compBounds);
    }

    public Rectangle getGUIMetrics(Component comp) {
        Rectangle rect = getGUIMetrics(comp.getName());
        return rect;
    }

    public void removeGUIMetrics(Component comp) {
        _guiMetrics.remove(comp.getName());
    }

    public Rectangle getGUIMetrics(String compName) {
        return (Rectangle) _guiMetrics.get(compName);
    }

    /**
     * Empties the table and replaces it, so a save() afterwards writes no GUI property.
     */
    public void releaseGUIMetrics() {
        _guiMetrics.clear();
        _guiMetrics = new Hashtable();
    }

    public static String getDefaultXMLFileEncoding() {
        String encoding = getInstance().getStringProperty(
                PROPERTY_DEFAULT_XMLFILE_ENCODING);
        encoding = encoding != null ? encoding
                : BRIRELIN_PROPERTIES_FILE_ENCODING;
        return encoding;
    }

    public boolean isUsingNLS() {
        return getBooleanProperty(PROPERTY_USE_NLS);
    }

    public boolean isReleaseSchemaChache() {
        return getBooleanProperty(XUIEDITOR_RELEASE_SCHEMA_CACHE);
    }

    public String getFunctionFileLocation() {
        return getStringProperty(PROPERTY_FUNCTIONS_FILE);
    }

    public boolean isShowingGloablTree() {
        return getBooleanProperty(XUIEDITOR_GLOBAL_TYPE_SETTINGS);
    }

    public boolean isShowingRulesTree() {
        return getBooleanProperty(XUIEDITOR_SHOW_RULES_TREE);
    }

    public boolean isBindingOnlyAvailable() {
        return getBooleanProperty(PROPERTY_BIND_ONLY_AVAILABLE);
    }

    public boolean isExpertMode() {
        return getBooleanProperty(XUIEDITOR_EXPERT_MODE);
    }

    public void setExpertMode(boolean expert) {
        setMutableProperty(XUIEDITOR_EXPERT_MODE, String.valueOf(expert));
    }

    public String getLookAndFeel() {
        return getStringProperty(XUIEDITOR_LOOK_AND_FEEL);
    }

    public javax.swing.JFrame createDialogFrame() {
        javax.swing.JFrame _dialogFrame = new javax.swing.JFrame();
        ImageIcon iconWhite = ImageHelper.getInstance().getImageIcon(
                "com/brirelin/core/images/files/xcentric_16x16.gif");
        _dialogFrame.setIconImage(iconWhite.getImage());
        return (_dialogFrame);
    }

    /**
     * Needs exactly four comma-separated integers for x, y, width and height: "10,20,1024,768"
     * gives that rectangle. Null, the empty string that setFrameBounds(null) stores, or any other
     * count gives the default (0, 0, 800, 600). Non-numeric parts throw NumberFormatException.
     */
    public Rectangle getFrameBounds(String bounds) {
        if (bounds != null) {
            StringTokenizer st = new StringTokenizer(bounds, ",");
            String boundArray[] = new String[st.countTokens()];
            int counter = 0;
            while (st.hasMoreElements()) {
                boundArray[counter] = st.nextToken();
                counter++;
            }
            if (boundArray.length == 4) {
                int x = Integer.valueOf(boundArray[0]).intValue();
                int y = Integer.valueOf(boundArray[1]).intValue();
                int width = Integer.valueOf(boundArray[2]).intValue();
                int height = Integer.valueOf(boundArray[3]).intValue();
                return new Rectangle(x, y, width, height);
            }
        }
        return new Rectangle(0, 0, 800, 600);
    }

    public Rectangle getFrameBounds() {
        return getFrameBounds(this.getStringProperty(XUIEDITOR_FRAME_BOUNDS));
    }

    /**
     * Stored as "x,y,width,height" and marked for saving. Null stores an empty string, which
     * getFrameBounds turns into the default size.
     */
    public void setFrameBounds(Rectangle bounds) {
        if (bounds != null) {
            String frameBounds = bounds.x + "," + bounds.y + "," + bounds.width
                    + "," + bounds.height;
            setMutableProperty(XUIEDITOR_FRAME_BOUNDS, frameBounds);
        } else {
            setMutableProperty(XUIEDITOR_FRAME_BOUNDS, "");
        }
    }

    public void setStateReleaseSchemaCache(boolean state) {
        setMutableProperty(XUIEDITOR_RELEASE_SCHEMA_CACHE, String
                .valueOf(state));
    }

    public void setShowingGlobalTree(boolean state) {
        setMutableProperty(XUIEDITOR_GLOBAL_TYPE_SETTINGS, String
                .valueOf(state));
    }

    public void setShowingInstanceDataInTree(boolean state) {
        setMutableProperty(XUIEDITOR_TREE_SHOW_INSTANCE_DATA, String
                .valueOf(state));
    }

    public void setShowingRulesTree(boolean state) {
        setMutableProperty(XUIEDITOR_SHOW_RULES_TREE, String.valueOf(state));
    }

    public void setLanguage(String language) {
        setMutableProperty(PROPERTY_LANGUAGE, language);
    }

    public void setHTMLServerLocation(String location) {
        setMutableProperty(PROPERTY_HTML_LOCATION, location);
    }

    public void setForcedLanguage(String language) {
        setMutableProperty(PROPERTY_FORCEDLANGUAGE, language);
    }

    public void setLookAndFeel(String lookAndFeel) {
        this.setMutableProperty(XUIEDITOR_LOOK_AND_FEEL, lookAndFeel);
    }

    public boolean isUsingXUINameLookup() {
        return getBooleanProperty(PROPERTY_UI_USE_XUI_NAME_LOOKUP);
    }

    /**
     * Defaults to "xui.xsd". When the schema key resolves to a class-path URL, the last path
     * segment of that URL is used instead.
     */
    public String getXUIXsdName() {
        String xuiXsdName = "xui.xsd";
        String xuiXsdPath = getStringProperty(XUIEDITOR_XUI_SCHEMA);
        if ((xuiXsdPath != null) && (xuiXsdPath.length() > 0)) {
            URL xuiXsdUrl = URLHelper.getInternalURL(xuiXsdPath);
            if (xuiXsdUrl != null) {
                String filePath = xuiXsdUrl.getFile();
                xuiXsdName = filePath.substring(filePath.lastIndexOf("/") + 1);
            }
        }
        return xuiXsdName;
    }

    public String getXuiXsdPath() {
        return getStringProperty(XUIEDITOR_XUI_SCHEMA);
    }

    /**
     * Static across instances; null reads as false.
     */
    public static boolean isRunningAsServer() {
        if (_isRunningAsServer == null) {
            _isRunningAsServer = Boolean.FALSE;
        }
        return _isRunningAsServer.booleanValue();
    }

    /**
     * Although an instance method, it sets the static flag for every instance; clearInstance on
     * any instance resets it.
     */
    public void setIsRunningAsServer(boolean isRunningAsServer) {
        _isRunningAsServer = new Boolean(isRunningAsServer);
    }

    public String getXuiXsdUrl() {
        return getStringProperty(XUIEDITOR_XUI_SCHEMA);
    }

    public String getXuiXuiUrl() {
        return getStringProperty(XUIEDITOR_XUI_XUI);
    }

    public String getXuiRootName() {
        return getStringProperty(XUIEDITOR_XUI_ROOT);
    }

    public static String getPROPERTY_DOC_URL() {
        return PROPERTY_DOC_URL;
    }

    /**
     * Affects only loads that start afterwards; instances already loaded keep their table.
     */
    public static void setPROPERTY_DOC_URL(String propertyDocURL) {
        PROPERTY_DOC_URL = propertyDocURL;
    }

    public String getMessageTableCellRenderer() {
        return getStringProperty(PROPERTY_MESSAGE_TABLE_CELL_RENDERER);
    }

    public String getXuiEditorFormLayoutRowDefaults() {
        return (this.getStringProperty(XUIEDITOR_FORMLAYOUT_ROW_DEF));
    }

    public String getXuiEditorFormLayoutColDefaults() {
        return (this.getStringProperty(XUIEDITOR_FORMLAYOUT_COL_DEF));
    }

    public String getXuiEditorFormLayoutHeaderDefaults() {
        return (this.getStringProperty(XUIEDITOR_FORMLAYOUT_HEADER_DEF));
    }

    public String getXuiEditorFormLayoutSepClassicDefaults() {
        return (this.getStringProperty(XUIEDITOR_FORMLAYOUT_SEPCLASS_DEF));
    }

    public String getXuiEditorFormLayoutSepModernDefaults() {
        return (this.getStringProperty(XUIEDITOR_FORMLAYOUT_SEPMODERN_DEF));
    }

    public boolean isSerializePreviewInSameWindow() {
        return (this.getBooleanProperty(PROPERTY_SERIALIZEPREVIEW_INSAMEWINDOW));
    }

    public boolean isVersionCheckDisabled() {
        return (this.getBooleanProperty(PROPERTY_XUI_VERSION_CHECK_DISABLED));
    }

    public static Image getImage(String imageName) {
        return ImageHelper.getInstance().getImage(imageName);
    }

    public static ImageIcon getImageIcon(URL baseURL, String imageName) {
        return ImageHelper.getInstance().getImageIcon(baseURL, imageName);
    }

    public static ImageIcon getImageIcon(String imageName) {
        return getImageIcon(null, imageName);
    }

    public boolean ignoreNamespace() {
        return _ignoreNamespace;
    }

    public void setIgnoreNamespace(boolean ignore) {
        _ignoreNamespace = ignore;
    }

    public boolean ignoreXMLNamespaceDeclaration() {
        return _ignoreXMLNamespaceDeclaration;
    }

    public void setIgnoreXMLNamespaceDeclaration(boolean ignore) {
        _ignoreXMLNamespaceDeclaration = ignore;
    }

    /**
     * Forgets the cached flags and both tables, so the next access reloads lazily. Languages, GUI
     * rectangles, recent files, localized patterns, user properties, the NLS delimiter, the
     * namespace flags and the spaces-as-null cache are kept. The static server flag is reset for
     * all instances.
     */
    private void clearInstance() {
        _isRunningAsServer = null;
        _useGlobalUIDefinitions = null;
        _useElementNameOnly = null;
        _useEmbeddedNLS = null;
        _useOptimizedXpathEngine = null;
        _useEdTypeCache = null;
        _usePersistentIDGenerator = null;
        _useSQLQueryCache = null;
        _sQLQueryCacheSurviveTime = -1;
        _properties = null;
        _mutableProperties = null;
    }

    /**
     * Clears the instance and then reads the URL. Because initProperties goes through
     * getProperties(), the normal lazy load runs first and the URL is applied on top. A null URL
     * only clears, and errors are swallowed.
     */
    public void reload(URL propertyURL) {
        clearInstance();
        try {
            if (propertyURL != null) {
                initProperties(propertyURL);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Same as reload(URL), for an already parsed document; a null dom leaves the tables to the
     * next lazy load.
     */
    public void reload(Document dom) {
        clearInstance();
        try {
            initProperties(dom);
        } catch (Exception ex) {

        }
    }

    public void setUseOptimizedXpathEngine(boolean optimized) {
        this._useOptimizedXpathEngine = new Boolean(optimized);
    }

    /**
     * The setter overrides this cache without touching the key.
     */
    public boolean useOptimizedXpathEngine() {
        if (_useOptimizedXpathEngine == null) {
            _useOptimizedXpathEngine = getBooleanProperty(PROPERTY_UI_USE_OPTIMIZED_XPATH_ENGINE);
        }
        return _useOptimizedXpathEngine.booleanValue();
    }

    /**
     * True when the key is unset; a set key must be "true" to enable the cache.
     */
    public boolean useEditingTypeCache() {
        if (_useEdTypeCache == null) {
            _useEdTypeCache = getBooleanProperty(PROPERTY_UI_USE_EDITINGTYPE_CACHE);
            if (getStringProperty(PROPERTY_UI_USE_EDITINGTYPE_CACHE) == null) {
                _useEdTypeCache = Boolean.TRUE;
            }
        }
        return _useEdTypeCache.booleanValue();
    }

    public boolean useSQLQueryCache() {
        if (_useSQLQueryCache == null) {
            _useSQLQueryCache = getBooleanProperty(PROPERTY_UI_USE_SQL_QUERY_CACHE);
        }

        return _useSQLQueryCache.booleanValue();
    }

    /**
     * @return time in milli seconds
     */
    public int getSQLQuerySurviveTime() {
        // The key is in seconds and the cache in milliseconds: "60" gives 60000, and a parsed 0
        // becomes 180 s, that is 180000. setSQLQuerySurviveTime stores its argument unchanged,
        // without the factor 1000, and storing -1 forces a new read.
        if (_sQLQueryCacheSurviveTime == -1) {
            _sQLQueryCacheSurviveTime = StringUtil
                    .getInt(getStringProperty(PROPERTY_UI_SQL_QUERY_CACHE_SURVIVE_TIME));
            if (_sQLQueryCacheSurviveTime == 0) {
                // default values is 3 min
                _sQLQueryCacheSurviveTime = 180;
            }
            _sQLQueryCacheSurviveTime = _sQLQueryCacheSurviveTime * 1000;
        }
        return _sQLQueryCacheSurviveTime;
    }

    public boolean usePersistentIDGenerator() {
        if (_usePersistentIDGenerator == null) {
            _usePersistentIDGenerator = getBooleanProperty(PROPERTY_UI_USE_PERSISTENTIDGENERATOR);
        }
        return _usePersistentIDGenerator.booleanValue();
    }

    public void setUseEditingTypeCache(boolean cache) {
        this._useEdTypeCache = new Boolean(cache);
    }

    public boolean validateOptimizedXpathEngine() {
        return false;
    }

    public boolean isDBMode() {
        return true;
    }

    public String getJNDIMailLookup() {
        return getStringProperty(PROPERTY_JNDI_MAIL_LOOKUP);
    }

    public boolean handleOnlySpacesAsNull() {
        // Reads the key once and stores 1 or 0; setHandleOnlySpacesAsNull overrides that.
        if (_handleOnlySpacesAsNull == -1) {
            _handleOnlySpacesAsNull = getBooleanProperty(PROPERTY_HANDLE_ONLY_SPACES_AS_NULL) ? 1
                    : 0;
        }
        return _handleOnlySpacesAsNull == 1;
    }

    public void setHandleOnlySpacesAsNull(boolean asNull) {
        _handleOnlySpacesAsNull = asNull ? 1 : 0;
    }

    public void setNLSReadingSequence(String[] langSeq) {
        _nlsLangSequence = langSeq;
    }

    /**
     * Without an explicit sequence, builds one on every call from the configured languages with
     * defaultLang placed first. A sequence set by setNLSReadingSequence is returned as is, and
     * defaultLang is ignored.
     */
    public String[] getNLSReadingSequence(String defaultLang) {
        if (_nlsLangSequence == null) {
            String[] availableLanguages = this.getLanguages();
            // put defaultLanguage as first entry in result set
            availableLanguages = ArrayUtil.removeFromArray(availableLanguages,
                    defaultLang);
            return ArrayUtil.addAtStartToArray(availableLanguages, defaultLang);
        }
        return _nlsLangSequence;
    }

    public boolean isNLSReadingFieldScope() {
        return _nlsReadingFieldScope;
    }

    public void setNLSReadingFieldScope(boolean fieldScope) {
        _nlsReadingFieldScope = fieldScope;
    }

    /*
     * tooltipDelayTime in milliseconds before the popup-ToolTip appears after the mouse has been in
     * the components Bounds
     */
    public int getToolTipDelayTime() {
        // 500 ms by default; a non-numeric value keeps the default.
        int delayTime = 500;
        String delay = getStringProperty(PROPERTY_GUI_TOOLTIP_DELAY_TIME);
        if (delay != null) {
            try {
                delayTime = Integer.valueOf(delay);
            } catch (NumberFormatException ex) {
            }
        }
        return delayTime;
    }

    /*
     * tooltipDiscardTime in milliseconds after the popup-ToolTip appeared after there has been no
     * interaction from the user ( mouse or keyboard )
     */
    public int getToolTipDiscardTime() {
        // 2000 ms by default; a non-numeric value keeps the default.
        int discardTime = 2000;
        String discard = getStringProperty(PROPERTY_GUI_TOOLTIP_DISCARD_TIME);
        if (discard != null) {
            try {
                discardTime = Integer.valueOf(discard);
            } catch (NumberFormatException ex) {
            }
        }
        return discardTime;
    }

    /**
     * When a style or script key is unset, this getter and the three like it return built-in
     * relative paths. The matching setters remove the key on null so the default applies again,
     * and store other values without marking them for saving.
     */
    public String getJAXFormsCSS() {
        String style = getStringProperty(PROPERTY_HTML_STYLE_NAME_JAXFORMS);
        if (style == null) {
            style = "style/default/css/jaxforms.css";
        }
        return style;
    }

    /**
     * Returned as text; "90" when unset.
     */
    public String getPasswordValidity() {
        String pwdValidity = getStringProperty(PROPERTY_PWD_PASSWORD_VALIDITY);
        if (pwdValidity == null) {
            pwdValidity = "90";
        }
        return pwdValidity;
    }

    public String getBrireLinCSS() {
        String style = getStringProperty(PROPERTY_HTML_STYLE_NAME_BRIRELIN);
        if (style == null) {
            style = "style/default/css/brirelin.css";
        }
        return style;
    }

    public String getBrireLinJavaScript() {
        String style = getStringProperty(PROPERTY_HTML_JAVASCRIPT_BRIRELIN);
        if (style == null) {
            style = "js/brirelin.js";
        }
        return style;
    }

    public String getJAXFormsJavaScript() {
        String style = getStringProperty(PROPERTY_HTML_JAVASCRIPT_JAXFORMS);
        if (style == null) {
            style = "js/jaxforms.js";
        }
        return style;
    }

    public void setJAXFormsCSS(String value) {
        if (value == null) {
            getProperties().remove(PROPERTY_HTML_STYLE_NAME_JAXFORMS);
        } else {
            setProperty(PROPERTY_HTML_STYLE_NAME_JAXFORMS, value, false);
        }
    }

    public void setBrireLinCSS(String value) {
        if (value == null) {
            getProperties().remove(PROPERTY_HTML_STYLE_NAME_BRIRELIN);
        } else {
            setProperty(PROPERTY_HTML_STYLE_NAME_BRIRELIN, value, false);
        }
    }

    public void setBrireLinJavaScript(String value) {
        if (value == null) {
            getProperties().remove(PROPERTY_HTML_JAVASCRIPT_BRIRELIN);
        } else {
            setProperty(PROPERTY_HTML_JAVASCRIPT_BRIRELIN, value, false);
        }
    }

    public void setJAXFormsJavaScript(String value) {
        if (value == null) {
            getProperties().remove(PROPERTY_HTML_JAVASCRIPT_JAXFORMS);
        } else {
            setProperty(PROPERTY_HTML_JAVASCRIPT_JAXFORMS, value, false);
        }
    }

    /**
     * 
     * @return the time in seconds the session may be inactive
     *         -1 if no such value is set
     */
    public int getSessionTimeout() {
        return StringUtil.getInt(getStringProperty(PROPERTY_SESSION_TIMEOUT), -1);
    }

    public void setSQLQuerySurviveTime(int time) {
        this._sQLQueryCacheSurviveTime = time;
    }

    /**
     * Finds keys of the form "JMX_CLUSTER_<name>_URL" and strips the trailing "_URL" to read the
     * matching _USER and _PWD keys: "JMX_CLUSTER_A_URL" reads "JMX_CLUSTER_A_USER" and
     * "JMX_CLUSTER_A_PWD". Key, URL, user and password go as one group of four to
     * ArrayUtil.addToArray. A missing user or password comes back null, and the groups follow
     * Hashtable iteration order.
     */
    public String[] getJMXClusterURLs() {
        String[] names = new String[0];
        Iterator<Map.Entry> jaxProps = getProperties().entrySet().iterator();
        while (jaxProps.hasNext()) {
            Map.Entry<String, Object> propEntry =  jaxProps.next();
            String pName = propEntry.getKey();
            if (pName.startsWith("JMX_CLUSTER_") && pName.endsWith("_URL")) {
                String url = getValue(pName);
                String user = getValue(pName.substring(0, pName.length() -4)+"_USER");
                String pwd = getValue(pName.substring(0, pName.length() -4)+"_PWD");
                names = ArrayUtil.addToArray(names, new String[] { pName, url, user, pwd });
            }
        }
        return names;
    }

}
