package com.brirelin.core.rule;

import java.util.Comparator;

/**
 * Orders rules by priority. Rules of equal priority keep the order in which they were made, so none of them
 * replaces another in a sorted map.
 */
public class RulePrioritySorter implements Comparator {

    private final boolean _ascending;

    /**
     * @param ascending lower priorities first; otherwise higher priorities first
     */
    public RulePrioritySorter(boolean ascending) {
        _ascending = ascending;
    }

    public int compare(Object o1, Object o2) {
        if (o1 == o2) {
            return 0;
        }
        Rule r1 = (Rule) o1;
        Rule r2 = (Rule) o2;
        int result = Integer.compare(r1.getPriority(), r2.getPriority());
        if (!_ascending) {
            result = -result;
        }
        if (result == 0) {
            result = Long.compare(serial(r1), serial(r2));
        }
        return result;
    }

    private static long serial(Rule rule) {
        return rule instanceof RuleImpl ? ((RuleImpl) rule).getSerialNumber() : System.identityHashCode(rule);
    }
}
