/*
 * Stand-in for org.nfunk.jep.function.FastFailable of the private JEP 2.24 fork; the served jep:jep:2.24 has no
 * such interface. Written from its caller (com.brirelin.core.jep.If): a function that evaluates its own children.
 */
package org.nfunk.jep.function;

import java.util.Stack;

import org.nfunk.jep.ParserVisitor;

/**
 * A function that evaluates its children itself (for example only the branch it needs). The evaluator calls
 * childrenFastFailAccept instead of visiting the children, and then run(stack) as for any function.
 */
public interface FastFailable {

    boolean isFastFailable();

    Object childrenFastFailAccept(org.nfunk.jep.Node[] children, Stack stack, ParserVisitor visitor, Object data);
}
