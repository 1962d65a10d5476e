package com.brirelin.core.type;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.DirtyChangeEvent;
import com.brirelin.core.dom.DirtyChangeListener;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.BrireLinPropertyChangeEvent;
import com.brirelin.core.dom.LogEntry;
import com.brirelin.core.dom.LoggingListener;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.rule.Rule;
import com.brirelin.core.rule.RulePrioritySorter;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.xui.XUIDefinition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.TreeMap;
import java.util.Vector;

import org.nfunk.jep.FunctionViewerFactory;

/**
 * This class is used to do specific/individual type manipulation. It looks after rules, formulas,
 * validation errors and logging of the changes made to a document.
 */
public class TypeController implements PropertyChangeListener, DOMChangeListener {

    /**
     * Read by isDebug; setDebug also passes the flag to the evaluator and shows or hides the
     * function viewer to match it.
     */
    private transient boolean _debug = false;


    /**
     * Property name prefix of a temporary property change. These events are only forwarded to the
     * listeners; no rules are applied and nothing is logged.
     */
    public static final String TEMPORARY_PROPERTYCHANGE = "propertyChange_temporary";


    /**
     * Property name prefix of a committed property change. It marks the document as changed,
     * is logged in history mode and triggers the rules.
     */
    public static final String PROPERTYCHANGE = "propertyChange";


    public static final String XUI_INITIALIZED = "xuiInitialized";


    /**
     * Property name of a change of the serializable state of a type.
     */
    public static final String SERIALIZABLE_CHANGED = "serializableChanged";



    /**
     * All rules of this controller, sorted by priority.
     */
    private TreeMap _rules;


    /**
     * Filled through addChangeLog. maintainLoggedChanges prunes entries for removed types, and
     * cleanLogging hands a copy to the document before clearing this list.
     */
    transient private List _loggedChanges;

    /**
     * Indeterminate XUI should be applied if so defined, if new types are added
     * We keep these definitions in table keyed by the xpath they get applied to
     */
    private Hashtable _indeterminateXPaths;


    /**
     * Forwards the committed and temporary property changes passed on by propertyChange. Created
     * lazily with this controller as the event source.
     */
    private PropertyChangeSupport _propertyChangeSupport;


    /**
     * Created lazily by getMathEvaluator. Only the constructor's init loads user properties and
     * external functions into it, so an evaluator rebuilt after release lacks them.
     */
    private MathEvaluator mathEvaluator;

    /**
     * Logging listeners keyed by their source Type, so each source has at most one listener.
     */
    transient private Hashtable _loggingListeners;

    /**
     * The document that this TypeController operates on.
     */
    private Document _dom;

    /**
     * Dirty flag. hasChanged(boolean) leaves it untouched while dirty changes are blocked.
     */
    private boolean _hasChanged = false;


    /**
     * Guards against reentrant serialization changes.
     */
    private boolean _isPerformingSerializationChange;

    /**
     * Created lazily with this controller. release releases it and drops the reference, so a later
     * getErrorController call builds a new one.
     */
    private ErrorController _errorController;




    /**
    *  Creates a new TypeController and initialises the mathematical evaluator with the user properties
    *  and the external functions of the document.
    * @param dom com.brirelin.core.dom.Document
    */


    public TypeController(Document dom) {
        // The document must be set before init runs, because init reads the document's application
        // context, properties and client properties through getDom.
        _dom = dom;
        // Creates the evaluator during construction rather than on first use, and loads variables
        // and external functions into it.
        init();
    }






    /**
    *  Adds an indeterminate XPath for a XUIDefinition.
    *  @param source The source Type of the indeterminate value (the type the XUI applies to)
    *  @param xpath The XPath that this Type is applied to. This indicates the sub context that a Type needs to be part of.
    *  @param xuiType The XUI definition Type. This is the actual value of the definition (like {enabled:false,readonly:true})
    */
    public void addIndeterminateXPath(Type source, String xpath, Type xuiType) {
        // Stored under the xpath, so a second definition for the same xpath replaces the first.
        // checkIndeterminateXPaths later applies the stored definition to the types the xpath
        // selects.
        XUIDefinition xuiDefinition = new XUIDefinition(source, xuiType, false, true);
        getIndeterminateXPaths().put(xpath, xuiDefinition);
    }



