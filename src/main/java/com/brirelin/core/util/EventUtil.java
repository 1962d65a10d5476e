/*
 * Turns text definitions such as "CTRL+S" into Swing key bindings. The binding methods split the
 * definition on "+" with TextTools.tokenize and hand the tokens to extractKeyAndModifier, which
 * resolves each token as a raw number or by name through translateEventToInt. A keystroke is
 * registered only when both the key and the modifier come out non-negative. parseAccelDefinitions
 * separately splits a display name carrying an embedded "${...}" definition into its label and
 * that definition. All methods are static and share no state.
 */
package com.brirelin.core.util;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class EventUtil {
    /**
     * Returns {label, definition}: "Save${CTRL+S}" gives "Save" and "CTRL+S". Without "${" the
     * whole name is the label and the definition is null. If no "}" follows the marker, indexOf
     * returns -1 and substring throws StringIndexOutOfBoundsException.
     */
    public static String[] parseAccelDefinitions(String nlsName) {
        String[] accelDef = new String[2];
        int accelPos = nlsName.indexOf("${");

        if (accelPos >= 0) {
            int accelToPos = nlsName.indexOf("}", accelPos);
            accelDef[0] = nlsName.substring(0, accelPos);
            accelDef[1] = nlsName.substring(accelPos + 2, accelToPos);
        } else {
            accelDef[0] = nlsName;
            accelDef[1] = null;
        }

        return accelDef;
    }

    /**
     * Result is {key, modifier}, with -1 for anything not resolved. With two or more tokens the
     * first is the modifier and the second the key, and further tokens are ignored. A lone token
     * becomes the modifier while the key stays -1, so the callers' non-negative check rejects it.
     */
    public static int[] extractKeyAndModifier(String[] def) {
        int key = -1;
        int modifier = -1;
        int[] result = new int[2];

        // extract key and modifier
        if (def.length > 1) {
            if (StringUtil.isNumeric(def[0])) {
                modifier = Integer.parseInt(def[0]);
            } else {
                modifier = translateEventToInt(def[0]);
            }

            if (StringUtil.isNumeric(def[1])) {
                key = Integer.parseInt(def[1]);
            } else {
                key = translateEventToInt(def[1]);
            }
        } else if (def.length > 0) {
            // single key
            if (StringUtil.isNumeric(def[0])) {
                modifier = Integer.parseInt(def[0]);
            } else {
                modifier = translateEventToInt(def[0]);
            }
        }

        result[0] = key;
        result[1] = modifier;

        return result;
    }

    /**
     * "CTRL+S" gives key 83 and CTRL_MASK, which is used as both the mnemonic and the accelerator.
     */
    public static void createKeyStrokes(Action aAction, String mnemonicDefinition) {
        String[] def = TextTools.tokenize(mnemonicDefinition, "+");

        // extract key and modifier
        int[] keyMod = extractKeyAndModifier(def);

        if ((keyMod[0] >= 0) && (keyMod[1] >= 0)) {
            aAction.putValue(Action.MNEMONIC_KEY, new Integer(keyMod[0]));
            aAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(keyMod[0], keyMod[1]));
        }
    }

    /**
     * Binds the button's own Action and fires it only while the button has focus.
     */
    public static void createKeyStrokes(JButton aButton, String mnemonicDefinition) {
        String[] def = TextTools.tokenize(mnemonicDefinition, "+");

        // extract key and modifier
        int[] keyMod = extractKeyAndModifier(def);

        if ((keyMod[0] >= 0) && (keyMod[1] >= 0)) {
            aButton.registerKeyboardAction(aButton.getAction(), KeyStroke.getKeyStroke(keyMod[0], keyMod[1]),
                    JComponent.WHEN_FOCUSED);
        }
    }

    /**
     * The condition is passed straight through as the JComponent focus condition.
     */
    public static void addKeyboardBinding(JComponent addTo, Action aAction, String mnemonicDefinition, int condition) {
        if ((mnemonicDefinition != null) && (mnemonicDefinition.length() > 0)) {
            String[] def = TextTools.tokenize(mnemonicDefinition, "+");

            // extract key and modifier
            int[] keyMod = extractKeyAndModifier(def);

            if ((keyMod[0] >= 0) && (keyMod[1] >= 0)) {
                addTo.registerKeyboardAction(aAction, KeyStroke.getKeyStroke(keyMod[0], keyMod[1]), condition);
            }
        }
    }

    /**
     * Longer names match case-insensitively. Modifier names give InputEvent mask values, and the
     * others give VK codes. Unknown names and blank input give -1.
     */
    public static int translateEventToInt(String eventDef) {
        int result = -1;
        String def = eventDef.trim();

        if (def.length() > 1) {
            if (def.equalsIgnoreCase("ALT_GRAPH")) {
                return KeyEvent.VK_ALT_GRAPH;
            }

            if (def.equalsIgnoreCase("ENTER")) {
                return KeyEvent.VK_ENTER;
            }

            if (def.equalsIgnoreCase("TAB")) {
                return KeyEvent.VK_TAB;
            }

            if (def.equalsIgnoreCase("SHIFT")) {
                return KeyEvent.SHIFT_MASK;
            }

            if (def.equalsIgnoreCase("CONTROL")) {
                return KeyEvent.CTRL_MASK;
            }

            if (def.equalsIgnoreCase("CTRL")) {
                return KeyEvent.CTRL_MASK;
            }

            if (def.equalsIgnoreCase("STRG")) {
                return KeyEvent.CTRL_MASK; // german key
            }

            if (def.equalsIgnoreCase("ALT")) {
                return KeyEvent.ALT_MASK;
            }

            if (def.equalsIgnoreCase("SPACE")) {
                return KeyEvent.VK_SPACE;
            }
        } else if (def.length() > 0) {
            // A single character is returned as its char code, upper-cased so that letters map
            // to their virtual key codes: "S" and "s" both give 83.
            return Character.toUpperCase(def.charAt(0));
        }

        return result;
    }
}
