/*
 * Holds a tree of typed nodes built from an XML schema, binds it to W3C DOM data, layers UI
 * definitions from a separate XUI document onto those nodes, and writes the tree back out as XML
 * text. bind resets errors, rules and formulas, reads namespaces, processing instructions,
 * encoding and schema location, binds the root type, and then rechecks key and keyref integrity.
 * initUISpecification releases old definitions and sets up namespaces, global definitions,
 * variables, NLS, code sets and global rules. It then attaches each XUI component to the types its
 * xpath matches, in a fixed group order. Many helpers are created lazily on first access; release
 * and releaseForSchemaCache set them back to null, so lazy getters can rebuild them afterwards.
 */
package com.brirelin.core.dom;

import com.brirelin.core.access.IUser;
import com.brirelin.core.error.ErrorTypeComparator;
import com.brirelin.core.error.ValidationError;
import com.brirelin.core.help.DefaultHelpURLResolver;
import com.brirelin.core.help.HelpURLResolver;
import com.brirelin.core.keyRef.KeyKeyRefManager;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.rule.ActionPerformListener;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.rule.Rule;
import com.brirelin.core.rule.SimpleRuleImpl;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.schema.impl.XMLSchemaImpl;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListModificationException;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypeController;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.ui.ClipBoard;
import com.brirelin.core.ui.EditablePanel;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.DoubleKeyHashtable;
import com.brirelin.core.util.DoubleKeyHashtableUnsynced;
import com.brirelin.core.util.ImageHelper;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.LicenseChecker;
import com.brirelin.core.util.MapHelper;
import com.brirelin.core.util.StopWatch;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.util.io.FileHelper;
import com.brirelin.core.util.io.IConnectionManager;
import com.brirelin.core.util.io.cache.XUICache;
import com.brirelin.core.util.io.classloader.DBClassLoader;
import com.brirelin.core.util.sort.FastQSort;
import com.brirelin.core.util.undo.BrireLinUndoManager;
import com.brirelin.core.xpath.XPathExecuterImpl;
import com.brirelin.core.xpath.XPathTree;
import com.brirelin.core.xui.FormLayoutInfo;
import com.brirelin.core.xui.GlobalDefinition;
import com.brirelin.core.xui.LayoutInfo;
import com.brirelin.core.xui.NLS;
import com.brirelin.core.xui.TableCell;
import com.brirelin.core.xui.XUIDefinition;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;

import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.apache.xerces.xni.parser.XMLParseException;
import org.nfunk.jep.type.NULL;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * The Document is the top level element of BrireLin. It holds the type tree
 * bound to an XML schema together with its XUI definitions, namespaces and
 * runtime properties.
 */
public class Document {

    /**
     * Key used in two places by setStatus: as a fingerprint processing-instruction name and as an
     * application property. getStatus reads the value back from the fingerprint only.
     */
    public static final String DOCUMENT_STATUS = "STATUS";

    public static final String XUI_VERSION = "2.77";

    public static final String BUILD_VERSION = "10-2011-01";

    /**
     * Processing-instruction target. serializeXMLHeader holds back every instruction that starts
     * with "<?" plus this value and writes the fingerprint's own serialization in its place.
     * updateFingerPrint feeds only the first such instruction into the fingerprint, and setPID
     * removes all of them from the list.
     */
    public static final String TARGET_PI = "brirelin";

    /**
     * Client-parameter key whose value must be a Map. The constructor copies its entries into the
     * application properties as well as into the client properties.
     */
    public static final String DOM_ARGS = "domArgs";

    public static final String CLIENT_PROPERTY_HTTP_REQUEST = "http-request";

    public static final String CLIENT_PROPERTY_HTTP_PARAM_MAP_INITIAL = "initial-http-param-map";

    /**
     * The constructor stores the document itself under this key as its very last step, so anything
     * that holds only the application properties can get back to the document.
     */
    public static final String APPLICATION_PROPERTY_DOCUMENT = "Document";

    /**
     * Parameter key read by the constructor. If no loader is given under this key but a connection
     * manager is, a DBClassLoader for the MANDANT_NAME parameter is created and used instead.
     */
    public static final String APPLICATION_PROPERTY_CUSTOM_CLASSLOADER = "customClassloader";

    /**
     * Client-property key. initUISpecification reads a W3C document stored under it and passes it
     * to setGlobalCodeSet, which overwrites code values that were loaded earlier.
     */
    public static final String GLOBAL_CODESET_DOC = "codeSetDoc";

    /**
     * The application context this Document belongs to. A copy of a Document
     * shares the same context as the original.
     */
    private String _appContext = null;

    /**
     * Created lazily by getPropertyChangeSupport. getController registers the controller on it,
     * and release removes that registration before dropping the reference.
     */
    private transient BrireLinPropertyChangeSupport _propertyChangeSupport;

    private String _schemaLocation;

    /**
     * Cleared at the start of initUISpecification and set only after every component has been
     * applied, just before DOM_INITIALIZED is fired.
     */
    private boolean _isXUIInitialized;

    /**
     * Set to true for the duration of bind, so that code running during binding can ask isBinding.
     * setIsBinding lets callers set it directly.
     */
    private boolean _isBinding;

    /**
     * Set by release. After it is set, getController throws instead of building a new controller,
     * so callers fail rather than silently recreating state.
     */
    private boolean _isReleased = false;

    /**
     * Set by releaseForSchemaCache. Unlike _isReleased, it does not stop getController from
     * creating a new controller later.
     */
    private boolean _isSCReleased = false;

    /**
     * Set in the constructor when the parameters carry isSchemaInitMode; the schema is then given
     * this document through setSCDom.
     */
    private boolean _isSchemaCacheDom = false;

    private boolean _blockRuleEngine = false;

    private BrireLinUndoManager _undoManager = null;

    /**
     * The XUI document currently applied. initUISpecification clears it at the end unless
     * keepXUIDOMinMemory is set, so after initialization it is usually null.
     */
    private transient Document _uiDOM;

    /**
     * Built lazily by getFingerPrint from the schema URL. It collects processing-instruction
     * values, the XUI URL, the entity resolver and the XSD input that the XUI setup reads.
     */
    private transient FingerPrint _fingerPrint;

    /**
     * Fingerprint of the XUI last passed to initializeNLS. reinitializeNLS prefers it over the
     * document's own fingerprint when it reloads the XUI.
     */
    private transient FingerPrint _fingerPrintXUI;

    /** the NLS, that offers all literals for labels, error messages and more */
    private transient NLS _nls;

    /** the schema */
    private transient XMLSchema _schema;

    /**
     * Null means getCustomClassloader falls back to the class loader that loaded this class.
     */
    private ClassLoader _customClassLoader;

    /**
     * Created lazily by getController, which also registers it as a DOM change listener and as a
     * property change listener. Several methods test the field directly so that they do not create
     * a controller as a side effect.
     */
    private transient TypeController _controller;

    /** The root of the type tree. */
    private Type _rootType;

    /**
     * Note- this must be transient as listeners may not be serializable.
     */
    protected transient Vector _domListeners;

    /** a map of currently registered formulas for this DOM */
    private transient HashMap _formulas = new HashMap();

    /**
     * Note- this must be transient as listeners may not be serializable.
     */
    protected transient Vector _actionListeners;

    /**
     * Raw processing-instruction strings, each starting with "<?", read from the bound DOM by
     * initializePI. They are written back in serializeXMLHeader, except for those with the
     * TARGET_PI target.
     */
    private List _processingInstructions;

    /**
     * Created lazily as a Vector by getFilters; release clears it and sets it to null.
     */
    private transient List _filters;

    /**
     * Built lazily from the root type alone. initUISpecification replaces it with one built from
     * both the root type and the XUI root whenever global definitions are reinitialized.
     */
    private GlobalDefinition _globalDefinition;

    /** Cache all type lists which match a certain xpath
     *
     * PERFORMANCE_TUNING
     */
    public DoubleKeyHashtable itCache = null;

    /**
     * Third of the three xpath caches. setXPathCached creates or drops all three together, and
     * isXPathCached is true only while all three exist.
     */
    public DoubleKeyHashtable parentCache = null;

    /** Cache all type lists which match a certain xpath */
    public DoubleKeyHashtable xpCache = null;

    /**
     * The constructor copies every remaining parameter into this table; copy() gives the new
     * document a shallow clone of it.
     */
    private Hashtable _clientProperties;

    /**
     * Holds the DOM_ARGS entries, the connection manager, domId and the document itself.
     * putApplicationProperty also mirrors each value into the math evaluator's variables.
     */
    private Hashtable _applicationProperties;

    /**
     * Global XUI definitions keyed by two strings: the global start name (possibly
     * namespace-qualified) and the xpath with "global:" rewritten to "/".
     */
    private DoubleKeyHashtable _xuiDefinitions;

    /**
     * Global rules keyed by rule id; a later rule with the same id replaces an earlier one.
     */
    private Hashtable _globalRulesImpls;

    /**
     * Maps namespace URI to prefix: the "global:" lookup compares each value with a prefix and
     * takes the key as the URI. It is null when the properties say to ignore namespace
     * declarations.
     */
    private Hashtable _xmlNamespaceMapping;

    /**
     * The XML mapping plus the entries from the XUI fingerprint, with the XUI entries winning when
     * both have the same URI.
     */
    private Hashtable _xuiNamespaceMapping;

    /**
     * The inverse of the XUI mapping (prefix to URI). It is built once on first request and kept
     * until release.
     */
    private HashMap _xmlPrefixNamespaceMapping;

    private String _defaultXMLNamespace;

    /**
     * XUI components whose xpath matched no type while the XUI was applied; reApplyLostComponents
     * tries them again later.
     */
    private HashSet _lostComponents;

    /**
     * Insertion-ordered map from the target type, or the rule's source when there is no target, to
     * a Vector of initialization rules that have not been run yet.
     */
    private LinkedHashMap _notFiredInitializationRules;

    /**
     * When set, initializeNLS installs an empty NLS instead of loading literals from the schema
     * and the XUI.
     */
    private boolean _immutable;

    /** holds the xml encoding */
    private String _encoding = BrireLinProperties.getDefaultXMLFileEncoding();

    /** in order to keep the default visible semantic elements */
    private Hashtable _originalXmlHeaderAttributes = null;

    /** holds the set of named types */
    private Map<String, Type> _varToTypeMapping = null;

    /**
     * When true, the XUI document is kept after initUISpecification and after release, unmatched
     * components are not recorded as lost, and new XUI definitions are created with the keep flag.
     */
    private boolean _keepXUIDOMinMemory = false;

    /**
     * Three states: -1 means not computed yet, 0 means no, and 1 means the root is the XUI root.
     * It is computed once, from whichever root type is passed first.
     */
    private short _XUIDOMInstance = -1;

    private SerializationModifier serializationModifier = null;

    /**
     * Passed to the namespace-declaration builder during serialization, for both XUI documents and
     * data documents.
     */
    public boolean _enforcePrefixSerialization = false;

    /**
     * Copied by copy(). reinitializeNLS passes its negation when it expands a freshly parsed XUI.
     */
    private boolean _isRunningAsXuiEditor;

    private ClipBoard _clipBoard = null;

    /** Holds the references to all defined keys and keyrefs */
    private KeyKeyRefManager _keyRefManager = null;

    /**
     * This and the next two timings hold -1 until bind, initUISpecification or serializeInternal
     * has run. Each stores the StopWatch result of its latest run, and getInfos reports them.
     */
    private long _bindingTime = -1L;

    private long _initUITime = -1L;

    private long _serializationTime = -1L;

    /**
     * Number of XUI components applied by the last initUISpecification; zero means
     * isUsingDefaultRendering returns true.
     */
    private long _xuiComponentCount = 0L;

    /**
     * Wall-clock time at construction. It is replaced by the connection manager's common server
     * time when a manager is passed in.
     */
    private long _createdTime;

    /**
     * Stamp moved forward by nextDomUpdateTime on structural list changes (add, remove, swap,
     * sort) and on setStatus; value changes do not move it.
     */
    public long _lastDomUpdateTime = 0L;

    private boolean _pasteMode = false;

    /**
     * True while _blockCounter is above zero. release then only records a request in
     * _releaseAfterUnblock.
     */
    private boolean _blockRelease = false;

    private String _blockOwner = null;

    /**
     * Records a release that was requested while blocked; setReleaseBlocked performs it once the
     * last block is lifted.
     */
    private boolean _releaseAfterUnblock = false;

    /**
     * True after initUISpecification when the XUI given was something other than the shared XUI
     * schema document.
     */
    private boolean _hasXUI = false;

    /**
     * A non-null value means the document is in history mode (see isHistoryMode).
     */
    private LoggingListener _historyListener;

    /**
     * Built lazily by getXPathEncoder; its prefix depends on whether the persistent ID generator
     * is switched on.
     */
    private XPathEncoder _xpEncoder = null;

    /** Reused lookup key, avoids creating a new FormulaExpression on every lookup
     *
     *  PERFORMANCE_TUNING
     */
    private FormulaExpression _formulaLookupDummy = new FormulaExpression();

    private HelpURLResolver _helpUrlResolver;

    private String _lastLoadedNLSLanguage;

    /**
     * Null means getRenderRequestVisualizerFactory returns the shared TypeVisualizerFactory
     * instance.
     */
    private TypeVisualizerFactory _renderRequestFacotry = null;

    /** caches editing types by their absolute xpath */
    private Hashtable _editingTypeCache;

    /** all variables whose xpath currently matches no type */
    private HashMap _noTargetVars;

    /**
     * Held weakly so the document does not keep the user object alive. getUser fills it from the
     * IUser application property.
     */
    private WeakReference<IUser> _user;

    /**
     * Called at the start and at the end of initUISpecification, after global definitions and the
     * fingerprint are updated and before DOM_INITIALIZED.
     */
    private InitUIListener _uiInitListener;

    /**
     * True only between the constructor's parameter check and the end of the root type clone.
     */
    private boolean _isSchemaInitMode;

    /** internal: Caching rootname doc comes from to speed up performance */
    private String _rootName = null;

    /**
     * Computed once from the hash code and reused for domId and for the xpath encoder prefix.
     */
    private String _docID;

    /**
     * Starts true, and nothing here changes it.
     */
    private boolean _debugMode = true;

    /**
     * Set in the constructor from the parameter stored under the DebugListener class name;
     * notifyDebug forwards messages to it.
     */
    private DebugListener _debugListener;

    /**
     * Static counter that finalize decrements.
     */
    public static int _instanceCount = 0;

    /**
     * The five RIGHT_ values are compared case-insensitively by setRights: H hides, V shows, R
     * disables, RWN unlocks only filled fields and RW unlocks fields.
     */
    public static final String RIGHT_HIDDEN = "H";

    public static final String RIGHT_VISIBLE = "V";

    public static final String RIGHT_READ = "R";

    public final static String RIGHT_READ_WRITE_NOT_NULL = "RWN";

    public final static String RIGHT_READ_WRITE = "RW";

    /**
     * Number of outstanding release blocks: each setReleaseBlocked(..., true) adds one and each
     * call with false removes one.
     */
    private int _blockCounter = 0;

    /**
     * The given root type is deep-cloned into this document, so the tree edited here is never the
     * schema's own instance. Language, key system and namespaces are set up only after the clone,
     * because the language step builds the global definition from the new root type.
     */
    public Document(final XMLSchema schema, final Type rootType, final Hashtable params) {
        // The root name is cached before cloning; rootType must not be null.
        _rootName = rootType.getName();
        _createdTime = System.currentTimeMillis();
        _schema = schema;
        if (params != null) {
            // The flag is removed from the caller's table, so it is not copied into the client
            // properties below. Note that the caller's Hashtable is modified by this removal.
            if (params.containsKey("isSchemaInitMode")) {
                params.remove("isSchemaInitMode");
                _isSchemaInitMode = true;
                _isSchemaCacheDom = true; // PERFORMANCE_TUNING
                schema.setSCDom(this);
            }
            // The listener is removed from the table as well, so it does not end up as a client
            // property.
            if (params.containsKey(DebugListener.class.getName())) {
                setDebugListener((DebugListener) params.get(DebugListener.class
                        .getName()));
                params.remove(DebugListener.class.getName());
            }
            // Everything still left in the table, including DOM_ARGS and the connection manager,
            // becomes a client property.
            getClientProperties().putAll(params);

            if (params.containsKey(DOM_ARGS)) {
                getApplicationProperties().putAll((Map) params.get(DOM_ARGS));
            }
            // With a connection manager, the creation time comes from the server, and if no loader
            // was passed, a DBClassLoader for MANDANT_NAME is created and given the manager.
            // Without a manager, the passed loader is set, possibly null, which means the class's
            // own loader is used.
            final IConnectionManager conMan = (IConnectionManager) params
                    .get("IConnectionManager");
            ClassLoader customClassLoader = (ClassLoader) params
                    .get(APPLICATION_PROPERTY_CUSTOM_CLASSLOADER);
            if (conMan != null) {
                _createdTime = conMan.getCommonServerTime();
                if (customClassLoader == null) { // create default DBClassloader
                    final String mandantName = (String) params.get("MANDANT_NAME");
                    customClassLoader = DBClassLoader.getInstance(mandantName);
                    ((DBClassLoader)customClassLoader).setConnectionManager(conMan);
                }
                getApplicationProperties().put("IConnectionManager", conMan);
            }
            setCustomClassloader(customClassLoader);
        }
        // domId is the hash-code based id from getDocumentID.
        getApplicationProperties().put("domId", getDocumentID());
        // Cloning rootType
        try {
            // XUI schemas use the longer deepClone overload; both variants clone with this
            // document as the new owner. On CloneNotSupportedException only a warning is logged
            // and _rootType stays null.
            if (schema.isXUISchema()) {
                _rootType = rootType
                        .deepClone(
                        this,
                                true,
                                false,
                                true,
                                null,
                        null);
            } else {
                _rootType = rootType.deepClone(this, true, false);
            }
            // Schema init mode covers only the clone; isSchemaInit is false once construction goes
            // on.
            _isSchemaInitMode = false;
        } catch (final CloneNotSupportedException ex) {
            if (LogRegistry.getInstance().logWarnings()) {
                LogRegistry.getInstance().warn(
                        getClass(),
                        new StringBuffer().append("Unable to create BrireLin DOM, rootType (").append(rootType.getName())
                        .append(") not clonable.").toString());
            }
        }

        // Reads the NLS_LANGUAGE_SEQUENCE application property, which was filled from DOM_ARGS
        // above.
        initializeLanguage();
        ((XMLSchemaImpl) getSchema()).initializeXSDKeySystem(this);
        // No W3C DOM exists yet, so the default namespace becomes the schema's target namespace,
        // unless namespace declarations are ignored.
        initializeNameSpaces(null);
        // Stored last, after the key system and namespaces are ready.
        getApplicationProperties().put(APPLICATION_PROPERTY_DOCUMENT, this);
    }

