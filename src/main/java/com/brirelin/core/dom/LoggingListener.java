package com.brirelin.core.dom;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

import java.beans.PropertyChangeEvent;

/**
 * Logs the changes within its scope (XUI behaviour/log): each one becomes a LogEntry in the
 * TypeController of the document of its source.
 * <p>
 * Scopes: "all" logs the changes of every type of the document, "self" those of the source
 * type only, any other scope (or none) those of the source and the types below it.
 * Levels: "value" logs value changes only, "structure" added and removed nodes only, "none"
 * nothing; any other level logs both, plus the changes of the fingerprint.
 */
public class LoggingListener {

    public static final String SCOPE_ALL = "all";
    public static final String SCOPE_SELF = "self";

    public static final String LEVEL_VALUE = "value";
    public static final String LEVEL_STRUCTURE = "structure";
    public static final String LEVEL_NONE = "none";

    private Type _source;

    private String _logScope;

    private String _logLevel;

    public LoggingListener(Type source, String scope, String level) {
        _source = source;
        _logScope = scope;
        _logLevel = level;
    }

    public Type getSource() {
        return _source;
    }

    public String getLogScope() {
        return _logScope;
    }

    public String getLogLevel() {
        return _logLevel;
    }

    /**
     * Logs a structure or fingerprint change.
     *
     * @param type the type the event concerns (the root type for document events)
     * @param oldValue not used, the value is taken from the event or the type
     */
    public void apply(Type type, DOMChangeEvent event, String oldValue) {
        if (event == null || type == null || !isInScope(type)) {
            return;
        }
        LogEntry entry = null;
        if (event.isFingerprintChanged()) {
            if (logsFingerprint(event.getChangeName())) {
                entry = new LogEntry(type, event.getChangeName(), event.getOldValue(), event.getNewValue());
            }
        } else if (event.isAddingNode() || event.isRemovingNode()) {
            if (logsStructure()) {
                String value = (type instanceof SimpleType) ? ((SimpleType) type).getValue() : null;
                if (event.isAddingNode()) {
                    entry = new LogEntry(type, LogEntry.NODE_ADDED, null, value);
                } else {
                    entry = new LogEntry(type, LogEntry.NODE_REMOVED, value, null);
                }
            }
        }
        if (entry != null) {
            addLog(entry);
        }
    }

    /**
     * Logs a value change.
     */
    public void apply(Type type, PropertyChangeEvent event, String oldValue) {
        if (event == null || type == null || !isInScope(type) || !logsValues()) {
            return;
        }
        Object newValue = event.getNewValue();
        addLog(new LogEntry(type, LogEntry.VALUE_CHANGED, oldValue, newValue != null ? newValue.toString() : null));
    }

    private void addLog(LogEntry entry) {
        entry.getSource().getDOM().getController().addChangeLog(entry);
    }

    protected boolean isInScope(Type type) {
        if (SCOPE_ALL.equals(_logScope)) {
            return type.getDOM() == _source.getDOM();
        } else if (SCOPE_SELF.equals(_logScope)) {
            return type == _source;
        }
        return type == _source || type.isDerivedFrom(_source);
    }

    protected boolean logsValues() {
        return !LEVEL_STRUCTURE.equals(_logLevel) && !LEVEL_NONE.equals(_logLevel);
    }

    protected boolean logsStructure() {
        return !LEVEL_VALUE.equals(_logLevel) && !LEVEL_NONE.equals(_logLevel);
    }

    protected boolean logsFingerprint(String key) {
        return logsValues() && logsStructure();
    }
}
