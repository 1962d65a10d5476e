package com.brirelin.core.rule;

import java.util.EventListener;

/**
 * Is told of the method calls that rules and styles make on a type, so a front end can repeat them.
 */
public interface ActionPerformListener extends EventListener {

    void actionPerformed(ActionPerformEvent event);
}
