/*
 * Records, for one key name, the types that hold key values and the types that reference them, and
 * checks the two sets against each other. Key types are the keys of _keys. References are grouped
 * by reference name in _keyRefs, each group a table from the referencing SimpleType to a
 * placeholder. Callers register and unregister types with the add/remove methods, then call
 * areAllKeysValid to find duplicate values and areAllReferencesValid to find references whose
 * value has no key; both report through KeyRefException. Static helpers walk a type's ancestor
 * chain to build or test a context, and getHolderList/getPossibleKeyType apply the schema key's
 * selector and first field to the document to find a sample key type.
 */
package com.brirelin.core.schema.impl;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.keyRef.KeyContextWrapper;
import com.brirelin.core.keyRef.KeyKeyRefManager;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.KeyRefException;
import com.brirelin.core.schema.SchemaKey;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.xpath.XPathExecuterImpl;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A KeyContainer is used to handle multiple <key> and <keyref>s on one Element of undetermined location. For example
 * a Element "test" with two KeyKeyRefs attributes "test" and "test2" would be located in one KeyKeyRefContainer,
 * since there could be multiple "test" Elements in which these attributes can occur. 
 */
public class KeyContainer
{
    /**
     * Document used as the root for XPath lookups in getHolderList and getPossibleKeyType; it is
     * null for containers built with the single-argument constructor.
     */
    private Document _dom;
    /**
     * Registered key types: each key is a SimpleType and each value is an ArrayList created on
     * registration. Value uniqueness is not enforced here; it is checked later by areAllKeysValid.
     */
    Hashtable _keys = new Hashtable();
    /**
     * Maps a reference name to a Hashtable from each referencing SimpleType to
     * KeyKeyRefManager.DUMMY_KEY_TYPE. Hashtable rejects null values, so a placeholder is stored
     * instead of null.
     */
    Hashtable _keyRefs = new Hashtable();
    /**
     * Set through setContext; null and _defaultContextWrapper both make getHolderList and
     * getPossibleKeyType resolve from the schema element rather than from a context entry.
     */
    KeyContextWrapper _context = null;
    String _keyName = null;
    SchemaKey _schemaKey = null;
    /**
     * Both marker arrays are zero-length, so callers can tell _defaultContext from _wrongContext
     * only by reference identity, not by contents.
     */
    public static final Type[] _defaultContext = new Type[0];
    /**
     * Returned by createContext when no ancestor of the start type belongs to the requested schema
     * element.
     */
    public static final Type[] _wrongContext = new Type[0];
    
    /** Default KeyContainer context. */
    public static final KeyContextWrapper _defaultContextWrapper = new KeyContextWrapper(_defaultContext);
    /** Global KeyContainer context. */
    public static final KeyContextWrapper _globalContextWrapper = new KeyContextWrapper(_defaultContext);    
    /**
     * Last holder list found by getHolderList; it is kept when a later lookup finds nothing, so
     * the previous result is returned again.
     */
    ListType _holderList;
    /**
     * Highest id handed out by createUniqueID; it keeps generated ids from going below an earlier
     * result even after keys are removed.
     */
    int _lastUniqueID = -1;

    /**
     * Leaves _schemaKey and _dom null, so getInfo, getHolderList and getPossibleKeyType must not
     * be called on such an instance; deepCloneForTest builds its copies this way.
     */
    protected KeyContainer(String keyName)
    {
        _keyName = keyName;
    }

    public KeyContainer(String keyName, SchemaKey schemaKey,Document document)
    {
        this(keyName);
        _schemaKey = schemaKey;
        _dom = document;
    }
    
    /**
     * Walks up from startType to the first type (itself included) whose schema element is
     * schemaElement, then continues upward and collects every type on the path whose parent is a
     * list. Example: for the chain root > items(list) > item with item as the match, item is
     * collected because its parent is a list, while items is not, because root is not a list,
     * giving [item]. If no ancestor matches, _wrongContext is returned; a match with no list
     * ancestors yields _defaultContext.
     */
    public static Type[] createContext(Type startType,SchemaNode schemaElement)
    {
        Type[] context = _defaultContext;

        Type contextStart = null;

        // Schema elements are compared by identity, not by equality.
        while ( startType != null && startType.getSchemaElement() != schemaElement)
        {
            startType = startType.getParent();
        }

        contextStart = startType;

        if ( startType != null) { 

        	//add every type whose parent is a list type to the context
        	Type parent = null;

        	// The loop ends at the root, whose getParent() is null; the root itself is never added
        	// because it has no parent to test.
        	while ((parent = startType.getParent()) != null)
        	{            
        		if ( parent.isList())
        		{
        			context = ArrayUtil.addToArray(context,startType);
        		}

        		startType = parent;

        	}

        }
        else
        {
            // The start type was not under schemaElement, so the distinct marker array tells
            // callers that no context applies.
            context = _wrongContext;
        }

        return context;
    }
    
    public SchemaKey getSchemaKey()
    {
        return _schemaKey;
    }
    
