/*
 * Keeps, per document, a two-key table from a key name and a context wrapper to a KeyContainer,
 * and keeps it in step as key and keyref values are added, removed or changed. Each per-type
 * method builds the context with KeyContainer.createContext from the type and the schema element
 * of the key, looks up the container in that table, and for keys checks with isValidSelector that
 * the key's selectors pick the type. Registration creates missing containers and then adds the
 * type. After a change to a container, an event goes to the listeners unless events are blocked.
 * Integrity checks, released-reference lookups and info dumps walk every container in the table.
 * release empties the table and drops listeners, after which the lazy getters start again from
 * empty ones.
 */
package com.brirelin.core.keyRef;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.KeyRefException;
import com.brirelin.core.schema.SchemaKey;
import com.brirelin.core.schema.SchemaKeyRef;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.impl.KeyCompositeContainer;
import com.brirelin.core.schema.impl.KeyContainer;
import com.brirelin.core.schema.impl.KeyDefinition;
import com.brirelin.core.schema.impl.KeyKeyRefEvent;
import com.brirelin.core.schema.impl.KeyKeyRefListener;
import com.brirelin.core.schema.impl.KeyRefDefinition;
import com.brirelin.core.type.EmptyType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.DoubleKeyHashtable;
import com.brirelin.core.util.DoubleKeyHashtableUnsynced;
import com.brirelin.core.util.BrireLinProperties;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Manager for resolving context based key references.
 * 
 * Tracks all current types that are key or keyref elements within a document
 * 
 */
public class KeyKeyRefManager {

	// keyName / KeyContextWrapper / KeyContainer
	private DoubleKeyHashtable _keyTable = null;
	/**
	 * Static, so a single instance is shared by every manager and document.
	 */
	public static EmptyType DUMMY_KEY_TYPE = new EmptyType(null, null);

	/**
	 * Created on first use by getKeyKeyRefListeners and set back to null by release, so listeners
	 * added before a release no longer receive events afterwards.
	 */
	protected transient Vector _keyKeyRefListeners;
	/**
	 * While true, fireKeyKeyRefEvent discards events rather than queueing them, so listeners are
	 * not told about changes made while blocked.
	 */
	private boolean _blockEvents = false;

	/**
	 * Handed to every KeyContainer this manager creates.
	 */
	private Document _dom;

	public KeyKeyRefManager(Document document) {
		_dom = document;
	}

	/**
	 * Plain lookup that returns null when no container is stored for the name and context pair,
	 * and never creates one.
	 */
	public KeyContainer getKeyContainer(String keyName, Object context) {
		KeyContainer keyContainer = null;
		keyContainer = (KeyContainer) getKeyTable().get(keyName, context);
		return keyContainer;
	}

	public KeyContainer getKeyContainerForRef(String keyName, Object context) {
		KeyContainer keyContainer = null;
		// For the default context, a new KeyCompositeContainer is built on each call from whatever
		// the table holds under the key name alone, instead of a single stored container being
		// returned.
		if (context.equals(KeyContainer._defaultContextWrapper))
			keyContainer = new KeyCompositeContainer(keyName, getKeyTable().getPrimary(keyName));
		else
			keyContainer = (KeyContainer) getKeyTable().get(keyName, context);
		return keyContainer;
	}

