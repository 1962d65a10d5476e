/*
 * Builds and owns the rules and optional log listener of one behaviour element, read from the
 * children of its XUI type. initialize walks each "rule" list and turns every enabled definition
 * into a rule with an event mask, a source type, an optional condition and actions, following
 * "ref" entries to other definitions. addRule keeps each rule in the "rule" property and also
 * registers it with the DOM's controller unless this is a template or the DOM is released. release
 * undoes that registration. The static helpers convert between event names and the long bit masks
 * that rules are filtered by.
 */
package com.brirelin.core.xui;

import com.brirelin.core.dom.LoggingListener;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.ConditionExpression;
import com.brirelin.core.rule.IAction;
import com.brirelin.core.rule.Rule;
import com.brirelin.core.rule.RuleImpl;
import com.brirelin.core.type.AbstractListType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypeController;
import com.brirelin.core.util.StringUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * Hold behaviour definitions
 */
public class BehaviourDefinition extends AbstractXUIElement implements XUITypes {

    public BehaviourDefinition(XUIDefinition xuiDefinition, Type xuiType) {
        super(xuiDefinition, xuiType);
    }

    /**
     * Copy constructor: clones each rule of the given behaviour against this element's type and
     * re-creates its log listener from the stored scope and level. Initialization rules run at
     * once unless the type is, or derives from, an editing type.
     */
    public BehaviourDefinition(XUIDefinition xuiDefinition, BehaviourDefinition behaviourDefinition) {
        _xuiDefinition = xuiDefinition;

        Iterator iterator = behaviourDefinition.getRules().iterator();
        while (iterator.hasNext()) {
            Rule rule = (Rule) iterator.next();
            addRule((Rule) rule.clone(getType()));
        }

        LoggingListener loggingListener = behaviourDefinition.getLoggingListener();
        if (loggingListener != null) {
            setLoggingListener(loggingListener.getLogScope(), loggingListener.getLogLevel());
        }

        if (!getType().isEditingType() && !getType().isDerivedFromEditingType()) {
            applyInitializationRules();
        }
    }

    /**
     * The rule is always kept locally, but reaches the controller only for non-template
     * definitions on a DOM that is neither released nor SC-released, so template rules never fire.
     */
    public Rule addRule(Rule rule) {
        getRules().add(rule);
        if (!getXUIDefinition().isTemplate() && !getDOM().isReleased() && !getDOM().isSCReleased()) {
            getDOM().getController().addRule(rule);
        }

        return rule;
    }

    /**
     * Creates the list lazily and stores it under the "rule" property, so later calls return the
     * same list and callers may add to it directly.
     */
    public List getRules() {
        List rules = (List) getProperty("rule");
        if (rules == null) {
            rules = new ArrayList(2);
            setProperty("rule", rules);
        }

        return rules;
    }

    public LoggingListener getLoggingListener() {
        return (LoggingListener) getProperty("log");
    }

    /**
     * Prefixes every lookup with the behaviour base path "XUI/component/behaviour".
     */
    protected String getStringProperty(String relativePath) {
        return super.getStringProperty("XUI/component/behaviour", relativePath);
    }

    /**
     * Stops at the first property-change rule; an empty rule list gives false.
     */
    public boolean hasPropertyChangeRules() {
        Iterator iterator = getRules().iterator();
        while (iterator.hasNext()) {
            if (((Rule) iterator.next()).isPropertyChangeRule())
                return true;
        }

        return false;
    }

    /**
     * Nothing runs while the DOM's rule engine is blocked. Otherwise it applies, with a null
     * second argument, each rule whose events include visualized, changeAndInitialization or
     * domInitialized.
     */
    public void applyInitializationRules() {
        if (!getType().getDOM().isRuleEngineBlocked()) {
            Iterator iterator = getRules().iterator();
            while (iterator.hasNext()) {
                Rule rule = (Rule) iterator.next();
                if (rule.isVisualizerInitializationRule()
                        || rule.isChangeAndInitializationRule()
                        || rule.isDomInitialized()) {
                    rule.apply(getType(), null);
                }
            }

        }
    }

