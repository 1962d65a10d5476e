package com.brirelin.core.dom;

/**
 * A host hook told when an XUI definition starts and ends being applied to a document. It is
 * passed to DOMBuilder in domArgs under the key InitUIListener.class.getName().
 */
public interface InitUIListener {

    void initUISpecificationStart(Document uiDoc, Document target, boolean releaseOld, boolean reinitGlobals);

    void initUISpecificationEnd(Document uiDoc, Document target, boolean releaseOld, boolean reinitGlobals);
}