    private void initializeLanguage() {
        // Only entry 0 of the language sequence is used. It is applied to the global definition,
        // which is created from the root type if it does not exist yet.
        String language = null;
        if (getApplicationProperties().get("NLS_LANGUAGE_SEQUENCE") != null) {
            language = ((String[]) getApplicationProperties().get(
                    "NLS_LANGUAGE_SEQUENCE"))[0];
        }
        if (language != null) {
            getGlobalDefinition().setLanguageWithoutReinitialize(language);
        }
    }

    /**
     * Creates a Document without additional parameters.
     * @param schema
     * @param rootType
     */
    public Document(final XMLSchema schema, final Type rootType) {
        this(schema, rootType, null);
    }

    /**
     * Adds a DOMChangeListener to this Document. This listener will be fired
     * whenever the DOM changes.
     *
     * @param newListener
     *            The listener to add.
     */
    public void addDOMChangeListener(final DOMChangeListener newListener) {
        // The contains check uses the Vector's equals-based lookup, so adding the same listener
        // twice keeps a single entry.
        if (!containsDOMChangeListener(newListener)) {
            getDOMListeners().add(newListener);
        }
    }

    public boolean containsDOMChangeListener(final DOMChangeListener listener) {
        return getDOMListeners().contains(listener);
    }

    /**
     * pos is an index into the listener Vector, and listeners are notified in index order. A
     * listener that is already present keeps its old position.
     */
    public void addDOMChangeListener(final DOMChangeListener newListener,
            final int pos) {
        if (!containsDOMChangeListener(newListener)) {
            getDOMListeners().add(pos, newListener);
        }
    }

    /**
     * This and the next two methods only delegate to the controller, creating it on first use;
     * once the document is released, that creation throws.
     */
    public void fireDirtyChange() {
        getController().fireDirtyChange();
    }

    public void addDirtyChangeListener(final DirtyChangeListener newListener) {
        getController().addDirtyChangeListener(newListener);
    }

    public void removeDirtyChangeListener(final DirtyChangeListener listener) {
        getController().removeDirtyChangeListener(listener);
    }

    /** Add a {@link FormulaExpression} */
    public FormulaExpression addFormula(final FormulaExpression formula) {
        // The formula is both key and value, so a lookup with an equal expression returns the
        // registered instance. put returns the formula it replaced, or null.
        final FormulaExpression old = (FormulaExpression) getFormulas().put(
                formula, formula);
        return old;
    }

    public FormulaExpression lookupFormula(final Type source, String expression) {
        return lookupFormula(source, expression, false, null);
    }

    /**
     * Fills the single reusable dummy with source, expression, cell and flag, then asks the source
     * type's own document, not necessarily this one. Only source and expression are cleared
     * afterwards, so cell and flag stay on the dummy until the next lookup.
     */
    public FormulaExpression lookupFormula(final Type source, String expression, final boolean includeOnlySerializable,
            final TableCell cell) {
        _formulaLookupDummy.setSource(source);
        _formulaLookupDummy.setExpression(expression);
        _formulaLookupDummy.setTableCell(cell);
        _formulaLookupDummy.setDoesIncludeOnlySerializableNodes(includeOnlySerializable);
        final FormulaExpression result = source.getDOM().hasFormula(_formulaLookupDummy);
        _formulaLookupDummy.setSource(null);
        _formulaLookupDummy.setExpression(null);
        return result;
    }

    public FormulaExpression hasFormula(final FormulaExpression formula) {
        return (FormulaExpression) getFormulas().get(formula);
    }

    public void removeAllFormulas() {
        // A snapshot array is used because removeFormula changes the map during the loop. Formulas
        // without a source are neither released nor removed.
        final Object[] formulas = getFormulas().values().toArray();
        for (int i = formulas.length - 1; i >= 0; i--) {
            final FormulaExpression fe = (FormulaExpression) formulas[i];
            final Type fSource = fe.getSource();
            if (fSource != null) {
                fe.release();
                removeFormula(fe);
            }
        }
    }

    public FormulaExpression removeFormula(final FormulaExpression formula) {
        FormulaExpression defined = null;
        if (getFormulas() != null) {
            defined = (FormulaExpression) getFormulas().remove(formula);
        }
        return defined;
    }

    /**
     * Remove all FormulaExpressions for a given Type
     */
    public void removeFormulaExpressions(final Type forType) {
        final Object[] formulas = getFormulas().values().toArray();
        for (int i = formulas.length - 1; i >= 0; i--) {
            final FormulaExpression fe = (FormulaExpression) formulas[i];
            final Type fSource = fe.getSource();
            // Removes formulas whose source is the given type itself or a type derived from it;
            // formulas without a source stay.
            if ((fSource != null) && (fSource == forType) ||
                    (fSource != null) && (fSource.isDerivedFrom(forType))) {
                fe.release(); // formula is not valid any longer
                removeFormula(fe);
            }
        }
    }

    public void addActionPerformListener(final ActionPerformListener newListener) {
        getActionListeners().add(newListener);
    }

    private Vector getDOMListeners() {
        if (_domListeners == null) {
            _domListeners = new Vector();
        }
        return _domListeners;
    }

    private Vector getActionListeners() {
        if (_actionListeners == null) {
            _actionListeners = new Vector();
        }
        return _actionListeners;
    }

    /**
     * Note that the instance is cancelled.
     */
    public void cancelInstance() {
        // Fires DOM_CANCELLED to all DOM listeners, including the controller, and then to every
        // registered formula.
        fireDOMChanged(DOMChangeEvent.DOM_CANCELLED(this));
    }

    /**
     * Creates a new empty Document of the same schema sharing context,
     * namespaces and client properties.
     * @throws DocumentCreationException
     * @return Document
     */
    public Document copy() throws DocumentCreationException {
        // Builds a new empty document from the same schema. The namespace and client tables are
        // shallow clones, but the original header-attributes table is shared. Values, encoding,
        // processing instructions and schema location are not copied here.
        final Document aCopy = _schema.createDocument();
        aCopy.setDefaultNamespace(_defaultXMLNamespace);
        aCopy.setAppContext(_appContext);
        if (_clientProperties != null) {
            aCopy._clientProperties = (Hashtable) _clientProperties.clone();
        }
        aCopy._originalXmlHeaderAttributes = _originalXmlHeaderAttributes;
        if (_xmlNamespaceMapping != null) {
            aCopy._xmlNamespaceMapping = (Hashtable) _xmlNamespaceMapping.clone();
        }
        if (_xuiNamespaceMapping != null) {
            aCopy._xuiNamespaceMapping = (Hashtable) _xuiNamespaceMapping.clone();
        }
        aCopy._isRunningAsXuiEditor = this._isRunningAsXuiEditor;
        return aCopy;
    }

    /**
     * Creates a copy of this Document, optionally with values and properties.
     *
     * @param withValue boolean
     * @param reinitXUI boolean
     * @param copyProperties boolean
     * @return Document
     * @throws DocumentCreationException
     */
    public Document copy(final boolean withValue, final boolean reinitXUI, final boolean copyProperties) throws DocumentCreationException {
        // Steps in order: bind values if asked, encoding, fingerprint processing instructions,
        // schema location, optional properties, then initAfterBind, which reapplies the XUI only
        // when reinitXUI is true. Integrity is validated and keys are registered afterwards.
        final Document aCopy = copy();
        if (withValue) {
            aCopy.getRootType().bind(getRootType());
        }
        aCopy.setEncoding(getEncoding());
        if (getFingerPrint().getProcessingInstructions() != null) {
            aCopy.getFingerPrint().getProcessingInstructions().putAll(getFingerPrint().getProcessingInstructions());
        }
        aCopy.setSchemaLocation(getSchemaLocation());
        if (copyProperties) {
            // Math evaluator variables and properties are copied as references. Variables added
            // through addVarToTypeMapping therefore still point at this document's types, not the
            // copy's.
            aCopy.getController().getMathEvaluator().getVariables().putAll(getController().getMathEvaluator().getVariables());
            aCopy.getClientProperties().putAll(getClientProperties());
            aCopy.getApplicationProperties().putAll(getApplicationProperties());
        }
        aCopy.initAfterBind(reinitXUI); // this registers all keys and keyrefs as well
        aCopy.validateIntegrity();
        aCopy.getKeyKeyRefManager().registerAllKeyAndKeyRefs(aCopy.getRootType());
        return aCopy;
    }

    /**
     * Bind on the DOM and initialize the UI specification with it.
     *
     * @param dom
     */
    public void bind(final org.w3c.dom.Document dom) {
        // Same as bind(dom, true): the XUI held in the fingerprint is applied again after binding.
        bind(dom, true);
    }

    private void initializeNameSpaces(final org.w3c.dom.Document dom) {
        // When namespace declarations are ignored, both the mapping and the default namespace
        // become null. Otherwise the schema's mapping is loaded first and the XML's own
        // declarations overwrite it for the same URI; the default namespace comes from the DOM or,
        // failing that, from the schema's target namespace.
        if (BrireLinProperties.getInstance().ignoreXMLNamespaceDeclaration()) {
            _xmlNamespaceMapping = null;
            setDefaultNamespace(null);
        } else {
            _xmlNamespaceMapping = new Hashtable();
            final Hashtable xsdNamespaceMapping = getSchema().getNamespaceMapping();
            Hashtable xmlNamespaceMapping = null;
            if (dom != null) {
                xmlNamespaceMapping = DOMHelper.getNameSpaceToPrefixMapping(dom);
                // Header attributes are recorded only when a DOM is given, so a null DOM leaves
                // the previous value in place.
                _originalXmlHeaderAttributes = DOMHelper.getXMLHeaderAttributes(dom);
                String xmlDefaultNs = DOMHelper.getDefaultNameSpace(dom);
                if (xmlDefaultNs == null) {
                    xmlDefaultNs = getSchema().getTargetNamespace();
                }
                setDefaultNamespace(xmlDefaultNs);
            } else {
                setDefaultNamespace(getSchema().getTargetNamespace());
            }
            if (xsdNamespaceMapping != null) {
                _xmlNamespaceMapping.putAll(xsdNamespaceMapping);
            }
            if (xmlNamespaceMapping != null) {
                _xmlNamespaceMapping.putAll(xmlNamespaceMapping);
            }
        }
    }

    private void initializeXUINameSpaces(final Document xuiDom) {
        // Built fresh each time from the XML mapping plus the XUI fingerprint's mapping, with the
        // XUI entries winning for the same URI.
        _xuiNamespaceMapping = new Hashtable();
        final Hashtable importFromXUI = xuiDom.getFingerPrint().getXUINamespaceMapping();
        final Hashtable xmlNamespaceMapping = getXMLNamespaceMappings();
        if (xmlNamespaceMapping != null) {
            _xuiNamespaceMapping.putAll(xmlNamespaceMapping);
        }
        if (importFromXUI != null) {
            _xuiNamespaceMapping.putAll(importFromXUI);
        }
    }

    /**
     * Bind on the DOM and initialize the UI specification with it. If the
     * indicated boolean is false, no UI specification is initialized. This is
     * important if one wants to maintain the existing information of a
     * Document, but loads a different UI using initUISpecification(..).
     *
     * @param dom
     *            org.w3c.dom.Document
     * @param reinitializeXUI
     *            boolean
     * @param processingInstructions
     *            Hashtable
     */
    public void bind(final org.w3c.dom.Document dom, final boolean reinitializeXUI, final Hashtable processingInstructions) {
        // HINT - this can be null
        StopWatch.start("bind" + hashCode());

        // Set first, so anything reacting to the rebinding can ask isBinding.
        _isBinding = true;
        // Errors and rules are released only if a controller already exists; no controller is
        // created here.
        if (_controller != null) {
            _controller.getErrorController().release();
            _controller.releaseRules();
        }
        // Formulas are released and removed before the tree is rebound, so none stay registered
        // from the previous binding.
        this.removeAllFormulas();
        initializeNameSpaces(dom);
        String documentEncoding = DOMHelper.getEncoding(dom);

        // Replaces the processing-instruction list with the one read from the DOM and feeds the
        // first TARGET_PI instruction to the fingerprint. With a null DOM, only the fingerprint's
        // PID is cleared.
        initializePI(dom);
        // Explicitly passed instructions take over: the parsed list is emptied and the given pairs
        // go into both the fingerprint map and the application properties.
        if (processingInstructions != null) {
            if (_processingInstructions != null) { // filled by initializePI, the ones given as argument take precedence
                _processingInstructions.clear();
            }
            getFingerPrint().getProcessingInstructions().putAll(processingInstructions);
            getApplicationProperties().putAll(processingInstructions);
        }
        // Without an encoding in the DOM, the default from the properties is used, so getEncoding
        // is not left null after a bind.
        if (documentEncoding == null) {
            documentEncoding = BrireLinProperties.getDefaultXMLFileEncoding();
        }
        setEncoding(documentEncoding);
        if (dom != null) {
            // update schema location
            String schemaLocationDefinedInXML = DOMHelper
                    .getNoNameSpaceSchemaLocation(dom);
            if (schemaLocationDefinedInXML == null) {
                schemaLocationDefinedInXML = DOMHelper
                        .getNameSpaceSchemaLocation(dom);
            }
            if (schemaLocationDefinedInXML != null) {
                setSchemaLocation(schemaLocationDefinedInXML);
            }

            // The root type binds against the document element. A null DOM binds against a null
            // element, which gives an empty tree.
            getRootType().bind(this, dom.getDocumentElement());
        } else {
            getRootType().bind(this, (Element) null);
        }
        initAfterBind(reinitializeXUI);
        // The binding time measured here is reported by getInfos.
        _bindingTime = StopWatch.stop("bind" + hashCode());
        _isBinding = false;
    }

    private void initAfterBind(final boolean reinitializeXUI) {
        // force list items on not serialized lists
        if (reinitializeXUI) {
            checkAutoCreateListItems(getRootType());
        }
        if (reinitializeXUI) {
            if (getFingerPrint().getXUIInput() != null) {
                DOMBuilder.getInstance().initializeXUI(getAppContext(), this, getFingerPrint().getXUIInput(), true);
            } else if (getFingerPrint().getXUIURL() != null) {
                DOMBuilder.getInstance().initializeXUI(getAppContext(), this, null, getFingerPrint().getXUIURL(), true);
            }
        }
        // Integrity and key registration run on every bind, whether or not the XUI was reapplied.
        validateIntegrity();
        getKeyKeyRefManager().registerAllKeyAndKeyRefs(getRootType());
    }

    /**
     * Bind on the DOM and initialize the UI specification with it. If the
     * indicated boolean is false, no UI specification is initialized. This is
     * important if one wants to maintain the existing information of a
     * Document, but loads a different UI using initUISpecification(..).
     *
     * @param dom
     *            org.w3c.dom.Document
     * @param reinitializeXUI
     *            boolean
     */
    public void bind(final org.w3c.dom.Document dom, final boolean reinitializeXUI) {
        bind(dom, reinitializeXUI, null);
    }

    public ClassLoader getCustomClassloader() {
        if (_customClassLoader == null) {
            return getClass().getClassLoader();
        }
        return _customClassLoader;
    }

    public void setCustomClassloader(final ClassLoader aClassLoader) {
        _customClassLoader = aClassLoader;
    }

    public void setXPathCached(final boolean cache) {
        // Enabling always allocates fresh tables with an initial size of 100, so turning on a
        // cache that is already on empties it. Disabling drops all three.
        if (cache) { // cache
            itCache = new DoubleKeyHashtableUnsynced(100);
            xpCache = new DoubleKeyHashtableUnsynced(100);
            parentCache = new DoubleKeyHashtableUnsynced(100);
        } else { // clear cache
            itCache = null;
            xpCache = null;
            parentCache = null;
        }
    }

    public boolean isXPathCached() {
        return (itCache != null) && (xpCache != null) && (parentCache != null);
    }

    /**
     * Duplicate key, duplicate ID and missing key errors are removed, then the current key and
     * keyref errors are added again. Xpath caching is switched on for the duration and switched
     * off again only if it was off before. A cache that was already on comes back empty.
     */
    private void validateIntegrity() {
        // The previous state is saved so that a caller which already had caching on keeps it on
        // afterwards.
        final boolean wasCached = isXPathCached();
        setXPathCached(true);
        {
            // TODO - should be done only for all identity restrictions in the schema
            final Iterator allErrors = getController().getErrorController().getAllErrors().iterator();
            com.brirelin.core.error.Error element;
            while (allErrors.hasNext()) {
                element = (com.brirelin.core.error.Error) allErrors.next();
                if (element instanceof ValidationError) {
                    final ValidationException valEx = ((ValidationError) element).getException();
                    if (valEx.isDuplicateKeyException() || valEx.isDuplicateIDException() || valEx.isMissingKeyException()) {
                        getController().getErrorController().removeError(element, false);
                    }
                }
            }
            validateKeyRefIntegrity(false);
        }
        if (!wasCached) { // just restore previous state
            setXPathCached(false);
        }
    }

    public void validateKeyRefIntegrity(final boolean notifyErrorController) {
        // Every exception found by the key manager becomes a ValidationError on its source and is
        // added quietly. Old errors are not removed here; validateIntegrity does that first.
        // fireDOMValidated runs only when asked.
        final List errors = checkKeyRefIntegrity();
        ValidationException valEx;
        for (int e = 0; e < errors.size(); e++) {
            valEx = (ValidationException) errors.get(e);
            getController().getErrorController().addError(new ValidationError(valEx, valEx.getSource()), false);
        }
        if (notifyErrorController) {
            getController().fireDOMValidated(this);
        }
    }