    /**
     * Returns true as soon as any one of the normalized selector paths can be walked upward from
     * type to a non-null type; an empty selector array gives false.
     */
    public static boolean isSelectorParentByXPath(SchemaKey sKey,Type type)
    {
        String[] normalizedSelectorXPath = sKey.getNormalizedSelectorXPath();
        
        for ( int n = 0 ; n < normalizedSelectorXPath.length;n++)
        {
	        Type upType = DOMHelper.walkNormalizedXpathUp(normalizedSelectorXPath[n],type);
	        
	        if ( upType != null ) 
	            return true;
        }
        
        return false; 
    }

	/**
	 * Uses exactly the same test as isSelectorKeyParent.
	 */
	public static boolean isSelectorRefParent(SchemaKey sKey,SchemaNode schemaParent,Type type)
    {
        return isSelectorKeyParent(sKey,schemaParent,type);
    }
    
    /**
     * First checks that type or one of its ancestors has the same schema type (by identity) as
     * schemaParent; only then does it run the selector XPath test, always starting from the
     * original type rather than from the matching ancestor.
     */
    public static boolean isSelectorKeyParent(SchemaKey sKey,SchemaNode schemaParent,Type type)
    {
        if (type.getSchemaElement().getSchemaType() == schemaParent.getSchemaType())
        {
            return KeyContainer.isSelectorParentByXPath(sKey,type); 
        }
        else
        {
            Type parentType = type;
            while ( (parentType = parentType.getParent()) != null )
            {
                if (parentType.getSchemaElement().getSchemaType() == schemaParent.getSchemaType())
                {
                    // The XPath walk starts from type, not parentType, so the matching ancestor
                    // only decides whether the test runs at all.
                    return KeyContainer.isSelectorParentByXPath(sKey,type); 
                }
            }
        }

        return false;
    }

    /**
     * Same ancestor-or-self search as isSelectorKeyParent, compared by schema type identity, but
     * without the selector XPath test.
     */
    public static boolean isSelectorParent(SchemaNode schemaParent,Type type)
    {
        if (type.getSchemaElement().getSchemaType() == schemaParent.getSchemaType())
        {
            return true;
        }
        else
        {
            Type parentType = type;
            while ( (parentType = parentType.getParent()) != null )
            {
                if (parentType.getSchemaElement().getSchemaType() == schemaParent.getSchemaType())
                    return true;
            }
        }

        return false;
    }

    /**
     * Unlike isSelectorParent, this compares the schema element itself, not its schema type, and
     * returns the matching ancestor-or-self, or null when the root is reached without a match.
     */
    public static Type getSelectorParent(SchemaNode schemaParent,Type type)
    {
        if (type.getSchemaElement() == schemaParent)
        {
            return type;
        }
        else
        {
            Type parentType = type;
            while ( (parentType = parentType.getParent()) != null )
            {
                if (parentType.getSchemaElement() == schemaParent)
                    return parentType;
            }
        }

        return null;
    }

    /**
     * Returns the non-list type directly below the ancestor whose schema element is schemaParent.
     * Example: for T > L(list) > P, L is skipped and T is returned; for T > U > P, U is returned.
     * Returns type itself when it already matches, and null when no ancestor matches.
     */
    public static Type getFirstSelectorChild(SchemaNode schemaParent,Type type)
    {
        if (type.getSchemaElement() == schemaParent)
        {
            return type;
        }
        else
        {
            Type parentType = type;
            Type oldChildType = type;
            while ( (parentType = parentType.getParent()) != null )
            {
                if (parentType.getSchemaElement() == schemaParent)
                    return oldChildType;

                // List wrappers are skipped, so the result is the element under the list rather
                // than the list node.
                if ( ! parentType.isList()) 
                    oldChildType = parentType;
            }
        }

        return null;
    }

    /**
     * Add a key simple type.
     * @param type the Type
     */
    public void addKeyType(SimpleType type) throws KeyRefException
    {
        addKeyType(type,false);
    }

    /**
     * Add a key simple type. If createID is set to true and there is no key value set. A uniq key value
     * will be created.
     * @param type the Type
     * @param createID set to true if you want to create uniq key values automatically 
     */
    public void addKeyType(SimpleType type,boolean createID) throws KeyRefException
    {
        // The value is read before any id is generated, so an existing value, including an empty
        // string, is never replaced.
        String value = type.getPlainValue();
        
        if ( value == null && createID)
        {
            // createUniqueID scans the current keys, so the generated id is derived from the
            // values already registered before this type is added.
            type.setValue(this.getClass(),createUniqueID(),false,true);
        }

        
        // Registering the same type twice keeps the first entry and only logs a warning when
        // warnings are enabled; no exception is raised.
        if ( ! _keys.containsKey(type))
            _keys.put(type,new ArrayList());
        else if ( LogRegistry.getInstance().logWarnings())
            LogRegistry.getInstance().warn(this.getClass(),"key already registered for:"+type.getXPathLocation()+" with value:"+type.getPlainValue());
    }

