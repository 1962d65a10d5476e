package com.brirelin.core.util;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Non threadsafe implementation of a hashtable with two keys.
 * (enhancement of a hashtable of hashtables)
 */
public class DoubleKeyHashtableUnsynced extends DoubleKeyHashtable implements Cloneable, Serializable {
    /**
     * Constructs a new, empty Hashtable with the specified initial capacity
     * and the specified load factor.
     * @param     initialCapacity the initial capacity of the hashtable.
     * @param     loadFactor a number between 0.0 and 1.0.
     * @throws IllegalArgumentException  if the initial capacity is less
     *               than zero, or if the load factor is nonpositive.
     */
    public DoubleKeyHashtableUnsynced(int initialCapacity, float loadFactor) {
        // Capacity zero is raised to 1 below so that the modulo in every index computation never
        // divides by zero.
        if (initialCapacity < 0) {
            throw new IllegalArgumentException("Illegal Capacity: " + initialCapacity);
        }
        if ((loadFactor <= 0.0F) || Float.isNaN(loadFactor)) {
            throw new IllegalArgumentException("Illegal Load: " + loadFactor);
        }

        if (initialCapacity == 0) {
            initialCapacity = 1;
        }

        this.loadFactor = loadFactor;
        table = new Entry[initialCapacity];
        // Threshold is truncated toward zero, e.g. the default 11 * 0.75 = 8.25 gives 8, so the
        // ninth put rehashes.
        threshold = (int) (initialCapacity * loadFactor);
    }

    /**
     * Constructs a new, empty Hashtable with the specified initial capacity
     * and default load factor.
     * @param   initialCapacity   the initial capacity of the hashtable.
     */
    public DoubleKeyHashtableUnsynced(int initialCapacity) {
        this(initialCapacity, 0.75F);
    }

    /**
     * Constructs a new, empty Hashtable with a default capacity and load
     * factor.
     */
    public DoubleKeyHashtableUnsynced() {
        this(11, 0.75F);
    }

    /**
     * Returns the number of keys in this hashtable.
     * @return  the number of keys in this hashtable.
     */
    public int size() {
        return count;
    }

    /**
     * Tests if this hashtable maps no keys to values.
     * @return  <code>true</code> if this hashtable maps no keys to values;
     *          <code>false</code> otherwise.
     */
    public boolean isEmpty() {
        return count == 0;
    }

    /**
     * Returns an enumeration of the keys in this hashtable.
     * @return  an enumeration of the keys in this hashtable.
     * @see     java.util.Enumeration
     */
    public Enumeration keys() {
        return getEnumeration(0);
    }

    /**
     * Returns an enumeration of the values in this hashtable.
     * Use the Enumeration methods on the returned object to fetch the elements
     * sequentially.
     * @return  an enumeration of the values in this hashtable.
     * @see     java.util.Enumeration
     */
    public Enumeration elements() {
        return getEnumeration(1);
    }

