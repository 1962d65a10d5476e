package com.brirelin.core.dom;

import org.w3c.dom.ls.LSInput;

/**
 * An LSInput of a resource stored in the database. Its system id is the id of the resource
 * (e.g. "resources/<mandant>/<formID>/form.xsd"); the mandant and type tell whose resource of
 * which kind it is. ResourceInfo creates the implementation by class name.
 */
public interface DBDOMInput extends LSInput {

	public void setMandantId(String mandantId);

	public void setMandant(String mandant);

	public void setSystemContext(String systemContext);

	public void setVersion(String version);

	/** The resource type, e.g. "xsd", "xui", "xml", "dbm" or "pdf". */
	public void setType(String type);

	/** The XSD path as stored for the form, before it was turned into the system id. */
	public void setXSDResourceItemName(String name);
}
