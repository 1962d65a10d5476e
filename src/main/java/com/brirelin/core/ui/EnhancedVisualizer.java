/*
 * Lets callers turn a visualizer's choice input on or off.
 */
package com.brirelin.core.ui;

public interface EnhancedVisualizer
{
    public void setChoiceEnabled(boolean b);
}