    /**
     * Tests if some key maps into the specified value in this hashtable.
     * This operation is more expensive than the <code>containsKey</code>
     * method.
     * @param value a value to search for.
     * @return  <code>true</code> if and only if some key maps to the
     *      <code>value</code> argument in this hashtable as
     *      determined by the <tt>equals</tt> method;
     *      <code>false</code> otherwise.
     * @exception  NullPointerException  if the value is <code>null</code>.
     */
    public boolean contains(Object value) {
        // Null values are rejected here; put never stores null, so every linked entry's value can
        // be dereferenced below.
        if (value == null) {
            throw new NullPointerException();
        }

        Entry tab[] = table;

        // Scans every bucket, so cost grows with capacity as well as with count.
        for (int i = tab.length; i-- > 0;) {
            for (Entry e = tab[i]; e != null; e = e.next) {
                if (e.value.equals(value)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Tests if the specified object is a value in this hashtable.
     * This operation is more expensive than the <code>containsKey</code>
     * method.
     * @param value possible value.
     * @return  <code>true</code> if and only if some key maps to the
     *      <code>value</code> argument in this hashtable as
     *      determined by the <tt>equals</tt> method;
     *      <code>false</code> otherwise.
     * @exception  NullPointerException  if the value is <code>null</code>.
     */
    public boolean containsValue(Object value) {
        return contains(value);
    }

    /**
     * Tests if the specified object is a key in this hashtable.
     * @param   key1 possible key primary.
     * @param   key2 possible key secondary.
     * @return  <code>true</code> if and only if the specified object
     *          is a key in this hashtable, as determined by the
     *          <tt>equals</tt> method; <code>false</code> otherwise.
     */
    public boolean containsKey(Object key1, Object key2) {
        Entry tab[] = table;
        // A null key throws NullPointerException from hashCode here; the same holds in get, put
        // and remove.
        int hash1 = key1.hashCode();
        int hash2 = key2.hashCode();
        // The bucket depends only on the XOR of both hashes, so (a, b) and (b, a) share a bucket
        // and only equals tells them apart. A pair whose keys have equal hash codes always gets
        // compHash 0 and lands in bucket 0.
        int compHash = hash1 ^ hash2;
        // The mask clears the sign bit so the remainder is never negative, e.g. compHash -5 gives
        // 2147483643, and 2147483643 % 11 = 7.
        int index = (compHash & 0x7FFFFFFF) % tab.length;

        for (Entry e = tab[index]; e != null; e = e.next) {
            // Matches on both stored hashes separately before calling equals on either key.
            if ((e.hash == hash1) && (e.hash2 == hash2) && e.key.equals(key1) && e.key2.equals(key2)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the value to which the specified key is mapped in this hashtable.
     * @param   key1 a key primary in the hashtable.
     * @param   key2 a key secondary in the hashtable.
     * @return  the value to which the key is mapped in this hashtable;
     *          <code>null</code> if the key is not mapped to any value in
     *          this hashtable.
     */
    public Object get(Object key1, Object key2) {
        Entry tab[] = table;
        int hash1 = key1.hashCode();
        int hash2 = key2.hashCode();
        int compHash = hash1 ^ hash2;
        int index = (compHash & 0x7FFFFFFF) % tab.length;

        for (Entry e = tab[index]; e != null; e = e.next) {
            // Only the combined hash is compared before equals; the equals calls on both keys
            // decide the match.
            if (((e.hash ^ e.hash2) == compHash) && e.key.equals(key1) && e.key2.equals(key2)) {
                return e.value;
            }
        }

        return null;
    }

    /**
     * Looks up by the hashes stored in the given entry rather than recomputing them, so the
     * entry's keys must still hash as they did when it was built.
     */
    public Object get(Entry keyEntry) {
        Entry tab[] = table;
        int hash1 = keyEntry.hash;
        int hash2 = keyEntry.hash2;
        int compHash = hash1 ^ hash2;
        int index = (compHash & 0x7FFFFFFF) % tab.length;

        for (Entry e = tab[index]; e != null; e = e.next) {
            if (((e.hash ^ e.hash2) == compHash) && e.key.equals(keyEntry.key) && e.key2.equals(keyEntry.key2)) {
                return e.value;
            }
        }

        return null;
    }

    /**
     * Rehashes the contents of the hashtable into a hashtable with a
     * larger capacity. This method is called automatically when the
     * number of keys in the hashtable exceeds this hashtable's capacity
     * and load factor.
     */
    protected void rehash() {
        int oldCapacity = table.length;
        Entry oldMap[] = table;

        // Capacity grows to 2n + 1, e.g. 11, 23, 47, which keeps it odd.
        int newCapacity = (oldCapacity * 2) + 1;
        Entry newMap[] = new Entry[newCapacity];

        // A rehash counts as a structural change even though the entries stay the same.
        modCount++;
        threshold = (int) (newCapacity * loadFactor);
        table = newMap;

        // Entries are relinked rather than copied, and each is pushed onto the head of its new
        // chain, so chain order is not kept. The index is rebuilt from the stored hashes, so
        // hashCode is not called again.
        for (int i = oldCapacity; i-- > 0;) {
            for (Entry old = oldMap[i]; old != null; ) {
                Entry e = old;
                old = old.next;

                int index = ((e.hash ^ e.hash2) & 0x7FFFFFFF) % newCapacity;
                e.next = newMap[index];
                newMap[index] = e;
            }
        }
    }

    /**
     * Maps the specified <code>key</code> to the specified
     * <code>value</code> in this hashtable. The key can not be
     * <code>null</code>. The value can be retrieved by calling the
     * <code>get</code> method with a key that is equal to the original key.
     * @param   key1 the hashtable key primary.
     * @param   key2 the hashtable key secondary.
     * @param  value   the value.
     * @return  the previous value of the specified key in this hashtable,
     *      or <code>null</code> if it did not have one.
     * @exception  NullPointerException  if the key or value is
     *               <code>null</code>.
     */
    public Object put(Object key1, Object key2, Object value) {
        if (value == null) {
            throw new NullPointerException();
        }

        Entry tab[] = table;
        int hash1 = key1.hashCode();
        int hash2 = key2.hashCode();
        int compHash = hash1 ^ hash2;
        int index = (compHash & 0x7FFFFFFF) % tab.length;

        // Replacing the value of an existing pair returns before modCount and count change, so it
        // is not a structural change.
        for (Entry e = tab[index]; e != null; e = e.next) {
            if (((e.hash ^ e.hash2) == compHash) && e.key.equals(key1) && e.key2.equals(key2)) {
                Object old = e.value;
                e.value = value;

                return old;
            }
        }

        modCount++;

        // Count is checked before the insert, so the table grows when it already holds threshold
        // entries.
        if (count >= threshold) {

            // Rehash the table if the threshold is exceeded
            rehash();
            // The table and its length changed in rehash, so the bucket index must be recomputed
            // against the new array.
            tab = table;
            index = (compHash & 0x7FFFFFFF) % tab.length;
        }

        // Creates the new entry.
        Entry e = new Entry(hash1, key1, hash2, key2, value, tab[index]);
        tab[index] = e;
        count++;

        return null;
    }

    public Object removeValue(Object value) {
        Iterator entries = entrySet().iterator();
        Entry aEntryToRemove = null;

        while (entries.hasNext()) {
            Entry aEntry = (Entry) entries.next();

            // Values are matched by identity, not equals, and only the first hit in iteration
            // order is removed.
            if (aEntry.getValue() == (value)) {
                aEntryToRemove = aEntry;

                break;
            }
        }

        if (aEntryToRemove != null) {
            return remove(aEntryToRemove);
        } else {
            return null;
        }
    }

    /**
     * Removes the key (and its corresponding value) from this
     * hashtable. This method does nothing if the key is not in the hashtable.
     * @param   key1   the key that needs to be removed.
     * @param   key2 the second key of pair.
     * @return  the value to which the key had been mapped in this hashtable,
     *          or <code>null</code> if the key did not have a mapping.
     */
    public Object remove(Object key1, Object key2) {
        Entry tab[] = table;
        int hash1 = key1.hashCode();
        int hash2 = key2.hashCode();
        int compHash = hash1 ^ hash2;
        int index = (compHash & 0x7FFFFFFF) % tab.length;
        Entry e = tab[index];

        // Prev trails e so the match can be unlinked; a match at the head of the chain is unlinked
        // through the bucket slot instead.
        for (Entry prev = null; e != null; e = e.next) {
            if ((e.hash == hash1) && (e.hash2 == hash2) && e.key.equals(key1) && e.key2.equals(key2)) {
                modCount++;

                if (prev != null) {
                    prev.next = e.next;
                } else {
                    tab[index] = e.next;
                }

                count--;

                Object oldValue = e.value;
                // The unlinked entry's value is nulled; a caller still holding that entry sees
                // null from it.
                e.value = null;

                return oldValue;
            }

            prev = e;
        }

        return null;
    }

    public Object remove(Entry aEntry) {
        Entry tab[] = table;
        int hash1 = aEntry.hash;
        int hash2 = aEntry.hash2;
        int compHash = hash1 ^ hash2;
        int index = (compHash & 0x7FFFFFFF) % tab.length;
        Entry e = tab[index];

        // The match needs both stored hashes equal plus equals on both keys, so a different entry
        // with equal keys is also removed.
        for (Entry prev = null; e != null; e = e.next) {
            if ((e.hash == hash1) && (e.hash2 == hash2) && e.key.equals(aEntry.getKey()) &&
                    e.key2.equals(aEntry.getKey2())) {
                modCount++;

                if (prev != null) {
                    prev.next = e.next;
                } else {
                    tab[index] = e.next;
                }

                count--;

                Object oldValue = e.value;
                e.value = null;

                return oldValue;
            }

            prev = e;
        }

        return null;
    }

    /**
     * Matches are gathered first and removed afterwards so the enumeration is not walked while
     * chains are being relinked. The keys enumeration yields Entry objects, which the cast relies
     * on. Returns how many pairs were removed; zero if none matched.
     */
    public int removePrimary(Object key) {
        Vector entriesToRemove = new Vector();
        Enumeration compK = keys();

        while (compK.hasMoreElements()) {
            Entry element = (Entry) compK.nextElement();

            if (element.key.equals(key)) {
                entriesToRemove.add(element);
            }
        }

        for (int e = 0; e < entriesToRemove.size(); e++) {
            remove((Entry) entriesToRemove.get(e));
        }

        return entriesToRemove.size();
    }

    /**
     * Returns the values, not the entries, of every pair whose primary key is identical or equal
     * to the argument; the list is empty if nothing matches.
     */
    public List getPrimary(Object key) {
        Vector entriesToRemove = new Vector();
        Enumeration compK = keys();

        while (compK.hasMoreElements()) {
            Entry element = (Entry) compK.nextElement();

            if ((element.key == key) || element.key.equals(key)) {
                entriesToRemove.add(element.value);
            }
        }

        return entriesToRemove;
    }

    /**
     * Same as getPrimary but matched against the secondary key.
     */
    public List getSecondary(Object key) {
        Vector entriesToRemove = new Vector();
        Enumeration compK = keys();

        while (compK.hasMoreElements()) {
            Entry element = (Entry) compK.nextElement();

            if ((element.key2 == key) || element.key2.equals(key)) {
                entriesToRemove.add(element.value);
            }
        }

        return entriesToRemove;
    }

    public int removeSecondary(Object key) {
        Vector entriesToRemove = new Vector();
        Enumeration compK = keys();

        while (compK.hasMoreElements()) {
            Entry element = (Entry) compK.nextElement();

            if (element.key2.equals(key)) {
                entriesToRemove.add(element);
            }
        }

        for (int e = 0; e < entriesToRemove.size(); e++) {
            remove((Entry) entriesToRemove.get(e));
        }

        return entriesToRemove.size();
    }

    /**
     * Clears this hashtable so that it contains no keys.
     */
    public void clear() {
        // The bucket array keeps its length, so capacity never shrinks after a clear.
        Entry tab[] = table;
        modCount++;

        for (int index = tab.length; --index >= 0;) {
            tab[index] = null;
        }

        count = 0;
    }

    /**
     * Creates a clone of this hashtable. A shallow copy method - the keys and
     * values themselves are not cloned.
     * @return  a clone of the hashtable.
     */
    public Object clone() {
        try {
            DoubleKeyHashtableUnsynced t = (DoubleKeyHashtableUnsynced) super.clone();
            // The clone gets its own bucket array so relinking in one table cannot alter the
            // other's chains.
            t.table = new Entry[table.length];

            for (int i = table.length; i-- > 0;) {
                t.table[i] = (table[i] != null) ? (Entry) table[i].clone() : null;
            }

            // Cached views are dropped because the inner view classes are bound to the table that
            // created them; the clone builds its own on first use.
            t.keySet = null;
            t.entrySet = null;
            t.values = null;
            t.modCount = 0;

            return t;
        } catch (CloneNotSupportedException e) {
            // this shouldn't happen, since we are Cloneable
            throw new InternalError();
        }
    }

    /**
     * Returns a string representation of this <tt>Map</tt> object.
     * This method iterates over the set of object pairs in the HashTable, and
     * appends to a buffer string calls on each key's and each value's
     * <tt>toString()</tt> method.  It is the responsibility of the implementers
     * of the Objects in the HashTable to provide meaningful.
     * @return a string representation of this collection.
     */
    public String toString() {
        // The loop runs exactly size() times and takes one entry per pass, giving output such as
        // {a;b=v, c;d=w}.
        int max = size() - 1;
        StringBuffer buf = new StringBuffer();
        Iterator it = entrySet().iterator();
        buf.append("{");

        for (int i = 0; i <= max; i++) {
            Entry e = (Entry) it.next();
            Object key = e.getKey();
            Object key2 = e.getKey2();
            Object value = e.getValue();

            // A key or value that is this table prints as "(this Map)" rather than recursing into
            // toString.
            buf.append(((key == this) ? "(this Map)" : key) + ";" + ((key2 == this) ? "(this Map)" : key2) + "=" + ((value == this) ? "(this Map)" : value));

            if (i < max) {
                buf.append(", ");
            }
        }

        buf.append("}");

        return buf.toString();
    }

    /**
     * Set view of the key entries of this hashtable.
     */
    protected class KeySet extends AbstractSet {
        /**
         * The iterator yields Entry objects, not single keys.
         */
        public Iterator iterator() {
            return getIterator(0);
        }

        public int size() {
            return count;
        }

        /**
         * The two-argument contains and remove are overloads; the one-argument Set methods still
         * come from AbstractSet.
         */
        public boolean contains(Object o, Object o2) {
            return containsKey(o, o2);
        }

        public boolean remove(Object o, Object o2) {
            return (DoubleKeyHashtableUnsynced.this.remove(o, o2) != null);
        }

        public void clear() {
            DoubleKeyHashtableUnsynced.this.clear();
        }
    }

    /**
     * Returns a Set view of the keys contained in this map.
     */
    public Set keySet() {
        if (keySet == null) {
            keySet = new KeySet();
        }

        return keySet;
    }

    /**
     * One element per entry, so a primary key paired with several secondary keys appears several
     * times.
     */
    public List primaryKeys() {
        Iterator pKeys = this.keySet().iterator();
        List result = new Vector(this.keySet().size());

        while (pKeys.hasNext()) {
            Entry eObject = (Entry) pKeys.next();
            result.add(eObject.getKey());
        }

        return result;
    }

    /**
     * Collects the secondary keys of every pair whose primary key equals primKey, duplicates
     * included.
     */
    public List secondaryKeys(Object primKey) {
        Iterator pKeys = this.keySet().iterator();
        List result = new Vector(this.keySet().size());

        while (pKeys.hasNext()) {
            Entry eObject = (Entry) pKeys.next();

            if (eObject.getKey().equals(primKey)) {
                result.add(eObject.getKey2());
            }
        }

        return result;
    }

    public List secondaryKeys() {
        Iterator pKeys = this.keySet().iterator();
        List result = new Vector(this.keySet().size());

        while (pKeys.hasNext()) {
            Entry eObject = (Entry) pKeys.next();
            result.add(eObject.getKey2());
        }

        return result;
    }

    /**
     * Returns a collection view of the mappings contained in this map.  Each
     * element in the returned collection is a <tt>Map.Entry</tt>; see the description
     * of the inner class EntrySet.
     * @return a Collection view of the mappings contained in this map.
     * @see     java.util.Map.Entry
     */
    public Set entrySet() {
        if (entrySet == null) {
            entrySet = new EntrySet();
        }

        return entrySet;
    }

    /**
     * Returns a collection view of the values contained in this map. The
     * collection is backed by the map, so changes to the map are reflected in
     * the collection, and vice-versa.
     * @return a collection view of the values contained in this map.
     */
    public Collection values() {
        if (values == null) {
            values = new ValueCollection();
        }

        return values;
    }

    /**
     * Compares the specified object with this map for equality.  Returns
     * <tt>true</tt> if the given object is also a mapping and the two mappings
     * represent the same mappings.  More formally, two mappings
     * <tt>t1</tt> and <tt>t2</tt> represent the same mappings if
     * they contain the same mappings.  This ensures that the
     * <tt>equals</tt> method works properly across different implementations of the
     * <tt>Map</tt> interface.
     * @param o object to be compared for equality with this hashtable.
     * @return <tt>true</tt> if the specified object is equal to this map.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof Map)) {
            return false;
        }

        Map t = (Map) o;

        if (t.size() != size()) {
            return false;
        }

        try {
            Iterator i = entrySet().iterator();

            while (i.hasNext()) {
                // Only the primary key of each entry is looked up in the other map, so the
                // comparison is against a map keyed by single keys.
                Map.Entry e = (Map.Entry) i.next();
                Object key = e.getKey();
                Object value = e.getValue();

                if (value == null) {
                    if (!((t.get(key) == null) && t.containsKey(key))) {
                        return false;
                    }
                } else {
                    if (!value.equals(t.get(key))) {
                        return false;
                    }
                }
            }
        } catch (ClassCastException unused) {
            return false;
        } catch (NullPointerException unused) {
            return false;
        }

        return true;
    }

    /**
     * Returns the hash code value for this map.  The hash code of a map is
     * defined to be the sum of the hashcodes of each entry in the map.
     */
    public int hashCode() {
        /*
         * This code detects the recursion caused by computing the hash code
         * of a self-referential hash table and prevents the stack overflow
         * that would otherwise result.  This code abuses the loadFactor
         * field to do double-duty as a hashCode in progress flag.
         * A negative load factor indicates that hash code computation is
         * in progress.
         */
        int h = 0;

        if ((count == 0) || (loadFactor < 0)) {
            return h; // Returns zero
        }

        loadFactor = -loadFactor; // Mark hashCode computation in progress

        Entry[] tab = table;

        for (int i = 0; i < tab.length; i++) {
            for (Entry e = tab[i]; e != null; e = e.next) {
                // Each entry adds key1 ^ key2 ^ value hash; the sum wraps on overflow. A nested
                // call during this loop sees the negative load factor and adds 0.
                h += (e.key.hashCode() ^ e.key2.hashCode()) ^ e.value.hashCode();
            }
        }

        loadFactor = -loadFactor; // Mark hashCode computation completed
        return h;
    }

    /**
     * Testcode
     */
    public void test() {
        // Times 4000 puts then 4000 * 4000 = 16,000,000 gets, first on a Hashtable with
        // concatenated string keys, then on this table with two keys, and prints both times in
        // milliseconds.
        DoubleKeyHashtableUnsynced dh = new DoubleKeyHashtableUnsynced();
        int length = 4000;

        String[] k1 = new String[length];

        for (int i = 0; i < k1.length; i++) {
            k1[i] = new String("k1-" + i);
        }

        String[] k2 = new String[length];

        for (int i = 0; i < k2.length; i++) {
            k2[i] = new String("k2-" + i);
        }

        String[] v = new String[length];

        for (int i = 0; i < v.length; i++) {
            v[i] = new String("v-" + i);
        }

        dh.clear();
        System.gc();

        try {
            synchronized (this) { this.wait(3000); }
        } catch (Exception e) {
        }

        Hashtable ah = new Hashtable();
        long start = System.currentTimeMillis();

        for (int i = 0; i < v.length; i++) {
            ah.put(createTestStringKey(k1[i], k2[i]), v[i]);
        }

        for (int j = 0; j < v.length; j++) {
            for (int i = 0; i < v.length; i++) {
                ah.get(createTestStringKey(k1[i], k2[i]));
            }
        }

        long end = System.currentTimeMillis();
        System.out.println("ht:" + (end - start));
        ah = null;
        System.gc();

        try {
            synchronized (this) { this.wait(3000); }
        } catch (Exception e) {
        }

        start = System.currentTimeMillis();

        for (int i = 0; i < v.length; i++) {
            dh.put(k1[i], k2[i], v[i]);
        }

        for (int j = 0; j < v.length; j++) {
            for (int i = 0; i < v.length; i++) {
                dh.get(k1[i], k2[i]);
            }
        }

        end = System.currentTimeMillis();
        System.gc();

        try {
            synchronized (this) { this.wait(3000); }
        } catch (Exception e) {
        }

        System.out.println("dt:" + (end - start));
    }

    public String createTestStringKey(String a, String b) {
        return new String(a + b);
    }

    public static void main(String[] args) {
        DoubleKeyHashtableUnsynced aDoubleKeyHashtableUnsynced = new DoubleKeyHashtableUnsynced();
        aDoubleKeyHashtableUnsynced.test();
    }
}
