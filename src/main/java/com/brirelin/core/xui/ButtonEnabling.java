/*
 * Carries the enabled state of a list's buttons (add, copy, delete, move up, move down), whether
 * an action applies only to the selection, and related list information. Each constructor sets a
 * larger group of fields; fields it does not take stay false or null.
 */
package com.brirelin.core.xui;

public class ButtonEnabling {
    public boolean _canCopy;
    public boolean _canDelete;
    public boolean _canAdd;
    public boolean _selectionOnly;
    public boolean _canMoveUp;
    public boolean _canMoveDown;
    public ListInfo _listInfo;

    public ButtonEnabling(boolean canAdd, boolean canCopy, boolean canDelete) {
        _canCopy = canCopy;
        _canDelete = canDelete;
        _canAdd = canAdd;
    }

    public ButtonEnabling(boolean canAdd, boolean canCopy, boolean canDelete, boolean selectionOnly) {
        _canCopy = canCopy;
        _canDelete = canDelete;
        _canAdd = canAdd;
        _selectionOnly = selectionOnly;
    }

    public ButtonEnabling(boolean canAdd, boolean canCopy, boolean canDelete, boolean selectionOnly, ListInfo listInfo) {
        _canCopy = canCopy;
        _canDelete = canDelete;
        _canAdd = canAdd;
        _selectionOnly = selectionOnly;
        _listInfo = listInfo;
    }

    /**
     * The only constructor that sets the move-up and move-down flags.
     */
    public ButtonEnabling(boolean canAdd, boolean canCopy, boolean canDelete, boolean selectionOnly, boolean canMoveUp, boolean canMoveDown, ListInfo listInfo) {
        _canCopy = canCopy;
        _canDelete = canDelete;
        _canAdd = canAdd;
        _selectionOnly = selectionOnly;
        _canMoveUp = canMoveUp;
        _canMoveDown = canMoveDown;
        _listInfo = listInfo;
    }
}
