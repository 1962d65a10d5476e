package com.brirelin.core.ui;

/**
 * The placeholder view of a recursive element that has not been expanded yet. Its model is the
 * recursive composite and its context the type the expanded views are created in; see
 * com.brirelin.core.type.Recursion.
 */
public interface RecursionVisualizer extends Visualizer {
}
