/*
 * Package-private test that answers true or false for one object.
 */
package com.brirelin.core.util.diff;

interface UnaryPredicate {
  boolean execute(Object o);
}