	// get or create the existing key containter if not present
	public List getKeyContainer(SimpleType type, Hashtable keys) {
		// Only the KeyDefinition values of the map are used; its keys are ignored.
		Iterator selectors = keys.entrySet().iterator();
		List containers = new ArrayList(2); // undefined number of key
		// containers
		while (selectors.hasNext()) {
			Map.Entry entry = (Map.Entry) selectors.next();
			KeyDefinition keyDef = (KeyDefinition) entry.getValue();
			SchemaKey key = keyDef.getSchemakey();
			// The context is derived from the type together with the schema element on which the
			// key is declared.
			KeyContextWrapper context = new KeyContextWrapper(KeyContainer.createContext(type, key.getSchemaElement()));
			KeyContainer keyContainer = (KeyContainer) getKeyTable().get(key.getName(), context);
			// A reference comparison against the sentinel array, so types without a valid context
			// create no container. The table lookup above still runs for them.
			if (KeyContainer._wrongContext != context.getContext()) {
				// The container is created and stored on first use, so later calls with an equal
				// name and context reuse it. It stays in the table even when the selector check
				// below fails.
				if (keyContainer == null) {
					keyContainer = new KeyContainer(key.getName(), key, _dom);
					keyContainer.setContext(context);
					addKeyContainer(key.getName(), context, keyContainer);
				}

				// now check if key selector xpath is valid for the given type
				if (isValidSelector(type, keyContainer.getSchemaKey(), keyDef.getSelectorNode(), true))
					containers.add(keyContainer);
			}
		}
		// Holds one container per key definition whose selector picks the type, and is empty when
		// none does.
		return containers;
	}

	/**
	 * the dom must has been initialized completely
	 */
	public void registerKey(SimpleType type, Hashtable keys, boolean isBinding) throws KeyRefException {
		// Each key definition in the map is handled on its own, so a type can be added to several
		// containers in one call.
		Iterator selectors = keys.entrySet().iterator();
		while (selectors.hasNext()) {
			Map.Entry entry = (Map.Entry) selectors.next();
			KeyDefinition keyDef = (KeyDefinition) entry.getValue();
			SchemaKey key = keyDef.getSchemakey();
			Type[] wrapperContext = KeyContainer.createContext(type, key.getSchemaElement());
			KeyContextWrapper context = new KeyContextWrapper(wrapperContext);
			// The same sentinel test as in getKeyContainer, done before any lookup, so
			// wrong-context types touch neither the table nor the listeners.
			if (wrapperContext != KeyContainer._wrongContext) {
				KeyContainer keyContainer = (KeyContainer) getKeyTable().get(key.getName(), context);
				if (keyContainer == null) {
					keyContainer = new KeyContainer(key.getName(), key, _dom);
					keyContainer.setContext(context);
					addKeyContainer(key.getName(), context, keyContainer);
				}

				// now check if key selector xpath is valid for the given type
				if (isValidSelector(type, keyContainer.getSchemaKey(), keyDef.getSelectorNode(), true)) {
					// A static flag guards the log, so the message string is only built when
					// logging is enabled.
					if (BrireLinProperties.LOG_ENABLED)
						LogRegistry.getInstance().log(getClass(),
								"register Key:" + keyContainer.getKeyName() + " context:" + context.toString() + " "
										+ type.getPlainValue());
					keyContainer.addKeyType(type, false);
					// The event is sent after the type has been added to the container, so a
					// listener already sees it there. The keyref name is null because the event
					// concerns the key.
					fireKeyKeyRefEvent(new KeyKeyRefEvent(key.getName(), null, KeyKeyRefEvent.KEY_ADDED_EVENT, type));
				}
			}
		}
	}

	/**
	 * Needs no container, so it gives an answer before registration. It is true as soon as one key
	 * definition selects the type and false for an empty map.
	 */
	public boolean isKeyType(SimpleType type, Hashtable keys) {
		Iterator selectors = keys.entrySet().iterator();
		while (selectors.hasNext()) {
			Map.Entry entry = (Map.Entry) selectors.next();
			KeyDefinition keyDef = (KeyDefinition) entry.getValue();
			SchemaKey key = keyDef.getSchemakey();
			if (isValidSelector(type, key, keyDef.getSelectorNode(), true))
				return true;
		}
		return false;
	}