    /**
     * Creates the table for refName on first use. Adding the same type again under the same name
     * replaces its placeholder, so a type is counted once per reference name.
     */
    public void addKeyRefType(String refName,SimpleType type)
    {
        Hashtable refsForRefName = (Hashtable)_keyRefs.get(refName);

        if ( refsForRefName == null)
        {
            refsForRefName = new Hashtable();
            _keyRefs.put(refName,refsForRefName);
        }

        Type referencedKeyType = KeyKeyRefManager.DUMMY_KEY_TYPE;
        refsForRefName.put(type,referencedKeyType);
    }

    public void removeKeyType(SimpleType type) throws KeyRefException
    {
        removeKeyType(type,false);
    }

    /**
     * Without force, removal is refused while any registered reference carries this key's value;
     * force skips that check.
     */
    public void removeKeyType(SimpleType type,boolean force) throws KeyRefException
    {
        removeKeyType(null,type,force);
    }

    /**
     * When deletionStart is given, references for which isDerivedFrom(deletionStart) is true are
     * ignored when deciding whether removal is allowed; with null, every reference whose value
     * matches blocks removal. All blocking references are collected first and reported together.
     */
    public void removeKeyType(Type deletionStart,SimpleType type,boolean force) throws KeyRefException
    {

        //check key referenced in here
        if (! force)
        {
            Vector openKeyReferences = new Vector();

            Iterator keyRefHashEntries = _keyRefs.values().iterator();
            while ( keyRefHashEntries.hasNext() )
            {

                Hashtable refsHash = (Hashtable)keyRefHashEntries.next();
                Enumeration refEntries = refsHash.keys();
                while ( refEntries.hasMoreElements() )
                {
                    SimpleType element = (SimpleType)refEntries.nextElement();

                    // A key with a null value never blocks removal, because the equality check
                    // needs a non-null key value.
                    if (type.getPlainValue() != null && type.getPlainValue().equals(element.getPlainValue()))
                    {

                        if (deletionStart == null)
                        {
                            openKeyReferences.add(element);
                        }
                        else if ( ! element.isDerivedFrom(deletionStart))
                        {
                            openKeyReferences.add(element);
                        }
                    }
                }
            }

            if ( openKeyReferences.size() > 0) 
                throw new KeyRefException("can't remove key",openKeyReferences);
        }

        // Reached only when nothing blocked removal; the reference tables are left untouched.
        _keys.remove(type);
    }

    /**
     * Returns true or throws; it never returns false. The check is the same as in removeKeyType,
     * except that unchosen branches are not filtered out.
     */
    public boolean isKeyTypeRemoveable(Type deletionStart,SimpleType type) throws KeyRefException
    {

        //check key referenced in here
        Vector openKeyReferences = new Vector();

        Iterator keyRefHashEntries = _keyRefs.values().iterator();
        while ( keyRefHashEntries.hasNext() )
        {

            Hashtable refsHash = (Hashtable)keyRefHashEntries.next();
            Enumeration refEntries = refsHash.keys();
            while ( refEntries.hasMoreElements() )
            {
                SimpleType element = (SimpleType)refEntries.nextElement();

                if (type.getPlainValue() != null && type.getPlainValue().equals(element.getPlainValue()))
                {

                    if (deletionStart == null)
                    {
                        openKeyReferences.add(element);
                    }
                    else if ( ! element.isDerivedFrom(deletionStart))
                    {
                        openKeyReferences.add(element);
                    }
                }
            }

            // This check sits inside the loop over reference names, so the exception is thrown
            // after the first name whose table holds a blocking reference.
            if ( openKeyReferences.size() > 0)
            {
                throw new KeyRefException("can't remove key",openKeyReferences);
            }
        }

        return true;
    }

    /**
     * Removing the last reference for refName also drops that name's table, so getInfo and the
     * count in isEqual only show names that still hold references.
     */
    public void removeKeyRefType(String refName,SimpleType type)
    {
        Hashtable refsForRefName = (Hashtable)_keyRefs.get(refName);

        if ( refsForRefName != null)
        {
            Type referencedKeyType = (Type)refsForRefName.remove(type);

            if (refsForRefName.size() == 0 )
                _keyRefs.remove(refName);
        }
    }

    /**
     * Returns a new Vector, so callers may change it without affecting _keys. Types on an unchosen
     * branch are left out.
     */
    public List getKeyTypes()
    {
        Vector result = new Vector(_keys.size()); 

        Iterator it = _keys.entrySet().iterator();

        while ( it.hasNext())
        {
            Map.Entry aEntry = (Map.Entry)it.next();

            SimpleType st = (SimpleType)aEntry.getKey();

            if ( ! st.unChoosenBranch())
            {
                result.add(st);
            }
        }

        return result;
    }

