package com.brirelin.core.help;

import com.brirelin.core.type.Type;

import java.util.EventListener;

/**
 * Told when the user asks for the help of a field in an editor panel.
 */
public interface HelpListener extends EventListener {

    /**
     * @param type the field
     * @param help its help text or URL
     */
    public void helpRequested(Type type, String help);
}