	/**
	 * The keyref counterpart of isKeyType, using the ref-side parent test. An empty list gives
	 * false.
	 */
	public boolean isKeyRefType(SimpleType type, ArrayList keyRefs) {
		for (int k = 0; k < keyRefs.size(); k++) {
			KeyRefDefinition kRD = (KeyRefDefinition) keyRefs.get(k);
			if (isValidSelector(type, kRD.getSchemakeyRef(), kRD.getSelectorNode(), false))
				return true;
		}
		return false;
	}

	/**
	 * check wheather this type's element name is contained as a direct parent
	 * selector path within by the given key
	 */
	public static boolean isValidSelector(Type type, SchemaKey sKey, SchemaNode selectorElement, boolean isKey) {
		// Remains false when the key has no selectors, whether the array is null or empty. The
		// loop stops at the first selector that matches.
		boolean match2 = false;
		SchemaNode[] selectors = sKey.getSelectors();
		for (int i = 0; selectors != null && i < selectors.length; i++) {
			if (isKey)
				match2 = KeyContainer.isSelectorKeyParent(sKey, selectors[i], type);
			else
				match2 = KeyContainer.isSelectorRefParent(sKey, selectors[i], type);
			if (match2)
				break;
		}
		return match2;
	}

	/**
	 * Every key definition must allow removal; a single refusal returns false. Each container must
	 * already exist, because the result of the lookup is used directly.
	 */
	public boolean isKeyRemoveable(Type deletionStart, SimpleType type, Hashtable keys) {
		Iterator selectors = keys.entrySet().iterator();
		while (selectors.hasNext()) {
			Map.Entry entry = (Map.Entry) selectors.next();
			KeyDefinition keyDef = (KeyDefinition) entry.getValue();
			SchemaKey key = keyDef.getSchemakey();
			KeyContextWrapper context = new KeyContextWrapper(KeyContainer.createContext(type, key.getSchemaElement()));

			KeyContainer keyContainer = (KeyContainer) getKeyTable().get(key.getName(), context);
			boolean rmb = keyContainer.isKeyRemovable(deletionStart, type);
			if (!rmb)
				return false;
		}
		return true;
	}

	// finds all key keyrefs types description within the given instance type
	// (identity) and removes them from the manager
	public static void deRegisterKeyKeyRefStructure(Type type, boolean forceDeletion) throws KeyRefException {
		// A breadth-first walk in which the vector grows while the loop index moves forward, so
		// appended children are visited later in the same loop. Complex types are only expanded.
		// For a simple type, the keyref is deregistered before the key, each through the manager
		// of the type's own DOM.
		Vector childsToProcess = new Vector();
		childsToProcess.add(type);
		for (int c = 0; c < childsToProcess.size(); c++) {
			Type achild = (Type) childsToProcess.get(c);
			if (!achild.isSimple())
				childsToProcess.addAll(achild.getDirectChildren());
			else {
				if (achild.isKeyRef())
					achild.getDOM().getKeyKeyRefManager().deRegisterKeyRef((SimpleType) achild);
				if (achild.isKey())
					achild.getDOM()
							.getKeyKeyRefManager()
							.deRegisterKey((SimpleType) achild, achild.getSchemaElement().getSchemaKeys(), forceDeletion);
			}
		}
	}

	public void deRegisterKey(SimpleType type, Hashtable keys, boolean forceDeletion) throws KeyRefException {
		// Passes a null deletionStart through to the containers.
		deRegisterKey(null, type, keys, forceDeletion);
	}

