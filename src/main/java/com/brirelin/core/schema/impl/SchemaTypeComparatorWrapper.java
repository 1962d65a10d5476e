/*
 * Wraps a SchemaType so that two wrappers are equal when their schema elements have the same
 * qualified name and are both global references or both not. hashCode combines the same two
 * values, so equal wrappers produce the same hash.
 */
package com.brirelin.core.schema.impl;

import com.brirelin.core.schema.SchemaType;

public class SchemaTypeComparatorWrapper  {
	SchemaType _schemaType;
	
	public SchemaTypeComparatorWrapper( SchemaType schemaType ) {
		_schemaType = schemaType; 
	}
	
	public boolean equals( Object obj ) {
		if ( obj instanceof SchemaTypeComparatorWrapper ) {
			SchemaTypeComparatorWrapper wrapped = (SchemaTypeComparatorWrapper) obj;
			String wrappedSchemaQName = wrapped._schemaType.getSchemaElement().getQName();
			String thisSchemaQName 	  = _schemaType.getSchemaElement().getQName();
			
			boolean wrappedIsRef = wrapped._schemaType.getSchemaElement().isGlobalReference();
			boolean thisIsRef = _schemaType.getSchemaElement().isGlobalReference();
			
			return wrappedSchemaQName.equals( thisSchemaQName ) && wrappedIsRef == thisIsRef;
		}
		
		// The class extends only Object, so this is an identity check and every non-wrapper
		// compares unequal.
		return super.equals(obj);
	}
	
	public int hashCode() {
		// For example, a reference whose QName hash is h gives h*31+1, and a non-reference gives
		// h*31.
		return _schemaType.getSchemaElement().getQName().hashCode() * 31
				+ ( _schemaType.getSchemaElement().isGlobalReference() ? 1 : 0 );
	}
}