    public KeyKeyRefManager getKeyKeyRefManager() {
        // Created lazily. release and releaseForSchemaCache release it and set it to null, so a
        // later call builds a new one.
        if (_keyRefManager == null) {
            _keyRefManager = new KeyKeyRefManager(this);
        }
        return _keyRefManager;
    }

    private List checkKeyRefIntegrity() {
        return getKeyKeyRefManager().checkKeyRefIntegrity();
    }

    public void setEncoding(final String encoding) {
        _encoding = encoding;
    }

    public String getEncoding() {
        return _encoding;
    }

    public void fireDOMChanged(final DOMChangeEvent event) {
        fireDOMChanged(event, false);
    }

    public void fireDOMChanged(final DOMChangeEvent event, final boolean isTemporary) {
        // Only adding, removing, swapping and sorting move the update stamp. Listeners are called
        // on a cloned Vector, so a listener may add or remove listeners during dispatch. Formulas
        // get the event after all listeners, including the controller.
        if (event.isAddingNode() || event.isRemovingNode() || event.isSwappingNode() || event.isSorted()) {
            // counts adding, removing or swapping a list entry
            _lastDomUpdateTime = nextDomUpdateTime();
        }
        event.setIsTemporary(isTemporary);
        final Vector ap = (Vector) getDOMListeners().clone();
        int s;
        s = ap.size();
        for (int i = 0; i < s; i++)
        {
            ((DOMChangeListener) ap.get(i)).domChanged(event);
        }
        final Iterator formulas = getFormulas().values().iterator();
        while (formulas.hasNext()) {
            // send events to formula expressions
            ((DOMChangeListener) formulas.next()).domChanged(event);
        }
    }

    /**
     * Informs all the listeners of an actionPerformed.
     *
     * @param event
     *            The ActionPerformEvent.
     */
    public void fireActionPerformed(final ActionPerformEvent event) {
        // Listeners are called in registration order with the same event object.
        final int s = getActionListeners().size();
        int i;
        Vector ap;
        ap = getActionListeners();
        final ActionPerformEvent e = event;
        for (i = 0; i < s; i++) {
            ((ActionPerformListener) ap.get(i)).actionPerformed(e);
        }
    }

    public CodeTables getCodeTables() {
        // Returns null once the schema is gone, for example after release.
        if (getSchema() != null) {
            final CodeTables ct = getSchema().getCodeTables(getSchema(), null,
                    null);
            return ct;
        }
        return null;
    }

    public TypeController getController() {
        // After release this throws instead of rebuilding, so released documents fail fast. On
        // creation the controller also becomes a DOM change listener and a property change
        // listener.
        if (_controller == null) {
            if (_isReleased) {
                throw new NullPointerException("Document is released!");
            }
            _controller = new TypeController(this);
            addDOMChangeListener(_controller);
            getPropertyChangeSupport().addPropertyChangeListener(_controller);
        }
        return _controller;
    }

    /**
     * Returns whether a controller has been created.
     * @return boolean
     */
    public boolean hasController() {
        return _controller != null;
    }

    public float getDividerLocation() {
        return getGlobalDefinition().getDividerLocation();
    }

    public Color getErrorMarkingColor() {
        return getGlobalDefinition().getErrorMarkingColor();
    }

    public List getFilters() {
        if (_filters == null) {
            _filters = new Vector();
        }
        return _filters;
    }

    /**
     * Returns the global label indent for this document.
     *
     * @see com.brirelin.core.xui.GlobalDefinition
     */
    public float getGlobalLabelIndent() {
        return getGlobalDefinition().getGlobalLabelIndent();
    }

    /**
     * Returns the global definition for this document.
     *
     * @see com.brirelin.core.xui.GlobalDefinition
     * @return GlobalDefinition
     */
    public GlobalDefinition getGlobalDefinition() {
        if (_globalDefinition == null) {
            // Created with no XUI root, so until initUISpecification runs, global settings come
            // from the schema-bound root type alone.
            _globalDefinition = new GlobalDefinition(getRootType(), null);
        }
        return _globalDefinition;
    }

    /**
     * Finds a SimpleType for the given xpath.
     *
     * @param xpath
     *            The xpath in the document for which the type should be found.
     * @return SimpleType The SimpleType found for the xpath.
     */
    public SimpleType getLeafType(final String xpath) {
        // A match that is not a SimpleType is logged, and null is returned instead.
        SimpleType leafType = null;

        try {
            leafType = (SimpleType) getType(xpath);
        } catch (final ClassCastException e) {
            if (BrireLinProperties.LOG_ENABLED) {
                LogRegistry.getInstance().error(getClass(), e);
            }
        }
        return leafType;
    }

    public String getLanguage() {
        return getGlobalDefinition().getLanguage();
    }

    public Color getSchemaRequiredFieldColor() {
        return getGlobalDefinition().getSchemaRequiredFieldColor();
    }

    public Color getApplicationFieldColor() {
        return getGlobalDefinition().getApplicationFieldColor();
    }

    public Color getOptionalFieldColor() {
        return getGlobalDefinition().getOptionalFieldColor();
    }

    public Type getRootType() {
        return _rootType;
    }

    public XMLSchema getSchema() {
        return _schema;
    }

    /**
     * Get the screen size.
     */
    public Dimension getScreenSize() {
        return getGlobalDefinition().getScreenSize();
    }

    public List getTreeRoot() {
        return getGlobalDefinition().getTreeRoot();
    }

    public Type getType(final String xpath) {
        // Only the first match is returned, in the order given by TypePathExecuter; null if
        // nothing matches.
        final List types = getTypes(xpath);
        if (types.size() > 0) {
            try {
                return (Type) types.get(0);
            } catch (final ClassCastException e) {
                if (BrireLinProperties.LOG_ENABLED) {
                    LogRegistry.getInstance().error(getClass(), e);
                }
            }
        }
        return null;
    }

    public String getTypeValue(final String xpath) {
        // Simple types give their raw value and other types give their display value; null if the
        // xpath matches nothing.
        final Type found = getType(xpath);
        if (found != null) {
            if (found.isSimple()) {
                return ((SimpleType) found).getValue();
            }
            return found.getDisplayValue();
        }
        return null;
    }

    public Type getType(final String xpath, final Type baseType) {
        final List types = getTypes(xpath, baseType);
        if (types.size() > 0) {
            try {
                return (Type) types.get(0);
            } catch (final ClassCastException e) {
                if (BrireLinProperties.LOG_ENABLED) {
                    LogRegistry.getInstance().error(getClass(), e);
                }
            }
        }
        return null;
    }

    public List getTypes(final String xpath) {
        return getTypes(xpath, getRootType());

    }

    public List getTypes(final String xpath, final Type rootType) {
        // Resolves the xpath relative to the given root type instead of the document's root.
        return TypePathExecuter.getInstance().processXPath(rootType, xpath);

    }

    public List getTypes(final String xpath, final Type rootType, final boolean serializableOnly) {
        // Same resolution, but can be limited to serializable nodes.
        return TypePathExecuter.getInstance().processXPath(rootType, xpath, false, true, false, serializableOnly);
    }

    public boolean isRunningInXUIEditor() {
        return _isRunningAsXuiEditor;
    }

    public void setRunningAsXUIEditor(final boolean isEditorMode) {
        _isRunningAsXuiEditor = isEditorMode;
    }

    /**
     * Get the vertical scroll bar policy.
     */
    public int getVerticalScrollBarPolicy() {
        return getGlobalDefinition().getVerticalScrollBarPolicy();
    }

    /**
     * Returns the Document which contains the XUI specification for this
     * Document.
     *
     * @return Document The document with the XUI.
     */
    public Document getXUIDocument() {
        return _uiDOM;
    }

    public void setXUIDocument(final Document xuiDocument) {
        _uiDOM = xuiDocument;
    }

    /**
     * Returns the root type of the XUI document, or the own root type if
     * this Document is itself a XUI.
     *
     * @return Type as root type of the XUIDocument
     */
    public Type getXUIRootType() {
        // A separate XUI document is preferred. A root named XUI means this document is itself a
        // XUI being edited. Null is returned otherwise, including after initUISpecification has
        // dropped the XUI document.
        if (getRootType() != null) {
            if (getXUIDocument() != null) {
                return getXUIDocument().getRootType(); // separate model schema
            } else if (getRootType().getName().equals("XUI")) {
                return getRootType(); // we are in edit mode
            }
        }
        return null;
    }

    public static String getXUIVersionNo() {
        return XUI_VERSION;
    }

    public static String getBuildVersion() {
        return BUILD_VERSION;
    }

    public void initUISpecification(final URL xuiURL) throws DocumentCreationException {
        try {
            // The shared XUI schema document is copied and the parsed file is bound into the copy
            // without applying a XUI to it. The copy records the URL and the entity resolver from
            // the application properties before being applied. If parsing gives null, an empty XUI
            // is applied.
            final Document xuiDOM = DOMBuilder.getInstance().getXUISchemaDOM(getAppContext()).copy();
            final org.w3c.dom.Document xuiW3CDOM = DOMHelper.createDocument(xuiURL);
            if (xuiW3CDOM != null) {
                xuiDOM.bind(xuiW3CDOM, false);
            }
            xuiDOM.getFingerPrint().setXuiURL(xuiURL);
            xuiDOM.getFingerPrint().setEntityResolver((XMLEntityResolver) getApplicationProperty(XMLEntityResolver.class.getName()));
            initUISpecification(xuiDOM);
            return;
        } catch (final IOException ioEx) {
            throw new DocumentCreationException(ioEx);
        } catch (final SAXException saxEx) {
            throw new DocumentCreationException(saxEx);
        }
    }

    /**
     * Initializes UI definitions on type objects from the given XUI DOM
     * without releasing the existing ones.
     *
     * @param xuiW3CDOM
     */
    public void attachUISpecification(final org.w3c.dom.Document xuiW3CDOM,
            final boolean reinitializeGlobalDefinitions) throws DocumentCreationException {
        // Unlike initUISpecification, existing type-level definitions are kept, and global
        // definitions are rebuilt only when asked.
        final Document xuiDOM = DOMBuilder.getInstance().getXUISchemaDOM(getAppContext()).copy();
        if (xuiW3CDOM != null) {
            xuiDOM.bind(xuiW3CDOM, false);
        }
        initUISpecification(xuiDOM, false, reinitializeGlobalDefinitions);
    }

    /**
     * Initializes the entire UI specification defined within a XUI Document
     * object.
     *
     * @param uiDoc
     *            Document The Document with the specification of the user
     *            interface.
     */
    public void initUISpecification(final Document uiDoc) throws DocumentCreationException {
        initUISpecification(uiDoc, true, true);
    }