    /**
     * Values are compared null-safely, so passing null returns a chosen key whose value is unset.
     * Hashtable iteration order is unspecified, so when several keys share the value, which one is
     * returned is arbitrary.
     */
    public Type getKeyTypeForValue(String value)
    {
        Iterator it = _keys.entrySet().iterator();

        while ( it.hasNext())
        {
            Map.Entry aEntry = (Map.Entry)it.next();

            SimpleType st = (SimpleType)aEntry.getKey();

            if (( st.getPlainValue() == value || ( st.getPlainValue() != null && st.getPlainValue().equals(value))) && (! st.unChoosenBranch()))
            {
                return st;
            }
        }

        return null;
    }

    /**
     * Returns every chosen key type with the given value; more than one entry means the value is
     * duplicated. The null-safe comparison matches keys with an unset value when value is null.
     */
    public List getKeyTypesForValue(String value)
    {
        List result = new Vector(2); 

        Iterator it = _keys.entrySet().iterator();

        while ( it.hasNext())
        {
            Map.Entry aEntry = (Map.Entry)it.next();

            SimpleType st = (SimpleType)aEntry.getKey();
            if (( st.getPlainValue() == value || ( st.getPlainValue() != null && st.getPlainValue().equals(value))) && (! st.unChoosenBranch()))
            {
                result.add(st);
            }
        }

        return result;
    }

	/**
	 * Returns true when at least one chosen reference with this key's value would remain, that is,
	 * when removal is blocked. With a non-null deletionStart, references for which
	 * isDerivedFrom(deletionStart) is true do not count.
	 */
	public boolean isKeyRemovable(Type deletionStart,SimpleType type) 
	{
        //check key referenced in here
        Vector openKeyReferences = new Vector();

        Iterator keyRefHashEntries = _keyRefs.values().iterator();
        while ( keyRefHashEntries.hasNext() )
        {

            Hashtable refsHash = (Hashtable)keyRefHashEntries.next();
            Iterator refEntries = refsHash.keySet().iterator();
            while ( refEntries.hasNext() )
            {
                SimpleType element = (SimpleType)refEntries.next();

                if (type.getPlainValue() != null && type.getPlainValue().equals(element.getPlainValue()) && (! element.unChoosenBranch()))
                {

                    if (deletionStart == null)
                    {
                        openKeyReferences.add(element);
                    }
                    else if ( ! element.isDerivedFrom(deletionStart))
                    {
                        openKeyReferences.add(element);
                    }
                }
            }
        }

        return openKeyReferences.size() > 0;
    }

    /**
     * Unlike getKeyTypeForValue, a null value never matches here, because the key's value must be
     * non-null.
     */
    public boolean keyValueExist(String value)
    {
        Iterator it = _keys.entrySet().iterator();

        while ( it.hasNext())
        {
            Map.Entry aEntry = (Map.Entry)it.next();

            SimpleType st = (SimpleType)aEntry.getKey();

            if ( st.getPlainValue() != null && st.getPlainValue().equals(value) && ! st.unChoosenBranch())
                return true;
        }

        return false;
    }

    /**
     * Returns true or throws. Each time a value repeats, both the current and the previous holder
     * are reported. Example: three chosen keys a, b, c with value "x" give reports for b, a, then
     * c, b, so b appears twice.
     */
    public boolean areAllKeysValid() throws KeyRefException
    {
        Vector doubleKeys = new Vector();

        //the key value cache
        Hashtable allKeyValuesCache = new Hashtable(_keys.size());

        Iterator it = _keys.entrySet().iterator();

        while ( it.hasNext())
        {
            Map.Entry aEntry = (Map.Entry)it.next();

            SimpleType st = (SimpleType)aEntry.getKey();
            String value = st.getPlainValue();

            if (value != null && ! st.unChoosenBranch()) 
            {
                // Hashtable.put returns the previous holder of this value, which is how the
                // duplicate is detected without a second lookup.
                Object oldKey = allKeyValuesCache.put(value,st);

                //this element contains a double
                if ( oldKey != null)
                {
                    doubleKeys.add(ValidationException.createDuplicateKeyException(st,value));
                    doubleKeys.add(ValidationException.createDuplicateKeyException((SimpleType)oldKey,value));
                }
            }
        }

        if ( doubleKeys.size() > 0)
        {
            throw new KeyRefException("ambiguous keys found in:"+_keyName,doubleKeys);
        }

        return true;
    }

    /**
     * Unlike most queries here, types on an unchosen branch are not filtered out.
     */
    public List getReleased() throws KeyRefException
    {
        Iterator it = _keys.entrySet().iterator();
        Vector released = new Vector();
        
        while ( it.hasNext())
        {
            Map.Entry aEntry = (Map.Entry)it.next();

            SimpleType st = (SimpleType)aEntry.getKey();
            if (st.isReleased())
                released.add(st);
        }
        
        return released;
    }

