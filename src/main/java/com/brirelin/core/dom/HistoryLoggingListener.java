package com.brirelin.core.dom;

import java.util.Vector;

/**
 * The logging listener of the history mode (Document.setHistoryMode). Its source is the root
 * type of the document. The fingerprint keys it logs can be restricted by a list of actions; with
 * setLogOnlyMetaData(true) it logs only those fingerprint changes (the metadata of the document),
 * not the changes of the data.
 */
public class HistoryLoggingListener extends LoggingListener {

    private Vector _fingerprintActions;

    private boolean _logOnlyMetaData;

    /**
     * @param fingerprintActions the fingerprint keys whose changes are logged, null for all
     */
    public HistoryLoggingListener(Document dom, String scope, String level, Vector fingerprintActions) {
        super(dom.getRootType(), scope, level);
        _fingerprintActions = fingerprintActions;
    }

    public void setLogOnlyMetaData(boolean logOnlyMetaData) {
        _logOnlyMetaData = logOnlyMetaData;
    }

    protected boolean logsValues() {
        return !_logOnlyMetaData && super.logsValues();
    }

    protected boolean logsStructure() {
        return !_logOnlyMetaData && super.logsStructure();
    }

    protected boolean logsFingerprint(String key) {
        return !LEVEL_NONE.equals(getLogLevel())
               && (_fingerprintActions == null || _fingerprintActions.contains(key));
    }
}