    /**
     * On an immutable DOM neither rules nor logging are set up. Only direct children named "rule"
     * are read, and each is expected to be a ListType.
     */
    protected void initialize() {
        if (getDOM().isImmutable()) {
            return;
        }

        List behaviours = _xuiType.getDirectChildren();
        for (int i = 0; i < behaviours.size(); i++) {
            Type behaviourEntry = (Type) behaviours.get(i);

            if (behaviourEntry.getName().equals("rule")) {
                initializeRules((ListType) behaviourEntry);
            }
        }

        checkLogging();
    }

    /**
     * A listener is created only when a "level" is given; "scope" may be absent and is then passed
     * on as null.
     */
    private void checkLogging() {
        Type logType = _xuiType.getDirectChild("log");
        if (logType == null) {
            return;
        }
        String loggingScope = logType.getDirectChildValue("scope");
        String logLevel = logType.getDirectChildValue("level");

        if (logLevel != null) {
            setLoggingListener(loggingScope, logLevel);
        }
    }

    public String getLogLevel() {
        if (getLoggingListener() != null) {
            return getLoggingListener().getLogLevel();
        }

        return null;
    }

    /**
     * Uses the same test as checkLogging, so it is true exactly when initialize would create a log
     * listener.
     */
    public static boolean definesLogging(Type xuiType) {
        String logLevel = null;
        Type logType = xuiType.getDirectChild("log");
        if (logType != null) {
            logLevel = logType.getDirectChildValue("level");
        }

        return (logLevel != null);
    }

    /**
     * Copies every non-null property of the other behaviour over this one, replacing values under
     * the same key and leaving keys the other lacks untouched.
     */
    public void update(BehaviourDefinition behaviourDefinition) {
        if (behaviourDefinition.hasProperties()) {
            Enumeration styleProps = behaviourDefinition.getPropertyKeys();
            while (styleProps.hasMoreElements()) {
                String propKey = styleProps.nextElement().toString();
                Object propValue = behaviourDefinition.getProperty(propKey);

                if (propValue != null) {
                    setProperty(propKey, propValue);
                }
            }
        }
    }

    /**
     * The listener is registered with the controller, and for templates it is removed again at
     * once. It is still stored under "log" so the copy constructor can read its scope and level
     * and register a live one for each instance.
     */
    private void setLoggingListener(String loggingScope, String logLevel) {
        LoggingListener loggingListener = getType().getDOM().getController().addLogListener(getType(), loggingScope, logLevel);
        if (getXUIDefinition().isTemplate()) {
            getType().getDOM().getController().removeLogListener(loggingListener);
        }

        setProperty("log", loggingListener);
    }

    /**
     * The counter is the position within the list and also counts disabled entries, so each rule
     * keeps the same index whether or not earlier rules are enabled.
     */
    private void initializeRules(ListType rules) {
        Iterator childs = rules.getList().iterator();
        int counter = 0;

        while (childs.hasNext()) {
            Type ruleDefinition = (Type) childs.next();

            initializeRule(counter, ruleDefinition);

            counter++;
        }
    }

