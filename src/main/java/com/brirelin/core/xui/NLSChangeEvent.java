package com.brirelin.core.xui;

import com.brirelin.core.type.Type;

/**
 * Carries one changed key and its new value together with the affected schema type. Fields are set
 * only in the constructor and have no setters.
 */
public class NLSChangeEvent {

    private Type _type;
    private Object _raiser;
    private String _key;
    private String _value;

    /**
     * Creates a new NLSChangeEvent.
     * @param key   the changed key
     * @param value the new value
     * @param type  the schema type that is affected
     * @param raiser optional object that fired the event
     */
    public NLSChangeEvent(String key, String value, Type type, Object raiser) {
	_key=key;
	_value=value;
	_type=type;
	_raiser=raiser;
    }
    
    /**
     * The key to the item whose value has changed
     */
    public String getKey() { return _key; }

    /**
     * The new value for the item
     */
    public String getValue() { return _value; }
    
    /**
     * The schema type of the affected item 
     */
    public Type getType() { return _type; }

    /**
     * The object that fired the event, may be null
     */
    public Object getRaiser() {return _raiser; }

}
