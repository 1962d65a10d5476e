/*
 * Stand-in for org.nfunk.jep.function.TypeObject of the private JEP 2.24 fork; the served jep:jep:2.24 has no
 * such interface. Written from its callers: com.brirelin.core.type.SimpleType implements it, jep/IntegerCast
 * asks isSimple().
 */
package org.nfunk.jep.function;

/**
 * A model node that can take part in formula arithmetic through its typed value.
 */
public interface TypeObject {

    boolean isSimple();

    /**
     * The value for the formula operators: Boolean, a Number, a String or NULL._null.
     */
    Object getMathValueTyped();
}
