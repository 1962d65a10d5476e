package com.brirelin.core.ui;

import java.awt.datatransfer.Clipboard;

/**
 * The clipboard of one document. Copied types are put on it as {@link CopyTypeSelection}s and
 * read back from it on paste. It is local to the document, so it works without access to the
 * system clipboard (also headless). Released with the document.
 */
public class ClipBoard extends Clipboard {

	public ClipBoard() {
		super("BrireLin document clipboard");
	}

	/**
	 * Drops the content and its owner.
	 */
	public synchronized void release() {
		owner = null;
		contents = null;
	}
}