    /**
     * Returns true or throws. The set of chosen non-null key values is built first, so each
     * reference check is a single lookup. References with a null value or on an unchosen branch
     * are never reported as missing.
     */
    public boolean areAllReferencesValid() throws KeyRefException
    {
        Hashtable allKeyValuesCache =new Hashtable(_keys.size());

        Iterator it = _keys.entrySet().iterator();

        while ( it.hasNext())
        {
            Map.Entry aEntry = (Map.Entry)it.next();

            SimpleType st = (SimpleType)aEntry.getKey();
            String value = st.getPlainValue();

            if (value != null && ! st.unChoosenBranch()) 
                allKeyValuesCache.put(value,st);
        }

        Vector missingKeyReferences = new Vector();

        Iterator keyRefHashEntries = _keyRefs.values().iterator();
        while ( keyRefHashEntries.hasNext() )
        {
            Hashtable refsHash = (Hashtable)keyRefHashEntries.next();

            Iterator refEntries = refsHash.entrySet().iterator();
            while ( refEntries.hasNext() )
            {
                java.util.Map.Entry aEntry = (java.util.Map.Entry)refEntries.next();

                Object refObject = aEntry.getKey();

                SimpleType element = (SimpleType)refObject;

                String refKeyValue = element.getPlainValue();

                if ( refKeyValue != null && ( ! element.unChoosenBranch()) && ! allKeyValuesCache.containsKey(refKeyValue))
                {
					missingKeyReferences.add(ValidationException.createMissingKeyException(element,refKeyValue));
                }
            }
        }

        if ( missingKeyReferences.size() > 0)
        {
            throw new KeyRefException("Keyref without valid key:"+_keyName,missingKeyReferences);
        }

        return true;
    }

    /**
     * Returns one more than the highest numeric key value, but never less than the last id it
     * returned. Example: keys "3", "7" and "abc" give "8". With no keys and _lastUniqueID at -1,
     * the result is "0".
     */
    public String createUniqueID()
    {
		int highestID =-1;
		
        if ( _keys.size() > 0)
        {
	        Iterator it = _keys.entrySet().iterator();
	
	        while ( it.hasNext())
	        {
	            Map.Entry aEntry = (Map.Entry)it.next();
	
	            SimpleType st = (SimpleType)aEntry.getKey();
	            
	
	            String id = st.getPlainValue();
	
	            // Null and empty values are skipped before the numeric test.
	            if ( id != null && id.length() > 0)
	            {
	                try
	                {
						// Values that pass isNumeric but overflow int raise NumberFormatException,
						// which is only logged; that value is then ignored for the maximum.
						if ( StringUtil.isNumeric(id))
						{
			                int tempID = Integer.parseInt(id);
			
			                if ( tempID > highestID) { highestID = tempID; }
						}
	                }
	                catch (java.lang.NumberFormatException ex) 
	                { 
	                    //we just log it here 
	                    if ( LogRegistry.getInstance().logWarnings())
	                        LogRegistry.getInstance().warn(this.getClass(),"Could not set the list item id index properly!");
	                }
	
	            }
	        }
        }

        highestID ++;

		// Only moves _lastUniqueID upward; if the scan gives a lower id, the previous
		// _lastUniqueID is returned again.
		if ( highestID > _lastUniqueID)
		{
			_lastUniqueID = highestID;
		}
		
        return String.valueOf(_lastUniqueID);
    }


    public String getKeyName()
    {
        return _keyName;
    }

    /**
     * Flattens all reference names into one list of chosen referencing types; a type registered
     * under two names appears twice.
     */
    public List getAllReferences()
    {
        Vector references = new Vector();
        
        Iterator keyRefHashEntries = _keyRefs.values().iterator();
        while ( keyRefHashEntries.hasNext() )
        {
            Hashtable refsHash = (Hashtable)keyRefHashEntries.next();
            Enumeration refEntries = refsHash.keys();
            while ( refEntries.hasMoreElements() )
            {
                SimpleType element = (SimpleType)refEntries.nextElement();

                if (!element.unChoosenBranch())
                {
                    references.add(element);
                }
            }
        }
        
        return references;
    }

    /**
     * A type registered under several reference names is added once per name; the error log
     * records each repeat when logging is enabled.
     */
    public java.util.Vector getAllReferencesFor(String value)
    {

        Vector references = new Vector();

        Iterator keyRefHashEntries = _keyRefs.values().iterator();
        while ( keyRefHashEntries.hasNext() )
        {
            Hashtable refsHash = (Hashtable)keyRefHashEntries.next();
            Enumeration refEntries = refsHash.keys();
            while ( refEntries.hasMoreElements() )
            {
                SimpleType element = (SimpleType)refEntries.nextElement();

                String refKeyValue = element.getPlainValue();

                if ( refKeyValue != null && refKeyValue.equals(value) && ( ! element.unChoosenBranch()))
                {
                    if (references.contains(element) && BrireLinProperties.LOG_ENABLED) 
                        LogRegistry.getInstance().error(this.getClass(),"can't have two equal types with keyrefs!");
                    references.add(element);
                }
            }
        }

        return references;
    }

