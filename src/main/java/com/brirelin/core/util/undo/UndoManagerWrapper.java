package com.brirelin.core.util.undo;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * An UndoManager that also tells its last edit step: the edit that was added or redone last and
 * has not been undone, significant or not.
 */
public class UndoManagerWrapper extends UndoManager {
    private static final long serialVersionUID = 4162518402733409215L;

    private UndoableEdit _lastEditStep = null;

    /**
     * @return the last step done, null if there is none
     */
    public synchronized UndoableEdit getLastEditStep() {
        return _lastEditStep;
    }

    public synchronized boolean addEdit(UndoableEdit anEdit) {
        boolean added = super.addEdit(anEdit);
        _lastEditStep = edits.isEmpty() ? null : edits.lastElement();
        return added;
    }

    /**
     * Undoes down to and including the edit, so the step before it becomes the last one.
     */
    protected void undoTo(UndoableEdit edit) {
        super.undoTo(edit);
        int index = edits.indexOf(edit);
        _lastEditStep = index > 0 ? edits.get(index - 1) : null;
    }

    protected void redoTo(UndoableEdit edit) {
        super.redoTo(edit);
        _lastEditStep = edit;
    }

    /**
     * Forgets the last step when it is trimmed away.
     */
    protected void trimEdits(int from, int to) {
        super.trimEdits(from, to);
        if (_lastEditStep != null && !edits.contains(_lastEditStep)) {
            _lastEditStep = null;
        }
    }

    public synchronized void discardAllEdits() {
        super.discardAllEdits();
        _lastEditStep = null;
    }
}