	public void deRegisterKey(Type deletionStart, SimpleType type, Hashtable keys, boolean forceDeletion)
			throws KeyRefException {
		// Unlike registerKey there is no sentinel test and no creation, so each looked-up
		// container must already exist.
		Iterator selectors = keys.entrySet().iterator();
		while (selectors.hasNext()) {
			Map.Entry entry = (Map.Entry) selectors.next();
			KeyDefinition keyDef = (KeyDefinition) entry.getValue();
			SchemaKey key = keyDef.getSchemakey();
			KeyContextWrapper context = new KeyContextWrapper(KeyContainer.createContext(type, key.getSchemaElement()));
			KeyContainer keyContainer = (KeyContainer) getKeyTable().get(key.getName(), context);

			// now check if key selector xpath is valid for the given type
			if (isValidSelector(type, keyContainer.getSchemaKey(), keyDef.getSelectorNode(), true)) {
				if (BrireLinProperties.LOG_ENABLED)
					LogRegistry.getInstance().log(
							getClass(),
							"deRegister Key:" + keyContainer.getKeyName() + " context:" + context.toString() + " "
									+ type.getPlainValue());
				// forceDeletion goes to the container, which can refuse by throwing
				// KeyRefException. In that case the removal event below is not sent.
				keyContainer.removeKeyType(deletionStart, type, forceDeletion);
				fireKeyKeyRefEvent(new KeyKeyRefEvent(key.getName(), null, KeyKeyRefEvent.KEY_REMOVED_EVENT, type));
			}
		}
	}

	// check if deletion is possible
	public void canDeRegisterKey(Type deletionStart, SimpleType type, Hashtable keys, boolean forceDeletion)
			throws KeyRefException {
		// The same lookups and selector test as deRegisterKey, but nothing is removed and no event
		// is sent. Any result of isKeyTypeRemoveable is ignored, so a refusal reaches the caller
		// only as a thrown KeyRefException.
		Iterator selectors = keys.entrySet().iterator();
		while (selectors.hasNext()) {
			Map.Entry entry = (Map.Entry) selectors.next();
			KeyDefinition keyDef = (KeyDefinition) entry.getValue();
			SchemaKey key = keyDef.getSchemakey();
			KeyContextWrapper context = new KeyContextWrapper(KeyContainer.createContext(type, key.getSchemaElement()));
			KeyContainer keyContainer = (KeyContainer) getKeyTable().get(key.getName(), context);

			if (isValidSelector(type, keyContainer.getSchemaKey(), keyDef.getSelectorNode(), true)) {
				// This log is controlled by the runtime logLogs() check rather than the static
				// LOG_ENABLED flag.
				if (LogRegistry.getInstance().logLogs())
					LogRegistry.getInstance().log(
							getClass(),
							"deRegister Key:" + keyContainer.getKeyName() + " "
									+ type.getPlainValue());
				keyContainer.isKeyTypeRemoveable(deletionStart, type);

			}
		}

	}

	/**
	 * associates the given keyref type with the key container of its context
	 */
	public void registerKeyRef(SimpleType type, boolean isBinding) {
		// Types that have no keyref definition return null here and are left unchanged.
		KeyRefDefinition keyRefDef = type.getKeyRefDefinition();
		if (keyRefDef != null) {
			SchemaKeyRef keyRef = keyRefDef.getSchemakeyRef();
			// A keyref whose key is unresolved is only logged and is never placed in any
			// container.
			if (keyRef.getKey() != null) {
				// The context comes from the schema element of the referenced key, so the keyref
				// lands in the same container as the key values it may point to.
				KeyContextWrapper context = new KeyContextWrapper(KeyContainer.createContext(type, keyRef.getKey()
						.getSchemaElement()));
				KeyContainer keyContainer = (KeyContainer) getKeyTable().get(keyRef.getKeyName(), context);
				// create the container if none exists yet for this context
				if (keyContainer == null) {
					keyContainer = new KeyContainer(keyRef.getKeyName(), keyRef.getKey(), _dom);
					keyContainer.setContext(context);
					addKeyContainer(keyRef.getKeyName(), context, keyContainer);
				}
				// Stored under the keyref's own name, so a single key container can hold
				// references from several keyrefs to the same key.
				keyContainer.addKeyRefType(keyRef.getName(), type);
				if (LogRegistry.getInstance().logLogs())
					LogRegistry.getInstance().log(
							getClass(),
							"register KeyRef:" + keyRef.getKeyName() + " refName:" + keyRef.getName() + " context:"
									+ context.toString() + " " + type.getPlainValue());
				fireKeyKeyRefEvent(new KeyKeyRefEvent(keyRef.getKeyName(), keyRef.getName(),
						KeyKeyRefEvent.KEYREF_ADDED_EVENT, type));
			} else {
				if (BrireLinProperties.LOG_ENABLED)
					LogRegistry.getInstance().error(getClass(),
							"no key defined for keyref:" + keyRefDef.getName());
			}
		}
	}