    /**
     *
     * @return Hashtable of indeterminate xpaths.
     */
    private Hashtable getIndeterminateXPaths() {
        if (_indeterminateXPaths == null) {
            _indeterminateXPaths = new Hashtable();
        }
        return _indeterminateXPaths;
    }


    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // Registered listeners receive every event that propertyChange forwards, both committed
        // and temporary ones.
        getPropertyChangeSupport().addPropertyChangeListener(listener);
    }

    /**
     * Adds a rule to this TypeController.
     * @param rule to add.
     * @return the Rule.
     */
    public Rule addRule(Rule rule) {

        // Key and value are the same rule. The map orders keys by RulePrioritySorter, so a rule
        // that the sorter ranks equal to a stored one replaces that entry's value instead of
        // adding a second entry. The passed rule is returned as is.
        getRules().put(rule, rule);
        return rule;
    }

    /**
     * Finds and returns a list of Rules from this TypeController using input criteria.
     * @param source The rule's source Type.
     * @param initializationRulesOnly If true, only those Rules will be returned which are visualizer initialization rules.
     * @return List of Rules (Rule objects).
     */
    public List getRules(Type source, boolean initializationRulesOnly) {


        // Iterates a shallow clone of the map, so rules can be added or removed while the result
        // is built; the returned Vector does not change with the map afterwards. Matching is by
        // identity, so a rule whose source is another Type object is not returned.
        Iterator iterator = ((TreeMap) getRules().clone()).values().iterator();
        List foundRules = new Vector();
        while (iterator.hasNext()) {

            Rule rule = (Rule) iterator.next();
            if (rule.getSource() == source) {
                if (initializationRulesOnly) {
                    if (rule.isVisualizerInitializationRule()) {
                        foundRules.add(rule);
                    }
                } else {
                    foundRules.add(rule);
                }
            }

        }
        return foundRules;
    }


        /**
     * Finds and returns a list of Rules whose source is the passed Type or derived from it.
     * @param source The rule's source Type.
     * @param initializationRulesOnly If true, only those Rules will be returned which are visualizer initialization rules.
     * @return List of Rules (Rule objects).
     */
    public List getRules(Type source, boolean initializationRulesOnly, boolean inclDerived) {


        // Works like the two-argument form over a clone, but a rule also matches when its source
        // isDerivedFrom the passed type. Results keep priority order.
        Iterator iterator = ((TreeMap) getRules().clone()).values().iterator();
        List foundRules = new Vector();
        while (iterator.hasNext()) {

            Rule rule = (Rule) iterator.next();
            if (rule.getSource()==source || rule.getSource().isDerivedFrom(source)) {
                if (initializationRulesOnly) {
                    if (rule.isVisualizerInitializationRule()) {
                        foundRules.add(rule);
                    }
                } else {
                    foundRules.add(rule);
                }
            }

        }
        return foundRules;
    }





     /**
     * Finds and returns one {@link com.brirelin.core.rule.Rule} that has
     * got the passed FormulaExpression object as its RuleCondition.
     * @param formula formula which we want to find the rule for
     * @return a {@link com.brirelin.core.rule.Rule}
     */
    public Rule getRule(FormulaExpression formula) {
        // Compares formula expressions by identity and returns the first match in priority order.
        // A null formula returns null without scanning.
        Rule rule = null;
        if (formula != null) {
            Iterator iterator = ((TreeMap) getRules().clone()).values().iterator();
            while (iterator.hasNext()) {
                rule = (Rule) iterator.next();
                if (rule.getCondition().getFormulaExpression() == formula) {
                    return rule;
                }
            }
        }
        return null;
    }



    /**
     * Returns the first rule in priority order whose id equals the given one. A null id stops the
     * loop before the first step, so null is returned.
     */
    public Rule getRule(String id) {
        Iterator iterator = ((TreeMap) getRules().clone()).values().iterator();
        while (id != null && iterator.hasNext()) {
            Rule rule = (Rule) iterator.next();
            if (id.equals(rule.getId())) {
                return rule;
            }
        }
        return null;
    }


    public void fireDOMValidated(Document dom) {
        // Wraps the document in a validated event and hands it to the error controller, creating
        // the controller if needed.
        getErrorController().fireValidationChanged(ValidationChangeEvent.domValidated(dom));
    }

    /**
     * Executes all calculations defined in the rules
     */
    private void applyFormulas() {
        // Formulas run only outside binding and only once the document's XUI is initialized;
        // otherwise the call does nothing.
        if (!getDom().isBinding() && getDom().isXUIInitialized()) {


            // Copies the document's formulas, so an evaluation that changes the formula table does
            // not disturb this loop.
            Vector formulas = new Vector(getDom().getFormulas().values());
            FormulaExpression formula = null;

            for (int f = 0; f < formulas.size(); f++) {

                formula = (FormulaExpression) formulas.get(f);
                try {
                    // Formulas without a source, or with a released source, are skipped. A
                    // FormulaException from one formula is swallowed and the loop goes on with the
                    // next.
                    if (formula.getSource() != null && !formula.getSource().isReleased()) {
                        formula.evaluate();
                    }
                } catch (FormulaException ex) {
                }

            }
        }
    }

    /**
     * Passes the change to all logging listeners. Fingerprint changes are only passed on if they are status changes.
     */
    private void checkLoggingInfos(Type source, String oldValue, DOMChangeEvent event) {
        if (event != null && event.isFingerprintChanged() && !"STATUS".equals(event.getChangeName())) {
            return;
        }

        // Every registered listener receives the source, the event and the old value. The order
        // follows the Hashtable's enumeration, which is not defined.
        if (getLoggingListeners().size() > 0) {
            Enumeration logis = getLoggingListeners().elements();
            LoggingListener log = null;
            while (logis.hasMoreElements()) {
                log = (LoggingListener) logis.nextElement();
                log.apply(source, event, oldValue);
            }
        }

    }

    private void checkLoggingInfos(Type source, String oldValue, PropertyChangeEvent event) {
        // Unlike the DOMChangeEvent overload, this one has no fingerprint filter. propertyChange
        // calls it only in history mode.
        Enumeration logis = getLoggingListeners().elements();
        LoggingListener log = null;
        while (logis.hasMoreElements()) {
            log = (LoggingListener) logis.nextElement();
            log.apply(source, event, oldValue);
        }

    }


    public void applySaveRules(boolean isRunningOnServer) {
        // Delegates with a null event.
        applySaveRules(null, isRunningOnServer);
    }

    public void applySaveRules(Object event, boolean isRunningOnServer) {
        // Works on a copy of the rule values, so released rules can be removed from the map inside
        // the loop without affecting the iteration.
        Vector rules = new Vector(getRules().values());
        Rule rule = null;
        for (int r = 0; r < rules.size(); r++) {
            rule = (Rule) rules.get(r);
            if (rule.isReleased()) {
                removeRule(rule);
            } else {
                // Rules whose source has an unchosen choice parent are skipped. The remaining save
                // document rules are applied to the document's root type, with the passed event
                // and server flag.
                if (!rule.getSource().hasUnChoosenChoiceParent() && rule.isSaveDocumentRule()) {
                    rule.apply(getDom().getRootType(), event, isRunningOnServer);
                }
            }
        }
    }


    /**
     * Applies all rules that match the type of the passed event.
     * @param sourceType com.brirelin.core.dom.Type
     * @param event DOMChangeEvent
     * @param callStack call stack passed on to the rules, may be null
     */
    private void applyRules(Type sourceType, DOMChangeEvent event, Stack callStack) {
        // Dispatches on the event type. Each type admits one kind of rule, and most kinds also
        // require the rule to concern the source. Released rules met along the way are removed
        // from the controller.
        Rule rule = null;
        long time = System.currentTimeMillis();
        // Snapshot of the rules in priority order. Rules added by applied rules are not visited in
        // this pass, and rules removed during it are still visited unless they are released.
        Vector rules = new Vector(getRules().values());

        for (int r = 0; r < rules.size(); r++) {

            rule = (Rule) rules.get(r);

            if (rule.isReleased()) {
                removeRule(rule);
            } else {

                // The event type is narrowed to int, and each case compares it with the raw type
                // value that the same type uses in domChanged.
                switch ((int) event.getType()) {
                    case 1:
                        if (rule.isSaveDocumentRule()) {
                            rule.apply(sourceType, event);
                        }

                        break;
                    case 16:
                        // For this type only initialization or change-and-initialization rules
                        // run, and only when their source is the very same Type object;
                        // doesConcern is not asked.
                        if ((rule.isVisualizerInitializationRule() || rule.isChangeAndInitializationRule())
                                && rule.getSource() == sourceType) {
                            rule.apply(sourceType, event);
                        }
                        break;
                    case 8192: {
                        if (rule.isSaveDocumentRule()) {
                            rule.apply(sourceType, event);
                        }
                        break;
                    }
                    case 32768: {
                        if (rule.isDomInitialized()) {
                            rule.apply(sourceType, event);
                        }
                        break;
                    }
                    case 262144:
                        // On-creation, copy and paste rules check doesConcern here, not source
                        // identity.
                        if (rule.isOnCreationRule() && rule.doesConcern(sourceType)) {
                            rule.apply(sourceType, event);
                        }
                        break;
                    case 524288:
                        if (rule.isCopyContentRule() && rule.doesConcern(sourceType)) {
                            rule.apply(sourceType, event);
                        }
                        break;
                    case 1048576:
                        if (rule.isPasteContentRule() && rule.doesConcern(sourceType)) {
                            rule.apply(sourceType, event);
                        }
                        break;
                    case 2097152:
                        if (rule.isDomDeletedRule()) {
                            rule.apply(sourceType, event);
                        }
                        break;
                    default: {


                        // In the default branch a change rule is decided here alone. If it does
                        // not concern the source it is skipped and never reaches the branches
                        // below.
                        if (rule.isChangeRule()) {
                            if (rule.doesConcern(sourceType)) {
                                rule.apply(sourceType, event);
                            }
                        }

                        //Checking for null probably caused by Unit tests and other direct value sets
                        else if (event.isNullEvent()) {
                            // Null events, which checkRules sends for property changes, reach
                            // change-and-initialization and property change rules. Only this path
                            // passes the call stack on, with false as the boolean argument.
                            if ((rule.isChangeAndInitializationRule() || rule.isPropertyChangeRule()) && rule.doesConcern(sourceType)) {
                                rule.apply(sourceType, event, false, callStack);
                            }
                        } else {

                            // Structure change and change-and-initialization rules run when they
                            // concern the source. Add and remove rules are tried only when this
                            // first test fails, and then only for matching add or remove events.
                            if ((rule.isStructureChangeRule() || rule.isChangeAndInitializationRule()) && rule.doesConcern(sourceType)) {
                                rule.apply(sourceType, event);

                            } else if (rule.isStructureChangeAddRule() && event.isAddingNode()) {

                                // An empty source is replaced by its parent before the concern
                                // check, and the variable keeps that parent for the rest of this
                                // loop.
                                if (sourceType.isEmpty() && sourceType.getParent() != null) {
                                    sourceType = sourceType.getParent();
                                }
                                // For an add rule, the condition's referenced expression nodes are
                                // reset before doesConcern runs. A rule without a condition or
                                // formula skips the reset.
                                if (rule.getCondition() != null && rule.getCondition().getFormulaExpression() != null) {
                                    rule.getCondition().getFormulaExpression().setReferencedExpressionNodes(null);
                                }

                                if (rule.doesConcern(sourceType)) {
                                    rule.apply(sourceType, event);
                                }
                            } else if (rule.isStructureChangeRemoveRule() && event.isRemovingNode()) {

                                if (sourceType.isEmpty() && sourceType.getParent() != null) {
                                    sourceType = sourceType.getParent();
                                }
                                if (rule.doesConcern(sourceType)) {
                                    rule.apply(sourceType, event);
                                }

                            }
                        }
                        break;
                    }
                }
            }
        }
        long etime = System.currentTimeMillis();


    }








    private void checkRemoveRule(Rule rule) {
        int rType = (int) rule.getRuleType();
        switch (rType) {
            case 1:
            case 128:
            case 2048: {
                removeRule(rule);
                break;
            }
        }
    }

    /**
     * Method used to implement <code>DOMChangeListener</code>. Checks the event type and
     * calls the right processing method for you.
     * @param event
     * @param callStack call stack passed on to the rules, may be null
     */
    public void domChanged(DOMChangeEvent event, Stack callStack) {

        // An immutable document or a blocked rule engine ends processing at once, before any dirty
        // marking, rules or logging.
        if (getDom().isImmutable()) {
            return;
        }

        if (getDom().isRuleEngineBlocked()) {
            return;
        }


        Type eventSource = null;
        // The document itself maps to its root type and a Type source is used as is; any other
        // source leaves eventSource null.
        if (event.getSource() == getDom()) {
            eventSource = ((Document) event.getSource()).getRootType();
        } else if (event.getSource() instanceof Type) {

            eventSource = ((Type) event.getSource());
        }

        // One snapshot of the rules serves every case below, so rules added while this event is
        // handled are not visited.
        Vector rules = new Vector(getRules().values());
        Rule rule = null;

        switch ((int) event.getType()) {

            // Each case reads the raw event type. Most run one rule kind over the snapshot; some
            // also change the dirty flag, block the rule engine or reset the update time.
            case 1:

                // Save rules run with the dirty flag cleared and the rule engine blocked, so
                // changes they make return early from domChanged and skip checkRules. The block is
                // lifted afterwards.
                hasChanged(false);
                getDom().setRuleEngineBlocked(true);
                for (int r = 0; r < rules.size(); r++) {
                    rule = (Rule) rules.get(r);
                    if (rule.isSaveDocumentRule()) {
                        rule.apply(eventSource, event);
                    }
                }
                getDom().setRuleEngineBlocked(false);


                break;
            case 2:
                hasChanged(true);
                // Log entries of the removed type are pruned first, then its errors are
                // maintained, and only then do rules run.
                maintainLoggedChanges(eventSource, event);
                getErrorController().maintainErrors(eventSource);

                // Rules run unless the source is non-empty and its parent is a choice. In that
                // case the parent replaces the source and no rules run, and the logging check at
                // the end uses the parent.
                if (!(!eventSource.isEmpty() && eventSource.getParent().isChoice())) {
                    applyRules(eventSource, event, callStack);
                } else {
                    eventSource = eventSource.getParent();
                }

                // Formulas are re-evaluated in both branches.
                applyFormulas();

                break;
            case 4:

                // Same as case 1, except that the save rules receive the call stack through the
                // four-argument apply.
                hasChanged(false);

                getDom().setRuleEngineBlocked(true);
                for (int r = 0; r < rules.size(); r++) {
                    rule = (Rule) rules.get(r);
                    if (rule.isSaveDocumentRule()) {
                        rule.apply(eventSource, event, false, callStack);
                    }
                }
                getDom().setRuleEngineBlocked(false);

                break;
            case 8:
                // Only about-to-validate rules run here, with no concern check and no change to
                // the dirty flag.
                for (int r = 0; r < rules.size(); r++) {
                    rule = (Rule) rules.get(r);
                    if (rule.isAboutToValidateRule()) {
                        rule.apply(eventSource, event);
                    }
                }
                break;
            case 16: {
                applyRules(eventSource, event, callStack);

                break;
            }
            case 512:
            case 1024:
                // These two types only mark the document dirty.
                hasChanged(true);
                break;
            case 2048: {
                // Rules run for this type only when the source is the root type.
                if (eventSource.isRoot()) {
                    applyRules(eventSource, event, callStack);
                }
                break;
            }
            case 4096: {

                hasChanged(true);

                // Indeterminate XPath definitions are reapplied only for a non-empty source, and
                // before the source may be swapped for its parent.
                if (!eventSource.isEmpty()) {

                    checkIndeterminateXPaths(eventSource);

                }
                // A non-empty source under a choice is replaced by the choice parent before rules
                // run; any other source is kept.
                if (!(!eventSource.isEmpty() && eventSource.getParent().isChoice())) {

                } else {
                    eventSource = eventSource.getParent();
                }
                applyRules(eventSource, event, callStack);

                for (int r = 0; r < rules.size(); r++) {

                    rule = (Rule) rules.get(r);

                    // A second pass over the snapshot removes released rules from the controller.
                    if (rule.isReleased()) {
                        removeRule(rule);
                        continue;
                    }

                    // attributes and direct children of the event source are left as they are
                    if (rule.getSource().isAttribute() || eventSource == rule.getSource().getParent()) {
                    } else {

                        switch ((int) rule.getRuleType()) {
                            case 1:
                            case 32:
                            case 256:
                            case 512:
                            case 1024:
                            case 4096:
                            case 8192:
                            case 8388608:
                            case 16777216:
                            {
                                break;
                            }
                            default: {

                                if (rule.getSource().isDerivedFromEditingType()) {
                                    break;
                                }

                                if (rule.getSource().isDerivedFrom(eventSource)) {
                                }
                                break;
                            }
                        }


                    }


                }

                // Subtree validation and logging happen only for a non-empty, non-temporary
                // source; formulas are evaluated in every case.
                if (!eventSource.isEmpty() && !event.isTemporary()) {
                    checkSubTreeForErrorValues(eventSource);
                    checkLoggingInfos(eventSource, null, event);

                }
                applyFormulas();
                break;
            }
            case 8192: {
                // The update time is reset to -1, then the persistent rules run with the rule
                // engine blocked.
                getDom()._lastDomUpdateTime = -1;
                getDom().setRuleEngineBlocked(true);
                for (int r = 0; r < rules.size(); r++) {
                    rule = (Rule) rules.get(r);
                    if (rule.isPersistentRule()) {
                        rule.apply(eventSource, event);
                    }
                }
                getDom().setRuleEngineBlocked(false);
                break;
            }
            case 16384:

                // About-to-persist rules run with no concern check and without blocking the rule
                // engine, unlike case 8192.
                for (int r = 0; r < rules.size(); r++) {
                    rule = (Rule) rules.get(r);
                    if (rule.isAboutToPersistRule()) {
                        rule.apply(eventSource, event);
                    }
                }
                break;
            case 32768: {

                applyRules(eventSource, event, callStack);
                break;
            }
            case 65536: {
                // List selection rules receive the call stack; the deselection rules in the next
                // case do not.
                for (int r = 0; r < rules.size(); r++) {
                    rule = (Rule) rules.get(r);
                    if (rule.isListItemSelectedRule() && rule.doesConcern(eventSource)) {
                        rule.apply(eventSource, event, false, callStack);
                    }

                }
                break;
            }
            case 131072: {
                for (int r = 0; r < rules.size(); r++) {
                    rule = (Rule) rules.get(r);
                    if (rule.isListItemDeselectedRule() && rule.doesConcern(eventSource)) {
                        rule.apply(eventSource, event);
                    }
                }
                break;
            }
            case 262144: {

                for (int r = 0; r < rules.size(); r++) {
                    rule = (Rule) rules.get(r);
                    // On-creation rules here require source identity, while applyRules uses
                    // doesConcern for the same kind of rule.
                    if (rule.isOnCreationRule() && rule.getSource() == eventSource) {
                        rule.apply(eventSource, event);
                    }
                }


                break;
            }


            case 524288: {

                for (int r = 0; r < rules.size(); r++) {
                    rule = (Rule) rules.get(r);
                    if (rule.isCopyContentRule() && rule.doesConcern(eventSource)) {
                        rule.apply(eventSource, event);
                    }
                }
                break;
            }
            case 1048576: {
                // A paste marks the document dirty before the paste rules run; a copy leaves the
                // flag as it is.
                hasChanged(true);
                for (int r = 0; r < rules.size(); r++) {
                    rule = (Rule) rules.get(r);
                    if (rule.isPasteContentRule() && rule.doesConcern(eventSource)) {
                        rule.apply(eventSource, event);
                    }
                }
                break;
            }
            case 2097152:
                // Deletion rules run with no concern check.
                for (int r = 0; r < rules.size(); r++) {
                    rule = (Rule) rules.get(r);
                    if (rule.isDomDeletedRule()) {
                        rule.apply(eventSource, event);
                    }
                }

                break;
            case 8388608:
                // Each of these four cases resets the update time to -1 and then runs its own rule
                // kind for the rules that concern the source.
                getDom()._lastDomUpdateTime = -1;
                if (rules.size() > 0) {
                    for (int r = 0; r < rules.size(); r++) {
                        rule = (Rule) rules.get(r);
                        if (rule.isGoNext() && rule.doesConcern(eventSource)) {
                            rule.apply(eventSource, event);
                        }

                    }
                }
                break;
            case 16777216:
                getDom()._lastDomUpdateTime = -1;
                if (rules.size() > 0) {
                    for (int r = 0; r < rules.size(); r++) {
                        rule = (Rule) rules.get(r);
                        if (rule.isAboutGoNext() && rule.doesConcern(eventSource)) {
                            rule.apply(eventSource, event);
                        }

                    }
                }
                break;
            case 536870912:
                getDom()._lastDomUpdateTime = -1;
                if (rules.size() > 0) {
                    for (int r = 0; r < rules.size(); r++) {
                        rule = (Rule) rules.get(r);
                        if (rule.isGoPrevious() && rule.doesConcern(eventSource)) {
                            rule.apply(eventSource, event);
                        }

                    }
                }
                break;
            case 1073741824:
                getDom()._lastDomUpdateTime = -1;
                if (rules.size() > 0) {
                    for (int r = 0; r < rules.size(); r++) {
                        rule = (Rule) rules.get(r);
                        if (rule.isAboutGoPrevious() && rule.doesConcern(eventSource)) {
                            rule.apply(eventSource, event);
                        }

                    }
                }
                break;
            case 33554432: {
                // Page selection and type commit events run their rule kinds only for rules that
                // concern the source, and change neither the dirty flag nor the update time.
                for (int r = 0; r < rules.size(); r++) {
                    rule = (Rule) rules.get(r);
                    if (rule.isPageSelected() && rule.doesConcern(eventSource)) {
                        rule.apply(eventSource, event);
                    }

                }
                break;
            }
            case 134217728: {
                for (int r = 0; r < rules.size(); r++) {
                    rule = (Rule) rules.get(r);
                    if (rule.isTypeCommit() && rule.doesConcern(eventSource)) {
                        rule.apply(eventSource, event);
                    }

                }
                break;
            }
            default: {

            }
        }

        // By Java precedence this reads as persistent OR (fingerprint changed AND history mode AND
        // non-empty source AND not temporary). A persistent event is therefore passed on even for
        // an empty or temporary source, and the logging method still drops fingerprint changes
        // other than STATUS.
        if (event.isPersistent() || (event.isFingerprintChanged() && getDom().isHistoryMode()) && !eventSource.isEmpty() && !event.isTemporary()) {
            checkLoggingInfos(eventSource, null, event);
        }
    }


    /**
     * Reinitializes the XUI definitions of the indeterminate XPaths that may concern the passed Type.
     *
     * @param source Type to check.
     */
    private void checkIndeterminateXPaths(Type source) {

        // XPath caching is switched on for the scan and switched off afterwards only if it was off
        // before, so a caller that had it on keeps it on.
        boolean wasXuiCached = source.getDOM().isXPathCached();
        source.getDOM().setXPathCached(true);
        Enumeration iixpaths = getIndeterminateXPaths().keys();
        String xpath = null;
        int index = -1;
        XUIDefinition xuiDefinition = null;
        boolean doCheck = false;
        while (iixpaths.hasMoreElements()) {
            xpath = (String) iixpaths.nextElement();
            doCheck = false;

            xuiDefinition = (XUIDefinition) getIndeterminateXPaths().get(xpath);
            // Example: for "/a/b//c" the prefix is "/a/b", and a source whose relative location
            // starts with "/a/b" triggers the check. An xpath without "//" is checked only when
            // the source's parent is a choice.
            index = xpath.indexOf("//");
            if (index != -1) {
                String startXPath = xpath.substring(0, xpath.indexOf("//"));
                String currentXPath = TypePathExecuter.getRelativeXPathLocation(source.getXPathLocation());
                if (currentXPath.startsWith(startXPath)) {
                    doCheck = true;
                }
            } else if (source.getParent().isChoice()) {
                doCheck = true;
            }

            if (doCheck) {
                // Resolves the xpath from the root type. Types whose XUI definition was loaded
                // from a file keep it; all others are reinitialized from the stored definition.
                List types = TypePathExecuter.getInstance().processXPath(source.getDOM().getRootType(), xpath, true);
                Iterator iterator = types.iterator();
                while (iterator.hasNext()) {
                    Type type = (Type) iterator.next();
                    if (!type.getXUIDefinition().hasBeenInitializedFromFile()) {
                        type.getXUIDefinition().reinitialize(xuiDefinition);
                    }
                }
            }
        }
        if (!wasXuiCached) {
            source.getDOM().setXPathCached(false);
        }
    }


    public MathEvaluator getMathEvaluator() {
        if (mathEvaluator == null) {
            // The document's language is read once, when the evaluator is created, and stored as
            // the variable XUI_LANGUAGE.
            mathEvaluator = new MathEvaluator(getDom().getApplicationProperties());
            mathEvaluator.setVariable("XUI_LANGUAGE", getDom().getLanguage());
        }
        return mathEvaluator;
    }

    private PropertyChangeSupport getPropertyChangeSupport() {
        if (_propertyChangeSupport == null) {
            _propertyChangeSupport = new PropertyChangeSupport(this);
        }
        return _propertyChangeSupport;
    }

    TreeMap getRules() {
        if (_rules == null) {
            // The priority comparator decides both the iteration order and which keys count as
            // equal in this map.
            _rules = new TreeMap(new RulePrioritySorter(false));
        }
        return _rules;
    }

    /**
     * Initialises the mathematical evaluator with the user properties and the external
     * functions stored in the document's client property "JEP_FUNCTIONS".
     */
    private void init() {



        // User properties for the document's application context become evaluator variables.
        BrireLinProperties props = BrireLinProperties.getInstance(getDom().getAppContext());
        getMathEvaluator().setVariables(props.getUserProperties());

        // external functions are only loaded if the document defines some
        Object funcs = getDom().getClientProperty("JEP_FUNCTIONS");

        if (funcs != null) {

            // The property is read again and cast to an Object array. A String entry is parsed
            // into a W3C document first, a W3C document is used directly, and any other entry is
            // ignored.
            Object jF[] = (Object[]) getDom().getClientProperty("JEP_FUNCTIONS");
            if (jF != null) {
                for (int i = 0; i < jF.length; i++) {
                    try {
                        if (jF[i] instanceof String) {
                            getMathEvaluator().initExternalFunctions(DOMHelper.createDocument((String) jF[i]), false);
                        } else if (jF[i] instanceof org.w3c.dom.Document) {
                            getMathEvaluator().initExternalFunctions((org.w3c.dom.Document) jF[i], false);
                        }
                        // a failure skips only this definition; its cause is printed
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Handles the property changes of the types of the document.
     *
     * Committed changes mark the document as changed, are logged in history mode, apply the rules
     * and are forwarded to the listeners. Temporary changes are only forwarded.
     */
    public void propertyChange(PropertyChangeEvent evt) {


        // Nothing happens for an immutable document, not even the update time stamp.
        if (getDom().isImmutable()) {
            return;
        }

        // The update time advances only when the evaluator's call stack is null or empty, so
        // changes made while it holds entries keep the earlier time.
        if (getMathEvaluator().getCallStack() == null || getMathEvaluator().getCallStack().size() == 0) {
            getDom()._lastDomUpdateTime = getDom().nextDomUpdateTime();
        }

        // TEMPORARY_PROPERTYCHANGE also starts with PROPERTYCHANGE, so both kinds enter here.
        // Example: "propertyChange_value" outside binding is committed, "propertyChange_temporary"
        // is only forwarded, and "propertyChange_temporary_x" fails both inner tests and is
        // dropped. During binding a committed name is dropped as well.
        if (evt.getPropertyName().startsWith(PROPERTYCHANGE)) {

            if (!getDom().isBinding() && !evt.getPropertyName().startsWith(TEMPORARY_PROPERTYCHANGE)) {

                Type source = (Type) evt.getSource();
                // The document is marked dirty, the old value (cast to String) is logged in
                // history mode, then rules and formulas run, and only then are listeners notified,
                // so they see the state after the rules.
                hasChanged(true);
                if (getDom().isHistoryMode()) {
                    checkLoggingInfos(source, (String) evt.getOldValue(), evt);
                }

                checkRules(evt);

                getPropertyChangeSupport().firePropertyChange(evt);

            } else if (evt.getPropertyName().equals(TEMPORARY_PROPERTYCHANGE)) {
                getPropertyChangeSupport().firePropertyChange(evt);
            }
        } else if (evt.getPropertyName().equals(SERIALIZABLE_CHANGED)) {
            // The new value must be a Boolean. serializationChange ignores calls made while it is
            // already running.
            serializationChange((Type) evt.getSource(), evt, (Boolean) evt.getNewValue());
        }

    }


    public static void handleDynamicRequiredState(Type source, boolean checkParent) {

        // Mandatory and cardinality errors are collected only when the checked type has
        // visualizers.
        List errors = new Vector();
        Type firstMandatoryParent = source;
        // With checkParent the check starts at the nearest required, non-anonymous ancestor, or at
        // the root type when there is none.
        if (checkParent) {
            firstMandatoryParent = getFirstMandatoryParent(source);
        }
        List sourceVisualizers = TypeVisualizerFactory.getInstance().getAllVisualizers(firstMandatoryParent);

        if (sourceVisualizers.size() > 0) {
            source.getDOM().validateMandatoryAndCardinality(firstMandatoryParent, errors, false);

        }




        // For each visualizer of the checked type with an implementation, its whole structure is
        // first marked not required, then every visualizer of each error holder is marked
        // required. The result is that only error holders keep the flag; with several visualizers
        // the same steps simply repeat.
        for (int v = 0; v < sourceVisualizers.size(); v++) {

            {
                Visualizer sourceVisualizer = ((Visualizer) sourceVisualizers.get(v)).getImplementation();
                if (sourceVisualizer != null) {
                    List noErrors = TypeVisualizerFactory.getInstance().getVisualizerStructure(sourceVisualizer, true);
                    Visualizer visualizer = null;
                    for (int i = 0; i < noErrors.size(); i++) {
                        visualizer = (Visualizer) noErrors.get(i);
                        visualizer.setRequired(false);

                    }
                    com.brirelin.core.error.Error error = null;
                    for (int i = 0; i < errors.size(); i++) {

                        error = (com.brirelin.core.error.Error) errors.get(i);
                        Vector allVisualizers = TypeVisualizerFactory.getInstance().getAllVisualizers(error.getErrorHolder());
                        Iterator allVisIterator = allVisualizers.iterator();
                        while (allVisIterator.hasNext()) {
                            visualizer = (Visualizer) allVisIterator.next();
                            visualizer.setRequired(true);
                        }

                    }
                }
            }

        }


    }

    private static Type getFirstMandatoryParent(Type type) {
        // Example: for a chain of an anonymous required parent, then a named optional parent, then
        // a named required grandparent R, the result is R. Anonymous parents are passed over even
        // when required, and a type without a parent yields the document's root type.
        if (type.getParent() != null) {
            if (!type.getParent().isAnonymous()) {
                if (type.getParent().isRequired()) {
                    return type.getParent();
                } else {
                    return getFirstMandatoryParent(type.getParent());
                }
            } else {
                return getFirstMandatoryParent(type.getParent());
            }
        } else {
            return type.getDOM().getRootType();
        }
    }

    /**
     * Checks the rules for an event object with the passed PropertyChangeEvent that has been
     * fired on a type that needs to apply rules, such as on_type and on_document changes.
     *
     * @param evt PropertyChangeEvent
     */
    private void checkRules(PropertyChangeEvent evt) {
        // Skipped entirely while the rule engine is blocked, formulas included.
        if (!getDom().isRuleEngineBlocked()) {
            Type type = (Type) evt.getSource();
            // Only a BrireLinPropertyChangeEvent carries a call stack; otherwise the rules get
            // null.
            if (evt instanceof BrireLinPropertyChangeEvent) {
                // NULL_EVENT sends applyRules into its null-event branch, where
                // change-and-initialization and property change rules run besides the change
                // rules.
                applyRules(type, DOMChangeEvent.NULL_EVENT(), ((BrireLinPropertyChangeEvent) evt).getCallStack());
            } else {
                applyRules(type, DOMChangeEvent.NULL_EVENT(), null);
            }
            applyFormulas();
        }
    }

    public void release() {

        // Each rule is released before the map is dropped; a later getRules call builds a new,
        // empty map.
        if (_rules != null) {

            Iterator iterator = _rules.values().iterator();
            while (iterator.hasNext()) {
                Rule rule = (Rule) iterator.next();
                rule.release();
            }

            _rules = null;
        }

        if (_errorController != null) {
            _errorController.release();

            _errorController = null;
        }


        if (_indeterminateXPaths != null) {

            _indeterminateXPaths.clear();
            _indeterminateXPaths = null;
        }
        // Dirty listeners are dropped without notification, while property change listeners,
        // logging listeners and logged changes are kept.
        if (_dirtyListeners != null) {

            _dirtyListeners = null;
        }

        // The next getMathEvaluator call creates a new evaluator holding only the application
        // properties and the language, without the user properties and external functions that
        // init loaded.
        mathEvaluator = null;

        return;
    }


    public StringBuffer getInfo() {
        // Builds a plain text report: the rule count and each rule's source XPath, the formula
        // count and each formula's source XPath, and the error count. The rules and errors
        // sections are left out when those objects do not exist, and they are not created for the
        // report.
        StringBuffer result = new StringBuffer();

        if (_rules != null) {
            result.append("\n");
            Iterator iterator = _rules.values().iterator();
            result.append("rules:" + _rules.size());
            result.append("\n");
            while (iterator.hasNext()) {
                Rule aRule = (Rule) iterator.next();
                result.append("rule:" + aRule.getSource().getXPathLocation());
                result.append("\n");
            }
        }


        if (getDom().getFormulas() != null) {
            Iterator iterator = getDom().getFormulas().values().iterator();

            result.append("\n");
            result.append("formulas:" + getDom().getFormulas().size());
            result.append("\n");
            while (iterator.hasNext()) {
                FormulaExpression aFormula = (FormulaExpression) iterator.next();
                result.append("formula:" + aFormula.getSource().getXPathLocation());
                result.append("\n");
            }

        }

        if (_errorController != null) {

            result.append("errors:" + _errorController.getErrors().size());
        }

        return result;
    }

    public void releaseRules() {
        // Empties the map without releasing the rules, unlike release.
        getRules().clear();
    }

    /**
     * Removes a property change listener that was added using the addPropertyChangeListener method
     * @param listener
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        getPropertyChangeSupport().removePropertyChangeListener(listener);
    }

    public void removeRule(Type sourceType) {
        removeRule(sourceType, false);

    }

    /**
     * Releases and removes all rules whose source is the passed Type or derived from it.
     * @param sourceType
     * @param inclDerived
     */
    public void removeRule(Type sourceType, boolean inclDerived) {
        // Matches are gathered from a clone first, so each rule can be released and removed from
        // the live map within this loop.
        List rules = getRules(sourceType, false, true);
        for (int r = 0; r < rules.size(); r++) {
            Rule aRule = (Rule) rules.get(r);
            aRule.release();
            getRules().remove(aRule);
        }
    }

    public void removeRule(FormulaExpression formula) {

        // Removes the rule whose condition holds this exact formula, without releasing it; nothing
        // happens when no rule matches.
        Rule toRemove = getRule(formula);
        if (toRemove != null) {
            getRules().remove(toRemove);
        }
    }


    /**
     * Replaces the mathematical evaluator of this TypeController.
     * @param newMathEvaluator the evaluator to use
     */
    void setMathEvaluator(MathEvaluator newMathEvaluator) {
        // Replaces any existing evaluator as is; variables and functions of the previous one are
        // not carried over.
        mathEvaluator = newMathEvaluator;
    }

    /**
     * Checks if this TypeController has changed.
     *
     * @return true if the DOM has changed; otherwise false.
     */
    public boolean hasChanged() {
        // Reflects only changes made while dirty changes were not blocked; changes made during a
        // block are reported by changeWhileBlocking.
        return _hasChanged;
    }

    /**
     * set HasChanged Info of this DOM.
     * @param hasChanged determinate whether dirty
     */
    public void hasChanged(boolean hasChanged) {
        // Example: with _hasChanged false and no block, hasChanged(true) notifies listeners and
        // sets the flag, and a repeat call notifies no one. While blocked, fireDirtyChange only
        // records the change and the flag stays as it was; a false value never sets the record.
        if (hasChanged != _hasChanged) {
            fireDirtyChange(new DirtyChangeEvent(getDom(), hasChanged));
        }

        if (_blockDirtyChange) {
            if (hasChanged) {
                _changeWhileBlocking = hasChanged;
            }
        } else {
            _hasChanged = hasChanged;
        }

    }





    /**
     * Listeners notified by fireDirtyChange. Dropped on release.
     */
    protected transient Vector _dirtyListeners;

    /**
     * While true, listeners are not notified and _hasChanged is not updated.
     */
    private boolean _blockDirtyChange;

    /**
     * Set when a change arrives during a block. Every blockDirtyChange call clears it, so it must
     * be read before the block is lifted.
     */
    private boolean _changeWhileBlocking;

    private Vector getDirtyListeners() {
        if (_dirtyListeners == null) {
            _dirtyListeners = new Vector();
        }
        return _dirtyListeners;
    }

    /**
     * notify all DirtyChangeListeners that a change = dirtyChange occured
     */
    public void fireDirtyChange() {
        // Goes through hasChanged(true), so listeners are notified only when the flag was not
        // already set.
        hasChanged(true);
    }

    /**
     * notify all DirtyChangeListeners that a change = dirtyChange occured
     *
     * @param event
     */
    public void fireDirtyChange(DirtyChangeEvent event) {
        if (!_blockDirtyChange) {
            Vector ap = getDirtyListeners();
            // The loop bound is read from the live listener list at each step.
            for (int i = 0; i < getDirtyListeners().size(); i++) {
                ((DirtyChangeListener) ap.get(i)).dirtyChange(event);
            }
        } else {
            _changeWhileBlocking = true;
        }
    }

    /**
     * add a DirtyChangeListener to typecontroller
     */
    public void addDirtyChangeListener(DirtyChangeListener newListener) {
        getDirtyListeners().add(newListener);
    }

    /**
     * remove a DirtyChangeListener to typecontroller
     */
    public void removeDirtyChangeListener(DirtyChangeListener listener) {
        getDirtyListeners().remove(listener);
    }

    public LoggingListener addLogListener(Type sourceType, String scope, String logLevel) {
        // Builds a listener for the type, scope and level and registers it, replacing any listener
        // already held for that type.
        LoggingListener info = new LoggingListener(sourceType, scope, logLevel);

        return addLogListener(info);
    }




    public LoggingListener addLogListener(LoggingListener listener) {
        // Keyed by source, so a second listener for the same source replaces the first.
        getLoggingListeners().put(listener.getSource(), listener);
        return listener;
    }

    public void removeLogListener(LoggingListener listener) {
        // Removes the entry for this listener's source, whichever listener is stored there.
        getLoggingListeners().remove(listener.getSource());
    }


    public Hashtable getLoggingListeners() {
        if (_loggingListeners == null) {
            _loggingListeners = new Hashtable();
        }
        return _loggingListeners;
    }


    public void cleanLogging() {

        // The document receives a new Vector under LOGGED_CHANGES, so clearing the live list
        // afterwards leaves that copy intact.
        List clone = new Vector();
        clone.addAll(getLoggedChanges());
        getDom().putClientProperty("LOGGED_CHANGES", clone);
        getLoggedChanges().clear();
    }



    public List getLoggedChanges() {
        if (_loggedChanges == null) {
            _loggedChanges = new Vector();
        }

        return _loggedChanges;
    }

    public void addChangeLog(LogEntry logEntry) {
        // Searches a copy with equals and stops at the first equal entry.
        List logEnt = new Vector(getLoggedChanges());

        LogEntry log = null;
        LogEntry foundEntry = null;
        for (int l = 0; l < logEnt.size(); l++) {
            log = (LogEntry) logEnt.get(l);
            if (log.equals(logEntry)) {
                foundEntry = log;
                break;

            }
        }

        // Example: an equal entry logged 'a' to 'b', and the incoming entry goes from 'b' to 'a'.
        // The old entry is dropped and the incoming one is appended. An equal entry whose old
        // value differs is refreshed to the current value. A missing equal entry, or one with a
        // null old value, causes the incoming entry to be appended.
        if (foundEntry != null && foundEntry.getOldValue() != null) {
            if (foundEntry.getOldValue().equals(logEntry.getNewValue())) {
                getLoggedChanges().remove(foundEntry);
                getLoggedChanges().add(logEntry);
            } else {
                foundEntry.refresh();
            }
        } else {
            getLoggedChanges().add(logEntry);
        }
    }

    private void maintainLoggedChanges(Type removedType, DOMChangeEvent event) {
        // Entries for the removed type or any type derived from it are collected first and removed
        // afterwards, so the list is not changed while it is iterated.
        Iterator iterator = getLoggedChanges().iterator();
        LogEntry log = null;
        Vector logEntriesToRemove = new Vector();
        while (iterator.hasNext()) {
            log = (LogEntry) iterator.next();
            if (log.getSource() == removedType || log.getSource().isDerivedFrom(removedType)) {
                logEntriesToRemove.add(log);

            }
        }
        // Listeners are told about the removal only when no log entry matched. When some entries
        // matched, they are dropped and no listener is called.
        if (logEntriesToRemove.size() > 0) {
            getLoggedChanges().removeAll(logEntriesToRemove);
        } else {
            checkLoggingInfos(removedType, null, event);
        }
    }


    public void dumpLog() {
        // Prints each entry through LogEntry.dump between start and end banner lines on standard
        // output.
        Iterator iterator = getLoggedChanges().iterator();

        System.out.println(" START DUMP LOGGING ****************************");
        System.out.println("");

        while (iterator.hasNext()) {
            LogEntry logEntry = (LogEntry) iterator.next();
            logEntry.dump();
        }

        System.out.println("");
        System.out.println(" END DUMP LOGGING   ****************************");
    }

    private void serializationChange(Type source, Object event, Boolean isSerializable) {

        // Nested calls made while one call is running return at once; the flag is reset when the
        // outer call ends.
        if (!_isPerformingSerializationChange) {

            if (isSerializable.booleanValue()) {
                _isPerformingSerializationChange = true;
                // This is the live map; the loop below iterates over its clone, so rules applied
                // here can change the map.
                TreeMap clone = getRules();

                Iterator rules = ((TreeMap) clone.clone()).values().iterator();

                Rule rule = null;
                while (rules.hasNext()) {
                    rule = (Rule) rules.next();
                    // Initialization, change-and-initialization and property change rules whose
                    // source is the type or derived from it are re-applied, and then the subtree
                    // is revalidated.
                    if ((rule.isVisualizerInitializationRule() || rule.isChangeAndInitializationRule() || rule.isPropertyChangeRule())
                            && (rule.getSource() == source || rule.getSource().isDerivedFrom(source))) {
                        rule.apply(source, event);
                    }
                }
                checkSubTreeForErrorValues(source);
                _isPerformingSerializationChange = false;
            } else {
                _isPerformingSerializationChange = true;
                // Errors are held in Vectors per holder. Errors of the source or any derived type
                // are collected first and then removed through the error controller, with true
                // passed to removeError.
                Enumeration validationErrors = getErrorController().getErrors().elements();
                com.brirelin.core.error.Error error = null;
                Vector toRemove = new Vector();
                while (validationErrors.hasMoreElements()) {
                    Vector typeErrors = (Vector) validationErrors.nextElement();
                    for (int i = typeErrors.size() - 1; i >= 0; i--) {
                        error = (com.brirelin.core.error.Error) typeErrors.get(i);
                        if (error.getErrorHolder() == source || error.getErrorHolder().isDerivedFrom(source)) {
                            toRemove.add(error);
                        }
                    }
                }
                Iterator toBeRemoved = toRemove.iterator();
                while (toBeRemoved.hasNext()) {
                    getErrorController().removeError((com.brirelin.core.error.Error) toBeRemoved.next(), true);
                }
                _isPerformingSerializationChange = false;
            }
        }
    }

    private void checkSubTreeForErrorValues(Type source) {
        // A simple type validates only when it has a value, and a choice descends into its chosen
        // type if there is one. A composite type recurses into its children, and every other type
        // is walked as a list.
        if (source.isSimple()) {
            SimpleType st = (SimpleType) source;
            if (st.getValue() != null) {
                st.validate();
            }
        } else if (source.isChoice()) {
            if (source.getChoosenType() != null) {
                checkSubTreeForErrorValues(source.getChoosenType());
            }

        } else {
            Iterator iterator = null;
            if (source.isComposite()) {
                CompositeType compositeType = (CompositeType) source;
                iterator = compositeType.getComposites().iterator();
            } else {
                ListType listType = (ListType) source;
                iterator = listType.getList().iterator();
            }
            if (iterator != null) {
                while (iterator.hasNext()) {
                    checkSubTreeForErrorValues((Type) iterator.next());

                }
            }
        }
    }


    public boolean isDebug() {
        return _debug;
    }

    public void setDebug(boolean _debug) {
        this._debug = _debug;
        // The evaluator follows the flag. Any exception while setting up or showing the function
        // viewer is ignored, so the flag stays set either way.
        getMathEvaluator().setDebug(_debug);
        try {
            FunctionViewerFactory.init("com.brirelin.xuieditor.ui.tools.FunctionViewer");
            FunctionViewerFactory.getFunctionViewer().setVisible(_debug);
        } catch (Exception ex) {
        }
    }

    public ErrorController getErrorController() {
        if (_errorController == null) {
            _errorController = new ErrorController(this);
        }
        return _errorController;
    }


    public static Type updateXUICompUserObject(Type aType) {
        // Works on the nearest "component" ancestor and resolves only when that component has no
        // user object yet; otherwise null is returned.
        Type component = aType.getParent("component");
        Type target = null;
        Type startType = aType.getDOM().getEditor().getTargetDOM().getRootType();
        boolean isGlobal = false;
        String globalName = null;

        if (component != null && component.getUserObject() == null) {
            String xpath = component.getDirectChildValue("xpath");
            // A "global:" xpath is split by DOMHelper into a global name and the remaining
            // address, and resolution starts from the global entity's type, which is taken from
            // the schema if its type is not yet analysed. When no entity is found, resolution
            // starts at the target document's root.
            if (xpath.startsWith("global:")) {
                isGlobal = true;
                globalName = DOMHelper.getGlobalNameFromXPath(xpath);
                xpath = DOMHelper.getGlobalAddressFromXPath(xpath);

                SchemaNode globalElement = startType.getSchemaElement().getSchema().getGlobalEntity((short) -32307, globalName);
                if (globalElement != null) {
                    startType = globalElement.getSchemaType().getType();
                    if (!globalElement.getSchemaType().hasBeenAnalysed()) {
                        startType = globalElement.getSchema().getType(globalElement);
                    }
                }


            }
            // A non-global result is stored as the component's user object, even when it is null.
            // A global result is not stored, and a missing one becomes an EmptyType carrying a
            // "message" client property.
            if (startType != null) {
                target = TypePathExecuter.getInstance().getTypeForXPath(startType, xpath, true);
                if (!isGlobal) {
                    component.setUserObject(target);
                } else {
                    if (target == null) {
                        target = new EmptyType(null, null);
                        target.putClientProperty("message", "XPath (" + xpath + ") was not found on global type (" + globalName + ").");
                    }
                }
            }
        }
        return target;
    }


    public void domChanged(DOMChangeEvent event) {
        // Delegates with no call stack.
        domChanged(event, null);
    }

    /**
     * Dumps all rules.
     */
    public void printRules() {
        // Prints the document and XPath of each unreleased rule to standard output in priority
        // order.
        Iterator rulesIterator = getRules().values().iterator();
        Rule rule = null;
        while (rulesIterator.hasNext()) {
            rule = (Rule) rulesIterator.next();
            if (!rule.isReleased()) {
                System.out.println("Rule ( " + rule.getSource().getDOM() + ") " + rule.getSource().getXPathLocation());
            }
        }
    }

    public void removeRule(Rule rule) {
        // Removes the entry the comparator matches, without releasing the rule.
        getRules().remove(rule);
    }

    public Document getDom() {
        return _dom;
    }

    public void blockDirtyChange(boolean dirtyChange) {
        // Each call resets the change record, both when a block starts and when it ends.
        this._blockDirtyChange = dirtyChange;
        this._changeWhileBlocking = false;
    }

    public boolean isBlockDirtyChange() {
        return _blockDirtyChange;
    }

    public boolean changeWhileBlocking() {
        return _changeWhileBlocking;
    }
}