    /**
     * Appends a readable dump to info: the key name, the context if set, the schema and selector
     * XPaths, and the key and reference-name counts; with details it also lists each chosen
     * entry's XPath and value. The counts include entries on unchosen branches, while the detailed
     * lists leave them out.
     */
    public void getInfo(StringBuffer info,boolean details)
    {
        info.append(StringUtil.newLine);
        info.append("Info for:");
        info.append(this.getKeyName());

        if ( this.getContext() != null)
            info.append(" Context:"+this.getContext().toString());

        // Dereferences _schemaKey, so this requires a container built with the three-argument
        // constructor.
        info.append(" schemaXP:"+_schemaKey.getSchemaElement().getXPath()
                +" selectorXP:"+ArrayUtil.toString(_schemaKey.getNormalizedSelectorXPath(),"/"));
        info.append(StringUtil.newLine);
        info.append("all Keys:"+_keys.entrySet().size()+" ");

        if (details)
        {

            Iterator it = _keys.entrySet().iterator();

            while ( it.hasNext())
            {
                Map.Entry aEntry = (Map.Entry)it.next();

                SimpleType st = (SimpleType)aEntry.getKey();

                if ( ! st.unChoosenBranch())
                {
                    String value = st.getPlainValue();
                    info.append(DOMHelper.createInfoXPath(st,3,true,true));
                    info.append(":"+value);

                    if ( it.hasNext()) {info.append(" - ");}
                }
            }
        }

        info.append(StringUtil.newLine);
        info.append("all KeyRefs:"+_keyRefs.entrySet().size()+" ");

        if (details)
        {


            Iterator keyRefHashEntries = _keyRefs.entrySet().iterator();
            while ( keyRefHashEntries.hasNext() )
            {
                Map.Entry keyRefEntry = (Map.Entry)keyRefHashEntries.next();

                String keyRefName = (String)keyRefEntry.getKey();
                info.append(StringUtil.newLine);
                info.append(keyRefName+" -> ");

                Hashtable refsHash = (Hashtable)keyRefEntry.getValue();

                Iterator refEntries = refsHash.entrySet().iterator();
                while ( refEntries.hasNext() )
                {
                    Map.Entry refEntry = (Map.Entry)refEntries.next();

                    Object refO = refEntry.getKey();
                    String refKeyValue = null;
                    SimpleType element = (SimpleType)refO;
                    if ( ! element.unChoosenBranch() )
                    {
                        refKeyValue = element.getPlainValue();
                        info.append(DOMHelper.createInfoXPath(element,3,true,true));
                        info.append(":"+refKeyValue);
                        if ( refEntries.hasNext()) {info.append(" , ");}
                    }
                }
            }
        }

        info.append(StringUtil.newLine);
    }

    /**
     * Drops the document and empties both tables before nulling them; after this call any method
     * that reads _keys or _keyRefs throws NullPointerException.
     */
    public void release()
    {
        if ( _dom != null)
            _dom = null;
        if ( _keys != null)
            _keys.clear();
        _keys = null;
        if ( _keyRefs != null)
            _keyRefs.clear();
        _keyRefs = null;
        
    }

    /**
     * Builds a snapshot for comparison with isEqual, not a working copy. In the clone, _keys maps
     * each chosen key's value to its XPath location, and each reference table maps the reference
     * value to its location. Equal values therefore collapse into one entry, and null values are
     * stored under the string "null". No schema key or document is copied.
     */
    public KeyContainer deepCloneForTest()
    {
        KeyContainer clone = new KeyContainer(_keyName);

        clone._keyRefs = new Hashtable();
        clone._keys = new Hashtable();
		clone._lastUniqueID = _lastUniqueID;

        Iterator it = _keys.entrySet().iterator();

        while ( it.hasNext())
        {
            Map.Entry aEntry = (Map.Entry)it.next();

            SimpleType st = (SimpleType)aEntry.getKey();
            String value = st.getPlainValue();

            if ( ! st.unChoosenBranch())
            {
                // Hashtable keys cannot be null, so a missing value is stored as the literal
                // "null".
                value = value == null ? "null" : value;
                clone._keys.put(value,st.getXPathLocation());
            }
        }



        Iterator keyRefHashEntries = _keyRefs.entrySet().iterator();
        clone._keyRefs = new Hashtable();
        while ( keyRefHashEntries.hasNext() )
        {
            Map.Entry keyRefEntry = (Map.Entry)keyRefHashEntries.next();

            String keyRefName = (String)keyRefEntry.getKey();
            Hashtable refsHash = (Hashtable)keyRefEntry.getValue();

            Hashtable refsHashClone = new Hashtable();

            clone._keyRefs.put(keyRefName,refsHashClone);

            Iterator refEntries = refsHash.entrySet().iterator();
            while ( refEntries.hasNext() )
            {
                Map.Entry refEntry = (Map.Entry)refEntries.next();

                Object refO = refEntry.getKey();
                String refKeyValue = null;
                SimpleType element = (SimpleType)refO;
                if ( ! element.unChoosenBranch() )
                {
                    refKeyValue = element.getPlainValue();
                    refKeyValue = refKeyValue == null ? "null" : refKeyValue;
                    refsHashClone.put(refKeyValue,element.getXPathLocation());
                }
            }
        }

        return clone;
    }