	/**
	 * The mirror of registerKeyRef, except that no container is ever created. When none is found,
	 * the case is only logged and no event is sent.
	 */
	public void deRegisterKeyRef(SimpleType type) {
		KeyRefDefinition keyRefDef = type.getKeyRefDefinition();
		if (keyRefDef != null && keyRefDef.getSchemakeyRef().getKey() != null) {
			SchemaKeyRef keyRef = keyRefDef.getSchemakeyRef();
			KeyContextWrapper context = new KeyContextWrapper(KeyContainer.createContext(type, keyRef.getKey()
					.getSchemaElement()));
			KeyContainer keyContainer = (KeyContainer) getKeyTable().get(keyRef.getKeyName(), context);
			if (keyContainer != null) {
				if (LogRegistry.getInstance().logLogs())
					LogRegistry.getInstance().log(
							getClass(),
							"deRegister KeyRef:" + keyRef.getKeyName() + " refName:" + keyRef.getName() + " context:"
									+ context.toString() + " " + type.getPlainValue());
				keyContainer.removeKeyRefType(keyRef.getName(), type);
				fireKeyKeyRefEvent(new KeyKeyRefEvent(keyRef.getKeyName(), keyRef.getName(),
						KeyKeyRefEvent.KEYREF_REMOVED_EVENT, type));
			} else {
				if (LogRegistry.getInstance().logLogs())
					LogRegistry.getInstance().log(
							getClass(),
							"can't deRegister KeyRef:" + keyRef.getKeyName() + " refName:" + keyRef.getName()
									+ " context:" + context.toString() + " "
									+ type.getPlainValue());
			}

		}
	}

	/**
	 * Collects the references of all invalid keys and key references instead
	 * of throwing exceptions
	 */
	public List checkKeyRefIntegrity() {
		// Each container is checked twice, in separate try blocks, so the reference check runs
		// even when the key check threw. The returned list is empty when everything is valid.
		Iterator keyContainers = getKeyTable().entrySet().iterator();
		Vector errors = new Vector();
		while (keyContainers.hasNext()) {
			DoubleKeyHashtable.Entry entry = (DoubleKeyHashtable.Entry) keyContainers.next();
			KeyContainer keyContainer = (KeyContainer) entry.getValue();
			try {
				keyContainer.areAllKeysValid();
			} catch (KeyRefException e) {
				errors.addAll(e.getReferences());
			}
			try {
				keyContainer.areAllReferencesValid();
			} catch (KeyRefException e) {
				errors.addAll(e.getReferences());
			}
		}
		return errors;
	}

	/**
	 * A KeyRefException from a container is swallowed, and that container then adds nothing to the
	 * result.
	 */
	public List getReleased() {
		Iterator keyContainers = getKeyTable().entrySet().iterator();
		Vector released = new Vector();
		while (keyContainers.hasNext()) {
			DoubleKeyHashtable.Entry entry = (DoubleKeyHashtable.Entry) keyContainers.next();
			KeyContainer keyContainer = (KeyContainer) entry.getValue();
			try {
				released.addAll(keyContainer.getReleased());
			} catch (KeyRefException e) {
			}
		}
		return released;
	}

