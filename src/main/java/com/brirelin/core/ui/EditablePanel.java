/*
 * Contract for a panel that edits a document tree. Callers reach its tree model, window, target
 * DOM and selection, select nodes by type or by tree node, remove nodes, and send help events to
 * registered listeners.
 */
package com.brirelin.core.ui;

import com.brirelin.core.dom.Document;
import com.brirelin.core.help.HelpListener;
import com.brirelin.core.type.Type;

import java.awt.Window;
import java.util.List;

public interface EditablePanel
{
    public TreeModel getTreeModel ();

    public Window getWindow ();

    public TreeNode getSelectedTreeNode ();

    public void removeTreeNodes (List nodes);

    public void fireHelpEvent (Type type, String help);

    public void selectNode (Type type);

    public Visualizer visualize (Type type, boolean b);

    public void addHelpListener (HelpListener listener);

    public void removeHelpListener (HelpListener listener);

    public Document getTargetDOM ();

    public void selectNode (TreeNode selectionNode);

    public boolean isSelectingTreeNode ();
}