    /**
     * Returns an empty string when both containers match, and otherwise one line per difference.
     * Entries are looked up in against by their toString form, so the method suits snapshots from
     * deepCloneForTest, whose keys are strings.
     */
    public String isEqual(KeyContainer against)
    {

        StringBuffer info = new StringBuffer();

        if (!this.getKeyName().equals(against.getKeyName())) { 
			info.append("keyName doesn't match:"+this.getKeyName()+"!="+against.getKeyName());
			info.append("\n"); }

        info.append(containsAll(this.getKeyName() + " key count not equal!",this._keys,against._keys));

        Iterator it = _keys.entrySet().iterator();

        while ( it.hasNext())
        {
            Map.Entry aEntry = (Map.Entry)it.next();

            // A SimpleType key from a live container would be looked up by its string form, which
            // only matches string keys stored in against.
            String entryKey = aEntry.getKey().toString();

            if ( ! against._keys.containsKey(entryKey))
			{
				info.append("keyValue doesn't exist in against:"+aEntry.getKey());
				info.append("\n");
			}
            
        }
        
        info.append(containsAll(this.getKeyName() + " key ref missing:",this._keyRefs,against._keyRefs));


		Iterator refsIt = _keyRefs.entrySet().iterator();

        while ( refsIt.hasNext())
        {
            Map.Entry aEntry = (Map.Entry)refsIt.next();

            String refNameKey = aEntry.getKey().toString();

            if ( ! against._keyRefs.containsKey(refNameKey)) {
				info.append("keyValue doesn't exist in against:"+aEntry.getKey());
				info.append("\n"); 
			}
			else
			{	
				Hashtable againstKeyRefVaueEntries = (Hashtable)against._keyRefs.get(refNameKey);
				Hashtable keyRefVaueEntries        = (Hashtable)aEntry.getValue();
				info.append(containsAll(refNameKey,keyRefVaueEntries,againstKeyRefVaueEntries));
			}
            
        }


        return info.toString();
    }

    /**
     * Reports size differences and the keys of the larger table missing from the smaller one,
     * compared by toString. Example: a source of size 3 and a destination of size 5 swap roles, so
     * the 5 destination keys are checked against the source. Keys only in the smaller table are
     * not reported.
     */
    public static String containsAll(String name,Hashtable source,Hashtable destination)
    {
        StringBuffer info = new StringBuffer();

        String souceS = "source";
		if ( destination.size() != source.size()) 
        { 

            // The larger table is always the one iterated, and souceS is relabelled so the message
            // names the table that was swapped in.
            if ( destination.size() > source.size())
            {
                info.append("destination "+name + " count not equal:"+destination.size()+" not "+source.size());
                info.append("\n"); 
                Hashtable temp = destination;
                destination = source;
                source = temp;
                souceS = "destination";
            }
            else
            {
                info.append("source "+name + " count not equal:"+destination.size()+" not "+source.size());
                info.append("\n"); 
            }
        }
        
        Iterator it = source.entrySet().iterator();

        while ( it.hasNext())
        {
            Map.Entry aEntry = (Map.Entry)it.next();

            String entryKey = aEntry.getKey().toString();

            if ( ! destination.containsKey(entryKey))
            {
                info.append("value doesn't exist in "+souceS+":"+aEntry.getKey());
                info.append("\n");
            }
            
        }

        return info.toString();
    }

    /**
     * Marks every type in the new context as a key context before storing it. A null context is
     * stored as is and marks nothing. Types from a previous context are not unmarked.
     */
    public void setContext(KeyContextWrapper context)
    {
        if ( context != null) 
        {
			
			Type[] contextList = context.getContext();
			
			for ( int c =0; c < contextList.length ;c++)
			{
				contextList[c].setIsKeyContext(true);
			}
        }
			
        _context = context;
    }