    private void extractXUIResources(final Document uiDoc) {
        // The XUI root must have a "resources" list child. Each entry's content is decoded as
        // zipped base64 and registered under its id; a failing entry prints its stack trace, and
        // the loop goes on with the next one.
        final ListType resourcesList = (ListType) uiDoc.getRootType().getChild("resources");
        final int dChildSize = resourcesList.getDirectChildrenSize();
        if (dChildSize > 0) {
            final List resources = resourcesList.getDirectChildren();
            Type aResource;
            String id;
            String content;
            for (int r = 0; r < dChildSize; r++) {
                aResource = (Type) resources.get(r);
                id = aResource.getDirectChildValue("id");
                content = aResource.getDirectChildValue("content");
                try {
                    ImageHelper.getInstance().putImage(id, TextTools.decodeBase64Ziped(content), true);
                }
                catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Initializes the entire UI specification defined within a XUI Document
     * object.
     *
     * @param uiDoc
     *            Document The Document with the specification of the user
     *            interface.
     * @param releaseOldUISpecification
     *            if true, the existing UI definitions are released first
     * @param reinitializeGlobalDefinitions
     *            boolean
     */
    public void initUISpecification(final Document uiDoc, final boolean releaseOldUISpecification, final boolean reinitializeGlobalDefinitions) throws DocumentCreationException {
        // A released XUI is logged and ignored, and nothing on this document changes.
        if (uiDoc.isReleased()) {
            if (BrireLinProperties.LOG_ENABLED) {
                LogRegistry.getInstance().error(getClass(), "try to init with a released xui");
            } return;
        } if (LicenseChecker.getInstance().isStandardEdition()) {
            return; // FAST skip process
        } if (uiDoc.getAppContext() == null) {
            uiDoc.setAppContext(getAppContext());
        }
        _isXUIInitialized = false;
        // _hasXUI is true only for a real XUI, not for the shared XUI schema document itself.
        _hasXUI = ((uiDoc != null) && (DOMBuilder.getInstance().getXUISchemaDOM(getAppContext()) != uiDoc));
        StopWatch.start("initUI");
        // The undo state is remembered, so the finally block unblocks undo input only if this call
        // blocked it. Dirty-change firing is blocked for the whole run and always released in
        // finally.
        final boolean isAlreadyBlocked = getUndoManager().isBlocked();

        getUndoManager().blockInput(true);
        getController().blockDirtyChange(true);
        try {
            if (LogRegistry.getInstance().logInfos()) {
                LogRegistry.getInstance().info(
                        getClass(),
                        "*** (initialize UI Specification "
                        + uiDoc.getFingerPrint().getXUIURL() + ") *** START ***");
            }
            // Without this release, type-level definitions from an earlier XUI would remain next
            // to the new ones.
            if (releaseOldUISpecification) { // default usage
                // Release old UISpecifications
                releaseXUIDefintions();
            }

            // XMLNamespace mapping from the XUI Document should also be
            // incorporated
            initializeXUINameSpaces(uiDoc);
            // The XUI document must be set before resources, global definitions and components are
            // read.
            setXUIDocument(uiDoc);

            extractXUIResources(uiDoc);
            final Type xuiRootType = uiDoc.getRootType();

            if (reinitializeGlobalDefinitions) {
                // A new global definition loses any language set before, so the first language of
                // the NLS sequence is applied again.
                _globalDefinition = new GlobalDefinition(getRootType(),
                        xuiRootType);
                initializeLanguage();
            }
            // update the fingerprint with the data from XUI processing
            // instructions
            updateFingerPrint();

            if (_uiInitListener != null) {
                _uiInitListener.initUISpecificationStart(uiDoc, this, releaseOldUISpecification,
                        reinitializeGlobalDefinitions);
            }

            // List entries are auto-created before variables and components are resolved, and
            // again at the end of the run.
            checkAutoCreateListItems(getRootType());

            // Load all variables required for rules and more
            initializeVars(xuiRootType);
            // The component count is stored for isUsingDefaultRendering.
            final ListType xuiComponents = (ListType) xuiRootType.getDirectChild("component");
            _xuiComponentCount = xuiComponents.size();
            final Vector globalTypes = new Vector();
            // Place all Global Entities in one Array to ensure calling parents first
            globalTypes.addAll(getSchema().getGlobalEntities().values());
            if (xuiComponents != null) {
                // Xpath caching is on while components are applied and switched off after the
                // loop.
                setXPathCached(true);
                // Runs backwards so that removing by index does not shift the entries still to be
                // checked. Components without an xpath are removed from the XUI document itself;
                // the warning shows a 1-based index.
                for (int i = xuiComponents.size() - 1; i >= 0; i--) {
                    final Type aType = (Type) xuiComponents.get(i);
                    if (aType.getDirectChildValue("xpath") == null) {
                        if (LogRegistry.getInstance().logWarnings()) {
                            LogRegistry.getInstance().warn(getClass(),
                                                           "found a damaged component at index!" + (i + 1));
                        }
                        xuiComponents.remove(i);
                    }
                }
                final Iterator components = getSortedXUIComponents(xuiComponents).iterator();
                Type component;
                String xpath = null;
                // Order matters: NLS first, then the code set from the global definition URL, then
                // global rules, then the client's code set document, which overwrites values, then
                // the codes file named after the schema file with its extension replaced by
                // "codes".
                initializeNLS(uiDoc, uiDoc.getFingerPrint());
                _lastLoadedNLSLanguage = uiDoc.getFingerPrint()
                        .getLastLoadedLanguage();
                initializeGlobalCodeSet(_globalDefinition.getGlobalCodeSetURL());

                // initialize global rules
                initializeGlobalRules(uiDoc.getRootType().getDirectChild("rule"));
                // Load global codeset from the client's properties
                if (getClientProperties() != null) {
                    final org.w3c.dom.Document codeSetDoc = (org.w3c.dom.Document) getClientProperties().get(GLOBAL_CODESET_DOC);
                    setGlobalCodeSet(codeSetDoc);
                }

                if ((getFingerPrint().getEntityResolver() != null)
                    && (getFingerPrint().getXSDInput() != null)) {
                    // derive the codes file name from the schema file name
                    String codeName = FileHelper.getFileName(getFingerPrint()
                            .getXSDInput().getSystemId());
                    codeName = FileHelper.replaceFileExtension(codeName,
                            "codes");
                    getCodeTables().initialize(getSchema(), codeName,
                            getFingerPrint().getXUIURL(),
                            getFingerPrint().getEntityResolver());
                }
                // Components arrive in the order from getSortedXUIComponents. A bare "global:"
                // entry is skipped, and a failing component is logged without stopping the rest.
                while (components.hasNext()) {
                    component = (Type) components.next();
                    // check for "global:"
                    xpath = component.getDirectChildValue("xpath");
                    if (xpath.equals("global:")) {
                        // global component that was already handled
                        continue;
                    }
                    try {
                        initUISpecification(xpath, component, globalTypes);
                    } catch (final Exception e) {
                        // Fehler in der UI Spezifikation
                        LogRegistry
                                .getInstance()
                                .error(getClass(),
                                       "Error initializing UI Specification at:"
                                       + xpath + " ->"
                                       + StringUtil.getStackTrace(e));
                    }
                }
            }
            setXPathCached(false);

            if (_uiInitListener != null) {
                _uiInitListener.initUISpecificationEnd(uiDoc, this, releaseOldUISpecification,
                        reinitializeGlobalDefinitions);
            }

            // The flag is set before DOM_INITIALIZED is fired, so listeners see the document as
            // initialized.
            _isXUIInitialized = true;
            fireDOMChanged(DOMChangeEvent.DOM_INITIALIZED(this));

            // Unless kept in memory, the XUI reference is dropped. It is released only when the
            // XUI cache is not in use, since the cache would still hold it.
            if (!keepXUIDOMinMemory()) { // reset the DOM to free memory
                if (!BrireLinProperties.getInstance(getAppContext()).isUsingXUICache()) {
                    getXUIDocument().release();
                }
                setXUIDocument(null);
            }
            checkAutoCreateListItems(getRootType());
            if (LogRegistry.getInstance().logInfos()) {
                LogRegistry.getInstance().info(getClass(),
                                               "*** (initialize UI Specification) *** END ***");
            }
            // Validation exceptions collected while the XUI was applied are reported now, but only
            // if a controller exists.
            if (_controller != null) {
                _controller.getErrorController().fireUnhandledValidationExceptions();
            }
        } finally {
            // The finally block also discards all undo edits, so applying the XUI can never be
            // undone.
            if (!isAlreadyBlocked) {
                getUndoManager().blockInput(false);
            }
            getController().blockDirtyChange(false);
            _initUITime = StopWatch.stop("initUI");
            getUndoManager().discardAllEdits();
        }
    }

    /** Initializes all variables declared in the XUI.
     * @param xuiRootType Type
     */
    public void initializeVars(final Type xuiRootType) {
        // Each "var" child provides name, namePrefix, xpath and isDynamic. A true isDynamic
        // declares one variable per matching type; otherwise one variable is declared for the
        // first match.
        final List<Type> xuiComponents = (List) xuiRootType.getDirectChild("var");
        Type type;
        String name;
        String xpath;
        String namePrefix;
        String isDynamic;
        for (int x = 0; x < xuiComponents.size(); x++) {
            type = xuiComponents.get(x);
            name = type.getDirectChildValue("name");
            namePrefix = type.getDirectChildValue("namePrefix");
            xpath = type.getDirectChildValue("xpath");
            isDynamic = type.getDirectChildValue("isDynamic");
            if (StringUtil.isTrue(isDynamic)) {
                initializeVarCollection(name, xpath, namePrefix);
            } else {
                initializeVar(name, xpath, namePrefix);
            }
        }
    }

    private void initializeVar(final String name, final String xpath, final String namePrefix) {
        // Both name and xpath are required; only the first type matching the xpath is used.
        if ((name != null) && (xpath != null)) {
            final Type targetType = getType(xpath);
            initializeVar(name, targetType, xpath, namePrefix);
        }
    }

    private void initializeVar(String name, final Type targetType, final String xpath, final String namePrefix) {
        // The prefix is put in front of the name, for example prefix "p_" and name "total" give
        // "p_total". Editing types and lists are rejected with a warning. A found type gets the
        // name and leaves the no-target map; a missing type is parked there under the prefixed
        // name together with its xpath.
        if (name != null) {
            if (namePrefix != null) {
                name = namePrefix + name;
            }
            if (targetType != null) {
                if (targetType.isEditingType()) {
                    // a var on the editing type would be inherited by all other list entries
                    LogRegistry.getInstance().warn(getClass(), "Unable to declare a variable on an editing type (" + targetType.getXPathLocation() + "). Skip var (" + name + ").");
                } else if (targetType.isList()) {
                    LogRegistry.getInstance().warn(getClass(), "Unable to declare a variable on a list type (" + targetType.getXPathLocation() + "). Skip var (" + name + ").");
                } else {
                    ((AbstractType) targetType).setVarName(name); // initialize
                    getNoTargetVars().remove(name);
                }
            } else {
                getNoTargetVars().put(name, xpath);
            }
        }
    }

    private void initializeVarCollection(final String names, final String typeXPath, final String namePrefix) {
        // names is split on commas without trimming. Each base type matched by the xpath gets an
        // id depending on the number of names, as the cases below show.
        if (typeXPath != null) {
            // get all as var initialized types
            final List<Type> baseTypes = getTypes(typeXPath);
            final String[] tNames = (names == null) ? new String[0] : names.split(",");
            Type baseType;
            String id;
            Type tt;
            for (int t = 0; t < baseTypes.size(); t++) {
                baseType = baseTypes.get(t);
                tt = null;
                id = null;
                switch (tNames.length) {
                    // No names: a generated id, with the base type itself as target.
                    case 0:
                        //generate generic id
                        id = generateVarID(baseType);
                        tt = baseType;
                        initializeVar(id, tt, typeXPath, namePrefix);
                        break;
                    // One name: the id is the value of that direct child, and the base type is the
                    // target.
                    case 1:
                        id = baseType.getDirectChildValue(tNames[0]);
                        tt = baseType;
                        initializeVar(id, tt, typeXPath, namePrefix);
                        break;
                    // Two names: the id comes from the first child value, and the target is the
                    // child named second.
                    case 2:
                        id = baseType.getDirectChildValue(tNames[0]);
                        tt = baseType.getChild(tNames[1]);
                        initializeVar(id, tt, typeXPath, namePrefix);
                        break;
                    // More names: one variable per further child, named id plus "_" plus the
                    // child's name. For example, names "code,amount,tax" with code value "A1" give
                    // "A1_amount" and "A1_tax".
                    default:
                        id = baseType.getDirectChildValue(tNames[0]);
                        for (int tn = 1; tn < tNames.length; tn++) {
                            tt = baseType.getChild(tNames[tn]);
                            if (tt != null) {
                                initializeVar(id + "_" + tt.getName(), tt, typeXPath, namePrefix);
                            }
                        }
                }
            }
        }
    }

    /**
     * Joins the parent's name, a hierarchy id when the type sits in a list, and the type's own
     * name with "_". For example, parent "order" and type "item" outside any list give
     * "order_item". The type must have a parent.
     */
    public static String generateVarID(final Type baseType) {
        final StringBuilder id = new StringBuilder();
        final List parentList = baseType.getParentList();
        id.append(baseType.getParent().getName());
        if (parentList != null) {
            id.append("_");
            id.append(ArrayUtil.toString(DOMHelper.generateHierachyId(baseType)));
        }
        id.append("_");
        id.append(baseType.getName());
        return id.toString();
    }

    public void reinitVars() {
        // Iterates over a copy because initializeVar removes resolved names from the map. The
        // prefix is null because the stored names already carry it.
        final Map entryMap = new HashMap(getNoTargetVars());
        final Iterator pEntries = entryMap.entrySet().iterator();
        Map.Entry<String, String> pEntry;
        while (pEntries.hasNext()) {
            pEntry = (Map.Entry<String, String>) pEntries.next();
            initializeVar(pEntry.getKey(), pEntry.getValue(), null); //TODO Prefixes
        }
    }

    public Map getNoTargetVars() {
        if (_noTargetVars == null) {
            _noTargetVars = new HashMap();
        }
        return _noTargetVars;
    }

    public boolean isUsingDefaultRendering() {
        // Also true before any XUI has been applied, since the count starts at zero.
        return _xuiComponentCount == 0;
    }

    /**
     * Orders the XUI components: global included, included, global and
     * finally the normal ones in inverted tree order.
     *
     * @param xuiComponents
     *            List
     */
    private Vector getSortedXUIComponents(final List xuiComponents) {
        // Groups in this order: global and included, then included, then global, then normal. A
        // component is global if flagged or if its xpath starts with "global:". Each group is
        // ordered by its xpath tree, and the normal group is reversed. A group whose tree cannot
        // be built contributes nothing.
        Vector sequence = new Vector();
        Type aXuiType;
        final Vector globals = new Vector();
        final Vector included = new Vector();
        final Vector globalIncluded = new Vector();
        final Vector normal = new Vector();
        for (int i = 0; i < xuiComponents.size(); i++) {
            aXuiType = (Type) xuiComponents.get(i);
            final String xuiXpath = aXuiType.getDirectChildValue("xpath");
            final boolean isGlobal = aXuiType.isGlobal() || xuiXpath.startsWith("global:");
            final boolean isIncluded = aXuiType.isIncluded();
            if (isGlobal && isIncluded) {
                globalIncluded.add(aXuiType);
            } else if (isGlobal) {
                globals.add(aXuiType);
            } else if (isIncluded) {
                included.add(aXuiType);
            } else {
                normal.add(aXuiType);
            }
        }
        if (globalIncluded.size() > 0) {
            try {
                final XPathTree tree = XPathTree.createTree(globalIncluded, false);
                tree.getRootNode().extractUserNodesAsSequence(sequence);
            } catch (final Exception e) {
                // What about the non valid xpaths
            }
        }

        if (included.size() > 0) {
            try {
                final XPathTree tree = XPathTree.createTree(included, false);
                tree.getRootNode().extractUserNodesAsSequence(sequence);
            } catch (final Exception e) {
                if (BrireLinProperties.LOG_ENABLED) {
                    LogRegistry.getInstance().error(getClass(), e.toString());
                }
            }
        }
        if (globals.size() > 0) {
            try {
                final XPathTree tree = XPathTree.createTree(globals, false);
                tree.getRootNode().extractUserNodesAsSequence(sequence);
            } catch (final Exception e) {
                if (BrireLinProperties.LOG_ENABLED) {
                    LogRegistry.getInstance().error(getClass(), e.toString());
                }
            }
        }
        if (normal.size() > 0) {
            try {
                final XPathTree tree = XPathTree.createTree(normal, false);
                final Vector temp = new Vector();
                tree.getRootNode().extractUserNodesAsSequence(temp);
                sequence.addAll(ArrayUtil.invert(temp));
            } catch (final Exception e) {
                if (BrireLinProperties.LOG_ENABLED) {
                    LogRegistry.getInstance().error(getClass(), e.toString());
                }
            }
        }
        return sequence;
    }

    public void initializeNLS(final Document uiDoc, final FingerPrint fingerprint) {
        // The XUI fingerprint is remembered and merged into the document's own. An immutable
        // document gets an empty NLS. Otherwise the language sequence is pushed into the XUI
        // fingerprint before the NLS is loaded from the schema URL, the XUI and the current
        // language.
        _fingerPrintXUI = fingerprint;
        getFingerPrint().refresh(fingerprint);
        if (isImmutable()) {
            _nls = new NLS();
        } else {
            final String[] nlsLanguageSeq = (String[]) getApplicationProperties().get("NLS_LANGUAGE_SEQUENCE");
            if (nlsLanguageSeq != null) {
                if ((uiDoc != null) && (fingerprint != null)) {
                    fingerprint.setNLSReadingSequence(nlsLanguageSeq);
                }
            }
            _nls = new NLS(getSchema().getURL(), uiDoc, fingerprint,
                           getLanguage(), nlsLanguageSeq, true, false);
        }
    }

    private void initializeGlobalCodeSet(final String globalCodeSetUrl) {
        // A null or empty URL leaves the code tables as they are.
        if ((globalCodeSetUrl != null) && (globalCodeSetUrl.length() > 0)) {
            getSchema().getCodeTables().initialize(getSchema(), globalCodeSetUrl);
        }

    }

    /**
     * This method is used if client specifies a global codeset document in
     * properties. The values will be overwritten from this.
     *
     * @param codesetDoc
     *            org.w3c.dom.Document
     */
    public void setGlobalCodeSet(final org.w3c.dom.Document codesetDoc) {
        // A null document is ignored; otherwise its values overwrite those already loaded into the
        // schema's code tables.
        if (codesetDoc != null) {
            getSchema().getCodeTables().initialize(codesetDoc);
        }
    }

    public NLS getNLS() {
        // Falls back to an empty NLS, so callers never receive null.
        if (_nls == null) {
            _nls = new NLS();
        }
        return _nls;
    }

    /**
     * Initialize UI Specification for the definition of a Type
     *
     * @param xuiType
     *            Type
     */
    public void initUISpecification(final Type xuiType) {
        // Applies a single component outside a full initialization, without global entities.
        initUISpecification(xuiType.getDirectChildValue("xpath"), xuiType, null);
    }

    private void initUISpecification(final String xpath, final Type xuiType, final List globalTypes) {
        List types = null;
        // Global xpaths are stored as global definitions instead of on types. For example,
        // "global:address/street" gives the cache xpath "/address/street" and the start name
        // "address", and "global:/address" gives "/address" after the leading doubled slash is
        // cut.
        if (xpath.startsWith("global:")) {
            String cacheXPath = TextTools.replace(xpath, "global:", "/");
            if (cacheXPath.startsWith("//")) {
                cacheXPath = cacheXPath.substring(1, cacheXPath.length());
            }
            String globalStartName = cacheXPath.substring(1);
            if (globalStartName.indexOf("/") != -1) {
                globalStartName = globalStartName.substring(0, globalStartName.indexOf("/"));
            }
            // A prefix such as "ns:address" is looked up among the URI-to-prefix entries. If the
            // URI U is found, the key becomes "U:address"; an unknown prefix leaves just
            // "address". Names without a prefix are qualified with the default namespace when one
            // exists.
            if (globalStartName.indexOf(":") != -1) {
                final String nsPrefix = globalStartName.substring(0, globalStartName.indexOf(":"));
                globalStartName = globalStartName.substring(globalStartName.indexOf(":") + 1, globalStartName.length());
                String nsURI = null;
                // lookup for the namespace prefix
                final Enumeration entries = getXMLNamespaceMappings().keys();
                while (entries.hasMoreElements()) {
                    Object uri;
                    Object prefix;
                    uri = entries.nextElement();
                    prefix = getXMLNamespaceMappings().get(uri);
                    if (prefix.equals(nsPrefix)) {
                        nsURI = uri.toString();
                        break;
                    }
                }
                if (nsURI != null) {
                    globalStartName = nsURI + ':' + globalStartName;
                }
            } else if (getDefaultNamespace() != null) {
                globalStartName = getDefaultNamespace() + ':' + globalStartName;
            }
            final String globalXUIKey1 = globalStartName;
            final String globalXUIKey2 = cacheXPath;
            getGlobalXUIDefinitions().put((globalXUIKey1 != null) ? globalXUIKey1 : "",
                    (globalXUIKey2 != null) ? globalXUIKey2 : "",
                    new XUIDefinition(getRootType(), xuiType, false, true, false, true));

        } else {
            // Editing types are included unless the last step addresses an indexed entry. Xpath
            // errors are logged and leave no match.
            final boolean editingTypeIncluded = !TypePathExecuter.isLastAddressingIndexedComponent(xpath);
            try {
                types = XPathExecuterImpl.getInstance().processXPath(xpath, getRootType(), editingTypeIncluded, false,
                        false, false, false, false, false, true);
            } catch (final Exception e) {
                if (BrireLinProperties.LOG_ENABLED) {
                    LogRegistry.getInstance().error(getClass(), e);
                }
            }
            // Unmatched components are recorded as lost, with the root type set as user object, so
            // reApplyLostComponents can try again. Nothing is recorded when the XUI is kept in
            // memory.
            if (((types == null) || (types.size() == 0)) && (!keepXUIDOMinMemory())) {
                // Search for lost UI Document!
                xuiType.setUserObject(getRootType()); // needed temporary
                getLostComponents().add(xuiType);
            }
            // For xpaths with an indexed step, the component is also registered on the list type
            // as a definition without a target.
            if (TypePathExecuter.isAddressingIndexedComponent(xpath)) {
                // manage of bad use of  0 or 1 entry in the last xpath entry
                final ListType listType = TypePathExecuter.getIndexedComponentListType(getRootType(), xpath);
                if (listType != null) {
                    listType.addNoTargetXUIDefinition(xuiType);
                }
            }
        }

        // add as indeterminate for later update
        if (xpath.indexOf("//") >= 0) {
            getController().addIndeterminateXPath(getRootType(), xpath, xuiType);
        }
        // Each matched type gets its own definition, flagged as editing when the type is or
        // derives from an editing type.
        if (types != null) {
            Type type;
            XUIDefinition xuiDefinition;
            final Iterator typesIterator = types.iterator();
            while (typesIterator.hasNext()) {
                type = (Type) typesIterator.next();
                xuiDefinition = new XUIDefinition(type, xuiType, false,
                        (type.isEditingType() || type.isDerivedFromEditingType()),
                        keepXUIDOMinMemory(), false);
                type.setUIDefinition(xuiDefinition);
            }
        }
    }

    private void maintainListUISpecification(final String xpath, final Type xuiType) {
        // Works like the main component step, but skips types whose current definition came from
        // the XUI file, so definitions from the file win over later maintenance.
        final boolean editingTypeIncluded = !TypePathExecuter.isLastAddressingIndexedComponent(xpath);
        final List types = TypePathExecuter.getInstance().processXPath(getRootType(), xpath, editingTypeIncluded);
        if (types == null) {
            return;
        }
        Type type;
        XUIDefinition xuiDefinition;
        XUIDefinition def;
        final Iterator typesIterator = types.iterator();
        while (typesIterator.hasNext()) {
            type = (Type) typesIterator.next();
            //wenn eine xuiDef vorhanden ist, die aus der xui Datei initialisiert wurde, dann überspringen
            def = type.getXUIDefinition(true);
            if ((def != null) && (def.hasBeenInitializedFromFile())) {
                continue;
            }
            xuiDefinition = new XUIDefinition(type, xuiType, false,
                    (type.isEditingType() || type.isDerivedFromEditingType()));
            type.setUIDefinition(xuiDefinition);
        }
    }

    /**
     * Reinitialize lost definitions system, if xuiDom is grown after instance
     * is created
     *
     * @param definitions
     *            List
     */
    public void maintainNoTargetXPathDefinitions(final List definitions) {
        if (definitions != null) {
            Type xuiComponent;
            // Walks the list backwards; each entry is handled by maintainLostXUIComponent.
            for (int i = definitions.size() - 1; i >= 0; i--) {
                xuiComponent = (Type) definitions.get(i);
                maintainLostXUIComponent(xuiComponent);
            }
        }
    }

    public void maintainLostXUIComponent(final Type xuiComponent) {
        String xpath = null;
        // Only schema-backed "component" types with an xpath child are handled; anything else is
        // ignored.
        if ((xuiComponent.getSchemaElement() != null) && xuiComponent.getName().equals("component")) {
            final Type xpathType = xuiComponent.getDirectChild("xpath");
            if (xpathType != null) {
                xpath = ((SimpleType) xpathType).getValue();
            }
            if (xpath != null) {
                maintainListUISpecification(xpath, xuiComponent);
            }
        }
    }

    public void reApplyLostComponents() {
        // The lost set is not emptied, so components that match can be applied again on a later
        // call.
        final Iterator losts = getLostComponents().iterator();
        while (losts.hasNext()) {
            final Type xuiType = (Type) losts.next();
            maintainLostXUIComponent(xuiType);
        }
    }

    public boolean isAllowingSavingWithErrors() {
        return getGlobalDefinition().isAllowingSavingWithErrors();
    }

    /**
     * Returns a Editable Panel which edits this document.
     */
    public EditablePanel getEditor() {
        return TypeVisualizerFactory.getInstance().getEditor(this);
    }

    public boolean isEditable() {
        return getGlobalDefinition().isEditable();
    }

    public boolean isOrphan(final Node node) {
        // Climbs the parent chain to the topmost node. The node is an orphan unless that top node
        // is a Document; a Document node itself is not an orphan. node must not be null.
        boolean isOrphan = false;
        Node uppermostParent = node;
        Node parentNode = node;
        while ((parentNode = parentNode.getParentNode()) != null) {
            uppermostParent = parentNode;
        }
        if (uppermostParent.getNodeType() != Node.DOCUMENT_NODE) {
            isOrphan = true;
        }
        return isOrphan;
    }

    public boolean isSerializingDefaults() {
        // Returns false only when no global definition exists; getGlobalDefinition creates one on
        // demand.
        if (getGlobalDefinition() != null) {
            return getGlobalDefinition().isSerializingDefaults();
        }
        return false;
    }

    public boolean isShowingTreeListContainer() {
        return getGlobalDefinition().isShowingTreeListContainer();
    }

    public boolean isUsingBackwardButton() {
        return getGlobalDefinition().isUsingBackwardButton();
    }

    public boolean isUsingButtonBar() {
        return getGlobalDefinition().isUsingButtonBar();
    }

    public boolean isUsingForwardButton() {
        return getGlobalDefinition().isUsingForwardButton();
    }

    public boolean isUsingPlugins() {
        return getGlobalDefinition().isUsingPlugins();
    }

    public boolean isUsingStatusBar() {
        return getGlobalDefinition().isUsingStatusBar();
    }

    private void printTypes(final Type smartType, int indent) {
        // Each level of depth adds one dot. Output goes to the log only when warnings are enabled.
        // Children of lists and composites are printed one level deeper.
        String indentString = "";
        for (int i = 0; i < indent; i++) {
            indentString += ".";
        }
        if (LogRegistry.getInstance().logWarnings()) {
            LogRegistry.getInstance().warn(getClass(),
                                           indentString + "Type: " + smartType.getName() + " (ST:" + smartType.hashCode() + ") ");
        }
        if (smartType.isList()) {
            indent += 1;
            final ListType listType = (ListType) smartType;
            final Iterator iterator = listType.getList().iterator();
            while (iterator.hasNext()) {
                printTypes((Type) iterator.next(), indent);
            }
        } else if (smartType.isComposite()) {
            // could be compositeType or choiceType
            final CompositeType listType = (CompositeType) smartType;
            final Iterator iterator = listType.getComposites().iterator();
            indent += 1;
            while (iterator.hasNext()) {
                printTypes((Type) iterator.next(), indent);
            }
        }
        indent -= 1;
    }

    public void printTypeTree() {
        printTypes(getRootType(), 0);
    }

    /**
     *
     * @param dom
     *            the new dom
     * @param uiDOM
     *            the new XUI DOM
     * @throws DocumentCreationException
     */
    public void refresh(final org.w3c.dom.Document dom, final Document uiDOM) throws DocumentCreationException {
        // we are only refreshing here the data DOM, reinitialize UIDOM with
        // same one
        if (_controller != null) {
            _controller.release();
        }
        _controller = null;
        _domListeners = null;
        _actionListeners = null;
        bind(dom, false);
        refreshUISpecification(uiDOM);
    }

    /**
     * @param uiDOM
     *            the new XUI DOM
     * @throws DocumentCreationException
     */
    public void refreshUISpecification(final Document uiDOM) throws DocumentCreationException {
        // A null XUI leaves the UI untouched. Otherwise the visualizer cache for this document is
        // cleared before the full initialization.
        setXUIDocument(uiDOM);
        if (getXUIDocument() != null) {
            TypeVisualizerFactory.getInstance().releaseCache(this);
            initUISpecification(getXUIDocument());
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Any pending block is cleared first, so a document that is still unreleased is released
        // fully when it is collected.
        _instanceCount--;
        if (!_isReleased) {
            _blockRelease = false;
            _blockOwner = null;
            release();
        }
    }

    public void release() {
        // While blocked, only the request is recorded, and setReleaseBlocked performs it later.
        if (_blockRelease) {
            _releaseAfterUnblock = true;
        } else {

            // The shared XUI schema DOM is never fully released. Only its properties are dropped,
            // because every XUI copy is made from it. Only a document of the XUI schema can be it;
            // asking for it otherwise would build it, e.g. on the finalizer thread.
            if (_schema != null && _schema.isXUISchema() && this == DOMBuilder.getInstance().getXUISchemaDOM(getAppContext())) {
                _clientProperties = null;
                _applicationProperties = null;

                // Asking for the evaluator first creates it if needed, before the shared evaluator
                // state is released.
                if (_controller != null) {
                    _controller.getMathEvaluator();
                    MathEvaluator.release();
                }
                return; // don't release the xui schema dom
            }

            // Marked released first. getController then throws, but _controller is set to null
            // only after the history listener has been removed, so that call still finds the
            // existing controller.
            _isReleased = true;

            _formulaLookupDummy = null;
            // The visualizer cache is cleared at the start and again at the very end.
            TypeVisualizerFactory.getInstance().releaseCache(this);
            if (_controller != null) {
                removeDOMChangeListener(_controller);
                getPropertyChangeSupport().removePropertyChangeListener(
                        _controller);
                _controller.release();
            }
            if (_clipBoard != null) {
                _clipBoard.release();
                _clipBoard = null;
            }

            // The XUI document is released only when it is not kept in memory (the flag is set on
            // the XUI document, e.g. the shared XUI schema DOM) and is not owned by the XUI cache.
            if (getXUIDocument() != null) {
                // The XUI document is kept when either document asks to keep it. It is released
                // only when the XUI cache is not in use.
                if (!keepXUIDOMinMemory() && !getXUIDocument().keepXUIDOMinMemory()) {
                    if (!BrireLinProperties.getInstance(getAppContext()).isUsingXUICache()) {
                        getXUIDocument().release();
                    }
                    _uiDOM = null;
                }
            }

            if (_notFiredInitializationRules != null) {
                _notFiredInitializationRules.clear();
                _notFiredInitializationRules = null;
            }

            _originalXmlHeaderAttributes = null;

            if (_lostComponents != null) {
                _lostComponents.clear();
                _lostComponents = null;
            }

            if (_globalRulesImpls != null) {
                _globalRulesImpls.clear();
                _globalRulesImpls = null;
            }

            if (_varToTypeMapping != null) {
                _varToTypeMapping.clear();
                _varToTypeMapping = null;
            }

            if (_editingTypeCache != null) {
                _editingTypeCache.clear();
                _editingTypeCache = null;
            }

            // Released here but set to null only further down, after the root type.
            if (_globalDefinition != null) {
                _globalDefinition.release();
            }

            if (_processingInstructions != null) {
                _processingInstructions.clear();
            }

            if (_filters != null) {
                _filters.clear();
            }
            if (_xuiDefinitions != null) {
                _xuiDefinitions.clear();
            }
            if (_undoManager != null) {
                _undoManager.release();
                _undoManager = null;
            }
            if (_keyRefManager != null) {
                _keyRefManager.release();
                _keyRefManager = null;
            }
            _uiInitListener = null;
            // Without a schema, getCodeTables returns null from now on.
            _schema = null;
            if (_nls != null) {
                _nls.clearSmallCash();
                _nls = null;
            }
            if (_historyListener != null) {
                getController().removeLogListener(_historyListener);
                _historyListener = null;
            }

            _controller = null;
            // The root type is released before its reference is dropped.
            if (_rootType != null) {
                _rootType.release();
            }

            _rootType = null;
            _globalDefinition = null;
            _xuiDefinitions = null;
            _processingInstructions = null;
            _filters = null;
            _domListeners = null;
            // getFormulas will hand out a new empty map after this.
            this.setFormulas(null);
            _actionListeners = null;
            _fingerPrint = null;
            _fingerPrintXUI = null;
            _applicationProperties = null;
            _clientProperties = null;
            _xmlPrefixNamespaceMapping = null;

            _customClassLoader = null;
            _xmlNamespaceMapping = null;
            _xuiNamespaceMapping = null;
            _propertyChangeSupport = null;

            // The caches are cleared and then dropped.
            if (itCache != null) {
                itCache.clear();
                itCache = null;
            }
            if (xpCache != null) {
                xpCache.clear();
                xpCache = null;
            }
            if (_xpEncoder != null) {
                _xpEncoder.release();
                _xpEncoder = null;
            }
            if (parentCache != null) {
                parentCache.clear();
                parentCache = null;
            }
            _debugListener = null;

            TypeVisualizerFactory.getInstance().releaseCache(this);
        }
    }

    /**
     * Passes debug information to the registered DebugListener.
     *
     * @param type
     *            int
     * @param message
     *            String
     */
    public void notifyDebug(final int type, final String message) {
        // Without a registered listener the message is dropped.
        if (_debugListener != null) {
            _debugListener.debug(type, message);
        }
    }

    /** PERFORMANCE_TUNING only release what is needed when this
     * reference will be stored in a schema context only (SC).
     * Namespaces, encoding, fingerprints, root type and schema are kept.
     */
    public void releaseForSchemaCache() {
        // Unlike release, most helpers are only dereferenced, not released; only the key manager
        // and the controller get release calls. _isReleased stays false, so getController can
        // build a new controller later.
        _isSCReleased = true;
        if (_controller != null) {
            _controller = null;
        }
        if (_clipBoard != null) {
            _clipBoard = null;
        }

        if (_notFiredInitializationRules != null) {
            _notFiredInitializationRules = null;
        }

        if (_lostComponents != null) {
            _lostComponents = null;
        }

        if (_varToTypeMapping != null) {
            _varToTypeMapping = null;
        }

        if (_filters != null) {
            _filters = null;
        }
        if (_undoManager != null) {
            _undoManager = null;
        }
        if (_keyRefManager != null) {
            _keyRefManager.release();
            _keyRefManager = null;
        }
        _uiInitListener = null;

        if (_historyListener != null) {
            _historyListener = null;
        }
        releaseController(); // reference to rootType!
        _domListeners = null;
        this.setFormulas(null);
        _actionListeners = null;

        _applicationProperties = null;
        _clientProperties = null;
        _propertyChangeSupport = null;

        if (itCache != null) {
            itCache = null;
        }
        if (xpCache != null) {
            xpCache = null;
        }
        if (_xpEncoder != null) {
            _xpEncoder = null;
        }
        if (parentCache != null) {
            parentCache = null;
        }
        TypeVisualizerFactory.getInstance().releaseCache(this);
        if (_editingTypeCache != null) {
            _editingTypeCache.clear();
            _editingTypeCache = null;
        }
    }

    public void releaseController() {
        if (_controller != null) {
            _controller.release();
        }
        _controller = null;
    }

    public void releaseProperties() {
        // Only the global definition's properties are released; the definition itself stays.
        if (_globalDefinition != null) {
            _globalDefinition.releaseProperties();
        }
    }

    public void initializeGlobalRules(final Type rules) {
        // The argument must be a ListType. The index is passed to each rule. Rules without an id
        // are skipped with a warning, and a later rule with the same id replaces an earlier one.
        final ListType gRules = (ListType) rules;
        Rule aGRuleImpl;
        for (int i = 0; i < gRules.size(); i++) {
            final Type aGRule = (Type) gRules.get(i);// Create SimpleRuleImpl
            aGRuleImpl = SimpleRuleImpl.initializeRule(i, aGRule);
            if (aGRuleImpl.getId() != null) {
                getGlobalRules().put(aGRuleImpl.getId(), aGRuleImpl);
            } else if (LogRegistry.getInstance().logWarnings()) {
                LogRegistry.getInstance().warn(getClass(),
                                               "global rule (" + aGRuleImpl.getRuleType() + ") has no id!");
            }
        }
    }

    public Hashtable getGlobalRules() {
        if (_globalRulesImpls == null) {
            _globalRulesImpls = new Hashtable();
        }
        return _globalRulesImpls;
    }

    public Map<String, Type> getVarToTypeMapping() {
        // A LinkedHashMap keeps insertion order, so getInfos lists variables in the order they
        // were added.
        if (_varToTypeMapping == null) {
            _varToTypeMapping = new LinkedHashMap<String, Type>();
        }
        return _varToTypeMapping;
    }

    public boolean hasVarToTypeMapping() {
        return (_varToTypeMapping != null) && (_varToTypeMapping.size() > 0);
    }

    public Type removeVarToTypeMapping(final String varName) {
        // Removes the name from the evaluator and from the map, then fires "typeVarChanged" with
        // code 2 (adding uses 1). The event fires even when the name was not mapped.
        Type removed = null;
        if (varName != null) {
            // remove the variable from the math evaluator
            getController().getMathEvaluator().getVariables().remove(varName);
            // remove from list if exists
            if (_varToTypeMapping != null) {
                removed = _varToTypeMapping.remove(varName);
            }
            fireDOMChanged(DOMChangeEvent.DOM_GENERIC(this, "typeVarChanged", 2));
        }
        return removed;
    }

    public Type addVarToTypeMapping(final String varName, final Type aType) {
        // Registers the type in the evaluator and the map, then fires "typeVarChanged" with code
        // 1; returns the type previously mapped to the name.
        Type removed = null;
        if (varName != null) {
            // add the var to mathEvaluator to make available the object for all expressions
            getController().getMathEvaluator().getVariables().put(varName, aType);
            removed = getVarToTypeMapping().put(varName, aType); // update the map based usage
            fireDOMChanged(DOMChangeEvent.DOM_GENERIC(this, "typeVarChanged", 1));
        }
        return removed;
    }

    public Rule getGlobalRule(final Object id) {
        return (Rule) getGlobalRules().get(id);
    }

    private void releaseXUIDefintion(final Type type) {
        // Recurses through composites, list entries and each list's editing type. List types are
        // used directly as the List of their children.
        if (type.hasUIDefinition()) {
            // avoiding to keep a XUIDefinition reference on this
            ((AbstractType) type).getXUIDefinition(false, true).release();
            type.setUIDefinition(null);
        }
        List children = null;
        if (type.isList()) {
            children = (List) type;
            releaseXUIDefintion(((ListType) type).getEditingType());
        } else if (type.isComposite()) {
            children = ((CompositeType) type).getComposites();
        }

        if (children != null) {
            final int cc = children.size();
            for (int c = 0; c < cc; c++) {
                releaseXUIDefintion((Type) children.get(c));
            }
        }
    }

    /** Releases all global and type level XUI definitions and the rules of
     * the controller.
     */
    private void releaseXUIDefintions() {
        // The global table is cleared first, then every type-level definition and the global
        // properties. Rules are released only if a controller exists, so none is created here.
        getGlobalXUIDefinitions().clear();
        releaseXUIDefintion(getRootType());
        releaseProperties();
        // will force the reapplication of rules
        if (_controller != null) {
            this.getController().releaseRules();
        }
    }

    /**
     * Removes a DOMChangeListener from this Document.
     *
     * @param newListener
     *            The listener to remove.
     */
    public void removeDOMChangeListener(final DOMChangeListener newListener) {
        getDOMListeners().remove(newListener);
    }

    public void removeActionPerformListener(final ActionPerformListener newListener) {
        getActionListeners().remove(newListener);
    }

    /**
     * Writes the XML representation of the Document to the given File.
     *
     * @param file
     *            The file to write the serialized XML of the Document.
     */
    public void saveAs(final File file) throws ValidationException, IOException {
        // serialize throws when errors exist and saving with errors is not allowed; nothing is
        // written in that case.
        final StringBuffer buffer = serialize(true);
        if (buffer != null) {
            DOMHelper.write(buffer, file, getEncoding());
        }
    }

    /**
     * Writes the zipped and base64 encoded XML representation of the Document
     * to the given File.
     *
     * @param file
     *            The file to write the serialized XML of the Document.
     */
    public void saveAsZip(final File file) throws ValidationException, IOException {
        // The XML is zipped and base64-encoded, and the encoded text is written to the file.
        final StringBuffer buffer = serialize(true);
        if (buffer != null) {
            final String zipped = TextTools.encodeBase64Ziped(buffer.toString().getBytes());
            final FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(zipped.getBytes());
                fos.flush();
            } finally {
                fos.close();
            }
        }
    }

    /**
     * Returns the XML representation of the Document.
     *
     * @return StringBuffer The StringBuffer with the XML representation of the Document.
     */
    public StringBuffer serialize() throws ValidationException {
        // Uses indentation and includes the header.
        return serialize(true); // default indenting
    }

    /**
     * Returns the XML representation of the Document.
     *
     * @return byte The byte array with the XML representation of the Document.
     */
    public byte[] serializeToByteArray() throws ValidationException, UnsupportedEncodingException {
        return serializeToByteArray(getEncoding());
    }

    /**
     * Returns the XML representation of the Document.
     *
     * @return byte The byte array with the XML representation of the Document.
     */
    public byte[] serializeToByteArray(final String encoding) throws ValidationException, UnsupportedEncodingException {
        // Always serialized with indentation and header, then encoded with the given character
        // set.
        byte[] serializedByteArray = null;
        final StringBuffer xml = serialize();
        if (xml != null) {
            serializedByteArray = xml.toString().getBytes(encoding);
        }
        return serializedByteArray;
    }

    /**
     * Returns the XML representation of the Document.
     *
     * @param makeIndents
     *            Are new lines and indents produced in the output?
     * @return StringBuffer The StringBuffer with the XML representation of the
     *         Document.
     */
    public StringBuffer serialize(final boolean makeIndents) throws ValidationException {
        return serialize(makeIndents, true);
    }

    /**
     * Returns the XML representation of the Document.
     *
     * @param makeIndents
     *            Are new lines and indents produced in the output?
     * @param serializeHeader
     *            boolean if true will serialize the header information into the
     *            returned stringBuffer
     * @return StringBuffer The StringBuffer with the XML representation of the
     *         Document.
     */
    public StringBuffer serialize(final boolean makeIndents, final boolean serializeHeader) throws ValidationException {
        // Refuses to serialize when validation errors exist and saving with errors is not allowed.
        // Otherwise listeners get DOM_IS_ABOUT_TO_SERIALIZE before and DOM_SERIALIZED after.
        boolean hasErrors = false;
        StringBuffer stringBuffer = null;
        hasErrors = getController().getErrorController().hasValidationErrors();
        if (hasErrors && !isAllowingSavingWithErrors()) {
            throw new ValidationException(null,
                                          "DOM has errors, not allowed to save",
                                          false, false, false, null);
        }
        fireDOMChanged(DOMChangeEvent.DOM_IS_ABOUT_TO_SERIALIZE(this));
        stringBuffer = serializeInternal(makeIndents, serializeHeader);
        fireDOMChanged(DOMChangeEvent.DOM_SERIALIZED(this));
        return stringBuffer;
    }

    /**
     * The brirelin processing instruction is held back. The fingerprint's own serialization is
     * written after the other instructions instead.
     */
    private void serializeXMLHeader(final StringBuffer sb, final boolean makeIndents) {
        // The header starts with an XML declaration carrying the document encoding. Other
        // processing instructions follow, each on its own line when indenting, and the
        // fingerprint's serialization comes last.
        sb.append("<?xml version=\"1.0\" encoding=\"").append(getEncoding()).append("\"?>");
        String brirelinPI = null;
        // first append processing instructions
        if (_processingInstructions != null) {
            final Iterator piIterator = _processingInstructions.iterator();
            String pi = null;
            while (piIterator.hasNext()) {
                pi = (String) piIterator.next();
                if (pi.startsWith("<?" + TARGET_PI)) {
                    brirelinPI = pi;
                } else {
                    if (makeIndents) {
                        sb.append("\n");
                    }
                    sb.append(pi);
                }
            }
        }
        final StringBuffer fingerprint = getFingerPrint().serialize(this);
        if (fingerprint != null) {
            if (makeIndents) {
                sb.append("\n");
            }
            sb.append(fingerprint);
        }
    }

    public String getSchemaLocation() {
        return _schemaLocation;
    }

    public Hashtable getOriginalXmlHeaderAttributes() {
        return _originalXmlHeaderAttributes;
    }

    private void serializeInternal(final StringBuffer sb, final boolean makeIndents, final boolean serializeHeader) {
        StopWatch.start("serialize");
        // Checked once here and used to choose between XUI and XML namespace declarations.
        final boolean isXuiDOM = isXUIDOMInstance();

        if (serializeHeader) {
            // start writing header
            serializeXMLHeader(sb, makeIndents);
        }

        if (getRootType() != null) {
            if (makeIndents) {
                sb.append("\n");
            }
            final StringBuffer headerAttribs = new StringBuffer();
            // When namespaces are ignored, no declarations are written at all.
            if (!BrireLinProperties.getInstance(getRootType().getDOM().getAppContext()).ignoreNamespace()) {
                Vector allNS = null;
                // XUI documents write declarations from the XUI mapping. Data documents reproduce
                // their original header attributes when those were read, and otherwise write
                // declarations from the XML mapping with the default namespace.
                if (isXuiDOM) {
                    allNS = DOMHelper.getNamespaceDeclarations(getXUINamespaceMappings(), getRootType().getDOM().isXUIDOMInstance(), _enforcePrefixSerialization, null);
                    headerAttribs.append(DOMHelper.getAdditionalXUIHeaderAttribs(this));
                } else {
                    if (_originalXmlHeaderAttributes != null) {
                        headerAttribs.append(DOMHelper.getXMLHeaderAttribs(this, getOriginalXmlHeaderAttributes()));

                    } else {
                        allNS = DOMHelper.getNamespaceDeclarations(getXMLNamespaceMappings(), getRootType().getDOM().isXUIDOMInstance(), _enforcePrefixSerialization, getDefaultNamespace());
                        headerAttribs.append(DOMHelper.getAdditionalXMLHeaderAttribs(this));
                    }
                }
                if (allNS != null) {
                    final Iterator it = allNS.iterator();
                    String ns;
                    while (it.hasNext()) {
                        headerAttribs.append(" ");
                        ns = (String) it.next();
                        headerAttribs.append(ns);
                    }
                }
            }
            final String name = ((AbstractType) getRootType()).getSerializationName();
            // The root element is written only if the root type is serializable; with indentation
            // its content starts at depth 1.
            if (getRootType().isSerializable()) {
                sb.append("<");
                sb.append(name);
                sb.append(headerAttribs);
                int indent = 0;
                if (makeIndents) {
                    indent = 1;
                }
                getRootType().serialize(sb, indent, false, true, false);
                if (makeIndents) {
                    sb.append("\n");
                }
                sb.append("</");
                sb.append(name);
                sb.append(">");
            }
        }
        _serializationTime = StopWatch.stop("serialize");
    }

    /**
     * Writes directly, without the error check and without the events fired by serialize.
     */
    public StringBuffer serializeInternal(final boolean makeIndents, final boolean serializeHeader) {
        final StringBuffer sb = new StringBuffer();
        serializeInternal(sb, makeIndents, serializeHeader);
        return sb;
    }

    public void setSchemaLocation(final String schemaLocation) {
        _schemaLocation = schemaLocation;
    }

    public boolean systemExitOnClose() {
        return getGlobalDefinition().systemExitOnClose();
    }

    public boolean useOptionalCheckBox() {
        return getGlobalDefinition().useOptionalCheckBox();
    }

    /** Validates the document as not running on a server. */
    public void validate() {
        // Validates as a client, not as a server.
        validate(false);
    }

    /**
     * Validates the document collecting the errors in a temporary delegate.
     * @return the collected errors
     */
    public Hashtable validateTemporary() {
        // Errors found during this validation go into the returned table instead of the
        // controller. The delegate is reset to null afterwards.
        final Hashtable delegate = new Hashtable();
        getController().getErrorController().setErrorsDelegate(delegate);
        validate();
        getController().getErrorController().setErrorsDelegate(null);
        return delegate;
    }

    public TypeVisualizerFactory getRenderRequestVisualizerFactory() {
        // Falls back to the shared factory when none has been set.
        if (_renderRequestFacotry == null) {
            return TypeVisualizerFactory.getInstance();
        }
        return _renderRequestFacotry;
    }

    public void setRenderRequestVisualizerFactory(final TypeVisualizerFactory factory) {
        _renderRequestFacotry = factory;
    }

    /**
     * @return the _editingTypeCache
     */
    public Map getEditingTypeCache() {
        if (_editingTypeCache == null) {
            _editingTypeCache = new Hashtable();
        }
        return _editingTypeCache;
    }

    public void putEditingTypeCache(final Type edType) {
        // Keyed by absolute xpath location, so a later editing type at the same xpath replaces the
        // earlier one.
        getEditingTypeCache().put(((AbstractType) edType).getAbsoluteXPathLocation(), edType);
    }

    /** Validates all possible errors on a page level.
     * - this one is quite expensive
     * @param type
     * @param pageIndex
     * @return
     */
    public Vector validatePageErrors(final Type type, final int pageIndex) {
        // Always validates first.
        return validatePageErrors(type, pageIndex, true);
    }

    public Vector validatePageErrors(final Type type, final int pageIndex, final boolean validate) {
        final Vector pageErrors = new Vector();
        if (validate) {
            validate();
        }
        // Page mode applies to pageIndex -1, to paging layouts and to entries of paging lists. A
        // non-negative index first selects that tab on the list or on the type.
        if ((pageIndex == -1) || type.getStyle().isPagingLayout() ||
                ((type.getParentList() != null) && (type.getParentList().getStyle().isUsingPagingList()))) { // Paging List
            if (pageIndex >= 0) {
                if ((type.getParentList() != null) && (type.getParentList().getStyle().isUsingPagingList())) {
                    type.getParentList().getStyle().setSelectedTabIdx(pageIndex);
                } else {
                    type.getStyle().setSelectedTabIdx(pageIndex);
                }
            }
            if (getController().getErrorController().hasValidationErrors()) {
                final List allTypes = DOMHelper.getAllSelectedVisStructureChilds(type, true);
                // Extract errors for this page!
                final Collection allErrors = getController().getErrorController().getAllErrors();
                final Vector notRelevantErrors = new Vector();
                final Iterator iterator = allErrors.iterator();
                com.brirelin.core.error.Error element;
                while (iterator.hasNext()) {
                    element = (com.brirelin.core.error.Error) iterator.next();
                    // Errors on types of the selected page are returned. Other mandatory,
                    // cardinality and XSD errors are removed from the controller; with pageIndex
                    // -1, every other error is removed.
                    if (allTypes.contains(element.getErrorHolder())) {
                        pageErrors.add(element);
                    } else if (element.isMandatoryError() || element.isCardinalityError() || element.isXSDError() || (pageIndex == -1)) {
                        notRelevantErrors.add(element);
                    }
                } // removing all errors not belonging to this page
                getController().getErrorController().removeErrors(notRelevantErrors);
            }
        } else { // Standard List or all inner errors as full one!
            // Outside page mode, every error from every entry of the error table is returned.
            final Enumeration allErrorsEnum = getController().getErrorController().getErrors().elements();
            while (allErrorsEnum.hasMoreElements()) {
                pageErrors.addAll((Collection) allErrorsEnum.nextElement());
            }
        }
        // sort the errors based on the selection prios
        final FastQSort sort = new FastQSort();
        // A failing sort is ignored, and the errors are returned unsorted.
        try {
            sort.sort(pageErrors, new ErrorTypeComparator());
        } catch (final Exception e) {
        }

        return pageErrors;
    }

    public void validate(final boolean isRunningOnServer) {
        // Order: schema constraints, then XUI save rules, then key integrity. Xpath caching is
        // switched off at the end whatever its state was before. Listeners get DOM_VALIDATED, and
        // then the controller fires its own notification.
        fireDOMChanged(DOMChangeEvent.DOM_IS_ABOUT_TO_VALIDATE(this));
        setXPathCached(true);
        validateSchemaConstraints();
        validateXUIRules(isRunningOnServer);
        validateIntegrity();
        setXPathCached(false);
        fireDOMChanged(DOMChangeEvent.DOM_VALIDATED(this));
        getController().fireDOMValidated(this);
    }

    public void validateSchemaConstraints() {
        // Old mandatory and cardinality errors are removed, the tree is checked from the root, and
        // the new errors are added without firing.
        getController().getErrorController().removeMandatoryAndCardinalityValidationErrors();
        final List errors = new Vector();
        validateMandatoryAndCardinality(getRootType(), errors, true);
        for (int i = 0; i < errors.size(); i++) {
            getController().getErrorController().addError((com.brirelin.core.error.Error) errors.get(i), false);
        }
    }

    public void validateXUIRules(final boolean isRunningOnServer) {
        // Validation here applies only the controller's save rules.
        getController().applySaveRules(null, isRunningOnServer);

    }

    public long getLastDomUpdateTimeStamp() {
        return _lastDomUpdateTime;
    }

    /**
     * Now, or the last update time + 1 when now is not later, so two changes within one
     * millisecond still move the stamp.
     */
    public long nextDomUpdateTime() {
        // For example, a last stamp of 1000 with the clock at 1000 gives 1001, and with the clock
        // at 1005 gives 1005.
        return Math.max(System.currentTimeMillis(), _lastDomUpdateTime + 1);
    }

    public List getProcessingInstructions() {
        return _processingInstructions;
    }

    public void setProcessingInstructions(final List pi) {
        _processingInstructions = pi;
    }

    public void validateMandatoryAndCardinality(final Type type, final List errors, final boolean checkValue) {
        List children = null;

        // A type that is not serializable is skipped together with its whole subtree.
        if (!type.getSerializableFlag()) {
            return;
        }

        // Simple types are validated. A required one gets a mandatory error when checkValue is
        // false, or when its value is null or empty.
        if (type.isSimple()) { // SINGLE simple case
            final String value = ((SimpleType) type).getValue();
            ((SimpleType) type).validate(true);
            if (type.isRequired()) {
                if (!checkValue) {
                    validateSimpleRequiredElement(type, errors);
                } else if ((value == null) || (value.length() == 0)) {
                    validateSimpleRequiredElement(type, errors);
                }
            }
        } else if (type.isComposite()) { // all composite types
            final CompositeType composite = (CompositeType) type;
            final List compChilds = composite.getComposites();
            children = new ArrayList(compChilds.size());
            // For a choice, only the chosen branch is descended into. A mandatory choice without a
            // chosen branch gets an error.
            if (type.isChoice()) {
                final Type choosenType = type.getChoosenType();
                if (type.isMandatoryAxis()) {
                    if (choosenType == null) {
                        errors.add(new ValidationError(ValidationException.createMandatoryException(type), type));
                    } else {
                        children.add(choosenType);
                    }
                } else if (choosenType != null) {
                    children.add(choosenType);
                }
            } else if (type.isSerializable(false)) {
                // A required composite checks all children and gets an error if it has none while
                // its schema element defines some. An optional composite is checked only if it has
                // content, or if it is the chosen, non-empty branch of a choice parent.
                if (type.isRequired()) {
                    children.addAll(compChilds);

                    if ((compChilds.size() == 0) && (type.getSchemaElement().getElementSet().length > 0)) {
                        errors.add(new ValidationError(ValidationException.createMandatoryException(type), type));
                    }
                } else if (!composite.hasEmptyContent(true, true)) {
                    children.addAll(compChilds);
                } else {
                    final Type parType = type.getParent();
                    Type choosenType = null;
                    if ((parType != null) && parType.isChoice() && ((choosenType = parType.getChoosenType()) != null)) {
                        if ((!choosenType.isEmpty()) && (choosenType == type)) {
                            children.addAll(compChilds);
                        }
                    }
                }
            }
        } else { // this must be a list
            // List entries are checked recursively. The cardinality of a serializable list is
            // checked without changing it, and a failure becomes an error on the list.
            final ListType listType = (ListType) type;
            if (listType.size() > 0) {
                children = listType.getList();
            }

            try {
                if (listType.isSerializable()) {
                    listType.checkCardinality(ListType.VALIDATE_NOCHANGE);
                }
            } catch (final ValidationException ex) {
                errors.add(new ValidationError(ex, listType));
            }
        }

        Type child;
        if (children != null) { // ...and all childs
            for (final Iterator iterator = children.iterator(); iterator.hasNext(); ) {
                child = (Type) iterator.next();
                validateMandatoryAndCardinality(child, errors, checkValue);
            }
        }
    }

    private void validateSimpleRequiredElement(final Type type, final List errors) {
        // Inside an unnamed optional group, a field counts as mandatory only if the group makes it
        // so. Keyrefs always get the error; other fields only when empty mandatory content is
        // validated and their type is not mixed content.
        boolean isMandatoryWithinAnonymousGroup = true;
        if (type.getSchemaElement().hasUnnamedOptionalParent()) {
            isMandatoryWithinAnonymousGroup = DOMHelper.isMandatoryWithinAnonymousGroup(type, true);
        }
        if (isMandatoryWithinAnonymousGroup) {
            if (!type.isKeyRef()) {
                if (getGlobalDefinition().isValidatingEmptyMandatoryContent() && !type.getSchemaType().isMixedContent()) {
                    errors.add(new ValidationError(ValidationException.createMandatoryException(type), type));
                }
            } else {
                errors.add(new ValidationError(ValidationException.createMandatoryException(type), type));
            }
        }
    }

    public FingerPrint getFingerPrint() {
        // Built without a XUI URL, using the schema URL when a schema exists.
        if (_fingerPrint == null) {
            FingerPrint defaultFingetPrint = null;
            if (this.getSchema() == null) {
                defaultFingetPrint = new FingerPrint(this, null, null, (URL) null);
            } else {
                defaultFingetPrint = new FingerPrint(this, null, getSchema().getURL(), (URL) null);
            }
            setFingerPrint(defaultFingetPrint);
        }
        return _fingerPrint;
    }

    /**
     * Earlier brirelin processing instructions are dropped, so the header carries the new id. The
     * loop runs backwards so removal by index is correct.
     */
    public void setPID(final String pid) {
        getFingerPrint().setPID(pid);
        if (_processingInstructions != null) {
            String aPI;
            for (int i = _processingInstructions.size() - 1; i >= 0; i--) {
                aPI = (String) _processingInstructions.get(i);
                if ((aPI != null) && aPI.startsWith("<?" + TARGET_PI)) {
                    _processingInstructions.remove(i);
                }
            }
        }
    }

    public boolean hasChanged() {
        return getController().hasChanged();
    }

    /**
     * @return String
     */
    public String getAppVersionNo() {
        return getFingerPrint().getAppVersionNo();
    }

    public void setFingerPrint(final FingerPrint fingerPrint) {
        // Existing processing instructions are reapplied to the new fingerprint, and the language
        // sequence is pushed into it, possibly null.
        _fingerPrint = fingerPrint;
        if (_processingInstructions != null) {
            updateFingerPrint();
        }
        final String[] nlsLanguageSeq = (String[]) getApplicationProperties().get("NLS_LANGUAGE_SEQUENCE");
        _fingerPrint.setNLSReadingSequence(nlsLanguageSeq);
    }

    /**
     * Only the first brirelin processing instruction updates the fingerprint.
     */
    private void updateFingerPrint() {
        if (_processingInstructions != null) {
            Iterator iterator = _processingInstructions.iterator();
            String pi;
            while (iterator.hasNext()) {
                pi = (String) iterator.next();
                if (pi.startsWith("<?" + TARGET_PI)) {
                    getFingerPrint().update(pi);
                    break;
                }
            }
        }
    }

    public void setNLS(final NLS nls) {
        this._nls = nls;
    }

    public void setLanguage(final String language) {
        getGlobalDefinition().setLanguage(language);
    }

    /**
     * Map for temporary properties, e.g. so that plugins can refer at runtime
     * to information provided by other plugins or the application.
     * @return Hashtable
     */
    public Hashtable getClientProperties() {
        if (_clientProperties == null) {
            _clientProperties = new Hashtable();
        }
        return _clientProperties;
    }

    public void putClientProperty(final String key, final Object value) {
        // Null keys and null values are ignored.
        if ((key != null) && (value != null)) {
            getClientProperties().put(key, value);
        }
    }

    public void putApplicationProperty(final String key, final Object value) {
        // Null keys and null values are ignored. The NULL sentinel of the expression parser
        // removes the property and its evaluator variable. Every other value is also set as an
        // evaluator variable, which creates the controller if needed.
        if ((key != null) && (value != null)) {
            if (value == NULL._null) {
                removeApplicationProperty(key);
                getController().getMathEvaluator().getVariables().remove(key);
            } else {
                getApplicationProperties().put(key, value);
                getController().getMathEvaluator().setVariable(key, value); // required for visibility checking!
            }
        }
    }

    public Object getApplicationProperty(final String key) {
        return getApplicationProperties().get(key);
    }

    public Object removeApplicationProperty(final String key) {
        return getApplicationProperties().remove(key);
    }

    public void removeClientProperty(final String key) {
        getClientProperties().remove(key);
    }

    public Object getClientProperty(final String key) {
        return getClientProperties().get(key);
    }

    public DoubleKeyHashtable getGlobalXUIDefinitions() {
        if (_xuiDefinitions == null) {
            _xuiDefinitions = new DoubleKeyHashtableUnsynced();
        }
        return _xuiDefinitions;
    }

    public Hashtable getXMLNamespaceMappings() {
        return _xmlNamespaceMapping;
    }

    public Hashtable getXUINamespaceMappings() {
        // Falls back to the XML table itself, the same object, so until a separate table is set,
        // changes to one show in both.
        if (_xuiNamespaceMapping == null) {
            _xuiNamespaceMapping = getXMLNamespaceMappings();
        }
        return _xuiNamespaceMapping;
    }

    public Map getXUIPrefixNamespaceMappings() {
        // Built once, on first request, by swapping keys and values; when two URIs share a prefix,
        // the one iterated last wins.
        if (_xmlPrefixNamespaceMapping == null) {
            // creating a map with the swapped keys and values
            _xmlPrefixNamespaceMapping = new HashMap(getXUINamespaceMappings().size());
            final Iterator maps = getXUINamespaceMappings().entrySet().iterator();
            Map.Entry entry;
            while (maps.hasNext()) {
                entry = (Map.Entry) maps.next();
                _xmlPrefixNamespaceMapping.put(entry.getValue(), entry.getKey());
            }
        }
        return _xmlPrefixNamespaceMapping;
    }

    public void setXUINamespaceMappings(final Hashtable mapping) {
        _xuiNamespaceMapping = mapping;
    }

    public void setXMLNamespaceMappings(final Hashtable mapping) {
        _xmlNamespaceMapping = mapping;
    }

    public boolean isXUIInitialized() {
        return _isXUIInitialized;
    }

    public boolean keepXUIDOMinMemory() {
        return _keepXUIDOMinMemory;
    }

    public boolean isXUIDOMInstance() {
        return isXUIDOMInstance(getRootType());
    }

    public boolean isXUIDOMInstance(final Type rootType) {
        // Computed once from the first root type passed; later calls return the cached answer even
        // for another root. Both the name XUI and the XUI target namespace must match.
        if (_XUIDOMInstance < 0) { // not computed yet
            if ((rootType != null) && rootType.getName().equals("XUI") && "http://www.brirelin.com/xui".equals(rootType.getSchemaElement().getSchema().getTargetNamespace())) {
                _XUIDOMInstance = 1;
            } else {
                _XUIDOMInstance = 0;
            }
        }
        return _XUIDOMInstance != 0;
    }

    public void keepXUIDOMinMemory(final boolean isXuiDom) {
        _keepXUIDOMinMemory = isXuiDom;
    }

    public boolean isPDFXUIDOM() {
        return (getRootType() != null) && (getRootType().getName().equals("PDF_XUI"));
    }

    public void reinitializeNLS() {
        // The XUI fingerprint is preferred. With a XUI URL, the XUI is taken from the cache, or
        // parsed, expanded and bound into a copy of the schema document, and the NLS is rebuilt
        // from it. Code-set values are then refreshed across the tree, and any failure is only
        // logged.
        FingerPrint fingerPrint = getFingerPrint(); //from doc
        if (_fingerPrintXUI != null) { //from XUIDocument
            fingerPrint = _fingerPrintXUI;
        }
        try {
            if (fingerPrint.getXUIURL() != null) {
                Document uiDom = null;
                if (BrireLinProperties.getInstance(getAppContext()).isUsingXUICache()) {
                    uiDom = XUICache.getInstance().getCached(fingerPrint.getXUIURL());
                } else {
                    final org.w3c.dom.Document w3CDOM = DOMHelper.createDocument(fingerPrint.getXUIURL());
                    uiDom = DOMBuilder.getInstance().getXUISchemaDOM(getAppContext()).copy();
                    uiDom.bind(DOMBuilder.getInstance().getExpandedXUIDOM(getAppContext(), w3CDOM, fingerPrint, false, !isRunningInXUIEditor()), true);
                }
                initializeNLS(uiDom, fingerPrint);
            }
            reinitializeNLS(getRootType());
        } catch (final Exception e) {
            if (BrireLinProperties.LOG_ENABLED) {
                LogRegistry.getInstance().error(
                        getClass(),
                        "can't reinitializeNLS for:" + ((fingerPrint.getXUIURL() != null) ? fingerPrint.getXUIURL().toExternalForm() : "null"));
            }
        }
    }

    public void reinitializeUISpecification() {
        reinitializeUISpecification(getRootType());
    }

    public void reinitializeUISpecification(final Type type) {
        // Definitions not loaded from the file are removed from the type. Table layouts get a form
        // layout cloned for this type. Before recursion, each list entry's definitions are
        // maintained by its list.
        final XUIDefinition xuiDef = type.getXUIDefinition(false);
        if ((xuiDef != null) && (xuiDef.hasBeenInitializedFromFile() == false)) {
            type.setUIDefinition(null); // removes the current XUIDef of type
        }
        if ((xuiDef != null) && xuiDef.getStyle().isTableLayout()) {
            final LayoutInfo tempInfo = xuiDef.getStyle().getLayoutManager();
            if (tempInfo instanceof FormLayoutInfo) {
                xuiDef.getStyle().updateLayoutManager(((FormLayoutInfo) tempInfo).clone(type));
            }
        }

        Iterator childIterator = null;
        if (type.isComposite()) {
            childIterator = ((CompositeType) type).getComposites().iterator();
        } else if (type.isList()) {
            final ListType listType = (ListType) type;
            final List list = listType.getList();

            childIterator = list.iterator();
            while (childIterator.hasNext()) {
                listType.maintainXUIDefinitions((Type) childIterator.next());
            }
            childIterator = list.iterator();
        }
        if (childIterator != null) { // next iteration downwards for all childs
            while (childIterator.hasNext()) {
                reinitializeUISpecification((Type) childIterator.next());
            }
        }
    }

    /**
     * defines if this Document should be enabled only for fast reading or can
     * be "edited", this means reference data etc. may be changed.
     * @param immutable
     *            boolean
     */
    public void setImmutable(final boolean immutable) {
        _immutable = immutable;
    }

    public boolean isImmutable() {
        return _immutable;
    }

    public BrireLinPropertyChangeSupport getPropertyChangeSupport() {
        if (_propertyChangeSupport == null) {
            _propertyChangeSupport = new BrireLinPropertyChangeSupport(this);
        }
        return _propertyChangeSupport;
    }

    public boolean isBinding() {
        return _isBinding;
    }

    private void reinitializeNLS(final Type type) {
        // Only simple types with a UI definition that use a code set are refreshed. List editing
        // types are visited along with the entries.
        if (type.isSimple() && type.hasUIDefinition() && type.getStyle().isUsingCodeSet()) {
            type.getStyle().reinitializeCodeSetValues();
        }
        List children = new Vector();
        if (type.isList()) {
            children.add(((ListType) type).getEditingType());
            children.addAll(((ListType) type).getList());
        } else if (type.isComposite()) {
            final CompositeType composite = (CompositeType) type;
            children = composite.getComposites();
        }
        Iterator iterator = children.iterator();
        while (iterator.hasNext()) {
            reinitializeNLS((Type) iterator.next());
        }
    }

    public void setIsBinding(final boolean isBinding) {
        _isBinding = isBinding;
    }

    public boolean isValid() {
        // Valid means no validation errors; this creates the controller if needed.
        return !getController().getErrorController().hasValidationErrors();
    }

    public LinkedHashMap getNotFiredInitializationRules() {
        if (_notFiredInitializationRules == null) {
            _notFiredInitializationRules = new LinkedHashMap();
        }
        return _notFiredInitializationRules;
    }

    public void addNotFiredInitializationRule(final Type target, final Rule initializationRule) {
        // Rules are grouped by target type, or by the rule's source when there is no target. A
        // rule already stored for that key is not added twice.
        final Object key = (target != null) ? target : initializationRule.getSource();
        Vector rules = (Vector) getNotFiredInitializationRules().get(key);
        if (rules == null) {
            rules = new Vector(3);
            getNotFiredInitializationRules().put(key, rules);
        }
        if (!rules.contains(initializationRule)) {
            rules.add(initializationRule);
        }

        if (LogRegistry.getInstance().logInfos()) {
            LogRegistry.getInstance().info(
                    getClass(),
                    "Execution of initialization method not successfully now delegate it to visualizer instance! location is:"
                    + initializationRule.getSource().getXPathLocation());
        }
    }

    public Type getViewHolderType(final Type smartType) {
        // A type that is not a parent view holder is its own holder. Otherwise the checks below
        // run in order, and if none finds a holder, the search continues with the parent. The root
        // becomes its own holder, and null gives null.
        Type viewHolderType = null;
        if (smartType != null) {
            if (smartType.getStyle().isParentViewHolder()) { // look for a representation really set
                if (smartType.isRepresentedAsTab()) {
                    final Type representedTabHolder = getRepresentedTabHolder(smartType);
                    if (representedTabHolder == smartType) {
                        viewHolderType = smartType;
                    } else {
                        viewHolderType = getViewHolderType(representedTabHolder);
                    }
                } else if ((smartType.getParent() != null) && smartType.getParent().getStyle().isUsingTabList()) { // TODO this maybe obsolete
                    viewHolderType = smartType.getParent();
                } else if (smartType.isRepresentedAsHeader()) { // is holded by tree, may not be rendered as TreeListHolder though!
                    if (smartType.getParent() != null) {
                        final Type parent = smartType.getParent();
                        if (parent.getRepresentedTreeNodeParent() != null) { // tree listing
                            viewHolderType = parent;
                        }
                    }
                } else {
                    viewHolderType = checkTableLayoutParentVisualizer(smartType);
                }
                if (viewHolderType == null) { // no tab and not in dialog, go upwards(current Type belongs to a panel)
                    if (smartType.getParent() != null) {
                        viewHolderType = getViewHolderType(smartType.getParent());
                    } else {
                        viewHolderType = smartType;
                    }
                }

            } else if (!smartType.getStyle().isParentViewHolder()) {
                viewHolderType = smartType;
            }
        }
        return viewHolderType;
    }

    /** Ask if a holded Type represents a Tab. Return given Type if not.
     * @return Type
     * @param tabbedType Type
     */
    private Type getRepresentedTabHolder(final Type tabbedType) {
        // Climbs through tab-holder parents that are themselves shown as tabs, stops at a
        // tree-node parent, and otherwise returns the given type.
        if ((tabbedType != null) && (tabbedType.getParent() != null)) {
            final Type parent = tabbedType.getParent();
            if (parent.getStyle().isTabHolder()) {
                if (parent.isRepresentedAsTab()) {
                    return getRepresentedTabHolder(parent); // look again up, which could be the viewHolder
                } else if (parent.getRepresentedTreeNodeParent() != null) { // tree listing
                    return parent.getRepresentedTreeNodeParent(); // end by treeRepresentation
                }
            }
        }
        return tabbedType;
    }

    private Type checkTableLayoutParentVisualizer(final Type type) {
        // Only a table-layout parent whose own parent sits under a tree node yields a holder;
        // otherwise the result is null.
        final Type tableParent = type.getRepresentedTableLayoutParent();
        if ((tableParent != null) && (tableParent.getParent() != null)) {
            final Type treeParent = (tableParent.getParent()).getRepresentedTreeNodeParent();
            if (treeParent != null) {
                return treeParent;
            }
        }
        return null;
    }

    private void initializePI(final org.w3c.dom.Document dom) {
        // A null DOM leaves the list as it is and only clears the fingerprint's PID.
        if (dom != null) {
            _processingInstructions = DOMHelper.getProcessingInstructions(dom);
            if (_processingInstructions != null) {
                updateFingerPrint();
            }
        } else {
            getFingerPrint().setPID(null);
        }
    }

    public HashSet getLostComponents() {
        if (_lostComponents == null) {
            _lostComponents = new HashSet<Type>();
        }
        return _lostComponents;
    }

    public void lock(final String[] fieldsToUnlock) {
        // Locks globally and unlocks the listed fields whether or not they hold values.
        lock(fieldsToUnlock, true, false);
    }

    /**
     * Lock this dom
     * @param fieldsToUnlock String[]
     * @param lockGlobal boolean
     * @param unlockIfNotNull boolean - If true, skip when object is null (not
     *            serialized)
     */
    public void lock(final String[] fieldsToUnlock, final boolean lockGlobal, final boolean unlockIfNotNull) {
        // everything gets locked except the fields allowed for editing
        Hashtable targetHash = null;
        // Each xpath is resolved to types, collected into a table used as a set.
        if (fieldsToUnlock != null) {
            targetHash = new Hashtable();
            List lTypes;
            for (int i = 0; i < fieldsToUnlock.length; i++) {
                lTypes = DOMHelper.getLockedTypes(getRootType(), fieldsToUnlock[i]);
                for (int l = 0; l < lTypes.size(); l++) {
                    Object target;
                    targetHash.put(target = lTypes.get(l), target);
                }
            }
        }
        if (lockGlobal) {
            getGlobalDefinition().setEditable(false);
        }
        // The visualizers are fetched before types are marked. Every visualizer whose model is not
        // a listed target becomes non-editable and has its UI updated.
        final Enumeration visualizers = TypeVisualizerFactory.getInstance().getVisualizers(this).elements();
        markNotEditableTypes(getRootType(), false, true);
        Object cached;
        while (visualizers.hasMoreElements()) {
            cached = visualizers.nextElement();
            final Visualizer visualizer = ((Visualizer) cached);
            if ((targetHash == null) || (!targetHash.containsKey(visualizer.getModel()))) {
                visualizer.setEditable(false);
                if (visualizer instanceof JComponent) {
                    ((JComponent) visualizer).updateUI();
                }
            }
        }
        if ((targetHash != null) && (targetHash.size() > 0)) {
            final Enumeration targetList = targetHash.keys();
            boolean unlock = true;
            while (targetList.hasMoreElements()) {
                final Type target = (Type) targetList.nextElement();
                // With unlockIfNotNull, a simple type needs a non-null value and a complex type
                // needs serializable content; otherwise every target is unlocked.
                if (unlockIfNotNull) {
                    if (target.isSimple()) {
                        unlock = ((SimpleType) target).getValue() != null;
                    } else {
                        unlock = target.isSerializable(true); // contains values in its inner
                    }
                } else {
                    unlock = true; // always unlock
                }
                if (unlock) {
                    // The type, its style and each of its visualizers become editable again. A
                    // "setEnabled" action event carrying "true" is fired for each visualizer's
                    // model.
                    target.setEnabled(true);
                    target.setEditable(true);
                    target.getStyle().setEditableAtRuntime(true);
                    target.getStyle().markAsUnlockedField();

                    final Vector possibleTargetVis = TypeVisualizerFactory.getInstance().getAllVisualizers(target);
                    for (int pt = 0; pt < possibleTargetVis.size(); pt++) {
                        Visualizer targetVisualizer;
                        if ((targetVisualizer = (Visualizer) possibleTargetVis.get(pt)) != null) {
                            targetVisualizer.setEditable(true);

                            // fires the visualizer managed property change cycle
                            fireActionPerformed(new ActionPerformEvent(targetVisualizer.getModel(), null, "setEnabled", new String[]{String.valueOf(true)}));
                            if (targetVisualizer instanceof JComponent) {
                                ((JComponent) targetVisualizer).invalidate();
                            }
                        }
                    }
                }
            }
        }
    }

    public void unlock() {
        // Visualizers whose model is still locked stay non-editable; all marks are then removed
        // from the tree.
        getGlobalDefinition().setEditable(true);
        final Enumeration visualizers = TypeVisualizerFactory.getInstance().getVisualizers(this).elements();
        Visualizer visualizer;
        while (visualizers.hasMoreElements()) {
            visualizer = (Visualizer) visualizers.nextElement();
            if (!visualizer.getModel().isLocked()) {
                visualizer.setEditable(true);
                if (visualizer instanceof JComponent) {
                    ((JComponent) visualizer).invalidate();
                }
            }
        }

        markNotEditableTypes(getRootType(), true, true);
    }

    /** Marks or unmarks not editable types and existing list items recursively.
     * @param type
     */
    public void markNotEditableTypes(final Type type, final boolean unmark, final boolean handleListItems) {
        // The client properties "locked&notEditable" and "lockedExistingListItem" are set, or
        // removed when unmarking. Entries of a list are marked as existing items.
        if (unmark) {
            type.removeClientProperty("locked&notEditable");
            type.removeClientProperty("lockedExistingListItem");
        } else {
            if (type.getXUIDefinition(false) != null) {
                if (!type.getXUIDefinition(false).getStyle().isEditable() ||
                        type.getXUIDefinition(false).getStyle().isReadOnly()) {
                    type.putClientProperty("locked&notEditable", Boolean.TRUE);
                }
            }

            // Mark correctly the existing List entries
            if (handleListItems) {
                if ((type.getParent() != null) && type.getParent().isList()) {
                    type.putClientProperty("lockedExistingListItem", "");
                }
            }
        }

        // apply recursiv
        List subTypes = null;
        // Empty lists are not descended into, and list editing types are never visited.
        if (type.isList()) {
            if (((ListType) type).size() > 0) {
                subTypes = ((ListType) type).getList();
            }
        } else if (type.isComposite()) {
            subTypes = ((CompositeType) type).getComposites();
        }

        if (subTypes != null) {
            final Iterator iterator = subTypes.iterator();
            while (iterator.hasNext()) {
                markNotEditableTypes((Type) iterator.next(), unmark,
                                     handleListItems);
            }
        }
    }

    private void cleanNotSerializable(final Type type) {
        // Types that are not serializable are removed from their parent, with a refused removal
        // ignored, and released either way. Children are iterated over copies because removals
        // change the lists.
        if (!type.isSerializable()) {
            final Type parent = type.getParent();
            if (parent != null) {
                try {
                    parent.removeChild(type);
                } catch (final ListModificationException e) {
                }
                type.release();
            }
        }
        if (type.getDOM() != null) {
            Iterator iterator = null;
            if (type.isComposite()) {
                iterator = new Vector(((CompositeType) type).getComposites()).iterator();
            } else if (type.isList()) {
                iterator = new Vector(((ListType) type).getList()).iterator();
            }
            if (iterator != null) {
                while (iterator.hasNext()) {
                    cleanNotSerializable((Type) iterator.next());
                }
            }
        }
    }

    public void checkAutoCreateListItems(final Type type) {
        // Entries are auto-created before descending, so new entries are visited as well.
        if (type.isList()) {
            ((ListType) type).autoCreateEntries();
        }
        List childs = null;
        if (type.isComposite()) {
            childs = ((CompositeType) type).getComposites();
        } else if (type.isList()) {
            final ListType aList = (ListType) type;
            if (aList.size() > 0) {
                childs = aList.getList();
            }
        }
        if (childs != null) {
            for (int c = 0; c < childs.size(); c++) {
                checkAutoCreateListItems((Type) childs.get(c));
            }
        }
    }

    public void setRuleEngineBlocked(final boolean blockRuleEngine) {
        this._blockRuleEngine = blockRuleEngine;
    }

    public boolean isRuleEngineBlocked() {
        return _blockRuleEngine;
    }

    public org.w3c.dom.Document serializeToW3CDocument() throws XMLParseException, SAXException, IOException, ValidationException {
        // Serializes without indentation and parses the text again, so the error check of
        // serialize applies here too.
        final org.w3c.dom.Document w3cDoc = DOMHelper.createDocument(serialize(false).toString());
        return w3cDoc;
    }

    /**
     * Returns the application context of this Document, may be null.
     * @return String
     */
    public String getAppContext() {
        return _appContext;
    }

    public void setAppContext(final String appContext) {
        _appContext = appContext;
    }

    public void setSerializationModifier(final SerializationModifier serializationModifier) {
        this.serializationModifier = serializationModifier;
    }

    public SerializationModifier getSerializationModifier() {
        return serializationModifier;
    }

    public void setDefaultNamespace(final String defaultXMLNamespace) {
        _defaultXMLNamespace = defaultXMLNamespace;
    }

    public String getDefaultNamespace() {
        return _defaultXMLNamespace;
    }

    public Hashtable getApplicationProperties() {
        if (_applicationProperties == null) {
            _applicationProperties = new Hashtable();
        }
        return _applicationProperties;
    }

    public BrireLinUndoManager getUndoManager() {
        if (_undoManager == null) {
            _undoManager = new BrireLinUndoManager(this);
        }
        return _undoManager;
    }

    public void setUndoManager(final BrireLinUndoManager undoManager) {
        _undoManager = undoManager;
    }

    public void setStatus(final int status) {
        // The status is stored as a string in the fingerprint and as an application property,
        // which also makes it an evaluator variable, and the update stamp moves.
        getFingerPrint().putProcessingInstructions(DOCUMENT_STATUS,
                                                   String.valueOf(status));
        putApplicationProperty(DOCUMENT_STATUS, String.valueOf(status));
        _lastDomUpdateTime = nextDomUpdateTime();
    }

    public int getStatus() {
        // -1 means no status is stored; a non-numeric value throws NumberFormatException.
        int status = -1;
        final String piValue = getFingerPrint().getProcessingInstruction(DOCUMENT_STATUS);
        if (piValue != null) {
            status = Integer.valueOf(getFingerPrint().getProcessingInstruction(DOCUMENT_STATUS)).intValue();
        }
        return status;
    }

    public ClipBoard getClipBoard() {
        if (_clipBoard == null) {
            _clipBoard = new ClipBoard();
        }
        return _clipBoard;
    }

    public String getInfo() {
        // Writes one "key value" line per entry, in the order of getInfos.
        final StringBuffer info = new StringBuffer();
        final Iterator infos = getInfos().entrySet().iterator();
        while (infos.hasNext()) {
            final Map.Entry entry = (Map.Entry) infos.next();
            info.append(entry.getKey() + " " + entry.getValue());
            info.append(StringUtil.newLine);
        }
        return info.toString();
    }

    public Map getInfos() {
        // A LinkedHashMap keeps the sections in order; section headers have empty values. Building
        // the map creates the controller, key manager and global definition if they are missing.
        final LinkedHashMap info = new LinkedHashMap();
        info.put("***** Document Properties *****", "");
        info.put("XUI_VERSION", XUI_VERSION);
        info.put("BUILD_VERSION", BUILD_VERSION);

        info.put("XSD", getFingerPrint().getXsdLocation());
        info.put("XUI", getFingerPrint().getXuiLocation());
        info.put("keepXUIDOMinMemory", keepXUIDOMinMemory() + "");
        info.put("XML", getFingerPrint().getXmlLocation());

        info.put("APPLICATON CONTEXT", _appContext);
        info.put("Country", getGlobalDefinition().getCountry().toString());
        info.put("Language", getLanguage());
        info.put("LocaleFormat", getGlobalDefinition().getCurrentLocale().toString());
        info.put("Default DateFormat", getGlobalDefinition().getDateFormat().format(new Date()));
        info.put("Default DateTimeFormat", getGlobalDefinition().getDateTimeFormat().format(new Date()));
        info.put("Default TimeFormat", getGlobalDefinition().getTimeFormat().format(new Date()));

        info.put("***** Runtime Information *****", "");
        info.put("Total DOM nodes", DOMHelper.countSubNodes(getRootType(), true, false, false, false) + "");
        info.put("Total Simple DOM nodes", DOMHelper.countSubNodes(getRootType(), false, false, true, false) + "");
        info.put("Total filled Simple DOM nodes", DOMHelper.countSubNodes(getRootType(), false, true, true, false) + "");
        info.put("Total Schema nodes", DOMHelper.countSubNodes(getRootType().getSchemaElement()) + "");
        info.put("MathEvaluator calls (current DOM)", getController().getMathEvaluator().getCalls() + "");
        info.put("MathEvaluator time consumption (current DOM)", getController().getMathEvaluator().timeConsumption + "");
        info.put("XPathExecuterImpl calls", XPathExecuterImpl.counter + "");
        info.put("XPathExecuterImpl cacheHits", XPathExecuterImpl.cacheHitCounter + "");
        info.put("XPathExecuterImpl naviCacheHits", XPathExecuterImpl.naviCacheHitCounter + "");
        info.put("XPathExecuterImpl time consumption (overall)", XPathExecuterImpl.timeConsumption + "");
        info.put("XUICache cachedObjects", XUICache.getInstance().getCacheCount() + "");
        info.put("ImageHelper cachedObjects", ImageHelper.getInstance().getLoadedImages() + "");
        info.put("ImageHelper cachedObjectsSize (byte)", ImageHelper.getInstance().getLoadedImagesSize() + "");

        info.put("Formula Listeners:", getFormulas().size() + "");
        info.put("Action Listeners:", getActionListeners().size() + "");
        info.put("Global Rules:", getGlobalRules().size() + "");

        info.put("***** Creation Timings *****", "");
        info.put("BindTime", _bindingTime + "");
        info.put("InitUITime", _initUITime + "");
        info.put("XUI Components", _xuiComponentCount + "");
        info.put("SerializationTime", _serializationTime + "");

        info.put("***** KeyKeyRef Information *****", "");
        info.put("Structure:", getKeyKeyRefManager().getInfo());

        info.put("***** Variable Information *****", "");
        info.put("Variables:", MapHelper.toString(getVarToTypeMapping()));

        return info;
    }

    public boolean isPasteMode() {
        return _pasteMode;
    }

    public void setPasteMode(final boolean pasting) {
        _pasteMode = pasting;
    }

    /**
     * Removes the global XUI definition of the given type.
     *
     * @param type
     *            Type
     * @return XUIDefinition
     */
    public XUIDefinition removeXUIDefinition(final Type type) {
        final String globalXUIKey1 = DOMHelper.getGlobalNameFromXPath(type.getXPathLocation());
        final String globalXUIKey2 = type.getQName();
        return (XUIDefinition) getGlobalXUIDefinitions().remove(globalXUIKey1, globalXUIKey2);
    }

    public long getCreatedTime() {
        return _createdTime;
    }

    public void setCreatedTime(final long created) {
        _createdTime = created;
    }

    public boolean isHistoryMode() {
        return _historyListener != null;
    }

    public String getDocumentID() {
        // The id is computed from the hash code only once and kept for the document's lifetime.
        if (_docID == null) { // derived from the hash code
            _docID = Integer.toString(this.hashCode());
        }
        return _docID;
    }

    public void setHistoryMode(String logLevel, final boolean enabled, final boolean logChanges, final Vector fingerprintActions) {
        // Without logChanges, all logging listeners of the controller are cleared, even when
        // disabling. With a null log level, the level comes from the root's XUI behaviour.
        if (!logChanges) {
            getController().getLoggingListeners().clear(); // disable all listeners, so that the history log itself does not log what changed
        }
        if (enabled) {
            if (logLevel == null) {
                if (getRootType().getXUIDefinition().getBehaviour() != null) {
                    logLevel = getRootType().getXUIDefinition().getBehaviour().getLogLevel();
                }
            }
            final HistoryLoggingListener hisListener = new HistoryLoggingListener(this, "all", logLevel, fingerprintActions);
            hisListener.setLogOnlyMetaData(!logChanges);
            _historyListener = getController().addLogListener(hisListener);
        } else {
            _historyListener = null;
        }
    }

    protected void setFormulas(final HashMap formulas) {
        this._formulas = formulas;
    }

    public HashMap getFormulas() {
        // Recreates an empty map after release or releaseForSchemaCache set the field to null.
        if (_formulas == null) { // lazy init
            _formulas = new HashMap();
        }
        return _formulas;
    }

    public boolean hasXUI() {
        return _hasXUI;
    }

    public XPathEncoder getXPathEncoder() {
        if (_xpEncoder == null) {
            // With persistent ids the prefix comes from the root name, for example root "order"
            // gives "IDORDER_"; otherwise it is "ID" plus the document id plus "_".
            if (BrireLinProperties.getInstance(getAppContext()).usePersistentIDGenerator()) {
                _xpEncoder = new XPathEncoder(new StringBuffer().append("ID").append(getRootType().getName().toUpperCase()).append("_").toString(), true);
            } else {
                _xpEncoder = new XPathEncoder(new StringBuffer().append("ID").append(getDocumentID()).append("_").toString(), false);
            }
        }
        return _xpEncoder;
    }

    public boolean isReleased() {
        return _isReleased;
    }

    /** Set the HelpURLResolver instance for labels and notices
     *
     * @param helpUrlResolver
     */
    public void setHelpUrlResolver(final HelpURLResolver helpUrlResolver) {
        this._helpUrlResolver = helpUrlResolver;
    }

    /** Returns the current HelpURLResolver instance for this Document
     *
     * @return
     */
    public HelpURLResolver getHelpUrlResolver() {
        // A DefaultHelpURLResolver is created on first use when none was set.
        if (_helpUrlResolver == null) {
            _helpUrlResolver = new DefaultHelpURLResolver();
        }
        return _helpUrlResolver;
    }

    public String getLastLoadedNLSLanguage() {
        return _lastLoadedNLSLanguage;
    }

    public IUser getUser() {
        IUser user = null;
        // While nothing is stored, the IUser application property is read again on every call.
        // Once stored, a user that has been collected gives null without the property being read
        // again.
        if (_user == null) { // check if a user instance was set as application property
            user = (IUser) this.getApplicationProperty("IUser");
            setUser(user);
        } else {
            user = _user.get();
        }
        return user;
    }

    /** Store a weak reference pointer to the user
     * @param user
     */
    private void setUser(final IUser user) {
        if (user != null) {
            _user = new WeakReference<IUser>(user);
        } else {
            _user = null;
        }
    }

    /** Convenience method to set rights to Document. Each entry holds an
     * xpath and one of the RIGHT_* values.
     *
     * @param aRights
     */
    public void setRights(final String[][] aRights) {
        // Each row holds an xpath and a right. Unknown rights are ignored. Hide, show and
        // read-only act on the types matched now, and then the two unlock lists each call lock
        // without a global lock. For example, {{"/a/b","RW"}} locks everything except the types at
        // /a/b.
        final ArrayList<Type> fieldsToHidden = new ArrayList<Type>();
        final ArrayList<Type> fieldsToVisible = new ArrayList<Type>();
        final ArrayList<Type> fieldsToRead = new ArrayList<Type>();
        final ArrayList<String> fieldsToUnlockIfNotNull = new ArrayList<String>();
        final ArrayList<String> fieldsToUnlock = new ArrayList<String>();

        if (aRights != null) {
            String xpath;
            String right;
            for (int r = 0; r < aRights.length; r++) {
                xpath = aRights[r][0];
                right = aRights[r][1];
                if (RIGHT_HIDDEN.equalsIgnoreCase(right)) {
                    final List rwTypes = getTypes(xpath);
                    if (rwTypes != null) {
                        fieldsToHidden.addAll(rwTypes);
                    }
                } else if (RIGHT_VISIBLE.equalsIgnoreCase(right)) {
                    final List rwTypes = getTypes(xpath);
                    if (rwTypes != null) {
                        fieldsToVisible.addAll(rwTypes);
                    }
                } else if (RIGHT_READ.equalsIgnoreCase(right)) {
                    final List rwTypes = getTypes(xpath);
                    if (rwTypes != null) {
                        fieldsToRead.addAll(rwTypes);
                    }
                } else if (RIGHT_READ_WRITE_NOT_NULL.equalsIgnoreCase(right)) {
                    fieldsToUnlockIfNotNull.add(xpath);
                } else if (RIGHT_READ_WRITE.equalsIgnoreCase(right)) {
                    fieldsToUnlock.add(xpath);
                }
            }
            for (final Type hiddenType : fieldsToHidden) {
                hiddenType.setVisible(false);
            }
            for (final Type visType : fieldsToVisible) {
                visType.getStyle().setVisible(true);
                visType.setVisible(true);
            }
            for (final Type readType : fieldsToRead) {
                readType.setEnabled(false);
            }
            if (fieldsToUnlockIfNotNull.size() > 0) { // lock all but the editable fields
                lock(ArrayUtil.toStringArray(fieldsToUnlockIfNotNull), false, true);
            }
            if (fieldsToUnlock.size() > 0) { // lock all but the editable fields
                lock(ArrayUtil.toStringArray(fieldsToUnlock), false, false);
            }
        }
    }

    public IConnectionManager getConnectionManager() {
        return (IConnectionManager) this.getApplicationProperty("IConnectionManager");
    }

    /**
     * @param varNames
     * @param result
     * @return
     */
    public List<Type> getVarsFor(final String[] varNames, final List result) {
        // Names are trimmed and unknown names skipped. Matches are appended to the given list,
        // which is returned; null names return it unchanged.
        String varName;
        Type found;
        if (varNames == null) {
            return result;
        }
        for (int v = 0; v < varNames.length; v++) {
            varName = varNames[v];
            if (varName != null) {
                varName = varName.trim();
                found = getVarToTypeMapping().get(varName);
                if (found != null) {
                    result.add(found);
                }
            }
        }
        return result;
    }

    /** Block the document to be released till the block is lifted, see
     * {@link Document#release()}
     *
     * @param blockOwner the owner of the block
     * @param blocked true to block the release of the document
     */
    public synchronized void setReleaseBlocked(final String blockOwner, final boolean blocked) {
        // The owner is overwritten by each caller. For example, two blocks followed by release
        // defer the release; the first unblock leaves the counter at 1, and the second brings it
        // to 0 and runs the release.
        _blockOwner = blockOwner;

        if (blocked) {
            _blockCounter++;
        } else {
            _blockCounter--;
        }
        _blockRelease = _blockCounter > 0;

        if (!blocked && _releaseAfterUnblock && (_blockCounter <= 0)) {

            System.out.println("releaseAfterUB");
            // this is a request to release the document after the
            // release was removed
            release();
        }
    }

    /** Check if release is requested after unblocking
     * @return
     */
    public boolean isReleaseAfterUnblock() {
        return _releaseAfterUnblock;
    }

    /** Check if release is disallowed.
     * @return
     */
    public boolean isReleaseBlocked() {
        return _blockRelease;
    }

    public void setInitUIListener(final InitUIListener listener) {
        this._uiInitListener = listener;
    }

    public InitUIListener getUIInitListener() {
        return _uiInitListener;
    }

    public boolean isSchemaInit() {
        return _isSchemaInitMode;
    }

    public boolean isSCDom() {
        return _isSchemaCacheDom;
    }

    public boolean isSCReleased() {
        return _isSCReleased;
    }

    public boolean isDebugMode() {
        return _debugMode;
    }

    public void setDebugListener(final DebugListener listener) {
        this._debugListener = listener;
    }

    public DebugListener getDebugListener() {
        return _debugListener;
    }
}