	/**
	 * Lazy creation means the add, remove and fire methods never see a null list, including after
	 * release.
	 */
	private Vector getKeyKeyRefListeners() {
		if (_keyKeyRefListeners == null) {
			_keyKeyRefListeners = new Vector();
		}
		return _keyKeyRefListeners;
	}

	public void addKeyKeyRefListener(KeyKeyRefListener newListener) {
		getKeyKeyRefListeners().add(newListener);
	}

	public void removeKeyKeyRefListener(KeyKeyRefListener newListener) {
		getKeyKeyRefListeners().remove(newListener);
	}

	/**
	 * forwards the event to all registered listeners which can handle the event
	 * 
	 * @param event
	 */
	public void fireKeyKeyRefEvent(KeyKeyRefEvent event) {
		if (!_blockEvents) {
			Vector ap = getKeyKeyRefListeners();
			// The size is read once, so a listener added during dispatch is not notified of this
			// event. Event types the switch does not list reach no listener.
			int s = ap.size();
			for (int i = 0; i < s; i++) {
				KeyKeyRefListener listener = (KeyKeyRefListener) ap.get(i);
				switch (event.getEventType()) {
				case KeyKeyRefEvent.KEY_ADDED_EVENT: {
					listener.keyAdded(event);
					break;
				}
				case KeyKeyRefEvent.KEY_REMOVED_EVENT: {
					listener.keyRemoved(event);
					break;
				}
				case KeyKeyRefEvent.KEYREF_ADDED_EVENT: {
					listener.keyRefAdded(event);
					break;
				}
				case KeyKeyRefEvent.KEYREF_REMOVED_EVENT: {
					listener.keyRefRemoved(event);
					break;
				}
				case KeyKeyRefEvent.KEY_CHANGED_EVENT: {
					listener.keyChanged(event);
					break;
				}
				case KeyKeyRefEvent.KEYREF_CHANGED_EVENT: {
					listener.keyRefChanged(event);
					break;
				}
				}

			}
		}

	}

	/**
	 * Created on first use as an unsynchronized table. Since release sets it to null, the next
	 * call after a release starts an empty table.
	 */
	public DoubleKeyHashtable getKeyTable() {
		if (_keyTable == null) {
			_keyTable = new DoubleKeyHashtableUnsynced();
		}
		return _keyTable;
	}

	public void addKeyContainer(String keyName, Object context, KeyContainer keyContainer) {
		// The name is the primary key and the context the secondary one. getPrimary and
		// removeSecondary query the table by one half only.
		getKeyTable().put(keyName, context, keyContainer);
	}

	/**
	 * The context is the default context followed by aType. Removal is by the secondary key alone,
	 * so entries under any key name with an equal context are targeted.
	 */
	public void removeKeyContainer(Type aType) {
		Type[] context = KeyContainer._defaultContext;
		context = ArrayUtil.addToArray(context, aType);
		getKeyTable().removeSecondary(new KeyContextWrapper(context));
	}

	/**
	 * Only notifies listeners; no container is updated. Types without a keyref definition fire
	 * nothing.
	 */
	public void keyRefChanged(SimpleType refType) {
		KeyRefDefinition keyRefDef = refType.getKeyRefDefinition();
		if (keyRefDef != null) {
			SchemaKeyRef scr = keyRefDef.getSchemakeyRef();
			fireKeyKeyRefEvent(new KeyKeyRefEvent(scr.getKeyName(), scr.getName(), KeyKeyRefEvent.KEYREF_CHANGED_EVENT,
					refType));
		}
	}

	public void keyChanged(SimpleType keyType) {
		// Sends one KEY_CHANGED event for each key definition whose selector picks the type.
		// Container contents stay as they are.
		Iterator selectors = keyType.getSchemaElement().getSchemaKeys().entrySet().iterator();
		while (selectors.hasNext()) {
			Map.Entry entry = (Map.Entry) selectors.next();
			KeyDefinition keyDef = (KeyDefinition) entry.getValue();
			SchemaKey key = keyDef.getSchemakey();
			if (isValidSelector(keyType, key, keyDef.getSelectorNode(), true))
				fireKeyKeyRefEvent(new KeyKeyRefEvent(key.getName(), null, KeyKeyRefEvent.KEY_CHANGED_EVENT, keyType));
		}
	}