    @SuppressWarnings("TypeMayBeWeakened")
    private void initializeRule(int counter, Type ruleDefinition) {
        Rule rule = null;

        // Only the exact value "false" disables a rule; a missing or any other value leaves it
        // enabled.
        String ruleEnabled = ruleDefinition.getDirectChildValue("enabled");
        String ruleSource = ruleDefinition.getDirectChildValue("source");
        boolean ruleSourceResolved = false;

        if ("false".equals(ruleEnabled)) {
            return;
        }

        // The source is looked up first as a variable name, then as a path relative to this
        // element's type. If both fail, a warning is logged and the rule falls back to this type
        // with ruleSourceResolved false.
        Type ruleSourceType = getType();
        if (ruleSource != null) {
            ruleSourceType = getDOM().getVarToTypeMapping().get(ruleSource);
            if (ruleSourceType == null) {
                ruleSourceType = getDOM().getType(ruleSource, getType());
            }

            ruleSourceResolved = true;
            if (ruleSourceType == null) {
                LogRegistry.getInstance().warn(this.getClass(), "Unable to resolve source type for: " + ruleSource);
                ruleSourceType = getType();
                ruleSourceResolved = false;
            }
        }

        SimpleType refType = (SimpleType) ruleDefinition.getDirectChild("ref");

        SimpleType idType = (SimpleType) ruleDefinition.getDirectChild("id");

        String id = (idType != null) ? idType.getValue() : null;

        //add rule priority here
        String tempPriority = ruleDefinition.getDirectChildValue("priority");

        // A ref with a value takes precedence: the referenced definition is built instead, and the
        // event, condition and actions here are ignored.
        if (refType != null && refType.getValue() != null) {
            initializeRuleRef(counter, refType);
        } else if (ruleDefinition != null) {
            Type eventDefinition = ruleDefinition.getDirectChild("event");
            Type conditionDefinition = ruleDefinition.getDirectChild("condition");
            ListType actionDefinition = (ListType) ruleDefinition.getDirectChild("action");

            // A rule is only created when an "event" child exists; without one, condition and
            // actions are dropped and nothing is added.
            if (eventDefinition != null) {
                long eventFilter = 0;
                String eventType = eventDefinition.getDirectChildValue("type");

                ListType triggerList = (AbstractListType) eventDefinition.getChild("trigger");

                // An empty trigger list takes the mask from the event "type"; only a positive mask
                // is added, otherwise the filter stays 0. A missing list or one with entries goes
                // through buildEventFilter, which turns a missing list into change plus
                // visualized, 2 | 1 = 3.
                if (triggerList != null && triggerList.size() <= 0) {
                    long eventToAdd = convertRuleTypeToMask(eventType);
                    if (eventToAdd > 0) {
                        eventFilter = addToEventFilter(eventFilter, eventToAdd);
                    }
                } else {
                    eventFilter = buildEventFilter(triggerList);
                }

                String executionMode = eventDefinition.getDirectChildValue("executionMode");

                String scope = eventDefinition.getDirectChildValue("scope");
                String doesConcernNoneSerializableSource = eventDefinition.getDirectChildValue("doesConcernNoneSerializableSource");
                String doesConcernOnlyVisible = eventDefinition.getDirectChildValue("doesConcernOnlyVisibleSource");
                String scopeIncludeTarget = eventDefinition.getDirectChildValue("includeActionTarget");

                String scopeXPath = "rule/event/scope";
                // An explicit scope is stored under "rule/event/scope"; without one, the scope is
                // read through getStringProperty under the behaviour base path.
                if (scope != null) {
                    setProperty(scopeXPath, scope);
                } else {
                    scope = getStringProperty(scopeXPath);
                }


                // default to the change-and-initialization event when no event is defined
                if (eventFilter == 0) {
                    // 4 is the mask convertRuleTypeToMask gives "changeAndInitialization".
                    eventFilter = 4L;
                }

                rule = new RuleImpl(id,
                        eventFilter,
                        ruleSourceType,
                        executionMode, scope, StringUtil.isTrue(doesConcernNoneSerializableSource),
                        StringUtil.isTrue(doesConcernOnlyVisible), StringUtil.isTrue(scopeIncludeTarget));

                // A priority that is not an integer is ignored and the rule keeps the priority
                // RuleImpl gives it.
                if (tempPriority != null) {
                    try {
                        rule.setPriority(Integer.parseInt(tempPriority));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }


            // The condition is built against the same source type as the rule and gets the rule's
            // counter. When the source was resolved from "source", its message ID is set to 0.
            if (conditionDefinition != null && rule != null) {
                ConditionExpression condition = new ConditionExpression(counter, getDOM(), ruleSourceType, conditionDefinition);
                if (ruleSourceResolved) {
                    condition.getMessage().setID(0);
                }

                rule.setCondition(condition);
            }

            if (rule != null && actionDefinition != null && actionDefinition.size() > 0) {
                Iterator iterator = actionDefinition.getList().iterator();

                // Action numbering starts at 1 and advances only for actions that initAction
                // actually creates, so the numbers stay contiguous.
                int actionCounter = 1;
                while (iterator.hasNext()) {
                    IAction action = initAction(actionCounter, getDOM(), ruleSourceType, (Type) iterator.next());
                    if (action != null) {
                        rule.getActions().add(action);
                        actionCounter++;
                    }
                }

            }

            if (rule != null) {
                addRule(rule);
            }

        }
    }

    /**
     * Each trigger entry is read as a SimpleType value and its mask is ORed in. If nothing
     * contributes, for example a missing list or only unknown names, the result is change (2) ORed
     * with visualized (1), giving 3.
     */
    private long buildEventFilter(List events) {
        long resultFilter = 0;
        if (events != null) {
            for (int i = 0; i < events.size(); i++) {
                resultFilter = addToEventFilter(resultFilter, convertRuleTypeToMask(((SimpleType) events.get(i)).getValue()));
            }
        }
        if (resultFilter == 0) {
            resultFilter = addToEventFilter(resultFilter, 2L);
            resultFilter = addToEventFilter(resultFilter, 1L);
        }
        return resultFilter;
    }

    public static void main(String[] args) {
        long f = 16777216L;
        System.out.println(f);
        f = addToEventFilter(f, 128L);
        System.out.println(f);
        f = removeFromEventFilter(f, 128L);
        System.out.println(f);

        System.out.println(268435456);
        System.out.println(" 0x10000000;// 268435456");
    }

    /**
     * Bitwise OR, so adding a mask twice has no further effect: 16777216 | 128 gives 16777344.
     */
    public static long addToEventFilter(long event, long eventToAdd) {
        long resultFilter = event;
        resultFilter |= eventToAdd;

        return resultFilter;
    }

    /**
     * Clears the given bits with AND NOT, despite the parameter name: 16777344 & ~128 gives
     * 16777216, and clearing bits that are not set leaves the value unchanged.
     */
    public static long removeFromEventFilter(long event, long eventToAdd) {
        long resultFilter = event;
        resultFilter &= ~eventToAdd;

        return resultFilter;
    }


    /**
     * A null or unrecognised name maps to 0. "visualized" and "initialization" share one mask, and
     * any name starting with "propertyChange" maps to the property-change mask.
     */
    public static long convertRuleTypeToMask(String eventType) {
        long result = 0;
        if (eventType == null) {
            result = 0L;
        } else if (eventType.equals("visualized") || eventType.equals("initialization")) {
            result = 1L;
        } else if (eventType.equals("change")) {
            result = 2L;
        }else if (eventType.equals("commit")) {
            result = 134217728L;
        } else if (eventType.equals("changeAndInitialization")) {
            result = 4L;
        } else if (eventType.startsWith("propertyChange")) {
            result = 8L;
        } else if (eventType.equals("structureChange")) {
            result = 64L;
        } else if (eventType.equals("structureChange (add)")) {
            result = 16L;
        } else if (eventType.equals("structureChange (remove)")) {
            result = 32L;
        } else if (eventType.equals("save")) {
            result = 1024L;
        } else if (eventType.equals("aboutToSerialize")) {
            result = -2147483648L;
        } else if (eventType.equals("persistent")) {
            result = 16384L;
        } else if (eventType.equals("aboutToPersist")) {
            result = 32768L;
        } else if (eventType.equals("aboutToValidate")) {
            result = 131072L;
        } else if (eventType.equals("domInitialized")) {
            result = 128L;
        } else if (eventType.equals("listItemSelected")) {
            result = 256L;
        } else if (eventType.equals("listItemDeselected")) {
            result = 512L;
        } else if (eventType.equals("onCreation")) {
            result = 2048L;
        } else if (eventType.equals("copyContent")) {
            result = 4096L;
        } else if (eventType.equals("pasteContent")) {
            result = 8192L;
        } else if (eventType.equals("domDeleted")) {
            result = 65536L;
        } else if (eventType.equals("goNext")) {
            result = 8388608L;
        } else if (eventType.equals("aboutGoNext")) {
            result = 16777216L;
        } else if (eventType.equals("goPrevious")) {
            result = 536870912L;
        } else if (eventType.equals("aboutGoPrevious")) {
            result = 1073741824L;
        }
        return result;
    }

    /**
     * Lists the events of a rule.
     *
     * @param rule the rule
     * @return comma terminated event names of the rule
     */
    public static String convertMaskToRuleString(Rule rule) {
        // Names are appended in a fixed order, each followed by a comma, so a rule with no
        // matching event gives an empty string.
        StringBuffer result = new StringBuffer();
        if (rule.isVisualizerInitializationRule()) {
            result.append("visualized");
            result.append(",");
        }
        if (rule.isChangeRule()) {
            result.append("change");
            result.append(",");
        }
        if (rule.isChangeAndInitializationRule()) {
            result.append("changeAndInitialization");
            result.append(",");
        }
        if (rule.isPropertyChangeRule()) {
            result.append("propertyChange");
            result.append(",");
        }
        if (rule.isStructureChangeRule()) {
            result.append("structureChange");
            result.append(",");
        }
        if (rule.isStructureChangeAddRule()) {
            result.append("structureChange (add)");
            result.append(",");
        }
        if (rule.isStructureChangeRemoveRule()) {
            result.append("structureChange (remove)");
            result.append(",");
        }
        if (rule.isSaveDocumentRule()) {
            result.append("save");
            result.append(",");
        }
        if (rule.isAboutToSerialize()) {
            result.append("aboutToSerialize");
            result.append(",");
        }
        if (rule.isPersistentRule()) {
            result.append("persistent");
            result.append(",");
        }
        if (rule.isAboutToPersistRule()) {
            result.append("aboutToPersist");
            result.append(",");
        }
        if (rule.isAboutToValidateRule()) {
            result.append("aboutToValidate");
            result.append(",");
        }
        if (rule.isDomInitialized()) {
            result.append("domInitialized");
            result.append(",");
        }
        if (rule.isListItemSelectedRule()) {
            result.append("listItemSelected");
            result.append(",");
        }
        if (rule.isListItemDeselectedRule()) {
            result.append("listItemDeselected");
            result.append(",");
        }
        if (rule.isOnCreationRule()) {
            result.append("onCreation");
            result.append(",");
        }
        if (rule.isCopyContentRule()) {
            result.append("copyContent");
            result.append(",");
        }
        if (rule.isPasteContentRule()) {
            result.append("pasteContent");
            result.append(",");
        }
        if (rule.isDomDeletedRule()) {
            result.append("domDeleted");
            result.append(",");
        }
        if (rule.isGoNext()) {
            result.append("goNext");
            result.append(",");
        }
        if (rule.isAboutGoNext()) {
            result.append("aboutGoNext");
            result.append(",");
        }
        if (rule.isGoPrevious()) {
            result.append("goPrevious");
            result.append(",");
        }
        if (rule.isAboutGoPrevious()) {
            result.append("aboutGoPrevious");
            result.append(",");
        }

        return result.toString();
    }


    /**
     * The referenced key is the rule's id; its rule definition goes through initializeRule in full, so its own enabled flag,
     * source and ref are honoured. A missing key is reported only when warnings are enabled.
     */
    private void initializeRuleRef(int counter, SimpleType keyRefType) {
        Type ruleType = keyRefType.getReferencedKeyType();
        if (ruleType != null) {
            initializeRule(counter, ruleType.getParent());
        } else if (LogRegistry.getInstance().logWarnings()) {
            LogRegistry.getInstance().warn(getClass(), "KeyRef: " + keyRefType.getValue() + " not found.");
        }
    }

    /**
     * Rules are unregistered and released from last to first, and the "rule" property is dropped.
     * All of this is skipped when the DOM has no controller, and the superclass release runs in
     * every case.
     */
    public void release() {
        List rules = getRules();
        if (rules != null && getDOM().hasController()) {
            TypeController cont = getDOM().getController();
            for (int r = rules.size() - 1; r >= 0; r--) {
                Rule aRule = (Rule) rules.get(r);
                cont.removeRule(aRule);
                aRule.release();
            }

            removeProperty("rule");
        }

        super.release();
    }
}
