package com.brirelin.core.rule;

import com.brirelin.core.type.Type;

import java.util.List;
import java.util.Stack;

/**
 * A behaviour rule: on the events of its mask, its condition is evaluated on its source and the actions (or,
 * when the condition does not hold, the inverse actions and the condition's message) are carried out.
 */
public interface Rule {

    Type getSource();

    String getId();

    /**
     * The event mask, built by BehaviourDefinition.convertRuleTypeToMask.
     */
    long getRuleType();

    ConditionExpression getCondition();

    void setCondition(ConditionExpression condition);

    /**
     * The actions (IAction), in the order they run.
     */
    List getActions();

    int getPriority();

    void setPriority(int priority);

    /**
     * A copy of the rule for another source type (for example a new list item).
     */
    Object clone(Type newSource);

    void apply(Type eventSource, Object event);

    void apply(Type eventSource, Object event, boolean isRunningOnServer);

    void apply(Type eventSource, Object event, boolean isRunningOnServer, Stack callStack);

    /**
     * Whether a change of the given type falls in the rule's scope.
     */
    boolean doesConcern(Type type);

    boolean isReleased();

    void release();

    boolean isVisualizerInitializationRule();

    boolean isChangeRule();

    boolean isChangeAndInitializationRule();

    boolean isPropertyChangeRule();

    boolean isStructureChangeAddRule();

    boolean isStructureChangeRemoveRule();

    boolean isStructureChangeRule();

    boolean isDomInitialized();

    boolean isListItemSelectedRule();

    boolean isListItemDeselectedRule();

    boolean isSaveDocumentRule();

    boolean isOnCreationRule();

    boolean isCopyContentRule();

    boolean isPasteContentRule();

    boolean isPersistentRule();

    boolean isAboutToPersistRule();

    boolean isDomDeletedRule();

    boolean isAboutToValidateRule();

    boolean isGoNext();

    boolean isAboutGoNext();

    boolean isPageSelected();

    boolean isTypeCommit();

    boolean isGoPrevious();

    boolean isAboutGoPrevious();

    boolean isAboutToSerialize();
}