	public String getInfo() {
		StringBuffer info = new StringBuffer();
		// Two passes over all containers, first with false and then with true, so all output of
		// the first kind comes before any output of the second.
		Iterator keyContainers = getKeyTable().entrySet().iterator();
		while (keyContainers.hasNext()) {
			DoubleKeyHashtable.Entry entry = (DoubleKeyHashtable.Entry) keyContainers.next();
			KeyContainer keyContainer = (KeyContainer) entry.getValue();
			keyContainer.getInfo(info, false);
		}
		keyContainers = getKeyTable().entrySet().iterator();
		while (keyContainers.hasNext()) {
			DoubleKeyHashtable.Entry entry = (DoubleKeyHashtable.Entry) keyContainers.next();
			KeyContainer keyContainer = (KeyContainer) entry.getValue();
			keyContainer.getInfo(info, true);
		}
		return info.toString();
	}

	public void release() {
		if (_keyTable != null) {
			// Each container is released before the table is cleared, since after clear() the
			// table no longer refers to them.
			Iterator keyContainers = _keyTable.entrySet().iterator();
			while (keyContainers.hasNext()) {
				DoubleKeyHashtable.Entry entry = (DoubleKeyHashtable.Entry) keyContainers.next();
				KeyContainer keyContainer = (KeyContainer) entry.getValue();
				keyContainer.release();
			}
			_keyTable.clear();
		}
		_keyTable = null;
		_keyKeyRefListeners = null;
	}

	public void setBlockEvents(boolean block) {
		_blockEvents = block;
	}

	public boolean isBlockEvents() {
		return _blockEvents;
	}

	/**
	 * Registers through the manager of rootType's DOM, which need not be this one. A key failure
	 * is logged and the loop goes on, and a child that is both key and keyref has its key
	 * registered first.
	 */
	public void registerAllKeyAndKeyRefs(Type rootType) {
		List childs = getAllChilds(rootType, true);
		Document dom = rootType.getDOM();
		KeyKeyRefManager manager = dom.getKeyKeyRefManager();
		for (int c = 0; c < childs.size(); c++) {
			Type aChild = (Type) childs.get(c);
			if (aChild.isKey())
				try {
					manager.registerKey((SimpleType) aChild, aChild.getSchemaElement().getSchemaKeys(),
							true);
				} catch (KeyRefException e) {
					if (BrireLinProperties.LOG_ENABLED)
						LogRegistry.getInstance().error(KeyKeyRefManager.class, e);
				}
			if (aChild.isKeyRef())
				manager.registerKeyRef((SimpleType) aChild, false);
		}
	}

	// gathers all childs from the given start type recursivly (optionally
	// including the passed child)
	public List getAllChilds(Type aStartType, boolean includingStartType) {
		// Breadth-first over a growing vector. A list type adds its own elements in place of its
		// direct children, and null children are skipped. Inner nodes stay in the result too: for
		// root R whose child A is a list of x and y, the result begins R, A, x, y.
		Vector childsToEvaluate = new Vector();
		if (includingStartType)
			childsToEvaluate.add(aStartType);
		else
			childsToEvaluate.addAll(aStartType.getDirectChildren());

		for (int c = 0; c < childsToEvaluate.size(); c++) {
			Type aType = (Type) childsToEvaluate.get(c);
			if (aType.isList()) {
				childsToEvaluate.addAll((List) aType);
			} else {
				List dirChilds = aType.getDirectChildren();
				if (dirChilds != null) {
					childsToEvaluate.addAll(dirChilds);
				}
			}
		}
		return childsToEvaluate;
	}
}
