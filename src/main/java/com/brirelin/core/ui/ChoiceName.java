/*
 * Builds arrays of ChoiceName entries, each pairing an internal type name with a displayed label
 * and an optional tooltip, for choice, enumeration and abstract-type selectors. The get and
 * getAbstract entry points gather names and labels and pass them to get(Type, String[], String[]).
 * Enumerations go through getEnums, which uses each raw value as name, label and tooltip. Both
 * paths may put a localized "None" entry at index 0 when the holder's style allows an empty
 * choice. toString gives the label shown for an entry.
 */
package com.brirelin.core.ui;

import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.GUIComponentNLS;

public class ChoiceName {
    private String _typeName;
    private String _visualName;
    private String _toolTip;
    /**
     * Type name of the empty entry when choices are shown as radio buttons; otherwise the empty
     * entry's type name is "".
     */
    public static final String NAME_NONE = "None_";
    
    public ChoiceName(String typeName, String visualName) {
        _typeName = typeName;
        _visualName = visualName;
    }
    
    public ChoiceName(String typeName, String visualName, String tooltip) {
        _typeName = typeName;
        _visualName = visualName;
        _toolTip = tooltip;
    }

    public String getTypeName() {
        return _typeName;
    }

    public String getVisualName() {
        return _visualName;
    }
    
    public String getTooltip() {
        return _toolTip;
    }
    
     public static ChoiceName[] get(Type holder, String[] typeNames) {
        return get(holder, typeNames, null);
    }
    
    /**
     * nlsNames is never read here. The empty entry is added only for simple, non-required holders,
     * unlike get, which also checks composite holders.
     */
    public static ChoiceName[] getEnums(Type holder, String[] typeNames, String[] nlsNames) {
        boolean hasEmptyEntry = false;
        if (holder.getStyle().allowEmptyChoice()) {
            if (holder.isSimple() && !holder.isRequired()) {
                hasEmptyEntry = true;
            }
        }
        ChoiceName noneChoice = null;
        if (hasEmptyEntry) {
            String noneTxt = GUIComponentNLS.getInstance().getNLSText(
                    holder.getDOM(), "button_none", "None");
            String noneName = holder.getStyle().isChoiceAsRadioButton() ? NAME_NONE : "";
            noneChoice = new ChoiceName(noneName, noneTxt);
        }
        // off shifts every value by one when the None entry takes slot 0; for example, 3 values
        // plus None give length 4, with the values at indices 1 to 3.
        int off = 0;
        ChoiceName[] choices = null;
        if (noneChoice != null) {
            off = 1;
            choices = new ChoiceName[typeNames.length + 1];
            choices[0] = noneChoice;
        } else {
            choices = new ChoiceName[typeNames.length];
        }
        
        for (int i = 0; i < typeNames.length; i++) {
            choices[i + off] = new ChoiceName(typeNames[i], typeNames[i], typeNames[i]);
                    
       }
        return choices;

    }


    public static ChoiceName[] get(Type holder, String[] typeNames, String[] nlsNames) {
        ChoiceName[] choices = new ChoiceName[typeNames.length];
        String nlsName = null;
        Type subType = null;

        // Composite choice holders build their choices here, before the loop below looks children
        // up by name.
        if ((holder.isComposite()) && (holder.isChoice())) {
            ((AbstractCompositeType) holder).createChoices();
        }


        for (int i = 0; i < typeNames.length; i++) {
            String nlsSubTypeToolTip = null;
            // Labels are resolved in this order: for composite holders without nlsNames, the
            // child's choice label; otherwise nlsNames[i], which must be at least as long as
            // typeNames; for simple holders, the holder's own label for every entry; otherwise the
            // holder name.
            if ((nlsNames == null) && (holder.isComposite())) {
                subType = holder.getDirectChild(typeNames[i]);
                nlsName = typeNames[i];

                // Get the tooltip to be set on the tab if you get a subtype choice
                if (subType != null) {
                    nlsName = subType.getStyle().getLabelChoiceText();
                    nlsSubTypeToolTip = subType.getStyle().getCaptionTitleToolTip();
                } else {
                    // Used only when no direct child has this name; the tooltip stays null on this
                    // path.
                    subType = ((CompositeType) holder).getParentEditingTypeForName(nlsName);
                    if (subType != null) {
                        nlsName = subType.getStyle().getLabelChoiceText();
                    }
                }
            } else if (nlsNames != null) {
                nlsName = nlsNames[i];
            } else if (holder.isSimple()) {
                nlsName = holder.getStyle().getLabelText();
            } else {
                nlsName = holder.getName();
            }

            choices[i] = new ChoiceName(typeNames[i], nlsName, nlsSubTypeToolTip);
        }

        boolean hasEmptyEntry = false;
        if (holder.getStyle().allowEmptyChoice()) {
            // Composite holders get the None entry only if they define an empty type and are not
            // single-choice-and-serialize.
            if ((holder.isComposite()) && (((CompositeType) holder).getEmptyType() != null) && (!holder.getStyle().isSingleChoiceAndSerialize())) {
                hasEmptyEntry = true;
            } else if ((holder.isSimple()) && (!holder.isRequired())) {
                hasEmptyEntry = true;
            }
        }

        if (hasEmptyEntry) {
            ChoiceName[] choicesWithNone = new ChoiceName[typeNames.length + 1];
            String noneTxt = GUIComponentNLS.getInstance().getNLSText(
                    holder.getDOM(), "button_none", "None");
            String noneName = holder.getStyle().isChoiceAsRadioButton() ? NAME_NONE : "";
            choicesWithNone[0] = new ChoiceName(noneName, noneTxt);

            // Copies every entry up by one, so 2 choices land at indices 1 and 2 behind None at
            // index 0.
            for (int i = 1; i < choices.length + 1; i++) {
                choicesWithNone[i] = choices[i - 1];
            }
            choices = choicesWithNone;
        }        
        
        return choices;
    }

    /**
     * Uses the relevant names of the type (relevant, if it's a choice)
     */
    public static ChoiceName[] get(CompositeType choiceType) {
        // nlsNames is null, so each label comes from the matching child's style.
        return get(choiceType, choiceType.getRelevantChoiceNames());
    }
    
    public static ChoiceName[] get(Type enumType) {
        // The overload is chosen by the argument's static type: a CompositeType reference selects
        // the choice version above, and any other Type selects this enumeration version.
        return getEnums(enumType, enumType.getStyle().getEnumeration(), null);
    }

    public static ChoiceName[] getAbstract(Type abstractType) {
        // Each derived type's name is paired with its caption title label, falling back to its
        // name when the label is null. Because nlsNames is non-null, get takes its nlsNames
        // branch.
        String[] derivateNames = new String[abstractType.getDerivedTypes().size()];
        String[] nlsNames = new String[derivateNames.length];

        Type derivate = null;
        for (int i = 0; i < derivateNames.length; i++) {
            derivate = (Type) abstractType.getDerivedTypes().get(i);
            derivateNames[i] = derivate.getName();
            nlsNames[i] = derivate.getStyle().getCaptionTitleLabel();
            if (nlsNames[i] == null) {
                nlsNames[i] = derivate.getName();
            }
        }

        return get(abstractType, derivateNames, nlsNames);
    }
    
    public String toString() {
        if(getVisualName() != null) {
            return getVisualName();
        }
        // A null visual name yields a single space, so the entry never displays as "null".
        return " "; //$NON-NLS-1$
    }
}
