package com.brirelin.core.util;

/**
 * Pairs a resource ID with its content, an optional type and whether it is internalized.
 */
public class ResourceWrapper {

	private String _id;
	private String _type;
	private Object _content;
	/**
	 * -1 means the size was never set; only setContentSize changes it.
	 */
	private int _contentSize = -1;
	private boolean _internalized;
	

	public ResourceWrapper(String id, Object content, boolean internalized) {
		this._id = id;
		this._content = content;
		this._internalized = internalized;
	}
	
	/**
	 * The other constructor leaves the type null.
	 */
	public ResourceWrapper(String id, Object content, String type,
			boolean internalized) {
		
		this._id = id;
		this._content = content;
		this._internalized = internalized;
		this._type = type;
	}

	/**
	 * Any relative or absolute ID
	 */
	public String getId() {
		return _id;
	}

	/**
	 * The content of the resource.
	 */
	public Object getContent() {
		return _content;
	}
	
	/**
	 * The type of this resource.
	 */
	public Object getType() {
		return _type;
	}
	
	/**
	 * Indicates if the resource is an internalized resource.
	 */
	public boolean isInternalized() {
		return this._internalized;
	}
	
	/**
	 * @return      The content length in bytes
	 */
    public int getContentSize() {
        return this._contentSize;
    }

    /**
     * Set the content length in bytes
     * @param size
     */
    public void setContentSize(int size) {
        this._contentSize = size;
    }

}