    /**
     * Finds a sample key type through evaluatePossibleKeyType and stores the list that holds it.
     * Its base type is the last context entry when a non-default context is set; otherwise the
     * base type is resolved from the schema. When nothing is found, the value from an earlier call
     * is returned, which is null on the first call.
     */
    public ListType getHolderList()
    {
        // The default wrapper is recognised by identity, so _globalContextWrapper, although it
        // wraps the same array, takes the context branch.
        if ( this.getContext() != null && this.getContext() != _defaultContextWrapper)
        {
            Type lastCont = this.getContext().getLastContextEntry();
            
            if ( lastCont != null)
            {
                Type keyType = this.evaluatePossibleKeyType(lastCont);
                
                if ( keyType != null)
                {
                    _holderList = keyType.getParentList();
                }
            }
            else
            {
                // A context with no last entry falls back to the schema type's location; unlike
                // the else branch, the result is not null-checked before evaluation.
                String xpath = _schemaKey.getSchemaElement().getSchemaType().getType().getXPathLocation();
                
                Type baseType = TypePathExecuter.getInstance().getTypeForXPath(_dom.getRootType(),xpath,true);
                
                Type keyType = this.evaluatePossibleKeyType(baseType);

                if ( keyType != null)
                {
                    _holderList = keyType.getParentList();
                }
            }
        }
        else
        {
            String xpath = null;
            Type baseType = null;
            // For a global type, the type's own location does not give its place under the root,
            // so the path is built from the schema element instead.
            if(_schemaKey.getSchemaElement().getSchemaType().getType().isGlobal()){
        		StringBuffer xp = new StringBuffer();
        		DOMHelper.getPlainXPath(_schemaKey.getSchemaElement(), xp);
        		xpath = xp.toString();
    
        		baseType = TypePathExecuter.getInstance().getTypeForXPath(_dom.getRootType(), xpath, true);
            }else{
            	xpath = _schemaKey.getSchemaElement().getSchemaType().getType().getXPathLocation();
            	baseType = TypePathExecuter.getInstance().getTypeForXPath(_dom.getRootType(), xpath, true);
            }

            
            if ( baseType != null)
            {

                Type keyType = this.evaluatePossibleKeyType(baseType);

                if ( keyType != null)
                {
                    _holderList = keyType.getParentList();
                }
            }
        }
        
        return _holderList;
    }
    
    /**
     * Resolves the base type exactly as getHolderList does and returns the evaluated key type
     * itself instead of its holder list, without caching anything.
     */
    public Type getPossibleKeyType()
    {
    	Type result = null;
    	
        if ( this.getContext() != null && this.getContext() != _defaultContextWrapper)
        {
            Type lastCont = this.getContext().getLastContextEntry();
            
            if ( lastCont != null)
            {
                result = this.evaluatePossibleKeyType(lastCont);
            }
            else
            {
                String xpath = _schemaKey.getSchemaElement().getSchemaType().getType().getXPathLocation();
                
                Type baseType = TypePathExecuter.getInstance().getTypeForXPath(_dom.getRootType(),xpath,true);
                
                result = this.evaluatePossibleKeyType(baseType);
            }
        }
        else
        {
            String xpath = null;
            Type baseType = null;
            if(_schemaKey.getSchemaElement().getSchemaType().getType().isGlobal()){
        		StringBuffer xp = new StringBuffer();
        		DOMHelper.getPlainXPath(_schemaKey.getSchemaElement(), xp);
        		xpath = xp.toString();
    
        		baseType = TypePathExecuter.getInstance().getTypeForXPath(_dom.getRootType(), xpath, true);
            }else{
            	xpath = _schemaKey.getSchemaElement().getSchemaType().getType().getXPathLocation();
            	baseType = TypePathExecuter.getInstance().getTypeForXPath(_dom.getRootType(), xpath, true);
            }

            if ( baseType != null)
            {
                result = this.evaluatePossibleKeyType(baseType);
            }
        }
        
        return result;
    }
    
    /**
     * Applies the schema key's selector XPath to baseType and then the first field path to the
     * first selected type. Returns null when the selector fails, raises TransformerException, or
     * matches nothing.
     */
    private Type evaluatePossibleKeyType(Type baseType)
    {
    	Type result = null;
    	
        Type foundSelectorType = null;
        List foundSelectorTypes = null;
        try
        {
            // A TransformerException from the selector leaves foundSelectorTypes null, so a bad
            // selector yields null instead of an error.
            foundSelectorTypes      = XPathExecuterImpl.getInstance().processXPath(this.getSchemaKey().getSelectorXPath(),baseType,true,false,false,false,false,false,false);
        }
        catch ( javax.xml.transform.TransformerException e)
        {
            //ignore here 
        }

        // Both branches pick index 0, so with several matches only the first selected type is
        // used.
        if ( foundSelectorTypes != null && foundSelectorTypes.size() > 0)
        {
            if (foundSelectorTypes.size() > 1)
            {
                //take the first match if there is more than one
                foundSelectorType =  (Type)foundSelectorTypes.get(0);
            }
            else
            {
            	foundSelectorType =  (Type)foundSelectorTypes.get(0);
            }

        }

        if ( foundSelectorType != null)
        {
            // Only the first field is evaluated; further fields of a compound key are not used.
            String fieldValue = this.getSchemaKey().getFields()[0];


            Type keyType = null;
            // An empty field or "." refers to the selected element itself, so no second XPath
            // lookup is done.
            if ( fieldValue != null && fieldValue.length() != 0 && ( ! fieldValue.trim().equals(".")))
            {
                keyType = TypePathExecuter.getInstance().getTypeForXPath(foundSelectorType,fieldValue,true);
            }
            else
            {
                keyType = foundSelectorType;
            }
            
            result = keyType;
        }
        
        return result;
    }

    public KeyContextWrapper getContext()
    {
        return _context;
    }

}
