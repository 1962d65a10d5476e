package com.brirelin.core.dom;

/**
 * A host hook that receives the debug output of a document. It is passed in the params of the
 * document under the key DebugListener.class.getName().
 */
public interface DebugListener {

    void debug(int type, String msg);
}
